/*
 * Describes one template configuration: a name, a processName, and two owned lists, one of
 * PropertyConfiguration and one of ReferenceConfiguration children. Each string setter stores the
 * value and notifies listening adapters with the old and new value. Both lists are created on
 * first access and act as container of what they hold. The reflective eGet, eSet, eUnset and
 * eIsSet switches route ExtensionsPackage feature IDs to these accessors and defer other IDs to
 * EObjectImpl. eInverseRemove keeps each list in step when a child is moved to another container.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.ProcessTemplateConfiguration;
import com.tibco.bx.bpelExtension.extensions.PropertyConfiguration;
import com.tibco.bx.bpelExtension.extensions.ReferenceConfiguration;
import java.util.Collection;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class ProcessTemplateConfigurationImpl extends EObjectImpl implements ProcessTemplateConfiguration {
	/**
	 * Both string attributes default to null, so eIsSet treats any non-null value, even an empty
	 * string, as set, and eUnset puts null back.
	 */
	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	protected static final String PROCESS_NAME_EDEFAULT = null;

	protected String processName = PROCESS_NAME_EDEFAULT;

	/**
	 * Both lists stay null until their getter runs; eIsSet checks the fields directly so a query
	 * never creates them.
	 */
	protected EList propertyConfigurations;

	protected EList referenceConfigurations;

	protected ProcessTemplateConfigurationImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.PROCESS_TEMPLATE_CONFIGURATION;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		// The notification is built only when an adapter is attached and delivery is on; oldName
		// is read before the assignment so the event carries both values.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROCESS_TEMPLATE_CONFIGURATION__NAME, oldName, name));
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String newProcessName) {
		String oldProcessName = processName;
		processName = newProcessName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROCESS_TEMPLATE_CONFIGURATION__PROCESS_NAME, oldProcessName, processName));
	}

	public EList getPropertyConfigurations() {
		if (propertyConfigurations == null) {
			// Only PropertyConfiguration objects are accepted; adding one makes this object its
			// container and removes it from any earlier container.
			propertyConfigurations = new EObjectContainmentEList(PropertyConfiguration.class, this, ExtensionsPackage.PROCESS_TEMPLATE_CONFIGURATION__PROPERTY_CONFIGURATIONS);
		}
		return propertyConfigurations;
	}

	public EList getReferenceConfigurations() {
		if (referenceConfigurations == null) {
			// Same containment rules as the property list, applied to ReferenceConfiguration
			// objects.
			referenceConfigurations = new EObjectContainmentEList(ReferenceConfiguration.class, this, ExtensionsPackage.PROCESS_TEMPLATE_CONFIGURATION__REFERENCE_CONFIGURATIONS);
		}
		return referenceConfigurations;
	}

	/**
	 * Reached when a contained child is taken by another container; the feature ID picks which
	 * list loses it, and basicRemove takes it out without calling back into the child.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.PROCESS_TEMPLATE_CONFIGURATION__PROPERTY_CONFIGURATIONS:
				return ((InternalEList) getPropertyConfigurations()).basicRemove(otherEnd, msgs);
			case ExtensionsPackage.PROCESS_TEMPLATE_CONFIGURATION__REFERENCE_CONFIGURATIONS:
				return ((InternalEList) getReferenceConfigurations()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.PROCESS_TEMPLATE_CONFIGURATION__NAME:
				return getName();
			case ExtensionsPackage.PROCESS_TEMPLATE_CONFIGURATION__PROCESS_NAME:
				return getProcessName();
			case ExtensionsPackage.PROCESS_TEMPLATE_CONFIGURATION__PROPERTY_CONFIGURATIONS:
				return getPropertyConfigurations();
			case ExtensionsPackage.PROCESS_TEMPLATE_CONFIGURATION__REFERENCE_CONFIGURATIONS:
				return getReferenceConfigurations();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.PROCESS_TEMPLATE_CONFIGURATION__NAME:
				setName((String) newValue);
				return;
			case ExtensionsPackage.PROCESS_TEMPLATE_CONFIGURATION__PROCESS_NAME:
				setProcessName((String) newValue);
				return;
			case ExtensionsPackage.PROCESS_TEMPLATE_CONFIGURATION__PROPERTY_CONFIGURATIONS:
				// Clearing before addAll makes the supplied collection the full new content; e.g.
				// passing a two-element collection leaves exactly those two children, in that
				// collection's order.
				getPropertyConfigurations().clear();
				getPropertyConfigurations().addAll((Collection) newValue);
				return;
			case ExtensionsPackage.PROCESS_TEMPLATE_CONFIGURATION__REFERENCE_CONFIGURATIONS:
				getReferenceConfigurations().clear();
				getReferenceConfigurations().addAll((Collection) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.PROCESS_TEMPLATE_CONFIGURATION__NAME:
				setName(NAME_EDEFAULT);
				return;
			case ExtensionsPackage.PROCESS_TEMPLATE_CONFIGURATION__PROCESS_NAME:
				setProcessName(PROCESS_NAME_EDEFAULT);
				return;
			case ExtensionsPackage.PROCESS_TEMPLATE_CONFIGURATION__PROPERTY_CONFIGURATIONS:
				// Unsetting leaves an empty list rather than null, and eIsSet then answers false.
				getPropertyConfigurations().clear();
				return;
			case ExtensionsPackage.PROCESS_TEMPLATE_CONFIGURATION__REFERENCE_CONFIGURATIONS:
				getReferenceConfigurations().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.PROCESS_TEMPLATE_CONFIGURATION__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case ExtensionsPackage.PROCESS_TEMPLATE_CONFIGURATION__PROCESS_NAME:
				return PROCESS_NAME_EDEFAULT == null ? processName != null : !PROCESS_NAME_EDEFAULT.equals(processName);
			case ExtensionsPackage.PROCESS_TEMPLATE_CONFIGURATION__PROPERTY_CONFIGURATIONS:
				return propertyConfigurations != null && !propertyConfigurations.isEmpty();
			case ExtensionsPackage.PROCESS_TEMPLATE_CONFIGURATION__REFERENCE_CONFIGURATIONS:
				return referenceConfigurations != null && !referenceConfigurations.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * A proxy prints only the superclass form; otherwise only name and processName are appended,
	 * e.g. " (name: t1, processName: null)", and neither list is printed.
	 */
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", processName: ");
		result.append(processName);
		result.append(')');
		return result.toString();
	}
} //ProcessTemplateConfigurationImpl
