package com.tibco.bx.api.sec;

/**
 * The actions on process instances that a security subject may be authorized for.
 */
public enum BxSystemAction {
	START_PROCESS_INSTANCE,
	RESUME_PROCESS_INSTANCE,
	SUSPEND_PROCESS_INSTANCE,
	CANCEL_PROCESS_INSTANCE
}
