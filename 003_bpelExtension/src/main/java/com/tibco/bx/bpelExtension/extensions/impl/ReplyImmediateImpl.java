/*
 * Models an extensibility element that owns a list of Copy elements and a single Variable, both
 * held by containment, so this element becomes their container. The Copy list is created on first
 * access. setVariable changes the Variable by detaching the old child, attaching the new one and
 * batching the resulting notifications. eInverseRemove lets a child that is moved elsewhere clear
 * its slot here. The reflective methods route these two feature IDs to the typed accessors and
 * pass other IDs to ExtensibilityElementImpl.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.ReplyImmediate;
import java.util.Collection;
import org.eclipse.bpel.model.Copy;
import org.eclipse.bpel.model.Variable;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;
import org.eclipse.wst.wsdl.internal.impl.ExtensibilityElementImpl;

public class ReplyImmediateImpl extends ExtensibilityElementImpl implements ReplyImmediate {
	/**
	 * Created lazily by getCopy and null until first read. eIsSet reads the field directly so it
	 * does not force the allocation.
	 */
	protected EList copy;

	protected Variable variable;

	protected ReplyImmediateImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.REPLY_IMMEDIATE;
	}

	/**
	 * Containment list typed to Copy: adding an element makes this object its container.
	 */
	public EList getCopy() {
		if (copy == null) {
			copy = new EObjectContainmentEList(Copy.class, this, ExtensionsPackage.REPLY_IMMEDIATE__COPY);
		}
		return copy;
	}

	public Variable getVariable() {
		return variable;
	}

	/**
	 * Assigns the field without touching the child's container link. It adds a SET notification to
	 * msgs, or starts a new chain when msgs is null, instead of sending it; the caller dispatches
	 * the chain.
	 */
	public NotificationChain basicSetVariable(Variable newVariable, NotificationChain msgs) {
		Variable oldVariable = variable;
		variable = newVariable;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.REPLY_IMMEDIATE__VARIABLE, oldVariable, newVariable);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * When the value changes, the old child is released and the new one attached before the field
	 * is assigned. Attaching also takes the new child from any former container. All notifications
	 * then go out together in one dispatch. Assigning the same object again only sends a SET with
	 * identical old and new values.
	 */
	public void setVariable(Variable newVariable) {
		if (newVariable != variable) {
			NotificationChain msgs = null;
			if (variable != null)
				msgs = ((InternalEObject) variable).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.REPLY_IMMEDIATE__VARIABLE, null, msgs);
			if (newVariable != null)
				msgs = ((InternalEObject) newVariable).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.REPLY_IMMEDIATE__VARIABLE, null, msgs);
			msgs = basicSetVariable(newVariable, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.REPLY_IMMEDIATE__VARIABLE, newVariable, newVariable));
	}

	/**
	 * Called from the child side when a contained object leaves. A Copy is removed from the list.
	 * The Variable is cleared with basicSetVariable, so no inverse call goes back to the child.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.REPLY_IMMEDIATE__COPY:
				return ((InternalEList) getCopy()).basicRemove(otherEnd, msgs);
			case ExtensionsPackage.REPLY_IMMEDIATE__VARIABLE:
				return basicSetVariable(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.REPLY_IMMEDIATE__COPY:
				return getCopy();
			case ExtensionsPackage.REPLY_IMMEDIATE__VARIABLE:
				return getVariable();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.REPLY_IMMEDIATE__COPY:
				// Replaces the whole list. Clearing first releases the old Copy elements, then the
				// given collection is added in order.
				getCopy().clear();
				getCopy().addAll((Collection) newValue);
				return;
			case ExtensionsPackage.REPLY_IMMEDIATE__VARIABLE:
				setVariable((Variable) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.REPLY_IMMEDIATE__COPY:
				getCopy().clear();
				return;
			case ExtensionsPackage.REPLY_IMMEDIATE__VARIABLE:
				setVariable((Variable) null);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.REPLY_IMMEDIATE__COPY:
				// An empty list and a list that was never created both count as unset.
				return copy != null && !copy.isEmpty();
			case ExtensionsPackage.REPLY_IMMEDIATE__VARIABLE:
				return variable != null;
		}
		return super.eIsSet(featureID);
	}
} //ReplyImmediateImpl
