package com.tibco.bx.bpel.converter;

import com.tibco.bx.BxLogger;
import com.tibco.bx.bpel.BxRegistryFactory;
import com.tibco.bx.bpelExtension.extensions.AuditAttribute;
import com.tibco.bx.bpelExtension.extensions.AuditAttributeType;
import com.tibco.bx.bpelExtension.extensions.AuditDescriptor;
import com.tibco.bx.bpelExtension.extensions.ProcessInfo;
import com.tibco.bx.bpelExtension.extensions.VariableDescriptor;
import com.tibco.bx.core.BxAuditAttributeInfo;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.BxVariableDescriptorReader;
import com.tibco.bx.core.VariableConfig;
import com.tibco.bx.core.audit.BxComplexAuditAttribute;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxMilestoneConstraint;
import com.tibco.bx.core.behaviors.BxMilestoneConstraints;
import com.tibco.bx.core.behaviors.BxMilestoneStatus;
import com.tibco.bx.core.behaviors.BxType;
import com.tibco.bx.core.service.BxExtServiceAgentImpl;
import com.tibco.bx.core.service.BxProcessConfiguration;
import com.tibco.bx.core.service.BxReferenceConfig;
import com.tibco.expr.core.Expression;
import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.expr.script.emf.util.ScriptConfig;
import com.tibco.pvm.api.PmLink;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.token.PmTokenBlocker;
import com.tibco.pvm.api.util.PmPriority;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.eclipse.bpel.model.Activity;

/**
 * This class process various extensions from the BPEL element.
 */
public class BxPvmGenerator 
{
	public static String xpdlIdAttribute = "xpdlId";
    public static String jscriptExpressionLanguage = "urn:tibco:wsbpel:2.0:sublang:javascript";
    public static String implementsAttribute = "implements";
    public static String explicitCompensationAttribute = "explicitCompensation";
    public static String initialPriorityAttribute = "initialPriority";
    public static String bxVersionAttribute = "bxVersion";
    public static String haltOnError = "haltOnError";
    public static String calendarReferenceAttribute = "calendarRef";
    private static String yes = "yes";
    private static String is_true = "true";
    private static String orgModelVersion = "orgModelVersion";
    private static String serviceProcess = "serviceProcess";
	  PmContext context;
	  PmModule module;
	  String scriptDescriptorContents;
	  HashMap<Activity,PmTask> map = new HashMap<Activity,PmTask>();
	  Map prefixToNamespaceMap;
	  Map<PmTask,List<PmTokenBlocker>> pathStoppers = new HashMap<PmTask,List<PmTokenBlocker>>();
    List<PmTask> ucms = new ArrayList<PmTask>();
    PmProcessDefinition process;
    Map<String,ScriptConfig> scriptConfigs = new HashMap<String,ScriptConfig>();
    ScriptConfig scriptConfig;
    Map<Integer,VariableConfig> variableConfig;
    AuditDescriptor auditDescriptor;
    public String startOperation = null;
    public Map<String,Parameter> inputParameters;
    private BxType bxType;
    private Map<String,Map<String,BxReferenceConfig>> partnerLinks = new HashMap<String,Map<String,BxReferenceConfig>>();
    private Map<String,String> aliases = new HashMap<String,String>();
    private Set<String> allowedMigrationPoints;
    private boolean processRetryAllowed = false;
    private Map<String, String> parameterModes;

    private HashMap<String, BxProcessConfiguration> processConfigurations;

    private BxSystemImpl system;

    private BxLogger log;
    private BxExtServiceAgentImpl agent = null;
    private BxRegistryFactory registryFactory;
    private Map<String,String> eventHandlers = new HashMap<String,String>();
    private Map<PmTask,String> eventHandlerInitializers = new HashMap<PmTask,String>();
    private Map<String,PmTask> adhocEventHandlers = new HashMap<String,PmTask>();
    List<PmLink> linkExits = new ArrayList<PmLink>();
    Map<PmTask,List<PmLink>> topLinkExitParents = new HashMap<PmTask, List<PmLink>>();
    private List<PmTask> milestones = new ArrayList<PmTask>();
    private Map<String,List<PmTask>> onMilestones = new HashMap<String, List<PmTask>>();
    private List<EventHandlerInitialization> eventHandlersPendingInitializers = new ArrayList<EventHandlerInitialization>();
    private Map<PmTask,XmlDataType> variableDefs = new HashMap<PmTask,XmlDataType>();
    private List<PmTask> cancellingEventHandlers = new ArrayList<PmTask>();
    private boolean varMonitoringUsed = false;
    private boolean isServiceProcess = false;

    public PmProcessDefinition generateProcess(org.eclipse.bpel.model.Process emfProc, Map<String,String> prefixToNamespaceMap){
    	map.clear();
    	pathStoppers.clear();
    	ucms.clear();
    	startOperation = null;
    	inputParameters = new HashMap<String,Parameter>();
    	parameterModes = new HashMap<String,String>();
		this.prefixToNamespaceMap = prefixToNamespaceMap;
		scriptConfig = null;
		variableConfig = null;
		auditDescriptor = null;
		partnerLinks.clear();
		aliases.clear();
    	allowedMigrationPoints = new HashSet<String>();
    	processConfigurations = null;
    	eventHandlers.clear();
    	eventHandlerInitializers.clear();
    	adhocEventHandlers.clear();
    	milestones.clear();
    	linkExits.clear();
    	topLinkExitParents.clear();
    	eventHandlersPendingInitializers.clear();
    	variableDefs.clear();
    	cancellingEventHandlers.clear();
    	varMonitoringUsed = false;
    	isServiceProcess = false;
    	
	    String service = getExtendedAttribute(emfProc,serviceProcess);
	    isServiceProcess = yes.equalsIgnoreCase(service);
    	
        String haltOnErrorAttr = getExtendedAttribute(emfProc,haltOnError);
        if (haltOnErrorAttr == null)
        	this.processRetryAllowed = this.system.haltOnError();
        else {
        	if (is_true.equalsIgnoreCase(haltOnErrorAttr))
        		this.processRetryAllowed = true;
        	else
        		this.processRetryAllowed = false;        	
        }

        if (this.isServiceProcess)
        	processRetryAllowed = false;
        	
    	List elist = emfProc.getExtensibilityElements();
    	for (Object obj : elist){
    		if (obj instanceof VariableDescriptor){
    			if (variableConfig == null){
    				variableConfig = new HashMap<Integer,VariableConfig>(2);
    			}
    			variableConfig.put(((VariableDescriptor)obj).getType().getValue(), BxVariableDescriptorReader.parseDescriptor(((VariableDescriptor)obj)));    			
    		}else if (obj instanceof AuditDescriptor){
    			auditDescriptor = ((AuditDescriptor)obj);
    		}
    	}
    	
        String processName = emfProc.getName();        
        process = module.createDefinition(context, bxType.PROCESS, processName, bxType.PROCESS_ACTIVITY);
        system.getEngineContext();
        
        String bxVersion = null;
        
		ProcessInfo info = getExtensibilityElement(emfProc, ProcessInfo.class);
		if (info != null) {
			bxVersion = info.getProductVersion();
			if (info.isSingleton())
				BxAttributes.IS_SINGLETON.define(context, process, Boolean.valueOf(true));
			String modifier = info.getModifiers();
			if ("private".equals(modifier)) {
				BxAttributes.IS_PRIVATE.define(context, process, Boolean.valueOf(true));
			}
			if (!info.isScalable())
				BxAttributes.NON_SCALABLE.define(context, process, Boolean.valueOf(true));
		}

        BxAttributes.HALT_ON_ERROR.define(context, process, Boolean.valueOf(processRetryAllowed));
        
        String description = null;
        
        if (emfProc.getDocumentation()!=null) {
        	description = emfProc.getDocumentation().getValue();
        }
        
        BxAttributes.DOCUMENTATION.define(context, process, description);

        String xpdlId = getExtendedAttribute(emfProc,xpdlIdAttribute);
        if (xpdlId != null){
       		scriptConfig = scriptConfigs.get(xpdlId);
            BxAttributes.XPDL_ID.define(context, process, xpdlId);
        }

        String initialPriority = getExtendedAttribute(emfProc, initialPriorityAttribute);
        if (initialPriority != null && initialPriority.length() > 0) {
            try {
                Short priority = new Short(initialPriority);
                if (priority.shortValue() < PmPriority.LOW.toCode() || priority.shortValue() > PmPriority.EXCEPTIONAL.toCode())
                	log.error(BxMessageBundle.INVALID_PROCESS_PRIORITY, new Object[]{initialPriority},null,null);
                else
                	BxAttributes.INITIAL_PRIORITY.define(context, process, priority);
            } catch (Exception e) {
            	log.error(BxMessageBundle.INVALID_PROCESS_PRIORITY, new Object[]{initialPriority},null,null);
            }
        }
        
        String explicitCompensation = getExtendedAttribute(emfProc, explicitCompensationAttribute);
        if (yes.equals(explicitCompensation)) {
            BxAttributes.EXPLICIT_COMPENSATION.define(context, process, Boolean.valueOf(true));
            BxAttributes.INSTALLED_TASKS.define(context, process, null);
        }

        
        String calendarRef = getExtendedAttribute(emfProc, calendarReferenceAttribute);
        if (calendarRef != null)
        	BxAttributes.CALENDAR_REF.define(context, process, calendarRef);
        	
        
        BxAttributes.COMPENSATION_ORDER.define(context, process, Integer.valueOf(0));
        BxAttributes.ISOLATED_QUEUE.define(context, process, new ArrayList<List<Integer>>());
        BxAttributes.PARENT_ACTIVITY_ID.define(context, process, null);
        BxAttributes.RESOURCE_MAP.define(context, process, null);
        BxAttributes.NEXT_ID.define(context, process, Integer.valueOf(1));
        BxAttributes.ORIGINATOR.define(context, process, null);
        BxAttributes.ORIGINATOR_NAME.define(context, process, null);
        BxAttributes.WAITING_WORK_COUNT.define(context, process, Integer.valueOf(0));
        BxAttributes.SUBJECT.define(context, process, null);
        BxAttributes.PLATFORM_CORRELATION_ID.define(context, process, null);
        BxAttributes.PLATFORM_CONTEXT_ID.define(context, process, null);
        BxAttributes.PLATFORM_PARENT_CONTEXT_ID.define(context, process, null);
        BxAttributes.ROOT_SPAN.define(context, process, null);
        BxAttributes.PARENT_SPAN_CONTEXT.define(context, process, null);
        
        
        if (system.isBW())
        {
        	BxAttributes.TEMPLATE_INSTANCE_ID.define(context, process, null);
        	BxAttributes.TEMPLATE_REVISION_ID.define(context, process, null);
        	BxAttributes.EVENT_CONTEXT_MAP.define(context, process, null);
        	BxAttributes.CHECK_IN_MAP.define(context, process, null);
        	BxAttributes.NEXT_CLAIM_CHECK.define(context, process, Integer.valueOf(1));
        	BxAttributes.PARENT_PROCESS_STACK.define(context, process, null);
        	BxAttributes.START_EXCEPTION.define(context, process, null);
        	BxAttributes.FAULT_REPLY_HANDLER.define(context, process, null);
        	BxAttributes.FAILING_OPERATION.define(context, process, null);
        }
        else
        {
	        BxAttributes.ORGANIZATION_IDS.define(context, process, null);
	        BxAttributes.MIGRATION_COUNT.define(context, process, null);
	        BxAttributes.MIGRATION_PENDING.define(context, process, null);
	        BxAttributes.COMMAND_DATA.define(context, process, null);
        }

        BxAttributes.SCRIPT_DESCRIPTOR_CONTENTS.define(context, process, scriptDescriptorContents);
        
        String implementsId = getExtendedAttribute(emfProc, implementsAttribute);
        
        if (implementsId != null)
        	BxAttributes.IMPLEMENTS.define(context, process, implementsId);
        	
        if (bxVersion == null)
        	bxVersion = getExtendedAttribute(emfProc, bxVersionAttribute);

        if (bxVersion != null)
        	BxAttributes.DESIGNER_VERSION.define(context, process, bxVersion);
        
        String modelVersion = getExtendedAttribute(emfProc, orgModelVersion);
        
        if (modelVersion != null)
        	BxAttributes.ORG_MODEL_VERSION.define(context, process, Integer.valueOf(modelVersion));
        
        BxAttributes.SERVICE_PROCESS.define(context, process, Boolean.valueOf(isServiceProcess));
        
        registryFactory.addProcess(emfProc,prefixToNamespaceMap,process,module.isDeployed(context));
        
        BxAttributes.PROPERTY_REGISTRY.define(context
    			, null == agent ? module : process
    			, registryFactory.getPropertyRegistry()
    			, true);
        
        BxAttributes.MESSAGE_REGISTRY.define(context
            , null == agent ? module : process
            , registryFactory.getMessageRegistry()
            , true);
        
        addProcessConfigs(emfProc);

        PmTask rootTask = process.getRootTask(context);
        
	    doProcess(rootTask, emfProc);
	    
        if (auditDescriptor != null){
            List<AuditAttribute> auditAttributes = auditDescriptor.getAttributes();
            if (auditAttributes != null && !auditAttributes.isEmpty()) {
                BxAuditAttributeInfo bxAuditInfo = new BxAuditAttributeInfo();
                for (AuditAttribute auditAttribute : auditAttributes) {
    			    String auditName = auditAttribute.getName();
                    AuditAttributeType auditType = auditAttribute.getType();
                    String auditValue = auditAttribute.getValue();
                    // type 1: the value is a script expression evaluated against a BOM attribute
                    if (auditType.getValue() == 1)
                    {
                    	Expression evaluator = createEvaluator(jscriptExpressionLanguage, auditValue, rootTask, false, false);
                        String auditValueBomName =
                            auditValue.indexOf(".") == -1 ? auditValue :
                            		auditValue.substring(0, auditValue.indexOf(".")); 

                    	if (rootTask.isAttributeDefined(context, auditValueBomName)) {
                    		bxAuditInfo.addToRootTaskAuditAttributeInfo(auditName, new BxComplexAuditAttribute(auditValueBomName, evaluator));
                    	}
                    	else {
                    	    if (rootTask.getProcess(context).isAttributeDefined(context, auditValueBomName)) {
                    	    	bxAuditInfo.addToProcessAuditAttributeInfo(auditName, new BxComplexAuditAttribute(auditValueBomName, evaluator));
                    	    }
                    	}
                    }
                    else {
                    	if (rootTask.isAttributeDefined(context, auditValue)) {
                    		bxAuditInfo.addToRootTaskAuditAttributeInfo(auditName, auditValue);
                    	}
                    	else {
        	            	if (rootTask.getProcess(context).isAttributeDefined(context, auditValue)) {
        	            		bxAuditInfo.addToProcessAuditAttributeInfo(auditName, auditValue);
                    		}
                    	}
                    }
                }
                BxAttributes.AUDIT_INFO.define(context, process, bxAuditInfo);
            }
        }        
        
        for (PmTask task : eventHandlerInitializers.keySet()) {
        	String armString = eventHandlerInitializers.get(task);
        	String[] tokens = armString.split(",");
        	List<String> result = new ArrayList<String>();
        	for (String token : tokens) {
        		if (eventHandlers.containsKey(token)) {
        			String pmid = eventHandlers.get(token);
        			result.add(pmid);
        			if (adhocEventHandlers.containsKey(pmid)) {
        				PmTask adhoc = adhocEventHandlers.get(pmid);
        				Set prerequisites;
        				if (BxAttributes.PREREQUISITE_ACTIVITIES.isDefined(context, adhoc)) {
        					prerequisites = (Set) BxAttributes.PREREQUISITE_ACTIVITIES.getValue(context, adhoc);
        				}
        				else {
        					prerequisites = new HashSet();
        					BxAttributes.PREREQUISITE_ACTIVITIES.define(context, adhoc, null);
        				}
        				prerequisites.add(task.getId().getURI(context));
        				BxAttributes.PREREQUISITE_ACTIVITIES.setValue(context, adhoc, prerequisites);
        			}
        		}
        	}
        	if (result.size() > 0)
        		BxAttributes.TASKS_TO_REARM.define(context, task, result.toArray(new String[result.size()]));
        }
        	
        
        for (PmTask task : pathStoppers.keySet()) {
        	List<PmLink> successors = task.getSuccessors(context, PmLink.class);
        	for (PmLink link : successors) {
        		for (PmTokenBlocker stopper : pathStoppers.get(task)) {
        			if (task.getParent(context).equals(link.getToTask(context).getParent(context)))
        				link.setTokenBlocker(context, stopper);
        		}
        	}
        }
        
        
        if (!milestones.isEmpty()) {            
            Map<PmTask,List<String>> containedMilestones = new HashMap<PmTask,List<String>>(); 
            for (PmTask milestone : milestones) {
            	PmTask parent = milestone.getParent(context);
            	Set<String> triggers = new HashSet<String>();
            	while (parent != null && ! BxAttributes.MILESTONE_STATUS.isDefined(context, parent)) {
            	    parent = parent.getParent(context);
            	}
            	if (parent != null) {
            		if (! containedMilestones.containsKey(parent)) {
            			containedMilestones.put(parent, new ArrayList<String>());
            		}
            		containedMilestones.get(parent).add(milestone.getName(context));
            		List<PmTask> milestoneEventHandlers = this.onMilestones.get(parent.getId().getURI(context));
            		for (PmTask onMilestone : milestoneEventHandlers) {
            			BxMilestoneConstraints constraints = (BxMilestoneConstraints) BxAttributes.MILESTONE_CONSTRAINTS.getValue(context, onMilestone);
            			for (BxMilestoneConstraint constraint : constraints.getConstraints()) {
            				if (milestone.getName(context).equals(constraint.getTriggerMilestone()))
            					triggers.add(onMilestone.getId().getURI(context));
            			}
            		}
            	}
            	if (!triggers.isEmpty())
            		BxAttributes.MILESTONE_TRIGGER_LIST.define(context, milestone, triggers.toArray(new String[0]));
            }
            for (PmTask onMilestone : containedMilestones.keySet()) {
            	List<String> milestoneNames = containedMilestones.get(onMilestone);
            	BxMilestoneStatus milestoneStatus = new BxMilestoneStatus();
            	for (String milestoneName : milestoneNames) {
            		milestoneStatus.addMilestone(milestoneName);
            	}
            	BxAttributes.MILESTONE_STATUS.setValue(context, onMilestone, milestoneStatus);
            }
        }
        
        // Link Exit Count fixups
        for (PmLink link : linkExits) {
        	Short linkExitCount = (Short) BxAttributes.LINK_EXIT_COUNT.getValue(context, link);
        	PmTask topParent = link.getFromTask(context).getParent(context);
        	for (short i = 1; i < linkExitCount.shortValue(); i++) {
        		topParent = topParent.getParent(context);
        	}
        	List<PmLink> crossingLinks = topLinkExitParents.get(topParent);
        	if (crossingLinks == null) {
        		crossingLinks = new ArrayList<PmLink>();
        	}
        	crossingLinks.add(link);
        	topLinkExitParents.put(topParent, crossingLinks);
        }
        
        for (PmTask task : ucms) {
        	if (! BxAttributes.getTrait(context, task.getParent(context), 1)) {
        		setIgnoreEnter(task);
        	}
        }

        for (PmTask topParent : topLinkExitParents.keySet()) {
        	if (! BxAttributes.getTrait(context, topParent, 4) &&
        			! BxAttributes.getTrait(context, topParent, 2)) {
        		for (PmLink link : topLinkExitParents.get(topParent)) {
        			link.removeAttribute(context, BxAttributes.LINK_EXIT_COUNT.getName());
        		}
        	}
        }

        // Allowed Migration Points
		BxAttributes.ALLOWED_MIGRATION_POINTS.define(context, process, allowedMigrationPoints);

		for (PmTask eventHandler : cancellingEventHandlers) {
			PmTask firstChild = findFirstChild(eventHandler.getParent(context));
			if (firstChild != null) {
				PmTask boundaryEventTask = findFirstChild(eventHandler);
				if (boundaryEventTask != null) {
					BxAttributes.HOST_TASK_TYPE.define(context, boundaryEventTask, BxAttributes.TASK_TYPE.getStringValue(context, firstChild));
					BxAttributes.HOST_TASK_NAME.define(context, boundaryEventTask, firstChild.getName(context));
				}					
			}
		}
		
        if (agent != null) {
        	
        	if (processConfigurations != null)
        		agent.addProcessConfigurations(process.getName(context), processConfigurations);
        		
        	if (partnerLinks.values() != null && ! partnerLinks.values().isEmpty()) {
        		Set<BxReferenceConfig> set = new HashSet<BxReferenceConfig>();
        		for (Map<String,BxReferenceConfig> map : partnerLinks.values()) {
        			for (BxReferenceConfig config : map.values()) {
        				if (config != null)
        					set.add(config);
        			}
        		}
        		agent.addReferences(process.getName(context), set);
        	}
        }
        if(varMonitoringUsed){
        	BxAttributes.MONITORED_VARS.define(context, process, null);
        	BxAttributes.MONITORED_UPDATES.define(context, process, null);
        	BxAttributes.setTrait(context, process, 4, true);
        }
        return process;        
	}

	private PmTask findFirstChild(PmTask parent) {
		List<PmTask> children = parent.getChildTasks(context, (short) 1);
		
		if (children.size() > 0) {
			PmTask firstChild = children.get(0);
			
			if (firstChild != null) {
				if (BxAttributes.TASK_TYPE.getValue(context, firstChild)!=null)
					return firstChild;
			}
			return findFirstChild(firstChild);
		} else
			return null;
	}

}
