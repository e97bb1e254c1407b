/*
 * Looks up a task by id through the context's object finder and schedules a model event carrying
 * the caller's data on it, while the task module's application name is set on BxSystemImpl. If no
 * task matches, it logs a warning instead.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.plugin.ActivityCompletionNotifier;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;

import java.io.Serializable;

public class BxActivityCompletionNotifierImpl implements
		ActivityCompletionNotifier {

	/**
	 * The one context used for the lookup, attribute reads, logging and scheduling.
	 */
	private PmContext context;

	public BxActivityCompletionNotifierImpl(PmContext context) {
		this.context = context;

	}

	@Override
	public void setReady(String epId, Serializable data) {
		PmTask epAct = (PmTask) this.context.getObjectFinder()
				.findObject(epId);
		if (epAct != null) {
			try {
				String appName = BxAttributes.APP_NAME.getStringValue(
						this.context, epAct.getModule(this.context));
				// Set before scheduling and cleared in the finally block, so the name is reset
				// even if scheduling throws.
				BxSystemImpl.setAppName(appName);

				if (BxSystemHelper.getSystem(context).getLog().isDebugEnabled()) {
					BxSystemHelper.getSystem(context).getLog()
							.debug("SetReady: scheduling external event for task " + epAct.getId().getURI(context));
				}
				// Event type 20: external event for the task
				PmModelEvent ev = PmModelEventFactory.newEvent(
						20, epAct, data);
				epAct.scheduleModelEvent(context, ev);
			} finally {
				BxSystemImpl.setAppName(null);
			}
		} else {
			// A null payload is passed to the warning as a null id.
			String id = data == null ? null : data.toString();
			BxSystemHelper.getSystem(context)
					.getLog()
					.warn(BxMessageBundle.SET_READY_FAILED, new Object[] { epId, id }, null, null);
		}
	}
}
