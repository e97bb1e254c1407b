// Stand-in for the Eclipse WST WSDL model's ExtensibleElementImpl: keeps extensibility elements and extension attributes.
package org.eclipse.wst.wsdl.internal.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.wst.wsdl.ExtensibleElement;

/**
 * Unlike the javax.wsdl contract, whose native attribute names are the XML attribute names the
 * WSDL spec defines, this stub gives the names of the object's EMF attributes, such as the
 * "element" feature that holds the DOM element.
 */
public class ExtensibleElementImpl extends WSDLElementImpl implements ExtensibleElement {
	private final Map<QName, Object> extensionAttributes = new LinkedHashMap<QName, Object>();

	protected ExtensibleElementImpl() {
		super();
	}

	public EList getEExtensibilityElements() {
		return list("eExtensibilityElements");
	}

	public List getExtensibilityElements() {
		return getEExtensibilityElements();
	}

	public void addExtensibilityElement(ExtensibilityElement extension) {
		getEExtensibilityElements().add((org.eclipse.wst.wsdl.ExtensibilityElement) extension);
	}

	public ExtensibilityElement removeExtensibilityElement(ExtensibilityElement extension) {
		return getEExtensibilityElements().remove(extension) ? extension : null;
	}

	public void setExtensionAttribute(QName name, Object value) {
		if (value == null) {
			extensionAttributes.remove(name);
		} else {
			extensionAttributes.put(name, value);
		}
	}

	public Object getExtensionAttribute(QName name) {
		return extensionAttributes.get(name);
	}

	public Map getExtensionAttributes() {
		return extensionAttributes;
	}

	/** The names of the attributes this class models itself. */
	public List getNativeAttributeNames() {
		List<String> names = new ArrayList<String>();
		for (EAttribute attribute : eClass().getEAllAttributes()) {
			names.add(attribute.getName());
		}
		return names;
	}
}
