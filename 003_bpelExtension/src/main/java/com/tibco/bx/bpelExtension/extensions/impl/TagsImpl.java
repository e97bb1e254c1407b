/*
 * Holds an ordered list of Tag children as a WSDL extensibility element and exposes it through
 * getTag and through the reflective feature methods. The list is created lazily on first access.
 * Every reflective path except eIsSet reaches it through getTag, so creation happens in one place.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.Tag;
import com.tibco.bx.bpelExtension.extensions.Tags;
import java.util.Collection;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;
import org.eclipse.wst.wsdl.internal.impl.ExtensibilityElementImpl;

public class TagsImpl extends ExtensibilityElementImpl implements Tags {
	protected EList tag;

	protected TagsImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.TAGS;
	}

	/**
	 * Containment list: adding a Tag makes this object its container, and any change is reported
	 * under TAGS__TAG.
	 */
	public EList getTag() {
		if (tag == null) {
			tag = new EObjectContainmentEList(Tag.class, this, ExtensionsPackage.TAGS__TAG);
		}
		return tag;
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.TAGS__TAG:
				// Removes the departing child without firing another inverse call back to it.
				return ((InternalEList) getTag()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.TAGS__TAG:
				return getTag();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.TAGS__TAG:
				// Replace semantics: the old contents are removed before the new collection is
				// added, so eSet with an empty collection behaves like eUnset.
				getTag().clear();
				getTag().addAll((Collection) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.TAGS__TAG:
				getTag().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.TAGS__TAG:
				// Reads the field directly so the check never allocates the list; a null list and
				// an empty list both count as unset.
				return tag != null && !tag.isEmpty();
		}
		return super.eIsSet(featureID);
	}
} //TagsImpl
