package com.tibco.bx.bpel.converter;
import com.tibco.bx.api.BxParameterInfo;
import com.tibco.bx.bpelExtension.extensions.Checkpoint;
import com.tibco.bx.bpelExtension.extensions.EventTimeout;
import com.tibco.bx.bpelExtension.extensions.GlobalSignal;
import com.tibco.bx.bpelExtension.extensions.GlobalSignalMappings;
import com.tibco.bx.bpelExtension.extensions.OnNotificationTimeout;
import com.tibco.bx.bpelExtension.extensions.ReceiveEvent;
import com.tibco.bx.bpelExtension.extensions.ReceiveNotification;
import com.tibco.bx.bpelExtension.extensions.Script;
import com.tibco.bx.bpelExtension.extensions.Signal;
import com.tibco.bx.bpelExtension.extensions.SignalEvent;
import com.tibco.bx.bpelExtension.extensions.StartEvent;
import com.tibco.bx.bpelExtension.extensions.StartEventType;
import com.tibco.bx.bpelExtension.extensions.TimerEvent;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAssignmentSpec;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxGlobalSignalSpec;
import com.tibco.bx.core.behaviors.BxPropertyVariablesUtil;
import com.tibco.bx.core.behaviors.BxType;
import com.tibco.bx.core.service.BxExtServiceAgentImpl;
import com.tibco.expr.core.Expression;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.datatype.XmlDataTypes;
import com.tibco.expr.core.typed.TypedValue;
import com.tibco.expr.script.ScriptExpression;
import com.tibco.expr.script.ScriptExpressionFactory;
import com.tibco.expr.script.emf.ScriptEmfExpressionFactory;
import com.tibco.expr.script.emf.util.ScriptConfig;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmTaskClass;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.namespace.QName;
import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.Copy;
import org.eclipse.bpel.model.ExtensibleElement;
import org.eclipse.bpel.model.From;
import org.eclipse.bpel.model.To;
import org.eclipse.bpel.model.Variable;

public class BxPvmGenerator {
    public static String xpdlIdAttribute = "xpdlId";
    public static String classAttribute = "class";
    public static String classrefAttribute = "classRef";
    public static String pojoClassAttribute = "pojoclass";
    public static String arrayAttribute = "array";
    private static String yes = "yes";
    DataType cdsType = null;
    DataType cdsListType = null;
    DataType gorefType = null;
    DataType gorefListType = null;
    DataType extType = null;
    PmContext context;
    ScriptExpressionFactory<TypedValue> scriptExprFactory;
    HashMap<Activity, PmTask> map = new HashMap<Activity, PmTask>();
    PmProcessDefinition process;
    ScriptConfig scriptConfig;
    public String startOperation = null;
    public Map<String, Parameter> inputParameters;
    private BxType bxType;
    private BxSystemImpl system;
    private BxExtServiceAgentImpl agent = null;
    private List<PmTask> milestones = new ArrayList<PmTask>();
    private Set<String> waitNotifyOperations = new HashSet<String>();

    public class Parameter {
        DataType dataType;
        boolean isArray;

        Parameter(DataType dataType, boolean isArray) {
            this.dataType = dataType;
            this.isArray = isArray;
        }

        public boolean isArray() {
            return isArray;
        }

        public DataType getType() {
            return dataType;
        }
    }

    private PmTask doScriptExtensionActivity(PmTask parent, String name, Script script, String taskType) {

        PmTask newTask = null;
        String expression = script.getExpression();
        ScriptExpression scriptExpr;

        if (expression != null) {
            newTask = parent.createChildTask(context, bxType.SCRIPT, name, PmTaskClass.BASE);
            if (taskType != null && taskType.length() > 0){
            	if (taskType.equals("serviceTask")){
            		// service tasks require an XA transaction
                     newTask.setXARequired(context, true);
            	}            	
            }
            if (scriptConfig != null && scriptExprFactory instanceof ScriptEmfExpressionFactory) {
                scriptExpr = ((ScriptEmfExpressionFactory) scriptExprFactory).newExpression(expression, scriptConfig);
            } else
                scriptExpr = scriptExprFactory.newExpression(expression);
            BxAttributes.EXPRESSION_ATTR.define(context, newTask, scriptExpr);
        }
        if (newTask == null)
            newTask = parent.createChildTask(context, bxType.EMPTY, name, PmTaskClass.BASE);

        BxAttributes.TIMER_ID.define(context, newTask, null);

        return newTask;

    }

    private PmTask doSignalExtensionActivity(PmTask parent, String name, Signal signal) {
        PmTask newTask = null;
        String eventName = signal.getEvent();
        String variableName = signal.getVariable();
        List<String> variables = signal.getVariables();
        if (eventName != null) {
            newTask = parent.createChildTask(context, bxType.SIGNAL, name, PmTaskClass.BASE);
            BxAttributes.SIGNAL_EVENT_NAME.define(context, newTask, eventName);
            BxAttributes.SIGNAL_CATCH_EVENT.define(context, newTask, false);
            if (variableName != null && variableName.length() > 0) {
                BxAttributes.VARIABLE_NAME.define(context, newTask, variableName);
            } else if (variables != null && variables.size() > 0) {
                BxAttributes.VARIABLES.define(context, newTask, variables.toArray());
            }
        } else
            newTask = parent.createChildTask(context, bxType.EMPTY, name, PmTaskClass.BASE);
        return newTask;
    }

    private void processGlobalSignal(PmTask newTask, GlobalSignal signal, GlobalSignalMappings signalMappings) {
        BxGlobalSignalSpec globalSignalSpec = new BxGlobalSignalSpec();

        globalSignalSpec.setSignalName(signal.getName());
        globalSignalSpec.setSignalAppName(signal.getAppName());
        globalSignalSpec.setSignalAppVersion(signal.getAppVersion());

        if (signalMappings.getSignalVariables() != null) {
            for (Variable var : signalMappings.getSignalVariables().getChildren()) {
                DataType dataType = null, subType = null;
                String array = getExtendedAttribute(var, arrayAttribute);
                boolean isArray = yes.equals(array);
                String className = getExtendedAttribute(var, classAttribute);
                String classrefName = getExtendedAttribute(var, classrefAttribute);
                String pojoClassName = getExtendedAttribute(var, pojoClassAttribute);

                if (className != null) {
                    if (isArray) {
                        dataType = cdsListType;
                    } else
                        dataType = cdsType;
                } else {
                    if (classrefName != null) {
                        if (isArray) {
                            dataType = gorefListType;
                        } else
                            dataType = gorefType;
                    } else {
                        if (pojoClassName != null) {
                            dataType = extType;
                        } else {
                            if (var.getXSDElement() != null) {
                                dataType = getDataType(var.getXSDElement());
                                if (isArray) {
                                    subType = dataType;
                                    dataType = XmlDataTypes.LIST;
                                }
                            } else {
                                dataType = getDataType(var.getType());
                                if (isArray) {
                                    subType = dataType;
                                    dataType = XmlDataTypes.LIST;
                                }
                            }
                        }
                    }
                }
                globalSignalSpec.addSignalVariable(var.getName(), dataType, subType);
            }
        }

        Map<String, String> map = buildCorrelationMap(newTask, signalMappings.getCorrelationCopy());
        if (map.size() > 0) {
            globalSignalSpec.setCorrelationCopyStatements(map);
        }
        ArrayList<BxAssignmentSpec> list = buildAssignSpec(newTask, signalMappings.getVariableCopy());
        if (list.size() > 0) {
            globalSignalSpec.setCopyStatements(list.toArray(new BxAssignmentSpec[list.size()]));
        }

        BxAttributes.GLOBAL_SIGNAL_SPEC.define(context, newTask, globalSignalSpec);
        BxAttributes.GLOBAL_SIGNAL_DATA.define(context, newTask, null);
    }

    private Map<String, String> buildCorrelationMap(PmTask newTask, List<Copy> copyList) {
        Map<String, String> map = new HashMap<String, String>();
        for (Copy copy : copyList) {
            To to = copy.getTo();
            if (to.getVariable() == null) {
                throw new RuntimeException("Invalid correlation mapping " + to);
            }
            From from = copy.getFrom();
            if (from.getVariable() == null) {
                throw new RuntimeException("Invalid correlation mapping " + from);
            }
            map.put(from.getVariable().getName(), to.getVariable().getName());
        }
        return map;
    }

    private PmTask doReceiveEventExtensionActivity(PmTask parent, ReceiveEvent receiveEvent) {
        PmTask newTask = null;
        String name = receiveEvent.getName();

        if (receiveEvent.getEventSource() instanceof StartEvent) {
            StartEvent startEvent = (StartEvent) receiveEvent.getEventSource();
            newTask = parent.createChildTask(context, bxType.EMPTY, name, PmTaskClass.BASE);
            if (startEvent.getEventType() != null
                    && !startEvent.getEventType().equals(StartEventType.DEFAULT_LITERAL)) {
                switch (startEvent.getEventType().getValue()) {
                    case 3:
                        BxAttributes.ON_ERROR.define(context, process, true);
                        break;
                }
            } else {

                if (receiveEvent.isCreateInstance()) {
                    startOperation = name;

                    if (receiveEvent.getVariable() != null) {
                        BxAttributes.OUTPUT_VARIABLE_NAME
                                .define(context, newTask, receiveEvent.getVariable().getName());
                    }

                }

            }

        } else if (receiveEvent.getEventSource() instanceof EventTimeout) {
            EventTimeout eventTimeout = (EventTimeout) receiveEvent.getEventSource();
            newTask = parent.createChildTask(context, bxType.EMPTY, name, PmTaskClass.BASE);
            BxAttributes.ON_EVENT_TIMEOUT.define(context, process, newTask.getId().getURI(context));
            BxAttributes.START_UP.define(context, process, null);
            BxAttributes.PROCESS_NAME.define(context, newTask, eventTimeout.getProcessName());
            BxAttributes.TASK_NAME.define(context, newTask, eventTimeout.getTaskName());
            Variable variable = receiveEvent.getVariable();

            if (variable != null) {
                doVariable(variable, newTask, true, parent);
            }
        } else if (receiveEvent.getEventSource() instanceof TimerEvent) {
            newTask = parent.createChildTask(context, bxType.EMPTY, name, PmTaskClass.BASE);

            String timerId = createTimerStarter((TimerEvent) receiveEvent.getEventSource(),
                    getExtendedAttribute(receiveEvent, xpdlIdAttribute));
            BxAttributes.TIMER_ID.define(context, newTask, timerId);

        } else if (receiveEvent.getEventSource() instanceof SignalEvent) {
            SignalEvent signalEvent = (SignalEvent) receiveEvent.getEventSource();

            if (receiveEvent.isCreateInstance()) {
                newTask = parent.createChildTask(context, bxType.EMPTY, name, PmTaskClass.BASE);

            } else {
                newTask = parent.createChildTask(context, bxType.SIGNAL, name, PmTaskClass.BASE);

                BxAttributes.SIGNAL_EVENT_NAME.define(context, newTask, signalEvent.getEvent());
                BxAttributes.SIGNAL_CATCH_EVENT.define(context, newTask, true);
                
                if (signalEvent.getVariable() != null && signalEvent.getVariable().length() > 0) {
                    BxAttributes.VARIABLE_NAME.define(context, newTask, signalEvent.getVariable());
                }

            }
        } else if (receiveEvent.getEventSource() instanceof GlobalSignal) {
            // no task is created for a global signal here

        } else {
            newTask = parent.createChildTask(context, bxType.RECEIVE_EVENT, name, PmTaskClass.BASE);
            if (receiveEvent.isCreateInstance()) {
                BxAttributes.CREATE_INSTANCE.define(context, newTask, true);
                BxAttributes.START_UP.define(context, process, null);
                if (receiveEvent.getSequenceKey() != null) {
                    Expression evaluator = createEvaluator(receiveEvent.getSequenceKey().getLanguage(), receiveEvent
                            .getSequenceKey().getText(), newTask, true, true);
                    BxAttributes.SEQUENCE_KEY_EXPRESSION.define(context, newTask, evaluator);
                    agent.addSequencedProcess(process);
                    BxAttributes.SEQUENCE_KEY.define(context, process, null);
                }
                if (receiveEvent.getCustomId() != null) {
                    Expression evaluator = createEvaluator(receiveEvent.getCustomId().getLanguage(), receiveEvent
                            .getCustomId().getText(), newTask, true, true);
                    BxAttributes.CUSTOM_ID_EXPRESSION.define(context, newTask, evaluator);
                    BxAttributes.CUSTOM_ID.define(context, process, null);
                }

            } else {
                long msgTimeout = receiveEvent.getEventTimeout();
                if (msgTimeout > 0) {
                    BxAttributes.MESSAGE_TIMEOUT.define(context, newTask, msgTimeout);
                }
            }

            // check if we are waiting on the notification event?
            if (receiveEvent.getEventSource() instanceof ReceiveNotification) {
                ReceiveNotification rnObj = (ReceiveNotification) receiveEvent.getEventSource();
                String sharedResourceProperty = rnObj.getSharedResourceName();
                if (sharedResourceProperty != null) {
                    String sharedResourceName = (String) BxPropertyVariablesUtil.getPropertyVariable(process,
                            context, sharedResourceProperty).getValue();
                    BxAttributes.SHARED_RESOURCE_NAME.define(context, newTask, sharedResourceName);

                    waitNotifyOperations.add(sharedResourceName);
                    if (!BxAttributes.WAIT_NOTIFY_OPERATIONS.isDefined(context, process)) {
                        BxAttributes.WAIT_NOTIFY_OPERATIONS.define(context, process, waitNotifyOperations);
                    }
                }
                String key = rnObj.getKey();
                String keyStringValue = null;
                if (key != null) {
                    String keyType = getExtendedAttribute(receiveEvent, "key_bindingType");
                    if (keyType != null && (keyType.equals("moduleProperty") || keyType.equals("scaProperty"))) {
                        keyStringValue = (String) BxPropertyVariablesUtil.getPropertyVariable(process, context, key)
                                .getValue();
                    } else {
                        keyStringValue = key;
                    }
                    BxAttributes.KEY_STRING.define(context, newTask, keyStringValue);
                }
            }

            if (receiveEvent.getEventSource() instanceof OnNotificationTimeout) {
                OnNotificationTimeout rnObj = (OnNotificationTimeout) receiveEvent.getEventSource();
                boolean anyConfig = rnObj.isAnyNotifyConfig();
                String sharedResourceProperty = rnObj.getSharedResourceName();
                String sharedResourceName = null;
                if (anyConfig) {
                    sharedResourceName = "_bx_SR_timeout";
                } else if (!anyConfig && sharedResourceProperty != null) {
                    sharedResourceName = (String) BxPropertyVariablesUtil.getPropertyVariable(process, context,
                            sharedResourceProperty).getValue();
                }

                BxAttributes.SHARED_RESOURCE_NAME.define(context, newTask, sharedResourceName);

                waitNotifyOperations.add(sharedResourceName);
                if (!BxAttributes.WAIT_NOTIFY_OPERATIONS.isDefined(context, process)) {
                    BxAttributes.WAIT_NOTIFY_OPERATIONS.define(context, process, waitNotifyOperations);

                }
                if (!BxAttributes.KEY_STRING.isDefined(context, newTask)) {
                    BxAttributes.KEY_STRING.define(context, newTask, "_bx_on_timeout");
                }

            }

            Variable variable = receiveEvent.getVariable();

            if (variable != null) {
                doVariable(variable, newTask, receiveEvent.isCreateInstance(), parent);
            }

            if (receiveEvent.getCorrelations() != null) {
                doCorrelations(newTask, receiveEvent.getCorrelations(), 0, null);
            }

            if (receiveEvent.getActivityTimeout() != null) {
                Expression evaluator = createEvaluator(receiveEvent.getActivityTimeout().getLanguage(), receiveEvent
                        .getActivityTimeout().getText(), newTask, true, true);
                BxAttributes.TIMER_ID.define(context, newTask, null);
                BxAttributes.ACTIVITY_TIMEOUT_EXPRESSION.define(context, newTask, evaluator);
            }

            QName qname = findEventSourceName(receiveEvent.getElement());
            if (qname != null) {
                BxAttributes.QNAME.define(context, newTask, qname);

                system.addEventSource(newTask, receiveEvent.getEventSource(),
                        receiveEvent.getPolicyRefs(), receiveEvent.getGovernedObjectTypes());
            }

        }

        if (receiveEvent.getTags() != null) {

            doTags(receiveEvent.getTags(), newTask);

        }

        List<BxParameterInfo> parameters = getParameters(context, receiveEvent);

        if (parameters != null) {
            if (name.equals(startOperation)) {
                BxAttributes.PARAMETERS.define(context, process, parameters);

                Map<String, Parameter> updatedInputParameters = new HashMap<String, Parameter>();

                for (BxParameterInfo parmInfo : parameters) {

                    String parmName = parmInfo.getParameterName();
                    if (inputParameters.containsKey((parmName))) {
                        updatedInputParameters.put(parmName, inputParameters.get(parmName));
                    }
                }
                inputParameters = updatedInputParameters;


            } else {
                BxAttributes.PARAMETERS.define(context, newTask, parameters);
            }
        }

        return newTask;
    }

    /**
     * @param bpelElement
     * @param clazz
     * @return extensibility element if found or null if not found
     */
    private static <T> T getExtensibilityElement(ExtensibleElement bpelElement, Class<T> clazz) {
        List elist = bpelElement.getExtensibilityElements();

        for (Object obj : elist) {
            if (clazz.isAssignableFrom(obj.getClass())) {
                return (T) obj;
            }
        }
        return null;
    }

    /**
     * @param bpelElement
     * @param clazz
     * @return extension elements that are instances of clazz, or an empty list
     */
    private static <T> List<T> getExtensibilityElements(ExtensibleElement bpelElement, Class<T> clazz) {
        List elist = bpelElement.getExtensibilityElements();
        List<T> list = new ArrayList<T>();

        for (Object obj : elist) {
            if (clazz.isAssignableFrom(obj.getClass())) {
                list.add((T) obj);
            }
        }
        return list;
    }

    private PmTask doMilestoneExtensionActivity(PmTask parent, String name) {
        PmTask newTask = parent.createChildTask(context, bxType.MILESTONE, name, PmTaskClass.BASE);
        milestones.add(newTask);
        return newTask;
    }

    private PmTask doCheckpointExtensionActivity(PmTask parent, String name, Checkpoint checkpoint) {
        PmTask newTask = parent.createChildTask(context, bxType.CHECKPOINT, name, PmTaskClass.BASE);
        BxAttributes.IS_INLINE.define(context, newTask, true);
        org.eclipse.bpel.model.Expression expr = checkpoint.getDupKeyExpression();
        if (expr != null) {
            Expression evaluator = createEvaluator(expr.getExpressionLanguage(), expr.getBody().toString(), newTask,
                    true, true);
            BxAttributes.DUP_KEY.define(context, newTask, evaluator);

        }
        expr = checkpoint.getActivityTimeoutExpression();
        if (expr != null) {
            Expression evaluator = createEvaluator(expr.getExpressionLanguage(), expr.getBody().toString(), newTask,
                    true, true);
            BxAttributes.TIMER_ID.define(context, newTask, null);
            BxAttributes.ACTIVITY_TIMEOUT_EXPRESSION.define(context, newTask, evaluator);
        }

        return newTask;
    }
}
