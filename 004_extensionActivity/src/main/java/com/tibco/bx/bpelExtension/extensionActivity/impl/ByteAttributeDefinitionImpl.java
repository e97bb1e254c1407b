/*
 * Stores a one-byte initial value for an attribute definition and exposes it to reflective access
 * under feature ID 1. The name feature and all other IDs pass to the base class. The setter
 * notifies listeners with the old and new values. Because the default is 0, an explicit 0 cannot
 * be told apart from an unset value.
 */
package com.tibco.bx.bpelExtension.extensionActivity.impl;

import com.tibco.bx.bpelExtension.extensionActivity.ByteAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.ExtensionActivityPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class ByteAttributeDefinitionImpl extends AttributeDefinitionImpl implements ByteAttributeDefinition {

    protected byte initialValue = INITIAL_VALUE_EDEFAULT;

    protected ByteAttributeDefinitionImpl() {
    }

    @Override
    protected EClass eStaticClass() {
        return ExtensionActivityPackage.Literals.BYTE_ATTRIBUTE_DEFINITION;
    }

    @Override
    public byte getInitialValue() {
        return initialValue;
    }

    @Override
    public void setInitialValue(byte newInitialValue) {
        byte oldInitialValue = initialValue;
        initialValue = newInitialValue;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, ExtensionActivityPackage.BYTE_ATTRIBUTE_DEFINITION__INITIAL_VALUE, oldInitialValue, initialValue));
        }
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case ExtensionActivityPackage.BYTE_ATTRIBUTE_DEFINITION__INITIAL_VALUE:
                return getInitialValue();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    /**
     * newValue is cast to Byte and unboxed. A null argument therefore throws NullPointerException,
     * and a different wrapper type throws ClassCastException.
     */
    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case ExtensionActivityPackage.BYTE_ATTRIBUTE_DEFINITION__INITIAL_VALUE:
                setInitialValue((Byte) newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
            case ExtensionActivityPackage.BYTE_ATTRIBUTE_DEFINITION__INITIAL_VALUE:
                setInitialValue(INITIAL_VALUE_EDEFAULT);
                return;
        }
        super.eUnset(featureID);
    }

    /**
     * Compares directly against 0. After setInitialValue((byte) 5) this returns true; after
     * setInitialValue((byte) 0) it returns false, exactly as after eUnset.
     */
    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
            case ExtensionActivityPackage.BYTE_ATTRIBUTE_DEFINITION__INITIAL_VALUE:
                return initialValue != INITIAL_VALUE_EDEFAULT;
        }
        return super.eIsSet(featureID);
    }

    /**
     * The numeric value follows the base string, e.g. "... (name: flag) (initialValue: 7)".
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

    protected static final byte INITIAL_VALUE_EDEFAULT = 0;
}
