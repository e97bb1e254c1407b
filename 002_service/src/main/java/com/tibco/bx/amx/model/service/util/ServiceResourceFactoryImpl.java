/*
 * Creates XML resources for the service model with default load and save options, which apply
 * whenever a call's own option map does not override them.
 */
package com.tibco.bx.amx.model.service.util;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;

public class ServiceResourceFactoryImpl extends ResourceFactoryImpl
{
    public Resource createResource(URI uri)
    {
        XMLResource result = new ServiceResourceImpl(uri);

        // Extended metadata on both load and save makes element and attribute names follow the
        // model's metadata annotations. Saves also write schema locations, references use the
        // encoded attribute style both ways, and loads use a lexical handler.
        result.getDefaultSaveOptions().put(XMLResource.OPTION_EXTENDED_META_DATA, Boolean.TRUE);
        result.getDefaultLoadOptions().put(XMLResource.OPTION_EXTENDED_META_DATA, Boolean.TRUE);
        result.getDefaultSaveOptions().put(XMLResource.OPTION_SCHEMA_LOCATION, Boolean.TRUE);
        result.getDefaultLoadOptions().put(XMLResource.OPTION_USE_ENCODED_ATTRIBUTE_STYLE, Boolean.TRUE);
        result.getDefaultSaveOptions().put(XMLResource.OPTION_USE_ENCODED_ATTRIBUTE_STYLE, Boolean.TRUE);
        result.getDefaultLoadOptions().put(XMLResource.OPTION_USE_LEXICAL_HANDLER, Boolean.TRUE);

        return result;
    }
}
