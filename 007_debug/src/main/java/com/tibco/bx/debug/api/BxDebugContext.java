/*
 * Gives transport settings and reports client connection success or failure.
 */
package com.tibco.bx.debug.api;

import java.util.Map;

public interface BxDebugContext {
	public static final String DEBUG_CONTEXT = "debugContext";

	Map getTransportInfo();

	void clientConnected();

	void connectionFailed(Exception e);

}
