// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the catalog of data type systems.
package com.tibco.pvm.api.data.sys;

public interface PmDataSystemCatalog {
	PmDataSystem getTypeSystem(String name);
	PmXmlDataSystem getXmlDataSystem();
	Object getType(Integer typeId);
}
