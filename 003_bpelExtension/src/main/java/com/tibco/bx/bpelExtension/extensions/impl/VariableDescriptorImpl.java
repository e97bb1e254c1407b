/*
 * Describes a variable by an enumerated type, which defaults to the persistent-batching literal,
 * plus a contained list of Task children. The type attribute never holds null because the setter
 * maps null to the default. The task list is created lazily by getTasks, which the reflective
 * eGet, eSet and eUnset methods use to reach it.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.Task;
import com.tibco.bx.bpelExtension.extensions.VariableDescriptor;
import com.tibco.bx.bpelExtension.extensions.VariableDescriptorType;
import java.util.Collection;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;
import org.eclipse.wst.wsdl.internal.impl.ExtensibilityElementImpl;

public class VariableDescriptorImpl extends ExtensibilityElementImpl implements VariableDescriptor {
	/**
	 * Default literal: a new descriptor starts with it, and eIsSet reports the type as unset while
	 * the field holds exactly this literal.
	 */
	protected static final VariableDescriptorType TYPE_EDEFAULT = VariableDescriptorType.PERSISTENT_BATCHING_LITERAL;

	protected VariableDescriptorType type = TYPE_EDEFAULT;

	protected EList tasks;

	protected VariableDescriptorImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.VARIABLE_DESCRIPTOR;
	}

	public VariableDescriptorType getType() {
		return type;
	}

	public void setType(VariableDescriptorType newType) {
		VariableDescriptorType oldType = type;
		// Null becomes the default, so after setType(null) getType returns
		// PERSISTENT_BATCHING_LITERAL and the notification carries that value.
		type = newType == null ? TYPE_EDEFAULT : newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.VARIABLE_DESCRIPTOR__TYPE, oldType, type));
	}

	public EList getTasks() {
		if (tasks == null) {
			// Containment list: each Task added here gets this descriptor as its container and
			// leaves any container it had before.
			tasks = new EObjectContainmentEList(Task.class, this, ExtensionsPackage.VARIABLE_DESCRIPTOR__TASKS);
		}
		return tasks;
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.VARIABLE_DESCRIPTOR__TASKS:
				// Handles a Task leaving this descriptor from the child's side without calling
				// back into the child.
				return ((InternalEList) getTasks()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.VARIABLE_DESCRIPTOR__TYPE:
				return getType();
			case ExtensionsPackage.VARIABLE_DESCRIPTOR__TASKS:
				return getTasks();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.VARIABLE_DESCRIPTOR__TYPE:
				setType((VariableDescriptorType) newValue);
				return;
			case ExtensionsPackage.VARIABLE_DESCRIPTOR__TASKS:
				// Clear, then addAll, gives replace semantics for the task list; an empty
				// collection leaves no tasks.
				getTasks().clear();
				getTasks().addAll((Collection) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.VARIABLE_DESCRIPTOR__TYPE:
				// Resetting stores the default literal, which eIsSet then reads as unset.
				setType(TYPE_EDEFAULT);
				return;
			case ExtensionsPackage.VARIABLE_DESCRIPTOR__TASKS:
				getTasks().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.VARIABLE_DESCRIPTOR__TYPE:
				// Identity comparison against the shared default literal, so explicitly setting
				// the default cannot be told apart from never setting it.
				return type != TYPE_EDEFAULT;
			case ExtensionsPackage.VARIABLE_DESCRIPTOR__TASKS:
				return tasks != null && !tasks.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy())
			return super.toString();

		// Only the type appears in the text; the task list is left out.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (type: ");
		result.append(type);
		result.append(')');
		return result.toString();
	}
} //VariableDescriptorImpl
