/*
 * Reads a types extension element into a Types model object. Child elements named definitions in
 * the WSDL 1.1 namespace become WSDL Definitions, and every other child element becomes an XSD
 * schema; an optional TypesFilter decides which are kept. Each conversion serializes the DOM node
 * to bytes with a JAXP Transformer, creates a resource in an EMF ResourceSet, points it at the
 * owning document's URI and loads the bytes. The ResourceSet comes from the process's resource,
 * else from a per-URI map, else from a lazily built default. The five-argument unmarshall returns
 * null.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.Types;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.bpel.model.extensions.BPELExtensionDeserializer;
import org.eclipse.bpel.model.resource.BPELReader;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.wst.wsdl.Definition;
import org.eclipse.wst.wsdl.internal.util.WSDLResourceFactoryImpl;
import org.eclipse.wst.wsdl.util.WSDLResourceImpl;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;
import org.eclipse.xsd.util.XSDResourceImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <b>Desciption:</b>&nbsp;<p>A deserializer that can be registered to unmarshall bpel:type child element into an instance of
 * this class from the wsdl namespace.
 */
public class TypesDeserializer implements BPELExtensionDeserializer {
	
	/*
	 * WSDL 1.1 Namespace
	 */
	public static final String WSDL_11_NS = "http://schemas.xmlsoap.org/wsdl/"; //$NON-NLS-1$
	
	/**
	 * Default set, built on first use by getResourceSet(); setResourceSet(ResourceSet) replaces
	 * it.
	 */
	protected ResourceSet resourceSet;

	/**
	 * When null, every schema and definition is accepted.
	 */
	protected TypesFilter filter;
	
	public TypesFilter getFilter() {
		return filter;
	}

	public void setFilter(TypesFilter filter) {
		this.filter = filter;
	}
	
	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
            Node node, org.eclipse.bpel.model.Process process, Map nsMap, ExtensionRegistry extReg, org.eclipse.emf.common.util.URI uri, BPELReader bpelReader) throws WSDLException
	{
		Types types = ExtensionsFactory.eINSTANCE.createTypes();
		/*
		 * The retrieval of the resource set (for scoping mechanisms below) is based on the
		 * current process's resource. We then fall back on the resource set keyed by
		 * URI, then finally to the default resource set if no other is found
		 */
		ResourceSet resourceSet = null;
		
		// The local variable shadows the field; it is filled from the process first, then from the
		// URI map, and may stay null, in which case the conversion methods fall back to the
		// default set.
		if (null != process && process.eResource() != null) {
			resourceSet = process.eResource().getResourceSet();
		}
		
		if (resourceSet == null && uri != null) {
			resourceSet = getResourceSet(uri);
		}

		NodeList nodeList = node.getChildNodes();
		// Only Element children are converted; text, comments and other node types are skipped.
		for (int i=0; i < nodeList.getLength(); i++) {
			Node schemaNode = nodeList.item(i);
			if (schemaNode instanceof Element) {
				// Both the local name and the namespace must match; a definitions element in any
				// other namespace falls into the schema branch.
				if ("definitions".equals(schemaNode.getLocalName()) && "http://schemas.xmlsoap.org/wsdl/".equals(schemaNode.getNamespaceURI()))
				{
					// a definition node was found.
					org.eclipse.wst.wsdl.Definition definition = (org.eclipse.wst.wsdl.Definition) definitionNodeToDefinitionObject(resourceSet, schemaNode);
					// The filter sees an already loaded object, so a rejected definition is left
					// out of Types but its resource was still added to the resource set.
					if ((null == getFilter()) || getFilter().accept(definition)) {
						types.getDefinitions().add(definition);
					}
				}
				else {
					// a schema node was found
					XSDSchema schema = (XSDSchema) schemaNodeToXSDSchemaObject(resourceSet, schemaNode);
					if ((null == getFilter()) || getFilter().accept(schema)) {
						types.getSchemas().add(schema);
					}
				}
				
			}
		}
		
		return types;
	}
	
	/**
	 * Convenience overload that always uses the default resource set.
	 */
	protected EObject definitionNodeToDefinitionObject(Node node)
	{
		return definitionNodeToDefinitionObject(getResourceSet(), node);
	}
	
	protected EObject definitionNodeToDefinitionObject(ResourceSet resourceSet, Node node)
	{
		/*
		 * The Resource API loads from a stream rather than a Node, so the node
		 * is transformed into a byte array first.
		 */
		removeWSDLImports(node);
		
		DOMSource domSource = new DOMSource(node);
		
		Transformer transformer = null;
		try {
			transformer = TransformerFactory.newInstance().newTransformer();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			transformer.transform(domSource, new StreamResult(baos));
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		byte[] b = baos.toByteArray();

		if (resourceSet == null) {
			resourceSet = getResourceSet();
		}
		// createResource picks a factory by the wsdl extension. If the set has no matching factory
		// it yields null, so a WSDL resource is then built directly and registered in the set.
		WSDLResourceImpl res = (WSDLResourceImpl) resourceSet.createResource(org.eclipse.emf.common.util.URI.createURI("*.wsdl")); //$NON-NLS-1$
		if (null == res) {
			res = new WSDLResourceImpl(org.eclipse.emf.common.util.URI.createURI("*.wsdl")); //$NON-NLS-1$
			resourceSet.getResources().add(res);
		}

		/*
		 * The resource was created with a dummy URI; relocate it to the base URI
		 * (or document URI) of the owning document.
		 */
		String uriStr = node.getOwnerDocument().getBaseURI();
		if (uriStr == null) {
			uriStr = node.getOwnerDocument().getDocumentURI();
		}
		
		// The placeholder URI is replaced with the owning document's base URI, or its document URI
		// when no base URI is set.
		res.setURI(org.eclipse.emf.common.util.URI.createURI(uriStr));

		
		ByteArrayInputStream bais = new ByteArrayInputStream(b);
		try {
			Map options = new HashMap();
			options.put("USE_EXTENSION_FACTORIES", "");
			
			
			// An IOException is only printed, so a failed load leaves the contents empty.
			res.load(bais, null);
		} catch (IOException e) {
			e.printStackTrace();
		}

		EList contents = res.getContents();
  
		// Returns the first root object, or null when loading produced nothing.
		EObject eObject = (!contents.isEmpty() ? (EObject)contents.get(0) : null);
		
		return eObject;
	}
	
	/**
	 * Removes direct children in the WSDL 1.1 namespace whose node name or local name ends in
	 * ":import". Nodes are collected first and removed afterwards, because the live NodeList would
	 * shift indices if children were removed mid-loop.
	 */
	protected void removeWSDLImports(Node node) { //<wsdl:import
		if (node == null) {return;}
		
		NodeList childNodes = node.getChildNodes();
		
		if (childNodes == null) {return;}
		
		List<Node> childNodesToRemove = new ArrayList<Node>();
		int length = childNodes.getLength();
		for (int i=0; i<length; i++) {
			Node childNode = childNodes.item(i);
			if (childNode != null) {
				if (WSDL_11_NS.equals(childNode.getNamespaceURI())) {
					boolean doRemove = false;
					// Match prefixed import elements by their ":import" suffix
					String nodeName = childNode.getNodeName();
					String localName = childNode.getLocalName();
					// Only prefixed import elements match; an element whose name is just import is
					// kept.
					if (nodeName != null && nodeName.endsWith(":import")) { //$NON-NLS-1$
						doRemove=true;
					} else if (localName != null && localName.endsWith(":import")) { //$NON-NLS-1$
						doRemove=true;
					}
					// The contains check stops the same node from being queued twice.
					if (doRemove && !childNodesToRemove.contains(childNode)) {
						childNodesToRemove.add(childNode);
					}
				}
			}
		}
		for (Node childNodeToRemove : childNodesToRemove) {
			node.removeChild(childNodeToRemove);
		}
	}
	
	/**
	 * Convenience overload that always uses the default resource set.
	 */
	protected EObject schemaNodeToXSDSchemaObject(Node node)
	{
		return schemaNodeToXSDSchemaObject(getResourceSet(), node);
	}
	
	/**
	 * Same byte round trip as the definition conversion, but without stripping imports and with a
	 * context class loader swap around the transform.
	 */
	protected EObject schemaNodeToXSDSchemaObject(ResourceSet resourceSet, Node node)
	{
		/*
		 * The Resource API loads from a stream rather than a Node, so the node
		 * is transformed into a byte array first.
		 */
		DOMSource domSource = new DOMSource(node);
		
		Transformer transformer = null;
		try {
			transformer = TransformerFactory.newInstance().newTransformer();
		} catch (TransformerConfigurationException e1) {
			e1.printStackTrace();
		} catch (TransformerFactoryConfigurationError e1) {
			e1.printStackTrace();
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// During the transform, the thread's context class loader is set to the transformer's own
		// loader, or to this class's loader when the transformer reports none (bootstrap-loaded).
		// The finally block restores the original loader even when the transform fails.
		ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
		try {
			ClassLoader transformerClassLoader = transformer.getClass().getClassLoader();
			if (transformerClassLoader == null) {
				transformerClassLoader = TypesDeserializer.class.getClassLoader();
			}
			Thread.currentThread().setContextClassLoader(transformerClassLoader);
			transformer.transform(domSource, new StreamResult(baos));
		} catch (TransformerException e) {
			e.printStackTrace();
		} finally {
			Thread.currentThread().setContextClassLoader(contextClassLoader);
		}
		byte[] b = baos.toByteArray();
  		
		if (resourceSet == null) {
			resourceSet = getResourceSet();
		}
		// Same factory lookup and fallback as for WSDL, keyed on the xsd extension.
		XSDResourceImpl res = (XSDResourceImpl) resourceSet.createResource(org.eclipse.emf.common.util.URI.createURI("*.xsd")); //$NON-NLS-1$
		if (null == res) {
			res = new XSDResourceImpl(org.eclipse.emf.common.util.URI.createURI("*.xsd")); //$NON-NLS-1$
			resourceSet.getResources().add(res);
		}

		/*
		 * Relocate the resource to the base URI (or document URI) of the owning document.
		 */
		String uriStr = node.getOwnerDocument().getBaseURI();
		if (uriStr == null) {
			uriStr = node.getOwnerDocument().getDocumentURI();
		}
		res.setURI(org.eclipse.emf.common.util.URI.createURI(uriStr));

		
		ByteArrayInputStream bais = new ByteArrayInputStream(b);
		try {
			res.load(bais, null);
		} catch (IOException e) {
			e.printStackTrace();
		}

		EList contents = res.getContents();
  
		EObject eObject = (!contents.isEmpty() ? (EObject)contents.get(0) : null);
		
		return eObject;
	}
	
	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Element element, javax.wsdl.Definition definition, ExtensionRegistry extReg)
			throws WSDLException {
		// Not supported: no process context is available here.
		return null;
	}
	
	/**
	 * Lazily creates the default set with factories for the wsdl and xsd extensions and an XMI
	 * factory for any other extension; later calls return the same instance.
	 */
	public ResourceSet getResourceSet() {
		if (resourceSet == null) {
			resourceSet = new ResourceSetImpl();
			resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("wsdl", new WSDLResourceFactoryImpl()); //$NON-NLS-1$
			resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("xsd", new XSDResourceFactoryImpl()); //$NON-NLS-1$
			resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl()); //$NON-NLS-1$
		}
		return resourceSet;
	}
	
	public void setResourceSet(ResourceSet resourceSet) {
		this.resourceSet = resourceSet;
	}
	
	/**
	 * Per-URI resource sets, consulted by unmarshall only when the process has no resource.
	 */
	protected Map<URI,ResourceSet> resourceSetMap = new HashMap<URI, ResourceSet>();
	
	/**
	 * A null set removes the entry for that URI; a null URI is ignored.
	 */
	public void setResourceSet(org.eclipse.emf.common.util.URI uri, ResourceSet resourceSet)
	{
		if (uri != null)
		{
			if (resourceSet != null)
			{
				this.resourceSetMap.put(uri, resourceSet);
			}
			else
			{
				this.resourceSetMap.remove(uri);
			}
		}
	}
	
	/**
	 * Returns the removed set, or null when the URI is null or not mapped.
	 */
	public ResourceSet removeResourceSet(org.eclipse.emf.common.util.URI uri)
	{
		ResourceSet resourceSet = null;
		if (uri != null)
		{
			resourceSet = this.resourceSetMap.remove(uri);
		}
		return resourceSet;
	}
	
	public ResourceSet getResourceSet(org.eclipse.emf.common.util.URI uri)
	{
		ResourceSet resourceSet = null;
		if (uri != null)
		{
			resourceSet = this.resourceSetMap.get(uri);
		}
		return resourceSet;
	}
}
