/*
 * Refuses a case deletion for a work unit. The case object string is used both as the message
 * argument and as the fault data, and the fault name is the class's simple name with no namespace.
 */
package com.tibco.bx.core.faults;

import com.tibco.bx.core.BxMessageBundle;
import com.tibco.pvm.api.PmWorkUnit;

import javax.xml.namespace.QName;

public class UnsafeToDeleteCaseError extends BxException {
    private static final long serialVersionUID = 7273339110633749013L;

    private final static QName QNAME = new QName(UnsafeToDeleteCaseError.class.getSimpleName());

    public UnsafeToDeleteCaseError(PmWorkUnit source, String caseObject) {
        super(BxMessageBundle.UNSAFE_TO_DELETE_CASE, new Object[] { caseObject }, null, source,
              QNAME, caseObject);

    }

}
