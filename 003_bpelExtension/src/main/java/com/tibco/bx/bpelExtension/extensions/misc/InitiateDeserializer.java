/*
 * Builds an Initiate model object from a DOM element by scanning its direct children. A query
 * child becomes the query expression, with its body taken from the element text and its language
 * from an attribute. A queryDesign child becomes a design expression whose body comes from an
 * attribute instead. Only the BPEL-reader variant of unmarshall builds anything; the
 * WSDL-definition variant returns null.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.extensions.DesignExpression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.Initiate;

import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.BPELFactory;
import org.eclipse.bpel.model.Expression;
import org.eclipse.bpel.model.extensions.BPELExtensionDeserializer;
import org.eclipse.bpel.model.resource.BPELReader;
import org.eclipse.emf.common.util.URI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the tibex:Initiate element of a correlation: its query (an expression in a language) and
 * the optional queryDesign.
 */
public class InitiateDeserializer implements BPELExtensionDeserializer {

	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Node node, org.eclipse.bpel.model.Process process, Map nsMap,
			ExtensionRegistry extReg, URI uri, BPELReader bpelReader)
			throws WSDLException {
		Initiate initiate = ExtensionsFactory.eINSTANCE.createInitiate();
		// Children are matched by local name only, so their namespace is not checked. Text and
		// comment nodes have a null local name and fall through both tests. If a child appears
		// twice, the later one replaces the earlier.
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (ModelUtil.QUERY_ELEMENT.equals(child.getLocalName())) {
				Expression query = BPELFactory.eINSTANCE.createExpression();
				query.setBody(child.getTextContent());
				// getAttribute returns an empty string, not null, when the attribute is absent, so
				// the language is then empty.
				query.setExpressionLanguage(((Element) child).getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE));
				initiate.setQuery(query);
			} else if (ModelUtil.QUERY_DESIGN_ELEMENT.equals(child.getLocalName())) {
				Expression query = BPELFactory.eINSTANCE.createExpression();
				query.setExpressionLanguage(((Element) child).getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE));
				// Unlike the query, the design body is read from an attribute and not from the
				// element text.
				query.setBody(((Element) child).getAttribute(ModelUtil.EXPRESSION_ATTRIBUTE));
				DesignExpression queryDesign = ExtensionsFactory.eINSTANCE.createDesignExpression();
				queryDesign.setExpression(query);
				initiate.setQueryDesign(queryDesign);
			}
		}
		return initiate;
	}

	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Element element, Definition definition, ExtensionRegistry extReg)
			throws WSDLException {
		// This WSDL-definition variant builds nothing and returns null.
		return null;
	}
}
