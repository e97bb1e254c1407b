/*
 * Routes message events arriving at a resource according to the resource's type, using the context
 * given at construction for every lookup and log call. For a type 1 (sync server) resource it
 * unwraps a BxReplyWrapper from the event data, builds a provider endpoint reference from the
 * wrapper's endpoint attributes, and forwards a message, fault, completion or exception to it
 * according to the event code. It then acknowledges the resource that sent the event, attaching
 * any failure. For a type 2 (reply task) resource it finds the task named by the resource and
 * schedules model event 20 on it with the event data. Other resource types are ignored.
 */
package com.tibco.bx.core.service;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.services.BxProviderEndpointAttr;
import com.tibco.bx.api.services.BxReplyEndpointReference;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.event.PmMessageEvent;
import com.tibco.pvm.api.event.PmMessageEventFactory;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.resource.PmResource;
import com.tibco.pvm.api.resource.PmResourceListener;
import com.tibco.pvm.api.session.PmContext;

public class BxResourceListener implements  PmResourceListener {


    
	private PmContext context;
	public BxResourceListener(PmContext context) {
		this.context = context;
	}

	public enum MessageCode
    {
        MESSAGE(0), ON_COMPLETION(1), EXCEPTION(3), FAULT(4);
        
        private int code;
        MessageCode(int i) {
            code = i;
        }
        
        public int getCode() {
            return code;
        }
        
        /**
         * Scans the constants in order and returns the first whose code equals c, or null when
         * none matches, for example c = 2.
         */
        public static MessageCode getMessageCode(int c) {
            for (MessageCode i : MessageCode.values()) {
                if (i.getCode() == c)
                    return i;
            }
            return null;
        }
    }
    
    /**
     * @see com.tibco.pvm.api.resource.PmResourceListener#onEvent(com.tibco.pvm.api.resource.PmResource, com.tibco.pvm.api.event.PmMessageEvent)
     */
    public void onEvent(PmResource resource, PmMessageEvent event) {
        BxLogger log = BxSystemHelper.getSystem(context).getLog();
        switch (resource.getType()) {
        // sync server resource
        case 1:
            // The event's source is the resource that sent this reply, and it is the one
            // acknowledged once dispatch has finished.
            PmResource replyToResource = (PmResource)event.getSource();
            MessageCode msgCode = MessageCode.getMessageCode(event.getEventCode());
            if (log.isDebugEnabled())
                log.debug("Receiving " + msgCode.toString() + " reply event for resource " + resource.getName(context) + ", source: " + replyToResource.getName(context) + ", from engine " + replyToResource.getEngine(context).getId() + " to engine " + context.getLocalEngine().getId());
            //don't send reply to reply
            if (replyToResource.getId().equals(resource.getId()))
                replyToResource = null;
            // Conversion and dispatch run inside one block that catches Throwable, so a failure
            // goes back to the sender as an event rather than escaping from this listener.
            try {
                BxReplyWrapper wrapper = (BxReplyWrapper) event.getData();
                
                BxProviderEndpointAttr endpointAttr = wrapper.getEndpointAttr();
                BxReplyEndpointReference replyRef = BxSystemHelper.getSystem(context).createProviderEndpointReference(
                        endpointAttr);
                PmMessageEvent msgEvent;
                Object[] nodes;
                switch (msgCode) {
                    case MESSAGE:
                        // The message payload is turned into nodes using the work unit found by
                        // the wrapper's task URI and the message type from the wrapper's info,
                        // before it is sent.
                        nodes = MessageConverter.convertToNodes(wrapper.getMessage(), context,
                                (PmWorkUnit)context.findObject(wrapper.getTaskURI()), wrapper.getInfo().getMessageType());
                        replyRef.send(nodes, wrapper.getInfo());
                        break;
                    case FAULT:
                        nodes = MessageConverter.convertToNodes(wrapper.getMessage(),
                                context, (PmWorkUnit)context.findObject(wrapper.getTaskURI()), wrapper.getInfo().getMessageType());
                        replyRef.sendFault(wrapper.getFaultName(), nodes, wrapper.getInfo());
                        break;
                    case ON_COMPLETION:
                        replyRef.onCompletion();
                        break;
                    case EXCEPTION:
                        replyRef.onException(event.getMessage(), wrapper.getEx());
                        break;
                    default:
                        break;
                }

                if (replyToResource != null) {
                    // The acknowledgement has event code -1 and this resource as its source. On
                    // success the slot that carries the failure at the catch below is null.
                    msgEvent=PmMessageEventFactory.newEvent(-1, 0, null, null, resource);
                    replyToResource.scheduleEvent(context, msgEvent);
                }
            } catch (Throwable t) {
                if (replyToResource != null) {
                    PmMessageEvent  msgEvent=PmMessageEventFactory.newEvent(-1, 0, null, t, resource);
                    replyToResource.scheduleEvent(context, msgEvent);
                } else {
                    // The sender is only null here when it was the listened resource itself, so
                    // the failure can only be logged.
                    log.error("Reply failure", null, null, t);
                }
            }
            break;
        // sync reply task resource
        case 2:
            if (log.isDebugEnabled())
                log.debug("Receiving reply notification event for reply task " + resource.getName(context) + ", from engine " 
                        + ((PmResource)event.getSource()).getEngine(context).getId() + " to engine " + context.getLocalEngine().getId());
            // The resource's name is used directly as the key for finding the waiting task.
            PmTask task = (PmTask)context.findObject(resource.getName(context));
            if (task != null) {
                // 20: sync task reply model event
                PmModelEvent modelEvent = PmModelEventFactory.newEvent(20, task, event.getData());
                task.scheduleModelEvent(context, modelEvent);
            } else {
                // With no task found, the event is logged and dropped, and nothing is rescheduled.
                log.error("Could not find reply task " + resource.getName(context) + " in engine " + context.getLocalEngine().getId(), null, null, null);
            }
            break;
        default:
            break;
        }
    }

}
