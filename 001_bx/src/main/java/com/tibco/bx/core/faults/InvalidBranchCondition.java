/*
 * Raises the BPEL standard invalidBranchCondition fault for a control. The message takes no
 * arguments and no cause or fault data is attached, so the source is the only input.
 */
package com.tibco.bx.core.faults;

import com.tibco.bx.core.BxMessageBundle;
import com.tibco.pvm.api.PmControl;

import javax.xml.namespace.QName;

public class InvalidBranchCondition extends BxException
    implements BpelStandardFault {

    private static final long serialVersionUID = -7646756080053590719L;
    private final static QName QNAME =
    	new QName(BpelStandardFault.WSBPEL_NAMESPACE,
    			  "invalidBranchCondition");
    
    public InvalidBranchCondition(PmControl source) {
        super(BxMessageBundle.INVALID_BRANCH_CONDITION_EXCEPTION,
        	  null, null, source, QNAME, null);
    }
}
