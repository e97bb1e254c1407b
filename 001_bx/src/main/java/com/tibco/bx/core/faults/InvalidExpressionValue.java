/*
 * Raises the BPEL standard invalidExpressionValue fault in one of two ways: for a control with no
 * message arguments, or with arguments and a cause for any source.
 */
package com.tibco.bx.core.faults;

import com.tibco.bx.core.BxMessageBundle;
import com.tibco.pvm.api.PmControl;

import javax.xml.namespace.QName;

public class InvalidExpressionValue extends BxException
    implements BpelStandardFault {

    private static final long serialVersionUID = -3176520634821732354L;
    private final static QName QNAME =
    	new QName(BpelStandardFault.WSBPEL_NAMESPACE,
    			  "invalidExpressionValue");
    
    public InvalidExpressionValue(PmControl source) {
        super(BxMessageBundle.INVALID_EXPRESSION_VALUE_EXCEPTION,
        	  null, null, source, QNAME, null);
    }

	/**
	 * The base class casts the source to PmObject, so it must be one or null.
	 */
	public InvalidExpressionValue(Object[] strings, Throwable cause, Object source) {
		super(BxMessageBundle.INVALID_EXPRESSION_VALUE_EXCEPTION, strings, cause, source, QNAME, null);
	}
    
}
