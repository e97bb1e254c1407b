/*
 * Creates an extension object for a target from its configuration details.
 */
package com.tibco.bx.plugin;

public interface ExtensionFactory {
	public Object createExtension(Object target, ConfigurationDetails cd);
}
