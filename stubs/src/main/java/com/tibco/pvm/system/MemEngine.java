// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the local engine, also the group it forms alone: it starts, stops and reports its state to its callbacks.
package com.tibco.pvm.system;

import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmGroup;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.engine.PmEngine;
import com.tibco.pvm.api.engine.PmEngineCallback;
import com.tibco.pvm.api.engine.PmEngineDiagnostics;
import com.tibco.pvm.api.engine.PmLocalEngine;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.services.paging.PmPagingListener;
import com.tibco.pvm.util.notification.PmNotificationListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

final class MemEngine implements PmLocalEngine, PmGroup, PmEngineDiagnostics {
	private final MemSystem system;
	private final List<PmEngineCallback> callbacks = new ArrayList<PmEngineCallback>();
	private final List<PmNotificationListener> listeners = new ArrayList<PmNotificationListener>();
	private final ReentrantLock lock = new ReentrantLock();
	private State state = State.STOPPED;
	private String alias;
	PmPagingListener pagingListener;
	private final int id;

	MemEngine(MemSystem system, int id) {
		this.system = system;
		this.id = id;
	}

	public int getId() { return id; }
	public State getState() { return state; }
	public String getAlias() { return alias; }
	public void setAlias(PmContext context, String alias) { this.alias = alias; }
	public void registerCallback(PmContext context, PmEngineCallback callback) { callbacks.add(callback); }
	public void setPagingListener(PmPagingListener listener) { pagingListener = listener; }
	public PmEngineDiagnostics getDiagnostics() { return this; }
	// the stand-in has no worker threads
	public String getProcessWorkerThreadDump(PmExecMode mode, boolean all) { return ""; }

	public void start(PmContext context) {
		setState(State.RUNNING, PmEngineCallback.EngineState.START);
	}

	public void prepareForStop(PmContext context) {
		setState(State.STOPPING, null);
	}

	public void stop(PmContext context) {
		setState(State.STOPPED, PmEngineCallback.EngineState.STOP);
	}

	private void setState(State newState, PmEngineCallback.EngineState command) {
		state = newState;
		for (PmEngineCallback c : callbacks) {
			c.engineState(newState);
			// Every change is reported as having succeeded (true), with null as the last argument,
			// and prepareForStop passes no command, so callbacks hear only its new state.
			if (command != null) c.engineStateChange(command, true, null);
		}
	}

	public Type getType() { return system.descriptor.groupName == null ? Type.SINGLETON : Type.DISTRIBUTED; }
	public void acquireLock(PmContext context) { lock.lock(); }
	public void releaseLock(PmContext context) { lock.unlock(); }
	public boolean haveLock(PmContext context) { return lock.isHeldByCurrentThread(); }
	/**
	 * The group's member list is fixed: it holds only this engine.
	 */
	public List<PmEngine> getMembers(PmContext context) { return Collections.<PmEngine>singletonList(this); }
	public boolean isModuleReady(PmContext context, PmModule module) { return ((MemModule) module).ready; }
	public void addNotificationListener(PmContext context, PmNotificationListener listener) { listeners.add(listener); }
	public void removeNotificationListener(PmContext context, PmNotificationListener listener) { listeners.remove(listener); }
	// notifications go to the other members of the group: this engine is its only member
	public void sendNotification(PmContext context, int code, Map<String, ?> data) { }
}
