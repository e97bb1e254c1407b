// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a notification sent through the group.
package com.tibco.pvm.util.notification;

import java.util.Map;

public interface PmNotification {
	enum Type { SYSTEM_LOCAL, SYSTEM_GROUP, APPLICATION }

	Type getType();
	int getCode();
	Map<String, ?> getData();
}
