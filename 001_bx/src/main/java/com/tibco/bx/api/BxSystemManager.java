package com.tibco.bx.api;

import com.tibco.bx.core.BxSystemImpl;

/**
 * Factory class to create runtime system.
 */
public class BxSystemManager {

	/**
	 * Creates a new runtime system for the engine context specified.
	 * @param engineContext - engine context the system is initialized with
	 * @return - runtime system
	 */
	public static BxSystem createSystem(BxEngineContext engineContext) {
		// Every system returned here has already had initSystem run with the given context.
		// startSystem is not called, so the caller must start it before use.
		BxSystem runtimeSystem = new BxSystemImpl();
		runtimeSystem.initSystem(engineContext);
		return runtimeSystem;
	}

}
