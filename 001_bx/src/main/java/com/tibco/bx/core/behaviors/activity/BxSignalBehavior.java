package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxSignalData;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.expr.core.datatype.JavaDataTypes;
import com.tibco.pvm.api.PmControl;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.obj.PmObjectSpace;
import com.tibco.pvm.api.obj.PmObjectType;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmTaskClass;
import com.tibco.pvm.api.util.PmPriority;
import com.tibco.pvm.api.util.attr.PmAttribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BxSignalBehavior extends BxActivityBaseBehavior{
    /**
     * The eval handling of signal throw and catch activity.
     * A catcher registers itself in the wait list and waits.
     * A thrower notifies the waiting catchers and waits if any notified catcher
     * has the WAIT_FOR_COMPLETION attribute set, otherwise it completes.
     */
    @Override
    protected short doEval(PmContext context, PmTask workingTask, PmModelEvent event){
        String eventName = (String)BxAttributes.SIGNAL_EVENT_NAME.getValue(context, workingTask);
        boolean catchEvent = BxAttributes.SIGNAL_CATCH_EVENT.getBooleanValue(context, workingTask);
        // Catchers and throwers for one event name share this process attribute, which holds the
        // list of waiting catcher ids.
        String attributeName = "$bx_sig:" + eventName;
        // Differentiate the signal catcher and thrower
        if(catchEvent){
            //It is a signal catcher
            addToWaitList(context, workingTask, attributeName);
            // Return a waiting state to indicate that this is a signal catcher
            return 3001;
        }else{
            //It is a signal thrower
            //Notifies the signal catchers
            //Variable information needs to be passed to the notification payload

            BxSignalData signalData = new BxSignalData(eventName, workingTask.getName(context));
            String varName = (String)BxAttributes.VARIABLE_NAME.getValue(context, workingTask);
            if (varName != null) {
            	// A single VARIABLE_NAME takes precedence over the VARIABLES list. List entries go
            	// into the map under "SIGNAL_" plus the variable name.
            	signalData.setVarData((Serializable)BxVariableHelper.lookupUntypedRawValue(context, varName, workingTask));
            }else{
            	String[] varNames = (String[])BxAttributes.VARIABLES.getValue(context, workingTask);
            	if (varNames != null && varNames.length > 0) {
            		Map<String, Serializable> map = new HashMap<String, Serializable>();
            		for (String var : varNames) {
            			map.put("SIGNAL_"+var, (Serializable)BxVariableHelper.lookupUntypedRawValue(context, var, workingTask));
					}
            		if (map.size() > 0) {
            			signalData.setSignalUpdateData(map);
            		}
            	}
            }
            // A thrower waits in the same 3001 state as a catcher when any notified catcher has
            // WAIT_FOR_COMPLETION set.
            if(notifyCatchers(context, attributeName, workingTask, signalData)){

                return 3001;
            }
        }
        return 5000;
    }

    /**
     * called by BxSignalBehavior & subclasses
     * @return whether the thrower has to wait for a notified catcher to complete
     */
    protected boolean notifyCatchers(PmContext context, String attributeName, PmTask workingTask, Object signalData){
        PmWorkUnit process = workingTask.getProcess(context);
        // Ids are the task URIs written by addToWaitList. A null value means no catcher is
        // waiting, and then the attribute is left untouched.
        Object[] catcherIds = (Object[]) BxAttributes.getValue(context, process, attributeName);
        //List to hold the catcher Ids that stay in the wait list
        List newCatcherIdslist = new ArrayList();
        boolean waitForCompletion = false;
        if(catcherIds!=null){
        	PmWorkUnit throwerSignalScope = getVisibilityScope(context, workingTask);
        	for(Object catcherId : catcherIds){
        		boolean matchFound = false;
        		PmTask catcher = (PmTask)context.getObjectFinder().findObject((String)catcherId);
        		Short catcherState = catcher.getState(context);
        		// Only catchers in states 3100, 3001 or 4108 are considered. Catchers in any other
        		// state are not added to the new list, so they drop out of the wait list.
        		if(catcherState==3100 || catcherState==3001 || catcherState==4108){
        			/*
        			 * A catcher inside the thrower's visibility scope always matches.
        			 * Otherwise the thrower must be inside the catcher's visibility scope;
        			 * for an on-signal catcher whose parent's prototype contains the thrower's prototype,
        			 * the thrower must also be inside the catcher's parent.
        			 */

        			if(inScope(context, throwerSignalScope, catcher)){
        				matchFound = true;
        			}else{
        				PmWorkUnit catcherSignalScope = getVisibilityScope(context, catcher);
        				if(inScope(context, catcherSignalScope, workingTask)){
        					if(catcher.isBehaviorInstanceof(context, BxOnSignalBehavior.class)){
        						PmTask throwerPrototype = workingTask.getPrototype(context);
                				PmTask parent = catcher.getParent(context);
        						PmTask catcherScopePrototype = parent.getPrototype(context);
        						// When the catcher parent's prototype contains the thrower's
        						// prototype, the thrower must run inside that same parent
        						// instance. Otherwise any thrower in the catcher's scope matches.
        						if(inScope(context, catcherScopePrototype, throwerPrototype)){
        							if(inScope(context, parent, workingTask)){
        								matchFound = true;
        							}
        						}else{
        							matchFound = true;
        						}
        					}else{
        						matchFound = true;
        					}
        				}
        			}
        			if(matchFound){
        				if(log.isDebugEnabled())
        					log.debug("signaling ["+catcher.getName(context)+"] from ["+workingTask.getName(context)+"]");
        				PmModelEvent extEvent = PmModelEventFactory.newEvent(123, workingTask, signalData);

        				// Multi-instance catchers and catchers with update specs stay registered
        				// and get their event at high priority. This lets one catcher take
        				// repeated signals.
        				if(PmTaskClass.MULTI_INSTANCE.equals(catcher.getTaskClass()) || BxAttributes.SIGNAL_UPDATE_SPECS.isDefined(context, catcher)){
        					newCatcherIdslist.add(catcherId);
                            //Keep the catcher in the wait list so it can receive further signals
            				catcher.scheduleModelEvent(context, extEvent, PmPriority.HIGH);
        				}else{
        					//Remove the catcher from the wait list
        					catcher.scheduleModelEvent(context, extEvent);
        				}
        				if(BxAttributes.WAIT_FOR_COMPLETION.getBooleanValue(context, catcher)){
        					waitForCompletion = true;
        				}
        			}else{
        				 newCatcherIdslist.add(catcherId);
        			}
        		}
        	}

        	// The wait list is rewritten as an Object[]. It becomes null when no catcher is left.
        	if(newCatcherIdslist.size()>0){
        		process.setAttributeValue(context, attributeName, newCatcherIdslist.toArray());
        	}else{
        		process.setAttributeValue(context, attributeName, null);
        	}
        }
		return waitForCompletion;
    }

    /**
     * Walks up from the task through its parents. A task with no parent moves on to its process,
     * and the walk stops after the process object has been compared.
     */
    public static boolean inScope(PmContext context, PmWorkUnit currentScope, PmControl task){
		PmWorkUnit parent = task;
		while(parent!=null){
			if(currentScope.equals(parent)){
				return true;
			}
			PmObjectType wuType = parent.getObjectType(context);
	        if(PmObjectSpace.PROCESS==wuType.getTypeName().getSpace()){
	            parent = null;
	        }else{
        		if(((PmControl)parent).getParent(context)!=null)
        			parent = ((PmControl)parent).getParent(context);
        		else
		            parent = parent.getProcess(context);
	        }
		}
		return false;
    }

    @Override
    protected short doExternal(PmContext context, PmTask workingTask, PmModelEvent event) {
        //Sets the data
    	String varName = (String)BxAttributes.VARIABLE_NAME.getValue(context, workingTask);
        // The variable is updated only when the event carries data. Otherwise it keeps its value
        // and the task still completes.
        if(varName != null && event.getData()!=null){
            BxVariableHelper.update(context, varName, event.getData(), workingTask);
        }
        return 5000;
    }

    @Override
    protected short onSignal(PmContext context, PmTask workingTask, PmModelEvent event) {
        //Sets the data
    	String varName = (String)BxAttributes.VARIABLE_NAME.getValue(context, workingTask);
        // Same rule as doExternal: with no event data the variable is left unchanged.
        if(varName != null && event.getData()!=null){
            BxVariableHelper.update(context, varName, event.getData(), workingTask);
        }
        return 5000;
    }

    @Override
    protected void doCancel(PmContext context, PmTask workingTask) {
        // remove from wait list as a catcher
        boolean catchEvent = BxAttributes.SIGNAL_CATCH_EVENT.getBooleanValue(context, workingTask);
        // Only catchers register in the wait list, so a cancelled thrower has nothing to remove.
        if(catchEvent){
            String eventName = (String)BxAttributes.SIGNAL_EVENT_NAME.getValue(context, workingTask);
            String attributeName = "$bx_sig:" + eventName;
            removeFromWaitList(context, workingTask, attributeName);
        }
    }

    //The visibility scope is the nearest embedded subprocess, the task directly inside a for-each, or else the process.
    public static PmWorkUnit getVisibilityScope(PmContext context, PmControl workingTask){
    	PmTask parent;
        boolean done = false;
        PmControl task = workingTask;
        while(!done){
            String taskType = BxAttributes.TASK_TYPE.getStringValue(context, task);
            if("embeddedSubProcess".equals(taskType)){
                return task;
            }
        	parent = task.getParent(context);
        	if(parent==null){
        		return task.getProcess(context);
        	}else if(parent.isBehaviorInstanceof(context, BxForEachBehavior.class)){
        		return task;
        	}else{
        		task = parent;
        	}
        }
        return task;
    }

    /**
     * Registers a catcher
     * Add the workingtask as a catcher to the wait list kept on its process.
     */
    public static void addToWaitList(PmContext context, PmTask workingTask, String attributeName){

        // The wait list lives on the process, not on the task. Catchers and throwers of one
        // process therefore find the same list.
        PmWorkUnit host = workingTask.getProcess(context);
        PmAttribute attr = host.getAttribute(context, attributeName);
        Object[] catcherIds = null;
        if(attr!=null)
        	catcherIds = (Object[])attr.getValue();
        if (catcherIds == null){
        	// The first catcher creates the list as a String[], defining a SERIALIZABLE attribute
        	// if none exists. Later additions store an Object[] copy with the new id appended.
        	catcherIds = new String[] {workingTask.getId().getURI(context)};
        	if(attr==null){
        		host.defineAttribute(context, attributeName, JavaDataTypes.SERIALIZABLE, catcherIds, null);
        	}else{
        		host.setAttributeValue(context, attributeName, catcherIds);
        	}
        }else{
        	List list = new ArrayList(Arrays.asList(catcherIds));
            list.add(workingTask.getId().getURI(context));
            host.setAttributeValue(context, attributeName, list.toArray());
        }
    }

    /**
     * Removes one occurrence of this task's URI. An emptied list is stored as null, matching
     * notifyCatchers.
     */
    public static void removeFromWaitList(PmContext context, PmTask workingTask, String attributeName){
    	PmWorkUnit host = workingTask.getProcess(context);
        Object[] catcherIds = (Object[])BxAttributes.getValue(context, host, attributeName);
        if(catcherIds!=null){
        	List list = new ArrayList(Arrays.asList(catcherIds));
        	list.remove(workingTask.getId().getURI(context));
        	if(list.size()>0){
        		host.setAttributeValue(context, attributeName, list.toArray());
			}else{
				host.setAttributeValue(context, attributeName, null);
			}
        }
    }
}
