/*
 * Declares the empty interface BxVariableHost, which has no methods or constants.
 */
package com.tibco.bx.core.behaviors;

public interface BxVariableHost {
}
