/*
 * Writes a ReferenceBinding into the DOM as a tibex reference-binding wrapper holding a namespaced
 * binding element. It serializes only the first bound EObject through an EMF XML resource and
 * parses the bytes back. The public marshall passes its arguments to the protected one, which
 * checks the type and calls buildDocument.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionRegistry;
import com.tibco.bx.bpelExtension.extensions.ReferenceBinding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.bpel.model.extensions.BPELExtensionSerializer;
import org.eclipse.bpel.model.resource.BPELWriter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.ElementHandlerImpl;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ReferenceBindingSerializer implements BPELExtensionSerializer { 
	/**
	 * Protected so that subclasses can use it; marshalling in this class never reads it.
	 */
	protected BxExtensionRegistry bxRegistry;

	public ReferenceBindingSerializer(BxExtensionRegistry bxRegistry) {
		this.bxRegistry = bxRegistry;
	}
	
	public void marshall(Class parentType, QName elementType,
			ExtensibilityElement extension, Node parentNode, org.eclipse.bpel.model.Process process,
			ExtensionRegistry extReg, BPELWriter bpelWriter) throws WSDLException {
		
		// The BPELWriter argument is dropped, so output does not depend on the writer type.
		marshall(parentType, elementType, extension, parentNode, process, extReg);
	}

	protected void marshall(Class parentType, QName elementType,
			ExtensibilityElement extension, Node parentNode, org.eclipse.bpel.model.Process process,
			ExtensionRegistry extReg) throws WSDLException {
		
		Document document = parentNode.getOwnerDocument();
		// Extensions of any other type produce no output and raise no error.
		if (extension != null && extension instanceof ReferenceBinding) {
			ReferenceBinding refBinding = (ReferenceBinding) extension;

			buildDocument(parentNode, document, refBinding);
		}
	}

	protected void buildDocument(Node parentNode, Document document,
			ReferenceBinding refBinding) {
		
		// Nothing is written for a null or empty binding list; when several bindings are present
		// only index 0 is serialized.
		if (refBinding.getBinding() != null && !refBinding.getBinding().isEmpty()) {
			// Built with createElement and a literal prefix, so its node name matches the exact
			// tibex string check in ReferenceBindingDeserializer.
			Element bindingReferenceElement = document.createElement("tibex:" + ModelUtil.REFERENCE_BINDING_ATTRIBUTE);
			Element bindingElement = document.createElementNS("http://www.tibco.com/bpel/2007/extensions",	
					ModelUtil.BINDING_ELEMENT);
			bindingElement.setPrefix("tibex");
			
			XMLResource res = new XMLResourceImpl();
			
			// The binding is copied because adding it to a new resource's contents would remove it
			// from its current container in the model.
			res.getContents().add(EcoreUtil.copy((EObject) refBinding.getBinding().get(0)));
				
			try {
				DocumentBuilder docBuilder = DocumentBuilderFactory
						.newInstance().newDocumentBuilder();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				Map options = new HashMap();
				// These save options control how EMF writes the binding, with namespace and type
				// information recorded, so the bytes can be parsed into a self-contained DOM
				// element.
				options.put(XMLResource.OPTION_ELEMENT_HANDLER, new ElementHandlerImpl(false));
				options.put(XMLResource.OPTION_ENCODING, "UTF-8");
				options.put(XMLResource.OPTION_EXTENDED_META_DATA, BxBasicExtendedMetaData.INSTANCE);
				options.put(XMLResource.OPTION_RECORD_ANY_TYPE_NAMESPACE_DECLARATIONS, java.lang.Boolean.TRUE);
				options.put(XMLResource.OPTION_RECORD_UNKNOWN_FEATURE,	java.lang.Boolean.TRUE);
				options.put(XMLResource.OPTION_SCHEMA_LOCATION,	java.lang.Boolean.TRUE);
				options.put(XMLResource.OPTION_USE_ENCODED_ATTRIBUTE_STYLE,	java.lang.Boolean.TRUE);
				options.put(XMLResource.OPTION_USE_LEXICAL_HANDLER,	java.lang.Boolean.TRUE);
				res.save(baos, options);
				byte b[] = baos.toByteArray();
				
				Document doc = docBuilder
						.parse(new ByteArrayInputStream(b));

				Element ele = doc.getDocumentElement();
				
				// The binding element joins the wrapper only when parsing yields a root element;
				// on any exception the trace is printed and the wrapper keeps no child.
				if (ele != null) {
					Node node = document.importNode(ele, true);
					bindingElement.appendChild(node);
					bindingReferenceElement.appendChild(bindingElement);
				}					
			}  
			catch (Exception e) {
				e.printStackTrace();
			}
			  
			// The wrapper is appended even when serialization failed, so an empty
			// reference-binding element can appear in the output.
			parentNode.appendChild(bindingReferenceElement);
		}
	}

	public void marshall(Class parentType, QName elementType,
			ExtensibilityElement extension, PrintWriter writer,
			Definition definition, ExtensionRegistry extensionRegistry)
			throws WSDLException {
	}
}
