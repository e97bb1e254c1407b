package com.tibco.bx.api.monitor;

/**
 * Details of a manager action (saving or purging terminated process instances,
 * running or cancelling an ad-hoc activity) handed to the event listeners.
 */
public interface BxManagerAuditInfo
{
}
