/*
 * Raises the missingReply fault for a control, passing caller-supplied arguments into the
 * MISSING_REPLY bundle message. No cause or fault data is attached, so only the arguments and the
 * source vary.
 */
package com.tibco.bx.core.faults;

import com.tibco.bx.core.BxMessageBundle;
import com.tibco.pvm.api.PmControl;

import javax.xml.namespace.QName;

/**
 * BPEL standard fault.
 * Name Space: {http://docs.oasis-open.org/wsbpel/2.0/process/executable}
 * Fault Name: missingReply
 *
 */
public class MissingReplyException extends BxException implements
        BpelStandardFault {

	private static final long serialVersionUID = 5203171815684378348L;
    private final static QName QNAME = new QName(BpelStandardFault.WSBPEL_NAMESPACE,
            "missingReply");

    public MissingReplyException(Object[] strings,PmControl source) {
        super(BxMessageBundle.MISSING_REPLY, strings, null, source, QNAME, null);
    }
}
