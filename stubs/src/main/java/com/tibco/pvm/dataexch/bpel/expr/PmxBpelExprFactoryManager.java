// Stand-in for the host PVM's BPEL expressions (com.tibco.pvm.dataexch.bpel.expr): makes the XPath expressions and copy evaluators of a task, in its data environment's namespaces.
package com.tibco.pvm.dataexch.bpel.expr;

import com.tibco.expr.core.Expression;
import com.tibco.expr.core.typed.TypedScope;
import com.tibco.expr.core.typed.TypedValue;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnv;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignExpr;
import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignExprRep;
import javax.xml.namespace.NamespaceContext;

public final class PmxBpelExprFactoryManager {
    private PmxBpelExprFactoryManager() {
    }

    public static Expression<TypedValue, TypedScope, Object> newExpression(PmContext context, PmWorkUnit workUnit, String text, boolean xslt) {
        return newExpression(context, workUnit, text, xslt, false, false, false);
    }

    /** An XPath 1.0 expression; XSLT-language expressions are read as XPath 1.0 as well. */
    public static Expression<TypedValue, TypedScope, Object> newExpression(PmContext context, PmWorkUnit workUnit, String text, boolean xslt,
            boolean extractDocumentElement, boolean convertToJava, boolean legacy) {
        PmxBpelDataEnv env = PmxBpelDataEnvManager.getDataEnv(context, workUnit);
        return new XPathExpr(text, env instanceof NamespaceContext ? (NamespaceContext) env : null, extractDocumentElement, convertToJava);
    }

    public static PmxBpelAssignExpr newExpression(PmContext context, PmTask task, PmxBpelAssignExprRep rep) {
        return new AssignExpr(rep, PmxBpelDataEnvManager.getDataEnv(context, task));
    }
}
