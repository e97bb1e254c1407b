// Stand-in for the Eclipse WST WSDL model's package (org.eclipse.wst.wsdl.WSDLPackage): the classes and feature ids the BX models build on.
package org.eclipse.wst.wsdl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.wst.wsdl.internal.impl.WSDLPackageImpl;

public interface WSDLPackage extends EPackage {
	String eNS_URI = "http://www.ibm.com/wsdl/2003/WSDL";

	WSDLPackage eINSTANCE = WSDLPackageImpl.init();

	int EXTENSIBILITY_ELEMENT__REQUIRED = 2;

	int EXTENSIBILITY_ELEMENT__ELEMENT_TYPE = 3;

	EClass getExtensibilityElement();

	interface Literals {
		EReference XSD_SCHEMA_EXTENSIBILITY_ELEMENT__SCHEMA = (EReference) ((WSDLPackageImpl) eINSTANCE)
				.getEClass("XSDSchemaExtensibilityElement").getEStructuralFeature("schema");
	}
}
