/*
 * Models a task with a name, two string lists of starting and ending variable names, and a
 * contained list of ProcessManagerScript children. The three lists are created lazily by their
 * getters. The reflective eGet, eSet and eUnset methods go through those getters, so each list is
 * owned by this object under its own feature ID. Only the scripts list holds contained objects, so
 * eInverseRemove handles just that feature.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.ProcessManagerScript;
import com.tibco.bx.bpelExtension.extensions.Task;
import java.util.Collection;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class TaskImpl extends EObjectImpl implements Task {
	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	/**
	 * Variable names are held as strings in a unique list; adding a name that is already present
	 * leaves the list unchanged.
	 */
	protected EList startingVariables;

	protected EList endingVariables;

	protected EList scripts;

	protected TaskImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.TASK;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.TASK__NAME, oldName, name));
	}

	public EList getStartingVariables() {
		if (startingVariables == null) {
			// Created on first call, owned by this task and reporting its changes under
			// TASK__STARTING_VARIABLES.
			startingVariables = new EDataTypeUniqueEList(String.class, this, ExtensionsPackage.TASK__STARTING_VARIABLES);
		}
		return startingVariables;
	}

	public EList getEndingVariables() {
		if (endingVariables == null) {
			endingVariables = new EDataTypeUniqueEList(String.class, this, ExtensionsPackage.TASK__ENDING_VARIABLES);
		}
		return endingVariables;
	}

	public EList getScripts() {
		if (scripts == null) {
			// Containment list: a script added here gets this task as its container and leaves any
			// container it had before.
			scripts = new EObjectContainmentEList(ProcessManagerScript.class, this, ExtensionsPackage.TASK__SCRIPTS);
		}
		return scripts;
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.TASK__SCRIPTS:
				// The scripts feature is the only one holding contained children, so it is the
				// only list that needs inverse removal.
				return ((InternalEList) getScripts()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.TASK__NAME:
				return getName();
			case ExtensionsPackage.TASK__STARTING_VARIABLES:
				return getStartingVariables();
			case ExtensionsPackage.TASK__ENDING_VARIABLES:
				return getEndingVariables();
			case ExtensionsPackage.TASK__SCRIPTS:
				return getScripts();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.TASK__NAME:
				setName((String) newValue);
				return;
			case ExtensionsPackage.TASK__STARTING_VARIABLES:
				// Clearing first gives replace semantics; because the list is unique, a name
				// repeated in newValue ends up as one entry, so a collection of "a", "a", "b"
				// stores two names.
				getStartingVariables().clear();
				getStartingVariables().addAll((Collection) newValue);
				return;
			case ExtensionsPackage.TASK__ENDING_VARIABLES:
				getEndingVariables().clear();
				getEndingVariables().addAll((Collection) newValue);
				return;
			case ExtensionsPackage.TASK__SCRIPTS:
				getScripts().clear();
				getScripts().addAll((Collection) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.TASK__NAME:
				setName(NAME_EDEFAULT);
				return;
			case ExtensionsPackage.TASK__STARTING_VARIABLES:
				getStartingVariables().clear();
				return;
			case ExtensionsPackage.TASK__ENDING_VARIABLES:
				getEndingVariables().clear();
				return;
			case ExtensionsPackage.TASK__SCRIPTS:
				getScripts().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.TASK__NAME:
				// With a null default this is simply name != null.
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case ExtensionsPackage.TASK__STARTING_VARIABLES:
				// Reads the fields directly so the check never allocates a list; a null list and
				// an empty list both mean unset.
				return startingVariables != null && !startingVariables.isEmpty();
			case ExtensionsPackage.TASK__ENDING_VARIABLES:
				return endingVariables != null && !endingVariables.isEmpty();
			case ExtensionsPackage.TASK__SCRIPTS:
				return scripts != null && !scripts.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy())
			return super.toString();

		// The scripts list is left out of the text, and a variable list prints as null until its
		// getter has been called once.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", startingVariables: ");
		result.append(startingVariables);
		result.append(", endingVariables: ");
		result.append(endingVariables);
		result.append(')');
		return result.toString();
	}
} //TaskImpl
