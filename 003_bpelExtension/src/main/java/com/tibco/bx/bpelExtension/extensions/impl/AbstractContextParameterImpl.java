/*
 * Abstract base for BPEL extension elements that describe a context parameter: a name, a direction
 * defaulting to INPUT_LITERAL, and two unique lists of fault names and operation names. It extends
 * the WSDL extensibility element implementation, so subclasses also inherit its features. Typed
 * accessors own the state; the reflective eGet, eSet, eUnset and eIsSet methods map
 * ABSTRACT_CONTEXT_PARAMETER__* feature IDs onto them and pass any other ID to the superclass.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.AbstractContextParameter;
import com.tibco.bx.bpelExtension.extensions.ContextDirection;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import java.util.Collection;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;
import org.eclipse.wst.wsdl.internal.impl.ExtensibilityElementImpl;

public abstract class AbstractContextParameterImpl extends ExtensibilityElementImpl implements AbstractContextParameter {
	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	/**
	 * INPUT_LITERAL is the default, so a fresh parameter reports INPUT_LITERAL from getDirection
	 * yet counts as unset in eIsSet.
	 */
	protected static final ContextDirection DIRECTION_EDEFAULT = ContextDirection.INPUT_LITERAL;

	protected ContextDirection direction = DIRECTION_EDEFAULT;

	/**
	 * faultNames and operationNames stay null until first read; eIsSet checks the fields directly
	 * so set-checks do not allocate them.
	 */
	protected EList faultNames;

	protected EList operationNames;

	protected AbstractContextParameterImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.ABSTRACT_CONTEXT_PARAMETER;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.ABSTRACT_CONTEXT_PARAMETER__NAME, oldName, name));
	}

	public ContextDirection getDirection() {
		return direction;
	}

	public void setDirection(ContextDirection newDirection) {
		ContextDirection oldDirection = direction;
		// A null direction is stored as the default, so direction is never null;
		// setDirection(null) sends a notification whose new value is INPUT_LITERAL.
		direction = newDirection == null ? DIRECTION_EDEFAULT : newDirection;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.ABSTRACT_CONTEXT_PARAMETER__DIRECTION, oldDirection, direction));
	}

	public EList getFaultNames() {
		if (faultNames == null) {
			// EDataTypeUniqueEList holds plain String values and rejects duplicates, so adding a
			// fault name a second time leaves the list unchanged.
			faultNames = new EDataTypeUniqueEList(String.class, this, ExtensionsPackage.ABSTRACT_CONTEXT_PARAMETER__FAULT_NAMES);
		}
		return faultNames;
	}

	public EList getOperationNames() {
		if (operationNames == null) {
			operationNames = new EDataTypeUniqueEList(String.class, this, ExtensionsPackage.ABSTRACT_CONTEXT_PARAMETER__OPERATION_NAMES);
		}
		return operationNames;
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.ABSTRACT_CONTEXT_PARAMETER__NAME:
				return getName();
			case ExtensionsPackage.ABSTRACT_CONTEXT_PARAMETER__DIRECTION:
				return getDirection();
			case ExtensionsPackage.ABSTRACT_CONTEXT_PARAMETER__FAULT_NAMES:
				return getFaultNames();
			case ExtensionsPackage.ABSTRACT_CONTEXT_PARAMETER__OPERATION_NAMES:
				return getOperationNames();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.ABSTRACT_CONTEXT_PARAMETER__NAME:
				setName((String) newValue);
				return;
			case ExtensionsPackage.ABSTRACT_CONTEXT_PARAMETER__DIRECTION:
				setDirection((ContextDirection) newValue);
				return;
			case ExtensionsPackage.ABSTRACT_CONTEXT_PARAMETER__FAULT_NAMES:
				getFaultNames().clear();
				// Clear then addAll replaces the contents with newValue's strings; duplicates in
				// newValue are dropped by the unique list.
				getFaultNames().addAll((Collection) newValue);
				return;
			case ExtensionsPackage.ABSTRACT_CONTEXT_PARAMETER__OPERATION_NAMES:
				getOperationNames().clear();
				getOperationNames().addAll((Collection) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.ABSTRACT_CONTEXT_PARAMETER__NAME:
				setName(NAME_EDEFAULT);
				return;
			case ExtensionsPackage.ABSTRACT_CONTEXT_PARAMETER__DIRECTION:
				// Same effect as setDirection(null): direction goes back to INPUT_LITERAL with a
				// SET notification.
				setDirection(DIRECTION_EDEFAULT);
				return;
			case ExtensionsPackage.ABSTRACT_CONTEXT_PARAMETER__FAULT_NAMES:
				getFaultNames().clear();
				return;
			case ExtensionsPackage.ABSTRACT_CONTEXT_PARAMETER__OPERATION_NAMES:
				getOperationNames().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.ABSTRACT_CONTEXT_PARAMETER__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case ExtensionsPackage.ABSTRACT_CONTEXT_PARAMETER__DIRECTION:
				// Identity comparison suffices because directions are enum literals; any direction
				// other than INPUT_LITERAL counts as set.
				return direction != DIRECTION_EDEFAULT;
			case ExtensionsPackage.ABSTRACT_CONTEXT_PARAMETER__FAULT_NAMES:
				return faultNames != null && !faultNames.isEmpty();
			case ExtensionsPackage.ABSTRACT_CONTEXT_PARAMETER__OPERATION_NAMES:
				return operationNames != null && !operationNames.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		// Proxies print only the base text, since their fields are not loaded.
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", direction: ");
		result.append(direction);
		result.append(", faultNames: ");
		// A list that was never read prints as null, while one that was read but is empty prints
		// as [].
		result.append(faultNames);
		result.append(", operationNames: ");
		result.append(operationNames);
		result.append(')');
		return result.toString();
	}
} //AbstractContextParameterImpl
