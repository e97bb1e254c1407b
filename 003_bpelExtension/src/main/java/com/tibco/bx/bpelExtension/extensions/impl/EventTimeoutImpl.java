/*
 * Event source holding two independent string attributes, processName and taskName. Each is stored
 * in a field, reported through a SET notification when listeners exist, and reachable through the
 * reflective feature switches, which pass unknown feature IDs on to EventSourceImpl.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.EventTimeout;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class EventTimeoutImpl extends EventSourceImpl implements EventTimeout {
	/**
	 * Both name defaults are null, and eUnset and eIsSet compare against them.
	 */
	protected static final String PROCESS_NAME_EDEFAULT = null;

	protected String processName = PROCESS_NAME_EDEFAULT;

	protected static final String TASK_NAME_EDEFAULT = null;

	protected String taskName = TASK_NAME_EDEFAULT;

	protected EventTimeoutImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.EVENT_TIMEOUT;
	}

	public String getProcessName() {
		return processName;
	}

	/**
	 * The setter overwrites without comparing, so even an unchanged value sends a notification
	 * carrying the same old and new values.
	 */
	public void setProcessName(String newProcessName) {
		String oldProcessName = processName;
		processName = newProcessName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.EVENT_TIMEOUT__PROCESS_NAME, oldProcessName, processName));
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String newTaskName) {
		String oldTaskName = taskName;
		taskName = newTaskName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.EVENT_TIMEOUT__TASK_NAME, oldTaskName, taskName));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.EVENT_TIMEOUT__PROCESS_NAME:
				return getProcessName();
			case ExtensionsPackage.EVENT_TIMEOUT__TASK_NAME:
				return getTaskName();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.EVENT_TIMEOUT__PROCESS_NAME:
				setProcessName((String) newValue);
				return;
			case ExtensionsPackage.EVENT_TIMEOUT__TASK_NAME:
				setTaskName((String) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			// Unsetting writes the null default back through the setter, so listeners see it like
			// any other assignment.
			case ExtensionsPackage.EVENT_TIMEOUT__PROCESS_NAME:
				setProcessName(PROCESS_NAME_EDEFAULT);
				return;
			case ExtensionsPackage.EVENT_TIMEOUT__TASK_NAME:
				setTaskName(TASK_NAME_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.EVENT_TIMEOUT__PROCESS_NAME:
				// Because the default is null, processName is set exactly when it is non-null. The
				// same holds for taskName below.
				return PROCESS_NAME_EDEFAULT == null ? processName != null : !PROCESS_NAME_EDEFAULT.equals(processName);
			case ExtensionsPackage.EVENT_TIMEOUT__TASK_NAME:
				return TASK_NAME_EDEFAULT == null ? taskName != null : !TASK_NAME_EDEFAULT.equals(taskName);
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy())
			return super.toString();

		// For processName "p" and a null taskName, the suffix is " (processName: p, taskName:
		// null)".
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (processName: ");
		result.append(processName);
		result.append(", taskName: ");
		result.append(taskName);
		result.append(')');
		return result.toString();
	}
} //EventTimeoutImpl
