/*
 * Model object for a milestone with no features of its own; it only reports its metaclass, so all
 * reflective EMF access falls through to the superclass.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.Milestone;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class MilestoneImpl extends EObjectImpl implements Milestone {
	protected MilestoneImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.MILESTONE;
	}

} //MilestoneImpl
