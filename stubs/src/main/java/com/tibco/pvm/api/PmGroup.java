// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the group of engines sharing work: its lock, members and notifications.
package com.tibco.pvm.api;

import com.tibco.pvm.api.engine.PmEngine;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.util.notification.PmNotificationListener;

import java.util.List;
import java.util.Map;

public interface PmGroup {
	enum Type { SINGLETON, DISTRIBUTED }

	Type getType();
	void acquireLock(PmContext context);
	void releaseLock(PmContext context);
	boolean haveLock(PmContext context);
	List<PmEngine> getMembers(PmContext context);
	boolean isModuleReady(PmContext context, PmModule module);
	void addNotificationListener(PmContext context, PmNotificationListener listener);
	void removeNotificationListener(PmContext context, PmNotificationListener listener);
	void sendNotification(PmContext context, int code, Map<String, ?> data);
}
