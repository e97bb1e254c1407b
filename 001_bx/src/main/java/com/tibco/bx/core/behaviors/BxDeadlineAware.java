package com.tibco.bx.core.behaviors;

/**
 * 
 * BxDeadlineAware
 * 
 * interface for behaviors to indicate that they take a deadline attribute. 
 * 
 */
public interface BxDeadlineAware {

}
