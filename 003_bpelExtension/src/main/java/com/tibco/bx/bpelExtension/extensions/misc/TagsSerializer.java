/*
 * Writes a Tags model into a DOM tree. marshall checks the type and hands off to the static
 * doTags, which builds a tags element in the tibex-prefixed extension namespace. doTags fills that
 * element with one tag element per tag and appends it to the parent. The output is the shape
 * TagsDeserializer.doTags reads back: the name as an attribute, the expression as element text and
 * the design expression as attributes.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.Tag;
import com.tibco.bx.bpelExtension.extensions.Tags;

import java.io.PrintWriter;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.Expression;
import org.eclipse.bpel.model.extensions.BPELExtensionSerializer;
import org.eclipse.bpel.model.resource.BPELWriter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes a Tags model as a tibex:tags element with one tibex:tag element per tag.
 */
public class TagsSerializer implements BPELExtensionSerializer {

	public void marshall(Class parentType, QName elementType,
			ExtensibilityElement extension, Node parentNode,
			org.eclipse.bpel.model.Process process, ExtensionRegistry extReg,
			BPELWriter bpelWriter) throws WSDLException {
		// Any other extension type is passed over without writing anything.
		if (extension instanceof Tags) {
			doTags(parentNode.getOwnerDocument(), parentNode, process, (Tags) extension);
		}
	}

	public void marshall(Class parentType, QName elementType,
			ExtensibilityElement extension, PrintWriter writer,
			Definition definition, ExtensionRegistry extensionRegistry)
			throws WSDLException {
		// Only the DOM based variant above writes the tags.
	}

	public static void doTags(Document document, Node parentNode,
			org.eclipse.bpel.model.Process process, Tags tags) {
		// Each element is created in the extension namespace, and its tibex prefix is set right
		// after creation.
		Element tagsElement = document.createElementNS("http://www.tibco.com/bpel/2007/extensions", ModelUtil.TAGS);
		tagsElement.setPrefix("tibex");
		for (Object object : tags.getTag()) {
			Tag tag = (Tag) object;
			Element tagElement = document.createElementNS("http://www.tibco.com/bpel/2007/extensions", ModelUtil.TAG);
			tagElement.setPrefix("tibex");
			// A null name leaves the tagName attribute out entirely.
			if (tag.getTagName() != null) {
				tagElement.setAttribute(ExtensionsPackage.Literals.TAG__TAG_NAME.getName(), tag.getTagName());
			}
			Expression expression = tag.getTagExpression();
			if (expression != null) {
				Element expressionElement = document.createElementNS("http://www.tibco.com/bpel/2007/extensions", ModelUtil.TAG_EXPRESSION_ELEMENT);
				expressionElement.setPrefix("tibex");
				if (expression.getExpressionLanguage() != null) {
					expressionElement.setAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE, expression.getExpressionLanguage());
				}
				// The body is cast to String and written as element text, which is where the
				// deserializer reads it from.
				expressionElement.setTextContent((String) expression.getBody());
				tagElement.appendChild(expressionElement);
			}
			// A design expression is written only when both the wrapper and its inner expression
			// exist.
			if (tag.getTagDesignExpression() != null && tag.getTagDesignExpression().getExpression() != null) {
				Expression design = tag.getTagDesignExpression().getExpression();
				Element designElement = document.createElementNS("http://www.tibco.com/bpel/2007/extensions", ModelUtil.TAG_DESIGN_EXPRESSION_ELEMENT);
				designElement.setPrefix("tibex");
				// The design expression goes into attributes rather than text, which is where
				// TagsDeserializer looks for it.
				designElement.setAttribute(ModelUtil.EXPRESION_LANGUAGE_ATTRIBUTE, design.getExpressionLanguage());
				designElement.setAttribute(ModelUtil.EXPRESSION_ATTRIBUTE, (String) design.getBody());
				tagElement.appendChild(designElement);
			}
			tagsElement.appendChild(tagElement);
		}
		// The tags element is appended only after all its tags are built, so it becomes the
		// parent's last child.
		parentNode.appendChild(tagsElement);
	}
}
