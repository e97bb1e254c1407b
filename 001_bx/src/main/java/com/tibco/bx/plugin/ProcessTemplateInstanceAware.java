/*
 * Init and destroy hooks that each receive a template instance context and configuration details.
 */
package com.tibco.bx.plugin;

public interface ProcessTemplateInstanceAware {

    void init(ActivityTemplateInstanceContext context, ConfigurationDetails cd);

    void destroy(ActivityTemplateInstanceContext context, ConfigurationDetails cd);
}
