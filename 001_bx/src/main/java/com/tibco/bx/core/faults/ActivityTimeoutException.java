/*
 * Signals that an activity timed out, using a fault named activityTimeout in the product's own
 * fault namespace rather than the BPEL one. The message gets the name of the source control, read
 * through the given context.
 */
package com.tibco.bx.core.faults;

import com.tibco.bx.core.BxMessageBundle;
import com.tibco.pvm.api.PmControl;
import com.tibco.pvm.api.session.PmContext;

import javax.xml.namespace.QName;

public class ActivityTimeoutException extends BxException {
    private static final long serialVersionUID = 5203171815684843873L;
    private final static QName QNAME = new QName(
                                                 "http://tibco.com.bx/faults",
                                                 "activityTimeout");

    public ActivityTimeoutException(PmContext context, PmControl source) {
        super(BxMessageBundle.ACTIVITY_TIMEOUT_EXCEPTION, new Object[] { source.getName(context) },
              null, source, QNAME, null);
    }
}
