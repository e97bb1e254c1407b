/*
 * Marker interface; BxFaultHelper treats tasks whose behavior implements it as catch handlers.
 */
package com.tibco.bx.core.behaviors;

public interface BxFaultHandler extends BxFCTHandler {

}
