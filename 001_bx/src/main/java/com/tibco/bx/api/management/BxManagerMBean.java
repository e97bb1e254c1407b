package com.tibco.bx.api.management;

/**
 * The management bean of the BX manager, handed to the system by its host.
 */
public interface BxManagerMBean {
}
