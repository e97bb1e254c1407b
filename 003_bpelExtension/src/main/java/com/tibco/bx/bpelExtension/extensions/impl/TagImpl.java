/*
 * Represents a tag as a WSDL extensibility element that carries a string name and two contained
 * expressions, a BPEL model Expression and a DesignExpression. Each contained reference uses two
 * steps. The public setter detaches the old child and attaches the new one through eInverseRemove
 * and eInverseAdd, then calls the matching basicSet method, which swaps the field and queues a SET
 * notification into one chain that is dispatched at the end. When a child leaves, eInverseRemove
 * calls basicSet with null, so the field and the child's container stay in step.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.DesignExpression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.Tag;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.wst.wsdl.internal.impl.ExtensibilityElementImpl;

public class TagImpl extends ExtensibilityElementImpl implements Tag {
	/**
	 * Null default, so a new tag has no name and eIsSet reports the name as unset until one is
	 * assigned.
	 */
	protected static final String TAG_NAME_EDEFAULT = null;

	protected String tagName = TAG_NAME_EDEFAULT;

	/**
	 * Contained child; setTagExpression keeps the child's container link in step with this field.
	 */
	protected org.eclipse.bpel.model.Expression tagExpression;

	protected DesignExpression tagDesignExpression;

	protected TagImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.TAG;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String newTagName) {
		String oldTagName = tagName;
		tagName = newTagName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.TAG__TAG_NAME, oldTagName, tagName));
	}

	public org.eclipse.bpel.model.Expression getTagExpression() {
		return tagExpression;
	}

	/**
	 * Low-level half of the setter: it stores the value without touching the child's container and
	 * appends a SET notification from old to new onto msgs, starting the chain when msgs is null;
	 * the caller must dispatch the returned chain.
	 */
	public NotificationChain basicSetTagExpression(org.eclipse.bpel.model.Expression newTagExpression, NotificationChain msgs) {
		org.eclipse.bpel.model.Expression oldTagExpression = tagExpression;
		tagExpression = newTagExpression;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.TAG__TAG_EXPRESSION, oldTagExpression, newTagExpression);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	public void setTagExpression(org.eclipse.bpel.model.Expression newTagExpression) {
		// Reassigning the same instance skips the container handoff and only sends a touch
		// notification whose old and new values are equal.
		if (newTagExpression != tagExpression) {
			NotificationChain msgs = null;
			// EOPPOSITE_FEATURE_BASE minus the feature ID tells the child it is held by this
			// containment feature with no declared opposite; the old child is released before the
			// new one is adopted, and both steps add to the same chain.
			if (tagExpression != null)
				msgs = ((InternalEObject) tagExpression).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.TAG__TAG_EXPRESSION, null, msgs);
			if (newTagExpression != null)
				msgs = ((InternalEObject) newTagExpression).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.TAG__TAG_EXPRESSION, null, msgs);
			msgs = basicSetTagExpression(newTagExpression, msgs);
			// Notifications from the release, the adoption and the field change are delivered
			// together, only after the field and both containers are updated.
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.TAG__TAG_EXPRESSION, newTagExpression, newTagExpression));
	}

	public DesignExpression getTagDesignExpression() {
		return tagDesignExpression;
	}

	public NotificationChain basicSetTagDesignExpression(DesignExpression newTagDesignExpression, NotificationChain msgs) {
		DesignExpression oldTagDesignExpression = tagDesignExpression;
		tagDesignExpression = newTagDesignExpression;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.TAG__TAG_DESIGN_EXPRESSION, oldTagDesignExpression, newTagDesignExpression);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	public void setTagDesignExpression(DesignExpression newTagDesignExpression) {
		// Same release, adopt, store and dispatch sequence as setTagExpression, applied to the
		// design expression field.
		if (newTagDesignExpression != tagDesignExpression) {
			NotificationChain msgs = null;
			if (tagDesignExpression != null)
				msgs = ((InternalEObject) tagDesignExpression).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.TAG__TAG_DESIGN_EXPRESSION, null, msgs);
			if (newTagDesignExpression != null)
				msgs = ((InternalEObject) newTagDesignExpression).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.TAG__TAG_DESIGN_EXPRESSION, null, msgs);
			msgs = basicSetTagDesignExpression(newTagDesignExpression, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.TAG__TAG_DESIGN_EXPRESSION, newTagDesignExpression, newTagDesignExpression));
	}

	/**
	 * Called from the child's side when it leaves this container; clearing through basicSet avoids
	 * a second inverse call back to the child.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.TAG__TAG_EXPRESSION:
				return basicSetTagExpression(null, msgs);
			case ExtensionsPackage.TAG__TAG_DESIGN_EXPRESSION:
				return basicSetTagDesignExpression(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.TAG__TAG_NAME:
				return getTagName();
			case ExtensionsPackage.TAG__TAG_EXPRESSION:
				return getTagExpression();
			case ExtensionsPackage.TAG__TAG_DESIGN_EXPRESSION:
				return getTagDesignExpression();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.TAG__TAG_NAME:
				setTagName((String) newValue);
				return;
			case ExtensionsPackage.TAG__TAG_EXPRESSION:
				setTagExpression((org.eclipse.bpel.model.Expression) newValue);
				return;
			case ExtensionsPackage.TAG__TAG_DESIGN_EXPRESSION:
				setTagDesignExpression((DesignExpression) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.TAG__TAG_NAME:
				setTagName(TAG_NAME_EDEFAULT);
				return;
			case ExtensionsPackage.TAG__TAG_EXPRESSION:
				// The cast selects the typed overload, and going through the setter also detaches
				// the contained child from this tag.
				setTagExpression((org.eclipse.bpel.model.Expression) null);
				return;
			case ExtensionsPackage.TAG__TAG_DESIGN_EXPRESSION:
				setTagDesignExpression((DesignExpression) null);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.TAG__TAG_NAME:
				// With a null default this reduces to tagName != null; the equals branch applies
				// only to a non-null default.
				return TAG_NAME_EDEFAULT == null ? tagName != null : !TAG_NAME_EDEFAULT.equals(tagName);
			case ExtensionsPackage.TAG__TAG_EXPRESSION:
				return tagExpression != null;
			case ExtensionsPackage.TAG__TAG_DESIGN_EXPRESSION:
				return tagDesignExpression != null;
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy())
			return super.toString();

		// Only the name attribute is appended; the two contained expressions are left out of the
		// text.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (tagName: ");
		result.append(tagName);
		result.append(')');
		return result.toString();
	}
} //TagImpl
