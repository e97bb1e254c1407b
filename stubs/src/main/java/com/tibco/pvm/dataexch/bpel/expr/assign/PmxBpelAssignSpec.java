// Stand-in for the host PVM's BPEL expressions (com.tibco.pvm.dataexch.bpel.expr.assign): the source or target of a BPEL copy.
package com.tibco.pvm.dataexch.bpel.expr.assign;

import java.io.Serializable;
import javax.xml.namespace.QName;

public final class PmxBpelAssignSpec implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum Kind { LITERAL, VARIABLE, PROPERTY, PARTNER_LINK, EXPRESSION }

    private final Kind kind;
    private final String name;
    private final String part;
    private final String text;
    private final String language;
    private final QName property;

    PmxBpelAssignSpec(Kind kind, String name, String part, String text, String language, QName property) {
        this.kind = kind;
        this.name = name;
        this.part = part;
        this.text = text;
        this.language = language;
        this.property = property;
    }

    public Kind getKind() {
        return kind;
    }

    /** The variable (or partner link) name. */
    public String getName() {
        return name;
    }

    public String getPart() {
        return part;
    }

    /** The literal, the expression, or the query on the variable. */
    public String getText() {
        return text;
    }

    public String toString() {
        switch (kind) {
        case LITERAL: return "literal " + text;
        case EXPRESSION: return text;
        case PROPERTY: return "property " + property + " of $" + name;
        case PARTNER_LINK: return "partner link " + name;
        default: return "$" + name + (part != null ? "." + part : "") + (text != null ? "/" + text : "");
        }
    }
}
