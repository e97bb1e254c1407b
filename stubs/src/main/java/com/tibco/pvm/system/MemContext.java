// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the context of a session; it leads to the session, the system and the local engine.
package com.tibco.pvm.system;

import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmGroup;
import com.tibco.pvm.api.PmId;
import com.tibco.pvm.api.PmObject;
import com.tibco.pvm.api.engine.PmEngine;
import com.tibco.pvm.api.engine.PmLocalEngine;
import com.tibco.pvm.api.helpers.PmRtHelpers;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.session.PmObjectFinder;
import com.tibco.pvm.api.session.PmSession;
import com.tibco.pvm.api.session.PmSysContext;
import com.tibco.pvm.api.transaction.PmTransactionManager;
import com.tibco.pvm.api.transaction.PmTxType;
import com.tibco.pvm.util.PmCodeTranslator;

final class MemContext implements PmContext {
	private final MemSession session;
	private final MemTx tx;

	MemContext(MemSession session) {
		this.session = session;
		this.tx = new MemTx(session.system);
	}

	public PmSession getSession() { return session; }
	public PmSysContext getSysContext() { return session.system; }
	public PmGroup getGroup() { return session.system.engine; }
	public PmLocalEngine getLocalEngine() { return session.system.engine; }
	public PmObjectFinder getObjectFinder() { return this; }
	public PmObject findObject(String uri) { return (PmObject) session.system.objects.get(uri); }
	public PmObject findObject(PmId id) { return findObject(id.getURI()); }
	/**
	 * The mode is ignored: every call gets a new helper set over the same system, whatever mode is
	 * asked for.
	 */
	public PmRtHelpers getRtHelpers(PmExecMode mode) { return new MemHelpers(session.system); }
	public <T> T getService(String name, Class<T> type) { return session.getService(name, type); }
	public PmTransactionManager getTransactionManager() { return tx; }
	/**
	 * The transaction type is ignored: every type shares the one transaction made with this
	 * context.
	 */
	public PmTransactionManager getTransactionManager(PmTxType type) { return tx; }

	public PmEngine getEngine(int id) {
		return id == session.system.engine.getId() ? session.system.engine : null;
	}

	public PmEngine getEngine(String name) {
		MemEngine e = session.system.engine;
		return String.valueOf(e.getId()).equals(name) || (name != null && name.equals(e.getAlias())) ? e : null;
	}

	// the stand-in knows the codes only as numbers
	public PmCodeTranslator getCodeTranslator(PmCodeTranslator.Type type) {
		return code -> String.valueOf(code);
	}
}
