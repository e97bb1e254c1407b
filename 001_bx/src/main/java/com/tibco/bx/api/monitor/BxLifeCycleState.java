/*
 * Engine lifecycle states reported through BxEventListener.lifeCycleStateChange.
 */
package com.tibco.bx.api.monitor;

public enum BxLifeCycleState
{
	INITIALIZED,
	STARTED,
	STOPPED
}
