/*
 * Exposes one running task to activity code through the ActivityContext API, backed by a
 * process-engine context. Most accessors first check the valid flag and then read task, prototype,
 * process or module data through the context, or hand variable, attribute and resource work to
 * helper classes. The owning process is looked up on first need and cached in a field that several
 * methods share. Resources are kept in RESOURCE_MAP attributes on enclosing group tasks or on the
 * process; lookups walk the task's parent chain and then fall back to the process. After
 * setInvalid, the guarded methods throw IllegalStateException, while the input, output and logger
 * methods skip that check.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.BxLoggerFactory;
import com.tibco.bx.api.BxBDSRuntimeAgent;
import com.tibco.bx.core.BxResourceInfo;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.plugin.ActivityContext;
import com.tibco.bx.plugin.ActivityLogger;
import com.tibco.bx.util.BxAttrHelper;
import com.tibco.bx.util.BxVersionHelper;
import com.tibco.expr.core.typed.TypedValue;
import com.tibco.expr.core.util.exception.VariableNotFoundException;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.PmPriority;
import com.tibco.pvm.services.action.PmTimedActionService;
import com.tibco.pvm.services.action.timed.PmTimerSpec;
import com.tibco.pvm.services.action.timed.PmTimerSpecs;
import com.tibco.pvm.services.action.util.PmActionSpec;
import com.tibco.pvm.services.action.util.PmActionSpecs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;

/**
 * An ActivityContext implementation that provides the ActivityContext API.
 */
public class BxActivityContextImpl implements ActivityContext
{
    /**
     * Engine session context that is passed to every engine and helper call; setInvalid sets it to
     * null.
     */
    protected PmContext context;
    /**
     * Task this context describes; variable, attribute and resource lookups are all scoped to it
     * or to its ancestors.
     */
    protected PmTask workingTask;
    /**
     * Cached owning process, filled on first use by getProcessId, setResource, findResourceOwner,
     * getSubject and the other process-level methods, and reset to null by setInvalid.
     */
    protected PmProcess process;
    /**
     * Guard checked by most public methods; the constructor sets it to true and only setInvalid
     * sets it to false.
     */
    protected boolean valid;
    protected BxLoggerFactory loggerFactory;
    /**
     * Cached input value, set either by setInputBinding or by the first getInput call that finds a
     * value.
     */
    protected Object inputBinding = null;

    /**
     * The logger factory is taken from the system once, here, and setInvalid does not clear it, so
     * getLoggerFactory and getActivityLogger still return it afterwards.
     */
    public BxActivityContextImpl(PmContext context, PmTask workingTask)
    {
        this.context = context;
        this.workingTask = workingTask;
        this.valid = true;
        this.loggerFactory = BxSystemHelper.getSystem(context).getLoggerFactory();
    }

    /* (non-Javadoc)
     * @see com.tibco.bx.plugin.ActivityContext#getActivityId()
     */
    @Override
    public String getActivityId()
    {
        // Returns the URI form of the task id; like most methods here it throws
        // IllegalStateException once the context has been invalidated.
        if ( this.valid )
            return this.workingTask.getId().getURI(this.context);
        throw new IllegalStateException();
    }

    /* (non-Javadoc)
     * @see com.tibco.bx.plugin.ActivityContext#getModelId()
     */
    public String getModelId() {
        // The model id is the XPDL_ID attribute stored on the task itself, cast to String.
        if ( this.valid )
            return (String) BxAttributes.XPDL_ID.getValue(this.context, this.workingTask);
        throw new IllegalStateException();
    }

    /* (non-Javadoc)
     * @see com.tibco.bx.plugin.ActivityContext#getActivityName()
     */
    public String getActivityName() {
        if ( this.valid )
            return this.workingTask.getName(this.context);
        throw new IllegalStateException();
    }

    public String getProcessId()
    {
        if ( this.valid )
        {
            // Lazily resolves and caches the owning process, so later process-level calls skip
            // this engine lookup.
            if ( this.process == null )
                this.process = this.workingTask.getProcess(this.context);
            return this.process.getId().getURI(this.context);
        }
        throw new IllegalStateException();
    }

    /* (non-Javadoc)
     * @see com.tibco.bx.plugin.ActivityContext#getProcessModelId()
     */
    public String getProcessModelId() {
        if ( this.valid )
        {
        	// Reads XPDL_ID from the process of the task's prototype, the model definition, rather
        	// than from the cached running process.
        	return (String) BxAttributes.XPDL_ID.getValue(this.context, this.workingTask.getPrototype(context).getProcess(context));
        }
        throw new IllegalStateException();
    }

    /* (non-Javadoc)
     * @see com.tibco.bx.plugin.ActivityContext#getModuleName()
     */
    public String getModuleName() {
        if ( this.valid )
        {
        	// Follows the prototype, its process and that process's module, and returns the
        	// module's name.
        	return workingTask.getPrototype(context).getProcess(context).getModule(context).getName(context);
        }
        throw new IllegalStateException();
    }

    /* (non-Javadoc)
     * @see com.tibco.bx.plugin.ActivityContext#getModuleVersion()
     */
    public String getModuleVersion() {
        if ( this.valid )
        {
        	// The version string is produced by BxVersionHelper from the same module that
        	// getModuleName reads.
        	return BxVersionHelper.getVersion(context,workingTask.getPrototype(context).getProcess(context).getModule(context));
        }
        throw new IllegalStateException();
    }

    /* (non-Javadoc)
     * @see com.tibco.bx.plugin.ActivityContext#getDescription()
     */
    public String getDescription() {
        // The description is the DOCUMENTATION attribute of the task, cast to String.
        if ( this.valid )
            return (String) BxAttributes.DOCUMENTATION.getValue(this.context, this.workingTask);
        throw new IllegalStateException();
    }

    /* (non-Javadoc)
     * @see com.tibco.bx.plugin.ActivityContext#getProcessName()
     */
    public String getProcessName()
    {
        // The name comes from the prototype's process, not from the cached running process.
        if ( this.valid )
            return this.workingTask.getPrototype(this.context).getProcess(this.context).getName(this.context);
        throw new IllegalStateException();
    }

    /* (non-Javadoc)
     * @see com.tibco.bx.plugin.ActivityContext#getVariable(java.lang.String)
     */
    public Object getVariable(String variableName) {
        if ( this.valid )
        {
            try
            {
                // Names carrying this prefix address job shared variables: the prefix is stripped
                // and the rest is used as the shared variable name, e.g.
                // "__BW_6_Shared_Context_Service_counter" reads the shared variable "counter".
                if (variableName.startsWith("__BW_6_Shared_Context_Service_")) {
                    String varName = variableName.substring(variableName.indexOf("__BW_6_Shared_Context_Service_")+"__BW_6_Shared_Context_Service_".length());
                    return BxGetSharedVariableBehavior.getJobSharedVar(context, workingTask, varName);
                }

            	// All other names are resolved as ordinary variables visible from the working
            	// task, and the untyped value is returned.
            	return BxVariableHelper.lookupUntypedValue(this.context, variableName, this.workingTask);
            }
            catch (VariableNotFoundException e)
            {
                // A missing variable yields null instead of an exception, so callers cannot tell a
                // missing variable from one that holds null.
                return null;
            }
        }
        throw new IllegalStateException();
    }

    /**
     * Works like getVariable but returns the raw stored value and has no shared-variable prefix
     * handling; the CDS serializers use it because they need the underlying model object.
     */
    private Object getRawVariable(String variableName)
    {
        if ( this.valid )
        {
            try
            {
            	return BxVariableHelper.lookupUntypedRawValue(this.context, variableName, this.workingTask);
            }
            catch (VariableNotFoundException e)
            {
                return null;
            }
        }
        throw new IllegalStateException();
    }

    /* (non-Javadoc)
     * @see com.tibco.bx.plugin.ActivityContext#getCDSVariableAsString(java.lang.String)
     */
    @Override
    public String getCDSVariableAsString(String variableName)
    {
        if ( this.valid )
        {
            Object modelObject = getRawVariable(variableName);
            // Both a missing variable and a null value give a null string without calling the
            // serializer.
            if(modelObject == null)
                return null;
            try
            {
            	return BxVariableHelper.serializeCDS(this.context,modelObject);
            }
            catch (Exception ex)
            {
                // Any serialization failure is rethrown unchecked, with the original exception as
                // the cause.
                throw new RuntimeException(ex);
            }
        }
        throw new IllegalStateException();
    }

    /* (non-Javadoc)
     * @see com.tibco.bx.plugin.ActivityContext#getCDSArrayVariableAsString(java.lang.String)
     */
    @Override
    public List<String> getCDSArrayVariableAsString(String variableName)
    {
        if ( this.valid )
        {
            Object modelObject = getRawVariable(variableName);
            if(modelObject == null)
                return null;
            // Each element of the raw array value is serialized by the helper; a missing variable
            // gives null, not an empty list.
            return BxVariableHelper.serializeCDSArray(this.context,modelObject);
        }
        throw new IllegalStateException();
    }


    @Override
    public String getGOREFVariableAsString(String variableName)
    {
        if ( this.valid )
        {
            // Uses getVariable rather than the raw lookup, so the shared-variable prefix works
            // here too.
            Object modelObject = getVariable(variableName);
            if(modelObject == null)
                return null;

        	BxBDSRuntimeAgent agent = BxSystemHelper.getSystem(this.context).getBDSRuntimeAgent();
            // Values that the BDS runtime agent does not recognize as a GoRef give null instead of
            // a string.
            if(agent.isGoRef(modelObject))
            {
	            return agent.goRefToString(modelObject);
            }
            else
            {
            	return null;
            }
        }
        throw new IllegalStateException();
    }

    @Override
    public List<String> getGOREFArrayVariableAsString(String variableName)
    {
        if ( this.valid )
        {
            Object modelObject = getVariable(variableName);
            if(modelObject == null)
                return null;

            List<String> gorefArrayVariableAsStringList = new ArrayList<String>();

        	BxBDSRuntimeAgent agent = BxSystemHelper.getSystem(this.context).getBDSRuntimeAgent();
            // Only the first element is checked. A non-empty list whose first item is a GoRef has
            // every item converted, while any other value, including an empty list, is returned
            // unchanged and cast to List<String>.
            if(modelObject instanceof List &&
           	   ((List)modelObject).size()>0 &&
           	   agent.isGoRef(((List)modelObject).get(0)))
            {
            	@SuppressWarnings("rawtypes")
				List modelObjectList = (List)modelObject;
                for (Object item : modelObjectList) {
        	        gorefArrayVariableAsStringList.add(agent.goRefToString(item));
                }
	            return gorefArrayVariableAsStringList;
            }
            else
            {
                return (List<String>) modelObject;
            }
        }
        throw new IllegalStateException();
    }


    /* (non-Javadoc)
     * @see com.tibco.bx.plugin.ActivityContext#getVariableType(java.lang.String)
     */
    @Override
    public VariableType getVariableType(String variableName)
    {
        if ( this.valid )
        {
        	// Type resolution is delegated with the same task scope used for value lookups.
        	return BxVariableHelper.getVariableType(this.context,variableName, this.workingTask);
        }
        throw new IllegalStateException();
    }

    /* (non-Javadoc)
     * @see com.tibco.bx.plugin.ActivityContext#setPending(long)
     */
    public String setPending(long maxWaitTime) {
        // Returns the task URI as the handle for the pending task. A timer is scheduled only for a
        // positive maxWaitTime; zero or negative values just return the URI.
        if ( this.valid )
        {
            String uri = this.workingTask.getId().getURI(this.context);
            if ( maxWaitTime > 0 )
            {
                // The timer service is looked up by its catalog name "Timed Action" in the
                // session's service catalog.
                PmTimedActionService timer
                        = (PmTimedActionService) this.context.getSession().
                            getServiceCatalog().getService("Timed Action");
                // The deadline is wall-clock time plus the wait, so maxWaitTime 5000 gives a due
                // date five seconds after this call.
                long dueTime = System.currentTimeMillis()+maxWaitTime;
                Date dueDate = new Date(dueTime);
                PmTimerSpec timerSpec = PmTimerSpecs.newDeadlineTimerSpec(dueDate);
                // At the deadline the timer runs a notify action aimed at this task.
                PmActionSpec actionSpec
                    = PmActionSpecs.newNotifyActionSpec(this.workingTask,20,null);
                String timerId = timer.scheduleAction(this.context,actionSpec,timerSpec);
                // The scheduled timer id is stored on the task's TIMER_ID attribute so that it can
                // be found again later.
                BxAttributes.TIMER_ID.setValue(this.context, this.workingTask,timerId);
            }
            return uri;
        }
        throw new IllegalStateException();
    }

    /* (non-Javadoc)
     * @see com.tibco.bx.plugin.ActivityContext#setVariable(java.lang.String, java.lang.Object)
     */
    public void setVariable(String variableName, Object value) {
        if ( this.valid )
        {
            // Writes use the same prefix rule as getVariable: a prefixed name updates the job
            // shared variable named by the rest of the string.
            if (variableName.startsWith("__BW_6_Shared_Context_Service_")) {
                String varName = variableName.substring(variableName.indexOf("__BW_6_Shared_Context_Service_")+"__BW_6_Shared_Context_Service_".length());
                BxSetSharedVariableBehavior.setJobSharedVar(context, workingTask, varName,value);
            }
            else
            {
                // Other names update an ordinary variable resolved from the working task.
                BxVariableHelper.update(this.context, variableName, value, this.workingTask);
            }
        }
        else
        {
            throw new IllegalStateException();
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.bx.plugin.ActivityContext#getAllVariables()
     */
    public Map<String,Object> getAllVariables() {
        // Returns the helper's map of every variable visible to the task.
        if ( this.valid )
            return BxVariableHelper.getAllTaskVariables(this.context, this.workingTask);
        throw new IllegalStateException();
    }

    /**
     * User-defined attributes are kept apart from process variables and are read and written
     * through BxVariableHelper for this task.
     */
    public Object getAttribute(String attributeName) {
        if ( this.valid )
            return BxVariableHelper.getUserDefinedAttribute(this.context,
                                                 attributeName, this.workingTask);
        throw new IllegalStateException();
    }

    public void setAttribute(String attributeName, Object value) {
        if ( this.valid )
            BxVariableHelper.setUserDefinedAttribute(this.context, attributeName,
                                                  value, this.workingTask);
        else
            throw new IllegalStateException();
    }

    // get system-wide resources
    public Object getSystemResource(String id) {
        // System resources are resolved for the module of the task's prototype, so tasks from
        // different modules may see different resources under the same id.
        if ( this.valid )
            return BxSystemHelper.getSystem(this.context).
                getSystemResource(this.workingTask.getPrototype(this.context).
                    getModule(this.context),id);
        throw new IllegalStateException();
    }

    public void setResource(String id, Serializable resource,String group)
    {
        // A null group stores the resource on the owning process; otherwise it goes on the nearest
        // enclosing group with that name, which gets an empty RESOURCE_MAP defined first if it has
        // none.
        if ( !this.valid )
            throw new IllegalStateException();
        PmWorkUnit resourceOwner = null;
        if (group == null) {
            if (this.process == null)
                this.process = this.workingTask.getProcess(this.context);
            resourceOwner = this.process;
        } else {
            resourceOwner = findGroup(group);
            if((resourceOwner!=null) && !BxAttributes.RESOURCE_MAP.isDefined(this.context, resourceOwner)) {
                BxAttributes.RESOURCE_MAP.define(this.context, resourceOwner, null);
            }
        }
        // Creating the map entry and storing the value are both done by
        // BxServiceActivityUtil.finishSetResource.
        BxServiceActivityUtil.finishSetResource(this.context, this.workingTask, id, resource, resourceOwner);
    }

    private PmWorkUnit findGroup(String group) {
        PmTask resourceOwner = null;
        // Walks up from the immediate parent and considers only flow-behavior tasks, so the
        // innermost matching group wins when several share a name.
        for (PmTask parent = this.workingTask.getParent(this.context); parent != null; parent = parent.getParent(this.context)) {
            if (parent.isBehaviorInstanceof(this.context, BxFlowBehavior.class)) {
                String parentGroup;
                // In BW systems a group is matched by its task name; otherwise it is matched by
                // its XPDL_ID attribute.
                if (BxSystemHelper.getSystem(this.context).isBW())
                    parentGroup = parent.getName(this.context);
                else
                    parentGroup = (String) BxAttributes.XPDL_ID.getValue(this.context, parent);
                if (group.equals(parentGroup)) {
                    resourceOwner = parent;
                    break;
                }
            }
        }
        // An unknown group raises IllegalArgumentException, so this method never returns null.
        if (resourceOwner == null)
            throw new IllegalArgumentException("unknown group: " + group);
        return resourceOwner;
    }

    public Serializable getResource(String id)
    {
        if( !this.valid )
            throw new IllegalStateException();

        // Finds the nearest group, or else the process, whose RESOURCE_MAP has the id. The map
        // entry holds the attribute id, and the value is read from that attribute on the owner.
        // The result is null when there is no owner, no map or no entry.
        PmWorkUnit resourceOwner = findResourceOwner(id);
        if (resourceOwner != null)
        {
            @SuppressWarnings("unchecked")
			Map<String, BxResourceInfo> resourceMap = (Map<String, BxResourceInfo>)BxAttributes.RESOURCE_MAP.getValue(this.context, resourceOwner);
            if (resourceMap != null)
            {
                BxResourceInfo resourceInfo = resourceMap.get(id);
                if (resourceInfo != null)
                    return (Serializable)BxAttributes.getValue(this.context, resourceOwner, resourceInfo.attributeId);
            }
        }
        return null;
    }

    public Serializable getResource(String id,boolean fromDirectCallingProcess)
    {
        if(!this.valid )
            throw new IllegalStateException();

        PmWorkUnit resourceOwner = findResourceOwner(id);
        if (this.process == null)
            this.process = this.workingTask.getProcess(this.context);
        // With fromDirectCallingProcess set and a parent process instance present, the lookup
        // moves to the immediate caller and the key is prefixed with the call chain. Otherwise the
        // owner found by findResourceOwner is used with the plain id.
        if(fromDirectCallingProcess)
        {
        	if (this.process instanceof PmProcessInstance) {
        		PmProcessInstance parentProcessInstance = ((PmProcessInstance)this.process).getParentProcess(context);

        		if(parentProcessInstance!=null)
        		{
	            	resourceOwner=parentProcessInstance;
        			String callStackNames = this.process.getName(this.context);
        			List<String> encounteredNames = new ArrayList<String>();
        			// Builds the chain from the outermost caller down to this process. For C
        			// called by B called by A, the chain goes "C", then "B->C", then "A->B->C",
        			// and id "r" becomes "A->B->C->r". The loop stops at the first repeated
        			// ancestor name, so recursive call chains still end.
        			while(parentProcessInstance!=null)
        			{
        				String currName = parentProcessInstance.getName(this.context);
        				if (encounteredNames.contains(currName))
        					break;
        				encounteredNames.add(currName);
        				callStackNames = currName+"->"+callStackNames;
        				parentProcessInstance = parentProcessInstance.getParentProcess(context);
        			}
					id = callStackNames+"->"+id;
        		}
        	}
        }

        if (resourceOwner != null)
        {
            @SuppressWarnings("unchecked")
			Map<String, BxResourceInfo> resourceMap = (Map<String, BxResourceInfo>)BxAttributes.RESOURCE_MAP.getValue(this.context, resourceOwner);
            if (resourceMap != null)
            {
                BxResourceInfo resourceInfo = resourceMap.get(id);
                if (resourceInfo != null)
                    return (Serializable)BxAttributes.getValue(this.context, resourceOwner, resourceInfo.attributeId);
            }
        }
        return null;

    }

    public Serializable getResource(String id,boolean fromCurrentProcess,List<String> callProcessNames)
    {
        if(!this.valid )
            throw new IllegalStateException();

        PmWorkUnit resourceOwner = findResourceOwner(id);
        if (this.process == null)
            this.process = this.workingTask.getProcess(this.context);
        // When fromCurrentProcess is true, this behaves exactly like getResource(id). Otherwise a
        // named caller is tried first, and then the immediate caller.
        if(!fromCurrentProcess)
        {
        	boolean isCallProcessFound = false;
        	if(callProcessNames!=null && !callProcessNames.isEmpty())
        	{
	        	if (this.process instanceof PmProcessInstance) {
        			String callStackNames = this.process.getName(this.context);
	        		PmProcessInstance parentProcessInstance = ((PmProcessInstance)this.process).getParentProcess(context);
        			List<String> encounteredNames = new ArrayList<String>();
        			while(parentProcessInstance!=null)
        			{
        				String currName = parentProcessInstance.getName(this.context);
        				if (encounteredNames.contains(currName))
        					break;
        				encounteredNames.add(currName);
        				callStackNames = currName+"->"+callStackNames;
        				// The owner becomes the nearest ancestor whose name is in
        				// callProcessNames. The walk still continues to the top, so the key prefix
        				// always covers the full chain.
        				if(!isCallProcessFound && callProcessNames.contains(currName))
        				{
        					resourceOwner=parentProcessInstance;
        					isCallProcessFound=true;
        				}
        				parentProcessInstance = parentProcessInstance.getParentProcess(context);
        			}
        			if(isCallProcessFound)
        				id = callStackNames+"->"+id;
	            }
        	}

        	// If no listed caller was found, or no names were given, this falls back to the same
        	// immediate-parent lookup and chain prefix used by the two-argument overload.
        	if(!isCallProcessFound)
        	{
        		if (this.process instanceof PmProcessInstance) {
        			PmProcessInstance parentProcessInstance = ((PmProcessInstance)this.process).getParentProcess(context);
        			if(parentProcessInstance!=null) {
	                	resourceOwner=parentProcessInstance;
	                	String callStackNames = this.process.getName(this.context);
	        			List<String> encounteredNames = new ArrayList<String>();
	        			while(parentProcessInstance!=null)
	        			{
	        				String currName = parentProcessInstance.getName(this.context);
	        				if (encounteredNames.contains(currName))
	        					break;
	        				encounteredNames.add(currName);
	        				callStackNames = currName+"->"+callStackNames;
	        				parentProcessInstance = parentProcessInstance.getParentProcess(context);
	        			}
	        			id = callStackNames+"->"+id;
        			}
        		}
	        }
        }

        // The owner's RESOURCE_MAP entry for the possibly prefixed id names the attribute holding
        // the value; null is returned if any step is missing.
        if (resourceOwner != null)
        {
            @SuppressWarnings("unchecked")
			Map<String, BxResourceInfo> resourceMap = (Map<String, BxResourceInfo>)BxAttributes.RESOURCE_MAP.getValue(this.context, resourceOwner);
            if (resourceMap != null)
            {
                BxResourceInfo resourceInfo = resourceMap.get(id);
                if (resourceInfo != null)
                    return (Serializable)BxAttributes.getValue(this.context, resourceOwner, resourceInfo.attributeId);
            }
        }
        return null;

    }

    public Serializable getTxResource(String id)
    {
        if( !this.valid )
            throw new IllegalStateException();

        // The owner is only the transaction group that BxServiceActivityUtil finds for this task;
        // unlike the other lookups, there is no fallback to the process.
        PmTask resourceOwner = BxServiceActivityUtil.findTxGroup(this.context,this.workingTask);
        if (resourceOwner!=null)
        {
            @SuppressWarnings("unchecked")
			Map<String, BxResourceInfo> resourceMap = (Map<String, BxResourceInfo>)BxAttributes.RESOURCE_MAP.getValue(this.context, resourceOwner);
            if (resourceMap != null)
            {
                BxResourceInfo resourceInfo = resourceMap.get(id);
                if (resourceInfo != null)
                    return (Serializable)BxAttributes.getValue(this.context, resourceOwner, resourceInfo.attributeId);
            }
        }
        return null;
    }

    public void notifyOnResourceUpdate(String id) {

        if( !this.valid )
            throw new IllegalStateException();
        // The owner found here always has a RESOURCE_MAP that contains the id, which is why the
        // map and the entry are used below without null checks.
        PmWorkUnit resourceOwner = findResourceOwner(id);
        if (resourceOwner != null) {
            @SuppressWarnings("unchecked")
			Map<String, BxResourceInfo> resourceMap = (Map<String, BxResourceInfo>)BxAttributes.RESOURCE_MAP.getValue(this.context, resourceOwner);
            BxResourceInfo resourceInfo = resourceMap.get(id);
            List<String> list;
            // The wait list is an array, so it is copied into a list, extended and converted back.
            // The array is not de-duplicated, so calling this twice for the same task adds its URI
            // twice.
            if (resourceInfo.waitList == null)
                list = new ArrayList<String>(1);
            else
                list = new ArrayList<String>(Arrays.asList(resourceInfo.waitList));
            list.add(this.workingTask.getId().getURI(this.context));
            resourceInfo.waitList = list.toArray(new String[list.size()]);
            // The modified map is written back to the owner with setValue rather than relying only
            // on the in-place edit.
            BxAttributes.RESOURCE_MAP.setValue(this.context, resourceOwner, resourceMap);
        } else {
            // An id that is not found in any group or in the process is rejected.
            throw new IllegalArgumentException("unknown id");
        }
    }


    public void setInvalid() {

        // Clears every engine reference, so every guarded method throws from now on; the logger
        // factory field is kept.
        this.valid = false;
        this.process = null;
        this.workingTask = null;
        this.inputBinding = null;
        this.context = null;
    }

    public ActivityLogger newLogger(Class clazz) {
        // Fetches the factory through the current context on every call, whereas getActivityLogger
        // uses the factory cached at construction.
        return (ActivityLogger) BxSystemHelper.getSystem(this.context).
                getLoggerFactory().getLogger(clazz);

    }

    // find process/group where the resource is
    private PmWorkUnit findResourceOwner(String id) {
        // Searches outward from the immediate parent for the innermost flow group whose
        // RESOURCE_MAP contains the id. In BW systems, for-each, while and repeat-until tasks also
        // count as groups.
        PmTask parent = workingTask.getParent(context);
        boolean isBW = BxSystemHelper.getSystem(this.context).isBW();
        while (parent != null) {
            if (parent.isBehaviorInstanceof(context, BxFlowBehavior.class) || 
                (isBW && (parent.isBehaviorInstanceof(context, BxForEachBehavior.class) || 
                                parent.isBehaviorInstanceof(context, BxWhileBehavior.class) || 
                                parent.isBehaviorInstanceof(context, BxRepeatUntilBehavior.class)))	) {
                @SuppressWarnings("unchecked")
				Map<String, BxResourceInfo> resourceMap = (Map<String, BxResourceInfo>)BxAttributes.RESOURCE_MAP.getValue(context, parent);
                if (resourceMap != null && resourceMap.containsKey(id))
                    return parent;
            }
            parent = parent.getParent(context);
        }
        // If no enclosing group holds the id, the owning process is checked last; null means the
        // id is not registered anywhere in scope.
        if (this.process == null)
            this.process = this.workingTask.getProcess(this.context);
        @SuppressWarnings("unchecked")
		Map<String, BxResourceInfo> resourceMap = (Map<String, BxResourceInfo>)BxAttributes.RESOURCE_MAP.getValue(context, this.process);
        if (resourceMap != null && resourceMap.containsKey(id))
            return this.process;
        return null;
    }

    @Override
    @Deprecated
    public BxLoggerFactory getLoggerFactory() {
        // Returns the factory captured in the constructor, with no validity check.
        return this.loggerFactory;
    }

    @Override
    public ActivityLogger getActivityLogger(Class clazz) {
        // Each call creates a new logger from the cached factory.
        return loggerFactory.newLogger(clazz);

    }

    @Override
    public Subject getSubject() {
        if ( this.valid )
        {
            // The security subject is resolved by the system from the owning process, which is
            // cached first.
            if ( this.process == null )
                this.process = this.workingTask.getProcess(this.context);
            return BxSystemHelper.getSystem(this.context).getSubject(this.process);
        }
        throw new IllegalStateException();
    }

    @Override
    public String getDeadline() {
        if ( this.valid ){
            String result = null;
            // The deadline is fetched through BxAttrHelper with the flag set to true, and is given
            // as an ISO 8601 string or as null when none is set.
            Date deadline = BxAttrHelper.getDeadline(this.context,
                                                     this.workingTask,true);
            if (deadline != null)
                result = BxAttrHelper.getDateAsISO8601String(deadline);
            return result;
        }
        throw new IllegalStateException();
    }

    protected void setInputBinding(Object input) {
        // A binding set here takes precedence over the variable lookup in getInput.
        this.inputBinding = input;
    }

    @Override
    public Object getInput() {
        // getInput has no validity check and returns the cached binding first, so only the first
        // successful lookup touches the engine.
        if (this.inputBinding != null)
            return this.inputBinding;
        String varName = (String) BxAttributes.INPUT_VARIABLE_NAME.
                            getValue(this.context, this.workingTask);
        // The input is the variable named by the task's INPUT_VARIABLE_NAME attribute. If that
        // attribute or the lookup gives null, the result is null and nothing is cached.
        if (varName != null) {
            TypedValue typedValue = BxVariableHelper.lookupValue(this.context,
                                                       varName,this.workingTask);
            if (typedValue != null) {
                this.inputBinding = typedValue.getValue();
                return this.inputBinding;
            }
        }
        return null;
    }

    @Override
    public void setOutput(Object value) {
        String varName = (String) BxAttributes.OUTPUT_VARIABLE_NAME.
                            getValue(this.context, this.workingTask);
        // If no OUTPUT_VARIABLE_NAME attribute is set, the value is silently dropped.
        if (varName != null)
            BxVariableHelper.update(this.context, varName, value, this.workingTask);
    }

    @Override
    public short getRetryCount() {
        if ( this.valid )
            return BxSystemHelper.getRetryCount(this.context,this.workingTask);
        throw new IllegalStateException();
    }

    @Override
    public void setProcessOverridePriority(ProcessOverridePriority priority,String group){
    	if ( this.valid )
    	{
    		PmPriority pri;
    		pri = null;
            // HIGHEST maps to SYS_HIGH and LOWEST to SYS_LOW; any other value leaves pri null, and
            // null is then passed on as the override.
            if (priority.equals(ProcessOverridePriority.HIGHEST)){
                pri = PmPriority.SYS_HIGH;
            }else if (priority.equals(ProcessOverridePriority.LOWEST)){
                pri = PmPriority.SYS_LOW;
            }
            if (group != null) {
            	PmWorkUnit resourceOwner = null;
                // findGroup throws for an unknown group before any trait or priority has been
                // changed.
                resourceOwner = findGroup(group);
                // trait flag 65536 marks the group as carrying an override priority
                if (pri == null){
                	BxAttributes.setTrait(this.context, resourceOwner, 65536, false);
                }else{
                	BxAttributes.setTrait(this.context, resourceOwner, 65536, true);
                }

            }
            // The override is then set on the owning process, which is cast to a process instance.
            if (this.process == null)
                this.process = this.workingTask.getProcess(this.context);
            ((PmProcessInstance)this.process).setOverridePriority(this.context,pri);
    	}
    	else
    	{
    		throw new IllegalStateException();
    	}
    }

    @Override
    public Class loadClass(String className) throws ClassNotFoundException {
        if ( this.valid )
        {
            // Classes are loaded through the bundle of the prototype's module, so only that
            // module's classes and imports can be seen.
            PmModule module = this.workingTask.getPrototype(this.context).getModule(this.context);
            return BxSystemHelper.getSystem(this.context).getBundle(module).loadClass(className);
        }
        throw new IllegalStateException();
    }
    
    @Override
    public String getProcessCorrelationId() {
        if ( this.valid )
        {
            if ( this.process == null )
                this.process = this.workingTask.getProcess(this.context);
            // Both the correlation id and the context id below are read as String attributes of
            // the owning process.
            return (String) BxAttributes.PLATFORM_CORRELATION_ID.getValue(this.context,this.process);
        }
        throw new IllegalStateException();
    }

    @Override
    public String getProcessContextId() {
        if ( this.valid )
        {
            if ( this.process == null )
                this.process = this.workingTask.getProcess(this.context);
            return (String) BxAttributes.PLATFORM_CONTEXT_ID.getValue(this.context,this.process);
        }
        throw new IllegalStateException();
    }

    @Override
    public List<ActivityContext.VariableInfo> getVariableInfo(List<String> variableNames, boolean CDSVariableAsString) {
        if ( this.valid )
        {
            List<ActivityContext.VariableInfo> result = new ArrayList<ActivityContext.VariableInfo>();

            Object value;
            VariableType type;
            // Results follow the order of variableNames and include one entry per name, with the
            // type resolved before the value is read.
            for (String varName : variableNames) {
                type= getVariableType(varName);

                // With CDSVariableAsString set, CDS values come back as serialized strings and CDS
                // arrays as lists of strings. Any other type, and every type when the flag is
                // false, gets the plain getVariable value.
                if (CDSVariableAsString)
                {
                    if (type.equals(ActivityContext.VariableType.CDS)) {
                        value = getCDSVariableAsString(varName);
                    }
                    else if (type.equals(ActivityContext.VariableType.CDS_ARRAY)) {
                        value = getCDSArrayVariableAsString(varName);
                    }
                    else
                    {
                        value = getVariable(varName);
                    }
                }
                else
                {
                    value = getVariable(varName);
                }

                result.add(new ActivityContext.VariableInfo(varName, type, value));
            }
            return result;
        }
        throw new IllegalStateException();
    }
}
