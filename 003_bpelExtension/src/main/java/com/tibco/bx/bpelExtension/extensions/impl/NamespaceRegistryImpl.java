/*
 * Model object for a registry that owns a list of namespace items and a boolean enabled flag,
 * placed in a WSDL document as an extensibility element. The item list is created lazily on first
 * access as a containment list. Items added to it get this registry as their container and are
 * detached from any previous one. When an item is moved elsewhere, EMF calls eInverseRemove, which
 * takes it out of the list without calling back into the item. Reflective calls map the two
 * feature IDs onto the typed accessors and forward every other ID to the superclass.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.NamespaceItem;
import com.tibco.bx.bpelExtension.extensions.NamespaceRegistry;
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

public class NamespaceRegistryImpl extends ExtensibilityElementImpl implements NamespaceRegistry {
	protected static final boolean ENABLED_EDEFAULT = false;

	protected boolean enabled = ENABLED_EDEFAULT;

	/**
	 * Stays null until getNamespaceItems is first called; eIsSet checks for null so that querying
	 * the state does not allocate the list.
	 */
	protected EList namespaceItems;

	protected NamespaceRegistryImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.NAMESPACE_REGISTRY;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean newEnabled) {
		boolean oldEnabled = enabled;
		enabled = newEnabled;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.NAMESPACE_REGISTRY__ENABLED, oldEnabled, enabled));
	}

	public EList getNamespaceItems() {
		if (namespaceItems == null) {
			namespaceItems = new EObjectContainmentEList(NamespaceItem.class, this, ExtensionsPackage.NAMESPACE_REGISTRY__NAMESPACE_ITEMS);
		}
		return namespaceItems;
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.NAMESPACE_REGISTRY__NAMESPACE_ITEMS:
				// basicRemove drops the item without calling back into it, because the caller is
				// already handling the item's side of the move.
				return ((InternalEList) getNamespaceItems()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.NAMESPACE_REGISTRY__ENABLED:
				// The primitive is boxed so the reflective API can return it as an Object.
				return isEnabled() ? Boolean.TRUE : Boolean.FALSE;
			case ExtensionsPackage.NAMESPACE_REGISTRY__NAMESPACE_ITEMS:
				return getNamespaceItems();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.NAMESPACE_REGISTRY__ENABLED:
				// Expects a Boolean; a null value fails with NullPointerException when unboxed.
				setEnabled(((Boolean) newValue).booleanValue());
				return;
			case ExtensionsPackage.NAMESPACE_REGISTRY__NAMESPACE_ITEMS:
				// Replace semantics: the list is emptied first, so afterwards it holds exactly the
				// items of newValue in their order. The addAll call moves each of those items
				// under this registry.
				getNamespaceItems().clear();
				getNamespaceItems().addAll((Collection) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.NAMESPACE_REGISTRY__ENABLED:
				setEnabled(ENABLED_EDEFAULT);
				return;
			case ExtensionsPackage.NAMESPACE_REGISTRY__NAMESPACE_ITEMS:
				getNamespaceItems().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.NAMESPACE_REGISTRY__ENABLED:
				return enabled != ENABLED_EDEFAULT;
			case ExtensionsPackage.NAMESPACE_REGISTRY__NAMESPACE_ITEMS:
				// An empty list counts as unset, the same as a list that was never created.
				return namespaceItems != null && !namespaceItems.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy())
			return super.toString();

		// Only the enabled flag is printed; the item list is left out.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (enabled: ");
		result.append(enabled);
		result.append(')');
		return result.toString();
	}
} //NamespaceRegistryImpl
