/*
 * Records a process error as two string attributes, a name and an error text, both defaulting to
 * null. The setters store the value and send an EMF SET notification with the old and new values
 * only when eNotificationRequired() is true. The reflective eGet, eSet, eUnset and eIsSet route
 * ExtensionsPackage feature IDs to the same accessors and leave every other ID to EObjectImpl. As
 * a result, reflective and typed callers read and change the same two fields.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.ProcessError;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class ProcessErrorImpl extends EObjectImpl implements ProcessError {
	/**
	 * Both defaults are null, so each attribute counts as set exactly when it holds a non-null
	 * string.
	 */
	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	protected static final String ERROR_EDEFAULT = null;

	protected String error = ERROR_EDEFAULT;

	protected ProcessErrorImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.PROCESS_ERROR;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROCESS_ERROR__NAME, oldName, name));
	}

	public String getError() {
		return error;
	}

	/**
	 * The new text is not compared with the current one, so setting the same text still notifies.
	 */
	public void setError(String newError) {
		String oldError = error;
		error = newError;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROCESS_ERROR__ERROR, oldError, error));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.PROCESS_ERROR__NAME:
				return getName();
			case ExtensionsPackage.PROCESS_ERROR__ERROR:
				return getError();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.PROCESS_ERROR__NAME:
				setName((String) newValue);
				return;
			case ExtensionsPackage.PROCESS_ERROR__ERROR:
				// This is only a cast: a non-String value throws ClassCastException, and null is
				// stored as given, which leaves the attribute unset.
				setError((String) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.PROCESS_ERROR__NAME:
				setName(NAME_EDEFAULT);
				return;
			case ExtensionsPackage.PROCESS_ERROR__ERROR:
				// Resets through the setter, so listeners receive a SET to null.
				setError(ERROR_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.PROCESS_ERROR__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case ExtensionsPackage.PROCESS_ERROR__ERROR:
				// With the null default only the non-null test runs; any non-null error text
				// counts as set.
				return ERROR_EDEFAULT == null ? error != null : !ERROR_EDEFAULT.equals(error);
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy())
			return super.toString();

		// For example, name "X" with no error gives the base text plus " (name: X, error: null)".
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", error: ");
		result.append(error);
		result.append(')');
		return result.toString();
	}
} //ProcessErrorImpl
