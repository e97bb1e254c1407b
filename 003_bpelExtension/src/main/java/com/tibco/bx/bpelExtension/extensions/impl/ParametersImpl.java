/*
 * Models a WSDL extensibility element whose only feature of its own is a list of references to
 * ParameterDescription objects. The list is created on first access and resolves proxies when
 * read. The reflective methods route the PARAMETERS feature to that list and pass every other
 * feature ID to the superclass.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.ParameterDescription;
import com.tibco.bx.bpelExtension.extensions.Parameters;

import java.util.Collection;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.util.EObjectResolvingEList;
import org.eclipse.wst.wsdl.internal.impl.ExtensibilityElementImpl;

/**
 * An implementation of the model object '<em><b>Parameters</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link com.tibco.bx.bpelExtension.extensions.impl.ParametersImpl#getParameters <em>Parameters</em>}</li>
 * </ul>
 * </p>
 *
 */
public class ParametersImpl extends ExtensibilityElementImpl implements Parameters {
	/**
	 * The cached value of the '{@link #getParameters() <em>Parameters</em>}' reference list.
	 * @see #getParameters()
	 */
	protected EList parameters;

	protected ParametersImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.PARAMETERS;
	}

	/**
	 * Creates the list on first call and returns the same live instance afterwards, so callers
	 * change the model by editing it directly. The list accepts only ParameterDescription objects,
	 * resolves proxies when elements are read, and reports changes under PARAMETERS__PARAMETERS.
	 */
	public EList getParameters() {
		if (parameters == null) {
			parameters = new EObjectResolvingEList(ParameterDescription.class, this, ExtensionsPackage.PARAMETERS__PARAMETERS);
		}
		return parameters;
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.PARAMETERS__PARAMETERS:
				return getParameters();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.PARAMETERS__PARAMETERS:
				// Replacement is a clear followed by addAll, so listeners see a removal and then
				// additions rather than one SET, and newValue must be a Collection.
				getParameters().clear();
				getParameters().addAll((Collection)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.PARAMETERS__PARAMETERS:
				getParameters().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.PARAMETERS__PARAMETERS:
				// Checks the field rather than calling getParameters, so asking whether the
				// feature is set never creates the list; both a missing list and an empty one
				// count as unset.
				return parameters != null && !parameters.isEmpty();
		}
		return super.eIsSet(featureID);
	}

} //ParametersImpl
