/*
 * Resolves and updates named values for expression evaluation against one work unit, serving as
 * the typed scope an evaluator reads and writes through. getValue checks two reserved names first.
 * It then checks the temporary, variable and property caches, and only then asks BxVariableHelper.
 * When the data environment needs it, atomic XML values are converted to Java values before the
 * result is cached. setValue only writes into the caches, so changes to process data reach the
 * work unit only when applyUpdates is called afterwards. The remaining methods expose milestone
 * state, the output message type, module properties and checkpoint status to the same evaluation.
 */
package com.tibco.bx.core.behaviors;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.BxExtModuleContext;
import com.tibco.bx.api.services.BxEndpointReference;
import com.tibco.bx.api.services.BxExtServiceAgent;
import com.tibco.bx.api.services.BxProviderEndpointAttr;
import com.tibco.bx.api.services.BxServiceAgent;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.activity.BxExtensionBehavior;
import com.tibco.bx.core.behaviors.activity.BxInvokeBehavior;
import com.tibco.bx.core.behaviors.activity.BxOnMilestoneBehavior;
import com.tibco.bx.core.behaviors.activity.BxReplyBehavior;
import com.tibco.bx.core.behaviors.activity.BxServiceActivityUtil;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.datatype.JavaDataTypes;
import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.expr.core.typed.TypedScope;
import com.tibco.expr.core.typed.TypedValue;
import com.tibco.expr.core.typed.TypedValueImpl;
import com.tibco.expr.core.util.exception.VariableNotFoundException;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnv;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.xml.PmxCustomXpathFunctions;
import com.tibco.pvm.dataexch.xml.PmxDataEnv;
import com.tibco.pvm.dataexch.xml.PmxDataMessageTypes;
import com.tibco.pvm.services.checkpoint.PmCheckpointService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BxVariableAccessor implements TypedScope, PmxCustomXpathFunctions {
	private PmContext context;
	private PmWorkUnit currentWu;
    
    // cache for property values, which are never written back
	private HashMap<String, TypedValue> propertyCache = new HashMap<String, TypedValue>() ;
    
    // cache for process data
    private HashMap<String, TypedValue> variableCache = new HashMap<String, TypedValue>();
    
    /**
     * Filled only in the constructor, and only for persistent execution mode, otherwise null. When
     * set, hasVariable answers from this list instead of asking BxVariableHelper on each call.
     */
    private List<String> variableNameCache ; 
    
    // cache for temporary variables
    private HashMap<String, TypedValue> tempVariableCache = new HashMap<String, TypedValue>();
    
    // name of the temporary variable holding a return value
    private String returnVarName;
    
    //cache for scriptUtils object
	private TypedValue scriptUtils;
    
    /**
     * Fetched once in the constructor and used by getValue for atomic type checks and conversions.
     */
    private PmxBpelDataEnv dataEnv;
    
    /**
     * True only when the system is not BW and the data environment needs atom conversion. It
     * decides whether getValue turns atomic XML values into Java values.
     */
    private boolean convertToJavaType;
	
    public BxVariableAccessor(PmContext context, PmWorkUnit currentWu) {
		this.context = context;
		this.currentWu = currentWu;
		this.dataEnv = PmxBpelDataEnvManager.getDataEnv(context, currentWu);
		
		this.convertToJavaType = BxSystemHelper.getSystem(context).isBW() == false && this.dataEnv.needsAtomConversion();
		
        if (PmExecMode.PERSISTENT.equals(currentWu.getId().getExecMode())) {
	        this.variableNameCache = BxVariableHelper.getAllVariablesNames(context, currentWu, true); 
	    }
    }

	/* (non-Javadoc)
	 * @see com.tibco.expr.core.typed.TypedScope#getValue(java.lang.String)
	 */
	public TypedValue getValue(String varName) {
	    // "Process" yields one BxProcessImpl wrapper, created on first request and reused for the
	    // accessor's life. "CaseSignalAttributes" below builds a fresh wrapper on every call and
	    // caches nothing.
	    if (varName.equals("Process")) {
	        if (scriptUtils == null) {
                scriptUtils = new TypedValueImpl(JavaDataTypes.SERIALIZABLE, new BxProcessImpl(context, currentWu));
            }
            
	        return scriptUtils;
	    }
  	    
		if (varName.equals("CaseSignalAttributes")) {
	        return  new TypedValueImpl(JavaDataTypes.SERIALIZABLE, new BxCaseSignalAttributesImpl(context, currentWu));
	    }
		
		// Lookup order matters: a temporary variable, such as a return value set by setReturnVar,
		// hides a process variable or property of the same name. containsKey is used rather than a
		// null check, so a temp added without a value returns null here instead of falling
		// through.
		if (this.tempVariableCache.containsKey(varName)) {
		    return this.tempVariableCache.get(varName);
		}
		
        if (this.variableCache.containsKey(varName)) {
            return this.variableCache.get(varName);
        }
        
        if (this.propertyCache.containsKey(varName)) {
            return this.propertyCache.get(varName);
        }
        
        // Only a miss in all three caches reaches the helper. Each name is read from the work unit
        // once per accessor, and later reads see the cached copy, including any value stored by
        // setValue.
        TypedValue val = BxVariableHelper.lookupValue(context, varName, this.currentWu);
        
        // Conversion applies only to non-null values of atomic XML types. The wrapper class is
        // kept, so a property stays a PropertyValue and still lands in the property cache below.
        if (this.convertToJavaType && val.getValue() != null) {
            if (val.getDataType() instanceof XmlDataType) {
                XmlDataType xmlType = (XmlDataType)val.getDataType();
                
                if (this.dataEnv.isAtomicType(xmlType)) {
                    if (val instanceof PropertyValue) {
                        val = new PropertyValue(val.getDataType(), this.dataEnv.convertToJavaType(xmlType.getName(), val.getValue()));
                    }
                    else {
                        val = new TypedValueImpl(val.getDataType(), this.dataEnv.convertToJavaType(xmlType.getName(), val.getValue()));
                    }
                }
            }
        }
        
        // This split decides write-back: entries in variableCache are pushed by applyUpdates,
        // while those in propertyCache never are.
        if (val instanceof PropertyValue) {
            this.propertyCache.put(varName, val);
        }
        else {
            this.variableCache.put(varName, val);
        }
           
		return val;
	}

	/* (non-Javadoc)
	 * @see com.tibco.expr.core.typed.TypedScope#setValue(java.lang.String, com.tibco.expr.core.typed.TypedValue)
	 */
	public void setValue(String varName, TypedValue value) {
        // Writes to the two reserved names are silently ignored.
        if (varName.equals("Process")) {
            return;
        }
		
        if (varName.equals("CaseSignalAttributes")) {
            return;
        }
		
	    // Temporary variables are overwritten in place and never reach the work unit.
	    if (this.tempVariableCache.containsKey(varName)) {
	        this.tempVariableCache.put(varName, value);
	        return;
	    }
	    
	    // An unknown name throws VariableNotFoundException rather than creating a new variable.
	    if (hasVariable(varName) == false) {
	        throw new VariableNotFoundException(varName);
	    }
	    
	    // A write to a name already cached as a property by getValue is dropped.
	    if (this.propertyCache.containsKey(varName)) {
	        return;
	    }
	    
        // The new value is only cached: a later getValue returns it, but the work unit changes
        // only when applyUpdates runs.
        this.variableCache.put(varName, value);
	}

    /**
     * Returns true for the two reserved names and for any temporary variable. Otherwise it checks
     * the name list cached at construction when one exists (persistent mode), or asks
     * BxVariableHelper.variableExists on each call.
     */
    public boolean hasVariable(String varName) {
        if (this.variableNameCache != null) {
            if (varName.equals("Process") || 
                this.tempVariableCache.containsKey(varName) ||
                varName.equals("CaseSignalAttributes") ||
                this.variableNameCache.contains(varName)) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            if (varName.equals("Process") || 
                this.tempVariableCache.containsKey(varName) ||
                varName.equals("CaseSignalAttributes") ||
                BxVariableHelper.variableExists(context, varName, this.currentWu)) {
                return true;
            }
            
            return false;
        }
    }
    
    /**
     * Pushes every entry in variableCache to the work unit through BxVariableHelper.update,
     * including values that were only read and never changed. Call it once the setValue calls are
     * done. The cache is not cleared, so a second call writes everything again. Temporary
     * variables and properties are never written.
     */
    public void applyUpdates() {
        Iterator<Map.Entry<String, TypedValue>> itr = this.variableCache.entrySet().iterator();
        
        while (itr.hasNext()) {
            Map.Entry<String, TypedValue> entry = itr.next();
            BxVariableHelper.update(context, entry.getKey(), entry.getValue(), currentWu);
        }
    }
    
    /**
     * Stores the value as a temporary variable and remembers its name so clearReturnVar can remove
     * it. Calling this twice before clearing forgets the first name, which leaves that temp in
     * place.
     */
    public void setReturnVar(String varName, TypedValue value) {
	    this.returnVarName = varName;
        this.tempVariableCache.put(varName, value);
	}
	
   public void clearReturnVar() {
        if (this.returnVarName != null) {
            this.tempVariableCache.remove(this.returnVarName);
            this.returnVarName = null;
        }
    }
    
    /**
     * Registers the name with a null value. Until setValue stores something, hasVariable returns
     * true while getValue and getDataType return null.
     */
    public void addTempVariable(String varName) {
        this.tempVariableCache.put(varName, null);
    }
    
    public void addTempVariable(String varName, DataType type, Object value) {
        this.tempVariableCache.put(varName, new TypedValueImpl(type, value));
    }
    
    /**
     * Asks the manager for the environment again rather than returning the dataEnv field.
     */
    public PmxDataEnv getDataEnv() {
        return PmxBpelDataEnvManager.getDataEnv(context, currentWu) ;
    }
    
    public BxLogger getLog() {
        return BxSystemHelper.getSystem(context).getLog();
    }

    /**
     * Uses the same lookup order as getValue, but a miss neither loads nor caches the value.
     */
    public DataType getDataType(String varName) {
        if (varName.equals("Process")) {
            return JavaDataTypes.SERIALIZABLE;
        }
        
        if (varName.equals("CaseSignalAttributes")) {
            return JavaDataTypes.SERIALIZABLE;
        }
        
        if (this.tempVariableCache.containsKey(varName)) {
            TypedValue tempVal = this.tempVariableCache.get(varName);
            return (tempVal != null) ? tempVal.getDataType() : null;
        }
        
        if (this.variableCache.containsKey(varName)) {
            return this.variableCache.get(varName).getDataType();
        }
        
        if (this.propertyCache.containsKey(varName)) {
            return this.propertyCache.get(varName).getDataType();
        }
        
        // On an extension-behavior work unit, names starting with UPDATE_ or SIGNAL_ take their
        // type from the unit's own attribute when it is defined, before falling back to
        // BxVariableHelper.getDataType.
        if (this.currentWu.isBehaviorInstanceof(context, BxExtensionBehavior.class) &&
            (varName.startsWith("UPDATE_") || varName.startsWith("SIGNAL_")) && this.currentWu.isAttributeDefined(context, varName)) {
            
            return this.currentWu.getAttribute(context, varName).getDataType();
        }
        
        return BxVariableHelper.getDataType(context, this.currentWu, varName);
    }
    
    /////////////////////////////////
    // for milestones
    
    public boolean isMilestoneCompleted(String milestoneName) {
        // The host task is the one lookupAbove finds holding MILESTONE_STATUS from this work unit.
        // The result is the completed flag of the first milestone with this name, or false when
        // there is no host task, no status or no match.
        PmTask hostTask = (PmTask)BxAttributes.MILESTONE_STATUS.lookupAbove(context, this.currentWu);
        
        if (hostTask != null) {
            BxMilestoneStatus status = (BxMilestoneStatus)BxAttributes.MILESTONE_STATUS.getValue(context, hostTask);
            
            if (status != null) {
                for (BxMilestoneStatus.MilestoneInfo mInfo : status.getMilestones()) {
                    if (milestoneName.equals(mInfo.name)) {
                        return mInfo.completed;
                    }
                }
                
                return false;
            }
        }
        
        return false;
    }
    
    /**
     * Uses the same search as isMilestoneCompleted, but returns completionTime, or 0 when there is
     * no host task, no status or no matching milestone.
     */
    public long getMilestoneCompetionTime(String milestoneName) {
        PmTask hostTask = (PmTask)BxAttributes.MILESTONE_STATUS.lookupAbove(context, this.currentWu);
        
        if (hostTask != null) {
            BxMilestoneStatus status = (BxMilestoneStatus)BxAttributes.MILESTONE_STATUS.getValue(context, hostTask);
            
            if (status != null) {
                for (BxMilestoneStatus.MilestoneInfo mInfo : status.getMilestones()) {
                    if (milestoneName.equals(mInfo.name)) {
                        return mInfo.completionTime;
                    }
                }
                
                return 0;
            }
        }
        
        return 0;
    }
    
    /**
     * Delegates to BxOnMilestoneBehavior.isViolated using the task holding MILESTONE_CONSTRAINTS,
     * and returns false when no such task is found.
     */
    public boolean isConstraintViolated(String constraintName) {
        PmTask hostTask = (PmTask)BxAttributes.MILESTONE_CONSTRAINTS.lookupAbove(context, this.currentWu);
        
        if (hostTask != null) {
            return BxOnMilestoneBehavior.isViolated(context, hostTask, constraintName, null);
        }
        
        return false;
    }
    
    /**
     * For an invoke, the message type comes from the endpoint reference of the partner link named
     * in PARTNER_LINK. For a reply, it comes from the provider endpoint attribute, named by
     * REPLY_ATTRIBUTE, in the partner link scope task. Any other behavior, a missing reference or
     * another attribute type gives Any.
     */
    public PmxDataMessageTypes getOutputType() {
        if (this.currentWu.isBehaviorInstanceof(context, BxInvokeBehavior.class)) {
            String linkName = (String)BxAttributes.PARTNER_LINK.getValue(context, currentWu);
            
	        BxEndpointReference reference = BxSystemHelper.getSystem(context).getServiceManager().getReference(this.currentWu, linkName);
	        
	        if (reference != null) {
	            return PmxDataMessageTypes.getTypeByValue(reference.getMessageType().getValue());
	        }
        }
        else if (this.currentWu.isBehaviorInstanceof(context, BxReplyBehavior.class)) {
            PmTask partnerLinkScopeTask = BxServiceActivityUtil.getPartnerLinkScopeInstance(context, (PmTask)currentWu);
	        String replyAttribute = (String)BxAttributes.REPLY_ATTRIBUTE.getValue(context, this.currentWu);
	        Object attr = BxAttributes.getValue(context, partnerLinkScopeTask, replyAttribute);
	        
	        if (attr instanceof BxProviderEndpointAttr) {
	            return PmxDataMessageTypes.getTypeByValue(((BxProviderEndpointAttr)attr).getMessageType());
	        }
        }
            
    	return PmxDataMessageTypes.Any;
    }
    
    public String getProperty(String propertyTypeName, String propertyName) {
        // Enum valueOf throws IllegalArgumentException when the name matches no PropertyType
        // constant.
        BxExtModuleContext.PropertyType propertyType = BxExtModuleContext.PropertyType.valueOf(propertyTypeName);
        BxServiceAgent agent = BxSystemHelper.getSystem(context).getServiceManager().getServiceAgent(this.currentWu.getOwnerModule(context));
        
        // Returns null unless the agent for the owner module is an extension service agent.
        if (agent instanceof BxExtServiceAgent) {
            BxExtServiceAgent extAgent = (BxExtServiceAgent)agent;
	        BxExtModuleContext moduleContext = extAgent.getModuleContext();
	        
	        // For ENVIRONMENT and MODULE properties, six reserved names are answered from runtime
	        // state: application name, version, three-part version, process name, activity name
	        // and process stack.
	        if (propertyType.equals(BxExtModuleContext.PropertyType.ENVIRONMENT) || propertyType.equals(BxExtModuleContext.PropertyType.MODULE)) {
	            if (propertyName.equals(moduleContext.getRuntimeApplicationPropertyName())) {
	                return moduleContext.getAppContext().getName();
	            }
	            
	            if (propertyName.equals(moduleContext.getRuntimeApplicationVersionPropertyName())) {
	                return moduleContext.getAppContext().getVersion();
	            }
	            
	            if (propertyName.equals(moduleContext.getRuntimeApplicationFullVersionPropertyName())) {
	                return moduleContext.getAppContext().get3partVersion();
	            }
	            
                if (propertyName.equals(moduleContext.getProcessPropertyName())) {
	                return this.currentWu.getProcess(context).getName(context);
	            }
                
                if (propertyName.equals(moduleContext.getActivityPropertyName())) {
	                return this.currentWu.getName(context);
	            }
                
                // Builds the process stack by appending this process name to the parent stack with
                // "->". For example, parent stack "A->B" in process C gives "A->B->C", and with no
                // parent it is just "C".
                if (propertyName.equals(moduleContext.getProcessStackPropertyName())) {
                    StringBuffer buf = new StringBuffer();
                    String parentStack = BxAttributes.PARENT_PROCESS_STACK.getStringValue(context, this.currentWu.getProcess(context));
                    
                    if (parentStack != null) {
                        buf.append(parentStack);
                        buf.append("->");
                    }
                    
                    buf.append(this.currentWu.getProcess(context).getName(context));
                    
                    return buf.toString();
                }
	        }
	        
	        // Any other property is looked up through the extension service manager's agent for
	        // the work unit's module, with the process version passed along.
	        int moduleVersion = this.currentWu.getProcess(context).getVersion();
	        
	        return BxSystemHelper.getSystem(context).getExtServiceManager().getServiceAgent(this.currentWu.getModule(context))
	                .getModuleContext().getProperty(propertyType, propertyName, moduleVersion);
        }
        
        return null;
    }
    
    public boolean restartedFromCheckpoint() {
        PmCheckpointService service = (PmCheckpointService)context.getService("Checkpoint", PmCheckpointService.class);
        
        // Returns false when no "Checkpoint" service is registered. Otherwise it asks that service
        // about this work unit's process instance.
        return (service == null)? false: service.restartedFromCheckpoint((PmProcessInstance)this.currentWu.getProcess(context));
    }
  
    public BxSystemImpl getBxSystem() {
    	
    	return BxSystemHelper.getSystem(context);
    }
}
