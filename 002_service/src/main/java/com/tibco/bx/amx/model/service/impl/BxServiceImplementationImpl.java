/*
 * An EMF model object holding two contained references, the component type and the service model.
 * Each has a getter, a basicSet that only stores the value and queues a notification, and a setter
 * that also moves containment. The reflective eGet, eSet, eUnset, eIsSet and eInverseRemove switch
 * on the two feature IDs from ServicePackage and pass any other ID to EObjectImpl, and
 * N2PEServiceImplementationImpl inherits all of this unchanged.
 */
package com.tibco.bx.amx.model.service.impl;

import com.tibco.amf.sca.model.componenttype.ComponentType;
import com.tibco.bx.amx.model.service.BxServiceImplementation;
import com.tibco.bx.amx.model.service.ServicePackage;
import com.tibco.bx.model.service.ServiceImplementation;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class BxServiceImplementationImpl extends EObjectImpl implements BxServiceImplementation
{
    /**
     * Null means unset; eIsSet reports this feature as set exactly when the field is non-null.
     */
    protected ComponentType serviceType = null;

    protected ServiceImplementation serviceModel = null;

    /**
     * Protected; ServiceFactoryImpl creates instances, and N2PEServiceImplementationImpl reaches
     * this through super.
     */
    protected BxServiceImplementationImpl()
    {
        super();
    }

    protected EClass eStaticClass()
    {
        return ServicePackage.Literals.BX_SERVICE_IMPLEMENTATION;
    }

    public ComponentType getServiceType()
    {
        return serviceType;
    }

    /**
     * Returns the chain passed in, or a new chain when msgs was null and a listener is attached,
     * and the caller must dispatch it; no containment bookkeeping happens here.
     */
    public NotificationChain basicSetServiceType(ComponentType newServiceType, NotificationChain msgs)
    {
        ComponentType oldServiceType = serviceType;
        serviceType = newServiceType;
        if (eNotificationRequired())
        {
            ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ServicePackage.BX_SERVICE_IMPLEMENTATION__SERVICE_TYPE, oldServiceType, newServiceType);
            if (msgs == null) msgs = notification; else msgs.add(notification);
        }
        return msgs;
    }

    public void setServiceType(ComponentType newServiceType)
    {
        // The comparison is by identity: passing the object already held skips the containment
        // changes and only sends a touch notification whose old and new values are equal.
        if (newServiceType != serviceType)
        {
            NotificationChain msgs = null;
            // The negative ID, EOPPOSITE_FEATURE_BASE minus the feature ID, tells EMF this is a
            // containment without an opposite, so the old component type loses this object as its
            // container.
            if (serviceType != null)
                msgs = ((InternalEObject)serviceType).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ServicePackage.BX_SERVICE_IMPLEMENTATION__SERVICE_TYPE, null, msgs);
            // Attaching the new value first detaches it from any previous container, which calls
            // that container's eInverseRemove with this same feature ID and clears its field.
            if (newServiceType != null)
                msgs = ((InternalEObject)newServiceType).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ServicePackage.BX_SERVICE_IMPLEMENTATION__SERVICE_TYPE, null, msgs);
            msgs = basicSetServiceType(newServiceType, msgs);
            // A single dispatch delivers the removal, container and SET notifications once both
            // objects are consistent.
            if (msgs != null) msgs.dispatch();
        }
        else if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, ServicePackage.BX_SERVICE_IMPLEMENTATION__SERVICE_TYPE, newServiceType, newServiceType));
    }

    public ServiceImplementation getServiceModel()
    {
        return serviceModel;
    }

    public NotificationChain basicSetServiceModel(ServiceImplementation newServiceModel, NotificationChain msgs)
    {
        ServiceImplementation oldServiceModel = serviceModel;
        serviceModel = newServiceModel;
        if (eNotificationRequired())
        {
            ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ServicePackage.BX_SERVICE_IMPLEMENTATION__SERVICE_MODEL, oldServiceModel, newServiceModel);
            if (msgs == null) msgs = notification; else msgs.add(notification);
        }
        return msgs;
    }

    /**
     * Follows the same steps as setServiceType, applied to the service model reference.
     */
    public void setServiceModel(ServiceImplementation newServiceModel)
    {
        if (newServiceModel != serviceModel)
        {
            NotificationChain msgs = null;
            if (serviceModel != null)
                msgs = ((InternalEObject)serviceModel).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ServicePackage.BX_SERVICE_IMPLEMENTATION__SERVICE_MODEL, null, msgs);
            if (newServiceModel != null)
                msgs = ((InternalEObject)newServiceModel).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ServicePackage.BX_SERVICE_IMPLEMENTATION__SERVICE_MODEL, null, msgs);
            msgs = basicSetServiceModel(newServiceModel, msgs);
            if (msgs != null) msgs.dispatch();
        }
        else if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, ServicePackage.BX_SERVICE_IMPLEMENTATION__SERVICE_MODEL, newServiceModel, newServiceModel));
    }

    /**
     * EMF calls this on the former container when a held object moves elsewhere; it clears only
     * this side, because the moved object's container is already being reset.
     */
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs)
    {
        switch (featureID)
        {
            case ServicePackage.BX_SERVICE_IMPLEMENTATION__SERVICE_TYPE:
                return basicSetServiceType(null, msgs);
            case ServicePackage.BX_SERVICE_IMPLEMENTATION__SERVICE_MODEL:
                return basicSetServiceModel(null, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    /**
     * For both own features the resolve and coreType flags have no effect; only other IDs pass
     * them on to EObjectImpl.
     */
    public Object eGet(int featureID, boolean resolve, boolean coreType)
    {
        switch (featureID)
        {
            case ServicePackage.BX_SERVICE_IMPLEMENTATION__SERVICE_TYPE:
                return getServiceType();
            case ServicePackage.BX_SERVICE_IMPLEMENTATION__SERVICE_MODEL:
                return getServiceModel();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    public void eSet(int featureID, Object newValue)
    {
        switch (featureID)
        {
            // The casts throw ClassCastException for a value of the wrong type, and the setters
            // then do full containment handling.
            case ServicePackage.BX_SERVICE_IMPLEMENTATION__SERVICE_TYPE:
                setServiceType((ComponentType)newValue);
                return;
            case ServicePackage.BX_SERVICE_IMPLEMENTATION__SERVICE_MODEL:
                setServiceModel((ServiceImplementation)newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    /**
     * Unsetting means setting null, which also detaches the current value as a contained child.
     */
    public void eUnset(int featureID)
    {
        switch (featureID)
        {
            case ServicePackage.BX_SERVICE_IMPLEMENTATION__SERVICE_TYPE:
                setServiceType((ComponentType)null);
                return;
            case ServicePackage.BX_SERVICE_IMPLEMENTATION__SERVICE_MODEL:
                setServiceModel((ServiceImplementation)null);
                return;
        }
        super.eUnset(featureID);
    }

    public boolean eIsSet(int featureID)
    {
        switch (featureID)
        {
            case ServicePackage.BX_SERVICE_IMPLEMENTATION__SERVICE_TYPE:
                return serviceType != null;
            case ServicePackage.BX_SERVICE_IMPLEMENTATION__SERVICE_MODEL:
                return serviceModel != null;
        }
        return super.eIsSet(featureID);
    }
}
