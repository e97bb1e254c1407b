// Stand-in for the Eclipse BPEL model's package (org.eclipse.bpel.model.BPELPackage): the BPEL classes the BX extensions build on.
package org.eclipse.bpel.model;

import org.eclipse.bpel.model.impl.BPELPackageImpl;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

public interface BPELPackage extends EPackage {
	String eNS_URI = "http://docs.oasis-open.org/wsbpel/2.0/process/executable";

	BPELPackage eINSTANCE = BPELPackageImpl.init();

	EClass getExtensibleElement();

	EClass getExtensionActivity();
}
