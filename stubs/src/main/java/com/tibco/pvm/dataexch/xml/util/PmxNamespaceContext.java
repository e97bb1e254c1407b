// Stand-in for the host PVM's XML data exchange (com.tibco.pvm.dataexch.xml.util): maps namespace prefixes to namespaces and back.
package com.tibco.pvm.dataexch.xml.util;

public interface PmxNamespaceContext {
}
