// Stand-in for the host PVM's BPEL expressions (com.tibco.pvm.dataexch.bpel.expr): an XPath 1.0 expression, handed on to the JDK's javax.xml.xpath; $name reads the scope's variable name (or name.part).
package com.tibco.pvm.dataexch.bpel.expr;

import com.tibco.expr.core.Expression;
import com.tibco.expr.core.typed.TypedScope;
import com.tibco.expr.core.typed.TypedValue;
import com.tibco.pvm.dataexch.bpel.DomDataEnv;
import java.util.ArrayList;
import java.util.List;
import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathEvaluationResult;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathNodes;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

class XPathExpr implements Expression<TypedValue, TypedScope, Object> {
    private final String text;
    private final NamespaceContext namespaces;
    private final boolean extractDocumentElement;
    private final boolean convertToJava;

    XPathExpr(String text, NamespaceContext namespaces, boolean extractDocumentElement, boolean convertToJava) {
        this.text = text;
        this.namespaces = namespaces;
        this.extractDocumentElement = extractDocumentElement;
        this.convertToJava = convertToJava;
    }

    public Object eval(TypedScope scope) {
        return evaluate(scope, null);
    }

    /** Evaluates on a context node: no node, one node, a list of nodes, or a String, Double or Boolean. */
    Object evaluate(final TypedScope scope, Object contextNode) {
        XPath xpath = XPathFactory.newInstance().newXPath();
        if (namespaces != null) {
            xpath.setNamespaceContext(namespaces);
        }
        xpath.setXPathVariableResolver(name -> {
            TypedValue<?> variable = scope.getValue(name.getLocalPart());
            Object value = variable == null ? null : variable.getValue();
            return value instanceof Number && !(value instanceof Double) ? (Object) ((Number) value).doubleValue() : value;
        });
        try {
            // with no context node of its own, it starts from an empty document (as a path from a variable does)
            XPathEvaluationResult<?> result = xpath.compile(text).evaluateExpression(contextNode != null ? contextNode : DomDataEnv.newDocument());
            Object value = result.value();
            if (value instanceof XPathNodes) {
                XPathNodes nodes = (XPathNodes) value;
                List<Node> list = new ArrayList<Node>();
                for (Node node : nodes) {
                    list.add(node);
                }
                value = list.isEmpty() ? null : list.size() == 1 ? list.get(0) : list;
            }
            if (extractDocumentElement && value instanceof Document) {
                value = ((Document) value).getDocumentElement();
            }
            return convertToJava && value instanceof Node ? ((Node) value).getTextContent() : value;
        } catch (Exception e) {
            throw new IllegalArgumentException("XPath " + text + ": " + e.getMessage(), e);
        }
    }

    public Object getExprRepresentation() {
        return text;
    }

    public String toString() {
        return text;
    }
}
