/*
 * Supplies an activity plug-in with views of the task it runs in. Names and model ids of the task,
 * its process and its module come from the PmTask through the shared PmContext, while agent,
 * bundle and resource lookups go through the process template instance. The data environment is
 * resolved once in the constructor and reused for schema types, serializers and typed contexts.
 * The validation flags start unset and are filled in only by their two setters, so
 * isValidationEnabled returns null for a direction whose setter was never called.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.api.BxExtModuleContext;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxProcessTemplateInstance;
import com.tibco.bx.core.behaviors.BxType;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.plugin.ActivityLogger;
import com.tibco.bx.plugin.ActivityTemplateInstanceContext;
import com.tibco.bx.plugin.ConfigurationDetails;
import com.tibco.bx.plugin.ProcessTemplateInstanceAware;
import com.tibco.bx.util.BxVersionHelper;
import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.xml.PmxDataEnv;
import com.tibco.pvm.dataexch.xml.PmxSerializer;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.osgi.framework.Bundle;

public class BxActivityTemplateInstanceContextImpl 
implements ActivityTemplateInstanceContext {

	private PmContext context;
	private PmTask task;
	private ProcessTemplateInstanceAware activity;
		
	private final ConfigurationDetails configurationDetails;
	private PmxDataEnv dataEnv;
	private BxProcessTemplateInstance templateInstance;
	private Integer templateRevisionId;
	
	private Boolean validateInput;
	private Boolean validateOutput;
		
	public BxActivityTemplateInstanceContextImpl(
			PmContext context,
			PmTask definitionTask,
			ProcessTemplateInstanceAware activity,
			ConfigurationDetails configurationDetails,
			BxProcessTemplateInstance templateInstance,
			Integer templateRevisionId) {
		
		this.context = context;
		this.task = definitionTask;
		this.activity = activity;
		this.configurationDetails = configurationDetails;
		
		// Resolved up front so the later data-environment methods can use it without null checks;
		// a task whose module has no data environment fails construction with
		// IllegalArgumentException.
		dataEnv = PmxBpelDataEnvManager.getDataEnv(context, task);
		if(dataEnv == null) {
			throw new IllegalArgumentException("cannot find data environment for module " + task.getModule(context).getName(context));
		}
		
		this.templateInstance = templateInstance;
		this.templateRevisionId = templateRevisionId;
	}
	
	public ProcessTemplateInstanceAware getActivity() {
		return activity;
	}

	public ConfigurationDetails getConfigurationDetails() {
		return configurationDetails;
	}

    public EObject getActivityEmfModel() {
        return configurationDetails.getConfig();
    }
    
    public List<String> getPolicyRefs() {
    	return configurationDetails.getPolicyRefs();
    }
    
    public List<String> getGovernedObjectTypes() {
    	return configurationDetails.getGovernedObjectTypes();
    }
    
	public String getModuleName() {
        return task.getModule(context).getName(context);
    }

	public String getModuleModelId() {
    	return task.getModule(context).getId().getURI(context);
    }

	public String getModuleVersion() {
		return BxVersionHelper.getVersion(context, task.getModule(context));
	}
	
    public String getProcessName() {
        return task.getProcess(context).getName(context);
    }

    public String getProcessModelId() {
    	return task.getProcess(context).getId().getURI(context);
    }

    public String getActivityName() {
        return task.getName(context);
    }

	public String getModelId(){
		return task.getId().getURI(context);
	}

    public String getDescription() {
    	return (String) BxAttributes.DOCUMENTATION.getValue(context, task);
    }

    public Object getSystemResource(String systemName) {
    	// Resolves the named resource through the template instance, scoped to this context's
    	// revision id, which may be null.
    	return templateInstance.getProperty(systemName, templateRevisionId, 0);
    }
    
    public ActivityLogger getActivityLogger(Class cls) {
        return null;
    }

	public String getProcessTemplateInstanceId() {
		return templateInstance.getUniqueId();
	}

	public Integer getProcessTemplateRevisionId() {
		return templateRevisionId;
	}

	/**
	 * Concatenates with no separators the app name and version (from the owner agent when there is
	 * one, else the instance's agent), the template instance id, the task name and, if set, the
	 * revision id; e.g. app "a", version "1", instance "X", task "T" and revision 3 give "a1XT3".
	 */
	public String getUniqueActivityId() {
		String appName = (templateInstance.getOwnerAgent() != null)? 
				templateInstance.getOwnerAgent().getAppName(): 
				templateInstance.getAgent().getAppName();
		
		String appVersion = (templateInstance.getOwnerAgent() != null)? 
				templateInstance.getOwnerAgent().getAppVersion(): 
				templateInstance.getAgent().getAppVersion();
		
		StringBuilder id = new StringBuilder();
		
		id.append(appName);
		id.append(appVersion);
		id.append(templateInstance.getUniqueId());
		id.append(task.getName(context));
		// append the revision id, if there is one
		if(templateRevisionId != null) {
			id.append(templateRevisionId);
		}
		
		return id.toString();
	}
	
	public Object getActivitySchemaElement(SchemaTypeInput input) {
		// The input's attribute holds a variable name on the task; when that attribute has no
		// value, no schema type is looked up and null is returned.
		String name = (String)input.getAttr().getValue(context, task);
		if(name != null) {
			// The variable's data type is cast to XmlDataType, so a non-XML type raises
			// ClassCastException; its name and element flag select the type in the data
			// environment.
			XmlDataType dt = (XmlDataType)BxVariableHelper.getDataType(context, task, name);
			return dataEnv.getType(dt.getName(), dt.isElement());
		} else {
			return null;
		}
	}

	public <N> N getDocumentElement(N document) {
		PmxSerializer<N> ser = dataEnv.getSerializer(document);
		return (N) ser.getDocumentElement(document);		
	}

	public Bundle getBundle() {
		return templateInstance.getAgent().getModuleContext().getBundle();		
	}

	public Bundle getApplicationBundle() {
		// Null when the template instance has no owner agent, unlike getBundle, which uses the
		// instance's own agent.
		return (templateInstance.getOwnerAgent() != null)?
				templateInstance.getOwnerAgent().getModuleContext().getBundle():
				null;
	}
	
	public Object getDefaultTypedContext() {
		return dataEnv.getTypedContextByType(dataEnv.getDefaultMessageType());
	}
	
	public Object getTypedContext(Object node) {
		// Returns null when the data environment has no serializer for the node; otherwise the
		// serializer's type picks the typed context.
		PmxSerializer ser = dataEnv.getSerializer(node);
		return (ser == null)?
				null:
				dataEnv.getTypedContextByType(ser.getType());
	}

	public BxExtModuleContext getApplicationModuleContext() {
		// Singleton instances use their own agent's module context; any other instance uses its
		// owner agent's, so an owner agent must be present.
		return (templateInstance.isSingleton())?
				getModuleContext():
				templateInstance.getOwnerAgent().getModuleContext();
	}

	public String getTxGroupType() {
		// Walks upward from the immediate parent and returns the value from the first flow
		// ancestor that defines a transaction group type; null once the root is passed with no
		// match.
		PmTask parent = task.getParent(context);
		
		while(parent != null) {
			if(parent.isBehaviorInstanceof(context, BxFlowBehavior.class)
					&& BxAttributes.TX_GROUP_TYPE.isDefined(context, parent)) {
				return (String)BxAttributes.TX_GROUP_TYPE.getValue(context, parent);
			}
			parent = parent.getParent(context);
		}
		return null;
	}

	public boolean isWithinLoop() {
		// True when some work unit above the task defines the counter-name attribute.
		PmWorkUnit wu = BxAttributes.COUNTER_NAME.lookupAbove(context, task);
		if(wu != null) {
			return true;
		} else {
			return false;
		}
	}

	public BxExtModuleContext getModuleContext() {
		return templateInstance.getAgent().getModuleContext();
	}

	public PmTask getTask() {
		return task;
	}

	public void setInputValidation(boolean value) {
		validateInput = value;
	}

	public void setOutputValidation(boolean value) {
		validateOutput = value;
	}
	
	public Boolean isValidationEnabled(boolean input) {
		// Returns the setter-provided flag for the chosen direction, or null if that setter has
		// not been called.
		return (input)?  
			(validateInput):  
			(validateOutput);
	}
	
	public boolean isExtensionActivity(String activityName){
		// Matches activityName against the process's tasks by name, and the first match decides
		// through its object type being EXTENSION. A null task list and a name with no match both
		// throw BxException with QUERY_INVALID_ACTIVITY_NAME.
		List<PmTask> taskList=task.getProcess(context).getTasks(context, null);
		if(taskList!=null){
			for(PmTask t: taskList){
				if(t.getName(context).equals(activityName)){
					return t.getObjectType(context).equals(BxType.getType(context).EXTENSION) ;
				}
			}
		}
		else{
			throw new BxException(BxMessageBundle.QUERY_INVALID_ACTIVITY_NAME, new Object[]{activityName}, null, null);
		}
		throw new BxException(BxMessageBundle.QUERY_INVALID_ACTIVITY_NAME, new Object[]{activityName}, null, null);
	}	
}
