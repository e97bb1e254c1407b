// Stand-in for the Eclipse WST WSDL model's package implementation: the WSDL classes the BPEL model and the BX extensions use.
package org.eclipse.wst.wsdl.internal.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.wst.wsdl.WSDLPackage;
import org.eclipse.xsd.XSDPackage;

/**
 * Defines only eight WSDL classes, unlike the real WSDL package, which also has Message, Part,
 * PortType, Binding, Service and more.
 */
public class WSDLPackageImpl extends SpecPackageImpl implements WSDLPackage {
	private static WSDLPackageImpl instance;

	private WSDLPackageImpl() {
		super("wsdl", eNS_URI, "wsdl");
	}

	public static synchronized WSDLPackage init() {
		if (instance == null) {
			instance = new WSDLPackageImpl();
			instance.build(new EPackage[] { XSDPackage.eINSTANCE },
					"~WSDLElement documentationElement:D element:D",
					"~ExtensibleElement:WSDLElement eExtensibilityElements:ExtensibilityElement+*",
					"ExtensibilityElement:WSDLElement required:Z elementType:Q",
					"UnknownExtensibilityElement:ExtensibilityElement",
					"XSDSchemaExtensibilityElement:ExtensibilityElement schema:xsd.XSDSchema+",
					"Definition:ExtensibleElement location:S targetNamespace:S eImports:Import+* eTypes:Types+",
					"Import:ExtensibleElement namespaceURI:S locationURI:S",
					"Types:ExtensibleElement");
			instance.setEFactoryInstance(new SpecFactoryImpl("org.eclipse.wst.wsdl.internal.impl"));
			instance.freeze();
		}
		return instance;
	}

	public EClass getExtensibilityElement() {
		return getEClass("ExtensibilityElement");
	}
}
