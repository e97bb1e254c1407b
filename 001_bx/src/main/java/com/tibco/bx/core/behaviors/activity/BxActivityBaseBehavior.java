/*
 * Drives the life cycle of an activity task in the process engine through numbered states and
 * model events. enter runs doEnter, which counts arriving links in the task's packed join counter
 * and starts evaluation once the join is met. eval picks a test-point, mock or regular path and
 * calls doEval, and handleModelEvent routes asynchronous event codes to overridable hooks such as
 * onFault, onCancel, onChildDone, onSkip and onCompensate. Each path yields a next state, which
 * handleStateChange applies by running scripts, entering or skipping successors and notifying the
 * parent. Per-task state lives in task attributes and traits that persist across calls, and enter,
 * eval, handleModelEvent, handleEventError and onMigrate each install the module's class loader
 * and bundle on the thread and restore them in a finally block.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bw.tpcl.opentelemetry.TelemetryHelper;
import com.tibco.bw.tpcl.opentelemetry.tracing.SerializableSpan;
import com.tibco.bw.tpcl.opentelemetry.tracing.SerializableSpanContext;
import com.tibco.bx.BxLogger;
import com.tibco.bx.api.monitor.BxAuditHelper;
import com.tibco.bx.api.monitor.BxEventListener;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxMigrationData;
import com.tibco.bx.core.BxMigrationHelpers;
import com.tibco.bx.core.BxProcessRunnerImpl;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.BxVariableDescriptorReader;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxCompensationHandler;
import com.tibco.bx.core.behaviors.BxEventHandler;
import com.tibco.bx.core.behaviors.BxEventHandlerHost;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.bx.core.behaviors.BxFCTHandler;
import com.tibco.bx.core.behaviors.BxFaultHandler;
import com.tibco.bx.core.behaviors.BxFaultHandlerHost;
import com.tibco.bx.core.behaviors.BxFaultHelper;
import com.tibco.bx.core.behaviors.BxModelEvent;
import com.tibco.bx.core.behaviors.BxNotifyAllChildDone;
import com.tibco.bx.core.behaviors.BxPartSpec;
import com.tibco.bx.core.behaviors.BxState;
import com.tibco.bx.core.behaviors.BxStatus;
import com.tibco.bx.core.behaviors.BxTerminationHandler;
import com.tibco.bx.core.behaviors.BxTerminationHandlerHost;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.behaviors.BxVariableInitializer;
import com.tibco.bx.core.behaviors.process.BxCommandData;
import com.tibco.bx.core.behaviors.process.BxProcessBehavior;
import com.tibco.bx.core.behaviors.process.BxProcessHelpers;
import com.tibco.bx.core.faults.BpelStandardFault;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.faults.JoinFailureException;
import com.tibco.bx.plugin.ActivityRetryException;
import com.tibco.bx.util.BxLockHelper;
import com.tibco.bx.util.OSGIVersion;
import com.tibco.expr.core.Expression;
import com.tibco.expr.core.typed.TypedValue;
import com.tibco.neo.localized.BundleMessage;
import com.tibco.pvm.api.PmControl;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmLink;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmObject;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.behavior.PmBaseBehavior;
import com.tibco.pvm.api.behavior.PmBehavior;
import com.tibco.pvm.api.behavior.handler.PmEventErrorHandler;
import com.tibco.pvm.api.behavior.util.PmBehaviorFault;
import com.tibco.pvm.api.event.PmEventError;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.event.PmObjectEvent;
import com.tibco.pvm.api.helpers.specs.PmHelperSpecs;
import com.tibco.pvm.api.helpers.specs.PmStateSpec;
import com.tibco.pvm.api.helpers.specs.PmTagSpec;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmMultiInstanceTask;
import com.tibco.pvm.api.taskcls.PmTaskClass;
import com.tibco.pvm.api.token.PmToken;
import com.tibco.pvm.api.util.PmLifeCycle;
import com.tibco.pvm.api.util.PmPriority;
import com.tibco.pvm.bpel.migr.util.PmBpelMigrateAware;
import com.tibco.pvm.bpel.msg.PmBpelMsgServiceManager;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnv;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.xml.PmxSerializer;
import com.tibco.pvm.runner.util.PmRunnerContextHolder;
import com.tibco.pvm.services.action.PmTimedActionService;
import com.tibco.pvm.services.action.timed.PmTimerSpec;
import com.tibco.pvm.services.action.timed.PmTimerSpecs;
import com.tibco.pvm.services.action.util.PmActionSpec;
import com.tibco.pvm.services.action.util.PmActionSpecs;
import com.tibco.pvm.util.PmCodeTranslator;
import com.tibco.tpcl.org.eclipse.emf.OSGiEnabledPackageRegistry;
import io.opentelemetry.api.trace.Span;
import io.opentelemetry.api.trace.SpanBuilder;
import io.opentelemetry.api.trace.SpanContext;
import io.opentelemetry.api.trace.Tracer;
import io.opentelemetry.context.Context;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import javax.security.auth.Subject;
import javax.xml.namespace.QName;
import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.jxpath.Variables;
import org.genxdm.Model;
import org.genxdm.ProcessingContext;
import org.osgi.framework.Bundle;

/**
 * Base behavior for activities: enter handling, the event hooks with their default bodies,
 * and the prior-step lookup.
 */
@SuppressWarnings("deprecation")
public abstract class BxActivityBaseBehavior
    implements PmBehavior<PmTask>, PmBpelMigrateAware, PmEventErrorHandler<PmTask> {

  // -----------------------------------------------------------------------
  // ClassLoaderAndBundle inner class
  // -----------------------------------------------------------------------
  /**
   * Inner class which hold the ClassLoader and corresponding OSGI bundle resolved from the
   * call to setContextClassLoaderAndBundle which must later be passed as a parameter to
   * the call to resetContextClassLoaderAndBundle.
   *
   */
  public static class ClassLoaderAndBundle {
    /**
     * Context class loader the thread had before setContextClassLoaderAndBundle swapped in the
     * module's loader. resetContextClassLoaderAndBundle puts it back even when it is null.
     */
    private ClassLoader cl;
    /**
     * Thread-local bundle that the registry returned when the module's bundle was installed. It
     * stays null when the module has no bundle, and reset then restores null.
     */
    private Bundle bundle;
    
    /**
     * Create a new instance holding the given ClassLoader.
     * 
     * @param cl ClassLoader
     */
    public ClassLoaderAndBundle(ClassLoader cl) {
      this.cl = cl;
    }
    
    /**
     * Gets the ClassLoader
     * 
     * @return ClassLoader
     */
    public ClassLoader getClassLoader() {
      return cl;
    }
    
    /**
     * Gets the Bundle
     * 
     * @return Bundle
     */
    public Bundle getBundle(){
      return bundle;
    }
    
    /**
     * sets the Bundle
     * @param bundle Bundle
     */
    public void setBundle(Bundle bundle){
      // Called only when setContextClassLoaderAndBundle found a bundle for the module, so the
      // holder can carry the previously installed bundle.
      this.bundle = bundle;
    }
  }
  
  private static final String ENGINE_TEST_MODE = "engine.test.mode";

  /** Selects only regular child tasks (tag other than 2) */
  private final PmTagSpec regularTagSpec = PmHelperSpecs.newTagSpec(PmTagSpec.OP.NOT_EQUAL, new short[] {2});
  /** Selects only event-handler child tasks (tag 2) */
  private final PmTagSpec eventHandlerTagSpec = PmHelperSpecs.newTagSpec(PmTagSpec.OP.EQUAL, new short[] {2});
  /** States in which a regular child task counts as done */
  private final PmStateSpec regularStateSpec = PmHelperSpecs.newStateSpec(PmStateSpec.OP.IN,
      new short[] {-1, 5003, 5000, 5001, 5002, 5005, 5100, 5004, 5006});
  /** States in which any child task counts as done (includes state 3100) */
  private final PmStateSpec stateSpec = PmHelperSpecs.newStateSpec(PmStateSpec.OP.IN,
      new short[] {-1, 3100, 5003, 5000, 5001, 5002, 5005, 5100, 5004, 5006});

  /**
   * Assigned in initialize from the system singleton. Every method logs through it, so initialize
   * must run before any entry point of this behavior.
   */
  protected BxLogger log;
  /** System singleton */
  protected BxSystemImpl system;

  /**
   * These prefixes go to logState as its indent argument: entry, exit, and a call that entered and
   * left at once, such as an already finished task.
   */
  public static final String ENTERING = "--> ";
  public static final String EXITING = "<-- ";
  public static final String ENTER_EXIT = "<-> ";

  /**
   * Same text as the data marker that handleStateChange sends with event 90 once all regular
   * children are done. onChildDone compares against the literal.
   */
  private static final String childrenDone = "ChildrenDone";

  /**
   * Designer version from which processes no longer suspend on error
   */
  public static final OSGIVersion version1_6_0 = new OSGIVersion("1.6.0");
  public static final OSGIVersion version1_7_0 = new OSGIVersion("1.7.0");

  // Types of tasks required for special handling in the engine
  static final String EMBEDDED_SUB_PROCESS_TYPE = "embeddedSubProcess";
  /**
   * Compared with the TASK_TYPE attribute in getPriorStep. A task of this type never gets a prior
   * step, because it starts the event sub-process itself.
   */
  static final String EVENT_SUB_PROCESS_TYPE = "eventSubProcess";
  /**
   * isThrow checks the same type as a literal: a task of this type that catches a thrown error
   * does not count the error as a throw.
   */
  static final String REUSEABLE_SUB_PROCESS_TYPE = "reusableSubProcess";

  /**
   * Read once when the class loads and may be null if the property is unset.
   * createRootAndChildSpan stamps it as the AppnodeName attribute on every new root span.
   */
  private static String appnodeName = System.getProperty("bw.appnode");

  /**
   * The init object must be the BxSystemImpl singleton, or the cast fails. It fills the system and
   * log fields that every other method reads.
   */
  @Override
  public void initialize(PmContext context, Object initObject) {
    system = (BxSystemImpl) initObject;
    log = system.getLog();
    if (log.isDebugEnabled())
      log.debug("initialize " + getClass().getName());
  }

  // called after all dependencies have been satisfied and all
  // data resolved
  //
  // returns 5000 (DONE) when no children were entered, otherwise
  // 3001 (WORKING) unless combineSteps has already driven the state to DONE.
  //
  protected short doEval(PmContext context, PmTask workingTask, PmModelEvent event) {

    // The header text is built only when trace logging is on, so normal runs skip the string work.
    // bDebug records that choice for the exit log.
    String logMsgHdr = "";
    boolean bDebug = false;
    // Allow everything apart from vital messages to be extinguished at trace level
    if (log.isTraceEnabled()) {
      logMsgHdr =
          getClass().getSimpleName() + ".doEval (" + workingTask.getProcess(context).getId()
              .getURI(context) + ", " + workingTask.getId().getURI(context) + ", "
              + workingTask.getName(context) + ")";
      log.debug("==> " + logMsgHdr);
      bDebug = true;
    }
    // Counts each child that was sent ENTER. FCT handlers and children with trait 2 or 4 are
    // skipped and not counted.
    int cnt = invokeEnterOnChildren(context, workingTask);

    short nextState;
    // No child entered means there is nothing to wait for, so an activity without children
    // completes in this same eval.
    if (cnt == 0) {
      nextState = 5000; // DONE
    } else {
      // With combined steps the children may already have run synchronously and finished this
      // task. For example, one child that completes at once can leave the task DONE, and that
      // state is kept here.
      Boolean comb = combineSteps(context, workingTask);
      if (comb) {
        nextState = workingTask.getState(context);
        // Any state other than DONE left by combineSteps is reported as WORKING
        if (nextState != 5000) // DONE
          nextState = 3001; // WORKING
      } else {
        nextState = 3001; // WORKING
      }
    }

    if (bDebug) {
      log.debug("<== " + logMsgHdr + " nextState = " + BxState.State.findName(nextState));
    }
    return nextState;
  }

  /**
   * Returns the number of controls, because each control is counted whether it is invoked or
   * scheduled. sendStrategy 1 (SendStrategy.INVOKE) delivers the event synchronously and any other
   * value queues it. For example, three controls with strategy 2 are all scheduled and 3 is
   * returned.
   */
  public int notifyControls(PmContext context, List<? extends PmControl> controls,
      PmModelEvent event, int sendStrategy) {
    // this is the method via which parents notify their successors or
    // children
    int notified = 0;
    for (PmControl control : controls) {
      notified++;
      if (sendStrategy == 1) {
        control.invokeModelEvent(context, event);
      } else {
        control.scheduleModelEvent(context, event);
      }
    }
    return notified;
  }

  // called after some precondition has driven this activity
  // into the cancelled state.
  //
  protected void doCancel(PmContext context, PmTask workingTask) {
    // override this
  }

  /**
   * Hook called from handleStateChange after successors are entered or when a fault is rethrown,
   * and unconditionally from onCancel and from the non-BW root-fault path in onFault.
   * enterSuccessors tells the override which of these applies.
   */
  protected void doExit(PmContext context, PmTask workingTask, boolean enterSuccessors) {
    // override this
  }

  // this represents work done while in SUSPENDED state,
  // it runs asynchronously to respond to external events
  protected short doExternal(PmContext context, PmTask workingTask, PmModelEvent event) {
    // Runs for event 20 from handleModelEvent, both for external notifications and for retry
    // timers. The returned state becomes the next state, so by default the task completes when the
    // external event arrives.
    return 5000; // DONE
  }

  // this is called on enter of SUSPENDED state
  protected void onSuspend(PmContext context, PmTask workingTask, PmModelEvent event) {}

  // this is called on exit of SUSPENDED state
  protected void onResume(PmContext context, PmTask workingTask, PmModelEvent event) {}

  /**
   * Hook for event 119. Its result is not used, so it cannot change the task state.
   */
  protected void onDeadlineModified(PmContext context, PmTask workingTask, PmModelEvent event) {}

  // this is a call back for global engine events that don't use the
  // generic argument data (so far: signal)
  // the return code from this event is used to determine state 'return'
  // from the workingTask so that we can handle exceptions in here.
  //
  protected short onSignal(PmContext context, PmTask workingTask, PmModelEvent event) {
    return 5000; // DONE
  }

  /**
   * Hook for event 120. The task state is left unchanged by the caller.
   */
  protected void onAddAdditionalInstances(PmContext context, PmTask workingTask, PmModelEvent event) {

  }

  // this is a call back when the state model needs to decide whether
  // an event task can fire,
  // the return code from this event is used to determine state 'return'
  // from the workingTask
  //
  protected short onDisarm(PmContext context, PmTask workingTask, PmModelEvent event) {
    // Reached for event 122 through handleModelEvent. A behavior that can receive a disarm has to
    // override this; otherwise the exception reaches handleModelEvent's catch and is turned into a
    // fault.
    throw new RuntimeException("All event handlers must implement onDisarm");
  }

  // this is a call back when the state model needs to decide whether
  // an event task can loop,
  // the return code from this event is used to determine state 'return'
  // from the workingTask
  //
  protected short onRearm(PmContext context, PmTask eventTask, PmModelEvent event) {
    // Returning the current state makes handleModelEvent see no change, so by default a rearm
    // (event 124) does nothing.
    return eventTask.getState(context);
  }

  protected short onTrigger(PmContext context, PmTask eventTask, PmModelEvent event) {
    // Default for event 125. The unchanged state means handleModelEvent skips handleStateChange.
    return eventTask.getState(context);
  }

  protected short onRecover(PmContext context, PmTask workingTask) {
    // Default for event 40. It keeps the current state, so recovery does nothing unless
    // overridden.
    return workingTask.getState(context);
  }

  // the return code from this event is used to determine state 'return'
  // from the workingTask
  //
  protected short onHasLock(PmContext context, PmTask workingTask, PmModelEvent event) {
    // Default for event 41. Returning the live state leaves the task as it is.
    return workingTask.getState(context);
  }

  /**
   * Final, so subclasses change entry only through doEnter. A finished task returns OKAY at once,
   * which makes late link events harmless. Only the undefined, armed and ENTER states run doEnter;
   * any other state is logged and ignored.
   */
  @Override
  final public Object enter(PmContext context, PmTask workingTask, PmModelEvent event) {
    // Must be paired with the reset in finally. The holder returned here carries the loader and
    // bundle to restore.
    ClassLoaderAndBundle clb = setContextClassLoaderAndBundle(context, workingTask, true);

    try {
      if (isFinished(context, workingTask)) {
        logState(context, workingTask, "Enter(alreadyFinished) " + BxModelEvent.Event.findName(event.getEventCode()),
            ENTER_EXIT);
        return BxStatus.OKAY;
      }
      short currentState = workingTask.getState(context);

      switch (currentState) {
        case -1: // undefined
        case 4104: // ARMED_NOT_DEADLINED
        case 4108: // ARMED_DEADLINED_READY
        case 1004: {// enter
          logState(context, workingTask, "Enter", ENTERING);
          // doEnter may run eval inline and move the task itself, so its return is compared with
          // the live state, not with currentState.
          short nextState = doEnter(context, workingTask, event);

          // handleStateChange runs only for a real transition. Calling it for an unchanged state
          // would repeat the successor entering and parent notification.
          if (nextState != workingTask.getState(context)) {
            handleStateChange(context, workingTask, nextState);
          }
          logState(context, workingTask, "Enter", EXITING);
          break;
        }
        default: {
          logState(context, workingTask, "Enter(unexpectedEvent) " + BxModelEvent.Event.findName(event.getEventCode()),
              ENTER_EXIT);
        }
      }
    } catch (Exception ex) {
      // The exception is not rethrown. Event 117 carrying it is queued on the task, and a status
      // with code 1 returns, which invokeEnterOnChildren reads to stop entering siblings.
      BxException bex = prepareException(context, workingTask, ex);
      PmModelEvent faultEvent = PmModelEventFactory.newEvent(117, workingTask, bex);
      workingTask.scheduleModelEvent(context, faultEvent, PmPriority.EXCEPTIONAL);
      logState(context, workingTask, "Enter(exception)", EXITING);
      return new BxStatus(1, bex);
    } finally {
      resetContextClassLoaderAndBundle(context, clb, true);
    }

    return BxStatus.OKAY;
  }

  protected short doEnter(PmContext context, PmTask workingTask, PmModelEvent event) {

    // state and nextState start equal. A link arrival that does not complete the join leaves
    // nextState alone, and the caller then skips handleStateChange.
    short state = workingTask.getState(context);
    short nextState = state;

    Integer count;

    boolean waitForSatisfied = false;
    boolean countSatisfied = false;
    // Trait 2 (kept in uncontrolledMerge) makes every arrival enter the task with no counting.
    // Trait 4 (ignoreEnter) forces ENTER on counted link arrivals in a non-sequence parent.
    boolean uncontrolledMerge = BxAttributes.getTrait(context, workingTask, 2);
    boolean ignoreEnter = BxAttributes.getTrait(context, workingTask, 4);

    PmLink sourceLink = null;
    boolean evalScheduled = false; // Track the occurrence of evaluation scheduling so that the correct
                                   // sort of event (start or start block) can be output

    count = workingTask.getCounter(context);

    // Initialize the counter if haven't enter yet (in "undefined state");
    if (count == null) {
      // A task never entered has no counter yet. Zero then means no link is outstanding.
      count = 0;
    }

    // Only link-sourced events touch the join counter. Any other source is treated as a direct
    // start.
    if (event.getSource() instanceof PmLink) {
      sourceLink = (PmLink) event.getSource();
      // Get the parent to get the parent's trait, since normal enter is defined at the behavior
      // level, not task level.
      boolean sequenceFlow =
          BxAttributes.getTrait(context, workingTask.getPrototype(context).getParent(context),
              1);

      // The sequence-flow trait (1) is read from the prototype parent. In a sequence parent, or
      // with an uncontrolled merge, the arrival goes straight to ENTER without counting.
      if (sequenceFlow == false && uncontrolledMerge == false) {

        // when enter is ignored for the activity, go straight to ENTER
        if (ignoreEnter) {
          nextState = 1004; // ENTER
        }

        // Decode value of counter: the upper 16 bits hold the waitFor count,
        // the lower 16 bits the count of regular links

        int waitFor = count >> 16;
        // The counter packs the wait-for count in the upper 16 bits and the regular link count in
        // the lower 16. For example, 0x00020003 gives waitFor 2 and regularPart 3; a satisfied
        // link turns them into 1 and 2, stored back as 0x00010002. The lower half is taken by
        // shifting left and arithmetically right by 16.
        if (waitFor > 0) {
          // Get the lower 16 bits of count corresponding to
          // count of regular links
          int regularPart = (count << 16) >> 16;
          // If source is satisfied (5101) then decrement waitFor
          if (5101 == sourceLink.getState(context)) {
            // Only a satisfied link (5101) uses up a wait-for slot. Every link, satisfied or not,
            // takes one from the regular part, which stops at zero.
            waitFor = waitFor - 1;

            if (waitFor == 0)
              waitForSatisfied = true;
          }

          if (regularPart > 0)
            regularPart = regularPart - 1;
          if (regularPart == 0)
            countSatisfied = true;

          count = (waitFor << 16) + regularPart;
        } else {
          // Without a wait-for part the counter is a plain count. Each arrival takes one off and
          // it never goes below zero, e.g. 2 becomes 1 and then 0.
          if (count > 0)
            count = count - 1;
        }

        // The counter is stored on every counted link arrival, even when the join is not complete,
        // so later arrivals continue from this value.
        workingTask.setCounter(context, count);
      } else {
        nextState = 1004; // ENTER
      }

    } else {
      // if the activity has no predecessors then just run it.
      if (state == -1 && uncontrolledMerge == false && ignoreEnter == false) {
        // A task that has no incoming link and is still undefined starts at once. With trait 2 or
        // 4 set, nextState stays undefined and the switch below does nothing.
        nextState = 1004; // ENTER
      }
    }

    // The join is met when the counter is zero or either packed part was just satisfied; an
    // uncontrolled merge passes on every arrival. Even then, only ENTER or ARMED_NOT_DEADLINED in
    // nextState leads to any action below.
    if (count == 0 || countSatisfied || waitForSatisfied || uncontrolledMerge) {

      switch (nextState) {
        case 1004: { // ENTER

          // doJoinProcessing returns false only for a failed join whose failure is suppressed. An
          // unsuppressed failure throws JoinFailureException, which enter's catch turns into a
          // fault event.
          boolean scheduleEval = doJoinProcessing(context, workingTask);

          if (scheduleEval) {
            // Evaluate the Input bindings
            evaluateInputBindings(context, workingTask);

            // Eval is queued as event 2 unless INVOKE_EVAL is set, or combined steps apply to a
            // task that is not a scope. In those cases eval runs inline in this same call.
            if (!BxAttributes.INVOKE_EVAL.getBooleanValue(context, workingTask)
                && (!combineSteps(context, workingTask)
                    || workingTask.isBehaviorInstanceof(context, BxScopeBehavior.class))) {
              PmModelEvent evalEvent =
                  PmModelEventFactory.newEvent(2, workingTask, getPriorStep(context, event,
                      workingTask));
              // Tasks that run their children in a block get the start-block variant of
              // scheduling. Other tasks get a plain scheduled event.
              if (workingTask.runChildrenInBlock(context)) {
                workingTask.scheduleModelEventStartBlock(context, evalEvent);
              } else
                workingTask.scheduleModelEvent(context, evalEvent);
            } else {
              // Invoke the evaluation directly
              workingTask.setState(context, nextState);
              // The state must be ENTER before the inline eval, so that eval takes its ENTER
              // branch. Whatever state eval leaves becomes this method's return value.
              workingTask.invokeModelEvent(context, PmModelEventFactory.newEvent(2,
                  workingTask, getPriorStep(context, event, workingTask)));
              nextState = workingTask.getState(context);
            }
            evalScheduled = true;
          } else {
            // When processing complete set the state
            boolean linkExit = BxAttributes.LINK_EXIT.getBooleanValue(context, workingTask);
            // The join failed but the failure is suppressed. With LINK_EXIT set, unstarted
            // children are skipped first; then 4200 makes handleStateChange set 5001 and still
            // enter the successors.
            if (linkExit)
              skipUnstartedChildren(context, workingTask, true);

            // 4200 is not itself a resting state. handleStateChange maps it to 5001 and enters the
            // successors, but the parent is not notified.
            nextState = 4200;
          }
          break;
        }
        // An armed task whose join has just completed goes to 4203. handleStateChange maps that to
        // 5001, skips the successors and notifies the parent.
        case 4104: {
          nextState = 4203;
          break;
        }
        default:
          // leave it without an attempt to start the eval phase as the join count > 0.
      }
    } else { // Still waiting for other links: remember the prior step

      // The join is still incomplete, so the task waits for further arrivals. Its counter was
      // already stored above.
      if ((event.getSource() instanceof PmLink)) {
        sourceLink = (PmLink) event.getSource();
        // 5101-Link Satisfied
        if (system.trackPriorStep() && 5101 == sourceLink.getState(context)) {
          // Each satisfied arrival overwrites PRIOR_STEP. getPriorStep can then reuse the last
          // satisfied source when the final arrival is an unsatisfied link.
          BxAttributes.PRIOR_STEP.define(context, workingTask, getPriorStep(context, event, workingTask), true);
        }
      }
    }

    if (sourceLink != null) {
      // Every link arrival is audited. evalScheduled tells the audit whether this arrival started
      // the activity.
      system.getAuditHelper().auditLinkEvent(sourceLink, workingTask, evalScheduled);
    }

    return nextState;
  }

  /**
   * Called from doEnter only after the join has passed and just before eval is scheduled or
   * invoked. The default does nothing.
   */
  protected void evaluateInputBindings(PmContext context, PmTask workingTask) {}

  // --------------------------------------------------------------------
  // getPriorStep()
  // --------------------------------------------------------------------
  /**
   * Returns prior step computed from the caller or for link from the target
   *
   * @param context The context
   * @param event The event whose source is a Link or Task
   * @param workingTask The target receiving the event
   * @return prior step corresponding to the caller
   */
  protected BxPriorStep getPriorStep(PmContext context, PmModelEvent event, PmTask workingTask) {
    // Check whether track prior step flag is enabled or not
    if (system.trackPriorStep()) {
      // The cast assumes the event comes from a work unit, meaning a link or a task. A link source
      // is replaced below by the task it starts from.
      PmWorkUnit source = (PmWorkUnit) event.getSource();

      // If event handler initiation task, always null being the initiator
      String taskType = BxAttributes.TASK_TYPE.getStringValue(context, workingTask);

      // An event sub-process is where its chain starts, so it has no prior step even when its
      // source has one.
      if (EVENT_SUB_PROCESS_TYPE.equals(taskType)) {
        return null;
      }

      // If source is a link, set source to the task the link comes from
      boolean link = false;

      if (source instanceof PmLink) {
        // An unsatisfied link does not count as the path taken. The step remembered from the last
        // satisfied link is returned if there is one; otherwise the link's from task is used.
        if (5101 != ((PmLink) source).getState(context)) {
          BxPriorStep result = (BxPriorStep) BxAttributes.PRIOR_STEP.getValue(context, workingTask);
          if (result != null)
            return result;
        }
        link = true;
        source = ((PmLink) source).getFromTask(context);
      }

      // A source with trait 1024 names itself. For example, a source with URI u gives prior step
      // u, or 'subproc:u' when it is the embedded sub-process that directly contains workingTask.
      if (BxAttributes.getTrait(context, source, 1024)) {
        // If it is a sub-process task, format it differently
        if (EMBEDDED_SUB_PROCESS_TYPE.equals(BxAttributes.TASK_TYPE.getStringValue(context, source))) {
          // Format 'subproc:<subprocess uri>' when the source is the parent of the task
          if (source.equals(workingTask.getParent(context)))
            return new BxPriorStep("subproc:" + source.getId().getURI(context));
        }

        return new BxPriorStep(source.getId().getURI(context));
      } else {

        String priorStep = null;

        //Check for a multiinstance for which the master's out cache must control the prior step
        //We are only interested in this for the task entering, this is signified by link==false
        if ((link == false) && workingTask.getTaskClass().equals(PmTaskClass.MULTI_INSTANCE)) {
          priorStep =
              (String) BxAttributes.PRIOR_STEP_OUT.getValue(context, ((PmMultiInstanceTask) workingTask)
                  .getMaster(context));
        } else {
          priorStep = (String) BxAttributes.PRIOR_STEP_OUT.getValue(context, source);
        }
        // When the source has no outgoing stamp: along a link from a scope, the scope's finished
        // descendants are searched; otherwise the source's incoming stamp is used.
        if (priorStep == null) {
          // When coming along a link from a scope, follow back down to the
          // last activity in the scope
          if (link == true && source.getObjectType(context).getBehavior() instanceof BxScopeBehavior) {
            priorStep = getChildsPriorStep(context, (PmTask) source);
          } else {
            priorStep = (String) BxAttributes.PRIOR_STEP_IN.getValue(context, source);
          }
        }

        // Null is returned when tracking is off, for event sub-processes, and when every lookup
        // came up empty.
        if (priorStep != null)
          return new BxPriorStep(priorStep);
      }
    }

    return null;
  } // end getPriorStep method


  private static int[] $SWITCH_TABLE$com$tibco$bx$core$behaviors$BxAttributes;

  //------------------------------------------------------------------------------------------------
  //         PmBehavior.eval
  //------------------------------------------------------------------------------------------------
  @Override
  public final Object eval(final PmContext context, final PmTask workingTask, final PmModelEvent event)
  {
	// Must be paired with the reset in the outer finally. The loader and bundle stay installed for
	// the whole eval, including the catch blocks.
	ClassLoaderAndBundle clb = setContextClassLoaderAndBundle(context, workingTask, true);
	short currentState = workingTask.getState( context );
	short nextState    = currentState;

	// For determining if eval is coming directly from task state invocation,
	// or whether it came from doEval called has triggered doCancel.
	boolean    inEval    = false;
	// Zero means no timing started. Timing starts only around doEval in BW, so updateEvalTime and
	// the catch blocks skip zero.
	long startTime = 0;
	Span rootSpan = null;
	Span activitySpan = null;
	try {
		// Selects the log text at the end of eval. It is set only on the test-point path.
		boolean testPointUsed     = false;
		
		// -------------------------------------------------------
		// Stale continuation duplicate triggering prevention
		// -------------------------------------------------------
		if( isFinished( context, workingTask ))
		{
			// A stale or duplicate eval for a finished task is dropped before any span, script or
			// callback runs.
			logState( context, workingTask, "Eval(alreadyFinished) " + BxModelEvent.Event.findName( event.getEventCode() ), "<-> " );
			return BxStatus.OKAY;
		}
		
		// An activity span is created only when the task defines ROOT_ACTIVITY_SPAN and the
		// process holds a root span. The new span is stored back in that attribute so the later
		// paths can end it.
		if (BxAttributes.ROOT_ACTIVITY_SPAN.isDefined(context, workingTask)) {
			if (BxAttributes.ROOT_SPAN.isDefined(context, workingTask.getProcess(context))
					&& BxAttributes.ROOT_SPAN.getValue(context, workingTask.getProcess(context)) != null) {
				rootSpan = ((SerializableSpan) BxAttributes.ROOT_SPAN.getValue(context, workingTask.getProcess(context)))
						.getSpan();
			}
			if (rootSpan != null) {
				String appName = BxAttributes.APP_NAME.getStringValue(context, workingTask.getProcess(context).getModule(context));
				String appVersion = BxAttributes.APP_VERSION.getStringValue(context, workingTask.getProcess(context).getModule(context));
				// The tracer is named "appName:appVersion" after the module's attributes, the same
				// naming that createRootAndChildSpan uses.
				Tracer tracer = TelemetryHelper.getTracingService().getTracer(appName + ":" + appVersion);
				SpanBuilder spanBuilder = tracer.spanBuilder(workingTask.getProcess(context).getName(context));
				// The parent is the stored root span, placed on an empty context, so the new span
				// ignores whatever span is current on this thread.
				spanBuilder.setParent(io.opentelemetry.context.Context.root().with(rootSpan));
				spanBuilder.setAttribute("ActivityName", workingTask.getName(context));
				spanBuilder.setAttribute("ActivityID", workingTask.getId().getURI(context));
				spanBuilder.setAttribute("JobId",
						getJobId(context, (PmProcessInstance) workingTask.getProcess(context)));
				spanBuilder.setAttribute("ProcessInstanceId", workingTask.getProcess(context).getId().getURI(context));
				if (BxAttributes.TAG_NAMES.isDefined(context, workingTask)) {
					addCustomTags(context, spanBuilder, workingTask);
				}
				activitySpan = spanBuilder.startSpan();
				// Stored wrapped so the span can be kept as a task attribute. handleStateChange
				// ends it once a final state is reached.
				BxAttributes.ROOT_ACTIVITY_SPAN.setValue(context, workingTask, new SerializableSpan(activitySpan));
			}
		}
		logState( context, workingTask, "Eval", "--> " );
		
		// Unwrap the event data when it comes wrapped in migration data
		Object obj;
		// onMigrate schedules eval with BxMigrationData as its data, so the inner payload is
		// unwrapped before the type checks below.
		if( event.getData() instanceof BxMigrationData ){
			obj = ((BxMigrationData)event.getData()).getData();
		} else {
			obj = event.getData();
		}
		
		// Handle BxVariableInitializer
		if( obj instanceof BxVariableInitializer ) {
			// A variable initializer in the event data is applied before any state handling, so
			// the initiate script and doEval already see the new value.
			BxVariableInitializer varDef = (BxVariableInitializer) obj;
			BxVariableHelper.update( context, varDef.getVariableName(), varDef.getValue(), workingTask );
		}
		
		String priorStep = null;
		// A BxPriorStep in the event data wins. Otherwise, when tracking is on and the task is not
		// an event sub-process, the parent's stamps are searched.
		if( obj instanceof BxPriorStep ) {
			// Handle BxPriorStep
			priorStep = ((BxPriorStep)obj).getId();
		} else if( ! "eventSubProcess".equals( BxAttributes.TASK_TYPE.getStringValue(context, workingTask) ) && system.trackPriorStep() ) {
			// Check if parent of working task stamped the prior step,
			// but only if BxSystem tracking is enabled.
			
			PmControl parent = workingTask.getParent(context);
			// A task without a parent keeps priorStep null, and doBeforeCallback then sends null
			// to the audit.
			if( parent != null ) {
				priorStep = (String) BxAttributes.PRIOR_STEP_OUT.getValue( context, parent );
				
				if( priorStep == null ) {
					// A fault handler inside a scope follows the chain of single tag-1 children
					// down. For example, scope S with single child Q, whose single child A has
					// trait 1024, gives Q first; Q has no PRIOR_STEP_OUT, so A's URI is taken and
					// A ends the walk.
					if( workingTask.isBehaviorInstanceof(context, BxFaultHandler.class) &&
							workingTask.getParent(context).isBehaviorInstanceof(context, BxScopeBehavior.class) ) {
						List<PmTask> childs = workingTask.getParent(context).getChildTasks(context, (short) 1);
						if( childs != null && childs.size() == 1 ) {
							PmTask nextChild = childs.get(0);
							priorStep = nextChild.getId().getURI(context);
							while( true ) {
								if( BxAttributes.getTrait(context, nextChild, 1024) ) {
									break;
								} else {
									priorStep = (String) BxAttributes.PRIOR_STEP_OUT.getValue( context, nextChild );
									if( priorStep == null ) {
										childs = nextChild.getChildTasks(context, (short) 1);
										if( childs != null && childs.size() == 1 ) {
											nextChild = childs.get(0);
											priorStep = nextChild.getId().getURI(context);
										} else {
											break;
										}
									} else {
										break;
									}
								}
							}
						}
					}
				}

				// This is also reached when the single-child walk ended on a child whose stamp was
				// null.
				if( priorStep == null ){
					// Fall back to the step passed in to the parent.
					priorStep = (String) BxAttributes.PRIOR_STEP_IN.getValue( context, parent );
				}
				
				// A task under an event handler that sits in a scope uses the scope's single tag-1
				// child when no other source gave a step.
				if( priorStep == null && workingTask.getParent(context).isBehaviorInstanceof(context, BxEventHandler.class) &&
						workingTask.getParent(context).getParent(context).isBehaviorInstanceof(context, BxScopeBehavior.class) ) {
					List<PmTask> childs = workingTask.getParent(context).getParent(context).getChildTasks(context, (short) 1);
					if( childs != null && childs.size() == 1 ) {
						priorStep = childs.get(0).getId().getURI(context);
					}
				}
			}
		}
		
		// Now, we do the behaviour part, based on the current state
		// and the triggering event.
		switch( currentState )
		{
			//------------------------------------------------
			case -1:
		    //------------------------------------------------
				// Check for migration
				if( BxMigrationHelpers.doMigration( context, workingTask, event ) ){
					// Migration took over the event. No callbacks, scripts or state change happen
					// in this call.
					return BxStatus.OKAY;
				}
				// Now check for testpoint
				
				if( isTestPoint( context, workingTask )) {
					// A test point replaces the real work: only the initiate-script variables are
					// fetched, the script runs, and doTestPoint's expression is evaluated before
					// the task completes.
					testPointUsed = true;
					// call TestPointCallback to notify beginning
					doBeforeCallback( context, workingTask, priorStep );
					// The start date is stamped right after the BEFORE audit in every path except
					// mock exception.
					workingTask.stampStartDate( context );
					// Fetch initiate script configuration and variable input
					BxVariableHelper.fetchVariables(context, workingTask, BxVariableDescriptorReader.VarConfigType.initiateScript);
					// execute initiate script
					executeTaskScript( context, workingTask, BxAttributes.INITIATED_SCRIPT_EXPRESSION_ATTR );
					// Execute the test point => end.
					nextState = doTestPoint( context, workingTask );
				} else if( isMockActivity(context, workingTask)) {
					// A mock activity gets the BEFORE callback and start date but no variable
					// fetch or initiate script. Its output comes from the test manager.
					doBeforeCallback( context, workingTask, priorStep );
					workingTask.stampStartDate( context );
					// produce activity output
					nextState = mockActivityOutput(context, workingTask);
				} else if( isMockException(context, workingTask)) {
					// A mock exception skips the BEFORE callback and start stamp. It throws when
					// mock data is registered and otherwise returns 5005.
					nextState = mockActivityException(context, workingTask);
				} else {
					// Regular path: audit, start stamp, initiate-script and start variables,
					// initiate script, then doEval.
					doBeforeCallback( context, workingTask, priorStep );
					workingTask.stampStartDate( context );
					BxVariableHelper.fetchVariables(context, workingTask, BxVariableDescriptorReader.VarConfigType.initiateScript, BxVariableDescriptorReader.VarConfigType.startVars);
					// Execute initiate script
					executeTaskScript( context, workingTask, BxAttributes.INITIATED_SCRIPT_EXPRESSION_ATTR );
					// Stays true only if doEval throws. The catch then skips doCancel, and finally
					// ends the activity span for that case.
					inEval = true;
					// Eval time is measured only in BW, and it accumulates across evals in
					// updateEvalTime.
					if( system.isBW() ){
						startTime = System.currentTimeMillis();
					}
					nextState = doEval( context, workingTask, event );
					if( system.isBW() ){
						updateEvalTime(context, workingTask, startTime);
					}
					inEval = false;
				}
				break;
								
			//------------------------------------------------
			case 1004:
		    //------------------------------------------------
				// Check for migration
				if( BxMigrationHelpers.doMigration( context, workingTask, event ) ){
					return BxStatus.OKAY;
				}
				
				// Now check for testpoint
				enter_responsive_open_not_running:
				{    			
					// Same four paths as the undefined case. The labelled block lets each branch
					// leave early.
					if( isTestPoint( context, workingTask )){
						
						testPointUsed = true;
						// call TestPointCallback to notify beginning
						doBeforeCallback( context, workingTask, priorStep );
						workingTask.stampStartDate( context );
						// Fetch initiate script configuration and variable input
						BxVariableHelper.fetchVariables(context, workingTask, BxVariableDescriptorReader.VarConfigType.initiateScript);
						// execute initiate script
						executeTaskScript( context, workingTask, BxAttributes.INITIATED_SCRIPT_EXPRESSION_ATTR );
						// Execute the test point => end.
						nextState = doTestPoint( context, workingTask );
						break enter_responsive_open_not_running;
					} else if( isMockActivity(context, workingTask)) {
						doBeforeCallback( context, workingTask, priorStep );
						workingTask.stampStartDate( context );
						// produce activity output
						nextState = mockActivityOutput(context, workingTask);
						break enter_responsive_open_not_running;
					} else if( isMockException(context, workingTask)) {
						nextState = mockActivityException(context, workingTask);
						break enter_responsive_open_not_running;
					} else {
						doBeforeCallback( context, workingTask, priorStep );
						workingTask.stampStartDate( context );
						BxVariableHelper.fetchVariables(context, workingTask, BxVariableDescriptorReader.VarConfigType.initiateScript, BxVariableDescriptorReader.VarConfigType.startVars);
						// Execute initiate script
						executeTaskScript( context, workingTask, BxAttributes.INITIATED_SCRIPT_EXPRESSION_ATTR );
						inEval = true;
						if( system.isBW() ){
							startTime = System.currentTimeMillis();
						}
						nextState = doEval( context, workingTask, event );
						if( system.isBW() ){
							updateEvalTime(context, workingTask, startTime);
						}
						inEval = false;
					}
			    } // enter_responsive_open_not_running:
				break;
				
			//-------------------------------------------------
			case 3001:
			// Repeat evals of a working task run only doEval, with no callbacks, variable fetch or
			// initiate script.
			case 3108:
			{
				inEval = true;
				if( system.isBW() ){
					startTime = System.currentTimeMillis();
				}
				nextState = doEval( context, workingTask, event );
				if( system.isBW() ){
					updateEvalTime(context, workingTask, startTime);
				}
				inEval = false;
				break;
			}
			
			//-------------------------------------------------
			case 5001:
		 	case 5002:
				break;
				
			//-------------------------------------------------
			default:
			{
				// An eval arriving in any other state is logged and dropped, unless WAIT_FOR is
				// set. In that case the steps after the switch still run with the state unchanged.
				if( ! BxAttributes.WAIT_FOR.getBooleanValue(context, workingTask)) {
					logState( context, workingTask, "Eval(unexpectedEvent) " + BxModelEvent.Event.findName(event.getEventCode()), "<-- " );
					return BxStatus.OKAY;
				}
				break;
			}
		} // switch( currentState )
		
		// Dispatch in accordance with the behavior state transition code.
		if( nextState != workingTask.getState(context) )
		{
			// Compared with the live state, because doEval or the mock paths may already have
			// moved the task.
			handleStateChange( context, workingTask, nextState );
		}
  
		// Log the updated state
		if( testPointUsed ){
			logState( context, workingTask, "Eval-TestPoint", "<-- " );	  		
		} else {
			logState( context, workingTask, "Eval", "<-- " );
		}
		
		// Final state => we terminate workflow
		if( isFinalState(workingTask.getState(context)) && 
				( ! combineSteps(context, workingTask) || BxAttributes.getTrait(context, workingTask.getParent(context), 16384) ) )
		{
			// The completion stamp and AFTER callback run here only when steps are not combined,
			// or when the parent has trait 16384, which handleStateChange sets for combined
			// non-scope children. Otherwise they are not recorded in this call.
			workingTask.stampCompletionDate( context );
			doAfterCallback( context, workingTask );
		}
		
		return BxStatus.OKAY;
	} catch( ActivityRetryException ex ){
		// The retry overrides whatever next state was computed.
		nextState = 3001;
		// On a retry the span records the exception but stays open. The task is forced to WORKING
		// whatever doEval computed, and a timer will send event 20 for the next attempt.
		if (activitySpan != null) {
			activitySpan.recordException(ex);
			activitySpan.setAttribute("error", true);
		}
		// startTime is non-zero only when doEval started under BW, so the time is recorded only if
		// doEval actually ran.
		if( startTime > 0L ){
			updateEvalTime(context, workingTask, startTime);
		}
		scheduleRetryAttempt(context, workingTask, ex);
		// handleStateChange runs only if the task was not already WORKING. For example, a retry
		// during a 3001 eval changes nothing here.
		if( nextState != currentState ) {
			handleStateChange( context, workingTask, nextState );
		}
		logState( context, workingTask, "Eval RETRY", "<-- " );
		return BxStatus.OKAY;
	} catch( PmBehaviorFault pbf ){
		// Behavior faults, such as 999001 from suspending on error, go up to the engine unchanged
		// after the span is marked.
		if (activitySpan != null) {
			activitySpan.recordException(pbf);
			activitySpan.setAttribute("error", true);
		}
		if( pbf.getErrorCode() == 999002 ) {
			throw pbf;
		}
		throw pbf;
	} catch( Exception ex ){
		if (activitySpan != null) {
			activitySpan.recordException(ex);
			activitySpan.setAttribute("error", true);
		}
		if( startTime > 0L ){
			updateEvalTime(context, workingTask, startTime);
		}
		// When suspension applies, the engine gets behavior fault 999001 instead of a fault event.
		// The finally still ends the span if doEval threw, and restores the class loader.
		if( suspendOnError(context, workingTask, (PmObjectEvent)event, ex, log) ) {
			throw new PmBehaviorFault(999001);				
		}
		// Wraps non-BxException failures and, in BW, stamps the process stack on the exception.
		BxException bex = prepareException( context, workingTask, ex );
		logState( context, workingTask, "Eval(exception)", "<-- " );
	  
		// Canceling any outstanding events.
		try {
		  // doCancel runs only when the failure came after doEval returned WORKING, so work may be
		  // outstanding. Errors from doCancel are swallowed so the original fault is still
		  // handled.
		  if( ! inEval && nextState == 3001 ){
			  doCancel( context, workingTask );
		  }
		} catch( Exception ignoreme ){}
	  
		// Queues event 117 on the task itself, or on its parent when the failing event was itself
		// 117 or 118.
		handleException( context, workingTask, bex, event );
		
		// handleException does not change the task's own state. This check matters only when some
		// earlier step already left the task final.
		if( isFinalState(workingTask.getState(context)) ) {
			workingTask.stampCompletionDate( context );
			doAfterCallback( context, workingTask );
		}
		
		// Status code 1 carries the exception back to a synchronous caller.
		return new BxStatus( 1, bex );
	} finally {
		// Ends the span only when doEval itself threw. Other paths end it in handleStateChange or
		// handleException, both of which clear the attribute.
		if( inEval && BxAttributes.ROOT_ACTIVITY_SPAN.isDefined(context, workingTask)
				&& BxAttributes.ROOT_ACTIVITY_SPAN.getValue(context, workingTask) != null) {
			if (((SerializableSpan) BxAttributes.ROOT_ACTIVITY_SPAN.getValue(context, workingTask)).getSpan() != null) {
				((SerializableSpan) BxAttributes.ROOT_ACTIVITY_SPAN.getValue(context, workingTask)).getSpan().end();
			}
			BxAttributes.ROOT_ACTIVITY_SPAN.setValue(context, workingTask, null);
		}
		resetContextClassLoaderAndBundle( context, clb, true );
	}
  
	} // eval( context, workingTask, event )

  /**
   * Adds the elapsed milliseconds to EVAL_TIME, but only when that attribute is defined. For
   * example, a previous 120 and 30 ms elapsed store 150; a null current value stores just 30.
   */
  private static void updateEvalTime( PmContext context, PmTask workingTask, long startTime ){
    if( startTime > 0L && BxAttributes.EVAL_TIME.isDefined( context, workingTask ) ){
      Long currentEvalTime = (Long) BxAttributes.EVAL_TIME.getValue( context, workingTask );
      Long newEvalTime = System.currentTimeMillis() - startTime;
      if( currentEvalTime != null ){
        newEvalTime = currentEvalTime + newEvalTime;
      }
      BxAttributes.EVAL_TIME.setValue( context, workingTask, newEvalTime );
    }
  }

  /**
   * Schedules a timer that notifies the task for the next retry attempt.
   */
  private void scheduleRetryAttempt( PmContext context, PmTask workingTask, ActivityRetryException ex )
  {
    // Set retry configuration into exception if it was not set.
    if( ex.getRetryCount() < 1 ){
    	// A retry count below 1 in the exception means none was set, so the task's configured
    	// count is copied in.
    	ex.setRetryCount( BxSystemHelper.getRetryCount(context, workingTask) );
    }
	// The interval in the exception is in seconds. For example, 5 becomes 5000 ms for the timer.
	long retryInterval = ex.getRetryInterval()*1000l;
    // A zero interval means this is the first retry: the configured interval is used, stored on
    // the exception in seconds, and converted to milliseconds for the timer.
    if( retryInterval < 1l ){
    	retryInterval = BxSystemHelper.getRetryInterval( context, workingTask );
    	ex.setRetryInterval( retryInterval );
    	retryInterval *= 1000l;
    } else {
      // Retry interval and interval increment are in seconds, but the timer works with millis.
      final long retryIntervalIncrement = BxSystemHelper.getRetryIntervalIncrement( context, workingTask );
      // Later retries grow by the configured increment. An interval of 5 s with an increment of 2
      // s makes this wait 7 s and stores 7 on the exception.
      ex.setRetryInterval(ex.getRetryInterval()+retryIntervalIncrement);
      retryInterval = ex.getRetryInterval()*1000l;
    }
    
    // schedule the timer
    PmTimedActionService timer = (PmTimedActionService) context.getSession().getServiceCatalog().getService( "Timed Action" );
      
    // The due time is measured from now, not from when the failure happened.
    long now = System.currentTimeMillis();
      
    final long dueTime = now + retryInterval;
    final Date dueDate = new Date(dueTime);
    PmTimerSpec first = PmTimerSpecs.newDeadlineTimerSpec( dueDate );
    // The notification carries code 20 and the exception as data. handleModelEvent's case 20 uses
    // that data to count RETRIES and refetch the start variables.
    PmActionSpec actionSpec = PmActionSpecs.newNotifyActionSpec( workingTask, 20, ex );
    String timerId = timer.scheduleAction( context, actionSpec, first );
      
    // The timer id is kept on the task so the timer can be found and cancelled later.
    BxAttributes.TIMER_ID.setValue(context, workingTask, timerId);
      
    // Outside BW, an in-memory task gets trait 8. changeCount reads that trait to count the task
    // as pending work for the runner.
    if( ! system.isBW() && PmExecMode.IN_MEMORY.equals( workingTask.getId().getExecMode() )){
      BxAttributes.setTrait( context, workingTask, 8, true );
    }
	
    final BxAuditHelper auditHelper = system.getAuditHelper();
    // The audit records the retry with the failure message and the due date as text.
    auditHelper.auditTaskEvent( workingTask, BxAuditHelper.TaskEventType.RETRY, null, ex.getLocalizedMessage(), dueDate.toString() );
	
    if (log.isDebugEnabled()) {
      log.debug( context, workingTask, "Activity will retry again at " + dueDate.toString(), null );
    }
  }

  //------------------------------------------------------------------------------------------------
  //         executeTaskScript
  //------------------------------------------------------------------------------------------------
  private void executeTaskScript( PmContext context, PmTask workingTask, BxAttributes attributeName )
  {
    // The attribute holds a compiled expression. Null means no script is configured, so nothing
    // runs, not even the variable fetch.
    Expression<?, ?, ?> scriptExpr = (Expression) attributeName.getValue( context, workingTask );
    if( scriptExpr != null ){
      if( log.isDebugEnabled() ){
        log.debug( "Executing script: " + attributeName + ", for " + workingTask.getName( context ) );
      }
      // Fetch the variables configured for the script kind before evaluating it
      switch( attributeName ){
        // Each script kind fetches the variables configured for it right before evaluation.
        case COMPLETED_SCRIPT_EXPRESSION_ATTR:
          BxVariableHelper.fetchVariables( context, workingTask, BxVariableDescriptorReader.VarConfigType.completeScript );
          break;
        case CANCEL_SCRIPT_EXPRESSION_ATTR:
          BxVariableHelper.fetchVariables( context, workingTask, BxVariableDescriptorReader.VarConfigType.cancelScript );
          break;
        case TIMEOUT_SCRIPT_EXPRESSION_ATTR:
          BxVariableHelper.fetchVariables( context, workingTask, BxVariableDescriptorReader.VarConfigType.timeoutScript );
          break;
        // The initiate script lands here. eval fetches its variables before calling this method.
        default:
          break;
      }
      // The script's result is discarded; only its side effects on variables matter.
      BxExpressionHelper.evaluate( context, workingTask, scriptExpr );
    }
  }

  //------------------------------------------------------------------------------------------------
  //         Test support
  //------------------------------------------------------------------------------------------------
  private boolean isTestPoint( PmContext context, PmTask workingTask )
  {
    // The key is the process definition URI, a colon, and the task's EMF id. Every test-manager
    // lookup in this class uses this same form.
    if( system.isTestMode() ){
      PmProcessDefinition processDef = (PmProcessDefinition) workingTask.getPrototype(context).getProcess(context);
      String key = processDef.getId().getURI(context) + ':' + BxAttributes.EMF_ID.getValue(context, workingTask);
      return system.getTestManager().isTestPoint( key );
    }
    return false;
  }

  private boolean isMockActivity( PmContext context, PmTask workingTask )
  {
    if( system.isTestMode() ){
      PmProcessDefinition processDef = (PmProcessDefinition) workingTask.getPrototype(context).getProcess(context);
      String key = processDef.getId().getURI(context) + ':' + BxAttributes.EMF_ID.getValue(context, workingTask);
      return system.getTestManager().isMockActivity( key );
    }
    return false;
  }

  private boolean isMockException( PmContext context, PmTask workingTask )
  {
    if( system.isTestMode() ){
      PmProcessDefinition processDef = (PmProcessDefinition) workingTask.getPrototype(context).getProcess(context);
      String key = processDef.getId().getURI(context) + ':' + BxAttributes.EMF_ID.getValue(context, workingTask);
      return system.getTestManager().isMockActivityException( key );
    }
    return false;
  }

  private boolean isAssertion( PmContext context, PmTask workingTask )
  {
    if( system.isTestMode() ){
      PmProcessDefinition processDef = (PmProcessDefinition) workingTask.getPrototype(context).getProcess(context);
      String key = processDef.getId().getURI(context) + ':' + BxAttributes.EMF_ID.getValue(context, workingTask);
      return system.getTestManager().isAssertion( key );
    }
    return false;
  }

  private boolean isTestEnabled()
  {
    // With no test manager installed, testing counts as disabled.
    if( system.getTestManager() != null ){
      return system.getTestManager().isTestEnabled();
    }
    return false;
  }

  private void collectAssertionReport( String instanceId, String processName, String activityName,
      String assertionStatus, String message, String activityOutput )
  {
    // The report is dropped silently when no test manager is installed.
    if( system.getTestManager() != null ){
      system.getTestManager().collectAssertionReport( instanceId, processName, activityName, assertionStatus, message, activityOutput );
    }
  }

  private Object doAssertion( PmContext context, PmTask workingTask )
  {
    Object result = null;
    PmProcessDefinition processDef = (PmProcessDefinition) workingTask.getPrototype(context).getProcess(context);
    String key = processDef.getId().getURI(context) + ':' + BxAttributes.EMF_ID.getValue(context, workingTask);
    Expression evaluator = system.getTestManager().getAssertionEvaluator( key );
    // Returns null when no evaluator is registered. handleStateChange then passes that null to the
    // data environment's node check.
    if( evaluator != null ){
      result = BxExpressionHelper.evaluate( context, workingTask, evaluator );
    }
    return result;
  }

    /**
     * The evaluator's result is ignored. A test point always completes the task with DONE.
     */
    private short doTestPoint(PmContext context, PmTask workingTask)
    {
        PmProcessDefinition processDef = (PmProcessDefinition) workingTask.getPrototype(context).getProcess(context);
        String key = processDef.getId().getURI(context) + ":" + BxAttributes.EMF_ID.getValue(context, workingTask);
        Expression evaluator = this.system.getTestManager().getTestPointEvaluator(key);

        if (evaluator != null)
        {
            BxExpressionHelper.evaluate(context, workingTask, evaluator);
        }
        return 5000;
    }

    /**
     * Recurses depth first. A receive task has its waiting receiver deleted and its children are
     * not visited; any other task passes the call to each child.
     */
    private static void cleanupReceivers(PmContext context, PmTask task) {
        if (task.isBehaviorInstanceof(context, BxReceiveBaseBehavior.class)) {
            PmBpelMsgServiceManager.getMessageService(context).deleteWaitingReceiver(context, task);
        }
        else {
            List<PmTask> tasks = task.getChildTasks(context, null);
            if (tasks != null && tasks.size() > 0) {
                for (PmTask child : tasks) {
                    cleanupReceivers(context, child);
                }
            }
        }
    }

    /**
     * Final; asynchronous events are customised only through the on* hooks. Each hook returns the
     * next state, and one common block applies it.
     */
    @Override
    public final Object handleModelEvent(PmContext context, PmTask workingTask, PmModelEvent event)
    {
        ClassLoaderAndBundle clb = setContextClassLoaderAndBundle(context, workingTask, true);
        short currentState = workingTask.getState(context);
        short nextState = currentState;
        // Stays zero unless an external event starts timing in BW, so updateEvalTime then has
        // nothing to add.
        Long startTime = 0L;

        boolean bDebug = false;
        String logMsgHdr = "";
        if (log.isTraceEnabled())
        {
            logMsgHdr = this.getClass().getSimpleName() + ".handleModelEvent(" + workingTask.getProcess(context).getName(context) + ", "
            + workingTask.getProcess(context).getId().getURI(context) + ", " + workingTask.getName(context) + ", "
            + BxModelEvent.Event.findName(event.getEventCode()) + ")";
            bDebug = true;
        }

        try
        {
            // Events for a finished task are logged as already finished and otherwise ignored.
            if (! isFinished(context, workingTask))
            {
                // Cleared only by the default branch, which changes the log text to "unexpected".
                boolean handledEvent = true;

                logState(context, workingTask, BxModelEvent.Event.findName(event.getEventCode()), "--> ");

                switch(event.getEventCode())
                {
                case 40:
                    nextState = onRecover(context, workingTask);
                    break;

                case 41:
                    nextState = onHasLock(context, workingTask, event);
                    break;

                case 20:
                    // In state 4003 the external event is dropped and the state is left as it was.
                    if (currentState == 4003) {
                        logState(context, workingTask, "AsyncEvent(unexpected) " + BxModelEvent.Event.findName(event.getEventCode()), "<-- ");
                        break;
                    }
                    try {
                        // A retry timer notification is counted in RETRIES, starting at 1, and
                        // refetches the start variables. Any other external event fetches the end
                        // variables before doExternal.
                        if (event.getData() instanceof ActivityRetryException) {
                            if (BxAttributes.RETRIES.isDefined(context, workingTask)) {
                                // actual # of retries for the activity
                                    BxAttributes.RETRIES.setValue(context, workingTask,
                                            BxAttributes.RETRIES.getIntValue(context, workingTask) + 1);
                            } else
                                BxAttributes.RETRIES.define(context, workingTask, new Integer(1));

                            BxVariableHelper.fetchVariables(context, workingTask, BxVariableDescriptorReader.VarConfigType.startVars);
                        } else
                            BxVariableHelper.fetchVariables(context, workingTask, BxVariableDescriptorReader.VarConfigType.endVars);
                        // In BW each external event is audited before doExternal runs, and its
                        // time is added to EVAL_TIME.
                        if (system.isBW()) {
                            system.getAuditHelper().auditTaskEvent(workingTask, BxAuditHelper.TaskEventType.EXTERNAL, null, null, null);
                            startTime = System.currentTimeMillis();
                        }
                        nextState = doExternal(context, workingTask, event);
                        if (system.isBW())
                            updateEvalTime(context, workingTask, startTime);
                    } catch (ActivityRetryException ex) {
                        // A retry raised by doExternal schedules another timer and returns at
                        // once, skipping the common state handling below.
                        if (system.isBW())
                            updateEvalTime(context, workingTask, startTime);
                        scheduleRetryAttempt(context, workingTask, ex);
                        nextState = 3001;
                        if (nextState != currentState)
                            handleStateChange(context, workingTask, nextState);
                        logState(context, workingTask, BxModelEvent.Event.findName(event.getEventCode()) + " RETRY", "<-- ");
                        return BxStatus.OKAY;
                    }
                    break;

                case 10:
                    // onCancel may already have set the final state itself; the common block then
                    // sees no change.
                    nextState = onCancel(context, workingTask, event);
                    break;

                case 113:
                    onSuspend(context, workingTask, event);
                    break;

                case 114:
                    // A task in 3107 receives a resume type with event 114: RESUME replays fault
                    // handling, RETRY reruns the task, IGNORE completes it as 5006. In any other
                    // state onResume is called.
                    if (3107 == workingTask.getState(context)) {
                        BxSystemHelper.ResumeType resumeType;
                        // The resume type arrives either wrapped in BxCommandData or as the
                        // ResumeType value itself.
                        if (event.getData() instanceof BxCommandData)
                            resumeType = ((BxCommandData)event.getData()).getResumeType();
                        else
                            resumeType = (BxSystemHelper.ResumeType) event.getData();

                        if (resumeType.equals(BxSystemHelper.ResumeType.RESUME))
                            nextState = onFault(context, workingTask, event);
                        else {
                            // Retry and ignore discard the recorded fault, so the later paths do
                            // not find a stale FAULT on the task.
                            if (BxAttributes.FAULT.isDefined(context, workingTask)) {
                                workingTask.removeAttribute(context, BxAttributes.FAULT.getName());
                            }
                            if (resumeType.equals(BxSystemHelper.ResumeType.RETRY)) {
                                // an iterative activity steps its counter back and reruns the current iteration
                                if (workingTask.getTaskClass().equals(PmTaskClass.MULTI_INSTANCE) &&
                                        (workingTask.isBehaviorInstanceof(context, BxRepeatUntilBehavior.class) ||
                                         workingTask.isBehaviorInstanceof(context, BxForEachBehavior.class) ||
                                         workingTask.isBehaviorInstanceof(context, BxWhileBehavior.class)) &&
                                         (((PmMultiInstanceTask)workingTask).getInstanceState(context) == 5000)) {
                                    // An iterating multi-instance whose current instance is DONE
                                    // reruns that iteration. For example, a counter variable at 4
                                    // is set to 3 before event 90 is queued.
                                    String counter = (String) BxAttributes.COUNTER_NAME.getValue(context, workingTask);
                                    Integer nextValue = null;
                                    if (counter != null) {
                                        Integer currentValue = (Integer) BxVariableHelper.lookupUntypedRawValue(context, counter, workingTask);
                                        nextValue = currentValue - 1;
                                        BxVariableHelper.update(context, counter, nextValue, workingTask);
                                    }
                                    nextState = 3001;
                                    workingTask.setState(context, nextState);
                                    // WORKING is set directly, so the common block sees no change.
                                    // The queued event 90 drives the loop onward.
                                    workingTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(90, workingTask, null), PmPriority.EXCEPTIONAL);
                                    break;
                                }
                                // Cumulative retries carry over the reset below, so they are read
                                // first.
                                int cumalativeRetries = 0;
                                if (BxAttributes.CUMULATIVE_RETRIES.isDefined(context, workingTask)) {
                                    cumalativeRetries = BxAttributes.CUMULATIVE_RETRIES.getIntValue(context, workingTask);
                                }
                                // Waiting receivers in the task tree are deleted before the reset,
                                // so stale receivers cannot match a message for the rerun.
                                cleanupReceivers(context, workingTask);

                                // The reset returns the task to its initial state. The eval queued
                                // below then starts it again.
                                workingTask.reset(context);

                                int retries = BxSystemHelper.getRetryCount(context, workingTask);
                                // For example, 2 earlier cumulative retries and a configured count
                                // of 3 store 6.
                                BxAttributes.CUMULATIVE_RETRIES.define(context, workingTask, new Integer(cumalativeRetries + retries + 1), true);
                                // A BxPriorStep with a null id makes eval use a null prior step
                                // instead of searching the parent's stamps.
                                workingTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(2, workingTask,  new BxPriorStep(null)), PmPriority.EXCEPTIONAL);
                                nextState = workingTask.getState(context);
                            }
                            else if (resumeType.equals(BxSystemHelper.ResumeType.IGNORE)) {
                                // Children get event 127 first; then 5006 makes handleStateChange
                                // enter the successors and notify the parent.
                                invokeIgnoreOnChildren(context, workingTask);
                                nextState = 5006;
                            }
                        }
                    } else {
                        onResume(context, workingTask, event);
                    }
                    break;

                case 90:
                    // record the prior step, except for tasks with trait 1024 and for process activities
                    if (system.trackPriorStep() && !BxAttributes.getTrait(context, workingTask, 1024) &&
                        !BxProcessActivityBehavior.class.equals(workingTask.getObjectType(context).getBehavior().getClass())) {
                       // The step is stored as this task's outgoing stamp before onChildDone runs,
                       // so a parent completing now can read it.
                       BxPriorStep priorStep = getPriorStep(context, event, workingTask);
                       if (priorStep != null) {
                           BxAttributes.PRIOR_STEP_OUT.define(context, workingTask, priorStep.getId(), true);
                       }
                    }
                    // onChildDone decides whether this task can finish now that a child reported.
                    nextState = onChildDone(context, workingTask, event);
                    break;

                case 117:
                    // Event 117 is the fault event queued by handleException, rethrow and the link
                    // failure paths.
                    nextState = onFault(context, workingTask, event);
                    break;

                case 118:
                    nextState = onFault(context, workingTask, event);
                    break;

                case 115:
                    // onSkip sets the state itself and skips the successors, so the common block
                    // usually sees no change.
                    nextState = onSkip(context, workingTask, event);
                    break;

                case 116:
                    // Compensation starts only for a task in 5003. Any other state returns
                    // unchanged.
                    nextState = onCompensate(context, workingTask, event);
                    break;

                case 119:
                    onDeadlineModified(context, workingTask, event);
                    break;

                case 120:
                    onAddAdditionalInstances(context, workingTask, event);
                    break;

                case 121:
                    if (event.getData() instanceof String) {
                        // The data is a module URI, queued by onMigrate. If the module still
                        // exists, the process behavior checks whether it can now be undeployed.
                        PmModule module = (PmModule) context.getObjectFinder().findObject((String)event.getData());
                        if (module != null)
                            BxProcessBehavior.checkForPendingUndeploy(context, module);
                    }
                    break;

                case 122:
                    // Only behaviors that override onDisarm can take this event.
                    nextState = onDisarm(context, workingTask, event);
                    break;

                case 123:
                    nextState = onSignal(context, workingTask, event);
                    break;

                case 124:
                    nextState = onRearm(context, workingTask, event);
                    break;

                case 125:
                    nextState = onTrigger(context, workingTask, event);
                    break;

                case 127:
                    invokeIgnoreOnChildren(context, workingTask);
                    nextState = 5006;
                    // falls through: the event is still logged as unexpected

                default:
                    // Unknown codes leave nextState unchanged, so only the log reflects them.
                    handledEvent = false;
                    break;
                }

                // Compared with the live state, because some hooks (onSkip, onCancel) set it
                // themselves. Then there is nothing left to apply.
                if (nextState != workingTask.getState(context))
                {
                    if (bDebug) {
                        log.debug(logMsgHdr + ": handling state change");
                    }
                    handleStateChange(context, workingTask, nextState);
                    // Completion bookkeeping runs for final states and also for 5003, which is not
                    // final: completion date, AFTER callback, and release of the counts taken by
                    // changeCount.
                    if (isFinalState(workingTask.getState(context)) || (nextState == 5003)) {
                        workingTask.stampCompletionDate(context);

                        this.doAfterCallback(context, workingTask);

                        changeCount(context, workingTask, false);
                        // only event handlers carry out a pending migration
                        if (this instanceof BxEventHandler) {
                            // Only event handler behaviors apply a migration that is pending for
                            // the task.
                            BxMigrationHelpers.handlePendingMigration(context, workingTask);
                        }
                    }
                }

                if (handledEvent) {
                    logState(context, workingTask, BxModelEvent.Event.findName(event.getEventCode()), "<-- ");
                } else {
                    logState(context, workingTask, "AsyncEvent(unexpected) " + BxModelEvent.Event.findName(event.getEventCode()), "<-- ");
                }
            }
            else
                logState(context, workingTask, "AsyncEvent(alreadyFinished) " + BxModelEvent.Event.findName(event.getEventCode()), "<-> ");
        }
        catch (Exception ex)
        {
            // While the process is exiting, errors are only logged: no suspension, cancel or fault
            // event.
            boolean processIsExiting = BxProcessHelpers.isExiting(context, (PmProcessInstance) workingTask.getProcess(context));
            if (!processIsExiting) {
                // suspend on error
                if (suspendOnError(context, workingTask, (PmObjectEvent) event, ex, log)) {
                    throw new PmBehaviorFault(999001);
                }
                BxException bex = prepareException(context, workingTask, ex);
                try {
                    // Outstanding work is cancelled only when the hook had produced WORKING or
                    // 3100 before failing. Errors from doCancel are ignored.
                    if (nextState == 3001 || nextState == 3100)
                        doCancel(context, workingTask);
                } catch (Exception e) {
                    // ignore
                }
                // handleException queues event 117 on this task or, for a failing fault event, on
                // the parent.
                handleException(context, workingTask, bex, event);
            }
            logState(context, workingTask, "AsyncEvent(exception) " + BxModelEvent.Event.findName(event.getEventCode()), "<-- ");
        }
        finally
        {
            resetContextClassLoaderAndBundle(context, clb, true);
        }

        // Always OKAY. Failures are reported through fault events, or through the behavior fault
        // thrown for suspension.
        return BxStatus.OKAY;
    }

    private void decrementWaitingWorkCount(PmContext context, PmProcessInstance instance)
    {
        // For example, a count of 1 becomes 0. In BW any result under 1 then checks the checkpoint
        // lock owner.
        int newCount = BxAttributes.WAITING_WORK_COUNT.getIntValue(context, instance) - 1;
        BxAttributes.WAITING_WORK_COUNT.setValue(context, instance, newCount);
        if (system.isBW() && newCount < 1) {
            // wake the checkpoint activity holding the checkpoint lock once it is ready
            PmTask checkpointAct = BxLockHelper.getInlineLockOwner(context, instance.getRootTask(context), "_BX_checkpointLock");
            // The checkpoint activity gets eval at SYS_HIGH priority only if it holds the lock and
            // reports it is ready.
            if (checkpointAct != null && BxCheckpointBehavior.isReadyToCheckpoint(context, checkpointAct)) {
                PmModelEvent evalEvent = PmModelEventFactory.newEvent(2, instance, null);
                checkpointAct.scheduleModelEvent(context, evalEvent, PmPriority.SYS_HIGH);
            }
        }
    }

    @Override
    public PmLifeCycle.Action handleEventError(PmContext context, PmTask workingObj, PmEventError eventError) {
        // The class loader is swapped here too, because the error handling below may evaluate task
        // data and log through the module.
        ClassLoaderAndBundle clb = setContextClassLoaderAndBundle(context, workingObj, true);
        try {
            PmObjectEvent<PmWorkUnit> failedEvent = eventError.getFailedEvent(context);
            String eventName;

            // Model events are named through the engine's own table. Lifecycle events are named
            // through the context's code translator.
            if (failedEvent.getEventType().equals(PmObjectEvent.Type.MODEL)) {
                eventName = BxModelEvent.Event.findName(new Integer(failedEvent.getEventCode()).shortValue());

                // A failed eval never reached doBeforeCallback, so the BEFORE audit is sent here.
                // Its prior step comes from the event or the parent's stamps.
                if (failedEvent.getEventCode() ==  2) {
                    // resolve the prior step passed to the before-callback
                    String priorStep = null;
                    if (failedEvent.getData() instanceof BxPriorStep)
                        priorStep = ((BxPriorStep)failedEvent.getData()).getId();
                    if (system.trackPriorStep() && priorStep == null) {
                        PmControl parent = workingObj.getParent(context);
                        if (parent != null) {
                            priorStep = (String) BxAttributes.PRIOR_STEP_OUT.getValue(context, parent);
                            if (priorStep == null)
                                priorStep = (String) BxAttributes.PRIOR_STEP_IN.getValue(context, parent);
                        }
                    }
                    doBeforeCallback(context, workingObj, priorStep);
                }
            } else {
                eventName = context.getCodeTranslator(PmCodeTranslator.Type.LIFECYCLE_EVENT).fromCode(failedEvent.getEventCode());
            }

            // For a process activity the error is logged, the failed event is queued again at
            // exceptional priority, and the engine is told to halt.
            if (workingObj.getObjectType(context).getBehavior().getClass().equals(BxProcessActivityBehavior.class)) {
                log.error(context, workingObj, BxMessageBundle.ACTION_FAILED_TO_COMPLETE, new Object[] {eventName}, null, eventError.getCause());
                workingObj.scheduleModelEvent(context, (PmModelEvent) (Object) failedEvent, PmPriority.EXCEPTIONAL);
                return PmLifeCycle.Action.HALT;
            } else {
                // When suspension applies, the failed event is queued again and the engine
                // suspends before it runs.
                if (suspendOnError(context, workingObj, failedEvent, eventError.getCause(), log)) {
                    workingObj.scheduleModelEvent(context, (PmModelEvent) (Object) failedEvent, PmPriority.EXCEPTIONAL);
                    return PmLifeCycle.Action.SUSPEND;
                }

                // A runtime cause is used as is. Any other cause is wrapped in a BxException
                // naming the task.
                RuntimeException error;
                if (eventError.getCause() instanceof RuntimeException) {
                    error = (RuntimeException) eventError.getCause();
                }
                else {
                    error = new BxException(eventError.getCause(), workingObj, null, null);
                }

                // The task receives event 117 with the error, which handleModelEvent routes to
                // onFault.
                PmModelEvent faultEvent = PmModelEventFactory.newEvent(117, workingObj, error);
                workingObj.scheduleModelEvent(context, faultEvent, PmPriority.EXCEPTIONAL);

                log.error(context, workingObj, BxMessageBundle.ACTION_FAILED_TO_COMPLETE, new Object[] { eventName }, null, eventError.getCause());
            }
        }
        finally {
            resetContextClassLoaderAndBundle(context, clb, true);
        }
        // Null is returned on the fault-event path, while HALT and SUSPEND are returned explicitly
        // above.
        return null;
    }

    @Override
    public final Object exit(PmContext context, PmTask workingTask, PmModelEvent event)
    {
        // Final and empty. Exit work goes through doExit from handleStateChange and the fault and
        // cancel handlers.
        return null;
    }

    private void handleException(PmContext context, PmControl control, BxException ex, PmModelEvent event)
    {
        PmModelEvent faultEvent = PmModelEventFactory.newEvent(117, control, ex);
        if (log.isDebugEnabled()) {
            log.debug((BundleMessage) null, (Object[]) null, (HashMap) null, (Throwable) ex);
        }

        try {
            // A failure while handling a fault event goes to the parent, so a task does not
            // receive its own fault again. At the root, the process records FAULT on its root
            // task, moves to 4003 and fails.
            if (event.getEventCode() == 118 || event.getEventCode() == 117) {
                PmWorkUnit target = control.getParent(context);
                if (target != null) {
                    target.scheduleModelEvent(context, faultEvent, PmPriority.EXCEPTIONAL);
                }
                else {
                    // this means this is the top level control i.e. a process
                    PmProcessInstance process = (PmProcessInstance) control.getProcess(context);
                    // store last exception
                    BxAttributes.FAULT.define(context, process.getRootTask(context), ex, true);
                    process.setState(context, (short) 4003);
                    process.scheduleLifeCycleAction(context, PmLifeCycle.Action.FAIL, null);
                }
            }
            else {
                // A failure of any other event becomes a fault event on the task itself.
                control.scheduleModelEvent(context, faultEvent, PmPriority.EXCEPTIONAL);
            }
        }
        catch (Exception ex2) {
            log.error(context, control, BxMessageBundle.EXCEPTION_HANDLING_EXCEPTION, null, null, ex2);
            // The original BxException is rethrown after the scheduling failure is logged.
            throw ex;
        }
        finally
        {
            // The span is marked as an error and ended even when scheduling failed, and the
            // attribute is cleared so later paths do not end it again.
            if (BxAttributes.ROOT_ACTIVITY_SPAN.isDefined(context, control) && BxAttributes.ROOT_ACTIVITY_SPAN.getValue(context, control) != null) {
                if (((SerializableSpan) BxAttributes.ROOT_ACTIVITY_SPAN.getValue(context, control)).getSpan() != null) {
                    ((SerializableSpan) BxAttributes.ROOT_ACTIVITY_SPAN.getValue(context, control)).getSpan().setAttribute("error", true);
                    ((SerializableSpan) BxAttributes.ROOT_ACTIVITY_SPAN.getValue(context, control)).getSpan().end();
                }
                BxAttributes.ROOT_ACTIVITY_SPAN.setValue(context, control, null);
            }
        }
    }

	/**
	 * checks to see if an event should cause the work unit to suspend
	 * 
	 * @param context
	 *            session context
	 * @param control
	 *            the link or task concerned
	 * @param event
	 *            incoming model event
	 * @param ex
	 *            the exception thrown by the suspending work unit
	 * @param log
	 *            logger for the suspension message
	 * @return true if the event should cause a suspension, false otherwise.
	 */
	public static boolean suspendOnError(PmContext context, PmControl control, PmObjectEvent<PmWorkUnit> event,
			Throwable ex, BxLogger log) {

		// in-memory execution never suspends on errors
		if (PmExecMode.IN_MEMORY.equals(control.getId().getExecMode())) {
			// In-memory tasks never suspend on error, whatever the settings.
			return false;
		}
		// Processes built with designer version 1.6.0 or later never suspend. For example, 1.7.0
		// compares at or above 1.6.0, so the result is false.
		if (null != BxAttributes.DESIGNER_VERSION.getValue(context, control.getProcess(context))) {
			OSGIVersion processVersion = new OSGIVersion(
					BxAttributes.DESIGNER_VERSION.getStringValue(context, control.getProcess(context)));
			if (processVersion.compareTo(version1_6_0) >= 0)
				return false;
		}

		// Suspension has to be enabled by the system property set to exactly "yes". A failing
		// event 10 never suspends.
		String suspendOnErrorProperty = System.getProperty("com.tibco.bx.suspendOnError");
		if (!"yes".equals(suspendOnErrorProperty) || event.getEventCode() == 10) {
			return false;
		}

		// A process whose lifecycle status is 410 or 600 does not suspend.
		short status = ((PmProcessInstance) control.getProcess(context)).getLifeCycleStatus(context);
		if (status == 410 || status == 600) {
			return false;
		}

		PmTask workingTask;

		// A failing link is charged to the task it leaves.
		if (control instanceof PmLink) {
			workingTask = ((PmLink) control).getFromTask(context);
		}
		else {
			workingTask = (PmTask) control;
		}

		// An error raised by a throw activity is an intended fault and never suspends.
		if (ex instanceof BxException && isThrow(context, (BxException) ex, null)) {
			return false;
		}

		PmTask faultHandler = null;
		// The search starts at the task itself when it hosts handlers, then climbs host by host
		// until one of them has a handler matching the error.
		PmTask faultHandlerHost = workingTask instanceof BxFaultHandlerHost ? workingTask :
			getNearestParentInstanceof(context, workingTask, BxFaultHandlerHost.class);

		while(faultHandlerHost != null) {
			faultHandler = BxFaultHelper.getFaultHandler(context, faultHandlerHost, ex);
			// The first handler found ends the search.
			if (faultHandler != null)// use first handler we find.
				break;
			faultHandlerHost = getNearestParentInstanceof(context, faultHandlerHost, BxFaultHandlerHost.class);
		}

		if (faultHandler == null) {
			// Suspension happens only when no handler matches. The fault data is logged with the
			// suspension message.
			String faultData = BxSystemHelper.extractFaultData(context, ex).toString();
			log.error(context, workingTask, BxMessageBundle.PROCESS_SUSPENDED_ON_ERROR, new Object[] { faultData }, null, ex);
		}
		else {
			return false;
		}
		return true;
	}

	/**
	 * prepares the exception object
	 * 
	 * @param context
	 *            session context
	 * @param workingTask
	 *            the exception thrower
	 * @param ex
	 *            exception
	 * @return the BX exception
	 */
	private BxException prepareException(PmContext context, PmTask workingTask, Exception ex) {
		BxException bex;

		// An existing BxException is reused as it is. Anything else is wrapped with a QName made
		// from the exception's class name.
		if (ex instanceof BxException) {
			bex = (BxException) ex;
		}
		else {
			bex = new BxException(ex, workingTask, new QName(ex.getClass().getName()), null);
		}

		if (system.isBW()) {
			// record the process stack on the exception
			StringBuffer buf = new StringBuffer();
			// In BW the stack is set only once, so a fault travelling up keeps its original
			// location. For example, task Act in process P with parent stack "Main/Call" gives
			// "Main/Call->P/Act".
			if (bex.getProcessStack() == null) {
				buf.insert(0, workingTask.getName(context));
				buf.insert(0, "/");
				buf.insert(0, workingTask.getProcess(context).getName(context));
				bex.setProcessStack(buf.toString());
				buf = new StringBuffer();
				String parentStack = BxAttributes.PARENT_PROCESS_STACK.getStringValue(context, workingTask.getProcess(context));
				if (parentStack != null) {
					buf.insert(0, bex.getProcessStack());
					buf.insert(0, "->");
					buf.insert(0, parentStack);
					bex.setProcessStack(buf.toString());
				}
			}
		}

		return bex;
	}

	/**
	 * Handles a state change.
	 * 
	 * @param <N>
	 *            the generic node type in any part of the data env represented
	 *            by context
	 * @param context
	 *            session context object
	 * @param workingTask
	 *            the work unit which is changing state
	 * @param nextState
	 *            the next state of the work unit
	 */
	public <N> void handleStateChange(PmContext context, PmTask workingTask, short nextState) {
		// The outer finally ends the activity span when the target state is final, even if the
		// steps below throw.
		try {
			short currentState = workingTask.getState(context);
			boolean bDebug  = false;
			String logMsgHdr = "";
			if (log.isTraceEnabled()) {
				logMsgHdr = this.getClass().getSimpleName()
					+ ".handleStateChange("
					+ workingTask.getProcess(context).getName(context)
					+ ", "
					+ workingTask.getProcess(context).getId().getURI(context)
					+ ", "
					+ workingTask.getName(context)
					+ ", currentState="
					+ currentState
					+ ", nextState="
					+ nextState
					+ ")";
				bDebug = true;
			}

			// sets default new state
			short newstate = nextState;

			// flags for the actions to carry out after the state change
			boolean enterSuccessors = false;
			// These flags are collected by the switch and acted on after the new state is set, in
			// a fixed order: scripts first, then state, then successors, exit, and parent.
			boolean skipSuccessors = false;
			boolean notifyParent = false;
			boolean rethrow = false;
			boolean completedScript = false;
			boolean cancelScript = false;

			switch (nextState) {
			// Entering WORKING takes the runner and waiting-work counts. A combined-step child
			// that is not a scope sets trait 16384 on its parent, which eval reads before sending
			// the AFTER callback.
			case 3001: {

				// remember how many children we have entered
				changeCount(context, workingTask, true);
				if (!workingTask.isBehaviorInstanceof(context, BxScopeBehavior.class) && combineSteps(context, workingTask)) {
					BxAttributes.setTrait(context, workingTask.getParent(context), 16384, true);
				}
				break;
			}

			// 4200 becomes 5001 with successors entered. The parent is not notified.
			case 4200: {
				enterSuccessors = true;
				newstate = 5001;
				break;
			}

			// 4201 becomes 5005 with successors entered and the parent notified.
			case 4201: {
				enterSuccessors = true;
				newstate = 5005;
				notifyParent = true;
				break;
			}

			// 4202 ends as 5005 if the task has faulted; otherwise it ends as 5002 and runs the
			// cancel script. Successors are not entered either way.
			case 4202: {
				enterSuccessors = false;
				if (BxAttributes.FAULTED.getBooleanValue(context, workingTask)) {
					newstate = 5005;
				}
				else {
					newstate = 5002;
					cancelScript = true;
				}
				notifyParent = true;
				break;
			}

			// 4203 becomes 5001 with successors skipped instead of entered.
			case 4203: {
				enterSuccessors = false;
				skipSuccessors = true;
				newstate = 5001;
				notifyParent = true;
				break;
			}

			// 4204 becomes 5005 without notifying the parent; rethrow has already sent the fault
			// upward.
			case 4204: {
				enterSuccessors = false;
				rethrow = true;
				newstate = 5005;
				notifyParent = false;
				break;
			}

			// DONE and 5100 enter successors, notify the parent, and run the completed script.
			case 5000:
			case 5100: {
				enterSuccessors = true;
				notifyParent = true;
				completedScript = true;
				break;
			}

			case 5002: {
				cancelScript = true;
				break;
			}

			// 5003 is handled like DONE here, although isFinalState does not count it as final.
			case 5003: {
				enterSuccessors = true;
				notifyParent = true;
				completedScript = true;
				break;
			}

			case 5004: {
				enterSuccessors = false;
				break;
			}

			// 5005 only triggers doExit, with no successors and no notification.
			case 5005: {
				rethrow = true;
				break;
			}

			// 5006, used for IGNORE, enters successors and notifies the parent but runs no
			// completed script.
			case 5006: {
				enterSuccessors = true;
				notifyParent = true;
				break;
			}

			default:
				break;
			}

			// check if completed script expression needs to be run
			if (completedScript) {
				// The completed script runs before the state is set, so its variable updates are
				// in place before the successors are entered.
				executeTaskScript(context, workingTask, BxAttributes.COMPLETED_SCRIPT_EXPRESSION_ATTR);
				// check if any event handlers need rearming
				if (BxAttributes.TASKS_TO_REARM.isDefined(context, workingTask)
						|| BxAttributes.getTrait(context, workingTask.getPrototype(context).getProcess(context), 4)) {
					// Event handlers are rearmed when the task lists some to rearm, or when the
					// process prototype has trait 4, which also flushes monitored updates.
					rearmEventHandlers(context, workingTask);
				}

				// Assertions apply only in test mode and only on paths that run the completed
				// script.
				if (isAssertion(context, workingTask)) {
					Object assertion = doAssertion(context, workingTask);
					PmxBpelDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context, workingTask);

					// Only a node result is examined. Any other result skips reporting altogether.
					if (dataEnv.isNode(assertion) != null) {
						Map<String, String> map = null;
						@SuppressWarnings("unchecked")
						ProcessingContext<N> pcx = (ProcessingContext<N>) dataEnv.getProcessingContext(assertion);
						if (pcx != null) {
							Model<N> model = pcx.getModel();
							@SuppressWarnings("unchecked")
							N rootNode = model.getParent((N) assertion);
							// stop at the first result marked as failed
							for (N result : model.getChildElements(rootNode)) {
								// map ends up as the first child marked failed, or the last
								// child's attributes if none is. The status check below decides.
								map = dataEnv.getAttributeMap(result);
								if (map != null && map.get("status") != null && map.get("status").equals("failed")) {
									break;
								}
							}
						}

						if (map != null && "failed".equals(map.get("status"))) {
							Object value = null;
							String varName = null;
							String providedInput = "";
							PmxSerializer<Object> ser = null;
							// The output variable is used, or the input variable if there is none,
							// as the base of the reported input.
							varName = (String) BxAttributes.OUTPUT_VARIABLE_NAME.getValue(context, workingTask);
							if (varName == null) {
								varName = (String) BxAttributes.INPUT_VARIABLE_NAME.getValue(context, workingTask);
							}
							if (varName != null) {
								TypedValue typedValue = BxVariableHelper.lookupValue(context, varName, workingTask);
								if (typedValue != null) {
									value = typedValue.getValue();
								}
								// With a name but no value, null is passed on to the serializer
								// lookup.
								ser = dataEnv.getSerializer(value);
								providedInput = ser.serializeNode(value);
							}

							// collect the input from the variables of the parts
							BxPartSpec[] parts = (BxPartSpec[]) BxAttributes.FROM_PARTS.getValue(context, workingTask);
							if (parts != null && (parts.length > 0)) {
								String output = "";
								for (BxPartSpec part : parts) {
									String variableName = part.getVariableName();
									if (variableName != null) {
										TypedValue typedValue = BxVariableHelper.lookupValue(context, variableName, workingTask);
										if (typedValue != null) {
											value = typedValue.getValue();
										}
										ser = dataEnv.getSerializer(value);
										output = ser.serializeNode(value);
										// Each part's value is placed in front. For example,
										// variable v and parts a then b give b, a, v concatenated.
										providedInput = output.concat(providedInput);// Concatenating input variables from parts.
									}
								}
							}

							QName qName = new QName("AssertionException");
							Object faultData = String.format("Assertion error @ %s", workingTask.getName(context));
							BxException ex = new BxException(BxMessageBundle.ASSERTION_ERROR, new Object[] { workingTask.getName(context) }, null, workingTask, qName, faultData);
							PmProcessInstance process = (PmProcessInstance)workingTask.getProcess(context);
							String activityName = workingTask.getName(context);
							String processName = process.getName(context);
							String instanceId = process.getId().getURI(context);
							// The failure is reported before any fault handling, so the report
							// exists even in engine test mode.
							collectAssertionReport(instanceId, processName, activityName, "failed", ex.getMessage(), providedInput);

							// When the engine.test.mode property is "true", the failure is only
							// reported and the task goes on normally.
							if (!"true".equals(System.getProperty("engine.test.mode"))) {
								// if "engine.test.mode" system property defined,
								// then will not perform any extra steps here.
								if (isTestEnabled()) {
									// With testing enabled, the task is faulted and the process
									// fails.
									BxAttributes.FAULT.define(context, workingTask, ex, true);
									workingTask.setState(context, BxState.State.FAULTED.getState());
									process.scheduleLifeCycleAction(context, PmLifeCycle.Action.FAIL, null);
								}
								else {
									// Otherwise the parent receives the fault and the process is
									// suspended. Without a parent, the process takes state 4003
									// and suspends.
									PmModelEvent faultEvent = PmModelEventFactory.newEvent(117, workingTask, ex);
									PmWorkUnit target = workingTask.getParent(context);
									if (target != null) {
										target.scheduleModelEvent(context, faultEvent, PmPriority.EXCEPTIONAL);
										process.scheduleLifeCycleAction(context, PmLifeCycle.Action.SUSPEND, null); // Handle the failed event and suspend process instance
										workingTask.setState(context, BxState.State.FAULTED.getState());
									}
									else {
										// if workunit doesn't have parent, then the fault should be received by process
										BxAttributes.FAULT.define(context, workingTask, ex, true);
										process.setState(context, (short) 4003);
										process.scheduleLifeCycleAction(context, PmLifeCycle.Action.SUSPEND, null);
									}
								}
								// Throwing here skips the normal state change and successor
								// handling. The state set just above stays, and the outer finally
								// still ends the span.
								throw ex;
							}
						}
						else {
							PmProcessInstance process = (PmProcessInstance)workingTask.getProcess(context);
							String activityName = workingTask.getName(context);
							String processName = process.getName(context);
							String instanceId = process.getId().getURI(context);
							// A passing assertion is reported with empty message and input.
							collectAssertionReport(instanceId, processName, activityName, "passed", "", "");
						}

					}
				}
			}

			// run the timeout or cancel script
			if (cancelScript && workingTask.getParent(context) != null && BxAttributes.getTrait(context, workingTask, 256)) {
				// Trait 256 is set by onCancel on an explicit cancel. The parent's trait 512
				// chooses the timeout script over the cancel script.
				PmTask parent = workingTask.getParent(context);
				boolean timeout = BxAttributes.getTrait(context, parent, 512);

				if (bDebug) {
					log.debug(logMsgHdr + ": running " + (timeout ? "timeout" : "cancel") + " script");
				}
				if (timeout) {
					executeTaskScript(context, workingTask, BxAttributes.TIMEOUT_SCRIPT_EXPRESSION_ATTR);
				}
				else {
					executeTaskScript(context, workingTask, BxAttributes.CANCEL_SCRIPT_EXPRESSION_ATTR);
				}
			}

			// where the actual state change happens
			if (bDebug) {
				log.debug(logMsgHdr + ": setting new state of task to " + BxState.State.findName(newstate));
			}
			// The new state is set before the successors are entered, so the successors and the
			// parent see this task as already moved.
			workingTask.setState(context, newstate);
			boolean stateTentativeSet = true;
			try {
				// enter or skip the successors
				if (enterSuccessors) {
					// Trait 4096 is set by onChildDone when an early exit has already entered the
					// successors; it stops them being entered twice.
					if (!BxAttributes.getTrait(context, workingTask, 4096)) {
						invokeEnterOnSuccessors(context, workingTask);
					}
				}
				else if (skipSuccessors) {
					skipSuccessors(context, workingTask);
				}

				if (enterSuccessors || rethrow) {
					// doExit is skipped for plain transitions such as 5002 or 5004, which neither
					// enter successors nor rethrow.
					doExit(context, workingTask, enterSuccessors);
				}
				stateTentativeSet = false;
			}
			finally {
				// restore the previous state if anything above failed
				if (stateTentativeSet) {
					if (bDebug) {
						log.debug(logMsgHdr + ": resetting state to " + BxState.State.findName(currentState));
					}
					// If entering successors or doExit threw, the earlier state is restored and
					// the exception passes on to the caller.
					workingTask.setState(context, currentState);
				}
			}

			// notify parent
			if (notifyParent) {
				PmTask parent = workingTask.getParent(context);
				if (parent != null && bDebug) {
					log.debug(logMsgHdr + ": notifying parent (" + parent.getName(context) + ", "
							+ parent.getProcess(context).getId().getURI(context) + ")");
				}
				// A parent that is a BxNotifyAllChildDone gets event 90 from every child. Other
				// parents hear at once on an early exit (trait 8192), or once when all their
				// regular children are done.
				if (parent != null && !parent.isBehaviorInstanceof(context, BxNotifyAllChildDone.class)) {
					if (BxAttributes.getTrait(context, workingTask, 8192)) {
						parent.scheduleModelEvent(context,
								PmModelEventFactory.newEvent(90, workingTask, "$bx_earlyExit"), PmPriority.HIGH);
					}
					// send ChildrenDone only once, when all regular children are done
					else if (!BxAttributes.getTrait(context, parent, 32768) && areAllRegularChildrenDone(context, parent)) {
						// With combined steps the parent is invoked synchronously, and trait 32768
						// on the parent stops a later sibling from sending ChildrenDone again.
						if (combineSteps(context, workingTask) && !workingTask.isBehaviorInstanceof(context, BxScopeBehavior.class)) {
							BxAttributes.setTrait(context, parent, 32768, true);
							parent.invokeModelEvent(context, PmModelEventFactory.newEvent(90, workingTask, "ChildrenDone"));
						}
						else {
							// Otherwise ChildrenDone is queued at high priority. Trait 32768 is
							// not set, so every child that finishes the set can send one.
							parent.scheduleModelEvent(context, PmModelEventFactory.newEvent(90, workingTask, "ChildrenDone"),
									PmPriority.HIGH);
						}
					}
				}
				else if (parent != null) {
					parent.scheduleModelEvent(context, PmModelEventFactory.newEvent(90, workingTask, null), PmPriority.HIGH);
				}
				else if (BxProcessActivityBehavior.class.equals(workingTask.getObjectType(context).getBehavior().getClass()) && !rethrow) {
					// No parent means this is the process activity itself. 5002 cancels the
					// process and any other state completes it, unless the fault is being
					// rethrown.
					if (workingTask.getState(context) == 5002) {
						((PmProcessInstance) workingTask.getProcess(context)).scheduleLifeCycleAction(context, PmLifeCycle.Action.CANCEL, null);
					}
					else {
						((PmProcessInstance) workingTask.getProcess(context)).scheduleLifeCycleAction(context, PmLifeCycle.Action.COMPLETE, null);
					}
				}
			}
		}
		finally {
			// end the root activity span once the task reaches a final state
			if (isFinalState(nextState) && BxAttributes.ROOT_ACTIVITY_SPAN.isDefined(context, workingTask)
					&& BxAttributes.ROOT_ACTIVITY_SPAN.getValue(context, workingTask) != null) {
				// Ends the span only for final target states; the attribute is then cleared so no
				// other path ends it again.
				if (((SerializableSpan) BxAttributes.ROOT_ACTIVITY_SPAN.getValue(context, workingTask)).getSpan() != null) {
					((SerializableSpan) BxAttributes.ROOT_ACTIVITY_SPAN.getValue(context, workingTask)).getSpan().end();
				}
				BxAttributes.ROOT_ACTIVITY_SPAN.setValue(context, workingTask, null);
			}
		}
	}

	/**
	 * Determines if combine steps is set either on the task or its prototype
	 * parent
	 * 
	 * @param context
	 *            session context object
	 * @param workingTask
	 *            the activity to check for combine steps
	 * @return true if combine steps is set
	 */
	protected Boolean combineSteps(PmContext context, PmTask workingTask) {
		// The task's own attribute wins. Otherwise the prototype parent's value applies to all its
		// children. For example, task unset and parent true gives true; neither set gives false.
		Boolean result = (Boolean) BxAttributes.COMBINE_STEPS.getValue(context, workingTask);

		if (result == null) {
			// check if parent has combineSteps defined. If so, assume all
			// children combine steps
			PmTask parent = workingTask.getPrototype(context).getParent(context);
			if (parent != null) {
				result = BxAttributes.COMBINE_STEPS.getBooleanValue(context, parent);
			}
		}
		return (result == null) ? false : result;
	}

	/**
	 * This method sets the context classloader and thread local bundle if
	 * possible.
	 * 
	 * @param context
	 *            session context object
	 * @param wu
	 *            the work unit that we want to set context classloader for
	 * @param setAppName
	 *            true to set thread local for the APP_NAME attribute
	 * @return an instance of ClassLoaderAndBundle containing the cl and bundle
	 *         to reset when done
	 * @see #resetContextClassLoaderAndBundle
	 */
	public static ClassLoaderAndBundle setContextClassLoaderAndBundle(PmContext context, PmWorkUnit wu, boolean setAppName) {
		if (setAppName) {
			// The app name comes from the module of the work unit's process and is kept in a
			// thread local until reset.
			String appName = BxAttributes.APP_NAME.getStringValue(context, wu.getModule(context));
			BxSystemImpl.setAppName(appName);
		}

		// The thread's current loader is captured before any change, so reset can restore it
		// exactly, even if it is null.
		ClassLoaderAndBundle clb = new ClassLoaderAndBundle(Thread.currentThread().getContextClassLoader());

		// set proper classloader and bundle
		BxSystemImpl system = BxSystemHelper.getSystem(context);
		PmModule module = wu.getPrototype(context).getModule(context);
		// Without a module loader the thread's loader is left as it is, but the captured one is
		// still restored later.
		ClassLoader cl = system.getClassLoader(module);
		if (null != cl) {
			if (system.getLog().isTraceEnabled()) {
				system.getLog().debug("Setting context classloader " + cl.toString());
			}

			Thread.currentThread().setContextClassLoader(cl);
		}

		Bundle bundle = system.getBundle(module);
		if (null != bundle) {
			if (system.getLog().isTraceEnabled()) {
				system.getLog().debug(
						"Setting thread local bundle with id " + bundle.getBundleId() + ", symbolic name: " + bundle.getSymbolicName() + ", location: "
								+ bundle.getLocation());
			}

			// setThreadLocalBundle returns the previous bundle, and the holder keeps it for reset.
			clb.setBundle((Bundle) OSGiEnabledPackageRegistry.setThreadLocalBundle(bundle));
		}

		// hand the subject of this process to the event listeners when the
		// process differs from the current one
		PmProcess process = wu.getProcess(context);
		String uri = process.getId().getURI(context);
		// Listeners receive the process's subject only when the thread's recorded process id
		// changes, so repeated calls for one process skip this.
		if (system.getProcessId() == null || !system.getProcessId().equals(uri)) {
			Subject subject = system.getSubject(process);
			List<BxEventListener> listeners = system.getEventListeners();
			for (BxEventListener listener : listeners) {
				listener.setSubject(subject);
			}
		}
		// The process id is recorded after the comparison, so the next call for the same process
		// sees a match.
		system.setProcessIdAndProcessTrait(uri, process);

		String bx3581 = System.getProperty("com.tibco.bx.testBX-3581");
		// Outside BW, a system property set to "yes" (any case) also sets the request context
		// component for the process.
		if (!system.isBW() && "yes".equalsIgnoreCase(bx3581)) {
			system.setRequestContextComponent(process);
		}

		return clb;
	}

	/**
	 * This method resets the context classloader and thread local bundle.
	 * 
	 * @param context
	 *            session context object
	 * @param clb
	 *            ClassLoaderAndBundle struct containing the classloader and
	 *            bundle to reset
	 * @param resetAppName
	 *            true if resetting thread local for the app name
	 * @see #setContextClassLoaderAndBundle
	 */
	public static void resetContextClassLoaderAndBundle(PmContext context, ClassLoaderAndBundle clb, boolean resetAppName) {
		if (resetAppName) {
			// Clears the thread-local app name only when the caller set it; onMigrate passes false
			// on both calls.
			BxSystemImpl.setAppName(null);
		}

		// a null classloader is restored as well
		if (null != clb.getClassLoader() && BxSystemHelper.getSystem(context).getLog().isTraceEnabled()) {
			BxSystemHelper.getSystem(context).getLog().debug("Setting context classloader " + clb.getClassLoader().toString());
		}

		// The captured loader is restored even when it is null, leaving the thread as it was
		// before.
		Thread.currentThread().setContextClassLoader(clb.getClassLoader());

		if (null != clb.getBundle() && BxSystemHelper.getSystem(context).getLog().isTraceEnabled()) {
			BxSystemHelper.getSystem(context).getLog().debug(
					"Setting thread local bundle with id " + clb.getBundle().getBundleId() + ", symbolic name: " + clb.getBundle().getSymbolicName()
							+ ", location: " + clb.getBundle().getLocation());
		}

		// a null bundle is restored as well
		OSGiEnabledPackageRegistry.setThreadLocalBundle(clb.getBundle());
	}

	/**
	 * determines if a work unit is complete
	 * 
	 * @param context
	 *            the session context object
	 * @param workingTask
	 *            the work unit to be tested for completeness
	 * @return true if a work unit has reached a final state
	 */
	@Override
	public boolean isFinished(PmContext context, PmTask workingTask) {
		short state = workingTask.getState(context);
		// Same test as isFinalState, so 5003 and the waiting states count as unfinished.
		return isFinalState(state);
	}

	/**
	 * returns the boolean describing if this state is considered still active.
	 * 
	 * @param childState
	 *            the state to test
	 * @return true if child is active, false otherwise
	 */
	protected boolean isChildActive(short childState) {
		// The ten states in which a child counts as still running, used by getActiveChildTasks.
		return ((childState == 1004) || (childState == 3001) || (childState == 4202)
				|| (childState == 4201) || (childState == 4200) || (childState == 4100)
				|| (childState == 4002) || (childState == 4101) || (childState == 3100) || (childState == 3108));
	}

	/**
	 * returns the boolean describing if this state is considered done.
	 * 
	 * @param childState
	 *            the state to check
	 * @return true if the work unit is done.
	 */
	protected boolean isChildDone(short childState) {
		// done if final state or one of the two waiting states
		return isFinalState(childState) || (childState == 3100) || (childState == 5003);
	}

	/** This returns true if it's a final state, false otherwise. */
	public static boolean isFinalState(short state)
	{
		// Seven final states. 5003 is not among them, so a task in 5003 still receives enter, eval
		// and model events.
		return (state == 5000 ||
				state == 5001 ||
				state == 5002 ||
				state == 5005 ||
				state == 5100 ||
				state == 5004 ||
				state == 5006);
	}

	/** Returns true if the process model enables explicit compensation, false otherwise.
	 */
	protected static boolean isExplicitCompensation(PmContext context, PmTask workingTask) {
		// Read from the process model (the prototype's process), not from the instance.
		PmProcess model = workingTask.getPrototype(context).getProcess(context);
		return BxAttributes.EXPLICIT_COMPENSATION.getBooleanValue(context, model);
	}

	/**
	 * Returns true when the join passes. It returns false only for a failed join whose failure is
	 * suppressed; otherwise it throws JoinFailureException.
	 */
	private boolean doJoinProcessing(PmContext context, PmTask workingTask)
	{
		// if the parent is a sequence, then just return true.

		PmTask parent = workingTask.getPrototype(context).getParent(context);
		if (parent != null) {
			boolean sequenceFlow = BxAttributes.getTrait(context, parent, 1);
			// A child of a sequence has exactly one predecessor in order, so there is no join to
			// evaluate.
			if (sequenceFlow) {
				return true;
			}
		}


		boolean result = true;

		String joinExpression = (String) BxAttributes.JOIN_CONDITION.getValue(context, workingTask);
		List<PmLink> predecessors = workingTask.getPredecessors(context, PmLink.class);
		// A task with no incoming links always passes.
		if (!predecessors.isEmpty())
		{
			result = false;
			if (joinExpression != null)
			{
				// Each incoming link is a JXPath variable named after the link, true when
				// satisfied. For example, l1 satisfied and l2 not, with condition "$l1 and $l2",
				// gives false.
				JXPathContext jxPathContext = JXPathContext.newContext(workingTask);
				Variables vars = jxPathContext.getVariables();
				for (PmLink link : predecessors)
				{
					vars.declareVariable(link.getName(context), link.getState(context) == 5101);
				}
				result = (Boolean) jxPathContext.getValue(joinExpression);
			}
			else
			{
				int counter = workingTask.getCounter(context);
				// the upper 16 bits of the counter hold the number of links still waited for
				int waitFor = counter >> 16;
				// Without a join condition the task passes if any incoming link is satisfied and
				// no wait-for links are outstanding. For example, a counter of 0x00010000 fails
				// the join.
				if (waitFor == 0)
				{
					for (PmLink link : predecessors)
					{
						if (link.getState(context) == 5101)
						{
							result = true;
							break;
						}
					}
				}
			}
		}

		if (!result)
		{
			// unless join failures are suppressed, throw a join failure exception
			boolean suppressJoinFault = getSuppressJoinFailureSetting(context, workingTask);

			if (!suppressJoinFault)
				throw new JoinFailureException();
		}
		return result;
	}

	/**
	 * Searches for the 'Suppress Join Failure' property, recursively searching from this task up to its parent scope, if not set.
	 * Returns a boolean response; returns false if 'Suppress Join Failure' property is false, meaning that join failure SHOULD be thrown.
	 *
	 * IOW, if join failure IS to be suppressed, then this method will return TRUE.
	 */
	private boolean getSuppressJoinFailureSetting(PmContext context, PmTask task) {
		// The task's own setting wins. Otherwise each prototype parent is asked in turn, and false
		// comes back when no level sets it.
		Boolean attribute = (Boolean)BxAttributes.SUPPRESS_JOIN_FAILURE.getValue(context, task);
		if (attribute == null)
		{
			PmTask parent = task.getPrototype(context).getParent(context);
			if (parent != null) {
				return getSuppressJoinFailureSetting(context, parent);
			}
			return false;
		}
		return attribute.booleanValue();
	}

	/**
	 * Searches for the 'Exit on Standard Fault' property, recursively searching from this task up to its parent scope, if not set.
	 * Returns a boolean response; returns false if 'Exit on Standard Fault' property is false, meaning that standard fault SHOULD be thrown.
	 *
	 * IOW, if exit on standard fault is enabled, then this method will return TRUE.
	 */
	private boolean getExitOnStandardFault(PmContext context, PmTask task) {
		// Same upward search as suppress join failure, for the exit-on-standard-fault setting.
		Boolean attribute = (Boolean)BxAttributes.EXIT_ON_STANDARD_FAULT.getValue(context, task);
		if (attribute == null)
		{
			PmTask parent = task.getPrototype(context).getParent(context);
			if (parent != null) {
				return getExitOnStandardFault(context, parent);
			}
			return false;
		}
		return attribute.booleanValue();
	}

	protected short onChildDone(PmContext context, PmTask workingTask, PmModelEvent event)
	{
		// nextState starts at the current state. Returning it unchanged means handleModelEvent
		// does nothing further.
		short state = workingTask.getState(context);
		short nextState = state;

		String logMsgHdr = "";
		boolean bDebug = false;
		if (log.isTraceEnabled()) {
			logMsgHdr = new StringBuilder(getClass().getSimpleName())
						 .append(".onChildDone (")
						 .append(workingTask.getProcess(context).getId().getURI(context)).append(", ")
						 .append(workingTask.getName(context)).append(", ")
						 .append(event.getEventType().toString()).append(")")
						 .toString();
			log.debug("==> " + logMsgHdr + ": state = " + BxState.State.findName(state));
			bDebug = true;
		}

		// We need to know nearly right away if we can ignore the event.  If we're working on an instance of BxEventHandlerHost, then
		// do the check or not, and disarm the event handlers if we need to.
		if (this instanceof BxEventHandlerHost)
		{
			// An event handler host waits for its regular children unless the ChildrenDone marker
			// is present. It then disarms its event handlers and waits until every handler
			// instance has finished.
			if (!"ChildrenDone".equals(event.getData()))
			{
				if (!areAllRegularChildrenDone(context, workingTask))
				{
					if (bDebug) {
						log.debug("<== " + logMsgHdr + ": (instanceof BxEventHandlerHost B) nextState = " + BxState.State.findName(nextState));
					}
					return nextState;
				}
			}
			// Disarming can run on every child report once the regular children are done, not just
			// once.
			disarmEventHandlers(context, workingTask, false);
			if (!areAllEventHandlerInstancesDone(context, workingTask))
			{
				if (bDebug) {
					log.debug("<== " + logMsgHdr + ": (instanceof BxEventHandlerHost A) nextState = " + BxState.State.findName(nextState));
				}
				return nextState;
			}
		}

		// Without the marker, every child must be done. Otherwise nothing changes, except that an
		// early exit enters the successors now and sets trait 4096 so handleStateChange does not
		// enter them again.
		if (!"ChildrenDone".equals(event.getData()) && !areAllChildrenDone(context, workingTask))
		{
			if ("$bx_earlyExit".equals(event.getData()))
			{
				invokeEnterOnSuccessors(context, workingTask);
				BxAttributes.setTrait(context, workingTask, 4096, true);
			}
		}
		else
		{
			switch (state)
			{
			case -1:
			case 1004:
			case 3001:
				// A finished activity becomes DONE, or 5003 when it has trait 128. 5003 leaves the
				// activity installed for compensation.
				nextState = 5000;
				if (BxAttributes.getTrait(context, workingTask, 128))
				{
					nextState = 5003;
					PmProcess process = workingTask.getProcess(context);
					// Each installed task gets the process's next compensation number, which fixes
					// the order in which tasks are compensated.
					Integer compOrder = BxProcessBehavior.getNextCompensationNumber(context, process);
					BxAttributes.COMPENSATION_ORDER.setValue(context, workingTask, compOrder);
					if (isExplicitCompensation(context, workingTask)) {
						// Under explicit compensation the installed task is also registered with
						// the process.
						BxProcessBehavior.addInstalledTask(context, workingTask);
					}
				}
				break;

			// Compensation has finished: the requestor recorded by onCompensate is told with event
			// 90, the isolation lock taken for the handler is released, and the task ends as 5004.
			case 4002:
				{
					String pmid = (String) BxAttributes.COMPENSATOR_PMID.getValue(context, workingTask);
					if (pmid != null) {
						PmTask initiatorTask = (PmTask) context.getObjectFinder().findObject(pmid);
						initiatorTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(90, workingTask, null));
					}

					boolean isolated = BxAttributes.ISOLATED.getBooleanValue(context, workingTask);
					if (isolated) {
						BxProcessHelpers.releaseIsolatedLock( context, (PmTask)event.getSource() );
					}
					nextState = 5004;
					break;
				}
			case 4003:
				{
					PmTask source = (PmTask)event.getSource();

					// A fault handler finished in 4003. A process activity completes as DONE, or
					// as 4201 on a double fault; any other activity goes to 4201.
					if (source.isBehaviorInstanceof(context, BxFaultHandler.class))
					{
						if (workingTask.isBehaviorInstanceof(context, BxProcessActivityBehavior.class)) {
							if ( BxAttributes.DOUBLE_FAULT.getBooleanValue(context, workingTask) )
								nextState = 4201;
							else
								nextState = 5000;
						}
						else  {
							nextState = 4201;
						}
					} else {
						// else, this handles the implicit compensation case
						PmTask toCompensate = BxCompensateBehavior.getTaskToCompensate(context, workingTask);
						// Otherwise the compensation that onFault started has finished. Another
						// task still to compensate keeps the task in 4003; when none is left, the
						// fault is rethrown.
						if (toCompensate != null)
						{
							toCompensate.invokeModelEvent(context, PmModelEventFactory.newEvent(116, workingTask, null));
							nextState = 4003;
						}
						else {
							rethrow(context, workingTask);
							nextState = 4204;
						}
					}
				}
				break;
			case 4004:
				// The termination handler or compensation has finished, so 4202 now runs the
				// cancel end of the transition.
				nextState = 4202;
				break;
			case 4100:
				// Children have finished after a cancel. A termination handler host runs its
				// termination handler, or else implicit compensation, before ending in 4202.
				if (this instanceof BxTerminationHandlerHost)
				{
					PmTask terminationHandlerTask = getTerminationHandler(context, workingTask);
					if (terminationHandlerTask == null)
					{
						PmTask toCompensate = null;
						if (!isExplicitCompensation(context, workingTask)) {
							toCompensate = BxCompensateBehavior.getTaskToCompensate(context, workingTask);
						}
						if (toCompensate != null)
						{
							toCompensate.invokeModelEvent(context, PmModelEventFactory.newEvent(116, workingTask, null));
							nextState = 4004;
						}
						else
						{
							nextState = 4202;
						}
					}
					else
					{
						terminationHandlerTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(2, workingTask, null));
						nextState = 4004;
					}
				}
				else
				{
					nextState = 4202;
				}
				break;

			case 4101:
				{
					// The children that were still running at fault time have now finished, so the
					// fault data in the event is matched to a handler. Without one, implicit
					// compensation or a rethrow follows.
					PmTask faultHandler = BxFaultHelper.getFaultHandler(context, workingTask, event.getData());
					if (faultHandler == null)
					{
						 PmTask toCompensate = null;
						 if (!isExplicitCompensation(context, workingTask)) {
							 toCompensate = BxCompensateBehavior.getTaskToCompensate(context, workingTask);
						 }
						 if (toCompensate != null)
						 {
							 toCompensate.invokeModelEvent(context, PmModelEventFactory.newEvent(116, workingTask, null));
							 nextState = 4003;
						 }
						 else
						 {
							 rethrow(context, workingTask);
							 nextState = 4204;
						 }
					}
					else
					{
						nextState = 4003;
						faultHandler.scheduleModelEvent(context, PmModelEventFactory.newEvent(2, workingTask, event.getData()));
					}
				}
				break;
			case 4104:
				// An armed task whose children have now finished after a skip completes as 4203.
				nextState = 4203;
				break;
			default:
				break;
			}
		}

		if (bDebug) {
			log.debug("<== " + logMsgHdr + ": nextState = " + BxState.State.findName(nextState));
		}

		return nextState;
	}

	private void rethrow(PmContext context, PmTask workingTask)
	{
		PmTask parent;
		// In BW the fault goes to the direct parent. Otherwise it goes to the nearest fault
		// handler host.
		if (system.isBW()) {
			parent = workingTask.getParent(context);
		} else {
			parent = getNearestParentInstanceof(context, workingTask, BxFaultHandlerHost.class);
		}
		// The fault sent upward is the FAULT recorded on this task, which may be null when none
		// was stored.
		PmModelEvent event = PmModelEventFactory.newEvent(117, workingTask, getFault(context, workingTask));
		if (parent != null) {
			parent.scheduleModelEvent(context, event, PmPriority.EXCEPTIONAL);
		} else {
			// With no receiver, the process records the fault on its root task, moves to 4003 and
			// fails.
			PmProcessInstance process = (PmProcessInstance)workingTask.getProcess(context);
			BxAttributes.FAULT.define(context, process.getRootTask(context), getFault(context, workingTask), true);
			process.setState(context, (short) 4003);
			process.scheduleLifeCycleAction(context, PmLifeCycle.Action.FAIL, null);
		}
	}

	/** Checks whether the BxException was raised by a Throw activity.
	 * If not, returns false. */
	private static boolean isThrow(PmContext context, BxException exception, PmTask workingTask)
	{
		// An exception counts as thrown only if its source task is a throw activity.
		PmObject task = exception.getSource();
		if (task != null && task instanceof PmTask)
		{
			if (((PmTask)task).isBehaviorInstanceof(context, BxThrowBehavior.class))
			{
				// A reusable sub-process task catching the thrown error does not count as a throw.
				if (workingTask != null && "reusableSubProcess".equals(BxAttributes.TASK_TYPE.getStringValue(context, workingTask) ))
				{
					return false;
				}

				// Check the error code as well as the message text.
				int code = exception.getErrorCode();
				// The error code 600021 is checked first, then a message containing the matching
				// marker text.
				if (code == 600021)
					return true;
				String msg = exception.getMessage();
				if (msg != null && msg.contains("BX-600021"))
					return true;
			}
		}
		return false;
	}

	protected short onFault(PmContext context, PmTask workingTask, PmModelEvent event)
	{
		short state = workingTask.getState(context);
		short nextState = state;

		// A process activity that faults during 4004 cancels the process and ends as 5005, with no
		// fault handling.
		if (state == 4004 &&
			BxProcessActivityBehavior.class.equals(workingTask.getObjectType(context).getBehavior().getClass()))
		{
			((PmProcessInstance)workingTask.getProcess(context)).scheduleLifeCycleAction(context, PmLifeCycle.Action.CANCEL, null);
			return 5005;
		}

		// Halting applies to every state except 3107, which means the task is already halted.
		if (state != 3107)
		{
			boolean haltOnError = BxAttributes.HALT_ON_ERROR.getBooleanValue(context, workingTask);
			if (haltOnError)
			{
				// A thrown error bypasses HALT
				if (event.getData() != null && event.getData() instanceof BxException)
				{
					// An error raised by a throw activity is meant to reach fault handlers, so it
					// never halts.
					haltOnError = !isThrow(context, (BxException)event.getData(), workingTask);
				}
				if (haltOnError)
				{
					PmTask faultHandlerHost = null;
					PmTask faultHandler = null;
					if (workingTask.isBehaviorInstanceof(context, BxFaultHandlerHost.class))
						faultHandlerHost = workingTask;
					else
						faultHandlerHost = getNearestAllowableFaultHandler(context, workingTask);
					PmTask currentTask = workingTask;
					// The search climbs through fault handler hosts and stops at an enclosing
					// fault handler. At the top of an inline sub-process it continues from the
					// spawner, or the reply-to task, in the parent process.
					while (faultHandlerHost != null) {
						faultHandler = BxFaultHelper.getFaultHandler(context, faultHandlerHost, event.getData());
						if (faultHandler != null)
							break;
						faultHandlerHost = getNearestAllowableFaultHandler(context, faultHandlerHost);
						if (faultHandlerHost == null) {
							// No more fault handlers - get the spawner activity
							PmTask callingTask = ((PmProcessInstance)currentTask.getProcess(context)).getSpawner(context);

							if (callingTask == null)
							{
								// A process with no spawner may record a reply-to task, which is
								// used instead.
								String replyToId = (String)BxAttributes.REPLY_TO_ID.getValue(context, currentTask.getProcess(context));
								if (replyToId != null)
									callingTask = (PmTask) context.getObjectFinder().findObject(replyToId);
							}
							// If parent sub-process is not inline, it will handle its own faults.  Otherwise
							// the fault handler is in the parent process, so get the fault-handler host of
							// the parent activity and try again.
							if (callingTask != null && ((PmProcessInstance)currentTask.getProcess(context)).isInline(context)) {
								// The search continues from the calling task in the parent
								// process.
								currentTask = callingTask;
								faultHandlerHost = getNearestParentInstanceof(context, callingTask, BxFaultHandlerHost.class);
							} else {
								break;
							}
						}
					}

					// If no fault handler, then halt ...
					if (faultHandler == null)
					{
						PmProcessInstance process = (PmProcessInstance)workingTask.getProcess(context);
						// The halt location names the nearest task with trait 1024, so it can be
						// recorded on the process.
						String haltLocation = getHaltLocation(context, workingTask, false);
						BxAttributes.HALT_LOCATION.define(context, process, haltLocation, true);

						String faultData;
						if (event.getData() != null) {
							if (event.getData() instanceof RuntimeException) {
								// A runtime fault is also stored on the task, so a RESUME through
								// event 114 can read it back in onFault.
								BxAttributes.FAULT.define(context, workingTask, event.getData(), true);
							}
							faultData = BxSystemHelper.extractFaultData(context, event.getData()).toString();
						}
						else
							faultData = "No data available";
						// The halt data always has text: the extracted fault, or "No data
						// available".
						BxAttributes.HALT_DATA.define(context, process, faultData, true);

						String faultName = null;
						String faultMessage = null;
						if (event.getData() instanceof BxException) {
							QName qFaultName = ((BxException)event.getData()).getQName();
							if (qFaultName != null)
								faultName = qFaultName.toString();
						}
						if (event.getData() instanceof Throwable)
							faultMessage = BxSystemHelper.filterErrorMessage( (Throwable)event.getData() );
						BxAttributes.HALT_FAULT_NAME.define(context, process, faultName, true);

						// A working task with trait 32 gives back the waiting work count that
						// changeCount added when it entered WORKING.
						if (state == 3001 && BxAttributes.getTrait(context, workingTask, 32)) {
							decrementWaitingWorkCount(context, process);
						}

						system.getAuditHelper().auditTaskEvent(workingTask, BxAuditHelper.TaskEventType.HALT, null, faultMessage, null);
						if (event.getData() instanceof Throwable) {
							log.error(context, workingTask, BxMessageBundle.TASK_REPORTED_ERROR, null, null, (Throwable)event.getData());
						}

						// The halt location and data on the process should be enough.  The next line, though, is to force
						// event logging, so that the Monitor will see this.
						if (process.getState(context) != 4004) {
							// The process state is set only if it is not already 4004.
							process.setState(context, (short) 4007);
						}
						process.scheduleLifeCycleAction(context, PmLifeCycle.Action.HALT, null);
						// 3107 is the halted state that event 114 resumes from and that onCancel
						// turns into 5005.
						return 3107;
					}
					// Empty fault handler is handled later (to get audit trail and other event behavior).
				}
			}
		}

		boolean resumingHalted = false;
		if (event.getData() instanceof BxCommandData) {
			// A RESUME arrives either wrapped in BxCommandData or as the ResumeType value itself.
			resumingHalted = (event.getData() != null && BxSystemHelper.ResumeType.RESUME.equals(((BxCommandData)event.getData()).getResumeType()));
		}
		else
			resumingHalted = (event.getData() != null && BxSystemHelper.ResumeType.RESUME.equals(event.getData()));

		// FAULTED is read before it is set, so faulted says whether an earlier fault was recorded.
		// The flag is then set when the task itself is the source, or when resuming.
		boolean faulted = BxAttributes.FAULTED.getBooleanValue(context, workingTask);
		if (workingTask.equals(event.getSource()) || resumingHalted)
			BxAttributes.FAULTED.define(context, workingTask, Boolean.valueOf(true), true);

		// An error transition does not apply to a fault that arrived over a link.
		boolean hasErrorTransition = BxAttributes.HAS_ERROR_TRANSITION.getBooleanValue(context, workingTask);
		if (hasErrorTransition)
			if (event.getSource() instanceof PmLink)
				hasErrorTransition = false;

		// The fault goes to the parent at once when no error transition applies and the task
		// already faulted, is resuming, or cannot host fault handlers.
		if (!hasErrorTransition && (faulted || resumingHalted || !(this instanceof BxFaultHandlerHost)))
		{
			cancelUnfinishedChildren(context, workingTask, false);
			PmTask parent = workingTask.getParent(context);
			Object faultData;
			if (resumingHalted) {
				faultData = getFault(context, workingTask);
			} else {
				faultData = event.getData();
			}
			// A resumed fault sends the stored FAULT, so the parent gets the original error and
			// not the resume command.
			parent.scheduleModelEvent(context, PmModelEventFactory.newEvent(117, workingTask, faultData), PmPriority.EXCEPTIONAL);
			nextState = 5005;
		}
		else
		{

			// With exit on standard fault, a standard BPEL fault other than a join failure fails
			// the whole process at once, with no handler search.
			if (getExitOnStandardFault(context, workingTask)
					&& event.getData() != null
					&& event.getData() instanceof BpelStandardFault
					&& !(event.getData() instanceof JoinFailureException)
			)
			{
				log.error(context, workingTask, BxMessageBundle.EXIT_ON_STANDARD_FAULT, null, null, (Throwable)event.getData());
				PmProcessInstance process = (PmProcessInstance)workingTask.getProcess(context);
				if (event.getData() != null && event.getData() instanceof RuntimeException) {
					BxAttributes.FAULT.define(context, process.getRootTask(context), event.getData(), true);
				}
				process.setState(context, (short) 4003);
				process.scheduleLifeCycleAction(context, PmLifeCycle.Action.FAIL, null);
				return 5005;
			}

			// A second fault on a task that already holds one sets DOUBLE_FAULT, which onChildDone
			// reads when a process activity's handler finishes.
			if (!resumingHalted) {
				if (getFault(context, workingTask) != null) {
					BxAttributes.DOUBLE_FAULT.setValue(context, workingTask, Boolean.TRUE);
				}
				if (event.getData() != null && event.getData() instanceof RuntimeException) {
					BxAttributes.FAULT.define(context, workingTask, event.getData(), true);
				}
			}
			switch (state)
			{
			// In the active states, children are cancelled first. Handling continues only once
			// they are all done; otherwise the task waits in 4101.
			case -1:
			case 1004:
			case 3001:
			case 3108:
			{
				boolean linkExit = BxAttributes.LINK_EXIT.getBooleanValue(context, workingTask);
				cancelUnfinishedChildren(context, workingTask, linkExit);
				if (areAllChildrenDone(context, workingTask))
				{
					if (hasErrorTransition)
					{
						// With an error transition, the error links are entered with the fault
						// data and the task ends as 5005.
						invokeEnterOnErrorTransition(context, workingTask, event.getData());
						nextState = 5005;
					}
					else
					{
						// A matching fault handler is started with the fault data, and the task
						// waits in 4003 for it.
						PmTask faultHandler = BxFaultHelper.getFaultHandler(context, workingTask, event.getData());
						if (faultHandler != null)
						{
							nextState = 4003;
							faultHandler.scheduleModelEvent(context, PmModelEventFactory.newEvent(2, workingTask, event.getData()));
						}
						else
						{
							// Without a handler, implicit compensation runs unless compensation is
							// explicit.
							PmTask toCompensate = null;
							if (!isExplicitCompensation(context, workingTask)) {
								toCompensate = BxCompensateBehavior.getTaskToCompensate(context, workingTask);
							}
							if (toCompensate != null)
							{
								toCompensate.invokeModelEvent(context, PmModelEventFactory.newEvent(116, workingTask, null));
								nextState = 4003;
							}
							else
							{
								// In BW the fault is rethrown to the parent. Otherwise it goes to
								// the parent directly or, at the root, fails the process.
								if (system.isBW()) {
									nextState = 4204;
									rethrow(context, workingTask);
								} else {
									PmTask parent = workingTask.getParent(context);
									if (parent != null) {
										Object faultData;
										if (resumingHalted) {
											faultData = getFault(context, workingTask);
										} else {
											faultData = event.getData();
										}
										parent.scheduleModelEvent(context, PmModelEventFactory.newEvent(117, workingTask, faultData), PmPriority.EXCEPTIONAL);
										nextState = 5005;
									} else {
										PmProcessInstance process = (PmProcessInstance)workingTask.getProcess(context);
										BxAttributes.FAULT.define(context, process.getRootTask(context), getFault(context, workingTask), true);
										// At the root, the process's root task gets doExit before
										// the process fails.
										doExit(context, process.getRootTask(context), false);
										process.setState(context, (short) 4003);
										process.scheduleLifeCycleAction(context, PmLifeCycle.Action.FAIL, null);
										nextState = 5005;
									}
								}
							}
						}
					}
				}
				else
				{
					// Children are still finishing. onChildDone's 4101 case picks the handler when
					// the last child reports.
					nextState = 4101;
				}
				break;
			}

			case 4002:
				{
					// A fault inside a compensation handler is passed to the requestor as event
					// 117. The isolation lock is released and the task ends as DONE.
					String pmid = (String) BxAttributes.COMPENSATOR_PMID.getValue(context, workingTask);
					if (pmid != null) {
						PmTask initiatorTask = (PmTask) context.getObjectFinder().findObject(pmid);
						initiatorTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(117, workingTask, event.getData()));
					}
					boolean isolated = BxAttributes.ISOLATED.getBooleanValue(context, workingTask);
					if (isolated) {
							BxProcessHelpers.releaseIsolatedLock( context, (PmTask)event.getSource() );
					}
					nextState = 5000;
					break;
				}
			case 4003:
				// A fault while a handler is already running cancels the remaining children and
				// rethrows upward.
				cancelUnfinishedChildren(context, workingTask, false);
				nextState = 4204;
				rethrow(context, workingTask);
				break;
			case 4100:
			case 4101:
			case 4202:
			case 5004:
				// In states that are already winding down, the fault report is treated as a child
				// completion.
				nextState = onChildDone(context, workingTask, event);
				break;
			default:
				break;
			}
		}

		return nextState;
	}

    /**
     * Get name of the prototype task that carries trait 1024.
     * This task is checked first, then the chain of first children, and,
     * when the task has no children and childrenOnly is false, its parents.
     */
    protected String getHaltLocation(PmContext context, PmTask task, boolean childrenOnly)
    {
	// A task with trait 1024 names its own prototype. For example, a scope with no trait, whose
	// first child is a sequence whose first child A has trait 1024, gives A's name.
	if (BxAttributes.getTrait(context, task, 1024)) {
	    return task.getPrototype(context).getName(context);
	}
	if (task.hasChildTasks(context)) {
	    List<PmTask> children = task.getPrototype(context).getChildTasks(context, null);
	    // Take first child only
	    for (PmTask child : children) {
		if (BxAttributes.getTrait(context, child, 1024)) {
		    return child.getName(context);

		} else {
		    // Only the first prototype child is followed; the loop returns on its first pass.
		    return getHaltLocation(context, child, true);
		}
	    }
	} else if (!childrenOnly) {

	    // walk up the parent tasks
	    for (PmTask parent = task.getPrototype(context).getParent(context); parent != null; parent = parent.getParent(context)) {
		// The upward walk runs only from the starting task and only when it has no children.
		if (BxAttributes.getTrait(context, parent, 1024)) {
		    return parent.getName(context);
		}
	    }
	}
	return null;
    }

    protected short onCancel(PmContext context, PmTask workingTask, PmModelEvent event)
    {
	short state = workingTask.getState(context);
	short    nextState        = state;

	// The process exit state is read once at the start and steers the whole cancel.
	boolean    processIsExiting = BxProcessHelpers.isExiting(context, (PmProcessInstance) workingTask.getProcess(context));
	String     logMsgHdr = "";
        boolean bDebug = false;
	if (log.isTraceEnabled()) {
	    logMsgHdr = this.getClass().getSimpleName() + ".onCancel (" +
		workingTask.getProcess(context).getId().getURI(context) + ", " +
		workingTask.getName(context) + ", " +
		event.getEventType().toString() +
		")";
	    log.debug("==> " + logMsgHdr + ": state = " + BxState.State.findName(state));
            bDebug = true;
	}

        switch (state) {
            case -1:
		// An unstarted task skips its unstarted children (when the event's link-exit flag is set)
		// and ends as 5001.
		skipUnstartedChildren(context, workingTask, (Boolean) event.getData());
	        nextState = 5001;
                break;
	    case 1004: {
		if (processIsExiting) {
		    if (bDebug) log.debug(logMsgHdr + ": processIsExiting is TRUE");
		    nextState = 5001;
		    break;
		}

		// The result means the task has children. It waits in 4100 only if some are still not
		// done.
		boolean cascade = skipUnstartedChildren(context, workingTask, (Boolean) event.getData());
		if (cascade && ! areAllChildrenDone(context, workingTask)) {
		    nextState = 4100;

		} else {
		    if (bDebug) log.debug(logMsgHdr + ": hasChildren = " + cascade);
		    nextState = 5001;
		}
		break;
	    }
	    case 4004:
		// Only a process activity goes on to be canceled in this state
		if (! BxProcessActivityBehavior.class.equals(workingTask.getObjectType(context).getBehavior().getClass())) {
		    // In 4004 only a process activity is cancelled. Other tasks keep their state, but
		    // still get doExit below.
		    break;
		}
		// fall through
            case 3001:
	    case 3108: {
		// The behavior's own outstanding work is cancelled before the children.
		doCancel(context, workingTask);

		// While the process exits, children are cancelled without a termination handler or
		// compensation, and the task ends as 5002.
		if (processIsExiting) {
		    cancelUnfinishedChildren(context, workingTask, false);
		    nextState = 5002;

                } else {
		    // Trait 256 marks an explicit cancel. handleStateChange and the block below read it to
		    // choose a cancel or timeout script.
		    BxAttributes.setTrait(context, workingTask, 256, true);

		    // When the parent's deadline has expired for this kind of task, trait 512 selects the
		    // timeout script for this task's own children.
		    if (isDeadlineExpiredApplied(context, workingTask)) {
			BxAttributes.setTrait(context, workingTask, 512, true);
		    }

		    cancelUnfinishedChildren(context, workingTask, (Boolean) event.getData());
		    // A process activity waits in 4100 while its sub-processes are still being cancelled.
		    if (areAllChildrenDone(context, workingTask) && ! isCascadingCancelPending(context, workingTask)) {

			// Termination handler hosts and the process activity run their termination handler, or
			// implicit compensation, before ending in 5002.
			if (this instanceof BxTerminationHandlerHost || this instanceof BxProcessActivityBehavior) {
			    PmTask terminationHandlerTask = getTerminationHandler(context, workingTask);
			    if (terminationHandlerTask == null) {
				if (! isExplicitCompensation(context, workingTask)) {
				    PmTask toCompensate = BxCompensateBehavior.getTaskToCompensate(context, workingTask);
				    if (toCompensate != null) {
					toCompensate.invokeModelEvent(context, PmModelEventFactory.newEvent(116, workingTask, null));
					nextState = 4004;
				    } else {
					nextState = 5002;
				    }
				} else {
				    nextState = 5002;
				}
			    } else {
				terminationHandlerTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(2, workingTask, null));
				nextState = 4004;
			    }

			} else {
			    nextState = 5002;
			}
		    } else {
			// Some children are still finishing. onChildDone's 4100 case continues when they are
			// done.
			nextState = 4100;
		    }
		}
		break;
	    }
	    case 3100: {
		// In 3100 a multi-instance task waits in 4100 only while instance children are unfinished;
		// anything else ends as 5002 at once.
		doCancel(context, workingTask);
		boolean hasChildren = skipUnstartedChildren(context, workingTask, (Boolean) event.getData());

		nextState = 5002;

		if (PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
		    if (hasChildren && ! areAllInstanceChildrenDone(context, (PmMultiInstanceTask) workingTask)) {
			nextState = 4100;
		    }
		}
		break;
	    }
	    case 3107: {
		cancelUnfinishedChildren(context, workingTask, false);
		// A halted task ends as 5005 when it is cancelled.
		nextState = 5005;
		break;
	    }
	    default:
		break;
        }

        if (bDebug) log.debug(logMsgHdr + ": nextState = " + BxState.State.findName(nextState));

	// doExit runs on every cancel, with enterSuccessors false, whatever the resulting state.
	doExit(context, workingTask, false);

        if (nextState == 5002) {
	    // The state is set here, so handleModelEvent sees no change. This block therefore does the
	    // completion work itself.
	    workingTask.setState(context, nextState);

	    if (! processIsExiting) {
		// make process move on
		skipSuccessors(context, workingTask); 
	    }

	    if (BxAttributes.FAULTED.getBooleanValue(context, workingTask)) {
		// A task that had faulted ends as 5005 instead, and runs no cancel script.
		nextState = 5005;
		workingTask.setState(context, nextState);

	    } else if (BxAttributes.getTrait(context, workingTask, 256)) {
		// Figure out which script to execute on cancellation
		PmTask parent = workingTask.getParent(context);
		if (parent != null) {
		    boolean timeout = BxAttributes.getTrait(context, parent, 512);

		    if (timeout) {
			executeTaskScript(context, workingTask, BxAttributes.TIMEOUT_SCRIPT_EXPRESSION_ATTR);
		    } else {
			executeTaskScript(context, workingTask, BxAttributes.CANCEL_SCRIPT_EXPRESSION_ATTR);
		    }
		}
	    }

	    // Record cancellation time
	    workingTask.stampCompletionDate(context);
	    // The AFTER callback and count release happen here, because handleModelEvent skips them
	    // for an unchanged state.
	    doAfterCallback(context, workingTask);
	    // Release the counts held by this task
	    changeCount(context, workingTask, false);
        }

        if (bDebug) log.debug("<== " + logMsgHdr + ": nextState = " + BxState.State.findName(nextState));

        return nextState;
    }

    /**
     * Increment or decrement the runner count and the waiting work count tracked for this task.
     */
    private void changeCount(PmContext context, PmTask workingTask, boolean increment)
    {
	PmProcessInstance instance = (PmProcessInstance) workingTask.getProcess(context);

	// The runner count exists only for instances that hold a runner context.
	if (instance instanceof PmRunnerContextHolder) {
	    if (increment) {
		// Trait 8 asks for runner counting. Trait 16 records that the increment happened, so the
		// decrement runs only after a matching increment.
		if (BxAttributes.getTrait(context, workingTask, 8)) {
		    BxProcessRunnerImpl.incrementCount(context, instance);
		    // remember what must be decremented
		    BxAttributes.setTrait(context, workingTask, 16, true);
		}
	    } else {
		if (BxAttributes.getTrait(context, workingTask, 16)) {
		    BxProcessRunnerImpl.decrementCount(context, instance);
		}
	    }
	}

	// Trait 32 tasks count in WAITING_WORK_COUNT; a decrement can wake a checkpoint.
	if (BxAttributes.getTrait(context, workingTask, 32)) {
	    if (increment) {
		BxAttributes.WAITING_WORK_COUNT.setValue(context, instance, 1 + BxAttributes.WAITING_WORK_COUNT.getIntValue(context, instance));
	    } else {
		decrementWaitingWorkCount(context, instance);
	    }
	}
    }

    /**
     * Return true if the parent task has trait 512 and either the parent is a for-each
     * or the working task is a for-each, while, repeat-until or scope.
     * 
     * @param context the session
     * @param workingTask this task
     * @return true if the deadline expiry of the parent applies to this task
     */
    private static boolean isDeadlineExpiredApplied(PmContext context, PmTask workingTask)
    {
        PmTask parent = workingTask.getParent(context);
        
	// Parent trait 512 is set by onCancel when the parent's own deadline applies.
	if (parent != null && BxAttributes.getTrait(context, parent, 512)) {

		if (workingTask.isBehaviorInstanceof(context, BxForEachBehavior.class)
			|| parent.isBehaviorInstanceof(context, BxForEachBehavior.class)
			|| workingTask.isBehaviorInstanceof(context, BxWhileBehavior.class)
			|| workingTask.isBehaviorInstanceof(context, BxRepeatUntilBehavior.class)
			|| workingTask.isBehaviorInstanceof(context, BxScopeBehavior.class)) {
		    return true;
	        }
	}
	return false;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Compensate event handler

    /**
     * Start the compensation handler of a task in state 5003.
     * <p>
     * Without a handler the task goes to 5004 and the recorded requestor, if any, is notified.
     * Otherwise the event source is recorded as requestor, the handler is entered
     * and the task goes to 4002.
     */
    protected short onCompensate(PmContext context, PmTask workingTask, PmModelEvent event)
    {
	short state     = workingTask.getState(context);
	short nextState = state;

	PmTask compensateTask = null;
	
	// The state is read again here instead of reusing state.
	if (workingTask.getState(context) == 5003) {
	    compensateTask = getCompensationHandler(context, workingTask);
	    if (compensateTask == null) {
	        /* No handler attached */
		nextState = 5004;
		
		/* Notify the requestor, if one is recorded */
	        String pmid =  (String) BxAttributes.COMPENSATOR_PMID.getValue(context, workingTask);
	        if (pmid != null) {
		    PmTask requestorTask = (PmTask) context.getObjectFinder().findObject(pmid);
		    requestorTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(90, workingTask, null));
	        }
		
	    } else {
	        /* Send ENTER to registered compensation handler */
	        PmTask source = (PmTask) event.getSource();
	        // The event source becomes the requestor; the 4002 cases in onChildDone and onFault
	        // notify it later.
	        String pmid =  source.getId().getURI(context);
		
		/* Set requestor to the event source */
		BxAttributes.COMPENSATOR_PMID.setValue(context, workingTask, pmid);
		
		boolean isolated = BxAttributes.ISOLATED.getBooleanValue(context, workingTask);
		boolean sendEnter = true;
		        
		/* An isolated handler is entered only when it gets the isolation lock */
		if (isolated) {
		    // For an isolated task, ENTER is sent only if the isolation lock is obtained. The
		    // state still moves to 4002.
		    sendEnter = BxProcessHelpers.getIsolatedLock(context, compensateTask);
		}
		if (sendEnter) {
		    // The handler is started with event 2, and its source is this task.
		    compensateTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(2, workingTask, null));
		}
	        nextState = 4002;
	    }
	}
	return nextState;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Skip event handler

    protected short onSkip(PmContext context, PmTask workingTask, PmModelEvent event)
    {
	short state      = workingTask.getState(context);
	short    nextState      = state;
	boolean    countSatisfied = false;

	boolean    uncontrolledMerge = BxAttributes.getTrait(context, workingTask, 2);

	String     logMsgHdr = "";
        boolean bDebug = false;
	if (log.isTraceEnabled()) {
	    logMsgHdr = this.getClass().getSimpleName() + ".onSkip (" +
		workingTask.getProcess(context).getId().getURI(context) + ", " +
		workingTask.getName(context) + ", " +
		event.getEventType().toString() +
		")";
	    log.debug("==> " + logMsgHdr + ": state = " + BxState.State.findName(state));
            bDebug = true;
	}

	// Uncontrolled merge ignores skips entirely, so the counter stays as it is.
	if (uncontrolledMerge) {
	    return state;
	}
	
	Integer count = workingTask.getCounter(context);
	if (count == null)  count = 0;
	if (bDebug) log.debug(logMsgHdr + ": workingTask.getCounter() = " + count);

	if (event.getSource() instanceof PmLink) {
	    // upper 16 bits: wait-for part, lower 16 bits: regular part
	    int waitFor     = count >> 16;
	    // Same packing as doEnter, but a skipped link never satisfies a wait-for slot, so only the
	    // regular part counts down. For example, 0x00010001 becomes 0x00010000 and the join counts
	    // as satisfied.
	    if (waitFor > 0) {
	        int regularPart = (count << 16) >> 16;
		if (regularPart > 0) {
		    regularPart -= 1;
		}
		if (regularPart == 0) countSatisfied = true;
		count = (waitFor << 16) + regularPart;

	    } else if (count > 0) {
	        // A plain counter loses one per skipped link, e.g. 2 becomes 1 and the task stays in
	        // 4104.
	        count -= 1;
	    }
	    workingTask.setCounter(context, count);
	}

        if (bDebug) log.debug(logMsgHdr + ": count = " + count + ", countSatisfied = " + countSatisfied);

        if (count != 0 && ! countSatisfied) {
            // 4104 keeps the task armed for more arrivals. A later ENTER with the join met moves
            // it to 4203.
            nextState = 4104;

	} else {
	    boolean linkExit = BxAttributes.LINK_EXIT.getBooleanValue(context, workingTask);
	    if (bDebug) log.debug(logMsgHdr + ": linkExit = " + linkExit);

	    if (linkExit) {
	        // With LINK_EXIT the task's unstarted children are skipped as well. The task stays
	        // armed until its started children finish.
	        boolean linkCatch = skipUnstartedChildren(context, workingTask, true);
		if (linkCatch && ! areAllChildrenDone(context, workingTask)) {
		    /* Wait until the children are done */
		    nextState = 4104;

		} else {
		    nextState = 5001;
		}
	    } else {
		nextState = 5001;
	    }
	}

	// The state is set here, so handleModelEvent usually sees no change.
	workingTask.setState(context, nextState);


	if (nextState == 5001) {
	    // A skip cascades: every successor of a skipped task is skipped too.
	    skipSuccessors(context, workingTask); 
	}
	
	if (bDebug) log.debug("<== " + logMsgHdr + ": nextState = " + BxState.State.findName(nextState));

	return nextState;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Migrate event handler

    public void onMigrate(PmContext context, PmTask workingTask, PmTask definitionTask, Object migrationData)
    {
	// The app name thread local is not touched during migration.
	ClassLoaderAndBundle clb = setContextClassLoaderAndBundle(context, workingTask, false);

	try {
        logState(context, workingTask, "onMigrate", "--> ");

	PmProcess process = workingTask.getProcess(context);

	if (log.isDebugEnabled()) {
	    log.debug("onMigrate summary:" + BxProcessHelpers.lineSep + BxProcessHelpers.getProcessSummary(context, process));
	}

	
        // Notify the task when the old module has module trait 1
	PmModule oldModule = 
        (PmModule) context.getObjectFinder().findObject(((BxMigrationData) migrationData).getModuleURI());
	// An old module with trait 1 gets event 121, so undeployment is checked once this task has
	// moved off it.
	if (oldModule != null && BxAttributes.getModuleTrait(context, oldModule, 1)) {
	    workingTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(121, workingTask, oldModule.getId().getURI(context)));
	}
	
	// Fix-Up workingTask to reflect the "migrated to" (i.e. new) definitionTask
	BxMigrationHelpers.fixup(context, workingTask, definitionTask);

	// Signal the Audit subsystem that a migration job has been performed
	system.getAuditHelper().doMigrationCallback(workingTask, true);

	// Count the migrations of this process
	BxAttributes.MIGRATION_COUNT.setValue(context, process, BxAttributes.MIGRATION_COUNT.getIntValue(context, process) + 1);
	
	if (log.isDebugEnabled()) {
	    log.debug("After migration summary:" + BxProcessHelpers.lineSep + BxProcessHelpers.getProcessSummary(context, process));
	}

	// The eval is queued with the migration data, which eval unwraps before its own handling.
	scheduleEvalOnSelf(context, workingTask, migrationData);

        logState(context, workingTask, "onMigrate", "<-- ");
	} finally {
	    resetContextClassLoaderAndBundle(context, clb, false);
	}
    }

    /**
     * Unfinished children get a cancel event or get closed out.
     */
    public static void cancelUnfinishedChildren(PmContext context, PmTask workingTask, Boolean linkExit)
    {	    
	if (workingTask.hasChildTasks(context)) {
	    // Both events carry the link-exit flag, which the children pass on to their own children.
	    PmModelEvent event = PmModelEventFactory.newEvent(10, workingTask, linkExit);
	    PmModelEvent skip = PmModelEventFactory.newEvent(115, workingTask, linkExit);

	    List<PmTask> children = workingTask.getChildTasks(context, null);
	    for (PmTask child : children) {
		short childState = child.getState(context);
		if (isCancelable(childState)) {
		    // Cancelable children get event 10 synchronously.
		    child.invokeModelEvent(context, event);
		} else if (linkExit && child.getState(context) == -1) {
		    boolean thisLinkExit = BxAttributes.LINK_EXIT.getBooleanValue(context, child);
		    // Fault handler hosts do not skip their unstarted children
		    if (thisLinkExit && ! workingTask.isBehaviorInstanceof(context, BxFaultHandlerHost.class)) {
			child.invokeModelEvent(context, skip);
		    }
		}
	    }
	}
    }

    /**
     * Cancel all siblings except for this one.
     */
    protected void cancelAllSiblings(PmContext context, PmTask requestor)
    {
	PmTask parentTask = requestor.getParent(context);
	
	// mark the parent so that no further children are entered
	BxAttributes.setTrait(context, parentTask, 64, true);

        boolean linkExit = BxAttributes.LINK_EXIT.getBooleanValue(context, parentTask);
	PmModelEvent event = PmModelEventFactory.newEvent(10, requestor, linkExit);
	PmModelEvent skip = PmModelEventFactory.newEvent(115, requestor, linkExit);

	if (parentTask.hasChildTasks(context)) {
	    List<PmTask> children = parentTask.getChildTasks(context, null);
	    for (PmTask child : children) {
		// The requestor itself is neither cancelled nor skipped.
		if (child.equals(requestor)) continue;
		    short childState = child.getState(context);
		    if (isCancelable(childState)) {
			child.invokeModelEvent(context, event);

			// Each cancelled sibling overwrites the requestor's PRIOR_STEP_OUT, so the last
			// cancelable sibling in child order sets the value.
			if (system.trackPriorStep()) {
			    String priorStep;
			    if (BxAttributes.getTrait(context, child, 1024)) {
				priorStep = child.getId().getURI(context);

			    } else {
				priorStep = getChildsPriorStep(context, child);
			    }
			    BxAttributes.PRIOR_STEP_OUT.define(context, requestor, priorStep, true);
			}
			    
		    } else if (linkExit && child.getState(context) == -1) {
			boolean thisLinkExit = BxAttributes.LINK_EXIT.getBooleanValue(context, child);
			if (thisLinkExit) {
			    child.invokeModelEvent(context, skip);
			}
		    }
	    }
	}
    }

    /**
     * The first finished child decides: its URI if it has trait 1024, or else its own deepest
     * finished step. Unfinished children are passed over. A task with no finished children returns
     * its own URI if finished, otherwise null.
     */
    protected String getChildsPriorStep(PmContext context, PmTask task) {
	if (task.hasChildTasks(context)) {
	    List<PmTask> children = task.getChildTasks(context, null);
	    for (PmTask child : children) {
		if (child.isFinished(context)) {

		    if (BxAttributes.getTrait(context, child, 1024)) {
			return child.getId().getURI(context);

		    } else {
			String childPriorStep = getChildsPriorStep(context, child);
			if (childPriorStep != null) {
			    return childPriorStep;
			}
		    }
		}
	    }
	}
	return (task.isFinished(context)) ? task.getId().getURI(context) : null;
    }

    /**
     * Skip (forced removal) of unstarted children.
     * <p>
     * Returns true if the task has child tasks.
     */
    protected boolean skipUnstartedChildren(PmContext context, PmTask workingTask, Boolean linkExit)
    {
	String     logMsgHdr = "";
        boolean bDebug = false;
	if (log.isTraceEnabled()) {
	    logMsgHdr = this.getClass().getSimpleName() + ".skipUnstartedChildren (" +
		workingTask.getProcess(context).getId().getURI(context) + ", " +
		workingTask.getId().getURI(context) + ", " +
		workingTask.getName(context) +
		")";
	    log.debug("==> " + logMsgHdr);
            bDebug = true;
	}
	// Returns true whenever the task has children, even if none was skipped.
	if (workingTask.hasChildTasks(context)) {
	    PmModelEvent skip = PmModelEventFactory.newEvent(115, workingTask, linkExit);
    	    List<PmTask> children = workingTask.getChildTasks(context, null);
	    for (PmTask child : children) {
		if (bDebug) log.debug(logMsgHdr + ":     " +
		    child.getId().getURI(context) + ", " +
		    child.getName(context) + ", " +
		    BxState.State.findName(child.getState(context)));
		if (child.getState(context) == -1) {
		    boolean thisLinkExit = BxAttributes.LINK_EXIT.getBooleanValue(context, child);
		    if (thisLinkExit) {
			// A child is skipped only if it is unstarted, its own LINK_EXIT is set, and the
			// caller's flag is true.
			if (linkExit) {
			    child.invokeModelEvent(context, skip);
			}
		    }
		}
	    }
	    if (bDebug) log.debug("<== " + logMsgHdr + ": true");
	    return true;
	} else {
	    if (bDebug) log.debug("<== " + logMsgHdr + ": false");
	    return false;
	}
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Child task helpers

    protected static boolean isCancelable(short state)
    {
	// Five cancelable states, including 3107, so halted children are cancelled too.
	if (state == 1004
            || state == 3001
            || state == 3107
            || state == 3100
            || state == 3108) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Send an ENTER event to the children.
     * <p>
     * Returns the number of children notified. Stops after a child fails
     * or once the task has trait 64.
     */
    protected int invokeEnterOnChildren(PmContext context, PmTask workingTask)
    {
        // Count of entry events sent on
	int notified = 0;
	if (workingTask.hasChildTasks(context)) {
	    // Event 1 is ENTER. The same event object goes to every child.
	    PmModelEvent event = PmModelEventFactory.newEvent(1, workingTask, null);
	    List<PmTask> children = workingTask.getChildTasks(context, null);
	    for (PmTask child : children) {
		// FCT handlers and tasks with trait 2 or 4 are not entered
		if (child.isBehaviorInstanceof(context, BxFCTHandler.class)
			|| BxAttributes.getTrait(context, child, 2)
			|| BxAttributes.getTrait(context, child, 4)
		) {
		    continue;
		}
		notified ++;
		// The enter is synchronous. A non-zero status (enter caught an exception) queues event 117
		// on the child and stops entering further children.
		BxStatus status = (BxStatus) child.invokeModelEvent(context, event);
		if (status.getCode() != 0) {
		    child.scheduleModelEvent(
		        context,
		        PmModelEventFactory.newEvent(117, workingTask, status.getObject()),
		        PmPriority.EXCEPTIONAL);
		    break;
		}
		// A child that cancelled its siblings during its enter set trait 64, which stops the loop
		// here.
		if (BxAttributes.getTrait(context, workingTask, 64)) {
		    break;
		}
	    }
	}
	return notified;
    }

	/**
	 * Invoke IGNORE on every child task that is not an FCT handler and has
	 * neither trait 2 nor trait 4.
	 * 
	 * @return number of child tasks notified
	 */
	protected int invokeIgnoreOnChildren(PmContext context, PmTask workingTask) {
		int notified = 0;
		if (workingTask.hasChildTasks(context)) {
			PmModelEvent event = PmModelEventFactory.newEvent(
					127, workingTask, null);
			List<PmTask> kids = workingTask.getChildTasks(context, null);
			for (PmTask child : kids) {
				if (!child.isBehaviorInstanceof(context, BxFCTHandler.class)
						&& (! BxAttributes.getTrait(context, child,  2))
						&& (! BxAttributes.getTrait(context, child,  4))) {
					// bypass the FCT handler
					notified++;
					// Synchronous, and the return status is ignored.
					child.invokeModelEvent(context, event);
				}
			}
		}
		return notified;
	}

	/**
	 * Invoke ENTER on all successor links, then on all successor tasks.
	 * 
	 * If a regular link does not return an OK status, the working task is
	 * set to state 4003 and an exception event is scheduled.
	 */
	protected void invokeEnterOnSuccessors(PmContext context,
			PmControl workingTask) {
		List<PmLink> links = workingTask.getSuccessors(context, PmLink.class);
		// MAX_TRUE caps how many regular links may be entered as true. Null means no cap.
		Integer max = (Integer) BxAttributes.MAX_TRUE.getValue(context,
				workingTask);
		int numberTrue = 0;
		PmModelEvent eventTrue = PmModelEventFactory.newEvent(
				1, workingTask, null);
		PmModelEvent eventFalse = PmModelEventFactory.newEvent(
				1, workingTask, Boolean.FALSE);
		PmLink otherwiseLink = null;
		PmLink exceptionLink = null;

		// invoke Enter on each successors
		for (PmControl link : links) {
			boolean otherwise = BxAttributes.OTHERWISE.getBooleanValue(
					context, link);
			// The otherwise link and the error link are kept aside and entered after all regular
			// links.
			if (otherwise) {
				otherwiseLink = (PmLink) link;
			} else {
				boolean exceptional = BxAttributes.ERROR.getBooleanValue(
						context, link);
				if (exceptional) {
					exceptionLink = (PmLink) link;
				} else { // If it's a regular link
					BxStatus status;
					// Once the cap is reached, the remaining regular links get the false variant.
					// For example, with max 1 and links a and b both true, a is entered true and b
					// gets FALSE.
					if ((max != null) && (numberTrue == max)) {
						status = (BxStatus) link.invokeModelEvent(context,
								eventFalse);
					} else {
						status = (BxStatus) link.invokeModelEvent(context,
								eventTrue);
					}
					// A failing link puts the task in 4003 and raises event 117. The source is the
					// link when the task has an error transition, and the task otherwise.
					if (status.getCode() != 0) {
						workingTask.setState(context,
								(short) 4003);
						// With an error transition the failing link is the event source
						PmWorkUnit eventSrc = workingTask;
						if( BxAttributes.HAS_ERROR_TRANSITION.getBooleanValue(context, workingTask)){
							eventSrc = link;
						}
						workingTask.scheduleModelEvent(context,
								PmModelEventFactory.newEvent(
										117,
										eventSrc,
										status.getObject()), PmPriority.EXCEPTIONAL);
						return;
					}
					// A link's status object says whether its condition held. Only true results
					// count toward the cap and the otherwise decision.
					if ((status.getObject() != null)
							&& ((Boolean) status.getObject()).booleanValue()) {
						numberTrue++;
					}
				}
			}
		}
		// If there is an otherwise link
		if (otherwiseLink != null) {
			// The otherwise link is taken only when no regular link was true.
			if (numberTrue == 0) {
				// No true links, so take the otherwise link
				otherwiseLink.invokeModelEvent(context, eventTrue);
			} else {
				otherwiseLink.invokeModelEvent(context, eventFalse);
			}
		}
		if (exceptionLink != null) {
			// Even after all valid links are enter, we enter exception link
			exceptionLink.invokeModelEvent(context, eventFalse);
		}

		// invoke Enter on each active-link successors
		List<PmTask> tasks = workingTask.getSuccessors(context, PmTask.class);
		// Successors that are tasks, not links, are always entered as true.
		for (PmControl task : tasks) {
			task.invokeModelEvent(context, eventTrue);
		}
	}

	/**
	 * Invoke ENTER on error transition for exceptions in links
	 */
	public void invokeEnterOnErrorTransition(PmContext context,
            PmControl workingTask, Object data) {
        // Error links receive the fault data as ENTER data. Regular links get FALSE, so they are
        // not taken.
        List<PmLink> links = workingTask.getSuccessors(context, PmLink.class);
        PmModelEvent eventTrue = PmModelEventFactory.newEvent(1, workingTask, data);
        PmModelEvent eventFalse = PmModelEventFactory.newEvent(1, workingTask,
                Boolean.FALSE);

        // invoke Enter on each successors
        for (PmControl link : links) {
            boolean exceptional = BxAttributes.ERROR
                    .getBooleanValue(context, link);
            BxStatus status;
            if (exceptional) {
                status = (BxStatus) link.invokeModelEvent(context, eventTrue);
            } else {
                status = (BxStatus) link.invokeModelEvent(context, eventFalse);
            }
            // The first failing link stops the loop, sets 4003 and raises event 117 with that link
            // as the source.
            if (status.getCode() != 0) {
                workingTask.setState(context,
                        (short) 4003);
                workingTask.scheduleModelEvent(context, PmModelEventFactory
                        .newEvent(117,
                                link, status.getObject()),
                        PmPriority.EXCEPTIONAL);
                return;
            }
        }
    }

    /**
     * Skip all successors: links get ENTER, other successors get a skip event.
     * 
     * @return Returns number of successors that were skipped.
     */
    public int skipSuccessors(PmContext context, PmControl workingTask) {
        // Links receive a plain ENTER, while successor tasks get event 115 with TRUE. The result
        // counts both kinds.
        int numEntered = 0;
        List<PmControl> links = workingTask.getSuccessors(context, PmControl.class);
        if ((links == null) || (links.isEmpty())) {
            return numEntered;
        }
        PmModelEvent enterEvent = null;

        // invoke Enter on each successor
        for (PmControl link : links) {
            if (link instanceof PmLink) {
                enterEvent = PmModelEventFactory.newEvent(1, workingTask, null);
                link.invokeModelEvent(context, enterEvent);
            } else {
                link.invokeModelEvent(context, PmModelEventFactory.newEvent(
                        115, workingTask, Boolean.TRUE));
            }
            numEntered++;
        }
        return numEntered;
    }

	/**
	 * Returns a new list of children in the states listed in isChildActive. It is empty when there
	 * are no children.
	 */
	public List<PmTask> getActiveChildTasks(PmContext context, PmTask workingTask) {
		List<PmTask> activeList = new ArrayList<PmTask>();
		if (workingTask.hasChildTasks(context)) {
			List<PmTask> kids = workingTask.getChildTasks(context, null);
			for (PmTask task : kids) {
				short state = task.getState(context);
				if (isChildActive(state)) {
					activeList.add(task);
				}
			}
		}
		return activeList;
	}

	protected PmTask getCompensationHandler(PmContext context,
			PmTask workingTask) {
		// The first child that is a compensation handler, or null.
		PmTask compHandler = null;
		if (workingTask.hasChildTasks(context)) {
			List<PmTask> kids = workingTask.getChildTasks(context, null);
			for (PmTask kid : kids) {
				if (kid.isBehaviorInstanceof(context,
						BxCompensationHandler.class)) {
					compHandler = kid;
					break;
				}
			}
		}
		return compHandler;
	}

	static public PmTask getTerminationHandler(PmContext context,
			PmTask workingTask) {
		// The first child that is a termination handler, or null.
		PmTask teminationHandler = null;
		if (workingTask.hasChildTasks(context)) {
			List<PmTask> kids = workingTask.getChildTasks(context, null);
			for (PmTask kid : kids) {
				if (kid.isBehaviorInstanceof(context,
						BxTerminationHandler.class)) {
					teminationHandler = kid;
					break;
				}
			}
		}
		return teminationHandler;
	}

	/**
	 * Disarms event handlers for scopelike activities. Every child task in
	 * state 3100 receives the disarm event.
	 * 
	 * @param scopelike -
	 *            Scopelike activity around which the event handlers are to be
	 *            disarmed.
	 * @param forMigration -
	 *            passed as the data of the disarm event
	 */
	static public void disarmEventHandlers(PmContext context,
			PmTask scopelike, boolean forMigration) {
		if (scopelike.hasChildTasks(context)) {
			List<PmTask> kids = scopelike.getChildTasks(context, null);
			PmModelEvent disarmEvent = null;
			for (PmTask kid : kids) {
				short state = kid.getState(context);
				if (state == 3100) {
					// The disarm event is created only when a child in 3100 is found, and one
					// event object is used for all of them.
					if (disarmEvent == null) {
						disarmEvent = PmModelEventFactory.newEvent(
								122, scopelike, forMigration ); 
					}
					kid.invokeModelEvent(context, disarmEvent);
				}
			}
		}
	}

	/**
	 * Returns true if the task has no children or all its child tasks are in
	 * a done state.
	 */
	public boolean areAllChildrenDone(PmContext context,
			PmTask workingTask) {
		String logMsgHdr = "";
		boolean bDebug = false;
		if (log.isTraceEnabled()) {
			logMsgHdr = getClass().getSimpleName() + ".areAllChildrenDone (" 
					+ workingTask.getProcess(context).getId().getURI(context)
					+ ", " + workingTask.getName(context) + ")";
			log.debug("==> " + logMsgHdr);
			bDebug = true;
		}
		boolean bRet = true;
		if (!workingTask.hasChildTasks(context)) {
			bRet = true;
			if (bDebug) {
				log.debug(logMsgHdr + ": task has no children");
			}
		} else {
			// stateSpec counts -1, 3100 and 5003 as done along with the final states, so unstarted
			// and 3100 children do not block completion.
			bRet = context.getRtHelpers(workingTask.getId().getExecMode())
					.getStateHelper()
					.allChildTasksInState(context, workingTask, null, stateSpec);
		}
		if (bDebug) {
			log.debug("<== " + logMsgHdr + ": bRet = " + bRet);
		}
		return bRet;
	}

	/**
	 * Returns true if the task's behavior is a BxProcessActivityBehavior, its
	 * process is in state 4004 and not all sub-processes of the process
	 * instance are in a final status.
	 * 
	 * @param workingTask
	 * @return true if this activity is in cascading cancel, false otherwise
	 */
    public boolean isCascadingCancelPending(PmContext context,
            PmTask workingTask) {
        boolean ret = false;
        String logMsgHdr = "";
        boolean bDebug = false;
        if (log.isTraceEnabled()) {
            logMsgHdr = getClass().getSimpleName()
				+ ".isCascadingCancelPending ("
				+ workingTask.getProcess(context).getId().getURI(context)
				+ ", " + workingTask.getName(context) + ")";
                			log.debug("==> " + logMsgHdr);
            bDebug = true;
        }

        short workTaskProcessState = workingTask.getProcess(context).getState(context);
        PmBaseBehavior workingTaskProcessBehavior = workingTask.getObjectType(context).getBehavior();		
        if (bDebug) {
            log.debug(logMsgHdr + ": " + BxState.State.findName(workTaskProcessState) + ", "
				+ workingTaskProcessBehavior.getClass().getSimpleName());
        }
        // Only the process activity itself can have a cascading cancel pending.
        if (! BxProcessActivityBehavior.class.equals(workingTaskProcessBehavior.getClass()) ) {
            if (bDebug) {
                log.debug("<== " + logMsgHdr + ": ret = " + ret);
            }
            return ret;
        }
        if (workTaskProcessState != 4004) {
            if (bDebug) {
                log.debug("<== " + logMsgHdr + ": ret = " + ret);
            }
            return ret;
        }

        PmProcessInstance workTaskProc = (PmProcessInstance) workingTask.getProcess(context);
        // A process activity in 4004 waits while any sub-process is not yet in a final status.
        if (!workTaskProc.allSubProcessesInFinalStatus(context, null)) {
            ret = true;
        }
        if (bDebug) {
            log.debug("<== " + logMsgHdr + ": ret = " + ret);
        }
        return ret;
    }

	/**
	 * Returns true if the task has no children or all its regular child
	 * tasks are in a done state.
	 */
	public boolean areAllRegularChildrenDone(PmContext context,
			PmTask parentTask) {
		boolean result = true;
		if (parentTask.hasChildTasks(context)) {
			// Tag 2 children are excluded, and regularStateSpec omits 3100, so a regular child in
			// 3100 still blocks.
			return context.getRtHelpers(parentTask.getId().getExecMode())
					.getStateHelper().allChildTasksInState(context,
					parentTask, regularTagSpec, regularStateSpec);
		}
		return result;
	}

	/**
	 * Returns true if the task has no children or all its event-handler
	 * child tasks are in a done state.
	 */
	public boolean areAllEventHandlerChildrenDone(PmContext context,
			PmTask parentTask) {
		boolean result = true;
		if (parentTask.hasChildTasks(context)) {
			// Only tag 2 children are checked, with the same done states as areAllChildrenDone.
			result = context.getRtHelpers(parentTask.getId().getExecMode())
					.getStateHelper().allChildTasksInState(context, parentTask,
					eventHandlerTagSpec, stateSpec);
		}
		return result;
	}

	/**
	 * Returns true if all the current event-handler instances are done. If an
	 * event-handler is a MI-type then it uses getAllInstanceStates to obtain
	 * the state not a task state.
	 */
	public boolean areAllEventHandlerInstancesDone(PmContext context,
			PmTask parentTask) {
		String logMsgHdr = "";
		boolean bDebug = false;
		if (log.isTraceEnabled()) {
			logMsgHdr = getClass().getSimpleName()
					+ ".areAllEventHandlerInstancesDone ("
					+ parentTask.getProcess(context).getId().getURI(context)
					+ ", " + parentTask.getName(context) + ")";
			
			log.debug("==> " + logMsgHdr);
			bDebug = true;
		}
		boolean result = true;
		if (parentTask.hasChildTasks(context)) {
			// Only tag 2 children are checked. Multi-instance handlers are judged by their
			// instance states.
			List<PmTask> childTasks = parentTask.getChildTasks(context, (short) 2);
			for (PmTask task : childTasks) {
				if (PmTaskClass.MULTI_INSTANCE.equals(task.getTaskClass())) {
					PmMultiInstanceTask miEventHandler = (PmMultiInstanceTask) task;
					if (!areAllInstancesDone(context, miEventHandler)) {
						result = false;
						if (bDebug) {
							log.debug(logMsgHdr
									+ ": areAllInstancesDone() returned false");
						}
						break;
					}
				} else { /* Not MI event handler */
					// A single-instance handler counts as done if it is final, -1 or 5003. Unlike
					// areAllInstancesDone, 3100 blocks here.
					short state = task.getState(context);
					if (!isFinalState(state)) {
						if ((state != -1)
								&& (state != 5003)) {
							result = false;
							if (bDebug) {
								log.debug(logMsgHdr + ": childName = "
										+ task.getName(context)
										+ ", childState = "
										+ BxState.State.findName(state).toString());
							}
							break;
						}
					}
				}/* Not an MI event handler */
			}
		}
		if (bDebug) {
			log.debug("<== " + logMsgHdr + ": result = " + result);
		}
		return result;
	}

	/**
	 * Returns true if every instance state of an MI is final or one of
	 * -1, 3100 and 5003.
	 */
	public boolean areAllInstancesDone(PmContext context,
			PmMultiInstanceTask miWorkingTask) {
		String logMsgHdr = "";
		boolean bDebug = false;
		if (log.isTraceEnabled()) {
			logMsgHdr = getClass().getSimpleName() + ".areAllInstancesDone ("
					+ miWorkingTask.getProcess(context).getId().getURI(context)
					+ ", " + miWorkingTask.getName(context) + ")";
			log.debug("==> " + logMsgHdr);
			bDebug = true;
		}
		boolean result = true;
		// Unstarted (-1), 3100 and 5003 instances all count as done, along with the final states.
		short[] childStates = miWorkingTask.getAllInstanceStates(context);
		for (int i = 0; i < childStates.length; i++) {
			short childState = childStates[i];
			if (bDebug) {
				log.debug(logMsgHdr + ": \t[" + i + "] = "
						+ BxState.State.findName(childState));
			}
			if (!isFinalState(childState)) {
				if ((childState != -1)
						&& (childState != 3100)
						&& (childState != 5003)) {
					result = false;
					break;
				}
			}
		}
		if (bDebug) {
			log.debug("<== " + logMsgHdr + ": result = " + result);
		}
		return result;
	}

	/**
	 * Returns true if the first child task of every created MI instance is
	 * final or in state -1 or 5003.
	 */
	public boolean areAllInstanceChildrenDone(PmContext context,
			PmMultiInstanceTask miWorkingTask) {
		boolean result = true;
		// Only the first child of each created instance is examined; each instance is expected to
		// have one.
		int count = miWorkingTask.getNumInstancesCreated(context);
		for (int i = 0; i < count; i++) {
			PmMultiInstanceTask instanceTask = miWorkingTask.getInstance(context, i);
			PmTask childTask = (PmTask) instanceTask.getInstanceChildTasks(context, null).get(0);
			short childState = childTask.getState(context);
			if (isFinalState(childState)) {
				continue;
			}
			if ((childState == -1)
					|| (childState == 5003)) {
				continue;
			}
			result = false;
			break;
		}
		return result;
	}

	/**
	 * Get the the nearest parent of a give class.
	 */
	static protected PmTask getNearestParentInstanceof(PmContext context,
			PmTask task, Class<?> myClass) {
		// The task itself is excluded, so a task that is already of the class still gets its
		// nearest ancestor.
		PmTask parent = task.getParent(context);
		while ((parent != null) && !parent.isBehaviorInstanceof(context, myClass)) {
			parent = parent.getParent(context);
		}
		return parent;
	}

	/**
	 * Returns the nearest parent that is a fault handler host. If a fault
	 * handler is met first, or no host is found, returns null.
	 */
	static protected PmTask getNearestAllowableFaultHandler(PmContext context,
			PmTask task) {
		// An enclosing fault handler stops the search with null, so a fault inside a handler is
		// never routed back to that handler's own host.
		PmTask parent = task.getParent(context);

		while (parent != null) {
			if (parent.isBehaviorInstanceof(context, BxFaultHandler.class)) {
				parent = null;
				break;
			} else if (parent.isBehaviorInstanceof(context, BxFaultHandlerHost.class)) {
				break;
			} 
			else {
				parent = parent.getParent(context);
			}
		}
		return parent;
	}

    protected static PmTask getNearestFaultHandler(PmContext context,
            PmTask self) {
        // Returns the nearest ancestor that has an error transition or hosts fault handlers, or
        // null.
        boolean hasErrorTransition = false;
        PmTask parent = self.getParent(context);
        while (parent != null) {
            hasErrorTransition = BxAttributes.HAS_ERROR_TRANSITION
                    .getBooleanValue(context, parent);
            if (hasErrorTransition) {
                break;
            }
            if (parent.isBehaviorInstanceof(context, BxFaultHandlerHost.class)) {
                break;
            }
            parent = parent.getParent(context);
        }
        return parent;
    }

	/**
	 * Check data attribute for fault exceptions.
	 * 
	 */
	protected RuntimeException getFault(PmContext context, PmTask workingTask) {
		// Null when no fault was stored. The cast expects FAULT to hold a RuntimeException.
		RuntimeException exception = (RuntimeException) BxAttributes.FAULT.getValue(context, workingTask);
		return exception;
	}

	protected void logState(PmContext context, PmTask workingTask, String msg,
			String indent) {
		// All formatting is skipped unless debug is on.
		if (log.isDebugEnabled()) {
			String name = workingTask.getName(context);
			PmTask parent = workingTask.getParent(context);
			PmProcess process = workingTask.getProcess(context);
			
			// A child of a multi-instance shows its instance number after its name.
			if ((parent != null)
					&& parent.getTaskClass().equals(PmTaskClass.MULTI_INSTANCE)) {
				name += "("
						+ ((PmMultiInstanceTask) parent).getInstanceNum(context)
						+ ")";
			}
			PmToken token = workingTask.getToken(context);
			if (token != null) {
				name += "(" + expandToken(token, workingTask, context)  + ")";
			}
			String id = workingTask.getId().getURI(context);
			// A multi-instance task logs its master's id, so all its instances share one id in the
			// log.
			if (workingTask.getTaskClass().equals(PmTaskClass.MULTI_INSTANCE)) {
				id = ((PmMultiInstanceTask) workingTask).getMasterId(context).getURI(context);
			}
			log.debug(indent
					+ process.getName(context)
					+ "."
					+ name
					+ "."
					+ msg
					+ " : "
					+ BxState.State.findName(workingTask.getState(context))
					+ "  EMF=" + BxAttributes.EMF_ID.getValue(context, workingTask)
					+ " ID=" + id
					+ " PID=" + process.getId().getURI(context));
			// Every created instance is listed, and the current one is marked with an asterisk.
			if (PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
				PmMultiInstanceTask miTask = (PmMultiInstanceTask) workingTask;
				int myNum = miTask.getInstanceNum(context);
				int numInstancesCreated = miTask.getNumInstancesCreated(context);
				String newprefix = indent + "  ";
				for (int i = 0; i < numInstancesCreated; i++) {
					PmMultiInstanceTask miInst = miTask.getInstance(context, i);
					if (myNum == i) {
						log.debug(newprefix
								+ "instanceNum *"
								+ i
								+ " instanceState="
								+ BxState.State.findName(miInst
										.getInstanceState(context))
								+ " instanceID="
								+ miInst.getId().getURI(context));
						
					} else {
						log.debug(newprefix
								+ "instanceNum "
								+ i
								+ " instanceState="
								+ BxState.State.findName(miInst
										.getInstanceState(context))
								+ " instanceID="
								+ miInst.getId().getURI(context));
					}
				}
			}
		}
	}

	/**
	 * Expand the token id with the path indexes of its parent tokens into a
	 * string.
	 */
	protected String expandToken(PmToken token, PmTask workingTask,
			PmContext context) {
		StringBuffer buf = new StringBuffer();
		buf.append(token.getId());

		// Under a parent prototype with trait 1 only the token id is shown.
		if (BxAttributes.getTrait(context, workingTask.getPrototype(context).getParent(context),
				1)) {
			// Trait 1 on the parent prototype: use the token id alone
			return buf.toString();
		} else {
			PmToken parentToken = token.getParentToken();
			while (parentToken != null) {
				// Parent path indexes are put in front, nearest first. For example, token 7 with
				// parent indexes 2 and then 1 gives "1.2.7".
				buf.insert(0, parentToken.getPathIndex());
				buf.insert(1, '.');
				parentToken = parentToken.getParentToken();
			}
			return buf.toString();
		}
	}

	/** Schedule a model Eval event to self */
	public void scheduleEvalOnSelf(PmContext context, PmTask task,
			Object param) {
		// Event 2 is queued, not run, so it arrives after the current event finishes.
		task.scheduleModelEvent(context, PmModelEventFactory.newEvent(
				2, task, param));
	}

	/** Invoke exit on self. Return signal */
	public Object invokeExitOnSelf(PmContext context, PmTask task,
			Object param) {
		// Event 3 runs synchronously, and its status is returned to the caller.
		return task.invokeModelEvent(context, PmModelEventFactory.newEvent(
				3, task, param));
	}

	private void doBeforeCallback(PmContext context, PmTask task, String step) {
		String nextstep = step;
		// When tracking is on and the task has no trait 1024, the step is stored as PRIOR_STEP_IN
		// and the audit gets null. Otherwise the step goes straight to the audit.
		if (system.trackPriorStep() && (step != null)) {
			if (!BxAttributes.getTrait(context, task, 1024)) {
				BxAttributes.PRIOR_STEP_IN.define(context, task, step, true);
				nextstep = null;
			}
		}
		
		system.getAuditHelper().auditTaskEvent(task, BxAuditHelper.TaskEventType.BEFORE, nextstep, null/*data*/, null);
	}

	private void doAfterCallback(PmContext context, PmTask workingTask) {
		// The AFTER audit is skipped while the process exits without completing. Unused variables
		// are removed either way.
		if (!BxProcessHelpers.isExitingWithoutCompleting(context,
				(PmProcessInstance) workingTask.getProcess(context))) {
			this.system.getAuditHelper().auditTaskEvent(workingTask,
					BxAuditHelper.TaskEventType.AFTER, null, null, null);
		}
		BxVariableHelper.removeUnusedVariables(context, workingTask);
	}

	protected void setPriorStep(PmContext context,
			PmMultiInstanceTask workingTask) {
		// The last child's deepest finished step becomes the master's outgoing stamp.
		if (this.system.trackPriorStep()) {
			if (workingTask.hasChildTasks(context)) {
				List<PmTask> children = workingTask.getChildTasks(context, null);
				final PmTask child = (PmTask) children.get(children.size() - 1);
				String priorStep = getChildsPriorStep(context, child);
				if (priorStep != null) {
					final PmTask parentTask = (PmTask) workingTask
							.getMaster(context);
					BxAttributes.PRIOR_STEP_OUT.define(context, parentTask,
							priorStep, true);
				}
			}
		}
	}

	protected void rearmEventHandlers(PmContext context, PmTask workingTask) {
		// One event 124 object goes to every handler and listener.
		PmModelEvent rearmEvent = PmModelEventFactory.newEvent((short) 124,
				workingTask, null);
		Object value = BxAttributes.TASKS_TO_REARM.getValue(context,
				workingTask);
		if (value != null) {
			String[] eventHandlers;
			// The list may be stored as a plain Object array, whose elements are converted to
			// strings.
			if (value instanceof Object[]) {
				eventHandlers = new String[((Object[]) value).length];
				for (int i = 0; i < eventHandlers.length; i++) {
					eventHandlers[i] = ((Object[]) value)[i].toString();
				}
			} else {
				eventHandlers = (String[]) value;
			}
			for (String eventHandlerId : eventHandlers) {
				PmTask eventHandlerDef = (PmTask) context.getObjectFinder()
						.findObject(eventHandlerId);
				if (eventHandlerDef != null) {
					workingTask.getProcess(context).getRootTask(context);
					// The handler definition is resolved to the instance relative to this task.
					PmTask eventHandler = (PmTask) workingTask
							.findRelativeToThis(context, eventHandlerDef);
					if (eventHandler != null) {
						eventHandler.invokeModelEvent(context, rearmEvent);
					}
				}
			}
		}

		Set<String> listeners = (Set) BxAttributes.MONITORED_UPDATES.getValue(
				context, workingTask.getProcess(context));

		if ((listeners != null) && (!listeners.isEmpty())) {
			for (String listener : listeners) {
				PmTask listenerTask = (PmTask) context.getObjectFinder()
						.findObject(listener);

				if (listenerTask != null) {
					listenerTask.invokeModelEvent(context, rearmEvent);
				}
			}
			// Monitored updates are cleared after a single pass.
			BxAttributes.MONITORED_UPDATES.setValue(context,
					workingTask.getProcess(context), null);
		}
	}

	public static PmProcessInstance getTopInlineProcess(PmContext context,
			PmWorkUnit workingTask) {
		// Climbs through parent processes while they are inline. For example, an inline
		// sub-process inside another inline one resolves to the first non-inline process above
		// them. A null work unit returns null.
		if (workingTask != null) {
			PmProcessInstance process = (PmProcessInstance) workingTask
					.getProcess(context);
			if (process.isInline(context)) {
				return getTopInlineProcess(context,
						process.getParentProcess(context));
			}
			return process;
		}
		return null;
	}

	public static Stack<PmProcessInstance> getInlineParents(PmContext context,
			PmWorkUnit workingTask) {
		// The task's own process is at the bottom of the stack, and the non-inline top is pushed
		// last.
		Stack<PmProcessInstance> result = new Stack();
		PmProcessInstance process = (PmProcessInstance) workingTask
				.getProcess(context);
		result.push(process);
		for (PmProcessInstance parent = process.getParentProcess(context); (process
				.isInline(context)) && (parent != null); parent = parent
				.getParentProcess(context)) {
			result.push(parent);
			process = parent;
		}
		return result;
	}

	protected void pauseMainFlow(PmContext context, PmTask workingTask) {
		// Only tasks with PAUSE_MAIN_FLOW take part. The main flow is the first tag 1 child of the
		// root task.
		if (BxAttributes.PAUSE_MAIN_FLOW.getBooleanValue(context, workingTask)) {
			PmProcessInstance process = (PmProcessInstance) workingTask
					.getProcess(context);
			PmTask rootTask = process.getRootTask(context);
			PmTask mainFlow = (PmTask) rootTask.getChildTasks(context,
					(short) 1).get(0);

			int pauseCount = ((Integer) BxAttributes.PAUSE_COUNT.getValue(
					context, process)).intValue();
			pauseCount++;
			process.setAttributeValue(context,
					BxAttributes.PAUSE_COUNT.getName(), pauseCount);
			// Only the first pause really pauses the main flow and reports the state change; later
			// pauses only raise the count.
			if (pauseCount == 1) {
				process.pause(context, mainFlow);
				if (this.log.isDebugEnabled()) {
					this.log.debug(context, workingTask,
							"starting process pause", null);
				}
				this.system
						.getAuditHelper()
						.doProcessStateChangeCallback(
								process,
								process.getLifeCycleStatus(context),
								null,
								Boolean.valueOf(true),
								Boolean.valueOf(false),
								Boolean.valueOf(false));
			}
		}
	}

	protected void unpauseMainFlow(PmContext context, PmTask workingTask) {
		if (BxAttributes.PAUSE_MAIN_FLOW.getBooleanValue(context, workingTask)) {
			PmProcessInstance process = (PmProcessInstance) workingTask
					.getProcess(context);
			int pauseCount = ((Integer) BxAttributes.PAUSE_COUNT.getValue(
					context, process)).intValue();
			// Removes one pause. The main flow resumes only when the count reaches zero; a count
			// already at zero is left alone.
			if (pauseCount > 0) {
				pauseCount--;
				process.setAttributeValue(context,
						BxAttributes.PAUSE_COUNT.getName(), pauseCount);
				if (pauseCount == 0) {
					process.unpause(context);
					if (this.log.isDebugEnabled()) {
						this.log.debug(context, workingTask,
								"ending process pause", null);
					}
					this.system
							.getAuditHelper()
							.doProcessStateChangeCallback(
									process,
									process.getLifeCycleStatus(context),
									null,
									Boolean.valueOf(false),
									Boolean.valueOf(true),
									Boolean.valueOf(false));
				}
			}
		}
	}

	protected void setTimer(PmContext context, PmTask workingTask,
			BxAttributes timerIdAttr, BxAttributes timeoutExprAttr,
			Object eventData) {
		Expression<?, ?, ?> scriptExpr = (Expression) timeoutExprAttr.getValue(
				context, workingTask);
		// A missing expression sets no timer. The expression's result must be a Number, in
		// milliseconds.
		if (scriptExpr != null) {
			Number exprResult = (Number) BxExpressionHelper.evaluate(context,
					workingTask, scriptExpr);
			setTimer(context, workingTask, timerIdAttr, exprResult, eventData);
		}
	}

	protected void setTimer(PmContext context, PmTask workingTask,
			BxAttributes timerIdAttr, Number waitTime, Object eventData) {
		// For example, a wait time of 1500 schedules event 20 1.5 s from now. Null or at most zero
		// schedules nothing and leaves the timer id attribute unchanged.
		if ((waitTime != null) && (waitTime.longValue() > 0L)) {
			PmTimedActionService timer = (PmTimedActionService) context
					.getSession().getServiceCatalog()
					.getService("Timed Action");
			long dueTime = System.currentTimeMillis() + waitTime.longValue();
			Date dueDate = new Date(dueTime);
			PmTimerSpec timerSpec = PmTimerSpecs.newDeadlineTimerSpec(dueDate);
			PmActionSpec actionSpec = PmActionSpecs
					.newNotifyActionSpec(workingTask, (short) 20, eventData);
			String timerId = timer.scheduleAction(context, actionSpec,
					timerSpec);
			timerIdAttr.setValue(context, workingTask, timerId);
		}
	}

	protected void cancelTimer(PmContext context, PmTask workingTask,
			BxAttributes timerIdAttr) {
		String timerId = (String) timerIdAttr.getValue(context, workingTask);
		// Nothing happens when no timer id is stored. The attribute itself is not cleared.
		if (timerId != null) {
			PmTimedActionService timer = (PmTimedActionService) context
					.getSession().getServiceCatalog()
					.getService("Timed Action");
			timer.cancelAction(context, timerId);
		}
	}

	protected void cancelAllMIInstances(PmContext context, PmTask workingTask) {
		String logMsgHdr = "";
		boolean bDebug = false;
		if (this.log.isTraceEnabled()) {
			logMsgHdr = getClass().getSimpleName()
					+ ".cancelAllMIInstances ("
					+ workingTask.getProcess(context).getId().getURI(context)
					+ ", " + workingTask.getId().getURI(context) + ", "
					+ workingTask.getName(context) + ")";
			this.log.debug("==> " + logMsgHdr);
			bDebug = true;
		}
		PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask) workingTask;
		// Every instance's first child gets a cancel event whose link-exit flag is false.
		PmModelEvent cancelEvent = PmModelEventFactory.newEvent((short) 10,
				workingTask, Boolean.valueOf(false));
		int count = miWorkingTask.getNumInstancesCreated(context);
		for (int i = 0; i < count; i++) {
			PmMultiInstanceTask instanceTask = miWorkingTask.getInstance(
					context, i);
			PmTask childTask = (PmTask) instanceTask.getInstanceChildTasks(
					context, null).get(0);
			short childState = childTask.getState(context);
			short newState = -1;
			if (bDebug) {
				this.log.debug(logMsgHdr
						+ ":"
						+ i
						+ ": "
						+ childTask.getProcess(context).getId()
								.getURI(context) + ", "
						+ childTask.getId().getURI(context) + ", "
						+ childTask.getName(context) + ", "
						+ BxState.State.findName(childState));
			}
			// A child cancelled into a final state marks its instance 5002; one still finishing
			// marks it 4100. A child that is already final or never started gives 5002.
			if (isCancelable(childState)) {
				childTask.invokeModelEvent(context, cancelEvent);
				if (isFinalState(childTask.getState(context))) {
					newState = 5002;
				} else {
					newState = 4100;
				}
			} else if ((isFinalState(childState)) || (childState == -1)) {
				newState = 5002;
			}
			// -1 means no new state was chosen. Instances already in a final state are left as
			// they are.
			if ((newState != -1)
					&& (!isFinalState(instanceTask.getInstanceState(context)))) {
				if (bDebug) {
					this.log.debug(logMsgHdr + ": new state = "
							+ BxState.State.findName(newState));
				}
				instanceTask.setInstanceState(context, newState);
			}
		}
		if (bDebug) {
			this.log.debug("<== " + logMsgHdr);
		}
	}

	private String getJobId(PmContext context, PmProcessInstance process) {
		// An inline process reports the id of its top non-inline process, so all inline levels
		// share one job id.
		if (process.isInline(context)) {
			PmProcessInstance topProcess = getTopInlineProcess(context, process);
			return topProcess.getId().getURI(context);
		} else {
			return process.getId().getURI(context);
		}
	}

	protected void createRootAndChildSpan(PmContext context, PmTask workingTask) {
		Span rootSpan =null;
		// A root span is created only when the process defines ROOT_SPAN and no span is stored
		// yet.
		if(BxAttributes.ROOT_SPAN.isDefined(context, workingTask.getProcess(context))){
			

			if(BxAttributes.ROOT_SPAN.getValue(context, workingTask.getProcess(context)) != null)
				rootSpan = ((SerializableSpan)BxAttributes.ROOT_SPAN.getValue(context, workingTask.getProcess(context))).getSpan();

			if(rootSpan==null){
			SpanBuilder spanBuilder;
			String appName = BxAttributes.APP_NAME.getStringValue(context,workingTask.getProcess(context).getModule(context));
			String appVersion = BxAttributes.APP_VERSION.getStringValue(context,workingTask.getProcess(context).getModule(context));
			Tracer tracer = TelemetryHelper.getTracingService().getTracer(appName + ":"+ appVersion);
			spanBuilder = tracer.spanBuilder(workingTask.getProcess(context).getName(context));
			// The root span has no parent unless a parent span context is stored on the process.
			spanBuilder.setNoParent();
			spanBuilder.setAttribute("AppnodeName", appnodeName);
			spanBuilder.setAttribute("DeploymentUnitName", appName);
			spanBuilder.setAttribute("DeploymentUnitVersion", appVersion);
			spanBuilder.setAttribute("ProcessName", workingTask.getProcess(context).getName(context));
			spanBuilder.setAttribute("SpanInitiator", workingTask.getName(context));

	
			if (BxAttributes.PARENT_SPAN_CONTEXT.isDefined(context,workingTask.getProcess(context)) && (BxAttributes.PARENT_SPAN_CONTEXT.getValue(context,workingTask.getProcess(context)) != null)){
				SpanContext parentSpanContext =((SerializableSpanContext)BxAttributes.PARENT_SPAN_CONTEXT.getValue(context,workingTask.getProcess(context))).getSpanContext();
				Map<String, String> otlpTags =((SerializableSpanContext)BxAttributes.PARENT_SPAN_CONTEXT.getValue(context,workingTask.getProcess(context))).getOtlpTags();
				if (parentSpanContext != null) {
					if (((PmProcessInstance)workingTask.getProcess(context)).isInline(context)) 
						spanBuilder.setParent(Context.root().with(Span.wrap(parentSpanContext)));
					else 
						spanBuilder.setParent(Context.root().with(Span.wrap(parentSpanContext)));
				} 
				// Tags from the stored parent context are copied onto the root span.
				if (otlpTags!=null) {
					for(String key : otlpTags.keySet()) {
						spanBuilder.setAttribute(key, otlpTags.get(key));
					}
				}	
			}
			rootSpan = spanBuilder.startSpan();
			// The root span is stored on the process, where eval's activity spans find their
			// parent.
			BxAttributes.ROOT_SPAN.setValue(context, workingTask.getProcess(context), new SerializableSpan(rootSpan));
			// When the task defines ROOT_ACTIVITY_SPAN, its activity span is created under the new
			// root at once.
			if(BxAttributes.ROOT_ACTIVITY_SPAN.isDefined(context, workingTask)) {
				spanBuilder = tracer.spanBuilder(workingTask.getProcess(context).getName(context));
				spanBuilder.setParent(Context.root().with(rootSpan));
				spanBuilder.setAttribute("ActivityName", workingTask.getName(context));
				spanBuilder.setAttribute("ActivityID", workingTask.getId().getURI(context));
				spanBuilder.setAttribute("JobId", getJobId(context, (PmProcessInstance)workingTask.getProcess(context)));
				spanBuilder.setAttribute("ProcessInstanceId", workingTask.getProcess(context).getId().getURI(context));
				if(BxAttributes.TAG_NAMES.isDefined(context, workingTask)) {
					addCustomTags(context,spanBuilder,workingTask);
				}
				// activity span chained under the root span
				BxAttributes.ROOT_ACTIVITY_SPAN.setValue(context, workingTask, new SerializableSpan(spanBuilder.startSpan()));
			}
			}
		}
	}

	public short mockActivityOutput(PmContext context, PmTask workingTask) {
		PmProcessDefinition processDef = (PmProcessDefinition) workingTask
				.getPrototype(context).getProcess(context);
		String key = processDef.getId().getURI(context)
				+ ':'
				+ BxAttributes.EMF_ID
						.getValue(context, workingTask);
		// With no output variable the mock data is written per message part; a missing part list
		// raises an error.
		Object value = this.system.getTestManager().getMockOutputData(key);
		String varName = (String) BxAttributes.OUTPUT_VARIABLE_NAME.getValue(
				context, workingTask);
		if (varName == null) {
			updateMessagePartContent(context, workingTask,
					BxAttributes.FROM_PARTS,
					BxMessageBundle.MISSING_INVOKE_OUT_VARIABLE_AND_FROM_PARTS);
		} else {
			BxVariableHelper.update(context, varName, value, workingTask);
		}
		logState(context, workingTask, "****Eval-MockAvctivity****", "<-- ");
		// The mock entry is removed from the test manager after use.
		this.system.getTestManager().removeFromMockActivityMap(key);
		return 5000;
	}

	public short mockActivityException(PmContext context, PmTask workingTask) {
		PmProcessDefinition processDef = (PmProcessDefinition) workingTask
				.getPrototype(context).getProcess(context);
		String key = processDef.getId().getURI(context)
				+ ':'
				+ BxAttributes.EMF_ID
						.getValue(context, workingTask);
		Object value = this.system.getTestManager().getMockExceptionData(key);
		// Registered data is removed and thrown as a BxException with the mocked fault name.
		// Without data the task faults as 5005.
		if (value != null) {
			this.system.getTestManager().removeFromMockExceptionMap(key);
			throw new BxException(this.system.getTestManager().getMockThrow(
					key), workingTask, this.system.getTestManager()
					.getFaultName(key), value);
		}
		return 5005;
	}

	private void addCustomTags(PmContext context, SpanBuilder spanBuilder, PmTask workingTask) {
		String[] tagNames = (String[])BxAttributes.TAG_NAMES.getValue(context, workingTask);
		Expression[] evaluators = (Expression[])BxAttributes.TAG_EXPRESSIONS.getValue(context, workingTask);
		// Tag names and expressions are parallel arrays: each name gets its matching expression's
		// string value.
		for (int i = 0; i < tagNames.length; i++) {
			String value = BxExpressionHelper.evaluateAsString(context,workingTask, evaluators[i]);
			spanBuilder.setAttribute(tagNames[i], value);
		}
	}

	private void updateMessagePartContent(PmContext context,
			PmTask workingTask, BxAttributes attrPart,
			BundleMessage bundleMessageName) {
		BxPartSpec[] parts = (BxPartSpec[]) attrPart.getValue(context,
				workingTask);
		// A missing part list throws the given bundle message, naming the task.
		if (parts == null) {
			throw new BxException(bundleMessageName,
					new Object[] { workingTask.getName(context) }, null,
					workingTask, null, null);
		}
		BxPartSpec[] specs = parts;
		int length = parts.length;
		for (int i = 0; i < length; i++) {
			BxPartSpec part = specs[i];
			Object outputValue = this.system.getTestManager()
					.getMessagePartContent(part.getVariableName());
			// Parts without mock content are only logged and keep their current value.
			if (outputValue != null) {
				BxVariableHelper.update(context, part.getVariableName(),
						outputValue, workingTask);
			} else {
				this.log.debug("****No Mock Output Provided****");
			}
		}
	}

	/**
	 * The send strategy.
	 */
	public interface SendStrategy {
		/**
		 * Values for notifyControls' sendStrategy: only INVOKE (1) is tested, and any other value
		 * schedules.
		 */
		public static final int INVOKE = 1;
		public static final int SCHEDULE = 2;
	}
} // end class BxActivityBaseBehavior
