// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the description of an XML data type to register.
package com.tibco.pvm.system.registry.specs;

public interface PmXmlDataTypeSpec {
	String getNamespace();
	String getLocalName();
	boolean isElement();
}
