/*
 * Wraps one call to BxExtensionBehavior.releaseAction in a PrivilegedAction. The constructor
 * stores the arguments, and run passes them through unchanged.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.pvm.api.session.PmContext;

import java.io.Serializable;
import java.security.PrivilegedAction;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * BxPrivilegedReleaseAction runs the release action on data elements as a privileged action.
 **/

public class BxPrivilegedReleaseAction implements PrivilegedAction<Object>{
	PmContext context;
	Map<QName,List<Serializable>> groupByActivity;
	boolean isNormalEnd;
	
	public BxPrivilegedReleaseAction(PmContext context,Map<QName,List<Serializable>> groupByActivity,
			boolean isNormalEnd) {
		this.context=context;
		this.groupByActivity=groupByActivity;
		this.isNormalEnd=isNormalEnd;
	}
	
	@Override
	public Object run() {
		// The last argument is always null here, and run always returns null.
		BxExtensionBehavior.releaseAction(context, groupByActivity, isNormalEnd,null);
		return null;
	}

}
