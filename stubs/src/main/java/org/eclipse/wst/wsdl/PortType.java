// Stand-in for the Eclipse WST WSDL model's PortType: a port type of a loaded WSDL.
package org.eclipse.wst.wsdl;

public interface PortType extends javax.wsdl.PortType {
}
