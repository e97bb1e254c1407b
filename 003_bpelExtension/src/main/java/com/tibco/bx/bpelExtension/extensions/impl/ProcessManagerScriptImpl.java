/*
 * Holds a script setting made of a ProcessManagerScriptType literal and a list of unique strings
 * called variables. It sends EMF notifications on change and offers reflective access by
 * ExtensionsPackage feature ID, handing unknown IDs to EObjectImpl.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.ProcessManagerScript;
import com.tibco.bx.bpelExtension.extensions.ProcessManagerScriptType;
import java.util.Collection;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;

public class ProcessManagerScriptImpl extends EObjectImpl implements ProcessManagerScript {
	/**
	 * INITIATE_LITERAL is both the starting value and the fallback for a null or unset type, so
	 * the type field never holds null.
	 */
	protected static final ProcessManagerScriptType TYPE_EDEFAULT = ProcessManagerScriptType.INITIATE_LITERAL;

	protected ProcessManagerScriptType type = TYPE_EDEFAULT;

	protected EList variables;

	protected ProcessManagerScriptImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.PROCESS_MANAGER_SCRIPT;
	}

	public ProcessManagerScriptType getType() {
		return type;
	}

	public void setType(ProcessManagerScriptType newType) {
		ProcessManagerScriptType oldType = type;
		// Mapping null to the default keeps the field non-null; e.g. setType(null) on a script
		// with another literal leaves INITIATE_LITERAL, and the event reports that literal as the
		// new value.
		type = newType == null ? TYPE_EDEFAULT : newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROCESS_MANAGER_SCRIPT__TYPE, oldType, type));
	}

	public EList getVariables() {
		if (variables == null) {
			// Created on first access; the unique data-type list holds plain strings and rejects a
			// value equal to one already present.
			variables = new EDataTypeUniqueEList(String.class, this, ExtensionsPackage.PROCESS_MANAGER_SCRIPT__VARIABLES);
		}
		return variables;
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.PROCESS_MANAGER_SCRIPT__TYPE:
				return getType();
			case ExtensionsPackage.PROCESS_MANAGER_SCRIPT__VARIABLES:
				return getVariables();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.PROCESS_MANAGER_SCRIPT__TYPE:
				setType((ProcessManagerScriptType) newValue);
				return;
			case ExtensionsPackage.PROCESS_MANAGER_SCRIPT__VARIABLES:
				getVariables().clear();
				getVariables().addAll((Collection) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.PROCESS_MANAGER_SCRIPT__TYPE:
				setType(TYPE_EDEFAULT);
				return;
			case ExtensionsPackage.PROCESS_MANAGER_SCRIPT__VARIABLES:
				getVariables().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.PROCESS_MANAGER_SCRIPT__TYPE:
				// An identity comparison is enough because enum literals are single instances; a
				// type explicitly set to INITIATE_LITERAL still reports as not set.
				return type != TYPE_EDEFAULT;
			case ExtensionsPackage.PROCESS_MANAGER_SCRIPT__VARIABLES:
				return variables != null && !variables.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy())
			return super.toString();

		// The raw field is appended, so variables prints as null until getVariables has run once.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (type: ");
		result.append(type);
		result.append(", variables: ");
		result.append(variables);
		result.append(')');
		return result.toString();
	}
} //ProcessManagerScriptImpl
