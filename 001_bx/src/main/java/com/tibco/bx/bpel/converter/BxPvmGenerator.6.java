package com.tibco.bx.bpel.converter;
import com.tibco.bx.api.BxParameterInfo;
import com.tibco.bx.bpelExtension.extensions.AdhocEvent;
import com.tibco.bx.bpelExtension.extensions.GlobalSignal;
import com.tibco.bx.bpelExtension.extensions.GlobalSignalMappings;
import com.tibco.bx.bpelExtension.extensions.IntermediateEvent;
import com.tibco.bx.bpelExtension.extensions.MilestoneConstraint;
import com.tibco.bx.bpelExtension.extensions.OnMilestone;
import com.tibco.bx.bpelExtension.extensions.OnReceiveEvent;
import com.tibco.bx.bpelExtension.extensions.SignalEvent;
import com.tibco.bx.bpelExtension.extensions.StartEvent;
import com.tibco.bx.bpelExtension.extensions.TimerEvent;
import com.tibco.bx.bpelExtension.extensions.VariableDescriptorType;
import com.tibco.bx.bpelExtension.extensions.misc.ModelUtil;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.BxVariableDescriptorReader;
import com.tibco.bx.core.VariableConfig;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxMilestoneConstraint;
import com.tibco.bx.core.behaviors.BxMilestoneConstraints;
import com.tibco.bx.core.behaviors.BxType;
import com.tibco.bx.core.behaviors.activity.BxOnMilestoneBehavior;
import com.tibco.bx.core.behaviors.activity.BxPickBehavior;
import com.tibco.expr.core.Expression;
import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmTaskClass;
import com.tibco.pvm.api.token.PmTokenBlocker;
import com.tibco.pvm.api.token.PmTokenBlockerFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.namespace.QName;
import org.eclipse.bpel.model.Activity;
import org.eclipse.emf.ecore.EObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BxPvmGenerator {
    
    public static String xpdlIdAttribute = "xpdlId";
    public static String blockUntilCompletedAttribute = "blockUntilCompleted";
    public static String delayedStartAttribute = "delayedStart";
    
    private static String yes = "yes";
    
    PmContext context;
    PmProcessDefinition process;
    Map<Integer, VariableConfig> variableConfig;
    
    private BxType bxType;
    
    private BxSystemImpl system;

    private Map<String, String> eventHandlers = new HashMap<>();
    private Map<String, PmTask> adhocEventHandlers = new HashMap<>();
    
    private Map<String, List<PmTask>> onMilestones = new HashMap<>();
    
    private Map<PmTask, XmlDataType> variableDefs = new HashMap<>();
    
    private List<PmTask> cancellingEventHandlers = new ArrayList<>();
    
    private boolean varMonitoringUsed = false;
    
    private PmTask doOnReceiveEvent(PmTask parent, OnReceiveEvent onReceiveEvent, boolean createInstance, String id, Set<String> peers) {
        
        PmTask newTask = null;
        String newId = null;
        boolean repeatListener = false;
        boolean needsNotifyOnCompletion = false;
        boolean doCorrelations = false;
        boolean isAdhocEvent = false;
            
        EObject eventSource = onReceiveEvent.getEventSource();
        if (eventSource instanceof SignalEvent) {
            //
            // SIGNAL EVENT
            //
            SignalEvent signalEvent = (SignalEvent)eventSource;
            String type = genName(peers, "OnSignalEvent");
            newId = id + "/" + type;
            String name = onReceiveEvent.getName();
            if (name == null || name.length() < 1) {
                name = type;
            }
            
            // If we are in a pick, then simply create a onSignal task.
            // Don't change its parent tag or create instances or do
            // anything else fancy like wait for completion.
            if (parent.isBehaviorInstanceof(context, BxPickBehavior.class)) {
                newTask = parent.createChildTask(context, bxType.ONSIGNAL, name, PmTaskClass.BASE);
            } 
            else if (onReceiveEvent.isCancel()) {
                newTask = parent.createChildTask(context, bxType.ONSIGNAL, name, PmTaskClass.BASE);
                newTask.setTag(context, (short) 2);
            }
            else {
                newTask = parent.createChildTask(context, bxType.ONSIGNAL, name, PmTaskClass.MULTI_INSTANCE);
                newTask.setTag(context, (short) 2);
                if (onReceiveEvent.isWaitForCompletion() || onReceiveEvent.isPauseMainFlow()) {
                    BxAttributes.WAIT_FOR_COMPLETION.define(context, newTask, true);
                    needsNotifyOnCompletion = true;
                }
                BxAttributes.BLOCK_UNTIL_COMPLETED.define(context, newTask, true);
                BxAttributes.BLOCKED.define(context, newTask, false);
                BxAttributes.PENDING_SIGNALS.define(context, newTask, null);
            }
            BxAttributes.EMF_ID.define(context, newTask, newId);
            String eventName = signalEvent.getEvent();
            BxAttributes.SIGNAL_EVENT_NAME.define(context, newTask, eventName);
            
            String variableName = signalEvent.getVariable();
            if (variableName != null && variableName.length() > 0)
                BxAttributes.VARIABLE_NAME.define(context, newTask, variableName);
        }
        else if (eventSource instanceof GlobalSignal) {
            //
            // GLOBAL SIGNAL
            //
            GlobalSignal signal = (GlobalSignal)eventSource;

            if ("$CaseRefSignal$".equals(signal.getAppName())){
                String type = genName(peers, "OnCaseRefSignalEvent");
                newId = id + "/" + type;
                String name = onReceiveEvent.getName();
                if (name == null || name.length() < 1) {
                    name = type;
                }
                varMonitoringUsed = true;
                newTask = parent.createChildTask(context, bxType.ON_CASE_REF_SIGNAL, name, PmTaskClass.MULTI_INSTANCE);

                BxAttributes.CASE_REF_SIGNAL_VAR.define(context, newTask, signal.getName());
                BxAttributes.CASE_REF_SIGNAL_DATA.define(context, newTask, null);
                BxAttributes.CASE_REF_SIGNAL_SUBSCRIPTION.define(context, newTask, null);
            }
            else {
                String type = genName(peers, "OnGlobalSignalEvent");
                newId = id + "/" + type;
                String name = onReceiveEvent.getName();
                if (name == null || name.length() < 1) {
                    name = type;
                }
                GlobalSignalMappings signalMappings = 
                        getExtensibilityElement(onReceiveEvent, GlobalSignalMappings.class);
                newTask = parent.createChildTask(context, bxType.ON_GLOBAL_SIGNAL, name, PmTaskClass.MULTI_INSTANCE);
                processGlobalSignal(newTask, signal, signalMappings);
            }
            
            newTask.setTag(context, (short) 2);
            
            String xpdlId = getExtendedAttribute(onReceiveEvent, xpdlIdAttribute);
            if (xpdlId != null && xpdlId.length() > 0)
                eventHandlers.put(xpdlId, newTask.getId().getURI(context));
            
            String delayedStart = getExtendedAttribute(onReceiveEvent, delayedStartAttribute);
            if (delayedStart != null && delayedStart.equals(yes))
                BxAttributes.DELAYED_START.define(context, newTask, true);
            
            String blockUntilCompleted = getExtendedAttribute(onReceiveEvent, blockUntilCompletedAttribute);
            if (yes.equals(blockUntilCompleted)) {
                BxAttributes.BLOCK_UNTIL_COMPLETED.define(context, newTask, true);
                BxAttributes.BLOCKED.define(context, newTask, false);
                BxAttributes.PENDING_SIGNALS.define(context, newTask, null);
            }
                
            BxAttributes.EMF_ID.define(context, newTask, newId);
        }
        else if (eventSource instanceof TimerEvent) {
            //
            // TIMER EVENT
            //
            TimerEvent timerEvent = (TimerEvent)eventSource;
            String type = genName(peers, "OnTimerEvent");
            newId = id + "/" + type;
            String name = onReceiveEvent.getName();
            if (name == null || name.length() < 1) {
                name = type;
            }
            
            newTask = parent.createChildTask(context, bxType.ON_START_EVENT, name, PmTaskClass.BASE);
            BxAttributes.STARTING_EVENT.define(context, process, null);
            if (!parent.isBehaviorInstanceof(context, BxPickBehavior.class))
                newTask.setTag(context, (short) 2);
            BxAttributes.EMF_ID.define(context, newTask, newId);

            String timerId = createTimerStarter(timerEvent, newId);
            BxAttributes.TIMER_ID.define(context, newTask, timerId);            
        }
        else if (eventSource instanceof StartEvent) {
            //
            // START EVENT
            //
            String type = genName(peers, "OnStartEvent");
            newId = id + "/" + type;
            String name = onReceiveEvent.getName();
            if (name == null || name.length() < 1) {
                name = type;
            }
            
            newTask = parent.createChildTask(context, bxType.ON_START_EVENT, name, PmTaskClass.BASE);
            BxAttributes.EMF_ID.define(context, newTask, newId);
            BxAttributes.STARTING_EVENT.define(context, process, null);
        }
        else if (eventSource instanceof IntermediateEvent) {
            IntermediateEvent intermediateEvent = (IntermediateEvent)eventSource;
            
            if ("$onCancel".equals(intermediateEvent.getEventId())) {
                String type = genName(peers, "OnCancel");
                newId = id + "/" + type;
                String name = onReceiveEvent.getName();
                if (name == null || name.length() < 1) {
                    name = type;
                }
                newTask = parent.createChildTask(context, bxType.TERMINATION_HANDLER, newId, PmTaskClass.BASE);
                newTask.setTag(context, (short) 5);
                BxAttributes.EMF_ID.define(context, newTask, newId);
                
            }
            else {
                String type = genName(peers, "OnIntermediateEvent");
                newId = id + "/" + type;
                String name = onReceiveEvent.getName();
                if (name == null || name.length() < 1) {
                    name = type;
                }
                newTask = parent.createChildTask(context, bxType.ON_INTERMEDIATE_EVENT, name, PmTaskClass.BASE);
                if (!parent.isBehaviorInstanceof(context, BxPickBehavior.class))
                    newTask.setTag(context, (short) 2);
                BxAttributes.EMF_ID.define(context, newTask, newId);
                
                BxAttributes.EVENT_ID.define(context, newTask, intermediateEvent.getEventId());
                repeatListener = true;
            }
        }
        else if (eventSource instanceof OnMilestone) {
            OnMilestone onMilestone = (OnMilestone)eventSource;
            String type = genName(peers, "OnMilestone");
            newId = id + "/" + type;
            String name = onReceiveEvent.getName();
            if (name == null || name.length() < 1) {
                name = type;
            }
            newTask = parent.createChildTask(context, bxType.ON_MILESTONE, name, PmTaskClass.BASE);
            newTask.setTag(context, (short) 2);
            BxAttributes.EMF_ID.define(context, newTask, newId);
            
            BxMilestoneConstraints constraints = doMilestoneConstraints(newTask, onMilestone);
            BxAttributes.MILESTONE_CONSTRAINTS.define(context, newTask, constraints);
            
            BxOnMilestoneBehavior.TimerInfo[] timerIds = 
                    new BxOnMilestoneBehavior.TimerInfo[constraints.getConstraints().length];
            BxAttributes.TIMER_IDS.define(context, newTask, timerIds);
            if (!BxAttributes.MILESTONE_STATUS.isDefined(context, parent))
                BxAttributes.MILESTONE_STATUS.define(context, parent, null);
            
            if (!onMilestones.containsKey(parent.getId().getURI(context))) {
                List<PmTask> list = new ArrayList<>();
                list.add(newTask);
                onMilestones.put(parent.getId().getURI(context), list);
            }
            else {
                List<PmTask> list = onMilestones.get(parent.getId().getURI(context));
                list.add(newTask);
                onMilestones.put(parent.getId().getURI(context), list);
            }
        }
        else if (eventSource instanceof AdhocEvent) {
            AdhocEvent adhocEvent = (AdhocEvent)eventSource;
            String type = genName(peers, "OnAdhocEvent");
            newId = id + "/" + type;
            String name = onReceiveEvent.getName();
            if (name == null || name.length() < 1) {
                name = type;
            }
            isAdhocEvent = true;
            newTask = parent.createChildTask(context, bxType.ON_ADHOC_EVENT, name, PmTaskClass.MULTI_INSTANCE);
            newTask.setTag(context, (short) 2);
            if (!adhocEvent.isOnlyOnce())
                BxAttributes.REPEATING.define(context, newTask, true);
            BxAttributes.BLOCKED.define(context, newTask, false);
            BxAttributes.AUTOMATIC.define(context, newTask, adhocEvent.isAutomatic());
            BxAttributes.ENABLED.define(context, newTask, false);
            com.tibco.bx.bpelExtension.extensions.Expression expr = adhocEvent.getPreConditionExpression();
            if (expr != null) {
                Expression evaluator = createEvaluator(expr.getLanguage(), 
                                                       expr.getText(), 
                                                       newTask, 
                                                       false,
                                                       false);
                BxAttributes.PRECONDITION_EXPR.define(context, newTask, evaluator);
            }
            BxAttributes.PRIVILEGES.define(context, newTask, adhocEvent.getPrivileges().toArray());
            if (variableConfig != null && system.getDefaultExecMode().equals(PmExecMode.PERSISTENT)) {
                VariableConfig conf = 
                        variableConfig.get(VariableDescriptorType.PERSISTENT_BATCHING_LITERAL.getValue());
                if (conf != null) {
                    String realName = onReceiveEvent.getActivity().getName();
                    Map<BxVariableDescriptorReader.VarConfigType, List<String>> varSet = 
                            conf.getTaskVariables(realName);
                    if (varSet != null && !varSet.isEmpty()) {
                        List<String> vars = 
                                varSet.get(BxVariableDescriptorReader.VarConfigType.preconditionScript);
                        if (vars != null && !vars.isEmpty()) {
                            BxAttributes.PRECONDTIION_VARS.define(context, newTask, vars.toArray());
                            varMonitoringUsed= true;
                            BxAttributes.VARIABLE_DESCRIPTOR.define(context, newTask, 
                                                                    BxVariableDescriptorReader
                                                                    .organizeVariablesByLocation(context, 
                                                                                                 newTask, 
                                                                                                 varSet));
                        }
                    }
                }
            }
            BxAttributes.EMF_ID.define(context, newTask, newId);                
        }
        else {
            String type = genName(peers, "OnReceiveEvent");
            newId = id + "/" + type;
            String name = onReceiveEvent.getName();
            if (name == null || name.length() < 1) {
                name = type;
            }

            // If we are in a pick, then simply create a onReceiveEvent task.
            // Don't change its parent tag or create instances or do
            // anything else fancy like wait for completion.
            if (parent.isBehaviorInstanceof(context, BxPickBehavior.class)) {
                newTask = parent.createChildTask(context, bxType.ON_RECEIVE_EVENT, name, PmTaskClass.BASE);
                BxAttributes.CREATE_INSTANCE.define(context, newTask, createInstance);
            }
            else {
                if (onReceiveEvent.isCancel()) {
                    newTask = parent.createChildTask(context, bxType.ON_RECEIVE_EVENT, name, PmTaskClass.BASE);
                    if (!system.isBW())
                        cancellingEventHandlers.add(newTask);
                }
                else {
                    newTask = parent.createChildTask(context, bxType.ON_RECEIVE_EVENT, name, PmTaskClass.MULTI_INSTANCE);
                    doCorrelations = true;
                }
                newTask.setTag(context, (short) 2);
            }

            BxAttributes.EMF_ID.define(context, newTask, newId);
            BxAttributes.MESSAGE_TIMEOUT.define(context, newTask, Long.valueOf(onReceiveEvent.getEventTimeout()));

            QName qname = findEventSourceName(onReceiveEvent.getElement());
            if (qname != null) {
                BxAttributes.QNAME.define(context, newTask, qname);
                system.addEventSource(newTask, onReceiveEvent.getEventSource(), null, null);
            }
            if (PmTaskClass.MULTI_INSTANCE.equals(newTask.getTaskClass())) {
                String variable = onReceiveEvent.getVariable();
                if (variable != null) {
                    BxAttributes.VARIABLE_NAME.define(context, newTask, variable);
                    // Record the data type of the received variable
                    XmlDataType varDataType;
                    if (onReceiveEvent.getVariableType() != null) {
                        varDataType = getDataType(QName.valueOf(onReceiveEvent.getVariableType()), false);
                    }
                    else {
                        varDataType = getDataType(QName.valueOf(onReceiveEvent.getVariableElement()), true);                    
                    }
                    variableDefs.put(newTask, varDataType);
                }
            }
        }
        
        // ------------------------------------------------------------------------------------- \\
        //                        Configure or assign behaviors                                   \\
        // ------------------------------------------------------------------------------------- \\

        // (Maybe this is a cancelling event handler, so tell it.)
        if (onReceiveEvent.isCancel()) {
            BxAttributes.CANCEL.define(context, newTask, onReceiveEvent.isCancel());
        }
        // (Maybe this is a multiple event handler, so tell it.)
        else if (repeatListener) {
            newTask.setPathStarter(context, true);
            PmTokenBlocker stopper = PmTokenBlockerFactory.newTokenBlocker(newTask);
            newTask.setTokenBlocker(context, stopper);
        }
        
        // maybe we pause the main flow
        if (onReceiveEvent.isPauseMainFlow()) {
            BxAttributes.PAUSE_MAIN_FLOW.define(context, newTask, true);
            if (!BxAttributes.PAUSE_COUNT.isDefined(context, process))
                BxAttributes.PAUSE_COUNT.define(context, process, 0);            
        }
        
        // parameters
        List<BxParameterInfo> parameters = getParameters(context, onReceiveEvent);
        if (parameters != null) {
            BxAttributes.PARAMETERS.define(context, newTask, parameters);
        }
        
        // ------------------------------------------------------------------------------------- \\
        //                                   Create child                                         \\
        // ------------------------------------------------------------------------------------- \\

        Activity child = onReceiveEvent.getActivity();
        if (child != null) {
            PmTask childTask = doChildActivity(newTask, child, newId, null);
            
            if (needsNotifyOnCompletion) {
                BxAttributes.NOTIFY_ON_COMPLETION.define(context, childTask, null);
            }
            if (doCorrelations && onReceiveEvent.getCorrelations() != null)
                doCorrelations(newTask, onReceiveEvent.getCorrelations(), 0, childTask);
            
            if (isAdhocEvent) {
                // Register the adhoc event handler task under the child's xpdl id.
                String xpdlId = (String)BxAttributes.XPDL_ID.getValue(context, childTask);
                if (xpdlId != null && xpdlId.length() > 0) {
                    eventHandlers.put(xpdlId, newTask.getId().getURI(context));
                    adhocEventHandlers.put(newTask.getId().getURI(context), newTask);
                }
                if (onReceiveEvent.isPauseMainFlow())
                    BxAttributes.PAUSE_MAIN_FLOW.define(context, childTask, true);
            }
        }

        return newTask;
    }

    /**
     * Returns the qualified name of the first element inside the event source
     * extension element, or null if there is none.
     */
    private static QName findEventSourceName(Element element) {
        
        QName qname = null;
        if (element != null) {
            NodeList nodeList = element.getElementsByTagName(BxBpelHelpers.EXTENSION_PREFIX + ":" + 
                                                             ModelUtil.EVENT_SOURCE_ELEMENT);
            if (nodeList != null && nodeList.getLength() > 0) {
                Node node = getFirstElement(nodeList.item(0));
                if (node != null) {
                    qname = new QName(node.getNamespaceURI(), node.getLocalName());
                }
            }
        }
        
        return qname;
    }
 
    
    private static Element getFirstElement(Node parent) {
        
        Node n = parent.getFirstChild();
        while(n != null && Node.ELEMENT_NODE != n.getNodeType()) {
            n = n.getNextSibling();
        }
        
        if (n == null)
            return null;
        return (Element) n;
    }    
    
    
    private BxMilestoneConstraints doMilestoneConstraints(PmTask newTask, OnMilestone onMilestone) {
        BxMilestoneConstraints mConstraints = new BxMilestoneConstraints();
        List<BxMilestoneConstraint> constraintList = new ArrayList<>();
        List<MilestoneConstraint> constraints = onMilestone.getConstraints();
        for (MilestoneConstraint constraint : constraints) {
            BxMilestoneConstraint mConstraint = new BxMilestoneConstraint();
            mConstraint.setName(constraint.getName());
            mConstraint.setTriggerMilestone(constraint.getTriggerMilestone());
            mConstraint.setCompletionMilestone(constraint.getCompletionMilestone());
            org.eclipse.bpel.model.Expression expr = constraint.getDuration();
            if (expr != null)
                mConstraint.setDuration(createEvaluator(expr.getExpressionLanguage(), 
                                                        expr.getBody().toString(), 
                                                        newTask,
                                                        true, true));
            expr = constraint.getTriggerExpression();
            if (expr != null)
                mConstraint.setTriggerExpression(createEvaluator(expr.getExpressionLanguage(), 
                                                                 expr.getBody().toString(), 
                                                                 newTask,
                                                                 true, true));
            expr = constraint.getCompletionExpression();
            if (expr != null)
                mConstraint.setCompletionExpression(createEvaluator(expr.getExpressionLanguage(), 
                                                                    expr.getBody().toString(), 
                                                                    newTask,
                                                                    true, true));
            constraintList.add(mConstraint);
        }
        
        mConstraints.setConstraints(constraintList.toArray(new BxMilestoneConstraint[0]));
        org.eclipse.bpel.model.Expression expr = onMilestone.getConstraintExpression();
        if (expr != null)
            mConstraints.setConstraintExpression(createEvaluator(expr.getExpressionLanguage(), 
                                                                 expr.getBody().toString(), 
                                                                 newTask,
                                                                 true, true));
        return mConstraints;
    }
}
