/*
 * Wraps an owned list of arbitrary EObject children as a WSDL extensibility element. The list is
 * exposed through getBinding and through EMF's reflective accessors by ExtensionsPackage feature
 * ID; every other ID is passed to ExtensibilityElementImpl.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.ReferenceBinding;
import java.util.Collection;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;
import org.eclipse.wst.wsdl.internal.impl.ExtensibilityElementImpl;

public class ReferenceBindingImpl extends ExtensibilityElementImpl implements ReferenceBinding {
	/**
	 * Null until getBinding runs; eIsSet reads the field so checking does not create it.
	 */
	protected EList binding;

	protected ReferenceBindingImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.REFERENCE_BINDING;
	}

	public EList getBinding() {
		if (binding == null) {
			// Element type EObject means any model object may be added; each added object is
			// contained here and leaves its previous container.
			binding = new EObjectContainmentEList(EObject.class, this, ExtensionsPackage.REFERENCE_BINDING__BINDING);
		}
		return binding;
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.REFERENCE_BINDING__BINDING:
				// Called when a child is re-parented elsewhere; basicRemove takes it out without
				// calling back into it.
				return ((InternalEList) getBinding()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.REFERENCE_BINDING__BINDING:
				return getBinding();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.REFERENCE_BINDING__BINDING:
				// Clearing first makes the given collection the exact new content.
				getBinding().clear();
				getBinding().addAll((Collection) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.REFERENCE_BINDING__BINDING:
				// Leaves an empty list, which eIsSet reports as unset.
				getBinding().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.REFERENCE_BINDING__BINDING:
				return binding != null && !binding.isEmpty();
		}
		return super.eIsSet(featureID);
	}
} //ReferenceBindingImpl
