/*
 * Holds a namespace string and a prefix string in an EMF model object that sits inside a WSDL
 * element as an extensibility element. The typed setters store the new value and, when listeners
 * are attached, send a SET notification carrying the old and new values. The reflective eGet,
 * eSet, eUnset and eIsSet switches route the two feature IDs to those accessors and pass any other
 * ID to the superclass. As a result, typed and reflective access change the same fields and raise
 * the same notifications.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.NamespaceItem;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.wst.wsdl.internal.impl.ExtensibilityElementImpl;

public class NamespaceItemImpl extends ExtensibilityElementImpl implements NamespaceItem {
	/**
	 * Both attributes default to null, so unsetting returns them to null and eIsSet reports them
	 * as set only when they are non-null.
	 */
	protected static final String NAMESPACE_EDEFAULT = null;

	protected String namespace = NAMESPACE_EDEFAULT;

	protected static final String PREFIX_EDEFAULT = null;

	protected String prefix = PREFIX_EDEFAULT;

	protected NamespaceItemImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.NAMESPACE_ITEM;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String newNamespace) {
		String oldNamespace = namespace;
		namespace = newNamespace;
		// The field is assigned before this check, so the value is stored even when nothing is
		// listening; only the notification is skipped.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.NAMESPACE_ITEM__NAMESPACE, oldNamespace, namespace));
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String newPrefix) {
		String oldPrefix = prefix;
		prefix = newPrefix;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.NAMESPACE_ITEM__PREFIX, oldPrefix, prefix));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.NAMESPACE_ITEM__NAMESPACE:
				return getNamespace();
			case ExtensionsPackage.NAMESPACE_ITEM__PREFIX:
				return getPrefix();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.NAMESPACE_ITEM__NAMESPACE:
				// A value that is not a String throws ClassCastException here, before any state
				// changes.
				setNamespace((String) newValue);
				return;
			case ExtensionsPackage.NAMESPACE_ITEM__PREFIX:
				setPrefix((String) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.NAMESPACE_ITEM__NAMESPACE:
				setNamespace(NAMESPACE_EDEFAULT);
				return;
			case ExtensionsPackage.NAMESPACE_ITEM__PREFIX:
				setPrefix(PREFIX_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.NAMESPACE_ITEM__NAMESPACE:
				// With the null default this reduces to namespace != null.
				return NAMESPACE_EDEFAULT == null ? namespace != null : !NAMESPACE_EDEFAULT.equals(namespace);
			case ExtensionsPackage.NAMESPACE_ITEM__PREFIX:
				return PREFIX_EDEFAULT == null ? prefix != null : !PREFIX_EDEFAULT.equals(prefix);
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		// An unresolved proxy shows only the base description, without attribute values.
		if (eIsProxy())
			return super.toString();

		// For namespace ns and prefix p this yields the base text followed by " (namespace: ns,
		// prefix: p)"; null fields print as null.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (namespace: ");
		result.append(namespace);
		result.append(", prefix: ");
		result.append(prefix);
		result.append(')');
		return result.toString();
	}
} //NamespaceItemImpl
