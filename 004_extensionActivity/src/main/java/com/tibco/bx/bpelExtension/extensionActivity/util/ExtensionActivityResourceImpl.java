package com.tibco.bx.bpelExtension.extensionActivity.util;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;

/**
 * <!-- begin-user-doc -->
 * The <b>Resource </b> associated with the package.
 * <!-- end-user-doc -->
 * @see com.tibco.bx.bpelExtension.extensionActivity.util.ExtensionActivityResourceFactoryImpl
 * @generated
 */
public class ExtensionActivityResourceImpl extends XMLResourceImpl
{
	/**
	 * Creates an instance of the resource.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param uri the URI of the new resource.
	 * @generated
	 */
	public ExtensionActivityResourceImpl(URI uri)
	{
		super(uri);
	}

} //ExtensionActivityResourceImpl
