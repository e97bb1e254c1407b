/*
 * Holds two single containment children of an EMF model element: a query expression from the BPEL
 * model and a companion DesignExpression. Each child has a getter, a basicSet method that only
 * swaps the field and queues a notice, and a public setter. The setter calls eInverseRemove on the
 * old child and eInverseAdd on the new child before delegating to basicSet, then dispatches the
 * gathered notices once. The reflective eGet, eSet, eUnset and eIsSet methods map
 * ExtensionsPackage feature ids onto those members and pass any other id to the superclass.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.DesignExpression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.Initiate;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.wst.wsdl.internal.impl.ExtensibilityElementImpl;

public class InitiateImpl extends ExtensibilityElementImpl implements Initiate {
	/**
	 * Fully qualified because the extensions package also has a type named Expression. This field
	 * holds the BPEL model one.
	 */
	protected org.eclipse.bpel.model.Expression query;

	/**
	 * Independent of query: setting one never changes the other.
	 */
	protected DesignExpression queryDesign;

	protected InitiateImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.INITIATE;
	}

	public org.eclipse.bpel.model.Expression getQuery() {
		return query;
	}

	/**
	 * Performs no inverse call on either child, so it is meant for setQuery and eInverseRemove,
	 * which handle the container link themselves. Returns the chain, possibly newly created, which
	 * the caller must dispatch.
	 */
	public NotificationChain basicSetQuery(org.eclipse.bpel.model.Expression newQuery, NotificationChain msgs) {
		org.eclipse.bpel.model.Expression oldQuery = query;
		query = newQuery;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.INITIATE__QUERY, oldQuery, newQuery);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * The identity check (!=) means that an equal but distinct Expression object is still treated
	 * as a replacement, which detaches the held one.
	 */
	public void setQuery(org.eclipse.bpel.model.Expression newQuery) {
		if (newQuery != query) {
			NotificationChain msgs = null;
			if (query != null)
				msgs = ((InternalEObject) query).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.INITIATE__QUERY, null, msgs);
			if (newQuery != null)
				msgs = ((InternalEObject) newQuery).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.INITIATE__QUERY, null, msgs);
			// Runs after both inverse calls so that the field changes only once the old and new
			// children have been told.
			msgs = basicSetQuery(newQuery, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.INITIATE__QUERY, newQuery, newQuery));
	}

	public DesignExpression getQueryDesign() {
		return queryDesign;
	}

	public NotificationChain basicSetQueryDesign(DesignExpression newQueryDesign, NotificationChain msgs) {
		DesignExpression oldQueryDesign = queryDesign;
		queryDesign = newQueryDesign;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.INITIATE__QUERY_DESIGN, oldQueryDesign, newQueryDesign);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Same sequence as setQuery: detach old, attach new, store, then dispatch once. Passing the
	 * held value only emits a SET notice whose old and new values are the same object.
	 */
	public void setQueryDesign(DesignExpression newQueryDesign) {
		if (newQueryDesign != queryDesign) {
			NotificationChain msgs = null;
			if (queryDesign != null)
				msgs = ((InternalEObject) queryDesign).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.INITIATE__QUERY_DESIGN, null, msgs);
			if (newQueryDesign != null)
				msgs = ((InternalEObject) newQueryDesign).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.INITIATE__QUERY_DESIGN, null, msgs);
			msgs = basicSetQueryDesign(newQueryDesign, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.INITIATE__QUERY_DESIGN, newQueryDesign, newQueryDesign));
	}

	/**
	 * Reached when a contained child is removed from this object from the child's side. The
	 * matching field is set to null through basicSet, so the child is not contacted again.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.INITIATE__QUERY:
				return basicSetQuery(null, msgs);
			case ExtensionsPackage.INITIATE__QUERY_DESIGN:
				return basicSetQueryDesign(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.INITIATE__QUERY:
				return getQuery();
			case ExtensionsPackage.INITIATE__QUERY_DESIGN:
				return getQueryDesign();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.INITIATE__QUERY:
				setQuery((org.eclipse.bpel.model.Expression) newValue);
				return;
			case ExtensionsPackage.INITIATE__QUERY_DESIGN:
				setQueryDesign((DesignExpression) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Unsetting goes through the public setter with null, so the old child is detached and
	 * listeners are notified like any other change.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.INITIATE__QUERY:
				setQuery((org.eclipse.bpel.model.Expression) null);
				return;
			case ExtensionsPackage.INITIATE__QUERY_DESIGN:
				setQueryDesign((DesignExpression) null);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * A reference counts as set exactly when it is non-null. There is no other default.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.INITIATE__QUERY:
				return query != null;
			case ExtensionsPackage.INITIATE__QUERY_DESIGN:
				return queryDesign != null;
		}
		return super.eIsSet(featureID);
	}
} //InitiateImpl
