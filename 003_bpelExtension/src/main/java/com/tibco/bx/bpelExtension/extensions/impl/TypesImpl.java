/*
 * Collects references to XSD schemas and WSDL definitions as a WSDL extensibility element, keeping
 * each kind in its own lazily created list. These lists refer to their entries without containing
 * them. Adding or removing an entry does not change the entry's container, and this class needs no
 * eInverseRemove override. The reflective methods reach both lists through their getters, except
 * eIsSet, which reads the fields.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.Types;
import java.util.Collection;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.util.EObjectResolvingEList;
import org.eclipse.wst.wsdl.Definition;
import org.eclipse.wst.wsdl.internal.impl.ExtensibilityElementImpl;
import org.eclipse.xsd.XSDSchema;

public class TypesImpl extends ExtensibilityElementImpl implements Types {
	protected EList schemas;

	protected EList definitions;

	protected TypesImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.TYPES;
	}

	public EList getSchemas() {
		if (schemas == null) {
			// Resolving, non-containment list: entries stay where they are owned, and a proxy
			// entry is resolved to the real object when it is read.
			schemas = new EObjectResolvingEList(XSDSchema.class, this, ExtensionsPackage.TYPES__SCHEMAS);
		}
		return schemas;
	}

	public EList getDefinitions() {
		if (definitions == null) {
			definitions = new EObjectResolvingEList(Definition.class, this, ExtensionsPackage.TYPES__DEFINITIONS);
		}
		return definitions;
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.TYPES__SCHEMAS:
				return getSchemas();
			case ExtensionsPackage.TYPES__DEFINITIONS:
				return getDefinitions();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.TYPES__SCHEMAS:
				// Replace semantics: clear, then add the new collection, so an empty collection
				// leaves the list empty, as eUnset does.
				getSchemas().clear();
				getSchemas().addAll((Collection) newValue);
				return;
			case ExtensionsPackage.TYPES__DEFINITIONS:
				getDefinitions().clear();
				getDefinitions().addAll((Collection) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.TYPES__SCHEMAS:
				getSchemas().clear();
				return;
			case ExtensionsPackage.TYPES__DEFINITIONS:
				getDefinitions().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.TYPES__SCHEMAS:
				// Fields are read directly so the check does not create the lists; a null list and
				// an empty list both count as unset.
				return schemas != null && !schemas.isEmpty();
			case ExtensionsPackage.TYPES__DEFINITIONS:
				return definitions != null && !definitions.isEmpty();
		}
		return super.eIsSet(featureID);
	}
} //TypesImpl
