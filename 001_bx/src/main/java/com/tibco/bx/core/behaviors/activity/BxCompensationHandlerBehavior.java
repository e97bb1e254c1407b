/*
 * Marks a task as a compensation handler that can also host fault handlers. Entering it changes
 * nothing, because doEnter returns the task's current state rather than running the base entry
 * logic.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.behaviors.BxCompensationHandler;
import com.tibco.bx.core.behaviors.BxFaultHandlerHost;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.session.PmContext;

public class BxCompensationHandlerBehavior extends BxActivityBaseBehavior implements BxCompensationHandler,
        BxFaultHandlerHost {
    @Override
    protected short doEnter(PmContext ctx, PmTask self, PmModelEvent evt) {
        short enterState = self.getState(ctx);
        return enterState;
    }
}
