// Stand-in for the Eclipse BPEL model's factory (org.eclipse.bpel.model.BPELFactory): creates BPEL model objects.
package org.eclipse.bpel.model;

import org.eclipse.bpel.model.impl.BPELFactoryImpl;
import org.eclipse.emf.ecore.EFactory;

public interface BPELFactory extends EFactory {
	BPELFactory eINSTANCE = (BPELFactory) BPELPackage.eINSTANCE.getEFactoryInstance();

	Expression createExpression();

	FaultHandler createFaultHandler();

	UnknownExtensibilityAttribute createUnknownExtensibilityAttribute();
}
