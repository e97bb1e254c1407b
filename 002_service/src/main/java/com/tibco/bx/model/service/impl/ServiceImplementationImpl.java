/*
 * Root model object of a service. It inherits the core model features of BxModelImpl and adds an
 * ordered, owned list of interfaces. The reflective eGet, eSet, eUnset and eIsSet methods handle
 * SERVICE_IMPLEMENTATION__INTERFACES and pass every other feature ID to BxModelImpl, which serves
 * the inherited features. Interfaces added to the list are contained by this object, and
 * eInverseRemove takes them off when EMF moves or deletes them.
 */
package com.tibco.bx.model.service.impl;

import com.tibco.bx.core.model.impl.BxModelImpl;
import com.tibco.bx.model.service.Interface;
import com.tibco.bx.model.service.ServiceImplementation;
import com.tibco.bx.model.service.ServicePackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class ServiceImplementationImpl extends BxModelImpl implements ServiceImplementation
{
    /**
     * Null until getInterfaces is first called; eIsSet inspects the field itself so a set-check
     * does not create the list.
     */
    protected EList<Interface> interfaces = null;

    protected ServiceImplementationImpl()
    {
        super();
    }

    protected EClass eStaticClass()
    {
        return ServicePackage.Literals.SERVICE_IMPLEMENTATION;
    }

    public EList<Interface> getInterfaces()
    {
        if (interfaces == null)
        {
            // Containment list keyed to SERVICE_IMPLEMENTATION__INTERFACES, so each added
            // Interface records this object as its container.
            interfaces = new EObjectContainmentEList<Interface>(Interface.class, this, ServicePackage.SERVICE_IMPLEMENTATION__INTERFACES);
        }
        return interfaces;
    }

    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs)
    {
        switch (featureID)
        {
            case ServicePackage.SERVICE_IMPLEMENTATION__INTERFACES:
                // basicRemove drops the interface and adds its notification to msgs without a
                // second inverse update.
                return ((InternalEList<?>)getInterfaces()).basicRemove(otherEnd, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    public Object eGet(int featureID, boolean resolve, boolean coreType)
    {
        switch (featureID)
        {
            case ServicePackage.SERVICE_IMPLEMENTATION__INTERFACES:
                return getInterfaces();
        }
        // Inherited feature IDs fall through to BxModelImpl, so its features stay reachable
        // reflectively.
        return super.eGet(featureID, resolve, coreType);
    }

    @SuppressWarnings("unchecked")
    public void eSet(int featureID, Object newValue)
    {
        switch (featureID)
        {
            case ServicePackage.SERVICE_IMPLEMENTATION__INTERFACES:
                // Clear then addAll makes the list equal to newValue's elements; newValue must be
                // a Collection of Interface.
                getInterfaces().clear();
                getInterfaces().addAll((Collection<? extends Interface>)newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    public void eUnset(int featureID)
    {
        switch (featureID)
        {
            case ServicePackage.SERVICE_IMPLEMENTATION__INTERFACES:
                getInterfaces().clear();
                return;
        }
        super.eUnset(featureID);
    }

    public boolean eIsSet(int featureID)
    {
        switch (featureID)
        {
            case ServicePackage.SERVICE_IMPLEMENTATION__INTERFACES:
                // An empty list, allocated or not, counts as unset.
                return interfaces != null && !interfaces.isEmpty();
        }
        return super.eIsSet(featureID);
    }
}
