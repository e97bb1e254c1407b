package com.tibco.bx.core.behaviors.activity;

import com.tibco.bw.tpcl.opentelemetry.TelemetryHelper;
import com.tibco.bw.tpcl.opentelemetry.tracing.SerializableSpan;
import com.tibco.bx.BxLogger;
import com.tibco.bx.api.monitor.BxAuditHelper;
import com.tibco.bx.core.BxMigrationData;
import com.tibco.bx.core.BxMigrationHelpers;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.BxVariableDescriptorReader;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxEventHandler;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.bx.core.behaviors.BxFaultHandler;
import com.tibco.bx.core.behaviors.BxModelEvent;
import com.tibco.bx.core.behaviors.BxStatus;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.behaviors.BxVariableInitializer;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.plugin.ActivityRetryException;
import com.tibco.expr.core.Expression;
import com.tibco.pvm.api.PmControl;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.behavior.PmBehavior;
import com.tibco.pvm.api.behavior.handler.PmEventErrorHandler;
import com.tibco.pvm.api.behavior.util.PmBehaviorFault;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmObjectEvent;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.bpel.migr.util.PmBpelMigrateAware;
import com.tibco.pvm.services.action.PmTimedActionService;
import com.tibco.pvm.services.action.timed.PmTimerSpec;
import com.tibco.pvm.services.action.timed.PmTimerSpecs;
import com.tibco.pvm.services.action.util.PmActionSpec;
import com.tibco.pvm.services.action.util.PmActionSpecs;

import io.opentelemetry.api.trace.Span;
import io.opentelemetry.api.trace.SpanBuilder;
import io.opentelemetry.api.trace.Tracer;
import io.opentelemetry.context.Context;
import java.util.Date;
import java.util.List;
import org.osgi.framework.Bundle;

//--------------------------------------------------------------------------------------------------
public abstract class BxActivityBaseBehavior
    implements
        PmBehavior<PmTask>,
        PmBpelMigrateAware,
        PmEventErrorHandler<PmTask>
{
  
  public static class ClassLoaderAndBundle
  {
    private ClassLoader cl;
    
    private Bundle bundle;
    
    public ClassLoaderAndBundle(ClassLoader cl)
    {
      super();
      this.cl = cl;
    }

    public ClassLoader getClassLoader()
    {
      return cl;
    }

    public Bundle getBundle()
    {
      return bundle;
    }

    public void setBundle(Bundle bundle)
    {
      this.bundle = bundle;
    }
  }

  //------------------------------------------------------------------------------------------------
  protected BxLogger log;
  protected BxSystemImpl system;
  private static int[] $SWITCH_TABLE$com$tibco$bx$core$behaviors$BxAttributes;
  
  //------------------------------------------------------------------------------------------------
  //         PmBehavior.eval
  //------------------------------------------------------------------------------------------------
  @Override
  public final Object eval(final PmContext context, final PmTask workingTask, final PmModelEvent event)
  {
	ClassLoaderAndBundle clb = setContextClassLoaderAndBundle(context, workingTask, true);
	short currentState = workingTask.getState( context );
	short nextState    = currentState;

	// For determining if eval is coming directly from task state invocation,
	// or whether it came from doEval called has triggered doCancel.
	boolean    inEval    = false;
	long startTime = 0;
	Span rootSpan = null;
	Span activitySpan = null;
	try {
		boolean testPointUsed     = false;
		
		// -------------------------------------------------------
		// Stale continuation duplicate triggering prevention
		// -------------------------------------------------------
		if( isFinished( context, workingTask ))
		{
			logState( context, workingTask, "Eval(alreadyFinished) " + BxModelEvent.Event.findName( event.getEventCode() ), "<-> " );
			return BxStatus.OKAY;
		}
		
		if (BxAttributes.ROOT_ACTIVITY_SPAN.isDefined(context, workingTask)) {
			if (BxAttributes.ROOT_SPAN.isDefined(context, workingTask.getProcess(context))
					&& BxAttributes.ROOT_SPAN.getValue(context, workingTask.getProcess(context)) != null) {
				rootSpan = ((SerializableSpan) BxAttributes.ROOT_SPAN.getValue(context, workingTask.getProcess(context)))
						.getSpan();
			}
			if (rootSpan != null) {
				String appName = BxAttributes.APP_NAME.getStringValue(context, workingTask.getProcess(context).getModule(context));
				String appVersion = BxAttributes.APP_VERSION.getStringValue(context, workingTask.getProcess(context).getModule(context));
				Tracer tracer = TelemetryHelper.getTracingService().getTracer(appName + ":" + appVersion);
				SpanBuilder spanBuilder = tracer.spanBuilder(workingTask.getProcess(context).getName(context));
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
				BxAttributes.ROOT_ACTIVITY_SPAN.setValue(context, workingTask, new SerializableSpan(activitySpan));
			}
		}
		logState( context, workingTask, "Eval", "--> " );
		
		// Unwrap the event data when it comes wrapped in migration data
		Object obj;
		if( event.getData() instanceof BxMigrationData ){
			obj = ((BxMigrationData)event.getData()).getData();
		} else {
			obj = event.getData();
		}
		
		// Handle BxVariableInitializer
		if( obj instanceof BxVariableInitializer ) {
			BxVariableInitializer varDef = (BxVariableInitializer) obj;
			BxVariableHelper.update( context, varDef.getVariableName(), varDef.getValue(), workingTask );
		}
		
		String priorStep = null;
		if( obj instanceof BxPriorStep ) {
			// Handle BxPriorStep
			priorStep = ((BxPriorStep)obj).getId();
		} else if( ! "eventSubProcess".equals( BxAttributes.TASK_TYPE.getStringValue(context, workingTask) ) && system.trackPriorStep() ) {
			// Check if parent of working task stamped the prior step,
			// but only if BxSystem tracking is enabled.
			
			PmControl parent = workingTask.getParent(context);
			if( parent != null ) {
				priorStep = (String) BxAttributes.PRIOR_STEP_OUT.getValue( context, parent );
				
				if( priorStep == null ) {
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

				if( priorStep == null ){
					// Fall back to the step passed in to the parent.
					priorStep = (String) BxAttributes.PRIOR_STEP_IN.getValue( context, parent );
				}
				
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
					return BxStatus.OKAY;
				}
				// Now check for testpoint
				
				if( isTestPoint( context, workingTask )) {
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
				} else if( isMockActivity(context, workingTask)) {
					doBeforeCallback( context, workingTask, priorStep );
					workingTask.stampStartDate( context );
					// produce activity output
					nextState = mockActivityOutput(context, workingTask);
				} else if( isMockException(context, workingTask)) {
					nextState = mockActivityException(context, workingTask);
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
			workingTask.stampCompletionDate( context );
			doAfterCallback( context, workingTask );
		}
		
		return BxStatus.OKAY;
	} catch( ActivityRetryException ex ){
		// The retry overrides whatever next state was computed.
		nextState = 3001;
		if (activitySpan != null) {
			activitySpan.recordException(ex);
			activitySpan.setAttribute("error", true);
		}
		if( startTime > 0L ){
			updateEvalTime(context, workingTask, startTime);
		}
		scheduleRetryAttempt(context, workingTask, ex);
		if( nextState != currentState ) {
			handleStateChange( context, workingTask, nextState );
		}
		logState( context, workingTask, "Eval RETRY", "<-- " );
		return BxStatus.OKAY;
	} catch( PmBehaviorFault pbf ){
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
		if( suspendOnError(context, workingTask, (PmObjectEvent)event, ex, log) ) {
			throw new PmBehaviorFault(999001);				
		}
		BxException bex = prepareException( context, workingTask, ex );
		logState( context, workingTask, "Eval(exception)", "<-- " );
	  
		// Canceling any outstanding events.
		try {
		  if( ! inEval && nextState == 3001 ){
			  doCancel( context, workingTask );
		  }
		} catch( Exception ignoreme ){}
	  
		handleException( context, workingTask, bex, event );
		
		if( isFinalState(workingTask.getState(context)) ) {
			workingTask.stampCompletionDate( context );
			doAfterCallback( context, workingTask );
		}
		
		return new BxStatus( 1, bex );
	} finally {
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
    	ex.setRetryCount( BxSystemHelper.getRetryCount(context, workingTask) );
    }
	long retryInterval = ex.getRetryInterval()*1000l;
    if( retryInterval < 1l ){
    	retryInterval = BxSystemHelper.getRetryInterval( context, workingTask );
    	ex.setRetryInterval( retryInterval );
    	retryInterval *= 1000l;
    } else {
      // Retry interval and interval increment are in seconds, but the timer works with millis.
      final long retryIntervalIncrement = BxSystemHelper.getRetryIntervalIncrement( context, workingTask );
      ex.setRetryInterval(ex.getRetryInterval()+retryIntervalIncrement);
      retryInterval = ex.getRetryInterval()*1000l;
    }
    
    // schedule the timer
    PmTimedActionService timer = (PmTimedActionService) context.getSession().getServiceCatalog().getService( "Timed Action" );
      
    long now = System.currentTimeMillis();
      
    final long dueTime = now + retryInterval;
    final Date dueDate = new Date(dueTime);
    PmTimerSpec first = PmTimerSpecs.newDeadlineTimerSpec( dueDate );
    PmActionSpec actionSpec = PmActionSpecs.newNotifyActionSpec( workingTask, 20, ex );
    String timerId = timer.scheduleAction( context, actionSpec, first );
      
    BxAttributes.TIMER_ID.setValue(context, workingTask, timerId);
      
    if( ! system.isBW() && PmExecMode.IN_MEMORY.equals( workingTask.getId().getExecMode() )){
      BxAttributes.setTrait( context, workingTask, 8, true );
    }
	
    final BxAuditHelper auditHelper = system.getAuditHelper();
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
    Expression<?, ?, ?> scriptExpr = (Expression) attributeName.getValue( context, workingTask );
    if( scriptExpr != null ){
      if( log.isDebugEnabled() ){
        log.debug( "Executing script: " + attributeName + ", for " + workingTask.getName( context ) );
      }
      // Fetch the variables configured for the script kind before evaluating it
      switch( $SWITCH_TABLE$com$tibco$bx$core$behaviors$BxAttributes()[attributeName.ordinal()] ){
        case 6:
          BxVariableHelper.fetchVariables( context, workingTask, BxVariableDescriptorReader.VarConfigType.completeScript );
          break;
        case 7:
          BxVariableHelper.fetchVariables( context, workingTask, BxVariableDescriptorReader.VarConfigType.cancelScript );
          break;
        case 8:
          BxVariableHelper.fetchVariables( context, workingTask, BxVariableDescriptorReader.VarConfigType.timeoutScript );
          break;
        default:
          break;
      }
      BxExpressionHelper.evaluate( context, workingTask, scriptExpr );
    }
  }

  //------------------------------------------------------------------------------------------------
  //         Test support
  //------------------------------------------------------------------------------------------------
  private boolean isTestPoint( PmContext context, PmTask workingTask )
  {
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
    if( system.getTestManager() != null ){
      return system.getTestManager().isTestEnabled();
    }
    return false;
  }

  private void collectAssertionReport( String instanceId, String processName, String activityName,
      String assertionStatus, String message, String activityOutput )
  {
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
    if( evaluator != null ){
      result = BxExpressionHelper.evaluate( context, workingTask, evaluator );
    }
    return result;
  }

}
