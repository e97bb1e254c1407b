package com.tibco.bx.core.behaviors;

/**
 * 
 * BxCompensationHandlerHost
 * 
 * interface for behaviors that are able to host a compensation handler
 */
public interface BxCompensationHandlerHost {

    
    
}
