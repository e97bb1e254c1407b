// Stand-in for the host PVM's XML data exchange (com.tibco.pvm.dataexch.xml): makes the typed scope of a work unit's variables.
package com.tibco.pvm.dataexch.xml;

import com.tibco.expr.core.typed.TypedScope;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;

public interface PmxTypedScopeFactory {
    TypedScope getTypedScope(PmContext context, PmWorkUnit workUnit);
}
