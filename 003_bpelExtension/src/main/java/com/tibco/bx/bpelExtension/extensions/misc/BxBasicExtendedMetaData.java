package com.tibco.bx.bpelExtension.extensions.misc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.BasicExtendedMetaData;

/**
 * Extended metadata that keeps computed namespace prefixes out of the reserved "xml" range.
 */
public class BxBasicExtendedMetaData extends BasicExtendedMetaData {

	/**
	 * These namespaces keep their standard prefixes untouched.
	 */
	static List<String> BUILT_IN_XML_NAMESPACES = new ArrayList<String>();
	static BxBasicExtendedMetaData INSTANCE;
	
static {
	BUILT_IN_XML_NAMESPACES.add("http://www.w3.org/XML/1998/namespace");
	BUILT_IN_XML_NAMESPACES.add("http://www.w3.org/2000/xmlns/");
	BUILT_IN_XML_NAMESPACES.add("http://www.w3.org/2001/XMLSchema");
	BUILT_IN_XML_NAMESPACES.add("http://www.w3.org/2001/XMLSchema-instance");

	// Created after the list is filled, because field and static-block initialisers run in source
	// order.
	INSTANCE = new BxBasicExtendedMetaData();
	
}
	
	protected String appendPrefix = "exttns_";

	public BxBasicExtendedMetaData() {
		super();
	}

	/**
	 * Constructor for BxBasicExtendedMetaData.
	 * @param packageRegistry
	 */
	public BxBasicExtendedMetaData(EPackage.Registry packageRegistry) {
			super(packageRegistry);
	}

	/**
	 * Constructor for BxBasicExtendedMetaData.
	 * @param annotationURI
	 * @param packageRegistry
	 */
	public BxBasicExtendedMetaData(String annotationURI, EPackage.Registry packageRegistry) {
		super(annotationURI, packageRegistry);
	}

	/**
	 * Constructor for BxBasicExtendedMetaData.
	 * @param annotationURI
	 * @param packageRegistry
	 * @param annotationMap
	 */
	public BxBasicExtendedMetaData(String annotationURI, EPackage.Registry packageRegistry, Map<EModelElement, EAnnotation> annotationMap) {
		super(annotationURI, packageRegistry, annotationMap);
	}

	/**
	 * Get the string put in front of computed prefixes that start with "xml".
	 * @return the string put in front of such prefixes
	 */
	public String getAppendPrefix() {
		return appendPrefix;
	}
	
	/**
	 * Set the string put in front of computed prefixes that start with "xml"
	 * (case-insensitive) for namespaces other than the built-in XML ones.
	 * @param prefix the string put in front of such prefixes, or null to disable
	 */
	public void setAppendPrefix(String prefix) {
		appendPrefix = prefix;
	}
	
	@Override
	public String computePrefix(String namespace) {

		// XML reserves prefixes beginning with "xml" in any case. For another namespace, a
		// computed "xmlData" becomes "exttns_xmlData". A null appendPrefix, a null namespace, or a
		// built-in namespace leaves the base result as it is.
		String result = super.computePrefix(namespace);
		
		if (appendPrefix != null && namespace != null &&! BUILT_IN_XML_NAMESPACES.contains(namespace)) {
			if (result != null && result.toLowerCase().startsWith("xml")) {
				result = appendPrefix + result;	
			}
		}

		return result;
	}
}
