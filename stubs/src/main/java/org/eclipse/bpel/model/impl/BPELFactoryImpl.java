// Stand-in for the Eclipse BPEL model's factory implementation: creates the model object of each BPEL class.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.BPELFactory;
import org.eclipse.bpel.model.BPELPackage;
import org.eclipse.bpel.model.Expression;
import org.eclipse.bpel.model.FaultHandler;
import org.eclipse.bpel.model.UnknownExtensibilityAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.wst.wsdl.internal.impl.SpecFactoryImpl;

public class BPELFactoryImpl extends SpecFactoryImpl implements BPELFactory {
	public BPELFactoryImpl() {
		super("org.eclipse.bpel.model.impl", "org.eclipse.bpel.model.messageproperties.impl");
	}

	/** A new object of the named BPEL class. */
	public EObject create(String className) {
		return create((EClass) BPELPackage.eINSTANCE.getEClassifier(className));
	}

	public Expression createExpression() {
		return (Expression) create("Expression");
	}

	public FaultHandler createFaultHandler() {
		return (FaultHandler) create("FaultHandler");
	}

	public UnknownExtensibilityAttribute createUnknownExtensibilityAttribute() {
		return (UnknownExtensibilityAttribute) create("UnknownExtensibilityAttribute");
	}
}
