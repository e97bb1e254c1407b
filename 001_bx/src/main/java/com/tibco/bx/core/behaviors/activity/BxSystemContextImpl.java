/*
 * Exposes system services to activities over the PmContext given at construction. Each call to
 * getActivityCompletionNotifier builds a new notifier on that context, and newLogger takes a
 * logger from the system's logger factory.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.plugin.ActivityCompletionNotifier;
import com.tibco.bx.plugin.ActivityLogger;
import com.tibco.bx.plugin.SystemContext;
import com.tibco.pvm.api.session.PmContext;

/**
 * Implementation for all system services exposed by the system context
 *
 */
public class BxSystemContextImpl implements SystemContext {

    private PmContext context;

    public BxSystemContextImpl(PmContext context) {
        this.context = context;
    }

    @Override
    public ActivityCompletionNotifier getActivityCompletionNotifier() {
        return new BxActivityCompletionNotifierImpl(context);
    }

    @Override
    public ActivityLogger newLogger(Class clazz) {
        // The cast requires the factory to hand back an ActivityLogger.
        return (ActivityLogger)BxSystemHelper.getSystem(context).getLoggerFactory().getLogger(clazz);
    }
}
