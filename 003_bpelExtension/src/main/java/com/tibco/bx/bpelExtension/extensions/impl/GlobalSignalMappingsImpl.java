/*
 * Holds three containment features of an EMF model element: a single Variables child and two lists
 * of Copy children, one for correlation copies and one for variable copies. The typed accessors do
 * the work. The reflective eGet, eSet, eUnset and eIsSet methods switch on the ExtensionsPackage
 * feature id, route to those accessors, and pass any other id to the superclass.
 * setSignalVariables detaches the old child and attaches the new one. It then calls
 * basicSetSignalVariables, collecting the change notices in one chain that is dispatched once at
 * the end.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.GlobalSignalMappings;
import java.util.Collection;
import org.eclipse.bpel.model.Copy;
import org.eclipse.bpel.model.Variables;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;
import org.eclipse.wst.wsdl.internal.impl.ExtensibilityElementImpl;

public class GlobalSignalMappingsImpl extends ExtensibilityElementImpl implements GlobalSignalMappings {
	/**
	 * Contained child: while it is set, this object is its container, and replacing it goes
	 * through setSignalVariables so that the container link on both children stays consistent.
	 */
	protected Variables signalVariables;

	/**
	 * Stays null until getCorrelationCopy is first called, so an object that never touches the
	 * list carries no list and reports the feature as unset.
	 */
	protected EList correlationCopy;

	protected EList variableCopy;

	protected GlobalSignalMappingsImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.GLOBAL_SIGNAL_MAPPINGS;
	}

	public Variables getSignalVariables() {
		return signalVariables;
	}

	/**
	 * Swaps the field without telling the child anything, so it is only correct when the caller
	 * has already done the inverse bookkeeping. The notice starts a new chain when msgs is null or
	 * is appended to the given one. The caller must dispatch the returned chain.
	 */
	public NotificationChain basicSetSignalVariables(Variables newSignalVariables, NotificationChain msgs) {
		Variables oldSignalVariables = signalVariables;
		signalVariables = newSignalVariables;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.GLOBAL_SIGNAL_MAPPINGS__SIGNAL_VARIABLES, oldSignalVariables, newSignalVariables);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * A different value costs up to three steps, with notices merged into one chain: detach the
	 * old child, attach the new one, then store the field.
	 */
	public void setSignalVariables(Variables newSignalVariables) {
		if (newSignalVariables != signalVariables) {
			NotificationChain msgs = null;
			// The negative id EOPPOSITE_FEATURE_BASE minus the feature id tells the child that
			// this link is a containment seen from the container side.
			if (signalVariables != null)
				msgs = ((InternalEObject) signalVariables).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.GLOBAL_SIGNAL_MAPPINGS__SIGNAL_VARIABLES, null, msgs);
			// Registers this object as the new child's container. In EMF this also pulls the child
			// out of whatever container held it before.
			if (newSignalVariables != null)
				msgs = ((InternalEObject) newSignalVariables).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.GLOBAL_SIGNAL_MAPPINGS__SIGNAL_VARIABLES, null, msgs);
			msgs = basicSetSignalVariables(newSignalVariables, msgs);
			// Passing the value already held fires a SET notice whose old and new values are the
			// same object, so listeners still see the call when any are attached.
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.GLOBAL_SIGNAL_MAPPINGS__SIGNAL_VARIABLES, newSignalVariables, newSignalVariables));
	}

	/**
	 * Creates the containment list on first use. Adding a Copy to it makes this object that Copy's
	 * container.
	 */
	public EList getCorrelationCopy() {
		if (correlationCopy == null) {
			correlationCopy = new EObjectContainmentEList(Copy.class, this, ExtensionsPackage.GLOBAL_SIGNAL_MAPPINGS__CORRELATION_COPY);
		}
		return correlationCopy;
	}

	public EList getVariableCopy() {
		if (variableCopy == null) {
			variableCopy = new EObjectContainmentEList(Copy.class, this, ExtensionsPackage.GLOBAL_SIGNAL_MAPPINGS__VARIABLE_COPY);
		}
		return variableCopy;
	}

	/**
	 * EMF calls this when a child leaves this container, for example when it is moved elsewhere.
	 * The single reference is cleared with basicSet rather than the public setter, because the
	 * setter would call back into the departing child.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.GLOBAL_SIGNAL_MAPPINGS__SIGNAL_VARIABLES:
				return basicSetSignalVariables(null, msgs);
			case ExtensionsPackage.GLOBAL_SIGNAL_MAPPINGS__CORRELATION_COPY:
				return ((InternalEList) getCorrelationCopy()).basicRemove(otherEnd, msgs);
			case ExtensionsPackage.GLOBAL_SIGNAL_MAPPINGS__VARIABLE_COPY:
				return ((InternalEList) getVariableCopy()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.GLOBAL_SIGNAL_MAPPINGS__SIGNAL_VARIABLES:
				return getSignalVariables();
			case ExtensionsPackage.GLOBAL_SIGNAL_MAPPINGS__CORRELATION_COPY:
				return getCorrelationCopy();
			case ExtensionsPackage.GLOBAL_SIGNAL_MAPPINGS__VARIABLE_COPY:
				return getVariableCopy();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * The list features are replaced in place: the current list is cleared, then every element of
	 * newValue is added. newValue must be a Collection, or the cast throws ClassCastException.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.GLOBAL_SIGNAL_MAPPINGS__SIGNAL_VARIABLES:
				setSignalVariables((Variables) newValue);
				return;
			case ExtensionsPackage.GLOBAL_SIGNAL_MAPPINGS__CORRELATION_COPY:
				getCorrelationCopy().clear();
				getCorrelationCopy().addAll((Collection) newValue);
				return;
			case ExtensionsPackage.GLOBAL_SIGNAL_MAPPINGS__VARIABLE_COPY:
				getVariableCopy().clear();
				getVariableCopy().addAll((Collection) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.GLOBAL_SIGNAL_MAPPINGS__SIGNAL_VARIABLES:
				setSignalVariables((Variables) null);
				return;
			case ExtensionsPackage.GLOBAL_SIGNAL_MAPPINGS__CORRELATION_COPY:
				getCorrelationCopy().clear();
				return;
			case ExtensionsPackage.GLOBAL_SIGNAL_MAPPINGS__VARIABLE_COPY:
				getVariableCopy().clear();
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * A list counts as set only when it exists and holds at least one element, so an empty but
	 * created list reports false.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.GLOBAL_SIGNAL_MAPPINGS__SIGNAL_VARIABLES:
				return signalVariables != null;
			case ExtensionsPackage.GLOBAL_SIGNAL_MAPPINGS__CORRELATION_COPY:
				return correlationCopy != null && !correlationCopy.isEmpty();
			case ExtensionsPackage.GLOBAL_SIGNAL_MAPPINGS__VARIABLE_COPY:
				return variableCopy != null && !variableCopy.isEmpty();
		}
		return super.eIsSet(featureID);
	}
} //GlobalSignalMappingsImpl
