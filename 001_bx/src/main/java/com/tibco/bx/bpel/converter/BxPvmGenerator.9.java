package com.tibco.bx.bpel.converter;
import com.tibco.bx.api.BxWSDLResolver;
import com.tibco.bx.api.services.BxOperation;
import com.tibco.bx.bpel.BxRegistryFactory;
import com.tibco.bx.bpelExtension.extensions.ReplyImmediate;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAssignmentSpec;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxPartSpec;
import com.tibco.bx.core.behaviors.BxType;
import com.tibco.bx.core.service.BxReferenceConfig;
import com.tibco.expr.core.Expression;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.datatype.JavaDataTypes;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.obj.PmObjectType;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmTaskClass;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.wsdl.Message;
import javax.wsdl.OperationType;
import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;
import org.eclipse.bpel.model.Assign;
import org.eclipse.bpel.model.ExtensibleElement;
import org.eclipse.bpel.model.FromPart;
import org.eclipse.bpel.model.Invoke;
import org.eclipse.bpel.model.PartnerLink;
import org.eclipse.bpel.model.Receive;
import org.eclipse.bpel.model.Reply;
import org.eclipse.bpel.model.Scope;
import org.eclipse.bpel.model.ToPart;
import org.eclipse.bpel.model.Variable;
import org.eclipse.emf.common.util.EList;
import org.eclipse.wst.wsdl.Part;
import org.eclipse.wst.wsdl.PortType;
import org.w3c.dom.Element;

public class BxPvmGenerator {

	public static String expressionLanguageAttribute = "expressionLanguage";
	public static String uncorrelatedMessageTimeoutAttribute = "messageTimeout";
	public static String correlateImmediateAttribute = "correlateImmediate";
	public static String restBtRequestScript = "restRequestScript";
	public static String restBtResponseScript = "restResponseScript";
	private static String yes = "yes";
	private static String timeoutAttribute = "timeout";
	private static String useGlobalSignalMapping = "useGlobalSignalMapping";
	public static final QName BWPortTypeQName = new QName("http://tibco.com/bw/bw6/system/ModuleActivator",
			"ModuleActivator");
	DataType stringType = JavaDataTypes.STRING;
	PmContext context;
	PmProcessDefinition process;
	private BxType bxType;
	private BxSystemImpl system;
	private BxRegistryFactory registryFactory;

	private PmTask doReceive(PmTask parent, Receive emf) {

		// Create the PVM task for the receive activity
		PmTask newTask = parent.createChildTask(context, bxType.RECEIVE, emf.getName(), PmTaskClass.BASE);

		boolean createInstance = emf.getCreateInstance();
		BxAttributes.CREATE_INSTANCE.define(context, newTask, Boolean.valueOf(createInstance));

		if (!createInstance) {
			String msgTimeoutString = getExtendedAttribute(emf, uncorrelatedMessageTimeoutAttribute);
			if (msgTimeoutString != null && msgTimeoutString.length() > 0) {
				BxAttributes.MESSAGE_TIMEOUT.define(context, newTask, new Long(msgTimeoutString));
			}
		} else {
			BxAttributes.START_UP.define(context, process, null, true);
			
			ReplyImmediate replyImmediate = getExtensibilityElement(emf, ReplyImmediate.class);
			if (replyImmediate != null) {
				Variable variable = replyImmediate.getVariable();
				if (variable != null) {
					Scope scope = getScopeContainer(emf);
					for (Variable var : scope.getVariables().getChildren()) {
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

		// Mapping the OPERATION attribute
		String operation = emf.getOperation().getName();
		BxAttributes.OPERATION.define(context, newTask, operation);

		// Mapping the PORT_TYPE attribute
		PortType portType = emf.getPortType();
		if (portType != null) {
			BxAttributes.PORT_TYPE.define(context, newTask, portType.getQName());
		}
		
		String correlateImmediate = getExtendedAttribute(emf, correlateImmediateAttribute);
		if (correlateImmediate != null && correlateImmediate.equals(yes)) {
			BxAttributes.CORRELATE_IMMEDIATE.define(context, newTask, Boolean.valueOf(true));
		}
		
		if (portType != null && portType.getQName().equals(BWPortTypeQName) &&
				(operation.equals("onStartup") || operation.equals("onShutdown"))
				&& !BxAttributes.IS_ACTIVATOR.isDefined(context, process)) {
			BxAttributes.IS_ACTIVATOR.define(context, process, Boolean.valueOf(true));
		}

		// Mapping the PARTNER LINK
		PartnerLink partnerLink = emf.getPartnerLink();
		if (partnerLink != null) {
			doPartnerLink(newTask, partnerLink, parent, operation, emf.getMessageExchange(), portType);
		}
		
		if (emf.getCorrelations() != null) {
			doCorrelations(newTask, emf.getCorrelations(), 0, null);
		}

		// Mapping the VARIABLE extension attributes: VARIABLE_SCOPE and VARIABLE_NAME
		Variable variable = emf.getVariable();
		if (variable != null) {
			doVariable(variable, newTask, createInstance, parent);
		}

		if (emf.getFromParts() != null && !emf.getFromParts().getChildren().isEmpty()) {
			doFromParts(newTask, emf.getFromParts().getChildren(), createInstance);
		}

		doActivityContext(newTask, emf);
				
		return newTask;
	}
	
	private static Scope getScopeContainer(Receive emf) {
		ExtensibleElement cemf = emf;
		do {
			if (cemf == null) {
				return null;
			}
			cemf = (ExtensibleElement) cemf.getContainer();
		} while (!(cemf instanceof Scope));
		
		return (Scope)cemf;
	}

	private void doVariable(Variable variable, PmTask newTask, boolean createInstance, PmTask parent) {
		if (variable.getMessageType() != null) {
			// Its a row message with possibly multiple parts
			doPartsForMessageVariable(newTask, variable, createInstance, BxAttributes.FROM_PARTS);
		} else {
			BxAttributes.VARIABLE_NAME.define(context, newTask, variable.getName());

			if (createInstance) {
				// Now lookup the scope associated with this variable and store it in the
				// variable scope so that we know exactly where the variable is declared
				PmTask scope = lookup(parent, variable.getName());
				if (scope != null) {
					BxAttributes.VARIABLE_SCOPE.define(context, newTask, scope.getId().getURI(context));
				}
			}
		}
	}

	PmTask doReply(PmTask parent, Reply emf) {
		PmTask newTask = parent.createChildTask(context, bxType.REPLY, emf.getName(), PmTaskClass.BASE);

		// Mapping OPERATION attribute
		String operation = emf.getOperation().getName();

		// Mapping the PARTNER LINK and its scope
		PartnerLink partnerLink = emf.getPartnerLink();
		if (partnerLink != null) {

			BxAttributes.PARTNER_LINK.define(context, newTask, partnerLink.getName());
			PmTask scope = lookupPartnerLink(parent, partnerLink.getName());
			if (scope != null) {
				String replyAttr = makeReplyAttributeName(partnerLink, operation, emf.getMessageExchange());
				BxAttributes.REPLY_ATTRIBUTE.define(context, newTask, replyAttr);
				BxAttributes.PARTNER_LINK_SCOPE.define(context, newTask, scope.getId().getURI(context));
			}
		}
		
		// Mapping the PORT_TYPE attribute
		PortType portType = emf.getPortType();
		BxAttributes.PORT_TYPE.define(context, newTask, portType.getQName());
		
		// Mapping OPERATION & REQUEST_RESPONSE attributes
		BxAttributes.OPERATION.define(context, newTask, operation);
		
		List<BxWSDLResolver> resolvers = (List) registryFactory.getWSDLResolvers().get(portType.getQName().getNamespaceURI());
		
		Boolean requestResponce = null;
		
		if( resolvers != null ) {
			for( BxWSDLResolver resolver : resolvers ) {
				if (resolver.getBxPortType(portType.getQName().getLocalPart()) != null) {
					for( Object obj : resolver.getBxPortType(portType.getQName().getLocalPart()).getOperations() ) {
						BxOperation op = (BxOperation) obj;
						if( op.getName().equals(operation) ) {
							requestResponce = op.getStyle() == OperationType.REQUEST_RESPONSE;
							break;
						}
					}
				}
			}
			
			if( requestResponce == null ) {
				throw new RuntimeException( "Cannot find operation " + operation );
			}
		} else {
			requestResponce = emf.getOperation().getStyle() == OperationType.REQUEST_RESPONSE;
		}
		
		BxAttributes.REQUEST_RESPONSE.define(context, newTask, requestResponce);
		
		if( emf.getCorrelations() != null ) {
			doCorrelations(newTask, emf.getCorrelations(), 1, null);
		}
		
		Variable variable = emf.getVariable();
		if (variable != null) {
			doInputBindings(newTask, emf);
		
			if (variable.getMessageType() != null) {
				// Its a row message with possibly multiple parts
				BxAttributes.MESSAGE_QNAME.define(context, newTask, variable.getMessageType().getQName());				
				doPartsForMessageVariable(newTask, variable, false, BxAttributes.TO_PARTS);
			} else {
				BxAttributes.INPUT_VARIABLE_NAME.define(context, newTask, variable.getName());
			}
		}
		
		// If we have a fault associated with the reply, set its name.
		if( emf.getFaultName() != null ) {
			BxAttributes.FAULT_NAME.define(context, newTask, emf.getFaultName());
		}
		
		if( emf.getToParts() != null && !emf.getToParts().getChildren().isEmpty() ) {
			doToParts(newTask, emf.getToParts().getChildren());
		}
		
		doActivityContext(newTask, emf);

		return newTask;
	}
	
	private void doPartsForMessageVariable( PmTask newTask, Variable variable, boolean createInstance, BxAttributes partAttribute ) {

		PmTask scope = null;
		String scopeId = null;
		
		Message msg = variable.getMessageType();
		String varName = variable.getName();
		BxPartSpec[] parts = null;
		
		List<BxWSDLResolver> resolvers = (List) registryFactory.getWSDLResolvers().get(msg.getQName().getNamespaceURI());
		if( resolvers != null ) {
			// Parts come from the first resolver that knows the message; stays null if none does
			for( BxWSDLResolver resolver : resolvers ) {
				List<BxWSDLResolver.PartInfo> partList = (List) resolver.getMessages().get(msg.getQName());
				if( partList != null ) {
					parts = new BxPartSpec[partList.size()];
					int i = 0;
					for( BxWSDLResolver.PartInfo part : partList ) {
						scopeId = null;
						String varPartName = varName + "." + part.getPartName();
						scope = lookup(newTask, varPartName);
						if (scope != null && createInstance) {
							scopeId = scope.getId().getURI(context);
						}
						
						parts[i++] = new BxPartSpec(part.getPartName(), varPartName, scopeId);
					}

					break;
				}
			}

			partAttribute.define(context, newTask, parts);
		} else {
			List<Part> partmap = msg.getOrderedParts(null);
			parts = new BxPartSpec[partmap.size()];
			int i = 0;
			for (Part part : partmap) {
				scopeId = null;
				String varPartName = varName + "." + part.getName();
				scope = lookup(newTask, varPartName);
				if (scope != null && createInstance) {
					scopeId = scope.getId().getURI(context);
				}
				
				parts[i++] = new BxPartSpec(part.getName(), varPartName, scopeId);
			}
			
			partAttribute.define(context, newTask, parts);
		}
	}

	private void doFromParts(PmTask newTask, EList list, boolean createInstance) {
		int j;
		BxPartSpec[] parts = new BxPartSpec[list.size()];
		j = 0;
		for (Iterator i = list.iterator(); i.hasNext();) {
			FromPart fromPart = (FromPart) i.next();
			Part part = fromPart.getPart();
			if (part != null) {
				String partName = part.getName();
				if (fromPart.getToVariable() != null) {
					String toVarName = fromPart.getToVariable().getName();
					String scopeId = null;
					if (createInstance) {
						PmTask scope = lookup(newTask.getParent(context), toVarName);
						if (scope != null) {
							scopeId = scope.getId().getURI(context);
						}
					}

					parts[j++] = new BxPartSpec(partName, toVarName, scopeId);
				}
			}
		}
		BxAttributes.FROM_PARTS.define(context, newTask, parts);
	}

	private void doToParts(PmTask newTask, EList list) {
		int j;
		BxPartSpec[] parts = new BxPartSpec[list.size()];
		j = 0;
		for (Iterator i = list.iterator(); i.hasNext();) {
			ToPart toPart = (ToPart) i.next();
			Part part = toPart.getPart();
			if (part != null) {
				String partName = part.getName();
				if (toPart.getFromVariable() != null) {
					String toVarName = toPart.getFromVariable().getName();
					parts[j++] = new BxPartSpec(partName, toVarName, null);
				}
			}
		}
		BxAttributes.TO_PARTS.define(context, newTask, parts);
	}

	private PmTask doInvoke(PmTask parent, Invoke emf, String id) {
		// This extension is only available for REST invoke
		Element restRequest = getExtendedElement(emf, restBtRequestScript);
		
		PmObjectType pmType = bxType.INVOKE;
				
		if (restRequest != null) {
			pmType = bxType.REST_BT_INVOKE;
		}
		PmTask newTask = parent.createChildTask(context, pmType, emf.getName(), PmTaskClass.BASE);
		
		if (restRequest != null) {
			String exprLang = restRequest.getAttribute(expressionLanguageAttribute);
			String exprBody = restRequest.getTextContent();
			
			Expression evaluator = createEvaluator(exprLang, exprBody, newTask, true, true);
			
			BxAttributes.REST_REQUEST_SCRIPT_EXPRESSION_ATTR.define(context, newTask, evaluator);
			
			Element restResponse = getExtendedElement(emf, restBtResponseScript);
			if (restResponse != null) {
				exprLang = restResponse.getAttribute(expressionLanguageAttribute);
				exprBody = restResponse.getTextContent();
				
				evaluator = createEvaluator(exprLang, exprBody, newTask, true, true);
				
				BxAttributes.REST_RESPONSE_SCRIPT_EXPRESSION_ATTR.define(context, newTask, evaluator);			
			}
		}
		BxAttributes.FAULT.define(context, newTask, null);
		BxAttributes.DOUBLE_FAULT.define(context, newTask, Boolean.valueOf(false));
		
		BxAttributes.TIMER_ID.define(context, newTask, null);

		// Mapping the PARTNER LINK and LOOKUPT the SCOPE OBJECT
		PartnerLink partnerLink = emf.getPartnerLink();
		BxAttributes.PARTNER_LINK.define(context, newTask, partnerLink.getName());
		
		String timeoutStr = getExtendedAttribute(emf, timeoutAttribute);

		if (timeoutStr != null && !timeoutStr.isEmpty()) {

			Object timeoutValue = null;
			try {
				if (StringUtils.isNumeric(timeoutStr)) {
					timeoutValue = Long.valueOf(timeoutStr);
				} else {
					timeoutValue = timeoutStr;
				}
			} catch (NumberFormatException e) {
				timeoutValue = Long.valueOf(0);
			}

			BxAttributes.ACTIVITY_TIMEOUT.define(context, newTask, timeoutValue);
		}

		PmTask scopeConfig = lookupConfigScope(parent, partnerLink.getName());
		
		PmTask scope = lookupPartnerLink(parent, partnerLink.getName());
		if (scope != null) {
			BxAttributes.PARTNER_LINK_SCOPE.define(context, newTask, scope.getId().getURI(context));
			
			if (system.isBW()) {
				BxReferenceConfig config = lookupReferenceConfig(scopeConfig, partnerLink.getName());
				if (config != null) {
					BxAttributes.BW_WIRE.define(context, newTask, Boolean.valueOf(true));
					if (config.isDynamic()) {
						// You need to set the «$bx_pl:» + {PartnerLink Name} variable with the reference name at runtime  
						BxAttributes.IS_DYNAMIC_REFERENCE.define(context, newTask, Boolean.valueOf(true));
						if (!process.isAttributeDefined(context, "$bx_pl:" + partnerLink.getName())) {
							process.defineAttribute(context, "$bx_pl:" + partnerLink.getName(), stringType, null, null);
						}
					}
				} else {
					String dynamic = getExtendedAttribute(partnerLink, "dynamic");
					
					if ("true".equals(dynamic)) {
						// You need to set the «$bx_pl:» + {PartnerLink Name} variable with the reference name at runtime  
						BxAttributes.IS_DYNAMIC_REFERENCE.define(context, newTask, Boolean.valueOf(true));
						if (!process.isAttributeDefined(context, "$bx_pl:" + partnerLink.getName())) {
							process.defineAttribute(context, "$bx_pl:" + partnerLink.getName(), stringType, null, null);
						}
					}

					BxAttributes.setTrait(context, newTask, 32, true);
				}
			}
		}

		// Mapping the PORT_TYPE attribute
		PortType portType = emf.getPortType();
		BxAttributes.PORT_TYPE.define(context, newTask, portType.getQName());

		// Mapping OPERATION & REQUEST_RESPONSE attributes
		String operation = emf.getOperation().getName();
		BxAttributes.OPERATION.define(context, newTask, operation);
		
		List<BxWSDLResolver> resolvers = (List) registryFactory.getWSDLResolvers().get(portType.getQName().getNamespaceURI());
		
		Boolean requestResponce = null;
		
		if( resolvers != null ) {
			for( BxWSDLResolver resolver : resolvers ) {
				if( resolver.checkBxPortType(portType.getQName().getLocalPart())  &&
						resolver.getBxPortType(portType.getQName().getLocalPart()) != null) {
					for( Object obj : resolver.getBxPortType(portType.getQName().getLocalPart()).getOperations() ) {
						BxOperation op = (BxOperation) obj;
						if( op.getName().equals(operation) ) {
							// We force the style to be defined by the bx operation
							requestResponce = op.getStyle() == OperationType.REQUEST_RESPONSE;
							break;
						}
					}
				}
			}
			
			if( requestResponce == null ) {
				throw new RuntimeException( "Cannot find operation " + operation );
			}			
		} else {
			requestResponce = emf.getOperation().getStyle() == OperationType.REQUEST_RESPONSE;
		}
		
		BxAttributes.REQUEST_RESPONSE.define(context, newTask, requestResponce);

		// Mapping the input and output variables
		Variable variable = emf.getInputVariable();
		if (variable != null) {
			doInputBindings(newTask, emf);

			if (variable.getMessageType() != null) {
				// Its a row message with possibly multiple parts
				BxAttributes.MESSAGE_QNAME.define(context, newTask, variable.getMessageType().getQName());
				doPartsForMessageVariable(newTask, variable, false, BxAttributes.TO_PARTS);
			} else {
				BxAttributes.INPUT_VARIABLE_NAME.define(context, newTask, variable.getName());
			}
		}

		variable = emf.getOutputVariable();
		if (variable != null) {
			if (variable.getMessageType() != null) {
				// Its a row message with possibly multiple parts
				doPartsForMessageVariable(newTask, variable, false, BxAttributes.FROM_PARTS);
			} else {
				BxAttributes.OUTPUT_VARIABLE_NAME.define(context, newTask, variable.getName());
			}
		}

		if( emf.getCorrelations() != null ) {
			doCorrelations(newTask, emf.getCorrelations(), 2, null);
		}
		
		if (emf.getFaultHandler() != null) {
			doFaultHandlers(newTask, emf.getFaultHandler(), id);
		}
		if (emf.getCompensationHandler() != null) {
			doCompensationHandler(newTask, emf.getCompensationHandler(), id);
		}

		if (emf.getFromParts() != null && !emf.getFromParts().getChildren().isEmpty()) {
			doFromParts(newTask, emf.getFromParts().getChildren(), false);
		}

		if (emf.getToParts() != null && !emf.getToParts().getChildren().isEmpty()) {
			doToParts(newTask, emf.getToParts().getChildren());
		}
				
		doActivityContext(newTask, emf);

		return newTask;
	}
	
	private PmTask doAssign(PmTask parent, Assign emf) {
		PmTask newTask = parent.createChildTask(context, bxType.ASSIGN, emf.getName(), PmTaskClass.BASE);
		
		// Setting VALIDATE to true
		Boolean validate = emf.getValidate();
		if (validate) {
			BxAttributes.VALIDATE.define(context, newTask, Boolean.valueOf(true));
		}
		
		// Inherited from parent
		
		if (BxAttributes.FROM_FOR_EACH.getBooleanValue(context, parent)) {
			BxAttributes.FROM_FOR_EACH.define(context, newTask, Boolean.valueOf(BxAttributes.FROM_FOR_EACH.getBooleanValue(context, parent)));
		} else {
			BxAttributes.FROM_FOR_EACH.define(context, newTask, Boolean.valueOf(false));
		}
		
		EList copyList = emf.getCopy();
		ArrayList<BxAssignmentSpec> list = buildAssignSpec(newTask, copyList);
		if (list.size() > 0) {
			BxAssignmentSpec[] array = list.toArray(new BxAssignmentSpec[0]);
			BxAttributes.COPY.define(context, newTask, array);
		}
		
		Element restResponse = getExtendedElement(emf, restBtResponseScript);
		if (restResponse != null) {
			String exprLang = restResponse.getAttribute(expressionLanguageAttribute);
			String exprBody = restResponse.getTextContent();
			
			Expression evaluator = createEvaluator(exprLang, exprBody, newTask, true, true);
			
			BxAttributes.REST_RESPONSE_SCRIPT_EXPRESSION_ATTR.define(context, newTask, evaluator);			
		}
		
		String globalSignalMapping = getExtendedAttribute(emf, useGlobalSignalMapping); 
		if (globalSignalMapping != null && globalSignalMapping.equals(yes)) {
			BxAttributes.USE_GLOBAL_SIGNAL_MAPPING.define(context, newTask, Boolean.valueOf(true));
		}
		
		return newTask;
	}
}
