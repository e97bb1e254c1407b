package com.tibco.bx.bpel.converter;
import com.tibco.bx.api.BxWSDLResolver;
import com.tibco.bx.bpel.BxRegistryFactory;
import com.tibco.bx.bpelExtension.extensions.DesignExpression;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAssignmentSpec;
import com.tibco.bx.core.behaviors.BxAssignmentTransformer;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxType;
import com.tibco.bx.core.behaviors.activity.BxScopeBehavior;
import com.tibco.expr.core.Expression;
import com.tibco.expr.script.emf.util.ScriptConfig;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmTaskClass;
import com.tibco.pvm.dataexch.bpel.expr.PmxBpelExprFactoryManager;
import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignExpr;
import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignExprRep;
import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignSpec;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.wsdl.Message;
import javax.xml.namespace.QName;
import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.Branches;
import org.eclipse.bpel.model.CompletionCondition;
import org.eclipse.bpel.model.Condition;
import org.eclipse.bpel.model.Copy;
import org.eclipse.bpel.model.Empty;
import org.eclipse.bpel.model.Exit;
import org.eclipse.bpel.model.ForEach;
import org.eclipse.bpel.model.From;
import org.eclipse.bpel.model.RepeatUntil;
import org.eclipse.bpel.model.Rethrow;
import org.eclipse.bpel.model.Throw;
import org.eclipse.bpel.model.To;
import org.eclipse.bpel.model.Validate;
import org.eclipse.bpel.model.Variable;
import org.eclipse.bpel.model.While;
import org.eclipse.emf.common.util.EList;
import org.eclipse.wst.wsdl.Part;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BxPvmGenerator {
	public static String flowConditionAttribute = "flowCondition";
	public static String loopCounterNameAttribute = "counterName";
	public static String loopMaximumAttribute = "loopMaximum";
	public static String expressionLanguageAttribute = "expressionLanguage";
	public static String additionalValueElement = "additionalCounterValue";
	public static String tempVariableAttribute = "tempVariable";
	public static String returnVarAttribute = "returnVar";
	public static String transformAttribute = "transform";
	public static String resetAttribute = "reset";
	public static String objectNameAttribute = "objectName";
	public static String objectNamespaceAttribute = "objectNamespace";
	public static String elementNameAttribute = "elementName";
	public static String fqNameAttribute = "fqName";
	PmContext context;
	PmProcessDefinition process;
	ScriptConfig scriptConfig;
    private BxType             bxType;
    private BxSystemImpl       system;
    private BxRegistryFactory registryFactory;
    
	private PmTask doThrow (PmTask parent, Throw emf) {
		PmTask newTask = parent.createChildTask(context, bxType.THROW, emf.getName(), PmTaskClass.BASE);

        QName qname = emf.getFaultName();
        BxAttributes.FAULT_NAME.define(context, newTask, qname);

		Variable faultVar = emf.getFaultVariable();
		if (faultVar != null) {
			doInputBindings(newTask, emf);
			
			if (faultVar.getMessageType() != null) {
                BxAttributes.MESSAGE_QNAME.define(context, newTask, faultVar.getMessageType().getQName());
                doPartsForMessageVariable(newTask, faultVar, false, BxAttributes.TO_PARTS);
			}
			else {				
                BxAttributes.FAULT_VARIABLE_NAME.define(context, newTask, faultVar.getName());
                BxAttributes.INPUT_VARIABLE_NAME.define(context, newTask, faultVar.getName());
			}
		
		}

		return newTask;
	}
		

	private PmTask doEmpty (PmTask parent, Empty emf) {
		PmTask newTask = parent.createChildTask(context, bxType.EMPTY, emf.getName(), PmTaskClass.BASE);   
		return newTask;
	}
	
	private PmTask doExit (PmTask parent, Exit emf) {
		PmTask newTask = parent.createChildTask(context, bxType.EXIT, emf.getName(), PmTaskClass.BASE);   
		return newTask;
	}
	
	private PmTask doWhile (PmTask parent, While emf, String id) {
		PmTask newTask = parent.createChildTask(context, bxType.WHILE, emf.getName(), PmTaskClass.MULTI_INSTANCE);   
		Condition condition = emf.getCondition();
		Expression evaluator = createEvaluator(condition.getExpressionLanguage(), condition.getBody().toString(), newTask, true, true);
		BxAttributes.EXPRESSION_ATTR.define(context, newTask, evaluator);
		String counterName = getExtendedAttribute(emf, loopCounterNameAttribute);
		if (counterName != null && counterName.length() > 0)
			BxAttributes.COUNTER_NAME.define(context, newTask, counterName);
		String loopMax = getExtendedAttribute(emf, loopMaximumAttribute);
		if (loopMax != null && loopMax.length() > 0)
			BxAttributes.LOOP_MAXIMUM.define(context, newTask, new Integer(loopMax));
		setHaltOnError(emf, newTask);
                if (system.isBW())
                    BxAttributes.RESOURCE_MAP.define(context, newTask, null);
		Activity child = emf.getActivity();
		doChildActivity(newTask, child, id, null);
		return newTask;
	}
	
	private PmTask doRepeatUntil (PmTask parent, RepeatUntil emf, String id) {
		PmTask newTask = parent.createChildTask(context, bxType.REPEAT_UNTIL, emf.getName(), PmTaskClass.MULTI_INSTANCE);   
		Condition condition = emf.getCondition();
		Expression evaluator = createEvaluator(condition.getExpressionLanguage(), condition.getBody().toString(), newTask, true, true);
		BxAttributes.EXPRESSION_ATTR.define(context, newTask, evaluator);
		String counterName = getExtendedAttribute(emf, loopCounterNameAttribute);
		if (counterName != null && counterName.length() > 0)
			BxAttributes.COUNTER_NAME.define(context, newTask, counterName);
		String loopMax = getExtendedAttribute(emf, loopMaximumAttribute);
		if (loopMax != null && loopMax.length() > 0)
			BxAttributes.LOOP_MAXIMUM.define(context, newTask, new Integer(loopMax));
		setHaltOnError(emf, newTask);
                if (system.isBW())
                    BxAttributes.RESOURCE_MAP.define(context, newTask, null);
		Activity child = emf.getActivity();
		doChildActivity(newTask, child, id, null);
		return newTask;
	}
	
	private PmTask doForEach (PmTask parent, ForEach emf, String id) {
		PmTask newTask = parent.createChildTask(context, bxType.FOR_EACH, emf.getName(), PmTaskClass.MULTI_INSTANCE);
		
		boolean isForEachIterate = false ;
		Iterator iterator ;
		Expression evaluator = null ;
		 EList elist = emf.getEExtensibilityElements();
		 String expressionIterate = null ;

			  iterator = elist.iterator();
			 while(iterator.hasNext()){
				 Object obj = iterator.next();
				 if(obj instanceof DesignExpression){
						   String variableListName = ((DesignExpression)obj).getName();
				           	 if("variableList".equalsIgnoreCase(variableListName)){
				                     expressionIterate = (String) ((DesignExpression)obj).getExpression().getBody();
				           		     BxAttributes.FROM_FOR_EACH.define(context, newTask, true);
				           		isForEachIterate = true ;
				           		try{
					            	 evaluator = createEvaluator(emf.getFinalCounterValue().getExpressionLanguage(), "bx:Iterator-" + expressionIterate , newTask, true, true);
				            	 }catch (Exception e){
				             		 String finalCountExpression = emf.getFinalCounterValue().getBody().toString();
				             	 	expressionIterate = finalCountExpression.substring( 6, finalCountExpression.length() - 1);
				                    evaluator = createEvaluator(emf.getFinalCounterValue().getExpressionLanguage(), "bx:Iterator-" + expressionIterate , newTask, true, true);				       				        
				                 }
				                 BxAttributes.ITERATOR_INITIALIZER_FOREACH.define(context, newTask, evaluator);
				                 BxAttributes.ITEM_ITERABLE.define(context, newTask, null);
				                 
				           	 }
				          }
			        }
			  	  if(!isForEachIterate)
			  		BxAttributes.FROM_FOR_EACH.define(context, newTask, false);
			  	  BxAttributes.COUNTER_NAME.define(context, newTask, emf.getCounterName().getName());
                Boolean parallel = emf.getParallel();
                if(parallel)
                {
                    BxAttributes.PARALLEL.define(context, newTask, true);
                    if(!BxAttributes.HAS_PARALLEL_LOOP.isDefined(context, process))
                        BxAttributes.HAS_PARALLEL_LOOP.define(context, process, true);
                }
                String flowCondition = getExtendedAttribute(emf, flowConditionAttribute);
                if("one".equals(flowCondition))
                    BxAttributes.ENTER_SUCCESSORS_AFTER_ONE.define(context, newTask, true);
                if("immediate".equals(flowCondition))
                    BxAttributes.ENTER_SUCCESSORS_IMMEDIATE.define(context, newTask, true);
		evaluator = createEvaluator(emf.getStartCounterValue().getExpressionLanguage(), emf.getStartCounterValue().getBody().toString(), newTask, true, true);
		BxAttributes.STARTER_COUNTER_VALUE.define(context, newTask, evaluator);
		evaluator = createEvaluator(emf.getFinalCounterValue().getExpressionLanguage(), emf.getFinalCounterValue().getBody().toString(), newTask, true, true);
		BxAttributes.FINAL_COUNTER_VALUE.define(context, newTask, evaluator);
		CompletionCondition compCond = emf.getCompletionCondition();
		if (compCond != null) {
			Branches branches = compCond.getBranches();
			evaluator = createEvaluator(branches.getExpressionLanguage(), branches.getBody().toString(), newTask, true, true);
			BxAttributes.BRANCHES.define(context, newTask, evaluator);
			BxAttributes.SUCCESSFUL_BRANCHES_ONLY.define(context, newTask, branches.getCountCompletedBranchesOnly());
			BxAttributes.BRANCHES_VALUE.define(context, newTask, null);
		}
		Element element = getExtendedElement(emf, additionalValueElement);
		if (element != null) {
			String additionalValueExpressionLanguage = element.getAttribute(expressionLanguageAttribute);
			Node firstChild = element.getFirstChild();
			String additionalCondition = firstChild.getNodeValue();
			evaluator = createEvaluator(additionalValueExpressionLanguage, additionalCondition, newTask, true, true);
			BxAttributes.ADDITIONAL_COUNTER_VALUE.define(context, newTask, evaluator);
		}
		BxAttributes.FINAL_VALUE.define(context, newTask, null);
		BxAttributes.NEXT_VALUE.define(context, newTask, null);
                if (system.isBW())	{
                	BxAttributes.RESOURCE_MAP.define(context, newTask, null);
					PmTask scope = parent;
					while(scope != null && !scope.isBehaviorInstanceof(context, BxScopeBehavior.class)) scope = scope.getParent(context);	                	
					if(scope != null && BxAttributes.GLOBAL_INDEX.isDefined(context, scope)) {
						BxAttributes.GLOBAL_INDEX.define(context, newTask, true);
					}
                }
		setHaltOnError(emf, newTask);
		Activity child = emf.getActivity();
		doChildActivity(newTask, child, id, null);
		return newTask;
	}
	
	private PmTask doRethrow (PmTask parent, Rethrow emf) {
		PmTask newTask = parent.createChildTask(context, bxType.RETHROW, emf.getName(), PmTaskClass.BASE);   
		return newTask;
	}
	  
	private PmTask doValidate (PmTask parent, Validate emf) {
		PmTask newTask = parent.createChildTask(context, bxType.VALIDATE, emf.getName(), PmTaskClass.BASE);  
		EList list = emf.getVariables();
		if (list == null || list.size() <= 0)
			return newTask;

		String[] varNames = new String[list.size()];
		int i = 0;
		for (Object obj : list) {
			Variable var = (Variable)obj;
			varNames[i++] = var.getName();
		}
		BxAttributes.VARIABLES.define(context, newTask, varNames);
		  
		return newTask;
	}

	private ArrayList<BxAssignmentSpec> buildAssignSpec (PmTask newTask, EList copyList) {
		ArrayList<BxAssignmentSpec> list = new ArrayList<BxAssignmentSpec>();
		for (Object obj : copyList) {
			Copy copy = (Copy)obj;
			PmxBpelAssignSpec fromSpec, toSpec;
			
			/*
			 * Assignment transform extensions
			 */
			String tempVariable = getExtendedAttribute(copy, tempVariableAttribute);
			String transform = getExtendedAttribute(copy, transformAttribute);
			String reset = getExtendedAttribute(copy, resetAttribute);

			BxAssignmentSpec assignSpec = new BxAssignmentSpec();
			assignSpec.setKeepSrcElementName(copy.getKeepSrcElementName());
			assignSpec.setIgnoreMissingFromData(copy.getIgnoreMissingFromData());
			assignSpec.setToLliteralValue(reset);
			To to = copy.getTo();
			toSpec = doTo(to);
			if(to != null) {
				Variable variable = to.getVariable();
				if(variable != null) {
					assignSpec.setToVariableName(variable.getName());
					if("yes".equalsIgnoreCase(reset)) {
	                    Message msg = variable.getMessageType();
	                    if(msg != null) {
		                    List<BxWSDLResolver> resolvers = (List) registryFactory.getWSDLResolvers().get(msg.getQName().getNamespaceURI());
		                    if(resolvers != null) {
			                    check:
			                        for(BxWSDLResolver resolver : resolvers) {
	                                    List<BxWSDLResolver.PartInfo> partList = (List) resolver.getMessages().get(msg.getQName());
	                                    if(partList != null) { 
	                                    	String partNamesStr = "";
	                                        int p = 0;
	                                        for(BxWSDLResolver.PartInfo part : partList) {
	                                            if(p > 0) partNamesStr += ",";
	                                            partNamesStr += part.getPartName();
	                                            p++;
	                                        }    
	                                        if(!partNamesStr.isEmpty())
	                                            assignSpec.setToPart(partNamesStr);            
	                                        break check;
	                                    }
			                        }
	                        } else {
	                            List<Part> parts = msg.getOrderedParts(null);
	                            if(parts != null) {
	                            	String partNamesStr = "";
	                                for(int p = 0; p < parts.size(); p++) {
	                                	Part part = parts.get(p);
	                                    if(p > 0) partNamesStr += ",";
	                                    partNamesStr += part.getName();
	                                }
	                                if(!partNamesStr.isEmpty())
	                                    assignSpec.setToPart(partNamesStr);
	                            }
	                        }
	                    }
				}
			}
		}
			From from = copy.getFrom();
			String returnVar = getExtendedAttribute(from, returnVarAttribute);
		
		    if ((BxAttributes.FROM_FOR_EACH.getBooleanValue(context, newTask)))
		    	fromSpec = doFrom(from, true);
			else
				fromSpec =doFrom(from, false);
		
			PmxBpelAssignExprRep expr = new PmxBpelAssignExprRep(toSpec, fromSpec);
		
			expr.setIgnoreMissingFromData(copy.getIgnoreMissingFromData());
			if (scriptConfig != null)
				expr.setScriptConfig(scriptConfig);
		
			PmxBpelAssignExpr assignEvaluator = PmxBpelExprFactoryManager.newExpression(context, newTask, expr);
			if (tempVariable != null || transform != null || returnVar != null) {
				/*
				 * Get data element extension values
				 */
				String objectName = getExtendedAttribute(copy, objectNameAttribute);
				String objectNamespace = getExtendedAttribute(copy, objectNamespaceAttribute);
				String elementName = getExtendedAttribute(copy, elementNameAttribute);
				String fqName = getExtendedAttribute(copy, fqNameAttribute);
			
				assignEvaluator.setTransformer(new BxAssignmentTransformer(tempVariable, transform, returnVar, objectName, objectNamespace, elementName, fqName));
			}
			assignSpec.setEvaluator(assignEvaluator);
			list.add(assignSpec);
		}
		
		return list;
	}
}
