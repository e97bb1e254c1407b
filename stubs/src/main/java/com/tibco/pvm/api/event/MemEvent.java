// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the plain model or life cycle event the factories (and the in-memory PVM) make.
package com.tibco.pvm.api.event;

import com.tibco.pvm.api.PmWorkUnit;

public class MemEvent implements PmModelEvent, PmLifeCycleEvent {
	private final Type type;
	private final int code;
	private final PmWorkUnit source;
	private final Object data;

	public MemEvent(Type type, int code, PmWorkUnit source, Object data) {
		this.type = type;
		this.code = code;
		this.source = source;
		this.data = data;
	}

	public Type getEventType() {
		return type;
	}

	public int getEventCode() {
		return code;
	}

	public PmWorkUnit getSource() {
		return source;
	}

	public Object getData() {
		return data;
	}
}
