/*
 * Acts as a WSDL extensibility element that owns an ordered list of ProcessTemplateConfiguration
 * children. The list is reachable through getProcessConfigurations and through EMF's reflective
 * eGet, eSet, eUnset and eIsSet by ExtensionsPackage feature ID, while other IDs go to
 * ExtensibilityElementImpl. No attributes of its own are kept, so toString is inherited.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.ProcessTemplateConfiguration;
import com.tibco.bx.bpelExtension.extensions.ProcessTemplateConfigurations;
import java.util.Collection;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;
import org.eclipse.wst.wsdl.internal.impl.ExtensibilityElementImpl;

public class ProcessTemplateConfigurationsImpl extends ExtensibilityElementImpl implements ProcessTemplateConfigurations {
	/**
	 * Null until first requested; eIsSet reads it directly so checking for content never allocates
	 * it.
	 */
	protected EList processConfigurations;

	protected ProcessTemplateConfigurationsImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.PROCESS_TEMPLATE_CONFIGURATIONS;
	}

	public EList getProcessConfigurations() {
		if (processConfigurations == null) {
			// A containment list that accepts only ProcessTemplateConfiguration instances; an
			// added configuration gets this object as its container and leaves any previous one.
			processConfigurations = new EObjectContainmentEList(ProcessTemplateConfiguration.class, this, ExtensionsPackage.PROCESS_TEMPLATE_CONFIGURATIONS__PROCESS_CONFIGURATIONS);
		}
		return processConfigurations;
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.PROCESS_TEMPLATE_CONFIGURATIONS__PROCESS_CONFIGURATIONS:
				// Runs when a child is moved to another container, removing it from this list
				// without notifying the child back.
				return ((InternalEList) getProcessConfigurations()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.PROCESS_TEMPLATE_CONFIGURATIONS__PROCESS_CONFIGURATIONS:
				return getProcessConfigurations();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.PROCESS_TEMPLATE_CONFIGURATIONS__PROCESS_CONFIGURATIONS:
				// The list is cleared and refilled, so the given collection becomes the whole
				// content; a non-Collection value fails at the cast.
				getProcessConfigurations().clear();
				getProcessConfigurations().addAll((Collection) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.PROCESS_TEMPLATE_CONFIGURATIONS__PROCESS_CONFIGURATIONS:
				getProcessConfigurations().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.PROCESS_TEMPLATE_CONFIGURATIONS__PROCESS_CONFIGURATIONS:
				return processConfigurations != null && !processConfigurations.isEmpty();
		}
		return super.eIsSet(featureID);
	}
} //ProcessTemplateConfigurationsImpl
