/*
 * Raises the BPEL standard missingRequest fault for a control, passing caller-supplied arguments
 * into the bundle message. No cause or fault data is attached.
 */
package com.tibco.bx.core.faults;

import com.tibco.bx.core.BxMessageBundle;
import com.tibco.pvm.api.PmControl;

import javax.xml.namespace.QName;

public class MissingRequestException extends BxException implements
        BpelStandardFault {

	private static final long serialVersionUID = 5203171815684378348L;
    private final static QName QNAME = new QName(BpelStandardFault.WSBPEL_NAMESPACE,
            "missingRequest");

    public MissingRequestException(Object[] strings,PmControl source) {
        super(BxMessageBundle.MISSING_REQUEST, strings, null, source, QNAME, null);
    }
}
