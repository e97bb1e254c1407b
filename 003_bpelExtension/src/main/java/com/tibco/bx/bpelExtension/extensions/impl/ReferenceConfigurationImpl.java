/*
 * Holds a reference setting: a name, a sourceReferenceName and one contained ReferenceWire value.
 * The two strings use plain notifying setters. setValue follows EMF's single-containment steps: it
 * detaches the old wire, attaches the new one, stores it via basicSetValue and dispatches the
 * collected notifications in one chain. eInverseRemove is the path EMF takes when the wire moves
 * to another container. Reflective access by feature ID mirrors the typed accessors and defers
 * other IDs to EObjectImpl.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.ReferenceConfiguration;
import com.tibco.bx.bpelExtension.extensions.ReferenceWire;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class ReferenceConfigurationImpl extends EObjectImpl implements ReferenceConfiguration {
	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	/**
	 * The object held here has this configuration as its container, so changing it through
	 * setValue keeps that container link in step with the field.
	 */
	protected ReferenceWire value;

	protected static final String SOURCE_REFERENCE_NAME_EDEFAULT = null;

	protected String sourceReferenceName = SOURCE_REFERENCE_NAME_EDEFAULT;

	protected ReferenceConfigurationImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.REFERENCE_CONFIGURATION;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.REFERENCE_CONFIGURATION__NAME, oldName, name));
	}

	public ReferenceWire getValue() {
		return value;
	}

	/**
	 * Assigns without touching the wire's container link, which the caller handles. The SET event
	 * is added to msgs, or becomes the chain when msgs is null. It is not dispatched here, so the
	 * caller must dispatch the returned chain.
	 */
	public NotificationChain basicSetValue(ReferenceWire newValue, NotificationChain msgs) {
		ReferenceWire oldValue = value;
		value = newValue;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.REFERENCE_CONFIGURATION__VALUE, oldValue, newValue);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	public void setValue(ReferenceWire newValue) {
		// A different object is detached, attached, stored and dispatched; the same object, null
		// to null included, only sends a touch event whose old and new values are equal.
		if (newValue != value) {
			NotificationChain msgs = null;
			if (value != null)
				msgs = ((InternalEObject) value).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.REFERENCE_CONFIGURATION__VALUE, null, msgs);
			if (newValue != null)
				msgs = ((InternalEObject) newValue).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.REFERENCE_CONFIGURATION__VALUE, null, msgs);
			msgs = basicSetValue(newValue, msgs);
			// msgs stays null when no step produced an event, so dispatch runs only if something
			// was collected.
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.REFERENCE_CONFIGURATION__VALUE, newValue, newValue));
	}

	public String getSourceReferenceName() {
		return sourceReferenceName;
	}

	public void setSourceReferenceName(String newSourceReferenceName) {
		String oldSourceReferenceName = sourceReferenceName;
		sourceReferenceName = newSourceReferenceName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.REFERENCE_CONFIGURATION__SOURCE_REFERENCE_NAME, oldSourceReferenceName, sourceReferenceName));
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.REFERENCE_CONFIGURATION__VALUE:
				// Clearing through basicSetValue leaves the field null without calling back into
				// the wire, which is already being moved.
				return basicSetValue(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.REFERENCE_CONFIGURATION__NAME:
				return getName();
			case ExtensionsPackage.REFERENCE_CONFIGURATION__VALUE:
				return getValue();
			case ExtensionsPackage.REFERENCE_CONFIGURATION__SOURCE_REFERENCE_NAME:
				return getSourceReferenceName();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.REFERENCE_CONFIGURATION__NAME:
				setName((String) newValue);
				return;
			case ExtensionsPackage.REFERENCE_CONFIGURATION__VALUE:
				setValue((ReferenceWire) newValue);
				return;
			case ExtensionsPackage.REFERENCE_CONFIGURATION__SOURCE_REFERENCE_NAME:
				setSourceReferenceName((String) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.REFERENCE_CONFIGURATION__NAME:
				setName(NAME_EDEFAULT);
				return;
			case ExtensionsPackage.REFERENCE_CONFIGURATION__VALUE:
				// Going through setValue detaches the wire from this container instead of only
				// dropping it from the field.
				setValue((ReferenceWire) null);
				return;
			case ExtensionsPackage.REFERENCE_CONFIGURATION__SOURCE_REFERENCE_NAME:
				setSourceReferenceName(SOURCE_REFERENCE_NAME_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.REFERENCE_CONFIGURATION__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case ExtensionsPackage.REFERENCE_CONFIGURATION__VALUE:
				return value != null;
			case ExtensionsPackage.REFERENCE_CONFIGURATION__SOURCE_REFERENCE_NAME:
				return SOURCE_REFERENCE_NAME_EDEFAULT == null ? sourceReferenceName != null : !SOURCE_REFERENCE_NAME_EDEFAULT.equals(sourceReferenceName);
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy())
			return super.toString();

		// Only name and sourceReferenceName are printed, e.g. " (name: r, sourceReferenceName:
		// null)"; the wire is not printed.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", sourceReferenceName: ");
		result.append(sourceReferenceName);
		result.append(')');
		return result.toString();
	}
} //ReferenceConfigurationImpl
