/*
 * Evaluates a task's script expression and turns its failures into process faults or retry
 * requests. doEval runs the work with retries set to -1, so the configured retry count is read
 * only when first needed. doExternal completes with 5000 on an empty payload or any payload that
 * is not an ActivityRetryException; a retry payload cancels the retry timer and reruns the work
 * with one retry fewer at the same interval. The work takes one of two paths, depending on whether
 * retry data is attached to the current event.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.api.BxBDSRuntimeAgent;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.plugin.ActivityRetryException;
import com.tibco.expr.core.Expression;
import com.tibco.expr.script.ScriptExpression;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.behavior.util.PmBehaviorFault;
import com.tibco.pvm.api.behavior.util.PmBehaviorRetryUtil;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.session.PmContext;

import javax.xml.namespace.QName;

/**
 * Script Activity implements script-related behavior,
 * specifically evaluating an expression.
 */
public class BxScriptBehavior extends BxActivityBaseBehavior {

    @Override
	protected short doEval(
		PmContext context,
		PmTask workingTask,
		PmModelEvent event) {

        return (doWork(context, workingTask, (short)-1, -1L));
    }

    @Override
    protected short doExternal(
        PmContext context,
        PmTask workingTask,
        PmModelEvent event) {

        if (null == event.getData()) {
            return (5000);
        }

        // The carried count is decremented before the rerun, so a count of 3 reaches doWork as 2;
        // once it reaches 0, doWork throws a BxException instead of another retry.
        if (event.getData() instanceof ActivityRetryException) {
            cancelTimer(context, workingTask, BxAttributes.TIMER_ID);
            short remainingRetries = ((ActivityRetryException)(event.getData())).getRetryCount();
            remainingRetries--;
            return (doWork(context, workingTask, remainingRetries,
                ((ActivityRetryException)event.getData()).getRetryInterval()));
        }
        return(5000);
    }

    private static short doWork(
        PmContext context,
        PmTask workingTask,
        short retries,
        long retryInterval) {
        ScriptExpression scriptExpr = (ScriptExpression)
            BxAttributes.EXPRESSION_ATTR.getValue(context, workingTask);

        // With retry data present the script is not evaluated again: a Throwable is either
        // rethrown as a retry request or turned into a BxException named after its class, and
        // retry data that is not a Throwable falls through to return 5000.
        if (null != PmBehaviorRetryUtil.getEventRetryData()) {
            if (PmBehaviorRetryUtil.getEventRetryData() instanceof Throwable) {
                Throwable bdsBaseFaultOnRetry = (Throwable) PmBehaviorRetryUtil.getEventRetryData();
                BxBDSRuntimeAgent bdsRuntimeAgent = BxSystemHelper.getSystem(context).getBDSRuntimeAgent();
                if (bdsRuntimeAgent.isRetriableBDSException(bdsBaseFaultOnRetry)) {
                    // -1 means no count is known yet, so the first retry reads the configured
                    // count; with a configured count of 2, the first pass throws a retry carrying
                    // 2.
                    if (retries == -1) {
                        retries = BxSystemHelper.getRetryCount(context, workingTask);
                    }
                    if (retries > 0) {
                        throw new ActivityRetryException(retryInterval, retries, bdsBaseFaultOnRetry);
                    }
                }
                throw new BxException(bdsBaseFaultOnRetry, workingTask,
                    new QName(bdsBaseFaultOnRetry.getClass().getSimpleName()), null);
            }
        } else {
            try {
                BxExpressionHelper.evaluate(context, workingTask, (Expression) scriptExpr);
            } catch (Exception e) {
                if (e instanceof BxException) {
                    throw (BxException)e;
                }
                // The fault is sought three causes deep; if any link in that chain is null, the
                // original exception is rethrown, wrapped in RuntimeException when it is checked.
                if ((e.getCause() != null) && (e.getCause().getCause() != null) &&
                    (e.getCause().getCause().getCause() != null)) {
                    Throwable bdsBaseFault = e.getCause().getCause().getCause();
                    BxBDSRuntimeAgent bdsRuntimeAgent = BxSystemHelper.getSystem(context).getBDSRuntimeAgent();
                    if ((bdsRuntimeAgent != null) &&
                        (bdsRuntimeAgent.isBDSBaseFault(bdsBaseFault) ||
                            bdsRuntimeAgent.isApplicationError(bdsBaseFault))) {
                        // A task marked for rollback raises a PmBehaviorFault with code 999002
                        // instead of a named BxException.
                        if (BxExtensionBehavior.markedForRollback(context, workingTask)) {
                            throw new PmBehaviorFault(999002, bdsBaseFault);
                        }
                        throw new BxException(bdsBaseFault, workingTask,
                            new QName(bdsBaseFault.getClass().getSimpleName()), null);
                    } else {
                        // With no agent, or a cause the agent does not recognise, the cause is
                        // thrown only when it is a BxException; otherwise the original exception
                        // is rethrown below.
                        if (bdsBaseFault instanceof BxException) {
                            throw (BxException)bdsBaseFault;
                        }
                    }
                }
                throw (e instanceof RuntimeException) ? (RuntimeException) e : new RuntimeException(e);
            }
        }
        return (5000);
    }
}
