// Stand-in for the Eclipse WST WSDL model's DefinitionImpl: a WSDL document read by wsdl4j, with its imports, inline schemas and extensions as model objects.
package org.eclipse.wst.wsdl.internal.impl;

import java.util.Map;

import javax.wsdl.extensions.UnknownExtensibilityElement;

import org.eclipse.emf.common.util.EList;
import org.eclipse.wst.wsdl.Definition;
import org.eclipse.wst.wsdl.Types;
import org.eclipse.xsd.impl.XSDSchemaImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds the model from a wsdl4j definition and its DOM, turning only wsdl:import elements, the
 * inline schemas of wsdl:types and the definition's unknown extensibility elements into model
 * objects, while namespaces and messages are read straight from wsdl4j; the Eclipse WST model
 * instead holds messages, port types, bindings and services as model objects of its own.
 */
public class DefinitionImpl extends ExtensibleElementImpl implements Definition {
	private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";

	private javax.wsdl.Definition wsdl;

	private Document document;

	public DefinitionImpl() {
		super();
	}

	/** The model of a WSDL document as wsdl4j has read it from the given DOM document. */
	public DefinitionImpl(javax.wsdl.Definition wsdl, Document document, String location) {
		this.wsdl = wsdl;
		this.document = document;
		setElement(document.getDocumentElement());
		set("location", location);
		set("targetNamespace", wsdl.getTargetNamespace());
		for (Node n = document.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element) || !WSDL_NS.equals(n.getNamespaceURI())) {
				continue;
			}
			Element child = (Element) n;
			if ("import".equals(child.getLocalName())) {
				ImportImpl imp = new ImportImpl();
				imp.setElement(child);
				imp.set("namespaceURI", child.getAttribute("namespace"));
				imp.set("locationURI", child.getAttribute("location"));
				getEImports().add(imp);
			} else if ("types".equals(child.getLocalName())) {
				TypesImpl types = new TypesImpl();
				types.setElement(child);
				for (Node s = child.getFirstChild(); s != null; s = s.getNextSibling()) {
					if (s instanceof Element && "schema".equals(s.getLocalName())) {
						XSDSchemaExtensibilityElementImpl holder = new XSDSchemaExtensibilityElementImpl();
						holder.setElement((Element) s);
						holder.setSchema(XSDSchemaImpl.createSchema(s));
						holder.getSchema().setSchemaLocation(location);
						types.getEExtensibilityElements().add(holder);
					}
				}
				set("eTypes", types);
			}
		}
		for (Object e : wsdl.getExtensibilityElements()) {
			if (e instanceof UnknownExtensibilityElement) {
				UnknownExtensibilityElementImpl extension = new UnknownExtensibilityElementImpl();
				extension.setElement(((UnknownExtensibilityElement) e).getElement());
				extension.setElementType(((UnknownExtensibilityElement) e).getElementType());
				getEExtensibilityElements().add(extension);
			}
		}
	}

	/** The definition as wsdl4j has read it (messages, port types and their operations). */
	public javax.wsdl.Definition getJavaDefinition() {
		return wsdl;
	}

	public String getTargetNamespace() {
		return (String) get("targetNamespace");
	}

	public String getLocation() {
		return (String) get("location");
	}

	public void setLocation(String value) {
		set("location", value);
	}

	public Map getNamespaces() {
		return wsdl.getNamespaces();
	}

	public Map getMessages() {
		return wsdl.getMessages();
	}

	public EList getEImports() {
		return list("eImports");
	}

	public Types getETypes() {
		return (Types) get("eTypes");
	}

	public Document getDocument() {
		return document;
	}
}
