/*
 * Reports that a bulk operation went over its limit. The caller supplies the message arguments,
 * cause and source, and the fault name is a bare local name with no namespace.
 */
package com.tibco.bx.core.faults;

import com.tibco.bx.core.BxMessageBundle;

import javax.xml.namespace.QName;

public class BulkOperationLimitExceededException extends BxException {

    private static final long serialVersionUID = -3965553853109529731L;

    private static final QName QNAME = new QName(
            "BulkOperationLimitExceededException");

    public BulkOperationLimitExceededException(Object[] strings, Throwable cause, Object source) {
        super(BxMessageBundle.BULK_OPERATION_LIMIT_EXCEEDED_EXCEPTION, strings, cause, source,
              QNAME, null);

    }

}
