/*
 * Models an extension configuration identified by a namespace URI and a local name, carrying a
 * list of attribute definitions. The list references definitions without owning them, so a
 * definition added here stays in its existing container. Reflective access dispatches on the
 * configuration feature IDs, which begin after the SCAExtensionsPackage feature count; unknown IDs
 * go on to EObjectImpl. Scalar setters notify adapters with the old and new values, while the
 * notifying list reports its own changes.
 */
package com.tibco.bx.bpelExtension.extensionActivity.impl;

import com.tibco.bx.bpelExtension.extensionActivity.AttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.BxExtensionConfiguration;
import com.tibco.bx.bpelExtension.extensionActivity.ExtensionActivityPackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectResolvingEList;

public class BxExtensionConfigurationImpl extends EObjectImpl implements BxExtensionConfiguration {

    /**
     * Both name fields default to null, and eUnset restores null.
     */
    protected String namespaceURI = NAMESPACE_URI_EDEFAULT;

    protected String localName = LOCAL_NAME_EDEFAULT;

    /**
     * Stays null until getAttributes first runs, so eIsSet can report an untouched list as unset
     * without allocating it.
     */
    protected EList<AttributeDefinition> attributes;

    protected BxExtensionConfigurationImpl() {
    }

    @Override
    protected EClass eStaticClass() {
        return ExtensionActivityPackage.Literals.BX_EXTENSION_CONFIGURATION;
    }

    @Override
    public String getNamespaceURI() {
        return namespaceURI;
    }

    @Override
    public void setNamespaceURI(String newNamespaceURI) {
        String oldNamespaceURI = namespaceURI;
        namespaceURI = newNamespaceURI;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, ExtensionActivityPackage.BX_EXTENSION_CONFIGURATION__NAMESPACE_URI, oldNamespaceURI, namespaceURI));
        }
    }

    @Override
    public String getLocalName() {
        return localName;
    }

    @Override
    public void setLocalName(String newLocalName) {
        String oldLocalName = localName;
        localName = newLocalName;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, ExtensionActivityPackage.BX_EXTENSION_CONFIGURATION__LOCAL_NAME, oldLocalName, localName));
        }
    }

    /**
     * Creates the list lazily. EObjectResolvingEList holds non-containment references, resolves
     * proxies when entries are read, and tags its notifications with the attributes feature ID.
     */
    @Override
    public EList<AttributeDefinition> getAttributes() {
        if (attributes == null) {
            attributes = new EObjectResolvingEList<AttributeDefinition>(AttributeDefinition.class, this, ExtensionActivityPackage.BX_EXTENSION_CONFIGURATION__ATTRIBUTES);
        }
        return attributes;
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case ExtensionActivityPackage.BX_EXTENSION_CONFIGURATION__NAMESPACE_URI:
                return getNamespaceURI();
            case ExtensionActivityPackage.BX_EXTENSION_CONFIGURATION__LOCAL_NAME:
                return getLocalName();
            case ExtensionActivityPackage.BX_EXTENSION_CONFIGURATION__ATTRIBUTES:
                return getAttributes();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    /**
     * For the attributes feature, the current contents are cleared and then refilled from
     * newValue, which must be a Collection of AttributeDefinition. Any other value throws
     * ClassCastException, and by that point the list is already empty.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case ExtensionActivityPackage.BX_EXTENSION_CONFIGURATION__NAMESPACE_URI:
                setNamespaceURI((String) newValue);
                return;
            case ExtensionActivityPackage.BX_EXTENSION_CONFIGURATION__LOCAL_NAME:
                setLocalName((String) newValue);
                return;
            case ExtensionActivityPackage.BX_EXTENSION_CONFIGURATION__ATTRIBUTES:
                getAttributes().clear();
                getAttributes().addAll((Collection<? extends AttributeDefinition>) newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    /**
     * Unsetting the list empties it but keeps the list object, so eIsSet afterwards returns false
     * through its isEmpty check.
     */
    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
            case ExtensionActivityPackage.BX_EXTENSION_CONFIGURATION__NAMESPACE_URI:
                setNamespaceURI(NAMESPACE_URI_EDEFAULT);
                return;
            case ExtensionActivityPackage.BX_EXTENSION_CONFIGURATION__LOCAL_NAME:
                setLocalName(LOCAL_NAME_EDEFAULT);
                return;
            case ExtensionActivityPackage.BX_EXTENSION_CONFIGURATION__ATTRIBUTES:
                getAttributes().clear();
                return;
        }
        super.eUnset(featureID);
    }

    /**
     * The list counts as set only when it exists and has at least one entry; a list that was
     * created but is empty reads as unset.
     */
    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
            case ExtensionActivityPackage.BX_EXTENSION_CONFIGURATION__NAMESPACE_URI:
                return NAMESPACE_URI_EDEFAULT == null ? namespaceURI != null : !NAMESPACE_URI_EDEFAULT.equals(namespaceURI);
            case ExtensionActivityPackage.BX_EXTENSION_CONFIGURATION__LOCAL_NAME:
                return LOCAL_NAME_EDEFAULT == null ? localName != null : !LOCAL_NAME_EDEFAULT.equals(localName);
            case ExtensionActivityPackage.BX_EXTENSION_CONFIGURATION__ATTRIBUTES:
                return attributes != null && !attributes.isEmpty();
        }
        return super.eIsSet(featureID);
    }

    /**
     * Only the two strings are printed and the attribute list is left out, e.g. "...
     * (namespaceURI: urn:x, localName: step)".
     */
    @Override
    public String toString() {
        if (eIsProxy()) {
            return super.toString();
        }

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (namespaceURI: ");
        result.append(namespaceURI);
        result.append(", localName: ");
        result.append(localName);
        result.append(')');
        return result.toString();
    }

    protected static final String NAMESPACE_URI_EDEFAULT = null;

    protected static final String LOCAL_NAME_EDEFAULT = null;
}
