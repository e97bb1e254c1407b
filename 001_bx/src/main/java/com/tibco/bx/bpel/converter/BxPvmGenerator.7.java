package com.tibco.bx.bpel.converter;
import com.tibco.bx.api.BxExtModuleContext;
import com.tibco.bx.bpel.BxRegistryFactory;
import com.tibco.bx.bpelExtension.extensions.CriticalSection;
import com.tibco.bx.bpelExtension.extensions.ReplyImmediate;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAssignmentSpec;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxType;
import com.tibco.bx.core.behaviors.activity.BxForEachBehavior;
import com.tibco.bx.core.behaviors.activity.BxOnReceiveEventBehavior;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.service.BxExtServiceAgentImpl;
import com.tibco.bx.core.service.BxServiceConfigs;
import com.tibco.expr.core.Expression;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.datatype.JavaDataTypes;
import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmTaskClass;
import com.tibco.pvm.system.util.PmStorageModel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.namespace.QName;
import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.CompensationHandler;
import org.eclipse.bpel.model.CorrelationSets;
import org.eclipse.bpel.model.EventHandler;
import org.eclipse.bpel.model.ExtensibleElement;
import org.eclipse.bpel.model.FaultHandler;
import org.eclipse.bpel.model.MessageExchange;
import org.eclipse.bpel.model.OnMessage;
import org.eclipse.bpel.model.PartnerLink;
import org.eclipse.bpel.model.PartnerLinks;
import org.eclipse.bpel.model.Scope;
import org.eclipse.bpel.model.Sequence;
import org.eclipse.bpel.model.TerminationHandler;
import org.eclipse.bpel.model.Variable;
import org.eclipse.bpel.model.Variables;
import org.eclipse.emf.common.util.EList;
import org.eclipse.wst.wsdl.PortType;

public class BxPvmGenerator {
	public static String xpdlIdAttribute = "xpdlId";
	public static String taskTypeAttribute = "type";
	public static String uncorrelatedMessageTimeoutAttribute = "messageTimeout";
	public static String correlateImmediateAttribute = "correlateImmediate";
	
	private static String yes = "yes";
	private static String is_true = "true";
	private static String registerAttribute = "register";
	private static String indexToGlobalAttribute = "indexToGlobal";
	public static final QName BWPortTypeQName = new QName("http://tibco.com/bw/bw6/system/ModuleActivator",
			"ModuleActivator");

    DataType integerType = JavaDataTypes.INTEGER;
    
   DataType bxSerializableType = null;

	PmContext context;
	PmModule module;
	PmProcessDefinition process;
	private BxType bxType;
	private Map<String, String> aliases = new HashMap<String, String>();
	private BxServiceConfigs services;
	private BxSystemImpl system;
	private BxExtServiceAgentImpl agent = null;
	private BxRegistryFactory registryFactory;
	private List<BxExtModuleContext.VariableDetails> sharedVariables;
	private Map<PmTask, XmlDataType> variableDefs = new HashMap<PmTask, XmlDataType>();
	
	private PmTask doOnMessage(PmTask parent, OnMessage emf, String id,  final boolean createInstance, Set<String> peers) {
		String type = genName(peers, "OnMessage");
		String name = generateName(emf.getPartnerLink(), emf.getOperation());
		if (name == null)
			name = type;
		PmTask newTask = parent.createChildTask(context, bxType.ONMESSAGE, name, PmTaskClass.BASE);
		String newId = id + '/' + type;
		BxAttributes.EMF_ID.define(context, newTask, newId);
		BxAttributes.CREATE_INSTANCE.define(context, newTask, createInstance);
		String operation = emf.getOperation().getName();
		BxAttributes.OPERATION.define(context, newTask, operation);
		
		String msgTimeoutString = getExtendedAttribute(emf, uncorrelatedMessageTimeoutAttribute);
		if (msgTimeoutString != null && msgTimeoutString.length() > 0)
			BxAttributes.MESSAGE_TIMEOUT.define(context, newTask, new Long(msgTimeoutString));
		if (createInstance) {
			ReplyImmediate replyImmediate = getExtensibilityElement(emf, ReplyImmediate.class);
			if (replyImmediate != null) {
				Variable variable = replyImmediate.getVariable();
				if (variable !=null) {
					// resolve the variable against the declarations of the enclosing process
					org.eclipse.bpel.model.Process process = getProcessContainer(emf);
					for (Variable var : process.getVariables().getChildren()) {
						if (var.getName().equals(variable.getName())) {
							variable = var;
							break;
						}
					}
					if (variable.getMessageType() != null) {
						BxAttributes.MESSAGE_QNAME.define(context, newTask, variable.getMessageType().getQName());
						doPartsForMessageVariable(newTask, variable, false, BxAttributes.TO_PARTS);
					} else {
						BxAttributes.REPLY_IMMEDIATE_VARIABLE.define(context, newTask, variable.getName());
					}

				}
				EList copyList = replyImmediate.getCopy();
				ArrayList<BxAssignmentSpec> list = buildAssignSpec(newTask, copyList);
				if (list.size() > 0) {
					BxAssignmentSpec[] array = list.toArray(new BxAssignmentSpec[0]);
					BxAttributes.COPY.define(context, newTask, array);
				}
			}
		}
		PortType portType = emf.getPortType();
		if (portType != null)
		    BxAttributes.PORT_TYPE.define(context, newTask, portType.getQName());
		PartnerLink partnerLink = emf.getPartnerLink();
		if (partnerLink != null)
			doPartnerLink(newTask, partnerLink, parent, operation, emf.getMessageExchange(),portType);
		Variable variable = emf.getVariable();
		if (variable != null) {
			doVariable(variable, newTask, createInstance, parent);
		}
		if (emf.getCorrelations() != null)
			doCorrelations(newTask, emf.getCorrelations(), 0, null);
		if (emf.getFromParts() != null && ! emf.getFromParts().getChildren().isEmpty())
			doFromParts(newTask, emf.getFromParts().getChildren(), createInstance);
		
		Activity child = emf.getActivity();
		if (child != null)
			doChildActivity(newTask, child, newId, null);
		
		String correlateImmediate = getExtendedAttribute(emf, correlateImmediateAttribute);
		if (correlateImmediate != null && correlateImmediate.equals(yes))
			BxAttributes.CORRELATE_IMMEDIATE.define(context, newTask, true);
		
		if ((portType != null) && (portType.getQName().equals(BWPortTypeQName)) &&
				(operation.equals("onStartup") || operation.equals("onShutdown"))) {
			if (!BxAttributes.IS_ACTIVATOR.isDefined(context, process)) 
				BxAttributes.IS_ACTIVATOR.define(context, process, true);
		}
		doActivityContext(newTask, emf);
	
		return newTask;
	}
	
	private static org.eclipse.bpel.model.Process getProcessContainer(ExtensibleElement emf) {
		ExtensibleElement cemf = emf;
		while(true) {
			if (cemf == null) return null;
			cemf = (ExtensibleElement) cemf.getContainer();
			if (cemf instanceof org.eclipse.bpel.model.Process) return (org.eclipse.bpel.model.Process) cemf;
		}
	}
		
	private void doPartnerLink(PmTask newTask, PartnerLink partnerLink, PmTask parent, String operation,
			MessageExchange messageExchange, PortType portType) {
		doPartnerLink(partnerLink, operation, portType);
		if (!module.isDeployed(context)) {
			BxAttributes.PARTNER_LINK.define(context, newTask, partnerLink.getName());
			PmTask scope = lookupPartnerLink(parent,  partnerLink.getName());
			if (scope !=null) {
				String replyAttr = makeReplyAttributeName(partnerLink, operation, messageExchange);
				BxAttributes.REPLY_ATTRIBUTE.define(context, newTask, replyAttr);
				BxAttributes.PARTNER_LINK_SCOPE.define(context, newTask, scope.getId().getURI(context));
				if (!scope.isAttributeDefined(context, replyAttr))
					scope.defineAttribute(context, replyAttr, (DataType) bxSerializableType, null, null);
			}
		}
	}
	
	private void doPartnerLink(PartnerLink partnerLink, String operation,
			PortType portType) {
		if (agent != null && portType != null) {
			String register = getExtendedAttribute(partnerLink, registerAttribute);
			boolean visible = (register != null && register.equals(is_true));
			if (services == null) services = new BxServiceConfigs();
			services.addOperationToProcess(registryFactory.getWSDLResolvers(),
					portType, partnerLink.getName(), operation, process.getName(context),
					visible);
		} 
	}
	private String makeReplyAttributeName(PartnerLink partnerLink, String operation, MessageExchange messageExchange) {
		String replyAttr = "$bx_rp:" + partnerLink.getName() + "." + operation;
		if (messageExchange != null)
			replyAttr += "." + messageExchange.getName();
		// names longer than 63 characters are replaced by a short alias
		if (replyAttr.length() > 63) {
			if (aliases.containsKey(replyAttr))
				replyAttr = aliases.get(replyAttr);
			else {
				String alias = "$bx_rp:" + aliases.size() + 1;
				aliases.put(replyAttr, alias);
				replyAttr = alias;
			}
		}
		return replyAttr;
	}
	private PmTask doScope(PmTask parent, Scope emfScope, String id) {
		PmTask newTask = parent.createChildTask(context, bxType.SCOPE, emfScope.getName(), PmTaskClass.BASE);
		if (BxAttributes.FROM_FOR_EACH.getBooleanValue(context, parent))
			BxAttributes.FROM_FOR_EACH.define(context, newTask, BxAttributes.FROM_FOR_EACH.getBooleanValue(context, parent));
		else
			BxAttributes.FROM_FOR_EACH.define(context, newTask, false);
		if (is_true.equals(getExtendedAttribute(emfScope, indexToGlobalAttribute)))
			BxAttributes.GLOBAL_INDEX.define(context, newTask, true);
		if (parent.isBehaviorInstanceof(context, BxForEachBehavior.class) && 
				BxAttributes.COUNTER_NAME.isDefined(context, parent) && !BxAttributes.GLOBAL_INDEX.isDefined(context, parent)) {
			String counter = BxAttributes.COUNTER_NAME.getStringValue(context, parent);
			newTask.defineAttribute(context, counter, (DataType) integerType, null, null);
		}
		if (parent.isBehaviorInstanceof(context, BxOnReceiveEventBehavior.class) && 
				BxAttributes.VARIABLE_NAME.isDefined(context, parent) && variableDefs.containsKey(parent)) {
			newTask.defineAttribute(context, BxAttributes.VARIABLE_NAME.getStringValue(context, parent), variableDefs.get(parent), null, null);
		}
		if (emfScope.getExitOnStandardFault())
			BxAttributes.EXIT_ON_STANDARD_FAULT.define(context, newTask, Boolean.TRUE);
		if (emfScope.getIsolated())
			BxAttributes.ISOLATED.define(context, newTask, Boolean.TRUE);
		BxAttributes.COMPENSATOR_PMID.define(context, newTask, null);
		BxAttributes.COMPENSATION_ORDER.define(context, newTask, 0);
		BxAttributes.FAULT.define(context, newTask, null);
		BxAttributes.DOUBLE_FAULT.define(context, newTask, false);
		BxAttributes.EXITING_LINKS.define(context, newTask, null);
		if ((parent.getTag(context) == 2 && BxAttributes.CANCEL.getBooleanValue(context, parent) == false)||
				BxAttributes.PARALLEL.getBooleanValue(context, parent))
			BxAttributes.IS_ASSOCIATED_SCOPE.define(context, newTask, true);
		
		CriticalSection cs = getExtensibilityElement(emfScope, CriticalSection.class);
		if (cs!=null) {
			BxAttributes.CRITICAL_SECTION.define(context, newTask, cs.getVariableName());
			if (cs.isSharedLock()) {
				if (!cs.isInline()) {
					BxExtModuleContext.VariableDetails varDetails = null;
					for (BxExtModuleContext.VariableDetails var: sharedVariables) {
						if(var.getName().equals(cs.getVariableName())) {
							varDetails = var;
							break;
						}
					}
					if (varDetails!=null) {
						if (varDetails.isPersistent()) {
							if (system.getContext().getSysContext().getSystem().getDescriptor(context).getStorageModel().getType().equals(PmStorageModel.Type.IN_MEMORY))
								throw new BxException(BxMessageBundle.INVALID_MEMORY_MODE,
										new Object[]{"persistent shared variables cannot be used in memory mode"}, null, null);
							
							BxAttributes.IS_PERSISTENT.define(context, newTask, true);
						}
					}
					if (system.isBW())
						BxAttributes.setTrait(context, newTask, 32, true);
				} else
					BxAttributes.IS_INLINE.define(context, newTask, Boolean.TRUE);
			}
			org.eclipse.bpel.model.Expression exp = cs.getActivityTimeoutExpression();
			if (exp != null) {
				com.tibco.expr.core.Expression evaluator = createEvaluator(exp.getExpressionLanguage(), exp.getBody().toString(),
							 newTask, true, true);
				BxAttributes.TIMER_ID_FOR_CRITICAL_SECTION.define(context, newTask, null);
				BxAttributes.ACTIVITY_TIMEOUT_EXPRESSION.define(context, newTask, evaluator);
			}
		}
		Variables vars = emfScope.getVariables();
		if (vars != null) {
			doVariables(newTask, vars, false);
		}
		PartnerLinks partnerLinks = emfScope.getPartnerLinks();
		if (partnerLinks != null)
			doPartnerLinks(newTask, partnerLinks);
		CorrelationSets correlationSets = emfScope.getCorrelationSets();
		if (correlationSets != null)
			doCorrelationSets(newTask, correlationSets);
		FaultHandler faultHandler = emfScope.getFaultHandlers();
		if (faultHandler != null) {
			doFaultHandlers(newTask, faultHandler, id);
		}
		boolean hasAlarm = false;
		EventHandler eventHandler =  emfScope.getEventHandlers();
		if (eventHandler != null) {
			doEventHandlers(newTask, eventHandler, id);
			hasAlarm = eventHandler.getAlarm() != null && eventHandler.getAlarm().size() > 0;
		}
		CompensationHandler compHandler = emfScope.getCompensationHandler();
		if (compHandler != null) {
			doCompensationHandler(newTask, compHandler, id);
		}
		TerminationHandler termHandler = emfScope.getTerminationHandler();
		if (termHandler != null) {
			doTerminationHandler(newTask, termHandler, id);
		}
		Activity child = emfScope.getActivity();
		if (child instanceof Sequence) {
			String taskType = getExtendedAttribute(emfScope, taskTypeAttribute);
			String xpdlId = getExtendedAttribute(emfScope, xpdlIdAttribute);
			if (taskType !=null && taskType.length() > 0 && xpdlId != null && xpdlId.length() > 0) {
				BxAttributes.COMBINE_STEPS.define(context, newTask, true);
				hasAlarm = false;
			}
		}
		PmTask childTask = doChildActivity(newTask, child, id, null);
		if (hasAlarm)
			BxAttributes.INVOKE_EVAL.define(context, childTask, true);
		return newTask;
	}
	
	private PmTask doSequence(PmTask parent, Sequence emfSequence, String id) {
		PmTask newTask = parent.createChildTask(context, bxType.SEQUENCE, emfSequence.getName(), PmTaskClass.BASE);
		if (BxAttributes.COMBINE_STEPS.getBooleanValue(context, parent))
			BxAttributes.COMBINE_STEPS.define(context, newTask, true);
		Set<String> peers = new HashSet<String>();
		EList list = emfSequence.getActivities();
		PmTask previousTask = null;
		for (Object child : list) {
			PmTask nextTask = doChildActivity(newTask, (Activity) child, id, peers);
			if (previousTask != null)
				previousTask.setDirectSuccessor(context, nextTask);
			previousTask = nextTask;
		}
		return newTask;
	}
}
