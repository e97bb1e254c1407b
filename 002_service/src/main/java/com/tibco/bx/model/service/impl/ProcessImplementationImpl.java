/*
 * Model object holding a single process name, with no child objects. The typed getter and setter
 * own the field, and the reflective eGet, eSet, eUnset and eIsSet methods map
 * PROCESS_IMPLEMENTATION__PROCESS_NAME onto them. Any other feature ID goes to the EMF base class.
 */
package com.tibco.bx.model.service.impl;

import com.tibco.bx.model.service.ProcessImplementation;
import com.tibco.bx.model.service.ServicePackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class ProcessImplementationImpl extends EObjectImpl implements ProcessImplementation
{
    /**
     * Null default used by eUnset and eIsSet; a null process name is treated as not set.
     */
    protected static final String PROCESS_NAME_EDEFAULT = null;

    protected String processName = PROCESS_NAME_EDEFAULT;

    protected ProcessImplementationImpl()
    {
        super();
    }

    protected EClass eStaticClass()
    {
        return ServicePackage.Literals.PROCESS_IMPLEMENTATION;
    }

    public String getProcessName()
    {
        return processName;
    }

    public void setProcessName(String newProcessName)
    {
        // The old name is kept so the SET notification can report both values; it is sent only
        // when adapters are attached.
        String oldProcessName = processName;
        processName = newProcessName;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, ServicePackage.PROCESS_IMPLEMENTATION__PROCESS_NAME, oldProcessName, processName));
    }

    public Object eGet(int featureID, boolean resolve, boolean coreType)
    {
        switch (featureID)
        {
            case ServicePackage.PROCESS_IMPLEMENTATION__PROCESS_NAME:
                return getProcessName();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    public void eSet(int featureID, Object newValue)
    {
        switch (featureID)
        {
            case ServicePackage.PROCESS_IMPLEMENTATION__PROCESS_NAME:
                // The cast requires a String or null; any other type throws ClassCastException
                // before the field changes.
                setProcessName((String)newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    public void eUnset(int featureID)
    {
        switch (featureID)
        {
            case ServicePackage.PROCESS_IMPLEMENTATION__PROCESS_NAME:
                // Routed through the setter, so resetting to null still notifies listeners.
                setProcessName(PROCESS_NAME_EDEFAULT);
                return;
        }
        super.eUnset(featureID);
    }

    public boolean eIsSet(int featureID)
    {
        switch (featureID)
        {
            case ServicePackage.PROCESS_IMPLEMENTATION__PROCESS_NAME:
                // With the null default this is simply processName != null.
                return PROCESS_NAME_EDEFAULT == null ? processName != null : !PROCESS_NAME_EDEFAULT.equals(processName);
        }
        return super.eIsSet(featureID);
    }

    public String toString()
    {
        // Proxies print only the base text, as their attributes are not loaded.
        if (eIsProxy()) return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (processName: ");
        result.append(processName);
        result.append(')');
        return result.toString();
    }
}
