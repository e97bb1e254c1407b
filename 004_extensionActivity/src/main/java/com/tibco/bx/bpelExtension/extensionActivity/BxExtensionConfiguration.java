/*
 * Extension configuration that adds a namespace URI, a local name and a list of attribute
 * definitions; the list has a getter but no setter.
 */
package com.tibco.bx.bpelExtension.extensionActivity;

import com.tibco.amf.sca.model.extensionpoints.ExtensionConfiguration;

import org.eclipse.emf.common.util.EList;

public interface BxExtensionConfiguration extends ExtensionConfiguration {

    String getNamespaceURI();

    void setNamespaceURI(String value);

    String getLocalName();

    void setLocalName(String value);

    EList<AttributeDefinition> getAttributes();
}
