package com.tibco.bx.api.services;

/**
 * The agent of a deployed application: it holds the module agents of the application.
 */
public interface BxApplicationAgent {

	public enum AppState {
		ACTIVE,
		PAUSED,
		STOPPING,
		STOPPED
	}

	String getName();

	String getVersion();

	AppState getState();

	AppState getFtState();

	void setFtState(AppState ftState);

	int getLatestAppPropertiesVersion();

	void start();

	void stopGraceful(long timeout);

	void onError();

	boolean eventTimeout(String serviceName, String operationName, long messageContentId, long id);
}
