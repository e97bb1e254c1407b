/*
 * Plain XML resource type for the service model, configured by ServiceResourceFactoryImpl.
 */
package com.tibco.bx.amx.model.service.util;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;

public class ServiceResourceImpl extends XMLResourceImpl 
{
	public ServiceResourceImpl(URI uri) 
	{
		super(uri);
	}
}
