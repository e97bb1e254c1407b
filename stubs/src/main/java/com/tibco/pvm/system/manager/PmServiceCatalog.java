// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the catalog of the system's named services.
package com.tibco.pvm.system.manager;

public interface PmServiceCatalog {
	Object getService(String name);
	<T> T getService(String name, Class<T> type);
}
