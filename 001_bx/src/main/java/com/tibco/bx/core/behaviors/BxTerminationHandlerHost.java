package com.tibco.bx.core.behaviors;

/**
 * 
 * BxTerminationHandlerHost
 * 
 * interface for behaviors that are able to host a termination handler
 */
public interface BxTerminationHandlerHost {

}
