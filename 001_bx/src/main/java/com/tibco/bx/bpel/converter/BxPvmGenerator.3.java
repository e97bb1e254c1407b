package com.tibco.bx.bpel.converter;
import com.tibco.bx.api.BxParameter;
import com.tibco.bx.api.BxParameterInfo;
import com.tibco.bx.api.BxWSDLResolver;
import com.tibco.bx.bpel.BxRegistryFactory;
import com.tibco.bx.bpelExtension.extensions.ParameterDescription;
import com.tibco.bx.bpelExtension.extensions.ParameterMode;
import com.tibco.bx.bpelExtension.extensions.Parameters;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxPropertyVariablesUtil;
import com.tibco.bx.core.behaviors.BxVariableAccessor;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.behaviors.activity.BxScopeBehavior;
import com.tibco.bx.core.service.BxExtServiceAgentImpl;
import com.tibco.expr.core.Expression;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.datatype.XmlDataTypes;
import com.tibco.pvm.api.PmLink;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.attr.PmAttribute;
import com.tibco.pvm.api.util.attr.PmCompoundAttr;
import com.tibco.pvm.dataexch.bpel.expr.PmxBpelExprFactoryManager;
import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignExpr;
import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignExprRep;
import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignSpec;
import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignSpecs;
import com.tibco.pvm.system.util.PmStorageModel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Message;
import javax.xml.namespace.QName;
import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.CorrelationSets;
import org.eclipse.bpel.model.EventHandler;
import org.eclipse.bpel.model.ExtensibleElement;
import org.eclipse.bpel.model.FaultHandler;
import org.eclipse.bpel.model.From;
import org.eclipse.bpel.model.PartnerLinks;
import org.eclipse.bpel.model.Variable;
import org.eclipse.bpel.model.Variables;
import org.eclipse.emf.common.util.EList;
import org.eclipse.wst.wsdl.Part;

public class BxPvmGenerator {
	
	public static String scabpelNamespace = "http://docs.oasis-open.org/ns/opencsa/sca-bpel/200801";
	public static String classAttribute = "class";
	public static String classrefAttribute = "classRef";
	public static String propertyAttribute = "property";
	public static String pojoClassAttribute = "pojoclass";
	public static String arrayAttribute = "array";
	public static String parameterAttribute = "parameter";
	private static String in = "in";
	private static String out = "out";
	private static String inout = "inout";
	private static String yes = "yes";
	
	DataType cdsType = null;
	DataType cdsListType = null;
	DataType gorefType = null;
	DataType gorefListType = null;
	DataType extType = null;
	
	PmContext context;
	List<PmTask> ucms = new ArrayList<PmTask> ();
	PmProcessDefinition process;
	
	public class Parameter {
		
		DataType dataType;
		boolean isArray;
		Parameter (DataType dataType, boolean isArray) {
			this.dataType = dataType;
			this.isArray = isArray;
		}
		public boolean isArray () {
			return isArray;
		}
		public DataType getType () {
			return dataType;
		}
	}
	
	public Map<String,Parameter> inputParameters;
	private Map<String,String> parameterModes;
	
	private BxSystemImpl system;
	private BxExtServiceAgentImpl agent = null;
	private BxRegistryFactory registryFactory;

	private List<BxParameterInfo> getParameters (PmContext context, ExtensibleElement bpelElement) {

		Parameters parameters = getExtensibilityElement(bpelElement, Parameters.class);
		if (parameters != null) {
			List<ParameterDescription> parms = parameters.getParameters();
			List<BxParameterInfo> infos = new ArrayList<BxParameterInfo>();
			for (ParameterDescription parm : parms) {
				BxParameter.ParameterMode mode = convertToModeType(parm.getMode());
				PmWorkUnit x = BxVariableHelper.lookupScopeActivityInContext(context, parm.getName(),
						this.process.getRootTask(context));
				if (x != null) {
					PmAttribute attribute = x.getAttribute(context, parm.getName());
					BxParameterInfo info = new BxParameterInfo(parm.getName(), convertToVariableType(attribute),mode,parm.isMandatory());
					infos.add(info);
				}
			}
			return infos;
		}
		return null;
	}
	
	private static BxParameter.ParameterMode convertToModeType(ParameterMode mode) {
		if (mode.equals(ParameterMode.IN_LITERAL)) {
			return BxParameter.ParameterMode.IN;
		} 
		if (mode.equals(ParameterMode.OUT_LITERAL)) {
			return BxParameter.ParameterMode.OUT;
		}
		if (mode.equals(ParameterMode.IN_OUT_LITERAL)) {
			return BxParameter.ParameterMode.INOUT;
		}
		return null;
	}
	
	private static BxParameter.ParameterType convertToVariableType(PmAttribute attribute) {
		DataType type = attribute.getDataType();
		if (type.getTypeName().equals(XmlDataTypes.STRING.getTypeName())) {
			return BxParameter.ParameterType.STRING;
		} 
		if (type.getTypeName().equals(XmlDataTypes.INTEGER.getTypeName())) {
			return BxParameter.ParameterType.INTEGER;
		} 
		if (type.getTypeName().equals(XmlDataTypes.INT.getTypeName())) {
			return BxParameter.ParameterType.INT;
		} 
		if (type.getTypeName().equals(XmlDataTypes.LONG.getTypeName())) {
			return BxParameter.ParameterType.LONG;
		} 
		if (type.getTypeName().equals(XmlDataTypes.BOOLEAN.getTypeName())) {
			return BxParameter.ParameterType.BOOLEAN;
		} 
		if (type.getTypeName().equals(XmlDataTypes.FLOAT.getTypeName())) {
			return BxParameter.ParameterType.FLOAT;
		} 
		if (type.getTypeName().equals(XmlDataTypes.DOUBLE.getTypeName())) {
			return BxParameter.ParameterType.DOUBLE;
		} 
		if (type.getTypeName().equals(XmlDataTypes.DATE_TIME.getTypeName())) {
			return BxParameter.ParameterType.DATETIME;
		} 
		if (type.getTypeName().equals(XmlDataTypes.DATE.getTypeName())) {
			return BxParameter.ParameterType.DATE;
		} 
		if (type.getTypeName().equals(XmlDataTypes.TIME.getTypeName())) {
			return BxParameter.ParameterType.TIME;
		}
		if (type.getTypeName().getSpace().equals("org.eclipse.emf.ecore") && type.getTypeName().getLocalName().equals("CDS")) {
			return BxParameter.ParameterType.CDS;
		}
		if (type.getTypeName().getSpace().equals("org.eclipse.emf.ecore") && type.getTypeName().getLocalName().equals("CDS_ARRAY")) {
			return BxParameter.ParameterType.CDS_ARRAY;
		}
		if (type.getTypeName().getSpace().equals("com.tibco.bx") && type.getTypeName().getLocalName().equals("GOREF")) {
			return BxParameter.ParameterType.GOREF;
		}
		if (type.getTypeName().getSpace().equals("com.tibco.bx") && type.getTypeName().getLocalName().equals("GOREF_ARRAY")) {
			return BxParameter.ParameterType.GOREF_ARRAY;
		}
		if (type.isCompound()) {
			DataType subType = ((PmCompoundAttr) attribute).getSubType();
			if (subType.getTypeName().equals(XmlDataTypes.STRING.getTypeName())) {
				return BxParameter.ParameterType.STRING_ARRAY;
			}
			if (subType.getTypeName().equals(XmlDataTypes.INTEGER.getTypeName())) {	
				return BxParameter.ParameterType.INTEGER_ARRAY;
			}	
			if (subType.getTypeName().equals(XmlDataTypes.LONG.getTypeName())) {	
				return BxParameter.ParameterType.LONG_ARRAY;
			}	
			if (subType.getTypeName().equals(XmlDataTypes.BOOLEAN.getTypeName())) {
				return BxParameter.ParameterType.BOOLEAN_ARRAY;
			}
			if (subType.getTypeName().equals(XmlDataTypes.DOUBLE.getTypeName())) {
				return BxParameter.ParameterType.DOUBLE_ARRAY;
			}
			if (subType.getTypeName().equals(XmlDataTypes.FLOAT.getTypeName())) {
				return BxParameter.ParameterType.FLOAT_ARRAY;
			}
			if (subType.getTypeName().equals(XmlDataTypes.DATE_TIME.getTypeName())) {
				return BxParameter.ParameterType.DATETIME_ARRAY;
			}
			if (subType.getTypeName().equals(XmlDataTypes.DATE.getTypeName())) {
				return BxParameter.ParameterType.DATE_ARRAY;
			}
			if (subType.getTypeName().equals(XmlDataTypes.TIME.getTypeName())) {
				return BxParameter.ParameterType.TIME_ARRAY;
			} 
			if (type.getTypeName().getSpace().equals("org.eclipse.emf.ecore") && type.getTypeName().getLocalName().equals("CDS")) {
				return BxParameter.ParameterType.CDS_ARRAY;
			}
			if (type.getTypeName().getSpace().equals("org.eclipse.emf.ecore") && type.getTypeName().getLocalName().equals("CDS_ARRAY")) {
				return BxParameter.ParameterType.CDS_ARRAY;
			}
			if (type.getTypeName().getSpace().equals("com.tibco.bx") && type.getTypeName().getLocalName().equals("GOREF")) {
				return BxParameter.ParameterType.GOREF_ARRAY;
			}
			if (type.getTypeName().getSpace().equals("com.tibco.bx") && type.getTypeName().getLocalName().equals("GOREF_ARRAY")) {
				return BxParameter.ParameterType.GOREF_ARRAY;
			}
		}
		return BxParameter.ParameterType.OTHER;
	}

	Map<PmTask,List<PmLink>> topLinkExitParents = new HashMap<PmTask,List<PmLink>> ();
	
	// Marks every task reachable from the given one with trait 4, stopping at already marked tasks and UCMs.
	void setIgnoreEnter (PmTask task) {
		
		List<PmLink> successors = task.getSuccessors(context, PmLink.class);
		if (topLinkExitParents.containsKey(task)) {
			successors = new ArrayList<PmLink> (successors);
			successors.addAll(topLinkExitParents.get(task));
		}
		for (PmLink link : successors) {
			PmTask nextTask = link.getToTask(context);
			if (!BxAttributes.getTrait(context, nextTask, 4)) {
				if (!ucms.contains(nextTask)) {
					BxAttributes.setTrait(context, nextTask, 4, true);
					setIgnoreEnter (nextTask);
				}
			}
		}
	}
	
	private void doProcess(PmTask rootTask, org.eclipse.bpel.model.Process emfProc) {
		
		String id = "Process";
		
		BxAttributes.EMF_ID.define(context, rootTask, id);
		BxAttributes.FAULTED.define(context, rootTask, false);
		BxAttributes.FAULT.define(context, rootTask, null);
		BxAttributes.DOUBLE_FAULT.define(context, rootTask, false);
		
		if (emfProc.getSuppressJoinFailure()) {
			BxAttributes.SUPPRESS_JOIN_FAILURE.define(context, rootTask, true);
		}
		
		if (emfProc.getExitOnStandardFault()) {
			BxAttributes.EXIT_ON_STANDARD_FAULT.define(context, rootTask, true);
		}
		
		doValidationProcessProperties(context);
		
		Variables vars = emfProc.getVariables();
		if (vars != null) {
			boolean hasFormalParameter = doVariables(rootTask, vars, true);
			if (hasFormalParameter) {
				BxAttributes.HAS_FORMAL_PARAMETER.define(context, process, true);
				if(!parameterModes.isEmpty() && system.getContext().getSysContext().getSystem().getDescriptor(context).getStorageModel().getType
(). equals (PmStorageModel.Type.IN_MEMORY)) {
					BxAttributes.PARAMETER_MODES.define(context, this.process, this.parameterModes);
				}
			}
		}
		
		PartnerLinks partnerLinks = emfProc.getPartnerLinks();
		if (partnerLinks != null) {
			doPartnerLinks(rootTask, partnerLinks);
		}
		
		CorrelationSets correlationSets = emfProc.getCorrelationSets();
		if (correlationSets != null) {
			doCorrelationSets(rootTask, correlationSets);
		}
		
		FaultHandler faultHandler = emfProc.getFaultHandlers();
		if (faultHandler != null) {
			doFaultHandlers(rootTask, faultHandler, id);
		} 
		
		EventHandler eventHandler = emfProc.getEventHandlers();
		if (eventHandler != null) {
			doEventHandlers(rootTask, eventHandler, id);
		}
		
		Activity child = emfProc.getActivity();
		if (child != null) {
			doChildActivity(rootTask, child, id, null);
		}
	}

	@SuppressWarnings("unchecked")
	private boolean doVariables(PmTask hostTask, Variables vars, boolean initNow) {

		boolean hasFormalParameter = false;
		
		ArrayList<PmxBpelAssignExpr> assigns = new ArrayList<PmxBpelAssignExpr>();
		EList<Variable> list = vars.getChildren();
		for (Variable variable : list) {
			
			try {
				boolean isFormalParameter = processVariable (hostTask, assigns, variable);
				if (isFormalParameter) {
					hasFormalParameter = true;
				}
			} catch (Exception ex) {
				throw new RuntimeException("Error processing variable " + variable.getName() + " for task " + hostTask.getName(context), ex);
			}
		}
		
		if (assigns.size() > 0) {
			if (initNow) {
				BxVariableAccessor scope = new BxVariableAccessor(context, hostTask);
				for (PmxBpelAssignExpr assign : assigns) {
					assign.eval(scope);
				}
				scope.applyUpdates();
			} else {
				// keep the assignments on the task as its variable initializers
				BxAttributes.VARIABLE_INITIALIZERS.define(context, hostTask, assigns.toArray(new Expression[assigns.size()]));
				
			}
		}
		
		return hasFormalParameter;
	}

	@SuppressWarnings("unchecked")
	private boolean processVariable(PmTask hostTask, ArrayList<PmxBpelAssignExpr> assigns, Variable var) {
	
		DataType dataType = null;
		boolean isArray = false;
		String array = getExtendedAttribute(var, arrayAttribute);
		if (yes.equals(array)) {
			isArray = true;
		}
		boolean isInputParameter = false;
		boolean isOutputOnlyParameter = false;
		String paramType = null;
		String parameter = getExtendedAttribute(var, parameterAttribute);
		if (in.equals(parameter)) {		
			isInputParameter = true;
			parameterModes.put(var.getName(), in);
			paramType = in;
		} else if (inout.equals(parameter)) {
			isInputParameter = true;
			parameterModes.put(var.getName(), inout);
		} else if (out.equals(parameter)) {
			isOutputOnlyParameter = true;
			paramType = out;
			parameterModes.put(var.getName(), out);
		}
		String property = getExtendedAttribute(var, propertyAttribute, scabpelNamespace);
		if (property != null && property.equals(yes)) {
			dataType = getDataType (var.getType());
			BxPropertyVariablesUtil.createPropertyVariable(process, context, agent, var);
			process.defineAttribute(context, var.getName(), dataType, null, (short) 2);
			process.setAttributeTraits(context, var.getName(), (short) 1);
			if (isInputParameter) {
				inputParameters.put(var.getName(), new Parameter(dataType, isArray));
			}
			return isInputParameter || isOutputOnlyParameter;
		}
		String className = getExtendedAttribute(var, classAttribute);
		String classrefName = getExtendedAttribute(var, classrefAttribute);
		String pojoClassName = getExtendedAttribute(var, pojoClassAttribute);
		if (className != null) {
			if (isArray) {
				dataType = cdsListType;
				hostTask.defineAttribute(context, var.getName(), dataType, null, null);
			} else {
				dataType = cdsType;
				hostTask.defineAttribute(context, var.getName(), dataType, null, null);
			}
			if (isInputParameter) {
				inputParameters.put(var.getName(), new Parameter(dataType, false));
			}						
		} else if (classrefName != null) {
			if (isArray) {
				dataType = gorefListType;
				if (hostTask.isBehaviorInstanceof(context, BxScopeBehavior.class)) {
					hostTask.defineAttribute(context, var.getName(), dataType, null, null);
				} else {
					hostTask.getProcess(context).defineAttribute(context, var.getName(), dataType, null, (short) -32768);
				}
			} else {
				dataType = gorefType;
				if (hostTask.isBehaviorInstanceof(context, BxScopeBehavior.class)) {
					hostTask.defineAttribute(context, var.getName(), dataType, null, null);
				} else {
					hostTask.getProcess(context).defineAttribute(context, var.getName(), dataType, null, (short) -32768);
				}
			}
			if (isInputParameter) {
				inputParameters.put(var.getName(), new Parameter(dataType, false));
			}						
		} else if (pojoClassName != null) {
			hostTask.defineAttribute(context, var.getName(), extType, null, null);
		} else if (var.getMessageType() != null) {
			Message msg = var.getMessageType();
			List<BxWSDLResolver> resolvers = registryFactory.
		getWSDLResolvers().get(msg.getQName().getNamespaceURI());
			if (resolvers != null) {
				// the first resolver that knows the message supplies its parts
				Iterator it = resolvers.iterator();
				while (it.hasNext()) {
					BxWSDLResolver resolver = (BxWSDLResolver) it.next();
					List<BxWSDLResolver.PartInfo> partList = (List) resolver.getMessages().get(msg.getQName());
					if (partList != null) {
						for (BxWSDLResolver.PartInfo part : partList) {
							String attrName = var.getName() + "." + part.getPartName(); 
							buildVarAttribute (hostTask, getDataType (part.getType(), part.isElement()), attrName, isArray, false, paramType);
						}	
						break;
					}
				}
			} else {
				List<Part> parts = msg.getOrderedParts(null);
				for (Part part : parts) {
					String attrName = var.getName() + "." + part.getName();
				    QName qname = part.getElementName();
				    if (qname != null) {
				    	buildVarAttribute (hostTask, getDataType (qname, true), attrName, isArray, false, paramType
);
				    } else {
				    	buildVarAttribute (hostTask, getDataType (part.getTypeName(), false), attrName, isArray, false, paramType);
				    }
				}
			}
		} else if (var.getXSDElement() != null) {
			dataType = getDataType(var.getXSDElement());
			buildVarAttribute (hostTask, dataType, var.getName(), isArray, false, paramType);
		} else {
			dataType = getDataType (var.getType());
			buildVarAttribute (hostTask, dataType, var.getName(), isArray, isInputParameter, paramType);
			if (isInputParameter) {
				inputParameters.put(var.getName(), new Parameter(dataType, isArray));
			}
		}
		
		
		From from = var.getFrom();
		if (from != null) {
			PmxBpelAssignSpec fromAssignSpec = doFrom(from, false);
			PmxBpelAssignSpec toAssignSpec = PmxBpelAssignSpecs.createVariableSpec(var.getName(), null, null, null);
			PmxBpelAssignExprRep expr = new PmxBpelAssignExprRep(toAssignSpec, fromAssignSpec);
			PmxBpelAssignExpr assignEvaluator = PmxBpelExprFactoryManager.newExpression(context, hostTask, expr);
			assigns.add(assignEvaluator);
		}
		
		return isInputParameter || isOutputOnlyParameter;
	}
}
