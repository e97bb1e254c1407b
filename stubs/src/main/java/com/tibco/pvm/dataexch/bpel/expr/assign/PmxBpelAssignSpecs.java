// Stand-in for the host PVM's BPEL expressions (com.tibco.pvm.dataexch.bpel.expr.assign): makes the sources and targets of BPEL copies.
package com.tibco.pvm.dataexch.bpel.expr.assign;

import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignSpec.Kind;
import javax.xml.namespace.QName;

public final class PmxBpelAssignSpecs {
    private PmxBpelAssignSpecs() {
    }

    public static PmxBpelAssignSpec createLiteralSpec(String literal) {
        return new PmxBpelAssignSpec(Kind.LITERAL, null, null, literal, null, null);
    }

    public static PmxBpelAssignSpec createVariableSpec(String variable, String part, String query, String queryLanguage) {
        return new PmxBpelAssignSpec(Kind.VARIABLE, variable, part, query, queryLanguage, null);
    }

    public static PmxBpelAssignSpec createPropertySpec(String variable, QName property) {
        return new PmxBpelAssignSpec(Kind.PROPERTY, variable, null, null, null, property);
    }

    public static PmxBpelAssignSpec createPartnerLinkSpec(String partnerLink, String endpointReference) {
        return new PmxBpelAssignSpec(Kind.PARTNER_LINK, partnerLink, null, endpointReference, null, null);
    }

    public static PmxBpelAssignSpec createExpressionSpec(String expression, String language) {
        return new PmxBpelAssignSpec(Kind.EXPRESSION, null, null, expression, language, null);
    }
}
