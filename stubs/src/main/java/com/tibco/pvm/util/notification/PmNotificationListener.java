// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a listener of group notifications.
package com.tibco.pvm.util.notification;

public interface PmNotificationListener {
	void onNotification(PmNotification notification);
}
