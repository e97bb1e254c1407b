// Stand-in for the Eclipse BPEL model's UnknownExtensibilityAttribute (org.eclipse.bpel.model.UnknownExtensibilityAttribute): extension attributes of a BPEL element, held on an element of their own
package org.eclipse.bpel.model;

public interface UnknownExtensibilityAttribute extends org.eclipse.wst.wsdl.UnknownExtensibilityElement {
}
