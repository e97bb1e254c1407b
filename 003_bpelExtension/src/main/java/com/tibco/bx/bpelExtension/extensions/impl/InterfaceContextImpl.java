/*
 * Keeps an ordered, lazily created list of contained AbstractContextParameter objects as the
 * single feature of an EMF model element. The reflective eGet, eSet, eUnset and eIsSet methods all
 * go through getParameters, except eIsSet, which reads the field directly, and any other feature
 * id falls through to the superclass.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.AbstractContextParameter;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.InterfaceContext;
import java.util.Collection;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;
import org.eclipse.wst.wsdl.internal.impl.ExtensibilityElementImpl;

public class InterfaceContextImpl extends ExtensibilityElementImpl implements InterfaceContext {
	/**
	 * Null until getParameters first runs. After that the same list instance is kept and is only
	 * cleared or refilled.
	 */
	protected EList parameters;

	protected InterfaceContextImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.INTERFACE_CONTEXT;
	}

	/**
	 * Elements must be AbstractContextParameter instances or subtypes of it. Each one becomes a
	 * contained child of this object.
	 */
	public EList getParameters() {
		if (parameters == null) {
			parameters = new EObjectContainmentEList(AbstractContextParameter.class, this, ExtensionsPackage.INTERFACE_CONTEXT__PARAMETERS);
		}
		return parameters;
	}

	/**
	 * Called when a parameter leaves this container. The list drops it directly, without notifying
	 * the parameter again.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.INTERFACE_CONTEXT__PARAMETERS:
				return ((InternalEList) getParameters()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.INTERFACE_CONTEXT__PARAMETERS:
				return getParameters();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Reflective replacement clears the list and then appends newValue's elements in iteration
	 * order. newValue must be a Collection.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.INTERFACE_CONTEXT__PARAMETERS:
				getParameters().clear();
				getParameters().addAll((Collection) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.INTERFACE_CONTEXT__PARAMETERS:
				getParameters().clear();
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * Reads the field rather than the getter, so the check never creates the list as a side
	 * effect.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.INTERFACE_CONTEXT__PARAMETERS:
				return parameters != null && !parameters.isEmpty();
		}
		return super.eIsSet(featureID);
	}
} //InterfaceContextImpl
