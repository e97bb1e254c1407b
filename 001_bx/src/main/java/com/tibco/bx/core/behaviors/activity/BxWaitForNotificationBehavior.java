package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.faults.ActivityTimeoutException;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.service.BxEvalCorrelationSets;
import com.tibco.bx.plugin.ActivityFault;
import com.tibco.expr.core.Expression;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.bpel.msg.PmBpelMsgService;
import com.tibco.pvm.bpel.msg.PmBpelMsgServiceManager;
import com.tibco.pvm.bpel.msg.util.PmBpelPendingMessage;
import com.tibco.pvm.bpel.msg.util.PmBpelWaitingReceiver;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Waits for a notification matched by operation and key, with an optional timeout timer. The
 * waiting receiver is registered before any pending notification is looked up; a pending one is
 * consumed at once and the receiver deleted.
 */
public class BxWaitForNotificationBehavior extends BxActivityBaseBehavior {

  /**
   * The message service used for receiving notifications
   * during a Wait activity.
   */
  private PmBpelMsgService msgService;

  /**
   * An empty key for wait-for-notification that doesn't use
   * correlation. The key cannot be null or empty.
   */
  private final String emptyKey = "_bx_empty_";

  // When this system property is true, the lookup and consumption of pending
  // messages is serialized through a lock.
  //
  public static final String syncWaitToAvoidDBReadWriteWaitDeadLock = "com.tibco.bw.throttle.wait.activity";
  /**
   * The system property is read once when the class loads; setting it later has no effect.
   */
  public static final boolean isSyncWaitToAvoidDBReadWriteWaitDeadLock = 
    Boolean.getBoolean(syncWaitToAvoidDBReadWriteWaitDeadLock);
  /**
   * One lock per behavior instance, shared by every task this instance evaluates.
   */
  private ReentrantLock lock = new ReentrantLock();

  @Override
  public void initialize(PmContext context, Object initObject) {
    super.initialize(context, initObject);
    msgService = PmBpelMsgServiceManager.getMessageService(context);
  }

  /**
   * Perform the notification logic:
   * <p/>
   * Registers a waiting receiver; if a matching notification is already pending,
   * it is consumed and the task is completed, otherwise the task stays in progress.
   */
  @Override
  public short doEval(PmContext context, PmTask workingTask, PmModelEvent event) {

    // Assume the task keeps waiting.
    short status = 3001;

    // The timer id is stored in TIMER_ID so that doCancel can cancel it.
    setTimer(context, workingTask, BxAttributes.TIMER_ID, BxAttributes.ACTIVITY_TIMEOUT_EXPRESSION,
             null);
    // Throws TOO_MANY_RECEIVERS if a receiver with the same key already waits on this operation.
    persistTask(context, workingTask);

    // If a matching notification already exists, consume it.
    //
    MessageInfo msgInfo = getPendingNotification(context, workingTask, null);
    if (msgInfo != null) {
      status = consumeMessage(context, workingTask, msgInfo, true);
    }

    return status;
  }

  /**
   * Consume the pending notification from the database and resume the starter.
   *
   * @param context The Pm session context.
   * @param workingTask The working task.
   * @param event The incoming event.
   * @return The status of this activity.
   */
  @Override
  protected short doExternal(PmContext context, PmTask workingTask, PmModelEvent event) {

    // Assume the task keeps waiting.
    short status = 3001;

    // An event without data is treated as the timeout. The system may replace the default timeout
    // fault with a customized one, which is thrown instead.
    if (event.getData() == null) {
      BxException fault = new ActivityTimeoutException(context, workingTask);
      ActivityFault customizedFault = system.customizeFault(fault.getQName(), fault, workingTask);
      if (customizedFault != null) {
        Throwable cause = customizedFault.getCause();
        throw new BxException(cause, workingTask, customizedFault.getFaultName(),
                              customizedFault.getFaultData());
      }
      throw fault;
    }
    
    // Consume the pending notification which caused this event.
    if (event.getData() instanceof Long) {
      Long msgId = (Long) (event.getData());
      MessageInfo msgInfo = getPendingNotification(context, workingTask, msgId);
      // The pending notification may already be gone, e.g. for an extra event
      // on the same notification; such events are ignored.
      if (msgInfo != null) {
        status = consumeMessage(context, workingTask, msgInfo, true);
      }
    }
    return status;
  }

  /**
   * Cancel the wait-for-notification by cancelling the possible timer and deleting the waiting receiver.
   *
   * @param context The Pm session context.
   * @param workingTask The working task.
   */
  @Override
  protected void doCancel(PmContext context, PmTask workingTask) {
    cancelTimer(context, workingTask, BxAttributes.TIMER_ID);
    
    deleteTask(context, workingTask);
  }

  /**
   * Look up pending notification given a message id or the task's notification key.
   *
   * @param context The Pm session context.
   * @param workingTask The working task.
   * @param msgId Message identifier, or null to match by key.
   * @return The pending notification.
   */
  protected MessageInfo getPendingNotification(PmContext context, PmTask workingTask, Long msgId) {
    try {
      
      // When the property is set, pending-message lookups through this instance run one at a time.
      if (isSyncWaitToAvoidDBReadWriteWaitDeadLock) {
        lock.lock();
      }

      PmBpelPendingMessage pendingMessage = null;

      if (msgId != null) {
        // Look up the pending notification based on message identifier.
        pendingMessage = msgService.consumePendingMessage(context, msgId.longValue());
      } else {

        // Look up the message service id.
        String appName = BxAttributes.APP_NAME.getStringValue(context, workingTask.getPrototype(context).getModule(context));
        // The version string is parsed as a float and truncated, e.g. "2.5" gives 2.
        Integer version = (int) Float.parseFloat(BxAttributes.APP_VERSION.getStringValue(context, workingTask.getPrototype(context).getModule(context)));

        String sharedResourceName = BxAttributes.SHARED_RESOURCE_NAME.getStringValue(context, workingTask);

        long serviceId = msgService.getServiceId(context, "waitNotify", appName, appName, appName, version);

        // Look up the operation identifier.
        long operationId = msgService.getPartnerOpId(context, serviceId, sharedResourceName);

        // Get the key that is used to match against notifications.
        Expression keyExpr = (Expression) BxAttributes.KEY_EXPRESSION.getValue(context, workingTask);
        String key = null;
        long keyHC = 0;
        if (keyExpr != null) {
          key = (String) BxExpressionHelper.evaluate(context, workingTask, keyExpr);
          // A null or empty key becomes emptyKey with hash 0; any other key is hashed. This must
          // match persistTask, or receivers and lookups would not line up.
          key = (key == null || key.isEmpty() ? emptyKey : key);
          keyHC = key.equals(emptyKey) ? 0 : BxEvalCorrelationSets.hashCode(key);
        } else {
          key = emptyKey;
        }

        // Look up a matching notification given an operation and correlation key identifier.
        pendingMessage = msgService.consumePendingMessage(context, workingTask, false, operationId, keyHC, key, true);

        // If no notification is found, lock the operation so that no new notifications
        // may be persisted by the Notify activity.
        if (pendingMessage == null) {
          // When the system asks for it, the operation is locked and the lookup repeated. A
          // notification stored between the first lookup and the lock is then still found.
          if(system.lockWaitNotify(workingTask)) {
            log.debug("Turning on locking mechanism during wait to avoid race condition");
            msgService.lockOperation(context, operationId);
            // Look up the notification again while the operation is locked.
            pendingMessage = msgService.consumePendingMessage(context, workingTask, false, operationId, keyHC, key, false);
          }
        }
      }

      // Get the message.
      MessageInfo result = null;
      // The content is read before it is deleted; the result keeps only the string.
      if (pendingMessage != null) {
        log.debug("Found matching notification with msgContentId: " + pendingMessage.getMessageContentId());

        // Read the pending message content.
        String message = msgService.getMsgContentString(context, pendingMessage.getMessageContentId());
        
        // Remove the pending message content from the database.
        msgService.deleteMessageContent(context, pendingMessage.getMessageContentId());

        // Create a representation of the message.
        result = new MessageInfo(message, pendingMessage.getContextRef(context));
      }

      // Return the message.
      return result;
    } finally {
      if(lock.isLocked())
        lock.unlock();
    }
  }
  
  /**
   * Persist the receiver task to the database. This method throws if
   * there already is a receiver with the same EvalCorrelationSet.
   *
   * @param context The Pm session context.
   * @param task The receiver task.
   */
  protected void persistTask(PmContext context, PmTask task) {

    // Look up the message service id.
    String appName = BxAttributes.APP_NAME.getStringValue(context, task.getPrototype(context).getModule(context));
    // Same truncating version parse as in getPendingNotification, e.g. "2.5" gives 2.
    Integer version = (int) Float.parseFloat(BxAttributes.APP_VERSION.getStringValue(context, task.getPrototype(context).getModule(context)));

    String sharedResourceName = BxAttributes.SHARED_RESOURCE_NAME.getStringValue(context, task);

    long serviceId = msgService.getServiceId(context, "waitNotify", appName, appName, appName, version);

    // Look up the operation identifier.
    long operationId = msgService.getPartnerOpId(context, serviceId, sharedResourceName);

    PmBpelWaitingReceiver receiver = null;

    // Get the key that is used to match against notifications.
    Expression keyExpr = (Expression) BxAttributes.KEY_EXPRESSION.getValue(context, task);
    String key = null;
    long keyHC = 0;
    if (keyExpr != null) {
      key = (String) BxExpressionHelper.evaluate(context, task, keyExpr);
      key = (key == null || key.isEmpty() ? emptyKey : key);
      // Same key rules as getPendingNotification: null or empty gives emptyKey with hash 0.
      keyHC = key.equals(emptyKey) ? 0 : BxEvalCorrelationSets.hashCode(key);
    } else {
      key = emptyKey;
    }

    if (!doesStarterExist(context, operationId, key, keyHC)) {
      receiver = msgService.createWaitingReceiver(context, task, operationId, keyHC, key);
      
      if (log.isDebugEnabled())
        log.debug(context, task, "task " + task.getId().getURI(context)
                  + " waiting for incoming message with keyId = " + keyHC
                  + ", operation id " + operationId
                  + ", receiver id " + receiver.getId(), null);        
    } else {
      throw new BxException(BxMessageBundle.TOO_MANY_RECEIVERS, new Object[]{key, sharedResourceName},
                            null, task);
    }
  }

  /**
   * Check if a starter with the same key exists for
   * the same global EvalCorrelationSet. The equality test
   * is against the key text, not the key hash code.
   *
   * @param context The Pm session context.
   * @param operationId The partner operation id.
   * @param key The evaluated key.
   * @param keyHC The evaluated key hash code.
   * @return True if there already a starter with the same CorrelationSet.
   */
  private boolean doesStarterExist(PmContext context, long operationId, String key, long keyHC) {

    // Receivers are fetched by key hash. The text is compared too because different keys can share
    // a hash, and only isDef receivers count.
    List<PmBpelWaitingReceiver> wfns = msgService.getWaitingReceiver(context, operationId, keyHC);
    for (PmBpelWaitingReceiver wfn : wfns) {

      // Check if the text keys are also equal.
      String value = wfn.getEvalCorrelationSetsData(context);
      if (key.equals(value) && wfn.isDef())
        return true;
    }

    return false;
  }

  /**
   * This method consumes a notification for the waiting task.
   *
   * @param context The Pm session context.
   * @param workingTask The working task.
   * @param msgInfo The message information.
   * @param deleteTaskRequired Flag used to determine if the waiting receiver should be deleted
   *     after consuming the message.
   * @return The status of this activity.
   */
  protected short consumeMessage(PmContext context, PmTask workingTask, MessageInfo msgInfo,
                                 boolean deleteTaskRequired) {

    // Write the message back into the activity's output variable.
    String varName = (String) BxAttributes.OUTPUT_VARIABLE_NAME.getValue(context, workingTask);
    // With no output variable the message content is discarded.
    if (varName != null) {
      BxVariableHelper.update(context, varName, msgInfo.msg, workingTask);
    }
    if (deleteTaskRequired) {
      // All calls shown pass true, so the receiver is always removed once a message is consumed.
      deleteTask(context, workingTask);
    }

    return 5000;
  }

  /**
   * Delete a waiting request from the database when the task is done 
   * or has been cancelled.
   *
   * @param context The Pm session context.
   * @param task The receiver task.
   */
  protected void deleteTask(PmContext context, PmTask task) {
    msgService.deleteWaitingReceiver(context, task);
  }

  /**
   * A class object used to encapsulate a notification.
   */
  class MessageInfo {

    /**
     * The message in String form.
     */
    String msg;

    /**
     * The associated context reference.
     */
    Object contextRef;

    /**
     * Create a new representation of a message.
     *
     * @param msg The message.
     * @param contextRef The context reference of the message.
     */
    MessageInfo(String msg, Object contextRef) {
      this.contextRef = contextRef;
      this.msg = msg;
    }
  }
}
