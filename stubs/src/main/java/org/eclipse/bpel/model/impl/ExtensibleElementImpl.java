// Stand-in for the Eclipse BPEL model's ExtensibleElementImpl: a BPEL element that holds extension elements and attributes, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.BPELPackage;
import org.eclipse.bpel.model.Documentation;
import org.eclipse.bpel.model.ExtensibleElement;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public abstract class ExtensibleElementImpl extends org.eclipse.wst.wsdl.internal.impl.ExtensibleElementImpl implements ExtensibleElement {
	protected ExtensibleElementImpl() {
		super();
	}

	public Documentation getDocumentation() {
		return (Documentation) get("documentation");
	}

	@Override
	protected EClass eStaticClass() {
		return staticClass(BPELPackage.eINSTANCE);
	}

	public EObject getContainer() {
		return eContainer();
	}
}
