/*
 * Model object for a named operation that owns an ordered list of process implementations. The
 * typed name accessors and the lazily created containment list are the real state. The reflective
 * eGet, eSet, eUnset and eIsSet methods route OPERATION__* feature IDs from ServicePackage to
 * those accessors, and other IDs fall through to the EMF base class. Adding a process
 * implementation to the list makes this operation its container, and EMF calls eInverseRemove when
 * that child is moved or deleted.
 */
package com.tibco.bx.model.service.impl;

import com.tibco.bx.model.service.Operation;
import com.tibco.bx.model.service.ProcessImplementation;
import com.tibco.bx.model.service.ServicePackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class OperationImpl extends EObjectImpl implements Operation
{
    /**
     * Null default for the name; eUnset restores it and eIsSet measures "set" against it.
     */
    protected static final String OPERATION_NAME_EDEFAULT = null;

    protected String operationName = OPERATION_NAME_EDEFAULT;

    /**
     * Created on first access only; eIsSet checks the raw field so an untouched operation reports
     * the list as unset without building it.
     */
    protected EList<ProcessImplementation> operationImplementations = null;

    protected OperationImpl()
    {
        super();
    }

    protected EClass eStaticClass()
    {
        return ServicePackage.Literals.OPERATION;
    }

    public String getOperationName()
    {
        return operationName;
    }

    public void setOperationName(String newOperationName)
    {
        // Capturing the old name before assigning lets the SET notification report the change from
        // old to new; listeners are notified only when eNotificationRequired says adapters exist.
        String oldOperationName = operationName;
        operationName = newOperationName;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, ServicePackage.OPERATION__OPERATION_NAME, oldOperationName, operationName));
    }

    public EList<ProcessImplementation> getOperationImplementations()
    {
        if (operationImplementations == null)
        {
            // Containment list tied to OPERATION__OPERATION_IMPLEMENTATIONS, so each added element
            // records this object and that feature as its container.
            operationImplementations = new EObjectContainmentEList<ProcessImplementation>(ProcessImplementation.class, this, ServicePackage.OPERATION__OPERATION_IMPLEMENTATIONS);
        }
        return operationImplementations;
    }

    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs)
    {
        switch (featureID)
        {
            case ServicePackage.OPERATION__OPERATION_IMPLEMENTATIONS:
                // basicRemove takes the child off the list and chains its notification into msgs,
                // skipping the inverse update that EMF is already performing.
                return ((InternalEList<?>)getOperationImplementations()).basicRemove(otherEnd, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    public Object eGet(int featureID, boolean resolve, boolean coreType)
    {
        switch (featureID)
        {
            case ServicePackage.OPERATION__OPERATION_NAME:
                return getOperationName();
            case ServicePackage.OPERATION__OPERATION_IMPLEMENTATIONS:
                return getOperationImplementations();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @SuppressWarnings("unchecked")
    public void eSet(int featureID, Object newValue)
    {
        switch (featureID)
        {
            case ServicePackage.OPERATION__OPERATION_NAME:
                setOperationName((String)newValue);
                return;
            case ServicePackage.OPERATION__OPERATION_IMPLEMENTATIONS:
                // Clearing before addAll makes the list hold exactly newValue's elements in their
                // order; newValue must be a Collection of ProcessImplementation or the cast fails.
                getOperationImplementations().clear();
                getOperationImplementations().addAll((Collection<? extends ProcessImplementation>)newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    public void eUnset(int featureID)
    {
        switch (featureID)
        {
            case ServicePackage.OPERATION__OPERATION_NAME:
                // Unsetting writes the null default through the setter, so listeners still get a
                // SET notification.
                setOperationName(OPERATION_NAME_EDEFAULT);
                return;
            case ServicePackage.OPERATION__OPERATION_IMPLEMENTATIONS:
                getOperationImplementations().clear();
                return;
        }
        super.eUnset(featureID);
    }

    public boolean eIsSet(int featureID)
    {
        switch (featureID)
        {
            case ServicePackage.OPERATION__OPERATION_NAME:
                // Because the default is null, any non-null name, including an empty string,
                // counts as set.
                return OPERATION_NAME_EDEFAULT == null ? operationName != null : !OPERATION_NAME_EDEFAULT.equals(operationName);
            case ServicePackage.OPERATION__OPERATION_IMPLEMENTATIONS:
                // An allocated but empty list still counts as unset.
                return operationImplementations != null && !operationImplementations.isEmpty();
        }
        return super.eIsSet(featureID);
    }

    public String toString()
    {
        // Proxies print only the base form, since their attributes are not resolved.
        if (eIsProxy()) return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (operationName: ");
        result.append(operationName);
        result.append(')');
        return result.toString();
    }
}
