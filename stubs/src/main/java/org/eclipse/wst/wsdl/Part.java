// Stand-in for the Eclipse WST WSDL model's Part: a message part of a loaded WSDL.
package org.eclipse.wst.wsdl;

public interface Part extends javax.wsdl.Part {
}
