/*
 * Carries the identifying details of one process-level audit event and answers audit-attribute
 * queries against the live process instance. Callers fill in the ids and the deployment or module
 * fields through the setters, and toString renders them. The audit methods first need setContext.
 * They then use the object finder to resolve processInstanceId to the process instance and read
 * its AUDIT_INFO value. That value holds two maps from audit names to either a plain attribute
 * name or a BxComplexAuditAttribute, one map for the process and one for its root task.
 */
package com.tibco.bx.core.audit;

import com.tibco.bx.api.monitor.BxAuditAttributeHelper;
import com.tibco.bx.api.monitor.BxInfo;
import com.tibco.bx.api.monitor.BxProcessTemplateInstanceInfo;
import com.tibco.bx.core.BxAuditAttributeInfo;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxVariableAccessor;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.expr.core.Expression;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.attr.PmAttribute;
import com.tibco.pvm.api.util.attr.filters.PmFilterAttrsByNameList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BxInfoImpl extends BxTemplateInfoImpl implements BxInfo, BxAuditAttributeHelper {
    /**
     * Public and also settable. processInstanceId is the key every audit method and
     * setRestartedFromCheckpoint pass to the object finder, so it must be set before those calls.
     */
    public String processInstanceId;
    public String correlationId;
    public String contextId;
    public String parentContextId;
    private String appVersion;
    private String deploymentUnitName;
    private String deploymentUnitVersion;
    private BxProcessTemplateInstanceInfo.DeploymentUnitType deploymentUnitType;
    private String runtimeModuleName;
    private String runtimeModuleVersion;
    private String templateInstanceId;
    private String templateInstanceRevisionId;
    private Boolean isRestartedFromCheckpoint;

    /**
     * Stays null until setContext is called, and isAuditable reports false while it is null. Each
     * audit method then returns null without touching the object finder.
     */
    private PmContext context;
    
    public BxInfoImpl () {
        // do nothing
    }
    
    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public String getContextId() {
        return contextId;
    }

    public String getParentContextId() {
        return parentContextId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeploymentUnitName() {
        return deploymentUnitName;
    }

    public String getDeploymentUnitVersion() {
        return deploymentUnitVersion;
    }

    public BxProcessTemplateInstanceInfo.DeploymentUnitType getDeploymentUnitType() {
        return deploymentUnitType;
    }

    public String getRuntimeModuleName() {
        return runtimeModuleName;
    }

    public String getRuntimeModuleVersion() {
        return runtimeModuleVersion;
    }

    public String getTemplateInstanceId() {
        return templateInstanceId;
    }

    public String getTemplateInstanceRevisionId() {
        return templateInstanceRevisionId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public void setParentContextId(String parentContextId) {
        this.parentContextId = parentContextId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeploymentUnitName(String deploymentUnitName) {
        this.deploymentUnitName = deploymentUnitName;
    }

    public void setDeploymentUnitVersion(String deploymentUnitVersion) {
        this.deploymentUnitVersion = deploymentUnitVersion;
    }

    public void setDeploymentUnitType(BxProcessTemplateInstanceInfo.DeploymentUnitType deploymentUnitType) {
        this.deploymentUnitType = deploymentUnitType;
    }

    public void setRuntimeModuleName(String runtimeModuleName) {
        this.runtimeModuleName = runtimeModuleName;
    }

    public void setRuntimeModuleVersion(String runtimeModuleVersion) {
        this.runtimeModuleVersion = runtimeModuleVersion;
    }

    public void setTemplateInstanceId(String templateInstanceId) {
        this.templateInstanceId = templateInstanceId;
    }

    public void setTemplateInstanceRevisionId(String templateInstanceRevisionId) {
        this.templateInstanceRevisionId = templateInstanceRevisionId;
    }
    
    public void setContext(PmContext context) {
        this.context = context;
    }

    /**
     * Uses the context passed in rather than the stored field, so it works before setContext. It
     * resolves the process instance, takes its root task and stores the checkpoint flag read from
     * that task's variable scope.
     */
    public void setRestartedFromCheckpoint(PmContext context, String processInstanceId) {
        PmProcessInstance process = (PmProcessInstance)context.getObjectFinder().findObject(processInstanceId);
        PmTask rootTask = process.getRootTask(context);
        BxVariableAccessor scope = new BxVariableAccessor(context, rootTask);
        isRestartedFromCheckpoint = scope.restartedFromCheckpoint();
    }
    
    /**
     * Returns null until setRestartedFromCheckpoint has run.
     */
    public Boolean getRestartedFromCheckpoint() {
        return isRestartedFromCheckpoint;
    }

    /**
     * processInstanceId is always written, as "processInstanceId=null" when unset. Every other own
     * field appears only when non-null. The superclass text is placed after the parent context id
     * and before the deployment fields.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("processInstanceId=").append(processInstanceId);
        if (correlationId != null) buf.append(", correlationId=").append(correlationId);
        if (contextId != null) buf.append(", contextId=").append(contextId);
        if (parentContextId != null) buf.append(", parentContextId=").append(parentContextId);
        buf.append(", ").append(super.toString());
        if (appVersion != null) buf.append(", appVersion=").append(appVersion);
        if (deploymentUnitName != null) buf.append(", deploymentUnitName=").append(deploymentUnitName);
        if (deploymentUnitVersion != null) buf.append(", deploymentUnitVersion=").append(deploymentUnitVersion);
        if (deploymentUnitType != null) buf.append(", deploymentUnitType=").append(deploymentUnitType.toString());
        if (runtimeModuleName != null) buf.append(", runtimeModuleName=").append(runtimeModuleName);
        if (runtimeModuleVersion != null) buf.append(", runtimeModuleVersion=").append(runtimeModuleVersion);
        if (templateInstanceId != null) buf.append(", templateInstanceId=").append(templateInstanceId);
        if (templateInstanceRevisionId != null) buf.append(", templateInstanceRevisionId=").append(templateInstanceRevisionId);
        return buf.toString();
    }

    /*
     * Audit Attribute API Methods
     */
    
    @Override
    public List<String> getAuditAttributes() {
        // The context is needed below for both the object finder and the AUDIT_INFO read.
        if (!isAuditable()) {
            return null;
        }
        
        PmProcess process = (PmProcess)context.getObjectFinder().findObject(processInstanceId);
        
        BxAuditAttributeInfo auditInfo = (BxAuditAttributeInfo)BxAttributes.AUDIT_INFO.getValue(context, process);
        
        // The maps are merged only to form a union of names. A name present in both maps appears
        // once; for example, process {a, b} and root task {b, c} give [a, b, c] in hash order.
        Map<String, Object> auditInfoMap = new HashMap();

        auditInfoMap.putAll(auditInfo.getProcessAuditAttributeInfo());
        auditInfoMap.putAll(auditInfo.getRootTaskAuditAttributeInfo());

        return new ArrayList(auditInfoMap.keySet());        
    }

    @Override
    public Object getValueForAuditAttribute(String attribute) {
        if (!isAuditable()) {
            return null;
        }
     
        PmProcessInstance process = (PmProcessInstance)context.getObjectFinder().findObject(processInstanceId);

        //get the map of user defined audit attributes and values
        BxAuditAttributeInfo auditInfo = (BxAuditAttributeInfo)BxAttributes.AUDIT_INFO.getValue(context, process);
        Map<String, Object> processAuditAttributeInfo = auditInfo.getProcessAuditAttributeInfo();
        Map<String, Object> rootTaskAuditAttributeInfo = auditInfo.getRootTaskAuditAttributeInfo();

        Object result = null;
        Object attributeValue = null;
        
        // The process map wins when a name is defined in both maps. A name found in neither leaves
        // attributeValue null, so the method returns null.
        if (processAuditAttributeInfo.containsKey(attribute)) {
            attributeValue = processAuditAttributeInfo.get(attribute);
        }
        else if (rootTaskAuditAttributeInfo.containsKey(attribute)) {
            attributeValue = rootTaskAuditAttributeInfo.get(attribute);
        } 
        
        // A complex attribute is replaced by its Expression, so the check below evaluates it. A
        // plain string stays a variable name.
        if (attributeValue instanceof BxComplexAuditAttribute) {
            attributeValue = ((BxComplexAuditAttribute)attributeValue).getAttributeValue();
        }
        else if (attributeValue instanceof String) {
            attributeValue = (String)attributeValue;
        }
        
        if (attributeValue instanceof Expression) {
            PmTask rootTask = process.getRootTask(context);
            BxVariableAccessor scope = new BxVariableAccessor(context, rootTask);
    
            try { 
                // The expression runs against the root task's variable scope. Any failure during
                // evaluation yields null rather than an exception.
                result = ((Expression)attributeValue).eval(scope);
            }
            catch (Exception e) {
                return null;
            }
        }
        else if (attributeValue != null) {
            // A plain entry is treated as the name of a root-task variable and looked up untyped.
            result = BxVariableHelper.lookupUntypedValue(context, attributeValue.toString(),  process.getRootTask(context));
        }
        
        return result;
    }

    @Override
    public Map<String, Object> getValuesForAuditAttributes(Set<String> attributes) {
        if (!isAuditable()) {
            return null;
        }
              
        Map<String, Object> attributeValueMap = new HashMap();
        
        PmProcessInstance process = (PmProcessInstance)context.getObjectFinder().findObject(processInstanceId);
        
        BxAuditAttributeInfo auditInfo = (BxAuditAttributeInfo)BxAttributes.AUDIT_INFO.getValue(context, process);
        Map<String, Object> processAuditAttributeInfo = auditInfo.getProcessAuditAttributeInfo();
        Map<String, Object> rootTaskAuditAttributeInfo = auditInfo.getRootTaskAuditAttributeInfo();
        
        // The first pass translates each requested audit name into the underlying attribute name,
        // kept per owner. For example, a request for "a" with process entry a→"x" adds "x" to
        // processList. Names found in neither map are dropped.
        List<String> processList = new ArrayList();
        List<String> rootTaskList = new ArrayList();
        
        Iterator iter = attributes.iterator();
        while (iter.hasNext()) {
            String attribute = (String)iter.next();
            Object attributeValue = null;

            if (processAuditAttributeInfo.containsKey(attribute)) {
                attributeValue = processAuditAttributeInfo.get(attribute)  ; 
                if (attributeValue instanceof BxComplexAuditAttribute) {
                    processList.add(((BxComplexAuditAttribute)attributeValue).getAttributeKey());                    
                }
                else if (attributeValue instanceof String) {
                    processList.add((String)attributeValue);
                }
            }
            else if (rootTaskAuditAttributeInfo.containsKey(attribute)) {
                attributeValue = rootTaskAuditAttributeInfo.get(attribute) ;
                if (attributeValue instanceof BxComplexAuditAttribute) {
                    rootTaskList.add(((BxComplexAuditAttribute)attributeValue).getAttributeKey());
                }
                else if (attributeValue instanceof String) {
                    rootTaskList.add((String)attributeValue);
                }
            }
        }
        
        List<PmAttribute> processAttributeValues = null;
        List<PmAttribute> rootTaskAttributeValues = null;
        
        // Attributes are fetched in one filtered call per owner and only when something was
        // requested. An empty list leaves its value list null, which populateAttributeValueMap
        // treats as nothing to match.
        if (!processList.isEmpty()) {
            processAttributeValues = process.getAttributes(context, new PmFilterAttrsByNameList(processList));
        }

        if (!rootTaskList.isEmpty()) {
            rootTaskAttributeValues = process.getRootTask(context).getAttributes(context, new PmFilterAttrsByNameList(rootTaskList));
        }
   
        // The scope wraps both fetched lists, so complex expressions read the fetched attribute
        // values instead of the root-task variable scope that getValueForAuditAttribute uses.
        BxAuditAttributeAccessor scope = new BxAuditAttributeAccessor(processAttributeValues, rootTaskAttributeValues);
        
        // Every configured entry is tested, not only the requested ones. Any entry whose
        // underlying name was fetched is added to the result, including an unrequested entry that
        // shares that name. Root-task entries are handled second, so they overwrite a process
        // entry with the same key.
        Iterator<Map.Entry<String, Object>> iterator = processAuditAttributeInfo.entrySet().iterator(); 
        while (iterator.hasNext()) {
            populateAttributeValueMap(attributeValueMap, processAttributeValues, iterator.next(), scope);
        }
        
        iterator = rootTaskAuditAttributeInfo.entrySet().iterator(); 
        while (iterator.hasNext()) {
            populateAttributeValueMap(attributeValueMap, rootTaskAttributeValues, iterator.next(), scope);
        }

        return attributeValueMap;
    }
    
    public boolean isAuditable() {
        if (context != null) {
            return true;
        }
        return false;
    }
    
    /**
     * For each fetched attribute whose name equals the entry's target name, the method stores a
     * value under the entry's audit name. A String entry copies the raw attribute value. Any other
     * value is cast to BxComplexAuditAttribute, and the cast throws for other types.
     */
    private void populateAttributeValueMap(Map<String, Object> attributeValueMap, List<PmAttribute> attributeValues, Map.Entry<String, Object> entry, BxAuditAttributeAccessor scope) {
        if (attributeValues == null) return;

        Iterator i = attributeValues.iterator();
        while (i.hasNext()) {
            PmAttribute pmAttribute = (PmAttribute)i.next();
            String pmAttributeName = pmAttribute.getName();

            if (entry.getValue() instanceof String) {
                if (entry.getValue().equals(pmAttributeName)) {
                    attributeValueMap.put(entry.getKey(), pmAttribute.getValue());
                }
            }
            else {
                if (((BxComplexAuditAttribute)entry.getValue()).getAttributeKey().equals(pmAttributeName)) {
                    Expression complexAttributeValue = ((BxComplexAuditAttribute)entry.getValue()).getAttributeValue();
                    Object result = null;
                    // A failed evaluation still records the key, mapped to null. Callers can
                    // therefore tell "configured but failed" from "not returned".
                    try {
                        result = complexAttributeValue.eval(scope);
                        attributeValueMap.put(entry.getKey(), result);
                    }
                    catch (Exception e) {
                        attributeValueMap.put(entry.getKey(), null);
                    }
                }
            }
        }
    } 
    
}
