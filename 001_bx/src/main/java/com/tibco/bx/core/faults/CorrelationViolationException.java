/*
 * Raises the BPEL standard correlationViolation fault. The caller chooses the bundle message and
 * its arguments, while the fault name is fixed and no cause or fault data is attached.
 */
package com.tibco.bx.core.faults;

import com.tibco.neo.localized.BundleMessage;
import com.tibco.pvm.api.PmControl;

import javax.xml.namespace.QName;

public class CorrelationViolationException extends BxException implements
        BpelStandardFault {
    private static final long serialVersionUID = 5203171815684378348L;
    private final static QName QNAME = new QName(
            BpelStandardFault.WSBPEL_NAMESPACE,
            "correlationViolation");

    public CorrelationViolationException(BundleMessage msg, Object[] strings,
            PmControl source) {
        super(msg, strings, null, source, QNAME, null);
    }
}
