/*
 * Keeps an ordered list of contained Expression objects from the extensions package as the single
 * feature of an EMF model element. The list is created lazily by getInputBinding. The reflective
 * methods read it, replace its contents, clear it, or test it for emptiness, and pass any other
 * feature id to the superclass.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.Expression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.InputBindings;
import java.util.Collection;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;
import org.eclipse.wst.wsdl.internal.impl.ExtensibilityElementImpl;

public class InputBindingsImpl extends ExtensibilityElementImpl implements InputBindings {
	/**
	 * Null until getInputBinding runs for the first time. Code in this class that needs the list
	 * calls the getter rather than reading the field.
	 */
	protected EList inputBinding;

	protected InputBindingsImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.INPUT_BINDINGS;
	}

	/**
	 * The list holds Expression elements and makes this object their container. Adding an element
	 * that sits in another container moves it here.
	 */
	public EList getInputBinding() {
		if (inputBinding == null) {
			inputBinding = new EObjectContainmentEList(Expression.class, this, ExtensionsPackage.INPUT_BINDINGS__INPUT_BINDING);
		}
		return inputBinding;
	}

	/**
	 * Removes the departing element from the list without calling back into it.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.INPUT_BINDINGS__INPUT_BINDING:
				return ((InternalEList) getInputBinding()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.INPUT_BINDINGS__INPUT_BINDING:
				return getInputBinding();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Replaces the whole contents: clear first, then add each element of newValue, which must be a
	 * Collection.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.INPUT_BINDINGS__INPUT_BINDING:
				getInputBinding().clear();
				getInputBinding().addAll((Collection) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.INPUT_BINDINGS__INPUT_BINDING:
				getInputBinding().clear();
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * An empty list and a never-created list both count as unset.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.INPUT_BINDINGS__INPUT_BINDING:
				return inputBinding != null && !inputBinding.isEmpty();
		}
		return super.eIsSet(featureID);
	}
} //InputBindingsImpl
