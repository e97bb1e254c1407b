package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.service.BxEvalCorrelationSets;
import com.tibco.expr.core.Expression;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.bpel.msg.PmBpelMsgService;
import com.tibco.pvm.bpel.msg.PmBpelMsgServiceManager;
import com.tibco.pvm.bpel.msg.util.PmBpelWaitingReceiver;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Behavior for notify activity.
 */
public class BxNotifyBehavior extends BxActivityBaseBehavior {

    /**
     * Set in initialize, which must run before doEval.
     */
    private PmBpelMsgService msgService;
    public static final String waitNotifyServiceName = "waitNotify";
    public static final String syncNotifyToUseLessCennectionInPersistenceMode = "com.tibco.bw.throttle.notify.activity";
    /**
     * Read once at class load. When true, doEval runs under this instance's lock, so concurrent
     * calls on one behavior instance run one at a time.
     */
    public static final boolean isSyncNotifyToUseLessCennectionInPersistenceMode = Boolean.getBoolean(syncNotifyToUseLessCennectionInPersistenceMode);
    /**
     * Stands in for a null or empty key and for a missing key expression. All three correlate
     * alike, with hash 0.
     */
    private final String emptyKey = "_bx_empty_";
    private ReentrantLock lock = new ReentrantLock();

    /**
     * Initialize the behavior.
     *
     * @param context Dispatch context.
     * @param initObject Implementation defined initialization object.
     */
    @Override
    public void initialize(PmContext context, Object initObject) {
        super.initialize(context, initObject);
        this.msgService = PmBpelMsgServiceManager.getMessageService(context);
    }

    /**
     * Evaluating the input bindings.
     *
     * @param context Dispatch context.
     * @param workingTask Task being evaluated.
     */
    @Override
    protected void evaluateInputBindings(PmContext context, PmTask workingTask) {
        BxExpressionHelper.evaluateAndSetInputBindings(context, workingTask,
                BxAttributes.INPUT_VARIABLE_NAME, null, null);
    }

    /**
     * Evaluate the task.
     *
     * @param context Dispatch context.
     * @param workingTask task being evaluated.
     * @param event Model Events.
     *
     * @return Result state.
     */
    @Override
    public short doEval(PmContext context, PmTask workingTask, PmModelEvent event) {
        try {
            boolean found = false;
            if (isSyncNotifyToUseLessCennectionInPersistenceMode) {
                this.lock.lock();
            }
            // check if the listener can be located and notified
            String message = null;
            // Get the data of Notification if specified.
            boolean lock = system.lockWaitNotify(workingTask);
            // Without an input variable, the stored message content is null.
            if (BxAttributes.INPUT_VARIABLE_NAME.isDefined(context, workingTask)) {
                String varName = BxAttributes.INPUT_VARIABLE_NAME.
                        getStringValue(context, workingTask);
                message = (String) BxVariableHelper.
                        lookupUntypedRawValue(context, varName, workingTask);
            }
            //Get  notification expiration date.
            Expression notificationTimeoutExpr = (Expression) BxAttributes
                    .ACTIVITY_TIMEOUT_EXPRESSION.getValue(context, workingTask);
            Date expirationDate = null;
            if (notificationTimeoutExpr != null) {
                long notificationTimeout = BxExpressionHelper
                        .evaluateAsNumber(context, workingTask, notificationTimeoutExpr).intValue();
                // The timeout is in milliseconds and truncated to int, so 30000 gives an expiry 30
                // s from now. Zero or negative leaves no expiration date.
                if (notificationTimeout > 0L) {
                    expirationDate = new Date(System.currentTimeMillis() + notificationTimeout);
                }
            }
            //Get correlation key.
            Expression keyExpr = (Expression) BxAttributes.KEY_EXPRESSION.getValue(context, workingTask);
            long keyHC = 0L;
            String key = null;
            if (keyExpr != null) {

                // get some data
                key = (String) BxExpressionHelper.
                        evaluate(context, workingTask, keyExpr);
                key = key == null || key.isEmpty() ? emptyKey : key;

                // The empty-key marker always hashes to 0, and never through
                // BxEvalCorrelationSets.
                keyHC = key.equals(emptyKey) ? 0L : BxEvalCorrelationSets.hashCode(key);
            } else {
                key = emptyKey;
            }

            long msgContentId = msgService.createMessageContent(context, message);
            String appName = BxAttributes.APP_NAME.
                    getStringValue(context, workingTask.getPrototype(context).getModule(context));
            // The version string is parsed as a float and truncated, so "2.7" becomes 2.
            Integer version = (int) Float.
                    parseFloat(BxAttributes.APP_VERSION.
                            getStringValue(context, workingTask.getPrototype(context).getModule(context)));
            String sharedResourceName = BxAttributes.SHARED_RESOURCE_NAME.
                    getStringValue(context, workingTask);
            long serviceId = msgService.
                    getServiceId(context, waitNotifyServiceName, appName, appName, appName, version);
            long operationId = msgService.
                    getPartnerOpId(context, serviceId, sharedResourceName);
            /*
             * Persist the notification. This holds the message until the waiter
             * is found. Returns null if a pending message already exists.
             */
            Long msgId = persistNotification(context, operationId, msgContentId, keyHC, key,
                    expirationDate, workingTask);

            // A null msgId means a pending message already existed for this hash and content. No
            // receiver lookup is made then, and the locked retry below skips its lookup too.
            if (msgId != null) {
                if (!foundWaitingReceivers(context, keyHC, key, operationId, msgId)) {
                    if (log.isDebugEnabled()) {
                        log.
                                debug("No waiting receiver found yet for the notification with msgId "
                                        + msgId +
                                        " using key " + key);
                    }
                } else {
                    found = true;
                }
            }
            
            // Persistent services get a second attempt. If lockWaitNotify allowed it, the
            // operation is locked and the lookup retried; otherwise the message content is marked
            // for retry.
            if (!found && msgService.isPersistent()) {
                if (lock) {
                     if (log.isDebugEnabled()) {
                         log.debug("Turning on locking mechanism during notify to avoid race condition");
                     }
                     //Enable locking in notifying activity.
                     msgService.lockOperation(context, operationId);
                     //Try to find waiting receiver.
                     if (msgId != null && foundWaitingReceivers(context, keyHC, key, operationId, msgId)) {
                             found = true;
                     }
                } else {
                    /*
                     * Mark the message for retry.
                     */
                    msgService.setMessageRetry(context, msgContentId, true);
                }
                
                if (!found && log.isDebugEnabled()) {
                        log.
                                debug("No waiting receiver found for the notification with msgId "
                                        + msgId +
                                        " using key " + key);
                }

            }
            // The same state is returned whether or not a receiver was found, and an unmatched
            // notification stays pending.
            return 5000;
        } finally {
        	if (this.lock.isLocked()) {
        		this.lock.unlock();
        	}
        }
    }

    /**
     * Fetches candidates by key hash, then requires an exact key match, since different keys can
     * share a hash. Stops at the first receiver notified; if a definition's createInstance returns
     * false, the next candidate is tried.
     */
    private boolean foundWaitingReceivers(PmContext context, Long keyHC, String key, long operationId, long msgId) {
        if (log.isDebugEnabled()) {
            log.debug("Looking up waiting receiver for operation " + operationId
                    + " using id = " + keyHC);
        }
        boolean notified = false;
        final List<PmBpelWaitingReceiver> wfns =
                msgService.getWaitingReceiver(context, operationId, keyHC);
        String value;
        PmTask taskDef;
        PmBpelWaitingReceiver wfn;
        for (Iterator<PmBpelWaitingReceiver> iter = wfns.
             iterator(); iter.hasNext();) {
            wfn = iter.next();
            value = wfn.getEvalCorrelationSetsData(context);

            if (!key.equals(value)) {
                continue;
            }

            if (wfn.isDef()) {
                taskDef = (PmTask) context.findObject(wfn.getTaskId());
                // Waiting receiver is a definition; create a new instance.
                BxReceiveNotificationEventSource rnObj =
                        new BxReceiveNotificationEventSource();

                notified = rnObj.createInstance(taskDef, msgId, null, null);
            } else {
                msgService.notifyWaitingReceiver(context, wfn, msgId);
                notified = true;
            }

            if (log.isDebugEnabled()) {
                log.debug("Found waiting receiver " + wfn.getTaskId().getURI(context)
                        + ", operation id " + wfn.getOperationId() + ", message id " + msgId);
            }

            if (notified) {
                break;
            }
        }
        return notified;
    }

    /**
     * Checks if the pending message already exists and persist the pending message if it doesn't.
     * @param context the PmContext
     * @param operationId operation id of the notify
     * @param messageId message content id
     * @param hc correlation key hash code
     * @param data correlation key
     * @param expirationDate message expiration date
     * @param task invoking task def
     * @return the id of the pending message if one was persisted
     */
    protected Long persistNotification(final PmContext context, final long operationId,
            final long messageId, final long hc,
            final String data, final Date expirationDate, final PmTask task) {
        // The duplicate check uses hash and content id only, not the operation id.
        if (msgService.pendingMessageExists(context, hc, messageId)) {
            return null;
        }
        return msgService.enqueuePendingMessage(context, operationId, hc,
                messageId, expirationDate, null, data);
    }
}
