package com.tibco.bx.bpel.converter;

import com.tibco.bx.BxLogger;
import com.tibco.bx.bpelExtension.BxExtensionDeserializer;
import com.tibco.bx.bpelExtension.extensions.ActivityExtension;
import com.tibco.bx.bpelExtension.extensions.CallProcess;
import com.tibco.bx.bpelExtension.extensions.Checkpoint;
import com.tibco.bx.bpelExtension.extensions.ExtActivity;
import com.tibco.bx.bpelExtension.extensions.GetSharedVariable;
import com.tibco.bx.bpelExtension.extensions.GlobalSignal;
import com.tibco.bx.bpelExtension.extensions.GlobalSignalMappings;
import com.tibco.bx.bpelExtension.extensions.Milestone;
import com.tibco.bx.bpelExtension.extensions.Notify;
import com.tibco.bx.bpelExtension.extensions.Script;
import com.tibco.bx.bpelExtension.extensions.SetSharedVariable;
import com.tibco.bx.bpelExtension.extensions.Signal;
import com.tibco.bx.bpelExtension.extensions.SignalUpdateEvent;
import com.tibco.bx.bpelExtension.extensions.WaitForNotification;
import com.tibco.bx.bpelExtension.extensions.misc.EObjectActivityDeserializer;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.ExtensionRegistry;
import com.tibco.bx.core.behaviors.BxAssignmentSpec;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxSignalUpdateSpec;
import com.tibco.bx.core.behaviors.BxType;
import com.tibco.bx.core.behaviors.activity.BxOnAlarmBehavior;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.plugin.ExposeWaitState;
import com.tibco.bx.plugin.ProcessTemplateInstanceAware;
import com.tibco.bx.plugin.SignalAware;
import com.tibco.expr.core.Expression;
import com.tibco.expr.script.emf.util.ScriptConfig;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmTaskClass;
import com.tibco.pvm.api.util.attr.PmAttribute;
import com.tibco.pvm.dataexch.bpel.expr.PmxBpelExprFactoryManager;
import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignExpr;
import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignExprRep;
import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignSpec;
import com.tibco.pvm.services.checkpoint.PmCheckpointService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.xml.namespace.QName;
import org.eclipse.bpel.model.Copy;
import org.eclipse.bpel.model.ExtensionActivity;
import org.eclipse.bpel.model.From;
import org.eclipse.bpel.model.To;
import org.eclipse.bpel.model.Variable;
import org.eclipse.bpel.model.util.BPELUtils;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BxPvmGenerator {

    /** Namespace for N2BPEL extensions */
    public static String n2bpelNamespace = "http://www.tibco.com/bpel/2007/extensions";
    public static String taskTypeAttribute = "type";
    PmContext context;
    ScriptConfig scriptConfig;
    private BxType bxType;
    private BxSystemImpl system;
    private BxLogger log;
    private Map<String, String> eventHandlers = new HashMap<>();

    /**
     * Generates a PmTask from a BPEL activity
     * 
     * @param parent -
     *            the parent PMTask
     * @param emf -
     *            the BPEL activity to generate the PMTask from
     * 
     * @return the newly created PMTask.
     */
    private PmTask doExtensionActivity(PmTask parent, ExtensionActivity emf) {

        Element extElement = null;
        ExtensionRegistry extensionRegistry = system.getExtensionRegistry();
        String extensionNodeNamespace = emf.getElement().getNamespaceURI();
        NodeList eNodeList = emf.getElement().getChildNodes();
        EObject config = null;
        if (emf instanceof ExtActivity) {
            config = ((ExtActivity) emf).getConfig();
        }
        // find if there is a specific kind of ExtActivity defines

        if (config != null) {
            if (config instanceof Signal) {
                return doSignalExtensionActivity(parent, emf.getName(), (Signal) config);
            } else if (config instanceof SignalUpdateEvent) {
                // signal update events are not turned into a task here
            } else if (config instanceof GlobalSignal) {
                GlobalSignal gSignal = (GlobalSignal) config;
                GlobalSignalMappings gSignalMappings = (GlobalSignalMappings) getExtensibilityElement(emf,
                        GlobalSignalMappings.class);
                PmTask newTask = parent.createChildTask(context, bxType.GLOBAL_SIGNAL, emf.getName(),
                        PmTaskClass.BASE);
                processGlobalSignal(newTask, gSignal, gSignalMappings);
                return newTask;
            } else if (config instanceof CallProcess) {
                return doCallProcessExtensionActivity(parent, emf, (CallProcess) config);
            } else if (config instanceof Script) {
                String scriptType = (String) getExtendedAttribute(emf, taskTypeAttribute);
                return doScriptExtensionActivity(parent, emf.getName(), (Script) config, scriptType);
            } else if (config instanceof Milestone) {
                return doMilestoneExtensionActivity(parent, emf.getName());
            } else if (config instanceof Checkpoint) {
                if (context.getService("Checkpoint", PmCheckpointService.class) == null) {
                    throw new BxException(BxMessageBundle.INVALID_MEMORY_MODE,
                            new Object[] { "checkpoint service is not configured" }, null, null);
                }
                return doCheckpointExtensionActivity(parent, emf.getName(), (Checkpoint) config);
            } else if (config instanceof GetSharedVariable) {
                return doGetSharedVariableExtensionActivity(parent, (ExtActivity) emf, (GetSharedVariable) config);
            } else if (config instanceof SetSharedVariable) {
                return doSetSharedVariableExtensionActivity(parent, (ExtActivity) emf, (SetSharedVariable) config);
            } else if (config instanceof WaitForNotification) {
                return doWaitForNotification(parent, (ExtActivity) emf, (WaitForNotification) config);
            } else if (config instanceof Notify) {
                return doNotify(parent, (ExtActivity) emf, (Notify) config);
            }
            // else handled by the generic extension lookup below
        }

        //find the BX extension specific extension element
        for (int i = 0; i < eNodeList.getLength(); i++) {
            Node node = eNodeList.item(i);
            String namespace = node.getNamespaceURI();
            if (BxBpelHelpers.EXTENSION_NAMESPACE_URI.equals(namespace)) {
                extElement = (Element) node;
                break;
            }
        }

        // children of the bx extension element shall be either a specific registered execution like notify, or a specific extension to bx like milestone; 
        // or any other extended task from other theaters

        if (extElement != null) {
            eNodeList = extElement.getChildNodes();

            QName activityName = null;
            // find the name of the first child element
            for (int i = 0; i < eNodeList.getLength(); i++) {
                Node eNode = eNodeList.item(i);
                if (BPELUtils.isBPELElement(eNode))
                    continue;

                if (!(eNode instanceof Element)) {
                    // use case: comments
                    continue;
                }
                String namespace = eNode.getNamespaceURI();
                String localPart = eNode.getLocalName();
                if (localPart == null)
                    // invalid element - no such thing as getLocalName()
                    continue;

                QName qName = new QName(namespace, localPart);
                BxExtensionDeserializer deserializer = extensionRegistry.getBxRegistry().getDeserializer(qName);

                if (deserializer != null) {
                    Object deserialized = deserializer.deserialize((Element) eNode);

                    if (deserialized instanceof Signal) {
                        return doSignalExtensionActivity(parent, emf.getName(), (Signal) deserialized);
                    } else if (deserialized instanceof CallProcess) {
                        return doCallProcessExtensionActivity(parent, emf, (CallProcess) deserialized);
                    } else if (deserialized instanceof Script) {
                        String extScriptType = (String) getExtendedAttribute(emf, taskTypeAttribute);
                        return doScriptExtensionActivity(parent, emf.getName(), (Script) deserialized, extScriptType);
                    }
                }

                // first check if this is a BX extension to BPEL, like evaluate script or signal
                if (n2bpelNamespace.equals(namespace))
                    continue;

                activityName = qName;
                
                Object ext = extensionRegistry.getExtension(qName);            
                if (ext != null) {

                    EObject bpelConfig = config;
                    if (bpelConfig == null) {
                        byte[] bytes = EObjectActivityDeserializer.nodeToByteArray(eNode);
                        bpelConfig = EObjectActivityDeserializer.byteArrayToObject(bytes);
                    }

                    PmTask newTask = parent.createChildTask(context, bxType.EXTENSION, emf.getName(), PmTaskClass.BASE);

                    // database tasks take part in XA transactions
                    if (qName.getNamespaceURI().equals("http://www.tibco.com/bpel/2007/extensions/database")
                            && qName.getLocalPart().equals("Database"))
                        newTask.setXARequired(context, true);

                    BxAttributes.QNAME.define(context, newTask, qName);

                    if (ext instanceof ProcessTemplateInstanceAware) {
                    	system.addActivity(newTask, bpelConfig, null, null);
                    } else {
                        BxAttributes.EOBJECT.define(context, newTask, bpelConfig);
                    }
                    
                    BxAttributes.TIMER_ID.define(context, newTask, null);
                    
                    if (ext instanceof ExposeWaitState) {
                        BxAttributes.setTrait(context, newTask, 32, true);
                    } 

                    // define attributes that correspond to the user-defined attributes in the operation
                    if (extensionRegistry.getAttributes(qName) != null) {
                        Iterator<PmAttribute> itr = extensionRegistry.getAttributes(qName).iterator();
                        while (itr.hasNext()) {
                            PmAttribute attribute = itr.next();

                            Object defaultValue = attribute.getValue();
                            if (defaultValue instanceof String) {
                                defaultValue = convertDefaultValue(attribute.getDataType(), (String) attribute
                                        .getValue());
                            }

                            String prefixedName = new StringBuilder().append("$bx_ua:")
                                    .append(attribute.getName()).toString();

                            newTask.defineAttribute(context, prefixedName, attribute.getDataType(), defaultValue,
                                    attribute.getTraits());
                        }
                    }

                    if (ext instanceof SignalAware) {
                        List<SignalUpdateEvent> sUpdateEvents = getExtensibilityElements(emf, SignalUpdateEvent.class);

                        if (!sUpdateEvents.isEmpty()) {
                            BxSignalUpdateSpec[] specs = new BxSignalUpdateSpec[sUpdateEvents.size()];

                            int k = 0;
                            for (SignalUpdateEvent e : sUpdateEvents) {
                                BxSignalUpdateSpec spec = handleSignalUpdateEvent(newTask, e);
                                specs[k++] = spec;
                            }

                            BxAttributes.SIGNAL_UPDATE_SPECS.define(context, newTask, specs);
                        }
                    }

                    return newTask;
                }
            }

            if (activityName != null) {
                // this is an error because the activity was not registered
                log.error(context, parent, BxMessageBundle.EXTENSION_ACTIVITY_NOT_REGISTERED, new Object[]{activityName.toString()}, null, null);
                throw new RuntimeException("Extension activity [" + activityName.toString() + "] not registered");
            }
        }

        // this is an error because the activity was not registered
        log.error(context, parent, BxMessageBundle.EXTENSION_ACTIVITY_NAMESPACE_NOT_REGISTERED, new Object[]{extensionNodeNamespace}, null, null);
        throw new RuntimeException("Extension activity namespace [" + extensionNodeNamespace + "] not registered");
    }

    private BxSignalUpdateSpec handleSignalUpdateEvent(PmTask newTask, SignalUpdateEvent sue) {
        BxSignalUpdateSpec result = new BxSignalUpdateSpec();

        result.setEvent(sue.getEvent());

        if (sue.getSignalVariables() != null) {
            List<String> signalVariables = new ArrayList<String>();
            
            for (org.eclipse.bpel.model.Variable variable :  sue.getSignalVariables().getChildren()) {
                org.eclipse.bpel.model.Variable var = (org.eclipse.bpel.model.Variable)EcoreUtil.copy(variable);
                var.setName("SIGNAL_" + variable.getName());
                signalVariables.add(var.getName());
                if (!newTask.isAttributeDefined(context,var.getName())) {
                    processVariable(newTask, null, var);
                }
            }
            result.setSignalVariables(signalVariables.toArray(new String[0]));
        }

        if (sue.getUpdateVariables() != null) {
            List<String> updateVariables = new ArrayList<String>();

            for (org.eclipse.bpel.model.Variable variable :  sue.getUpdateVariables().getChildren()) {
                org.eclipse.bpel.model.Variable var = (org.eclipse.bpel.model.Variable)EcoreUtil.copy(variable);
                var.setName("UPDATE_" + variable.getName());
                updateVariables.add(var.getName());
                if (!newTask.isAttributeDefined(context, var.getName())) {
                    processVariable(newTask, null, var);
                }
            }
            result.setUpdateVariables(updateVariables.toArray(new String[0]));
        }


        EList models = sue.getCopy();

        List<BxAssignmentSpec> copyStatemnts = new ArrayList<BxAssignmentSpec>();

        for (Object a : models) {
            Copy copy = (Copy)a;
            
            BxAssignmentSpec spec = new BxAssignmentSpec();
            spec.setKeepSrcElementName(copy.getKeepSrcElementName());
            spec.setIgnoreMissingFromData(copy.getIgnoreMissingFromData());
            // point the copy target at the "UPDATE_" + original name variable
            To to = copy.getTo();
            if((to.getVariable() != null) && (!to.getVariable().getName().startsWith("UPDATE_"))) {
                Variable var = (Variable)EcoreUtil.copy(to.getVariable());
                var.setName("UPDATE_" + to.getVariable().getName());
                to.setVariable(var);
            }
            PmxBpelAssignSpec toSpec = doTo(to);

            From from = copy.getFrom();
            PmxBpelAssignSpec fromSpec = doFrom(from,false);

            PmxBpelAssignExprRep expr = new PmxBpelAssignExprRep(toSpec, fromSpec);
            expr.setIgnoreMissingFromData(copy.getIgnoreMissingFromData());
            if (scriptConfig != null) expr.setScriptConfig(scriptConfig);
            
            PmxBpelAssignExpr assignEvaluator = PmxBpelExprFactoryManager.newExpression(context, newTask, expr);
            spec.setEvaluator(assignEvaluator);

            copyStatemnts.add( spec);
        }
        result.setCopyStatements(copyStatemnts.toArray(new BxAssignmentSpec[0]));

        if (sue.getCompletedScript() != null) {
            Expression expr = createEvaluator(sue.getCompletedScript().getExpressionLanguage(), 
                                                sue.getCompletedScript().getBody().toString(), 
                                                newTask, true, false);
            result.setCompletedScript(expr);
        }
        // process the timers to reschedule
        List<Short> timersToReschedule = sue.getTimersToReschedule(); 
        if (timersToReschedule != null && !timersToReschedule.isEmpty()) {
            // lookup the ids of the timers

            // find the nearest ancestor that has on-alarm event handlers
            boolean done = false;
            List<String> timerIds = new ArrayList<String>();
            
            PmTask currentTask = newTask.getParent(context);
            while (currentTask != null && done == false)
            {
                List<PmTask> children = currentTask.getChildTasks(context, (short) 2);
                short alarmCount = 0;
                for (PmTask child : children){
                    if (child.isBehaviorInstanceof(context, BxOnAlarmBehavior.class)) {
                        done = true;
                        alarmCount++;
                        if (timersToReschedule.contains(alarmCount)) {
                            timerIds.add(child.getId().getURI(context));
                        } 
                    }
                }
                if (!done) {
                    currentTask = currentTask.getParent(context);
                }
            }
            result.setRescheduleTimers(timerIds.toArray(new String[timerIds.size()]));
        }
        return result;
    }

    /**
     * Generates a PmTask from a extension activity
     * 
     * @param parent -
     *            the parent PMTask
     * @param emf -
     *            the BPEL extension activity to generate the PMTask from
     * @param id -
     *            the id passed on to the fault handlers
     * 
     * @return the newly created PMTask.
     */
    private PmTask doActivityExtension(PmTask parent, ActivityExtension emf, String id) {

        Element extElement = null;
        ExtensionRegistry extensionRegistry = system.getExtensionRegistry();
        String extensionNodeNamespace = emf.getElement().getNamespaceURI();
        NodeList eNodeList = emf.getElement().getChildNodes();
        
        List<com.tibco.bx.bpelExtension.extensions.Expression> inputDataBindings = null;
        if (emf.getInputBindings() != null) {
            inputDataBindings = emf.getInputBindings().getInputBinding();
        }
        if ((inputDataBindings == null || inputDataBindings.size() == 0) && emf.getInputDataBinding() != null) {
        	inputDataBindings = new ArrayList<com.tibco.bx.bpelExtension.extensions.Expression>();
            inputDataBindings.add(emf.getInputDataBinding());
        }
        boolean isBWSleepActivity = false;
        
        EObject config = EcoreUtil.copy((EObject) emf.getConfig().get(0));
      	EClass configType = config.eClass();
       	EAttribute activityTypeIDAttribute = null;
       	Iterator<?> i = configType.getEAllAttributes().iterator();
       	while (i.hasNext()) {
       		EAttribute eattribute = (EAttribute) i.next();
       		if ("activityTypeID".equals(eattribute.getName())) {
       			activityTypeIDAttribute = eattribute;
   				Object typeID = config.eGet(activityTypeIDAttribute);
   				if ("bw.generalactivities.sleep".equals(typeID)) {
   					isBWSleepActivity = true;
   				}
       		}
       	}

        //find the BX extension specific extension element
        for (int i2 = 0; i2 < eNodeList.getLength(); i2++) {
            Node node = eNodeList.item(i2);
            String namespace = node.getNamespaceURI();
            if (BxBpelHelpers.EXTENSION_NAMESPACE_URI.equals(namespace)) {
                extElement = (Element) node;
                break;
            }
        }

        // children of the bx extension element shall be either a specific registered execution like notify, or a specific extension to bx like milestone; 
        // or any other extended task from other theaters
        if (extElement != null) {
            eNodeList = extElement.getChildNodes();
            
        	for (int i2 = 0; i2 < eNodeList.getLength(); i2++) {
                Node node = eNodeList.item(i2);
                String namespace = node.getNamespaceURI();
                String localName = node.getLocalName();
                if (BxBpelHelpers.EXTENSION_NAMESPACE_URI.equals(namespace) && "config".equals(localName)) {
                    extElement = (Element) node;
                    break;
                }
            }
        }
        
        if (extElement != null) {
            eNodeList = extElement.getChildNodes();

            QName activityName = null;
            // find the name of the first child element
            for (int i2 = 0; i2 < eNodeList.getLength(); i2++) {
                Node eNode = eNodeList.item(i2);
                if (BPELUtils.isBPELElement(eNode))
                    continue;

                if(!(eNode instanceof Element)) {
                    //comment node?
                    continue;
                }
                String namespace = eNode.getNamespaceURI();
                String localPart = eNode.getLocalName();
                if (localPart == null)
                    continue;

                // first check if this is a BX extension to BPEL
                if (n2bpelNamespace.equals(namespace))
                    continue;

                activityName = new QName(namespace, localPart);
                com.tibco.bx.plugin.Activity ext = (com.tibco.bx.plugin.Activity)extensionRegistry.getExtension(activityName);

                if (ext != null) {

                    PmTask newTask = parent.createChildTask(context, bxType.EXTENSION, emf.getName(), PmTaskClass.BASE);
                    
                    BxAttributes.QNAME.define(context, newTask, activityName);

                    if (ext instanceof ProcessTemplateInstanceAware) {
                    	system.addActivity(newTask, config, emf.getPolicyRefs(), emf.getGovernedObjectTypes());
                    } else {
                        BxAttributes.EOBJECT.define(context, newTask, config);
                    }
                    
                    BxAttributes.TIMER_ID.define(context, newTask, null);
                    BxAttributes.INPUT_VARIABLE_NAME.define(context, newTask, emf.getInputVariable());
                    BxAttributes.OUTPUT_VARIABLE_NAME.define(context, newTask, emf.getOutputVariable());
                    if (isBWSleepActivity) {
                    	BxAttributes.BW_SLEEP_ACTIVITY.define(context, newTask, true);
                    }
                    
                    if (inputDataBindings != null && inputDataBindings.size() > 0) {
                    	doInputDataBindings(emf, newTask, inputDataBindings);
                    }

                    if (system.isBW()) {
                    	BxAttributes.setTrait(context, newTask, 32, true);
                    }
                    else if (ext instanceof ExposeWaitState) {
                        BxAttributes.setTrait(context, newTask, 32, true);
                    } 

                    // define attributes that correspond to the user-defined attributes in the operation
                    if (extensionRegistry.getAttributes(activityName) != null) {
                        for (Iterator<PmAttribute> j = extensionRegistry.getAttributes(activityName).iterator(); j.hasNext();) {
                            PmAttribute attribute = j.next();

                            Object defaultValue = attribute.getValue();
                            if (defaultValue instanceof String) {
                                defaultValue = convertDefaultValue(attribute.getDataType(), (String) attribute
                                        .getValue());
                            }

                            String attrName = new StringBuilder().append("$bx_ua:")
                                    .append(attribute.getName()).toString();

                            newTask.defineAttribute(context, attrName, attribute.getDataType(), defaultValue,
                                    attribute.getTraits());
                        }
                    }
                    if (emf.getFaultHandler() != null) {
                        doFaultHandlers(newTask, emf.getFaultHandler(), id);
                    }
                    if (emf.getCorrelations() != null) {
                        doCorrelations(newTask, emf.getCorrelations(),
                                2, null);
                    }

                    if (emf.getTags() != null) {
                        doTags(emf.getTags(), newTask);
                    }
                    return newTask;
                }
            }

            if (activityName != null) {
                log.error(context, parent, BxMessageBundle.EXTENSION_ACTIVITY_NOT_REGISTERED, new Object[]{activityName.toString()}, null, null);
                
                PmTask newTask = parent.createChildTask(context, bxType.EMPTY, emf
                        .getName(), PmTaskClass.BASE);
                
                return newTask;
            }
        }
        
        log.error(context, parent, BxMessageBundle.EXTENSION_ACTIVITY_NAMESPACE_NOT_REGISTERED, new Object[]{extensionNodeNamespace}, null, null);

        PmTask newTask = parent.createChildTask(context, bxType.EMPTY, 
        		emf.getName(), PmTaskClass.BASE);
        
        return newTask;
    }
}
