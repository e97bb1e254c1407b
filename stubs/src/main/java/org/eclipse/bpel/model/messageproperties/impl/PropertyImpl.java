// Stand-in for the Eclipse BPEL model's PropertyImpl: a correlation property named by a correlation set, its features kept reflectively.
package org.eclipse.bpel.model.messageproperties.impl;

import javax.xml.namespace.QName;
import org.eclipse.bpel.model.BPELPackage;
import org.eclipse.bpel.model.messageproperties.Property;
import org.eclipse.emf.ecore.EClass;

public class PropertyImpl extends org.eclipse.bpel.model.impl.ExtensibleElementImpl implements Property {
	protected PropertyImpl() {
		super();
	}

	public String getName() {
		return (String) get("name");
	}

	public QName getQName() {
		return (QName) get("qName");
	}

	public String getID() {
		return (String) get("ID");
	}

	@Override
	protected EClass eStaticClass() {
		return staticClass(BPELPackage.eINSTANCE);
	}
}
