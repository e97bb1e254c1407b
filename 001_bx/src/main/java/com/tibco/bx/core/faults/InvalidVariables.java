/*
 * Raises the BPEL standard invalidVariables fault in one of two ways: for a control with no
 * message arguments, or with arguments and a cause for any source.
 */
package com.tibco.bx.core.faults;

import com.tibco.bx.core.BxMessageBundle;
import com.tibco.pvm.api.PmControl;

import javax.xml.namespace.QName;

public class InvalidVariables extends BxException
    implements BpelStandardFault {

    private static final long serialVersionUID = -317652063482173235L;
    private final static QName QNAME =
    	new QName(BpelStandardFault.WSBPEL_NAMESPACE,
    			  "invalidVariables");
    
    public InvalidVariables(PmControl source) {
        super(BxMessageBundle.INVALID_VARIABLES_EXCEPTION,
        	  null, null, source, QNAME, null);
    }

	/**
	 * The base class casts the source to PmObject, so it must be one or null.
	 */
	public InvalidVariables(Object[] strings, Throwable cause, Object source) {
		super(BxMessageBundle.INVALID_VARIABLES_EXCEPTION, strings, cause, source, QNAME, null);
	}
    
}
