/*
 * Base for every typed attribute definition: it holds the shared name feature and answers
 * reflective access for it. eGet, eSet, eUnset and eIsSet handle feature ID 0 and pass any other
 * ID on to EObjectImpl. Subclasses therefore handle their initial value first and reach the name
 * through super. A change to the name raises a SET notification only when an adapter is listening.
 */
package com.tibco.bx.bpelExtension.extensionActivity.impl;

import com.tibco.bx.bpelExtension.extensionActivity.AttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.ExtensionActivityPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public abstract class AttributeDefinitionImpl extends EObjectImpl implements AttributeDefinition {

    /**
     * Starts at null, which is also the value eUnset restores.
     */
    protected String name = NAME_EDEFAULT;

    protected AttributeDefinitionImpl() {
    }

    @Override
    protected EClass eStaticClass() {
        return ExtensionActivityPackage.Literals.ATTRIBUTE_DEFINITION;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The old value is kept first so that the notification carries both the old and the new name.
     * eNotificationRequired skips building the event when no adapter is attached.
     */
    @Override
    public void setName(String newName) {
        String oldName = name;
        name = newName;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, ExtensionActivityPackage.ATTRIBUTE_DEFINITION__NAME, oldName, name));
        }
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case ExtensionActivityPackage.ATTRIBUTE_DEFINITION__NAME:
                return getName();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case ExtensionActivityPackage.ATTRIBUTE_DEFINITION__NAME:
                setName((String) newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
            case ExtensionActivityPackage.ATTRIBUTE_DEFINITION__NAME:
                setName(NAME_EDEFAULT);
                return;
        }
        super.eUnset(featureID);
    }

    /**
     * A non-null name counts as set because the default is null; the equals branch is not reached
     * while NAME_EDEFAULT stays null.
     */
    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
            case ExtensionActivityPackage.ATTRIBUTE_DEFINITION__NAME:
                return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
        }
        return super.eIsSet(featureID);
    }

    /**
     * A proxy prints only the inherited form. Otherwise the name is appended, e.g. "... (name:
     * price)".
     */
    @Override
    public String toString() {
        if (eIsProxy()) {
            return super.toString();
        }

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (name: ");
        result.append(name);
        result.append(')');
        return result.toString();
    }

    protected static final String NAME_EDEFAULT = null;
}
