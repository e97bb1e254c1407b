/*
 * Writes a Types model back into the DOM. It creates a tibex-prefixed types element, then
 * deep-imports the root node of each accepted schema's document, followed by each accepted
 * definition's document, and appends the element to the parent. The PrintWriter overload writes
 * nothing, and the BPELWriter overload just delegates to the six-argument form.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.extensions.Types;

import java.io.PrintWriter;
import java.util.Iterator;

import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.extensions.BPELExtensionSerializer;
import org.eclipse.bpel.model.resource.BPELWriter;
import org.eclipse.wst.wsdl.Definition;
import org.eclipse.xsd.XSDSchema;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TypesSerializer implements BPELExtensionSerializer {

	/**
	 * When null, every schema and definition is written.
	 */
	protected TypesFilter filter;
	
	public TypesFilter getFilter() {
		return filter;
	}

	public void setFilter(TypesFilter filter) {
		this.filter = filter;
	}
	
	/**
	 * Intentionally empty: nothing is written in the plain WSDL marshalling path.
	 */
	public void marshall(Class parentType, QName elementType,
			ExtensibilityElement extension, PrintWriter pw,
			javax.wsdl.Definition definition, ExtensionRegistry extReg)
			throws WSDLException
	{
	}
	
	public void marshall(Class parentType, QName elementType,
			ExtensibilityElement extension, Node parentNode,
			org.eclipse.bpel.model.Process process, ExtensionRegistry extReg,
			BPELWriter bpelWriter)
			throws WSDLException
	{
		marshall(parentType, elementType, extension, parentNode, process, extReg);
	}
	
	public void marshall(Class parentType, QName elementType,
			ExtensibilityElement extension, Node parentNode,
			org.eclipse.bpel.model.Process process, ExtensionRegistry extReg)
			throws WSDLException
	{
		Document document = parentNode.getOwnerDocument();
		// A null extension or one that is not a Types writes nothing, not even an empty types
		// element.
		if (null != extension && extension instanceof Types)
		{
			Types types = (Types)extension;
			Element typesElement = document.createElementNS("http://www.tibco.com/bpel/2007/extensions", ModelUtil.TYPES);
			typesElement.setPrefix("tibex");
			{
				Iterator<XSDSchema> itSchemas = types.getSchemas().iterator();
				while (itSchemas.hasNext())
				{
					XSDSchema schema = itSchemas.next();
					if ((null == getFilter()) || getFilter().accept(schema))
					{
						Document xsdSchemaDoc = schema.getDocument();
						// Make a copy of the node here.
						if (null != xsdSchemaDoc)
						{
							// The document's first child is taken as the root to copy. importNode
							// copies it deeply into the target document, so the model's own
							// document stays untouched; a schema or definition with no document is
							// skipped.
							Node firstChild = xsdSchemaDoc.getFirstChild();
							Node schemaNode = document.importNode(firstChild, true);
							typesElement.appendChild(schemaNode);
						}
					}
				}
			}
			{
				// Definitions are appended after all schemas, so their output order is schemas
				// first, then definitions.
				Iterator<org.eclipse.wst.wsdl.Definition> iDefinition = types.getDefinitions().iterator();
				while (iDefinition.hasNext())
				{
					org.eclipse.wst.wsdl.Definition definition = iDefinition.next();
					if ((null == getFilter()) || getFilter().accept(definition))
					{
						Document definitionDoc = definition.getDocument();
						// Make a copy of the node here.
						if (null != definitionDoc)
						{
							Node firstChild = definitionDoc.getFirstChild();
							Node schemaNode = document.importNode(firstChild, true);
							typesElement.appendChild(schemaNode);
						}
					}
				}
			}
			parentNode.appendChild(typesElement);
		}
	}
}
