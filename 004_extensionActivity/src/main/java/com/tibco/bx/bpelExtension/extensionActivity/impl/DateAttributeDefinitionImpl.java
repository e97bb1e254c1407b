/*
 * Stores a java.util.Date initial value for an attribute definition under feature ID 1 and answers
 * reflective access for it, delegating the name and other IDs to the base class. The field keeps
 * the very Date object passed in. Later changes to that object therefore show through
 * getInitialValue without any notification. Null is the default and counts as unset.
 */
package com.tibco.bx.bpelExtension.extensionActivity.impl;

import com.tibco.bx.bpelExtension.extensionActivity.DateAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.ExtensionActivityPackage;

import java.util.Date;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class DateAttributeDefinitionImpl extends AttributeDefinitionImpl implements DateAttributeDefinition {

    protected Date initialValue = INITIAL_VALUE_EDEFAULT;

    protected DateAttributeDefinitionImpl() {
    }

    @Override
    protected EClass eStaticClass() {
        return ExtensionActivityPackage.Literals.DATE_ATTRIBUTE_DEFINITION;
    }

    @Override
    public Date getInitialValue() {
        return initialValue;
    }

    @Override
    public void setInitialValue(Date newInitialValue) {
        Date oldInitialValue = initialValue;
        initialValue = newInitialValue;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, ExtensionActivityPackage.DATE_ATTRIBUTE_DEFINITION__INITIAL_VALUE, oldInitialValue, initialValue));
        }
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case ExtensionActivityPackage.DATE_ATTRIBUTE_DEFINITION__INITIAL_VALUE:
                return getInitialValue();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    /**
     * A null newValue passes the cast and clears the date; a value that is not a Date throws
     * ClassCastException.
     */
    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case ExtensionActivityPackage.DATE_ATTRIBUTE_DEFINITION__INITIAL_VALUE:
                setInitialValue((Date) newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
            case ExtensionActivityPackage.DATE_ATTRIBUTE_DEFINITION__INITIAL_VALUE:
                setInitialValue(INITIAL_VALUE_EDEFAULT);
                return;
        }
        super.eUnset(featureID);
    }

    /**
     * Any non-null date counts as set; the equals branch is not reached while
     * INITIAL_VALUE_EDEFAULT is null.
     */
    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
            case ExtensionActivityPackage.DATE_ATTRIBUTE_DEFINITION__INITIAL_VALUE:
                return INITIAL_VALUE_EDEFAULT == null ? initialValue != null : !INITIAL_VALUE_EDEFAULT.equals(initialValue);
        }
        return super.eIsSet(featureID);
    }

    /**
     * The date is printed through Date.toString, or as "null" when unset.
     */
    @Override
    public String toString() {
        if (eIsProxy()) {
            return super.toString();
        }

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (initialValue: ");
        result.append(initialValue);
        result.append(')');
        return result.toString();
    }

    protected static final Date INITIAL_VALUE_EDEFAULT = null;
}
