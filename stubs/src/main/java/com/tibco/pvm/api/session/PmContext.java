// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the context a caller works in; it leads to the session, the system and the engine.
package com.tibco.pvm.api.session;

import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmGroup;
import com.tibco.pvm.api.engine.PmEngine;
import com.tibco.pvm.api.engine.PmLocalEngine;
import com.tibco.pvm.api.helpers.PmRtHelpers;
import com.tibco.pvm.api.transaction.PmTransactionManager;
import com.tibco.pvm.api.transaction.PmTxType;
import com.tibco.pvm.util.PmCodeTranslator;

public interface PmContext extends PmObjectFinder {
	PmSession getSession();
	PmSysContext getSysContext();
	PmGroup getGroup();
	PmLocalEngine getLocalEngine();
	PmEngine getEngine(int id);
	PmEngine getEngine(String name);
	PmObjectFinder getObjectFinder();
	PmRtHelpers getRtHelpers(PmExecMode mode);
	PmCodeTranslator getCodeTranslator(PmCodeTranslator.Type type);
	<T> T getService(String name, Class<T> type);
	PmTransactionManager getTransactionManager();
	PmTransactionManager getTransactionManager(PmTxType type);
}
