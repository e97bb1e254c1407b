/*
 * BPEL extension element whose only own state is an ordered list of ActivityContextVariable
 * objects that it contains. It extends the WSDL extensibility element implementation. The
 * reflective methods handle ACTIVITY_CONTEXT__CONTEXT_VARIABLES and send every other feature ID to
 * that superclass.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ActivityContext;
import com.tibco.bx.bpelExtension.extensions.ActivityContextVariable;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import java.util.Collection;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;
import org.eclipse.wst.wsdl.internal.impl.ExtensibilityElementImpl;

public class ActivityContextImpl extends ExtensibilityElementImpl implements ActivityContext {
	/**
	 * Null until getContextVariables first runs; eIsSet reads the field so a set-check does not
	 * create the list.
	 */
	protected EList contextVariables;

	protected ActivityContextImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.ACTIVITY_CONTEXT;
	}

	public EList getContextVariables() {
		if (contextVariables == null) {
			// Containment list: each added variable gets this element as its container and is
			// moved out of any container it had before.
			contextVariables = new EObjectContainmentEList(ActivityContextVariable.class, this, ExtensionsPackage.ACTIVITY_CONTEXT__CONTEXT_VARIABLES);
		}
		return contextVariables;
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.ACTIVITY_CONTEXT__CONTEXT_VARIABLES:
				// Called by EMF when a contained variable is moved or deleted; basicRemove removes
				// it and chains the notification into msgs without repeating the inverse update.
				return ((InternalEList) getContextVariables()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.ACTIVITY_CONTEXT__CONTEXT_VARIABLES:
				return getContextVariables();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.ACTIVITY_CONTEXT__CONTEXT_VARIABLES:
				// newValue must be a Collection of ActivityContextVariable; clearing first lets
				// the list hold exactly those elements in order.
				getContextVariables().clear();
				getContextVariables().addAll((Collection) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.ACTIVITY_CONTEXT__CONTEXT_VARIABLES:
				getContextVariables().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.ACTIVITY_CONTEXT__CONTEXT_VARIABLES:
				// An allocated but empty list reports unset, the same as a list never created.
				return contextVariables != null && !contextVariables.isEmpty();
		}
		return super.eIsSet(featureID);
	}
} //ActivityContextImpl
