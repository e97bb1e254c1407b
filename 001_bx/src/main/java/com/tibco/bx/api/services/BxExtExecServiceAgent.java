package com.tibco.bx.api.services;

import com.tibco.bx.core.behaviors.BxProcessTemplateInstance;

/**
 * The service agent of an executable BW module: it deploys, starts and stops the
 * module's process templates and their starters.
 */
public interface BxExtExecServiceAgent extends BxExtServiceAgent {

	public enum ModuleState {
		NOT_DEPLOYED,
		DEPLOYED,
		INITIALIZED,
		ACTIVE,
		PAUSED,
		STOPPED,
		PREPARING_TO_UNDEPLOY,
		PREPARED_TO_UNDEPLOY
	}

	public enum StarterState {
		STARTED,
		STOPPED,
		CANNOT_START
	}

	BxApplicationAgent getAppAgent();

	BxProcessTemplateInstance getMainProcess();

	void startStarters();

	void stopStarters();

	boolean isScalable();

	boolean isActivator();

	void onStartUp() throws Exception;

	void onShutDown() throws Exception;

	boolean isErrorHandler();

	void onError();

	boolean eventTimeout(String serviceName, String operationName, long messageContentId, long id);

	boolean isAutoStart();

	void setAutoStart(boolean autoStart);
}
