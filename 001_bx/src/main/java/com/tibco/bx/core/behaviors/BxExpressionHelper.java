/*
 * Evaluates process expressions for a work unit and turns the results into Boolean, Integer or
 * String values, or writes them into process variables. JavaScript goes through a script factory
 * and everything else through the BPEL expression factory. Single evaluations go through
 * evaluate(), which builds a variable scope with addCacsToScope, runs the expression under the
 * process Subject when there is one, commits variable writes for script and assign expressions,
 * and logs the result. evaluateAndSetInputBindings either copies a variable or evaluates a task's
 * input-binding expressions, then converts or validates each value and stores it. Large binding
 * sets run on a shared, lazily created thread pool and fall back to sequential evaluation.
 */
package com.tibco.bx.core.behaviors;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.BxBDSRuntimeAgent;
import com.tibco.bx.api.BxCustomizations;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.faults.InvalidExpressionValue;
import com.tibco.bx.util.BxValidationHelper;
import com.tibco.expr.core.Expression;
import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.expr.core.typed.TypedValue;
import com.tibco.expr.core.util.ValueBridges;
import com.tibco.expr.script.ScriptExpression;
import com.tibco.expr.script.ScriptExpressionFactory;
import com.tibco.expr.script.util.ScriptSpecs;
import com.tibco.neo.localized.BundleMessage;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnv;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.bpel.expr.PmxBpelExprFactoryManager;
import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignExpr;
import com.tibco.pvm.dataexch.xml.PmxDataMessageTypes;
import com.tibco.pvm.dataexch.xml.PmxSerializer;
import com.tibco.pvm.util.config.model.PmConfigModelManager;

import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.security.auth.Subject;
import javax.xml.namespace.QName;

public class BxExpressionHelper {
	
	/**
	 * Shared pool for parallel binding evaluation. It stays null until initThreadPool first
	 * creates it, and every later call reuses it.
	 */
	private static ExecutorService service;

    static public Object evaluate(PmContext context, PmWorkUnit workUnit, String exprString, boolean useJavaScript) {

        Expression evaluator;
        // Each JavaScript call builds a fresh script factory from the "N2" script manager with a
        // type-agnostic value bridge. Other expressions are compiled by the BPEL factory against
        // the work unit's prototype.
        if (useJavaScript) {
            //Make use of custom factory
            ScriptExpressionFactory scriptExprFactory = PmConfigModelManager
                    .getScriptManager("N2")
                    .newScriptExprFactory(ScriptSpecs.JS_LANG_SPEC, ValueBridges.newTypeAgnosticBridge(), "BX");
            
            evaluator = scriptExprFactory.newExpression(exprString);

        } else {
            evaluator = PmxBpelExprFactoryManager.newExpression(context, workUnit.getPrototype(context), exprString, true);
        }

        // Both kinds then share the same scope setup, update commit and debug logging.
        return evaluate(context, workUnit, evaluator);
    }

    /**
     * Runs the expression against the given scope. When the work unit's process has a Subject,
     * evaluation runs inside Subject.doAs, so code reached by the expression sees that identity.
     * Otherwise it runs directly in the caller's access context.
     */
    static public Object evalAsSubject(final PmContext context, PmWorkUnit workUnit,
                                       final Expression evaluator, final BxVariableAccessor scope) {
        Object evalValue = null;
        BxSystemImpl system = BxSystemHelper.getSystem(context);
        final Subject subject = system.getSubject(workUnit.getProcess(context));
        if (subject != null) {
            PrivilegedAction<Object> pActevalValue = new PrivilegedAction<Object>() {    
                public final Object run() {
                         return evaluator.eval(scope); 
                         }};
            evalValue = Subject.doAs(subject, pActevalValue);
        } else {
            evalValue = evaluator.eval(scope);
        }

        return evalValue;
    }

    static public Object evaluate(PmContext context, PmWorkUnit workUnit, Expression evaluator) {
        // The scope always holds the DataUtil temporary, plus any script variables the BDS runtime
        // agent adds.
        BxVariableAccessor scope = addCacsToScope(context, workUnit);

        Object evalValue = evalAsSubject(context, workUnit, evaluator, scope);
        
		// Script and assign expressions can write variables through the scope. applyUpdates
		// commits those writes; without it, assignments made by the expression would not reach the
		// process variables. Other expression kinds skip the commit.
		if (evaluator instanceof ScriptExpression || evaluator instanceof PmxBpelAssignExpr) {
			scope.applyUpdates(); // apply updates in variables
		}
		
				debugLog(context, BxSystemHelper.getSystem(context).getLog(), workUnit, PmxBpelDataEnvManager.getDataEnv(context, workUnit),
        		evaluator.getExprRepresentation(), evalValue);
        
        return evalValue;
    }

    /**
     * Convenience method that returns the Boolean representation of the expression.
     * Throws InvalidExpressionValue when the expression evaluates to null.
     */
    static public Boolean evaluateAsBoolean(PmContext context, PmWorkUnit workUnit, Expression evaluator) {
        
    	// A Boolean result is returned as is. A String is parsed directly, an XML node is parsed
    	// from its text value, and anything else from its toString(). The false default survives
    	// only when a node's text value comes back null.
    	Boolean result = false;
        Object evalResult = BxExpressionHelper.evaluate(context, workUnit, evaluator);
    	if(evalResult != null) {
	        String stringValue = null;
	        
	        if(evalResult instanceof Boolean) {
	        	result = (Boolean) evalResult;
	        } else if(evalResult instanceof String) {
	        	stringValue = (String) evalResult;
	        } else {
		        PmxBpelDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context, workUnit);
		        PmxSerializer ser = dataEnv.getDefaultSerializer();
		        if(dataEnv.isNode(evalResult) != null) {
		            stringValue = ser.getTextValue(evalResult);
		        } else {
		            stringValue = evalResult.toString();
		        }
	        }
	        
	        if(stringValue != null) {
		        try {
		            // Boolean.valueOf gives true only for "true" in any letter case. So "TRUE"
		            // gives true, while "yes", "1" or "" give false rather than an error.
		            result =  Boolean.valueOf(stringValue);
		        } catch (Exception e) {
		            throw new InvalidExpressionValue(new Object[] {evaluator.getExprRepresentation().toString(), ": not a Boolean"}, null, workUnit);
	            }
            }
        } else {
            // A null result counts as invalid, not as false.
            throw new InvalidExpressionValue(new Object[] {evaluator.getExprRepresentation().toString(), ": not a Boolean"}, null, workUnit);
        }
        
        return result;
    }

    /**
     * Convenience method that returns the Integer representation of the expression.
     * Throws InvalidExpressionValue when the expression evaluates to null or is not an integer.
     */
    static public Integer evaluateAsNumber(PmContext context, PmWorkUnit workUnit, Expression evaluator) {
        
    	Integer result;
        Object evalResult = BxExpressionHelper.evaluate(context, workUnit, evaluator);
        if (evalResult != null) {
        	if (evalResult instanceof Number) {
        		// Number.intValue narrows the value; for a Double, 3.9 gives 3 and -3.9 gives -3.
        		result = ((Number) evalResult).intValue();
            } else {
     		
		        PmxBpelDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context, workUnit);
		        PmxSerializer ser = dataEnv.getDefaultSerializer();
		        String stringValue = null;
		        if(dataEnv.isNode(evalResult) != null) {
		            stringValue = ser.getTextValue(evalResult);
		        } else {
		            stringValue = evalResult.toString();
		        }
		        try{
		            // Only plain decimal integer text parses. "42" gives 42, while "4.2", " 42" or
		            // a null text value throw and are reported as InvalidExpressionValue.
		            result =  Integer.valueOf(stringValue);
		        } catch (Exception e) {
		            throw new InvalidExpressionValue(new Object[] {evaluator.getExprRepresentation().toString(), ": not an integer"}, null, workUnit);
		        }
            }
        } else {
            throw new InvalidExpressionValue(new Object[] {evaluator.getExprRepresentation().toString(), ": not an integer"}, null, workUnit);
        }
        
        return result;
    }

    /**
     * Convenience method that returns the String representation of the expression,
     * or null when the expression evaluates to null.
     */
    static public String evaluateAsString(PmContext context, PmWorkUnit workUnit, Expression evaluator) {
        
        Object evalResult = BxExpressionHelper.evaluate(context, workUnit, evaluator);
        String result = null;
        // A null result gives null rather than an error, unlike the Boolean and Integer variants.
        if(evalResult != null) {
	        if(evalResult instanceof String) {
	            result = (String) evalResult;
	        } else {
		        
		        PmxBpelDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context, workUnit);
		        PmxSerializer ser = dataEnv.getDefaultSerializer();
		        // isNode returns a message type only for values the data environment recognises as
		        // nodes. Those yield their text content; everything else yields its toString().
		        if(dataEnv.isNode(evalResult) != null) {
		            result = ser.getTextValue(evalResult);
		        } else {
		            result = evalResult.toString();
		        }
	        }
        }
        
        return result;
    }

    /**
     * Creates the variable scope for the work unit and lets the BDS runtime agent,
     * if present, add its script variables to it.
     */
    public static BxVariableAccessor addCacsToScope(PmContext context, PmWorkUnit workUnit) {
   
    	// DataUtil is registered as a temporary variable whether or not a BDS agent exists.
    	BxVariableAccessor scope = new BxVariableAccessor(context, workUnit);
    	scope.addTempVariable("DataUtil");

    	BxBDSRuntimeAgent bdsRuntimeAgent = BxSystemHelper.getSystem(context).getBDSRuntimeAgent();
        if (bdsRuntimeAgent != null) {
        	String xpdlProcessId = (String) BxAttributes.XPDL_ID.getValue(context, workUnit.getPrototype(context).getProcess(context));
        	String scriptDescriptorContents = (String) BxAttributes.SCRIPT_DESCRIPTOR_CONTENTS.getValue(context, workUnit.getPrototype(context).getProcess(context));
        	// The descriptor path runs only when the process carries script descriptor contents
        	// that mention its XPDL id. Bound script variable names are first added as
        	// temporaries, then the agent populates them. If the agent returns no name list, it is
        	// not called for this scope.
        	if(scriptDescriptorContents != null && scriptDescriptorContents.contains(xpdlProcessId)) {
        		List<String> scriptingNamesList = bdsRuntimeAgent.getBoundScriptVariableNames(scriptDescriptorContents, xpdlProcessId);
            	if(scriptingNamesList != null) {
            		for(String scriptingName : scriptingNamesList) {
                		if(scriptingName != null) {
                    		scope.addTempVariable(scriptingName);
                		}
                	}
                	try {
						bdsRuntimeAgent.addCacsToScope(scope, scriptDescriptorContents, xpdlProcessId);
					} catch (Exception e) {
						throw new BxException(e, workUnit, null, null);
					}
            	}
        	}
        	else {
        		// Without a matching descriptor, the agent fills the scope in its default way. Any
        		// failure it raises is wrapped in a BxException tied to the work unit.
        		try {
					bdsRuntimeAgent.addCacsToScope(scope);
				} catch (Exception e) {
					throw new BxException(e, workUnit, null, null);
				}
        	}
        	
        }

    	return scope;
    }

    public static void evaluateAndSetInputBindings(PmContext context, PmTask workingTask,
                                                   BxAttributes variableAttribute, BxAttributes partAttribute, BundleMessage bundleMessageName) {
        // A non-empty COPY_OF attribute takes precedence. The named variable's current value is
        // copied into the target variable and no binding expressions run.
        String copyOf = (String) BxAttributes.COPY_OF.getValue(context, workingTask);
        if (copyOf != null && copyOf.length() > 0) {
            String varName = (String) variableAttribute.getValue(context, workingTask);
            TypedValue value = BxVariableHelper.lookupValue(context, copyOf, workingTask);
            value.getValue();
            BxVariableHelper.update(context, varName, value, workingTask);
        } else {

            Expression[] evaluators = (Expression[]) BxAttributes.INPUT_BINDINGS_ATTR.getValue(context, workingTask);

            if (evaluators != null && evaluators.length > 0) {
                BxSystemImpl system = BxSystemHelper.getSystem(context);
                boolean validate = system
                    .isValidationEnabled(null, workingTask, true);
                BxLogger log = system.getLog();
                String varName = (String) variableAttribute.getValue(context, workingTask);
                PmxBpelDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context, workingTask);
                // With a single target variable only the first binding expression is evaluated;
                // any further ones are ignored.
                if (varName != null) {
                    Object inputData = evaluate(context, workingTask, evaluators[0]);
                    
                    debugLog(context, log, workingTask, dataEnv, evaluators[0].getExprRepresentation(), inputData);
                    XmlDataType dataType = (XmlDataType) BxVariableHelper.getDataType(context, workingTask, varName);
                    // Atomic target types take a plain value. A node result is therefore converted
                    // through the serializer for its node type, using the type name; non-node
                    // results are stored unchanged.
                    if(dataEnv.isAtomicType(dataType)) {
                    	PmxDataMessageTypes nodeType = dataEnv.isNode(inputData);
                    	if(nodeType != null) {
                    		inputData = dataEnv.getSerializerByType(nodeType).getValue(inputData, dataType.getName());
                    	}
                    } else {
	                    // Complex values are validated when validation is enabled for the task,
	                    // and always when the target type is not an element. The stored value is
	                    // whatever validate returns.
	                    if (validate || !dataType.isElement()) {
	                        inputData = BxValidationHelper.validate(
	                            context,
	                            workingTask,
	                            dataEnv,
	                            inputData,
	                            dataType,
	                            BxCustomizations.ExceptionType.INPUT);
	                        }
                    }
                    BxVariableHelper.update(context, varName, inputData, workingTask);
                } else if (partAttribute != null) {
                    BxPartSpec[] parts = (BxPartSpec[]) partAttribute.getValue(context, workingTask);
                    // For message-part targets, a missing part list is reported with the
                    // caller-supplied bundle message. A part count that differs from the binding
                    // count is logged and thrown, because bindings pair with parts by index.
                    if(parts == null) {
                    	throw new BxException(bundleMessageName,
                    			new Object[] { workingTask.getName(context) }, null, workingTask, null, null);
                    }
                    if (evaluators.length != parts.length) {
                        QName messageName = (QName) BxAttributes.MESSAGE_QNAME.getValue(context, workingTask);
                        log.error(context, workingTask, BxMessageBundle.MESSAGE_NOT_MATCHING_DEFINTION, new Object[] {messageName.toString()}, null, null);
                        throw new BxException(BxMessageBundle.MESSAGE_NOT_MATCHING_DEFINTION, new String[] {messageName.toString()}, null, null);
                        
                    }
                    	
                    Object[] nodeList = null;
                    // Small binding sets are evaluated sequentially; larger ones in parallel on the pool.
                    boolean doSequential = evaluators.length <=5;
                    // For example, five bindings run sequentially and six run in parallel. A
                    // failure anywhere in the parallel run is logged and the whole set is
                    // re-evaluated sequentially, so expressions that already succeeded run a
                    // second time.
                    if (! doSequential) {
                    try {
                    	nodeList = evaluateMultiple(context, workingTask, evaluators);
                    } catch (Exception e) {
                   		log.error(context, workingTask, BxMessageBundle.ACTION_FAILED_TO_COMPLETE, new Object[] {"evaluateMultiple"}, null, e);
                   		doSequential = true;
                    }
                    }
                    if (doSequential) {
                    	nodeList = new Object[evaluators.length];
                        // This plain accessor differs from evaluate(): no DataUtil or BDS
                        // variables are added and no applyUpdates call follows.
                        BxVariableAccessor scope = new BxVariableAccessor(context, workingTask);
                    for (int i = 0; i < evaluators.length; ++i) {
                        nodeList[i] = evaluators[i].eval(scope);
                        debugLog(context, log, workingTask, dataEnv, evaluators[i].getExprRepresentation(), nodeList[i]);
                    }                    	
                    }
                    // nodeList[i] pairs with parts[i]. Each value gets the same atomic conversion
                    // or validation as the single-variable path before it is written to that
                    // part's variable.
                    for (int i = 0; i < nodeList.length; ++i) {
                        XmlDataType dataType = (XmlDataType) BxVariableHelper.getDataType(context, workingTask, parts[i].getVariableName());
                        if(dataEnv.isAtomicType(dataType)) {
                        	PmxDataMessageTypes nodeType = dataEnv.isNode(nodeList[i]);
                        	if(nodeType != null) {
                        		nodeList[i] = dataEnv.getSerializerByType(nodeType).getValue(nodeList[i], dataType.getName());
                        	}
                        } else {
	                        if (validate || !dataType.isElement()) {
	                            nodeList[i] = BxValidationHelper.validate(
	                                context,
	                                workingTask,
	                                dataEnv,
	                                nodeList[i],
	                                dataType,
	                                BxCustomizations.ExceptionType.INPUT);
	                        }
                        }
                        BxVariableHelper.update(context, parts[i].getVariableName(), nodeList[i], workingTask);
                    }
                  } // if(varName != null) else
            } // if evaluators != null
        } // if copyOf != null else
    }

    // Pool should be used for multiple invocations
    private static synchronized ExecutorService initThreadPool() {
    	// Synchronized lazy creation, so concurrent first callers share one pool of 50 threads
    	// instead of each building its own.
    	if (service == null) {
    		service = Executors.newFixedThreadPool(50);
    	}
    	return service;
    }
    
    private static Object[] evaluateMultiple(PmContext context, 
    		PmWorkUnit workUnit, 
    		Expression[] evaluators) throws Exception {
       	ExecutorService service = initThreadPool();
       	Collection<Callable<Object>> tasks = new ArrayList<>(evaluators.length);
    	// All tasks share this one accessor, so the expressions read the same scope concurrently.
    	BxVariableAccessor scope = new BxVariableAccessor(context, workUnit);
    	BxLogger log = BxSystemHelper.getSystem(context).getLog();
        PmxBpelDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context, workUnit);
      	Object[] output = new Object[evaluators.length];
       	ExprRunnable runnable;
        for (int i = 0; i < evaluators.length; ++i) {
        	runnable = new ExprRunnable(evaluators[i], scope, log, context, dataEnv, workUnit);
        	tasks.add(runnable);
        }
 
    	// invokeAll blocks until every task finishes and returns the futures in task order, so
    	// output[i] matches evaluators[i]. get() rethrows a task's failure wrapped in an
    	// ExecutionException; it propagates to the caller and triggers the sequential fallback
    	// there.
    	List<Future<Object>> results = service.invokeAll(tasks);
    	int i = 0;
    	for (Future<Object> result : results) {
    		output[i] = result.get();
    		i++;	  
    	}
  
    	return output;
    }
    
    /**
     * Wraps one expression so a pool thread can evaluate it against the shared scope and log the
     * result.
     */
    private static class ExprRunnable implements Callable<Object> {

    	Expression evaluator;
    	BxVariableAccessor scope;
    	BxLogger log;
    	PmContext context;
    	PmxBpelDataEnv dataEnv;
    	PmWorkUnit wu;
    	public ExprRunnable(Expression evaluator,
    			BxVariableAccessor scope,
    			BxLogger log,
    			PmContext context,
    			PmxBpelDataEnv dataEnv,
    			PmWorkUnit wu) {
    		this.evaluator = evaluator;
    		this.scope = scope;
    		this.log = log;
    		this.context = context;
    		this.dataEnv = dataEnv;
    		this.wu = wu;
    	}

		@Override
		public Object call() throws Exception {
	            Object evalValue =  evaluator.eval(scope);
	        debugLog(context, log, wu, dataEnv, 
	                    		evaluator.getExprRepresentation(), evalValue);
	            return evalValue;
		}
    }
    
    /**
     * Logs the evaluated expression and its value, serialized with the data
     * environment's serializer for the value when one is available.
     */
    static void debugLog(PmContext context, BxLogger log, PmWorkUnit wu, PmxBpelDataEnv dataEnv, 
    		Object expr, Object value) {
			// Nothing is serialized unless debug logging is on. Values the data environment has a
			// serializer for are logged in serialized form; others are logged as they are.
			if (log.isDebugEnabled()) {
				// Add all guarded code in the same Try/Catch block so that
				// failed "serializers"
				// do not cause process failure
				try {
					PmxSerializer ser = dataEnv.getSerializer(value);
					Object serialized = ser != null ? ser.serialize(null,
							value) : value;

					log.debug(context, wu, "*** Expression evaluated: '"
							+ expr + "' = " + serialized + " ***", null);
				} catch (Throwable ex) {
					// Ignore serialization issues, just log string.
					log
							.debug(context, wu,
									"*** Expression evaluated: '"
											+ expr
											+ "', but had serialization error = "
											+ ex.getMessage() + " ***", null);
				}
			}
    }
}
