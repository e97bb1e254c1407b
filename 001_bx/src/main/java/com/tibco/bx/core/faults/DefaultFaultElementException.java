/*
 * Wraps a fault element whose name and data come from the caller. The message is filled with the
 * source control's name and the name of its process, both read through the given context.
 */
package com.tibco.bx.core.faults;

import com.tibco.bx.core.BxMessageBundle;
import com.tibco.pvm.api.PmControl;
import com.tibco.pvm.api.session.PmContext;

import javax.xml.namespace.QName;

public class DefaultFaultElementException extends BxException {

    private static final long serialVersionUID = -2947377974124552362L;

    public DefaultFaultElementException(PmContext context, PmControl source, QName qname,
                                        Object faultData) {
        super(BxMessageBundle.DEFAULT_FAULT_ELEMENT_EXCEPTION, new Object[] {
                 source.getName(context), source.getProcess(context).getName(context) }, null,
              source, qname, faultData);
    }

}
