// Stand-in for the host PVM's XML data exchange (com.tibco.pvm.dataexch.xml): marks a scope that also offers the engine's custom XPath functions.
package com.tibco.pvm.dataexch.xml;

public interface PmxCustomXpathFunctions {
}
