package com.tibco.bx.bpel.converter;

import com.tibco.bx.BxLogger;
import com.tibco.bx.bpelExtension.extensions.ActivityExtension;
import com.tibco.bx.bpelExtension.extensions.ExtActivity;
import com.tibco.bx.bpelExtension.extensions.ReceiveEvent;
import com.tibco.bx.bpelExtension.extensions.Tags;
import com.tibco.bx.bpelExtension.extensions.VariableDescriptorType;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.BxVariableDescriptorReader;
import com.tibco.bx.core.VariableConfig;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxType;
import com.tibco.bx.core.behaviors.activity.BxFlowBehavior;
import com.tibco.bx.core.behaviors.activity.BxProcessActivityBehavior;
import com.tibco.bx.core.behaviors.activity.BxScopeBehavior;
import com.tibco.bx.core.behaviors.activity.BxSequenceBehavior;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.plugin.HoldRunnerThread;
import com.tibco.expr.core.Expression;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmTaskClass;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.Assign;
import org.eclipse.bpel.model.Compensate;
import org.eclipse.bpel.model.CompensateScope;
import org.eclipse.bpel.model.Condition;
import org.eclipse.bpel.model.Empty;
import org.eclipse.bpel.model.Exit;
import org.eclipse.bpel.model.ExtensionActivity;
import org.eclipse.bpel.model.Flow;
import org.eclipse.bpel.model.ForEach;
import org.eclipse.bpel.model.If;
import org.eclipse.bpel.model.Invoke;
import org.eclipse.bpel.model.Pick;
import org.eclipse.bpel.model.Receive;
import org.eclipse.bpel.model.RepeatUntil;
import org.eclipse.bpel.model.Reply;
import org.eclipse.bpel.model.Rethrow;
import org.eclipse.bpel.model.Scope;
import org.eclipse.bpel.model.Sequence;
import org.eclipse.bpel.model.Sources;
import org.eclipse.bpel.model.Targets;
import org.eclipse.bpel.model.Throw;
import org.eclipse.bpel.model.Validate;
import org.eclipse.bpel.model.Wait;
import org.eclipse.bpel.model.While;
import org.w3c.dom.Element;

/**
 * Accepts a BPEL EMF document as a PVM definition
 */
public class BxPvmGenerator
{
    /**
     * The extended attribute  for the maximum number of true links allowed
     * @see #doStandardItems(PmTask, Activity, PmTask)
     */
	public static String maxTrueAttribute = "maxTrue";

    /**
     * The extended attribute  for the wait for flag
     * @see #doStandardItems(PmTask, Activity, PmTask)
     */
    public static String waitForAttribute =  "waitFor";

    /**
     * The extended attribute for the XPDL ID
     * @see #doStandardItems(PmTask, Activity, PmTask)
     */
    public static String xpdlIdAttribute = "xpdlId";
    
    /**
     * The extended attribute indicating migration to this point is allowed
     * @see #doStandardItems(PmTask, Activity, PmTask)
     */
    public static String migrationAllowedAttribute = "migrationAllowed";

    /**
     * The extended attribute  for the activity's task type
     * @see #doStandardItems(PmTask, Activity, PmTask)
     */
    public static String taskTypeAttribute = "type";
    
    /**
     * The extended attribute containing an activity text description
     * @see #doStandardItems(PmTask, Activity, PmTask)
     */
    public static String descriptionAttribute = "description";
    
    /**
     * The extended attribute containing user defined attributes
     * @see #doStandardItems(PmTask, Activity, PmTask)
     */
    public static String extendedAttributesAttribute = "extendedAttributes";
    
    /**
     * The attribute holding the expression language of a retry element
     */
    public static String expressionLanguageAttribute = "expressionLanguage";

    /**
     * The extended attribute for uncontrolled merge
     * @see #doStandardItems(PmTask, Activity, PmTask)
     */
    public static String uncontrolledMergeAttribute = "uncontrolledMerge";

    /**
     * The extended attribute that indicates the maximum allowed retry's
     * @see BxAttributes#RETRY_LIMIT
     */
    public static String retryLimitAttribute = "maxNumberOfRetries";
    
    /**
     * The extended attribute that indicates the retry interval
     * @see BxAttributes#RETRY_INTERVAL
     */    
    public static String retryIntervalAttribute = "retryIntervalInSeconds";
    
    /**
     * The extended attribute that indicates the retry interval increment
     * @see BxAttributes#RETRY_INTERVAL_INCREMENT
     */    
    public static String retryIntervalIncrementAttribute = "retryIntervalIncrementInSeconds";    

    /**
     * The extended attribute used to specify the Asynchronous Receive Management handlers
     * @see #doStandardItems(PmTask, Activity, PmTask)
     */
    public static String armAttribute = "arm";

    private static String yes = "yes";
    
    PmContext context;
    HashMap<Activity, PmTask> map = new HashMap<Activity, PmTask>();
    List<PmTask> ucms = new ArrayList<PmTask>();
    PmProcessDefinition process;
    Map<Integer,VariableConfig> variableConfig;

    private BxType bxType;

    private Set<String> allowedMigrationPoints;

    private BxSystemImpl system;

    private BxLogger log;

    private Map<PmTask, String> eventHandlerInitializers = new HashMap<PmTask, String>();
    
    /**
     * Do a child activity. ('standard' activities)
     * @param parent
     * @param emfActivity
     * @param id
     * @param peers
     * @return PmTask
     */
    private PmTask doChildActivity(PmTask parent, Activity emfActivity, String id, Set<String> peers)
    {
        PmTask newTask = null;
        String newId = id + "/";

        try {
            if (emfActivity instanceof Empty) {
                newId += genName(peers, "Empty");
                newTask = this.doEmpty(parent, (Empty)emfActivity);
            }
            else if (emfActivity instanceof Scope) {
                newId += genName(peers, "Scope");
                newTask = this.doScope(parent, (Scope)emfActivity, newId);
            }
            else if (emfActivity instanceof Sequence) {
                newId += genName(peers, "Sequence");
                newTask = this.doSequence(parent, (Sequence)emfActivity, newId);
            }
            else if (emfActivity instanceof Flow) {
                newId += genName(peers, "Flow");
                newTask = this.doFlow(parent, (Flow)emfActivity, newId);
            }
            else if (emfActivity instanceof Wait) {
                newId += genName(peers, "Wait");
                newTask = this.doWait(parent, (Wait)emfActivity);
            }
            else if (emfActivity instanceof If) {
                newId += genName(peers, "If");
                newTask = this.doIf(parent, (If)emfActivity, newId);
            }
            else if (emfActivity instanceof Pick) {
                newId += genName(peers, "Pick");
                newTask = this.doPick(parent, (Pick)emfActivity, newId);
            }
            else if (emfActivity instanceof Compensate) {
                newId += genName(peers, "Compensate");
                newTask = this.doCompensate(parent, (Compensate)emfActivity);
            } 
            else if (emfActivity instanceof CompensateScope) {
                newId += genName(peers, "CompensateScope");
                newTask = this.doCompensateScope(parent, (CompensateScope)emfActivity);
            } 
            else if (emfActivity instanceof Exit) {
                newId += genName(peers, "Exit");
                newTask = this.doExit(parent, (Exit)emfActivity);
            }           
            else if (emfActivity instanceof Throw) {
                newId += genName(peers, "Throw");
                newTask =this.doThrow(parent, (Throw)emfActivity);
            }
            else if (emfActivity instanceof Receive) {
                newId += genName(peers, "Receive");
                if (Boolean.getBoolean("com.tibco.bx.test.messageTasksToEmpty")) {
                    newTask = parent.createChildTask(context, 
                        bxType.EMPTY, 
                        emfActivity.getName(), 
                        PmTaskClass.BASE);
                }
                else {
                    newTask = this.doReceive(parent, (Receive)emfActivity);
                }
            }
            else if (emfActivity instanceof Reply) {
                newId += genName(peers, "Reply");
                if (Boolean.getBoolean("com.tibco.bx.test.messageTasksToEmpty")) {
                    newTask = parent.createChildTask(context,
                            bxType.EMPTY, 
                            emfActivity.getName(), 
                            PmTaskClass.BASE);
                }
                else {
                    newTask = this.doReply(parent, (Reply)emfActivity);
                }
            }
            else if (emfActivity instanceof Invoke) {
                newId += genName(peers, "Invoke");
                if (Boolean.getBoolean("com.tibco.bx.test.messageTasksToEmpty")) {
                    newTask = parent.createChildTask(context,
                            bxType.EMPTY, 
                            emfActivity.getName(), 
                            PmTaskClass.BASE);
                }
                else {
                    newTask = this.doInvoke(parent, (Invoke)emfActivity, newId);
                }
            }
            else if (emfActivity instanceof Assign) {
                newId += genName(peers, "Assign");
                if (Boolean.getBoolean("com.tibco.bx.test.messageTasksToEmpty") &&
                    (Object) parent.getObjectType(context).getBehavior() instanceof BxSequenceBehavior) {
                    newTask = parent.createChildTask(context,
                            bxType.EMPTY, 
                            emfActivity.getName(), 
                            PmTaskClass.BASE);
                }
                else {
                    newTask = this.doAssign(parent, (Assign)emfActivity);
                }
            }
            else if (emfActivity instanceof While) {
                newId += genName(peers, "While");
                newTask = this.doWhile(parent, (While)emfActivity, newId);
            }
            else if (emfActivity instanceof RepeatUntil) {
                newId += genName(peers, "RepeatUntil");
                newTask = this.doRepeatUntil(parent, (RepeatUntil)emfActivity, newId);
            }
            else if (emfActivity instanceof ForEach) {
                newId += genName(peers, "ForEach");
                newTask = this.doForEach(parent, (ForEach)emfActivity, newId);
            }
            else if (emfActivity instanceof Rethrow) {
                newId += genName(peers, "Rethrow");
                newTask = this.doRethrow(parent, (Rethrow)emfActivity);
            }
            else if (emfActivity instanceof Validate) {
                newId += genName(peers, "Validate");
                newTask = this.doValidate(parent, (Validate)emfActivity);
            }
            else if (emfActivity instanceof ReceiveEvent) {
                newId += genName(peers, "ExtensionActivity");
                if (Boolean.getBoolean("com.tibco.bx.test.messageTasksToEmpty")) {
                    newTask = parent.createChildTask(context,
                            bxType.EMPTY, 
                            emfActivity.getName(), 
                            PmTaskClass.BASE);
                }
                else {
                    newTask = this.doReceiveEventExtensionActivity(parent, (ReceiveEvent) emfActivity);
                }
                
            }
            else if (emfActivity instanceof ActivityExtension) {
                newId += genName(peers, "ExtensionActivity");
                if (Boolean.getBoolean("com.tibco.bx.test.extensionTasksToEmpty")) {
                    newTask = parent.createChildTask(context,
                            bxType.EMPTY, 
                            emfActivity.getName(), 
                            PmTaskClass.BASE);
                }
                else {
                    newTask = this.doActivityExtension(parent, (ActivityExtension) emfActivity, newId);
                }                
            }
            else if (emfActivity instanceof ExtensionActivity) {
                newId += genName(peers, "ExtensionActivity");
                if (Boolean.getBoolean("com.tibco.bx.test.extensionTasksToEmpty")) {
                    newTask = parent.createChildTask(context,
                            bxType.EMPTY, 
                            emfActivity.getName(), 
                            PmTaskClass.BASE);
                }
                else {
                    newTask = this.doExtensionActivity(parent, (ExtensionActivity) emfActivity);

                    if (newTask != null) {
                        if (emfActivity instanceof ExtActivity) {
                            Tags tags = ((ExtActivity) emfActivity).getTags();
                            if (tags != null) {
                                this.doTags(tags, newTask);
                            }
                        }
                    }
                }
            }
            else {
                //Unknown Activity
                newTask = parent.createChildTask(context,
                        bxType.EMPTY, 
                        emfActivity.getName(), 
                        PmTaskClass.BASE);
                newId += genName(peers, "Unknown");
            }
            
            
            // Define the EMF ID attribute
            BxAttributes.EMF_ID.define(context, newTask, newId);
            
            BxAttributes.FAULTED.define(context, newTask, false);
            
            doStandardItems(newTask, emfActivity, parent);
            
            if( newTask.isBehaviorInstanceof(context, HoldRunnerThread.class)
                && !system.isBW() && system.getDefaultExecMode().equals(PmExecMode.IN_MEMORY)) {
                BxAttributes.setTrait(context, newTask, 8, true);
            }
            
            this.map.put(emfActivity, newTask);
            
            if (variableConfig != null) {
            	
            	VariableConfig conf = null;
            	
            	// Persistent non-service processes use the batching config, otherwise the memory saving one
            	if( !system.getDefaultExecMode().equals(PmExecMode.IN_MEMORY) && 
            			!BxAttributes.SERVICE_PROCESS.getBooleanValue(context, process)) {            		 
            		
            		conf = variableConfig.get(VariableDescriptorType.PERSISTENT_BATCHING_LITERAL.getValue());
                	
            		if(conf != null) {
            			Map<BxVariableDescriptorReader.VarConfigType, List<String>> varSet = conf.getTaskVariables(newTask.getName(context));
                    	if(varSet != null && !varSet.isEmpty()) {
                    		BxAttributes.VARIABLE_DESCRIPTOR.define(context, newTask, 
                    				BxVariableDescriptorReader.organizeVariablesByLocation(context, newTask, varSet));
                    	}
            		}
            	}
            	else {
            		conf = variableConfig.get(VariableDescriptorType.MEMORY_SAVING_LITERAL.getValue());
                	
            		if(conf != null) {
            			Map<BxVariableDescriptorReader.VarConfigType, List<String>> varSet = conf.getTaskVariables(newTask.getName(context));
                    	if(varSet != null && !varSet.isEmpty()) {
                    		BxAttributes.MEMORY_VARIABLE_DESCRIPTOR.define(context, newTask, 
                    				BxVariableDescriptorReader.organizeVariablesByLocation(context, newTask, varSet));
                    	}
            		}
            	}
            }
            
            return newTask;
            
        } catch (Exception ex) {

        	if (ex instanceof BxException 
        			&& ((BxException)ex).getErrorCode() == BxMessageBundle.ADD_ACTIVITY_DEFINITION_FAILED.getErrorCode()) {
        		
        		throw (BxException)ex;
        		
        	} else {
        		
        		throw new BxException(BxMessageBundle.ADD_ACTIVITY_DEFINITION_FAILED,
        				new Object[] {emfActivity.getName(), newId}, ex, null);
        	}
        }
    }
    
    /**
     * Items that are standard for the activities
     * @param task PmTask
     * @param emfActivity Activity
     * @param parent PmTask
     */
    private void doStandardItems (PmTask task, Activity emfActivity, PmTask parent) {
        String description = null;
        String value;
        boolean earlyExit = false;

        // Extension activities carry their description in an extended attribute,
        // all others use the documentation element.
        
        
        if (emfActivity instanceof ExtensionActivity) {
            description= getExtendedAttribute(emfActivity, descriptionAttribute);
        }
        else {
            if (emfActivity.getDocumentation() != null) {
                description = emfActivity.getDocumentation().getValue();
            }
        }
        if (description != null && description.length() > 0) {
            BxAttributes.DOCUMENTATION.define(this.context, task, description);
        }
        
        // Use the extended attributes element also
        value = getExtendedAttribute(emfActivity, extendedAttributesAttribute);
        if (value != null && value.length() > 0) {
        	
            Properties props = new Properties();
            StringReader inStream = new StringReader(value);
            try {
                props.load(inStream);
                BxAttributes.EXTENDED_ATTRIBUTES.define(this.context, task, props);
                
            } catch (IOException e) {
            	
            	this.log.error(BxMessageBundle.NO_MESSAGE, null, null, e);
            }
        }
        
        Boolean b = emfActivity.getSuppressJoinFailure();
        if (b != null && b) {
        	BxAttributes.SUPPRESS_JOIN_FAILURE.define(this.context, task, true);
        }


        Sources sources = emfActivity.getSources();
        if (sources != null) {
            String maxTrueString = getExtendedAttribute(sources, maxTrueAttribute);
            if (maxTrueString != null) {
                Integer maxTrue = new Integer(maxTrueString);
                BxAttributes.MAX_TRUE.define(this.context, task, maxTrue);
            }
        }
        String xpdlId = getExtendedAttribute(emfActivity, xpdlIdAttribute);
        if (xpdlId != null && xpdlId.length() > 0) {
            BxAttributes.XPDL_ID.define(this.context, task, xpdlId); 

            if(Boolean.getBoolean("bw.engine.opentracing.hide.onmessage.activities")) {
                if( !(emfActivity instanceof Empty) ||
                        (!emfActivity.getName().toLowerCase().startsWith("onmessagestart") && 
                         !emfActivity.getName().toLowerCase().startsWith("onmessageend") )
                        ) {
                    BxAttributes.ROOT_ACTIVITY_SPAN.define(this.context, task, null);  
                }
            }
            else {
                // If no specific flag, then default to creating a span for the activity
                BxAttributes.ROOT_ACTIVITY_SPAN.define(this.context, task, null);  
            }
        }
        String taskType = getExtendedAttribute(emfActivity, taskTypeAttribute);
        if (taskType != null && taskType.length() > 0) {
            BxAttributes.TASK_TYPE.define(this.context, task, taskType);

            // Every typed activity except the start event gets this trait
            if (!task.getName(context).startsWith("_BX_startEvent") ) {  
                BxAttributes.setTrait(this.context, task, 1024, true);
            }
            
            setHaltOnError(emfActivity, task);
            
            if (taskType.equals("complexGateway")) {
                // A complex gateway in a nested flow that waits for its incoming links
                // may enter its successors early (see the waitFor handling below).
                if (parent.isBehaviorInstanceof(context, BxFlowBehavior.class) &&
                    !BxAttributes.TASK_TYPE.isDefined(context, parent) &&
                    !parent.getParent(context).isBehaviorInstanceof(context, BxProcessActivityBehavior.class)
                    ) {
                    earlyExit = true;
                }
            }
            
            
            if ( taskType.equals("eventSubProcess") 
            		&& parent.isBehaviorInstanceof(context, BxScopeBehavior.class) 
            		&& BxAttributes.PAUSE_MAIN_FLOW.getBooleanValue(context, parent.getParent(context))) {
            	BxAttributes.PAUSE_MAIN_FLOW.define(context, task, true);
            }
            
        } else {
        	
            if (!this.system.isBW()) {
            	
                // If not BW then mark everything as step in
                BxAttributes.PRIOR_STEP_IN.define(this.context, task, null); 

                // Step out is only set when there are child tasks
                if (task.getChildTasks(this.context, null).size() > 0) {
                    BxAttributes.PRIOR_STEP_OUT.define(this.context, task, null);   
                }

            }
        }
        

        Targets targets = emfActivity.getTargets();
        if (targets != null) {
            Condition condition = targets.getJoinCondition();
            if (condition != null) {
                BxAttributes.JOIN_CONDITION.define(this.context, task, condition.getBody().toString());
            }
            String waitForString = getExtendedAttribute(targets, waitForAttribute);
            if (waitForString != null) {
                BxAttributes.WAIT_FOR.define(this.context, task, true);
                if (earlyExit) {
                    BxAttributes.setTrait(this.context, task, 8192, true);
                    BxAttributes.ENTER_SUCCESSORS_AFTER_ONE.define(this.context, parent, true);
                }
            }
        }
        
        String uMerge = getExtendedAttribute(emfActivity, uncontrolledMergeAttribute);
        if (yes.equals(uMerge)) {
            BxAttributes.setTrait(this.context, task, 2, true);
            this.ucms.add(task);
        }
        // Set the tag to be greater than zero.
        if (task.getTag(context) < 1) {
        	task.setTag(context, (short)1);
        }

        String migrationAllowed = getExtendedAttribute(emfActivity, migrationAllowedAttribute);
        if (yes.equals(migrationAllowed)) {
            BxAttributes.setTrait(this.context, task, 2048, true);
            if (taskType != null && taskType.length() > 0) {
                this.allowedMigrationPoints.add(task.getName(this.context));
            } else {
            	
                String migrationName = this.getMigrationPointName(task);
                if (migrationName != null) {
                    BxAttributes.MIGRATION_NAME.define(this.context,task, migrationName);
                    this.allowedMigrationPoints.add(migrationName);
                }
            }
        }
        
        // Now look at the re-try  processing for the task.
		Element retryElement = getExtendedElement(emfActivity, retryLimitAttribute);
		if (retryElement != null) {
			String exprLang = retryElement.getAttribute(expressionLanguageAttribute);
			String exprBody = retryElement.getTextContent();

			Expression evaluator = 
			        createEvaluator(exprLang, exprBody, task, true, true);
            BxAttributes.RETRY_LIMIT.define(this.context, task, evaluator);
		
            retryElement = getExtendedElement(emfActivity, retryIntervalAttribute);
			if (retryElement != null) {
				exprLang = retryElement.getAttribute(expressionLanguageAttribute);
				exprBody = retryElement.getTextContent();
				evaluator = createEvaluator(exprLang, exprBody, task, true, true);
	            BxAttributes.RETRY_INTERVAL.define(this.context, task, evaluator);				
			}
            retryElement = getExtendedElement(emfActivity, retryIntervalIncrementAttribute);
			if (retryElement != null) {
				exprLang = retryElement.getAttribute(expressionLanguageAttribute);
				exprBody = retryElement.getTextContent();
				evaluator = createEvaluator(exprLang, exprBody, task, true, true);	        
		        BxAttributes.RETRY_INTERVAL_INCREMENT.define(this.context, task, evaluator);
			}		                    	
		}
        
        // Initialize the iteration indicator for loop processing
        
        BxAttributes.ITERATION_INDICATOR.define(this.context, task, null);
        
        if (!Boolean.getBoolean("com.tibco.bx.test.skipScripts")) {
	        doTaskScriptEvaluator(task, emfActivity, "initiatedScript", BxAttributes.INITIATED_SCRIPT_EXPRESSION_ATTR);        
	        doTaskScriptEvaluator(task, emfActivity, "completedScript", BxAttributes.COMPLETED_SCRIPT_EXPRESSION_ATTR);        
	        doTaskScriptEvaluator(task, emfActivity, "cancelScript", BxAttributes.CANCEL_SCRIPT_EXPRESSION_ATTR);        
	        doTaskScriptEvaluator(task, emfActivity, "timeoutScript", BxAttributes.TIMEOUT_SCRIPT_EXPRESSION_ATTR);
        }
        
        String armString = getExtendedAttribute(emfActivity, armAttribute);            
        if((armString != null) && (armString.length() > 0)) {
      	  
      	  this.eventHandlerInitializers.put(task, armString);
        }
        
        if(system.isBW()) {
        	BxAttributes.EVAL_TIME.define(context, task, null);
        }

        //Process the tag
        Tags tags = this.getExtensibilityElement(emfActivity, Tags.class);
        if (tags != null) {
        	this.doTags(tags, task);
        }
        
        this.doValidationActivityProperties(context, task);
    }
}
