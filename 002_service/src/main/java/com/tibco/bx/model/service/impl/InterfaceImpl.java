/*
 * Model object that pairs a WSDL port type with an ordered list of operations it owns. It is built
 * on EMF's reflective object base. The typed getters and setters hold the two fields. The
 * reflective eGet, eSet, eUnset and eIsSet methods map ServicePackage feature IDs onto those same
 * accessors, so generic EMF code and typed callers see one state. The operations list is a
 * containment list: each operation added to it gets this object as its container, and
 * eInverseRemove is the path EMF uses to take a departing child off the list.
 */
package com.tibco.bx.model.service.impl;

import com.tibco.bx.model.service.Interface;
import com.tibco.bx.model.service.Operation;
import com.tibco.bx.model.service.ServicePackage;

import java.util.Collection;

import javax.wsdl.PortType;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class InterfaceImpl extends EObjectImpl implements Interface
{
    /**
     * Default for portType; eUnset writes it back and eIsSet compares against it, so a null port
     * type counts as not set.
     */
    protected static final PortType PORT_TYPE_EDEFAULT = null;

    protected PortType portType = PORT_TYPE_EDEFAULT;

    /**
     * Stays null until getOperations is first called; eIsSet reads the field directly so that a
     * set-check does not allocate the list.
     */
    protected EList<Operation> operations = null;

    protected InterfaceImpl()
    {
        super();
    }

    protected EClass eStaticClass()
    {
        return ServicePackage.Literals.INTERFACE;
    }

    public PortType getPortType()
    {
        return portType;
    }

    public void setPortType(PortType newPortType)
    {
        // The old value is kept so the SET notification carries both old and new; nothing is sent
        // unless adapters are attached, which is what eNotificationRequired reports.
        PortType oldPortType = portType;
        portType = newPortType;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, ServicePackage.INTERFACE__PORT_TYPE, oldPortType, portType));
    }

    public EList<Operation> getOperations()
    {
        if (operations == null)
        {
            // Bound to the INTERFACE__OPERATIONS feature ID, which the list uses to set each
            // child's containing feature and to report changes under that feature.
            operations = new EObjectContainmentEList<Operation>(Operation.class, this, ServicePackage.INTERFACE__OPERATIONS);
        }
        return operations;
    }

    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs)
    {
        switch (featureID)
        {
            case ServicePackage.INTERFACE__OPERATIONS:
                // EMF calls this when a contained operation is moved elsewhere or deleted;
                // basicRemove drops it from the list and adds its notification to msgs without
                // triggering inverse handling a second time.
                return ((InternalEList<?>)getOperations()).basicRemove(otherEnd, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    public Object eGet(int featureID, boolean resolve, boolean coreType)
    {
        switch (featureID)
        {
            case ServicePackage.INTERFACE__PORT_TYPE:
                return getPortType();
            case ServicePackage.INTERFACE__OPERATIONS:
                return getOperations();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @SuppressWarnings("unchecked")
    public void eSet(int featureID, Object newValue)
    {
        switch (featureID)
        {
            case ServicePackage.INTERFACE__PORT_TYPE:
                setPortType((PortType)newValue);
                return;
            case ServicePackage.INTERFACE__OPERATIONS:
                // Replacement is clear-then-addAll, so newValue must be a Collection of Operation;
                // old children leave containment first, and duplicates in newValue are skipped
                // because the list is unique.
                getOperations().clear();
                getOperations().addAll((Collection<? extends Operation>)newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    public void eUnset(int featureID)
    {
        switch (featureID)
        {
            case ServicePackage.INTERFACE__PORT_TYPE:
                setPortType(PORT_TYPE_EDEFAULT);
                return;
            case ServicePackage.INTERFACE__OPERATIONS:
                getOperations().clear();
                return;
        }
        super.eUnset(featureID);
    }

    public boolean eIsSet(int featureID)
    {
        switch (featureID)
        {
            case ServicePackage.INTERFACE__PORT_TYPE:
                // With a null default this reduces to portType != null; the equals branch would
                // only apply if the default constant were non-null.
                return PORT_TYPE_EDEFAULT == null ? portType != null : !PORT_TYPE_EDEFAULT.equals(portType);
            case ServicePackage.INTERFACE__OPERATIONS:
                return operations != null && !operations.isEmpty();
        }
        return super.eIsSet(featureID);
    }

    public String toString()
    {
        // A proxy prints only the base form, since its fields have not been resolved.
        if (eIsProxy()) return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (portType: ");
        // Prints the port type's QName, such as {urn:x}Orders, rather than the PortType object's
        // own text; prints null when no port type is set.
        result.append(portType == null ? null : portType.getQName());
        result.append(')');
        return result.toString();
    }
}
