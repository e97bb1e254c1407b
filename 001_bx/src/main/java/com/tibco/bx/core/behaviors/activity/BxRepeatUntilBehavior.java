package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.expr.core.Expression;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmMultiInstanceTask;

import java.util.List;

/**
 * A do-until loop. The body always runs once before the exit condition is checked, and an optional
 * counter starts at 1.
 */
public class BxRepeatUntilBehavior extends BxActivityBaseBehavior {
    
    /**
     * Initializes the loop counter, if one is configured, and continues with the base evaluation.
     *
     * @param context  Dynamic process context which contains necessary runtime states.
     * @param workingTask The task which performs the repeat-until logic.
     * @param event    The driving event.
     *
     * @return  Execution state returned by the base evaluation.
     */
    @Override
    public short doEval(PmContext context, PmTask workingTask, PmModelEvent event)  {
        String loopCounter = (String) BxAttributes.COUNTER_NAME.getValue(context, workingTask);
        // The counter is reset to 1 every time the activity is evaluated.
        if( loopCounter != null ) {
            // Start the counter at 1
            BxVariableHelper.update(context, loopCounter, 1, workingTask);
        }
    
        return super.doEval(context, workingTask, event);
    }
    
    /**
     * The acting method of responding a <tt>CHILD_DONE</tt> event.
     *
     * @param context     The dynamic PM process context.
     * @param workingTask The task which triggers the event.
     * @param event       <tt>CHILD_DONE</tt> event value.
     * @return The next state of the working task.
     */
    @Override
    protected short onChildDone(PmContext context, PmTask workingTask, PmModelEvent event) {
        short nextState;
        PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask) workingTask;
        short state = workingTask.getState(context);
        // Only state 3001 is handled here. Every other state goes to the base behavior.
        switch (state) {
        case 3001:
            // Mark the finished iteration as completed
            miWorkingTask.setInstanceState(context, (short) 5000);
            
            // Time to check the exit condition
            Expression evaluator = (Expression) BxAttributes.EXPRESSION_ATTR.getValue(context, workingTask);
            boolean finished = BxExpressionHelper.evaluateAsBoolean(context, workingTask, evaluator);
            if (!finished) {
                // Not finished, so increment the counter and check again
                String counter = (String) BxAttributes.COUNTER_NAME.getValue(context, workingTask);
                if( counter != null ) {
                    // The counter variable must hold an Integer. A null value fails when it is
                    // unboxed in the comparison.
                    Integer currentValue = (Integer) BxVariableHelper.lookupUntypedRawValue(context, counter, workingTask);
                    // If we hit the maximum then we are finished. Otherwise, just bump the counter
                    Integer loopMax = (Integer) BxAttributes.LOOP_MAXIMUM.getValue(context, workingTask);
                    // The maximum caps the total number of iterations. With loopMax 3, the counter
                    // goes 1→2→3 and the loop stops after the third iteration. A maximum of 1 or
                    // less stops after the first iteration. The cap only applies when a counter is
                    // configured.
                    if( loopMax != null && currentValue >= loopMax.intValue() )
                        finished = true;
                    else
                        BxVariableHelper.update(context, counter, currentValue + 1, workingTask);
                }
            }
            
            if( finished ) {
                // We can just exit
                nextState = 5000;
                // The prior step is recorded on the parent only when prior-step tracking is
                // enabled.
                if(system.trackPriorStep()){
                    BxPriorStep priorStep = getPriorStep(context, event, workingTask);
                    if (priorStep != null) {
                        PmTask parent = workingTask.getParent(context);
                        BxAttributes.PRIOR_STEP_OUT.define(context,parent,priorStep.getId(), true);
                    }
                }
            }
            else {
                // Create another instance and fire it
                int count = miWorkingTask.getNumInstancesCreated(context);
                miWorkingTask.createInstances(context, 1);
                PmMultiInstanceTask instanceTask = miWorkingTask.getInstance(context, count);
                
                // There should only be one child since this is a Repeat
                List<PmTask> children = instanceTask.getInstanceChildTasks(context, null);
                // Assumes exactly one child. An empty list throws IndexOutOfBoundsException.
                PmTask child = children.get(0);
                // Send it an enter event so that the inputs, etc. get evaluated
                PmModelEvent enterEvent = PmModelEventFactory.newEvent(1, workingTask, null);
                child.invokeModelEvent(context, enterEvent);

                // Remain active after the child completes
                nextState = 3001;
            }
            break;
        default:
        nextState = super.onChildDone(context, workingTask, event);
        }
    
        return nextState;
    }
    
    /**
     * Ends executing the repeat-until activity and releases its resources.
     *
     * @param context  Dynamic process context which contains necessary runtime states.
     * @param workingTask The task instance which performs BX activity logic.
     * @param enterSuccessors Whether enters successor nodes.
     */
    @Override
    protected void doExit(PmContext context, PmTask workingTask, boolean enterSuccessors) {
        // enterSuccessors is ignored. Resources are released using the task's current state.
        BxExtensionBehavior.release(context, workingTask, workingTask.getState(context));
    }
}
