// Stand-in for the Eclipse BPEL model's UnknownExtensibilityAttributeImpl: extension attributes of a BPEL element, held on an element of their own, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.BPELPackage;
import org.eclipse.bpel.model.UnknownExtensibilityAttribute;
import org.eclipse.emf.ecore.EClass;

public class UnknownExtensibilityAttributeImpl extends org.eclipse.wst.wsdl.internal.impl.UnknownExtensibilityElementImpl implements UnknownExtensibilityAttribute {
	protected UnknownExtensibilityAttributeImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return staticClass(BPELPackage.eINSTANCE);
	}
}
