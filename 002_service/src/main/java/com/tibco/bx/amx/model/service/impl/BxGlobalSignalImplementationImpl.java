/*
 * An EMF model object that holds one contained global signal model, with typed accessors and
 * reflective eGet, eSet, eUnset and eIsSet that switch on the feature ID from ServicePackage. The
 * setter goes through the inverse add and remove of the referenced objects so that the model's
 * container follows this object. All resulting change notifications are collected in one chain and
 * dispatched after the field is updated.
 */
package com.tibco.bx.amx.model.service.impl;

import com.tibco.bx.amx.model.service.BxGlobalSignalImplementation;
import com.tibco.bx.amx.model.service.ServicePackage;
import com.tibco.bx.core.model.BxGlobalSignalModel;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class BxGlobalSignalImplementationImpl extends EObjectImpl implements BxGlobalSignalImplementation
{
    protected BxGlobalSignalModel globalSignalModel = null;

    /**
     * Protected; in this code, instances are created by ServiceFactoryImpl in the same package.
     */
    protected BxGlobalSignalImplementationImpl()
    {
        super();
    }

    protected EClass eStaticClass()
    {
        return ServicePackage.Literals.BX_GLOBAL_SIGNAL_IMPLEMENTATION;
    }

    public BxGlobalSignalModel getGlobalSignalModel()
    {
        return globalSignalModel;
    }

    /**
     * Stores the field and queues a SET notification only; it does no containment work, so the old
     * and new values' container links must already be adjusted.
     */
    public NotificationChain basicSetGlobalSignalModel(BxGlobalSignalModel newGlobalSignalModel, NotificationChain msgs)
    {
        BxGlobalSignalModel oldGlobalSignalModel = globalSignalModel;
        globalSignalModel = newGlobalSignalModel;
        if (eNotificationRequired())
        {
            ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ServicePackage.BX_GLOBAL_SIGNAL_IMPLEMENTATION__GLOBAL_SIGNAL_MODEL, oldGlobalSignalModel, newGlobalSignalModel);
            if (msgs == null) msgs = notification; else msgs.add(notification);
        }
        return msgs;
    }

    public void setGlobalSignalModel(BxGlobalSignalModel newGlobalSignalModel)
    {
        if (newGlobalSignalModel != globalSignalModel)
        {
            NotificationChain msgs = null;
            // Subtracting from EOPPOSITE_FEATURE_BASE marks a reference without an opposite, so
            // EMF treats this object as the container; the old model is released here, and the new
            // one is attached below after leaving any previous owner.
            if (globalSignalModel != null)
                msgs = ((InternalEObject)globalSignalModel).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ServicePackage.BX_GLOBAL_SIGNAL_IMPLEMENTATION__GLOBAL_SIGNAL_MODEL, null, msgs);
            if (newGlobalSignalModel != null)
                msgs = ((InternalEObject)newGlobalSignalModel).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ServicePackage.BX_GLOBAL_SIGNAL_IMPLEMENTATION__GLOBAL_SIGNAL_MODEL, null, msgs);
            msgs = basicSetGlobalSignalModel(newGlobalSignalModel, msgs);
            // Dispatch comes last, so listeners see the new field value.
            if (msgs != null) msgs.dispatch();
        }
        else if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, ServicePackage.BX_GLOBAL_SIGNAL_IMPLEMENTATION__GLOBAL_SIGNAL_MODEL, newGlobalSignalModel, newGlobalSignalModel));
    }

    /**
     * Reached when a model held here is attached to another container: EMF turns the negative ID
     * back into this feature ID, and the field is cleared with no further containment call.
     */
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs)
    {
        switch (featureID)
        {
            case ServicePackage.BX_GLOBAL_SIGNAL_IMPLEMENTATION__GLOBAL_SIGNAL_MODEL:
                return basicSetGlobalSignalModel(null, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    public Object eGet(int featureID, boolean resolve, boolean coreType)
    {
        switch (featureID)
        {
            case ServicePackage.BX_GLOBAL_SIGNAL_IMPLEMENTATION__GLOBAL_SIGNAL_MODEL:
                return getGlobalSignalModel();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    public void eSet(int featureID, Object newValue)
    {
        switch (featureID)
        {
            case ServicePackage.BX_GLOBAL_SIGNAL_IMPLEMENTATION__GLOBAL_SIGNAL_MODEL:
                // The cast throws ClassCastException for a value of another type.
                setGlobalSignalModel((BxGlobalSignalModel)newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    public void eUnset(int featureID)
    {
        switch (featureID)
        {
            case ServicePackage.BX_GLOBAL_SIGNAL_IMPLEMENTATION__GLOBAL_SIGNAL_MODEL:
                // Going through the setter releases the current model's containment as well as
                // clearing the field.
                setGlobalSignalModel((BxGlobalSignalModel)null);
                return;
        }
        super.eUnset(featureID);
    }

    public boolean eIsSet(int featureID)
    {
        switch (featureID)
        {
            case ServicePackage.BX_GLOBAL_SIGNAL_IMPLEMENTATION__GLOBAL_SIGNAL_MODEL:
                return globalSignalModel != null;
        }
        return super.eIsSet(featureID);
    }
}
