/*
 * Rebuilds a Tags model from a tags DOM element. The BPEL-reader unmarshall just delegates to the
 * public static doTags, which other code can call directly with an element. Each tag child yields
 * one Tag, in document order. The tag's name comes from an attribute, and its expression and
 * design expression come from its own children.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.extensions.DesignExpression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.Tag;
import com.tibco.bx.bpelExtension.extensions.Tags;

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
 * Reads the tibex:tags element that TagsSerializer writes: tibex:tag elements with a tagName
 * attribute, a tagExpression and an optional tagDesignExpression.
 */
public class TagsDeserializer implements BPELExtensionDeserializer {

	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Node node, org.eclipse.bpel.model.Process process, Map nsMap,
			ExtensionRegistry extReg, URI uri, BPELReader bpelReader)
			throws WSDLException {
		return doTags((Element) node);
	}

	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Element element, Definition definition, ExtensionRegistry extReg)
			throws WSDLException {
		return null;
	}

	/**
	 * Works on the element alone, with no process or reader, so it needs no BPEL reading context.
	 */
	public static Tags doTags(Element tagsElement) {
		Tags tags = ExtensionsFactory.eINSTANCE.createTags();
		for (Node node = tagsElement.getFirstChild(); node != null; node = node.getNextSibling()) {
			// Matched by local name only. Non-element children have a null local name and are
			// skipped, so only matched nodes reach the cast below.
			if (ModelUtil.TAG.equals(node.getLocalName())) {
				Element tagElement = (Element) node;
				Tag tag = ExtensionsFactory.eINSTANCE.createTag();
				// A missing tagName becomes the empty string, while TagsSerializer leaves the
				// attribute out for a null name, so a null name comes back as empty.
				tag.setTagName(tagElement.getAttribute(ExtensionsPackage.Literals.TAG__TAG_NAME.getName()));
				for (Node part = tagElement.getFirstChild(); part != null; part = part.getNextSibling()) {
					if (ModelUtil.TAG_EXPRESSION_ELEMENT.equals(part.getLocalName())) {
						Expression expression = BPELFactory.eINSTANCE.createExpression();
						// The expression body is the element text, while the design expression
						// keeps its body in an attribute; this matches how TagsSerializer writes
						// them.
						expression.setBody(part.getTextContent());
						expression.setExpressionLanguage(((Element) part).getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE));
						tag.setTagExpression(expression);
					} else if (ModelUtil.TAG_DESIGN_EXPRESSION_ELEMENT.equals(part.getLocalName())) {
						Expression expression = BPELFactory.eINSTANCE.createExpression();
						expression.setExpressionLanguage(((Element) part).getAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE));
						expression.setBody(((Element) part).getAttribute(ModelUtil.EXPRESSION_ATTRIBUTE));
						DesignExpression designExpression = ExtensionsFactory.eINSTANCE.createDesignExpression();
						designExpression.setExpression(expression);
						tag.setTagDesignExpression(designExpression);
					}
				}
				tags.getTag().add(tag);
			}
		}
		return tags;
	}
}
