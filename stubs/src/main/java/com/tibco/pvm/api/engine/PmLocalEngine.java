// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the engine running in this process: it starts, stops and reports its state.
package com.tibco.pvm.api.engine;

import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.services.paging.PmPagingListener;

public interface PmLocalEngine extends PmEngine {
	enum State { STARTING, RUNNING, SUSPENDED, STOPPING, STOPPED }

	State getState();
	void start(PmContext context);
	void prepareForStop(PmContext context);
	void stop(PmContext context);
	String getAlias();
	void setAlias(PmContext context, String alias);
	void registerCallback(PmContext context, PmEngineCallback callback);
	void setPagingListener(PmPagingListener listener);
	PmEngineDiagnostics getDiagnostics();
}
