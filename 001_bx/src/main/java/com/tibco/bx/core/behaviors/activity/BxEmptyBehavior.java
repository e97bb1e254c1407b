/*
 * Runs an empty activity. Entering it reschedules an attached timer when one is set, then
 * continues with the base entry. Evaluating it finishes at once with state 5000, first creating
 * telemetry spans when OpenTelemetry is enabled.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bw.tpcl.opentelemetry.TelemetryHelper;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.session.PmContext;

import java.util.Date;

public class BxEmptyBehavior extends BxActivityBaseBehavior {
    @Override
    protected short doEnter(PmContext ctx, PmTask self, PmModelEvent evt) {
        String timerId = (String) BxAttributes.TIMER_ID.getValue(ctx, self);
        // Without a TIMER_ID nothing is rescheduled, and a null result from rescheduleTimer only
        // skips the debug log.
        if (timerId != null) {
            Date nextfiring = BxOnAlarmBehavior.rescheduleTimer(ctx, self, timerId);
            if (nextfiring != null) {
                if (log.isDebugEnabled())
                    log.debug(ctx, self, "Timer starter will wakeup again at " + nextfiring.toString(), null);
            }
        }
        return super.doEnter(ctx, self, evt);
    }

    @Override
    public short doEval(PmContext context, PmTask self, PmModelEvent evt) {
        // Both branches return 5000; the flag only decides whether root and child spans are
        // created first.
        if (!TelemetryHelper.isOpenTelemetryEnabled()) {
            return 5000;
        }
        createRootAndChildSpan(context, self);
        return 5000;
    }
}
