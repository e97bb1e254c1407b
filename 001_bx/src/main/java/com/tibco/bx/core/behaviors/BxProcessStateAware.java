package com.tibco.bx.core.behaviors;

/**
 * Marker interface for components interested in process state change notifications.
 */
public interface BxProcessStateAware {
	//No methods, just a simple marker.
}
