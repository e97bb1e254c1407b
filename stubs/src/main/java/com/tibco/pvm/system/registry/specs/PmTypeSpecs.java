// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): makes data type specs.
package com.tibco.pvm.system.registry.specs;

public class PmTypeSpecs {
	public static PmXmlDataTypeSpec newXmlDataTypeSpec(final String namespace, final String localName, boolean anonymous, final boolean element) {
		return new PmXmlDataTypeSpec() {
			public String getNamespace() { return namespace; }
			public String getLocalName() { return localName; }
			public boolean isElement() { return element; }
		};
	}
}
