/*
 * Raises the BPEL standard uninitializedPartnerRole fault for a control. The message takes no
 * arguments and no cause or fault data is attached, so only the source varies.
 */
package com.tibco.bx.core.faults;

import com.tibco.bx.core.BxMessageBundle;
import com.tibco.pvm.api.PmControl;

import javax.xml.namespace.QName;

public class UninitializedPartnerRole extends BxException
    implements BpelStandardFault {

    private static final long serialVersionUID = 7404288567458195092L;

    private final static QName QNAME =
    	new QName(BpelStandardFault.WSBPEL_NAMESPACE,
    			  "uninitializedPartnerRole");
    
    public UninitializedPartnerRole(PmControl source) {
        super(BxMessageBundle.UNINITIALIZED_PARTNER_ROLE,
        	  null, null, source, QNAME, null);
    }
}
