/*
 * Raises a configured fault as a BxException carrying the fault's QName and optional data.
 * evaluateInputBindings binds the fault variable or the to-parts, with
 * MISSING_REPLY_VARIABLE_AND_PARTS as the message when neither is bound. doEval then reads that
 * data and throws, so it never returns a state.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.bx.core.faults.BxException;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.session.PmContext;

import javax.xml.namespace.QName;

/**
 * system:throw activity behavior
 */
public class BxThrowBehavior extends BxActivityBaseBehavior {

    @Override
    protected void evaluateInputBindings(PmContext context, PmTask workingTask) {
        BxExpressionHelper.evaluateAndSetInputBindings(context, workingTask, BxAttributes.FAULT_VARIABLE_NAME, BxAttributes.TO_PARTS,
                BxMessageBundle.MISSING_REPLY_VARIABLE_AND_PARTS);
    }

    /**
     * Throws the configured fault, carrying the fault variable or parts as its data
     */
    @Override
    public short doEval(PmContext context, PmTask workingTask, PmModelEvent event) {

        // Look up the fault data
        Object value = null;

        // The prototype decides which attributes exist, so an instance whose prototype has neither
        // carries null fault data.
        PmTask protoTask = workingTask.getPrototype(context);
        if ((BxAttributes.FAULT_VARIABLE_NAME.isDefined(context, protoTask)) || (BxAttributes.TO_PARTS.isDefined(context, protoTask))) {
            value = BxServiceActivityUtil.lookupVariableOrParts(context, workingTask, BxAttributes.FAULT_VARIABLE_NAME,
                    BxAttributes.TO_PARTS, BxMessageBundle.MISSING_REPLY_VARIABLE_AND_PARTS, null);
        }

        // QName.toString gives {namespace}local, or just the local part when there is no
        // namespace, and that string fills the THROW_ERROR message.
        QName qname = (QName)BxAttributes.FAULT_NAME.getValue(context, workingTask);

        // raise the fault
        throw new BxException(BxMessageBundle.THROW_ERROR, new Object[] { qname.toString() }, null, workingTask, qname, value);
    }
}
