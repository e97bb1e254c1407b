/*
 * Concrete float attribute definition that adds a float initialValue, feature ID 1, to the
 * inherited name feature. The typed getter and setter back the reflective eGet, eSet, eUnset and
 * eIsSet, which handle ID 1 and pass every other ID to the superclass. The setter sends a SET
 * notification when listeners need it.
 */
package com.tibco.bx.bpelExtension.extensionActivity.impl;

import com.tibco.bx.bpelExtension.extensionActivity.ExtensionActivityPackage;
import com.tibco.bx.bpelExtension.extensionActivity.FloatAttributeDefinition;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class FloatAttributeDefinitionImpl extends AttributeDefinitionImpl implements FloatAttributeDefinition {

    protected float initialValue = INITIAL_VALUE_EDEFAULT;

    protected FloatAttributeDefinitionImpl() {
    }

    @Override
    protected EClass eStaticClass() {
        return ExtensionActivityPackage.Literals.FLOAT_ATTRIBUTE_DEFINITION;
    }

    @Override
    public float getInitialValue() {
        return initialValue;
    }

    @Override
    public void setInitialValue(float newInitialValue) {
        float oldInitialValue = initialValue;
        initialValue = newInitialValue;
        if (eNotificationRequired()) {
            // Feature ID 1 matches the ID given to initialValue when the package created this
            // class.
            eNotify(new ENotificationImpl(this, Notification.SET, 1, oldInitialValue, initialValue));
        }
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case 1:
                // Boxes the primitive because the reflective API returns Object.
                return new Float(getInitialValue());
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case 1:
                // newValue must be a non-null Float; the cast and unboxing throw on anything else.
                setInitialValue((Float) newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
            case 1:
                // Resets through the setter, so listeners get a SET notification back to 0.0F.
                setInitialValue(INITIAL_VALUE_EDEFAULT);
                return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
            case 1:
                // Unset means equal to 0.0F. -0.0F compares equal, so it also counts as unset.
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
        result.append(initialValue);
        result.append(')');
        return result.toString();
    }

    /**
     * A compile-time constant, so its use in the field initializer above does not depend on
     * declaration order.
     */
    protected static final float INITIAL_VALUE_EDEFAULT = 0.0F;
}
