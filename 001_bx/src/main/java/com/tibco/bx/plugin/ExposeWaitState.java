/*
 * Marker interface with no methods; implementing it only adds the type.
 */
package com.tibco.bx.plugin;

public interface ExposeWaitState {
}
