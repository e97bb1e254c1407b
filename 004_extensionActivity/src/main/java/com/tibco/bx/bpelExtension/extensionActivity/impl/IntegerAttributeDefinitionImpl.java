/*
 * Concrete integer attribute definition that stores an int initialValue as feature ID 1, next to
 * the inherited name. The reflective eGet, eSet, eUnset and eIsSet route ID 1 through the typed
 * getter and setter and pass other IDs to the superclass. Each change notifies listeners with the
 * old and new value when notification is required.
 */
package com.tibco.bx.bpelExtension.extensionActivity.impl;

import com.tibco.bx.bpelExtension.extensionActivity.ExtensionActivityPackage;
import com.tibco.bx.bpelExtension.extensionActivity.IntegerAttributeDefinition;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class IntegerAttributeDefinitionImpl extends AttributeDefinitionImpl implements IntegerAttributeDefinition {

    protected int initialValue = INITIAL_VALUE_EDEFAULT;

    protected IntegerAttributeDefinitionImpl() {
    }

    @Override
    protected EClass eStaticClass() {
        return ExtensionActivityPackage.Literals.INTEGER_ATTRIBUTE_DEFINITION;
    }

    @Override
    public int getInitialValue() {
        return initialValue;
    }

    @Override
    public void setInitialValue(int newInitialValue) {
        int oldInitialValue = initialValue;
        initialValue = newInitialValue;
        if (eNotificationRequired()) {
            // The notification carries feature ID 1 with both values, so listeners see what
            // changed.
            eNotify(new ENotificationImpl(this, Notification.SET, 1, oldInitialValue, initialValue));
        }
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case 1:
                // Wraps the int for the Object-typed reflective result.
                return new Integer(getInitialValue());
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case 1:
                // newValue must be a non-null Integer; unboxing null throws NullPointerException.
                setInitialValue((Integer) newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
            case 1:
                // Goes through the setter, so unsetting also notifies listeners.
                setInitialValue(INITIAL_VALUE_EDEFAULT);
                return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
            case 1:
                // An explicit 0 cannot be told apart from a value never set, so eIsSet returns
                // false for it.
                return initialValue != INITIAL_VALUE_EDEFAULT;
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        if (eIsProxy()) {
            return super.toString();
        }

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (initialValue: ");
        // For 42 this appends " (initialValue: 42)" after the superclass text.
        result.append(initialValue);
        result.append(')');
        return result.toString();
    }

    /**
     * Compile-time constant, inlined into the field initializer despite being declared last.
     */
    protected static final int INITIAL_VALUE_EDEFAULT = 0;
}
