package com.tibco.bx.core.behaviors;

/**
 * 
 * BxEventHandlerHost
 * 
 * interface for behaviors that are able to host a event handler
 */
public interface BxEventHandlerHost {

    
    
}
