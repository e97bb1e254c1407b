/*
 * Raises the BPEL standard selectionFailure fault for a work unit, passing the reason text as the
 * single message argument. No cause or fault data is kept.
 */
package com.tibco.bx.core.faults;

import com.tibco.bx.core.BxMessageBundle;
import com.tibco.pvm.api.PmWorkUnit;

import javax.xml.namespace.QName;

public class SelectionFailureException extends BxException implements BpelStandardFault {
    private static final long serialVersionUID = 8632223985929352789L;
    private final static QName QNAME = new QName(BpelStandardFault.WSBPEL_NAMESPACE,
            "selectionFailure");

    public SelectionFailureException(PmWorkUnit wu, String reason) {
        super(BxMessageBundle.SELECTION_FAILURE, new Object[] { reason }, null, wu, QNAME, null);
    }
}
