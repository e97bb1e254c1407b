// Stand-in for the host PVM's BPEL expressions (com.tibco.pvm.dataexch.bpel.expr): evaluates a BPEL copy: reads the source, hands it to the transformer if any, writes it to the target through the scope.
package com.tibco.pvm.dataexch.bpel.expr;

import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.expr.core.typed.TypedScope;
import com.tibco.expr.core.typed.TypedValue;
import com.tibco.expr.core.typed.TypedValueImpl;
import com.tibco.pvm.dataexch.bpel.DomDataEnv;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnv;
import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignExpr;
import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignExprRep;
import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignSpec;
import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignSpec.Kind;
import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignTransformer;
import com.tibco.pvm.dataexch.bpel.util.exceptions.PmxBpelException;
import com.tibco.pvm.dataexch.xml.PmxSerializer;
import java.io.IOException;
import javax.xml.namespace.NamespaceContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class AssignExpr implements PmxBpelAssignExpr {
    private final PmxBpelAssignExprRep rep;
    private final PmxBpelDataEnv dataEnv;
    private PmxBpelAssignTransformer transformer;

    AssignExpr(PmxBpelAssignExprRep rep, PmxBpelDataEnv dataEnv) {
        this.rep = rep;
        this.dataEnv = dataEnv;
    }

    public void setTransformer(PmxBpelAssignTransformer transformer) {
        this.transformer = transformer;
    }

    public Object eval(TypedScope scope) {
        Object value = read(rep.getFrom(), scope);
        if (transformer != null) {
            value = transformer.transform(scope, value);
        }
        if (value == null) {
            if (!rep.isIgnoreMissingFromData()) {
                throw new PmxBpelException(127001, "selection failure: " + rep);
            }
            return null;
        }
        write(rep.getTo(), scope, value);
        return value;
    }

    private XPathExpr xpath(String text) {
        return new XPathExpr(text, dataEnv instanceof NamespaceContext ? (NamespaceContext) dataEnv : null, false, false);
    }

    private static String key(PmxBpelAssignSpec spec) {
        return spec.getPart() == null ? spec.getName() : spec.getName() + "." + spec.getPart();
    }

    private Object read(PmxBpelAssignSpec spec, TypedScope scope) {
        switch (spec.getKind()) {
        case LITERAL:
            String literal = spec.getText();
            if (!literal.trim().startsWith("<")) {
                return literal;
            }
            try {
                PmxSerializer<Object> serializer = dataEnv.getDefaultSerializer();
                return serializer.getDocumentElement(serializer.deserializeNode(literal.trim()));
            } catch (IOException e) {
                throw new IllegalArgumentException(literal, e);
            }
        case EXPRESSION:
            return xpath(spec.getText()).evaluate(scope, null);
        case VARIABLE:
            TypedValue<?> variable = scope.getValue(key(spec));
            Object value = variable == null ? null : variable.getValue();
            return spec.getText() == null || value == null ? value : xpath(spec.getText()).evaluate(scope, value);
        default:
            // Any other kind of copy source throws UnsupportedOperationException in this stub,
            // whereas a WS-BPEL copy may also read from a partner link or from a property of a
            // variable.
            throw new UnsupportedOperationException(spec + " as a copy source needs the host's data exchange");
        }
    }

    private void write(PmxBpelAssignSpec spec, TypedScope scope, Object value) {
        if (spec.getKind() == Kind.VARIABLE && spec.getText() == null) {
            DataType type = scope.getDataType(key(spec));
            scope.setValue(key(spec), new TypedValueImpl<Object>(type, fit(type, value)));
            return;
        }
        Object target;
        if (spec.getKind() == Kind.VARIABLE) {
            TypedValue<?> variable = scope.getValue(key(spec));
            target = variable == null || variable.getValue() == null ? null : xpath(spec.getText()).evaluate(scope, variable.getValue());
        } else if (spec.getKind() == Kind.EXPRESSION) {
            target = xpath(spec.getText()).evaluate(scope, null);
        } else {
            // Only a variable, whole or by query, or an expression can be a copy target in this
            // stub; WS-BPEL also allows partner link and variable property targets, which are
            // rejected here.
            throw new UnsupportedOperationException(spec + " as a copy target needs the host's data exchange");
        }
        if (!(target instanceof Node)) {
            throw new PmxBpelException(127001, "selection failure: " + rep);
        }
        replaceContent((Node) target, value);
        if (spec.getKind() == Kind.VARIABLE) {
            scope.setValue(key(spec), scope.getValue(key(spec)));
        }
    }

    /** The value as the variable's type holds it: Java values for atomic types, a copy of a node otherwise. */
    private Object fit(DataType type, Object value) {
        if (type instanceof XmlDataType && dataEnv.isAtomicType((XmlDataType) type)) {
            return DomDataEnv.fit(type, value);
        }
        if (value instanceof Document) {
            return ((Document) value).getDocumentElement().cloneNode(true);
        }
        return value instanceof Node ? ((Node) value).cloneNode(true) : value;
    }

    private static void replaceContent(Node target, Object value) {
        if (!(target instanceof Element) || !(value instanceof Element)) {
            target.setTextContent(value instanceof Node ? ((Node) value).getTextContent() : String.valueOf(value));
            return;
        }
        Document doc = target.getOwnerDocument();
        while (target.getFirstChild() != null) {
            target.removeChild(target.getFirstChild());
        }
        NamedNodeMap attributes = ((Element) value).getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            ((Element) target).setAttributeNodeNS((org.w3c.dom.Attr) doc.importNode(attributes.item(i), true));
        }
        for (Node n = value instanceof Element ? ((Element) value).getFirstChild() : null; n != null; n = n.getNextSibling()) {
            target.appendChild(doc.importNode(n, true));
        }
    }

    public Object getExprRepresentation() {
        return rep;
    }

    public String toString() {
        return rep.toString();
    }
}
