// Stand-in for the Eclipse BPEL model's Property (org.eclipse.bpel.model.messageproperties.Property): a correlation property named by a correlation set
package org.eclipse.bpel.model.messageproperties;

import javax.xml.namespace.QName;

public interface Property extends org.eclipse.bpel.model.ExtensibleElement {
	String getName();

	QName getQName();

	String getID();
}
