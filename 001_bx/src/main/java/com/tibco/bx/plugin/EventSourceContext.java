/*
 * Services handed to an event source: module, process and activity identity, typed contexts,
 * template identifiers, validation control, and newEvent calls that report data, faults or errors.
 */
package com.tibco.bx.plugin;

import com.tibco.bx.api.BxExtModuleContext;
import com.tibco.bx.api.services.BxMessageType;

import javax.security.auth.Subject;

public interface EventSourceContext {

    public String getModuleName();

    public String getModuleId();

    public String getVersion(); // version of XCF deployment descriptor

    public String getProcessName();

    public String getActivityName();

    public String getModelId();

    public String getDescription();

    public Object getSystemResource(String name);

    /**
     * The data overloads pair a payload with its EventContext, optionally under a Subject; the
     * fault overloads take an ActivityFault, optionally with tracking info.
     */
    public <N> void newEvent(final N data, final EventContext cec);

    public <N> void newEvent(final N data, final EventContext cec, Subject subject);

    public void newEvent(ActivityFault fault);

    public void newEvent(ActivityFault fault, String[] trackingInfo);


    public void newError();

    public EventSource getEventSource();

    /**
     * The event source reference can be stored on this context and read back through
     * getEventSource.
     */
    public void setEventSource(EventSource ref);

    public Object getTypedContext(final BxMessageType msgType);

    public Object getDefaultTypedContext();

    public String getProcessTemplateInstanceId();

    public Integer getProcessTemplateRevisionId();

    public Object getOutputSchemaElement();

    public boolean isCreateInstance();

    public BxExtModuleContext getModuleContext();

    public BxExtModuleContext getApplicationModuleContext();

    public void setValidation(boolean validate);
}
