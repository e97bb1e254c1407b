/*
 * Four send methods, one per kind of event: template changes, instance life-cycle events with a
 * message and a parent activity ID, activity changes, and links. The template and activity sends
 * take an int kind whose values are not defined here.
 */
package com.tibco.bx.debug.api;

import com.tibco.bx.debug.model.common.ProcessInstance;
import com.tibco.bx.debug.model.common.ProcessLink;
import com.tibco.bx.debug.model.common.ProcessTemplate;
import com.tibco.bx.debug.model.common.ProcessVisibleNode;

/** Sends the model analyzer's notifications to the debug client. */
public interface INotificationSender {

	void sendTemplateNotification(ProcessTemplate processTemplate, int kind);

	void sendLifeCycleNotification(ProcessInstance instance, String event, String message, String parentActivityId);

	void sendActivityNotification(ProcessVisibleNode node, int kind);

	void sendLinkNotification(ProcessLink link);
}
