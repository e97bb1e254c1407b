/*
 * Marker subtype of BxFCTHandler that adds no members of its own.
 */
package com.tibco.bx.core.behaviors;

public interface BxTerminationHandler extends BxFCTHandler {

}
