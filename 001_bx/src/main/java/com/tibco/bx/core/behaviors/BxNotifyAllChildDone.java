package com.tibco.bx.core.behaviors;

/**
 * An interface to notify all child activities' behaviors are done.
 *
 */
public interface BxNotifyAllChildDone
{
}
