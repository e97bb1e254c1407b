// Stand-in for the GenXDM WSDL components (org.genxdm.wsdl.components): a WSDL interface (port type).
package org.genxdm.wsdl.components;

public interface Interface {
    Operation getOperation(String name);
}
