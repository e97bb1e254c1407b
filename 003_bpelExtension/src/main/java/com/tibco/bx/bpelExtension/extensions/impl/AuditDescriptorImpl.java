/*
 * Keeps an ordered list of AuditAttribute children as an EMF containment feature on top of a WSDL
 * extensibility element. The list is created on first access by getAttributes. The reflective
 * eGet, eSet, eUnset and eIsSet methods handle only the attributes feature ID, going through that
 * getter, and pass every other ID to ExtensibilityElementImpl. Because the list is a containment
 * list, each attribute added here gets this object as its container.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.AuditAttribute;
import com.tibco.bx.bpelExtension.extensions.AuditDescriptor;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import java.util.Collection;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;
import org.eclipse.wst.wsdl.internal.impl.ExtensibilityElementImpl;

public class AuditDescriptorImpl extends ExtensibilityElementImpl implements AuditDescriptor {
	/**
	 * Null until getAttributes first runs; eIsSet reads the field directly, so asking whether the
	 * feature is set never creates the list.
	 */
	protected EList attributes;

	protected AuditDescriptorImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.AUDIT_DESCRIPTOR;
	}

	public EList getAttributes() {
		if (attributes == null) {
			attributes = new EObjectContainmentEList(AuditAttribute.class, this, ExtensionsPackage.AUDIT_DESCRIPTOR__ATTRIBUTES);
		}
		return attributes;
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.AUDIT_DESCRIPTOR__ATTRIBUTES:
				// Reached when a contained attribute is moved to another container; basicRemove
				// drops it from this list without calling back into the attribute a second time.
				return ((InternalEList) getAttributes()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.AUDIT_DESCRIPTOR__ATTRIBUTES:
				return getAttributes();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.AUDIT_DESCRIPTOR__ATTRIBUTES:
				// Replaces the whole content: because the list is cleared first, an eSet with a
				// collection of two attributes leaves exactly those two, not the old entries plus
				// two.
				getAttributes().clear();
				getAttributes().addAll((Collection) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.AUDIT_DESCRIPTOR__ATTRIBUTES:
				getAttributes().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.AUDIT_DESCRIPTOR__ATTRIBUTES:
				// An empty list counts as unset, so after eUnset clears the list this returns
				// false again.
				return attributes != null && !attributes.isEmpty();
		}
		return super.eIsSet(featureID);
	}
} //AuditDescriptorImpl
