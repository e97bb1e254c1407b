/*
 * Supplies, for each call, a new BxVariableAccessor built from the given context and work unit, as
 * the typed scope for that work unit.
 */
package com.tibco.bx.util;

import com.tibco.bx.core.behaviors.BxVariableAccessor;
import com.tibco.expr.core.typed.TypedScope;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.dataexch.xml.PmxTypedScopeFactory;

public class BxTypedScopeFactoryImpl implements PmxTypedScopeFactory {

	public TypedScope getTypedScope(PmContext context, PmWorkUnit wu) {
		return new BxVariableAccessor(context, wu);
	}

}
