// Stand-in for the host PVM's XML data exchange (com.tibco.pvm.dataexch.xml.util): a scope that wraps another.
package com.tibco.pvm.dataexch.xml.util;

import com.tibco.expr.core.typed.TypedScope;

public interface ScopeWrapper {
    TypedScope getWrappedScope();
}
