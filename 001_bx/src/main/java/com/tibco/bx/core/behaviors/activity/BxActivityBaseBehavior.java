package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.BxLogger;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxModelEvent;
import com.tibco.bx.core.behaviors.BxState;
import com.tibco.bx.core.behaviors.BxStatus;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.util.OSGIVersion;
import com.tibco.pvm.api.PmControl;
import com.tibco.pvm.api.PmLink;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.behavior.PmBehavior;
import com.tibco.pvm.api.behavior.handler.PmEventErrorHandler;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.helpers.specs.PmHelperSpecs;
import com.tibco.pvm.api.helpers.specs.PmStateSpec;
import com.tibco.pvm.api.helpers.specs.PmTagSpec;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmMultiInstanceTask;
import com.tibco.pvm.api.taskcls.PmTaskClass;
import com.tibco.pvm.api.util.PmPriority;
import com.tibco.pvm.bpel.migr.util.PmBpelMigrateAware;
import java.util.List;
import org.osgi.framework.Bundle;

/**
 * Base behavior for activities: enter handling, the event hooks with their default bodies,
 * and the prior-step lookup.
 */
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
    private ClassLoader cl;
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
      this.bundle = bundle;
    }
  }
  
  private static final String ENGINE_TEST_MODE = "engine.test.mode";

  private final PmTagSpec regularTagSpec = PmHelperSpecs.newTagSpec(PmTagSpec.OP.NOT_EQUAL, new short[] {2});
  private final PmTagSpec eventHandlerTagSpec = PmHelperSpecs.newTagSpec(PmTagSpec.OP.EQUAL, new short[] {2});
  private final PmStateSpec regularStateSpec = PmHelperSpecs.newStateSpec(PmStateSpec.OP.IN,
      new short[] {-1, 5003, 5000, 5001, 5002, 5005, 5100, 5004, 5006});
  private final PmStateSpec stateSpec = PmHelperSpecs.newStateSpec(PmStateSpec.OP.IN,
      new short[] {-1, 3100, 5003, 5000, 5001, 5002, 5005, 5100, 5004, 5006});

  protected BxLogger log;
  protected BxSystemImpl system;

  public static final String ENTERING = "--> ";
  public static final String EXITING = "<-- ";
  public static final String ENTER_EXIT = "<-> ";

  private static final String childrenDone = "ChildrenDone";

  public static final OSGIVersion version1_6_0 = new OSGIVersion("1.6.0");
  public static final OSGIVersion version1_7_0 = new OSGIVersion("1.7.0");

  // Types of tasks required for special handling in the engine
  static final String EMBEDDED_SUB_PROCESS_TYPE = "embeddedSubProcess";
  static final String EVENT_SUB_PROCESS_TYPE = "eventSubProcess";
  static final String REUSEABLE_SUB_PROCESS_TYPE = "reusableSubProcess";

  private static String appnodeName = System.getProperty("bw.appnode");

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
    int cnt = invokeEnterOnChildren(context, workingTask);

    short nextState;
    if (cnt == 0) {
      nextState = 5000; // DONE
    } else {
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

  protected void doExit(PmContext context, PmTask workingTask, boolean enterSuccessors) {
    // override this
  }

  // this represents work done while in SUSPENDED state,
  // it runs asynchronously to respond to external events
  protected short doExternal(PmContext context, PmTask workingTask, PmModelEvent event) {
    return 5000; // DONE
  }

  // this is called on enter of SUSPENDED state
  protected void onSuspend(PmContext context, PmTask workingTask, PmModelEvent event) {}

  // this is called on exit of SUSPENDED state
  protected void onResume(PmContext context, PmTask workingTask, PmModelEvent event) {}

  protected void onDeadlineModified(PmContext context, PmTask workingTask, PmModelEvent event) {}

  // this is a call back for global engine events that don't use the
  // generic argument data (so far: signal)
  // the return code from this event is used to determine state 'return'
  // from the workingTask so that we can handle exceptions in here.
  //
  protected short onSignal(PmContext context, PmTask workingTask, PmModelEvent event) {
    return 5000; // DONE
  }

  protected void onAddAdditionalInstances(PmContext context, PmTask workingTask, PmModelEvent event) {

  }

  // this is a call back when the state model needs to decide whether
  // an event task can fire,
  // the return code from this event is used to determine state 'return'
  // from the workingTask
  //
  protected short onDisarm(PmContext context, PmTask workingTask, PmModelEvent event) {
    throw new RuntimeException("All event handlers must implement onDisarm");
  }

  // this is a call back when the state model needs to decide whether
  // an event task can loop,
  // the return code from this event is used to determine state 'return'
  // from the workingTask
  //
  protected short onRearm(PmContext context, PmTask eventTask, PmModelEvent event) {
    return eventTask.getState(context);
  }

  protected short onTrigger(PmContext context, PmTask eventTask, PmModelEvent event) {
    return eventTask.getState(context);
  }

  protected short onRecover(PmContext context, PmTask workingTask) {
    return workingTask.getState(context);
  }

  // the return code from this event is used to determine state 'return'
  // from the workingTask
  //
  protected short onHasLock(PmContext context, PmTask workingTask, PmModelEvent event) {
    return workingTask.getState(context);
  }

  @Override
  final public Object enter(PmContext context, PmTask workingTask, PmModelEvent event) {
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
          short nextState = doEnter(context, workingTask, event);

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

    short state = workingTask.getState(context);
    short nextState = state;

    Integer count;

    boolean waitForSatisfied = false;
    boolean countSatisfied = false;
    boolean uncontrolledMerge = BxAttributes.getTrait(context, workingTask, 2);
    boolean ignoreEnter = BxAttributes.getTrait(context, workingTask, 4);

    PmLink sourceLink = null;
    boolean evalScheduled = false; // Track the occurrence of evaluation scheduling so that the correct
                                   // sort of event (start or start block) can be output

    count = workingTask.getCounter(context);

    // Initialize the counter if haven't enter yet (in "undefined state");
    if (count == null) {
      count = 0;
    }

    if (event.getSource() instanceof PmLink) {
      sourceLink = (PmLink) event.getSource();
      // Get the parent to get the parent's trait, since normal enter is defined at the behavior
      // level, not task level.
      boolean sequenceFlow =
          BxAttributes.getTrait(context, workingTask.getPrototype(context).getParent(context),
              1);

      if (sequenceFlow == false && uncontrolledMerge == false) {

        // when enter is ignored for the activity, go straight to ENTER
        if (ignoreEnter) {
          nextState = 1004; // ENTER
        }

        // Decode value of counter: the upper 16 bits hold the waitFor count,
        // the lower 16 bits the count of regular links

        int waitFor = count >> 16;
        if (waitFor > 0) {
          // Get the lower 16 bits of count corresponding to
          // count of regular links
          int regularPart = (count << 16) >> 16;
          // If source is satisfied (5101) then decrement waitFor
          if (5101 == sourceLink.getState(context)) {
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
          if (count > 0)
            count = count - 1;
        }

        workingTask.setCounter(context, count);
      } else {
        nextState = 1004; // ENTER
      }

    } else {
      // if the activity has no predecessors then just run it.
      if (state == -1 && uncontrolledMerge == false && ignoreEnter == false) {
        nextState = 1004; // ENTER
      }
    }

    if (count == 0 || countSatisfied || waitForSatisfied || uncontrolledMerge) {

      switch (nextState) {
        case 1004: { // ENTER

          boolean scheduleEval = doJoinProcessing(context, workingTask);

          if (scheduleEval) {
            // Evaluate the Input bindings
            evaluateInputBindings(context, workingTask);

            if (!BxAttributes.INVOKE_EVAL.getBooleanValue(context, workingTask)
                && (!combineSteps(context, workingTask)
                    || workingTask.isBehaviorInstanceof(context, BxScopeBehavior.class))) {
              PmModelEvent evalEvent =
                  PmModelEventFactory.newEvent(2, workingTask, getPriorStep(context, event,
                      workingTask));
              if (workingTask.runChildrenInBlock(context)) {
                workingTask.scheduleModelEventStartBlock(context, evalEvent);
              } else
                workingTask.scheduleModelEvent(context, evalEvent);
            } else {
              // Invoke the evaluation directly
              workingTask.setState(context, nextState);
              workingTask.invokeModelEvent(context, PmModelEventFactory.newEvent(2,
                  workingTask, getPriorStep(context, event, workingTask)));
              nextState = workingTask.getState(context);
            }
            evalScheduled = true;
          } else {
            // When processing complete set the state
            boolean linkExit = BxAttributes.LINK_EXIT.getBooleanValue(context, workingTask);
            if (linkExit)
              skipUnstartedChildren(context, workingTask, true);

            nextState = 4200;
          }
          break;
        }
        case 4104: {
          nextState = 4203;
          break;
        }
        default:
          // leave it without an attempt to start the eval phase as the join count > 0.
      }
    } else { // Still waiting for other links: remember the prior step

      if ((event.getSource() instanceof PmLink)) {
        sourceLink = (PmLink) event.getSource();
        // 5101-Link Satisfied
        if (system.trackPriorStep() && 5101 == sourceLink.getState(context)) {
          BxAttributes.PRIOR_STEP.define(context, workingTask, getPriorStep(context, event, workingTask), true);
        }
      }
    }

    if (sourceLink != null) {
      system.getAuditHelper().auditLinkEvent(sourceLink, workingTask, evalScheduled);
    }

    return nextState;
  }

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
      PmWorkUnit source = (PmWorkUnit) event.getSource();

      // If event handler initiation task, always null being the initiator
      String taskType = BxAttributes.TASK_TYPE.getStringValue(context, workingTask);

      if (EVENT_SUB_PROCESS_TYPE.equals(taskType)) {
        return null;
      }

      // If source is a link, set source to the task the link comes from
      boolean link = false;

      if (source instanceof PmLink) {
        if (5101 != ((PmLink) source).getState(context)) {
          BxPriorStep result = (BxPriorStep) BxAttributes.PRIOR_STEP.getValue(context, workingTask);
          if (result != null)
            return result;
        }
        link = true;
        source = ((PmLink) source).getFromTask(context);
      }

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
        if (priorStep == null) {
          // When coming along a link from a scope, follow back down to the
          // last activity in the scope
          if (link == true && source.getObjectType(context).getBehavior() instanceof BxScopeBehavior) {
            priorStep = getChildsPriorStep(context, (PmTask) source);
          } else {
            priorStep = (String) BxAttributes.PRIOR_STEP_IN.getValue(context, source);
          }
        }

        if (priorStep != null)
          return new BxPriorStep(priorStep);
      }
    }

    return null;
  } // end getPriorStep method

} // end class BxActivityBaseBehavior
