/*
 * Supplies objects to register for a model element, optionally parsing XSD or WSDL.
 */
package com.tibco.bx.plugin;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

public interface SchemaRegistryExtension
{
    List<Object> getItemsToRegister(EObject eObject, boolean parseXSD, boolean parseWSDL);
}
