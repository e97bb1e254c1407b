package com.tibco.bx.bpel.converter;
import com.tibco.bx.api.BxWSDLResolver;
import com.tibco.bx.bpel.BxRegistryFactory;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxPartSpec;
import com.tibco.bx.core.behaviors.BxType;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.behaviors.activity.BxPickBehavior;
import com.tibco.bx.core.behaviors.activity.BxScopeBehavior;
import com.tibco.expr.core.Expression;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.datatype.JavaDataTypes;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmTaskClass;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Message;
import javax.xml.namespace.QName;
import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.Catch;
import org.eclipse.bpel.model.CatchAll;
import org.eclipse.bpel.model.CompensationHandler;
import org.eclipse.bpel.model.ExtensibleElement;
import org.eclipse.bpel.model.FaultHandler;
import org.eclipse.bpel.model.OnAlarm;
import org.eclipse.bpel.model.OnEvent;
import org.eclipse.bpel.model.PartnerLink;
import org.eclipse.bpel.model.TerminationHandler;
import org.eclipse.bpel.model.Variable;
import org.eclipse.emf.common.util.EList;
import org.eclipse.wst.wsdl.PortType;
import org.eclipse.xsd.XSDElementDeclaration;
import org.w3c.dom.Element;

public class BxPvmGenerator {
    public static String xpdlIdAttribute = "xpdlId";
    public static String taskTypeAttribute = "type";
    public static String expressionLanguageAttribute = "expressionLanguage";
    public static String cancelAttribute = "cancel";
    public static String deadlineAttribute = "deadline";
    public static String faultNameVarAttribute = "faultNameVar";
    public static String faultDetailsVarAttribute = "faultDetailsVar";
    public static String blockUntilCompletedAttribute = "blockUntilCompleted";
    public static String calendarReferenceAttribute = "calendarRef";
    public static String userTaskParticipantAttribute = "userTaskParticipant";
    public static String userTaskParticipantEntityAttribute = "entity";
    public static String userTaskParticipantModelVersionAttribute = "modelVersion";
    public static String userTaskParticipantIdAttribute = "uniqueId";
    public static String uncorrelatedMessageTimeoutAttribute = "messageTimeout";
    public static String correlateImmediateAttribute = "correlateImmediate";
    public static String delayedStartAttribute = "delayedStart";
    private static String yes = "yes";
    private static String rescheduleElement = "reschedule";
    private static String addToCurrentAttribute = "addToCurrent";
    private static String pauseMainFlowAttribute = "pauseMainFlow";

    DataType stringType = JavaDataTypes.STRING;
    PmContext context;
    PmProcessDefinition process;
    private BxType bxType;
    private BxSystemImpl system;
    private BxRegistryFactory registryFactory;
    private Map<String /* xpdl id */, String /* event handler id */> eventHandlers = new HashMap<String, String>();
    private List<PmTask> cancellingEventHandlers = new ArrayList<PmTask>();

    private void doFaultHandlers(PmTask task, FaultHandler emf, String id) {
        Set<String> peers = new HashSet<String>();

        EList list = emf.getCatch();
        for (Object obj : list) {
            try {
                doCatch(task, (Catch) obj, id, peers);
            } catch (Exception ex) {
                throw new RuntimeException("Exception processing Catch " + id + ", fault name " + ((Catch) obj).getFaultName(), ex);
            }
        }
        CatchAll catchAll = emf.getCatchAll();
        if (catchAll != null) {
            try {
                doCatchAll(task, catchAll, id);
            } catch (Exception ex) {
                throw new RuntimeException("Exception processing CatchAll " + id, ex);
            }
        }
    }

    private void doTerminationHandler(PmTask task, TerminationHandler emf, String id) {
        Activity termHandler = emf.getActivity();
        String newId = id + "/TerminationHandler";
        PmTask termTask = task.createChildTask(context, bxType.TERMINATION_HANDLER, newId, PmTaskClass.BASE);
        doChildActivity(termTask, termHandler, newId, null);
    }

    private void doCompensationHandler(PmTask task, CompensationHandler emf, String id) {
        Activity compHandler = emf.getActivity();

        String newId = id + "/CompensationHandler";
        String name = getExtendedAttribute(emf, "name");
        if (name == null || name.length() < 1) {
            name = newId;
        }
        PmTask compTask = task.createChildTask(context, bxType.COMPENSATION_HANDLER, name,
                PmTaskClass.BASE);
        BxAttributes.EMF_ID.define(context, compTask, newId);
        compTask.setTag(context, (short) 4);
        BxAttributes.setTrait(context, task, 128, true);

        String xpdlId = getExtendedAttribute(emf, xpdlIdAttribute);
        if (xpdlId != null && xpdlId.length() > 0) {
            BxAttributes.XPDL_ID.define(context, compTask, xpdlId);
        }
        String taskType = getExtendedAttribute(emf, taskTypeAttribute);
        if ((taskType != null) && (taskType.length() > 0)) {
            BxAttributes.TASK_TYPE.define(context, compTask, taskType);
            BxAttributes.setTrait(context, compTask, 1024, true);
        } else {
            BxAttributes.PRIOR_STEP_IN.define(context, compTask, null);
        }

        doChildActivity(compTask, compHandler, newId, null);
    }

    private void doCatch(PmTask task, Catch emf, String id, Set<String> peers) {
        String type = genName(peers, "Catch");

        String newId = id + "/" + type;
        PmTask newTask = task.createChildTask(context, bxType.CATCH, type, PmTaskClass.BASE);
        BxAttributes.EMF_ID.define(context, newTask, newId);
        BxAttributes.FAULTED.define(context, newTask, false);
        newTask.setTag(context, (short) 3);

        QName qname = emf.getFaultName();
        Variable var = emf.getFaultVariable();
        Message msg = emf.getFaultMessageType();
        XSDElementDeclaration xsd = emf.getFaultElement();

        BxAttributes.FAULT_NAME.define(context, newTask, qname);

        if (var != null) {
            BxAttributes.FAULT_VARIABLE_NAME.define(context, newTask, var.getName());
            processVariable(newTask, null, var);
        }

        if (msg != null) {
            BxAttributes.FAULT_MESSAGE_TYPE.define(context, newTask, msg.getQName());
        } else if (xsd != null) {
            QName name = new QName(xsd.getTargetNamespace(), xsd.getName());
            BxAttributes.FAULT_ELEMENT.define(context, newTask, name);
        }

        doFaultDetails(emf, newTask);
        doChildActivity(newTask, emf.getActivity(), newId, null);

    }

    private void doFaultDetails(ExtensibleElement emf, PmWorkUnit wu) {

        String faultNameVar = getExtendedAttribute(emf, faultNameVarAttribute);
        if (faultNameVar != null) {
            BxAttributes.FAULT_NAME_VARIABLE_NAME.define(context, wu, faultNameVar);
            wu.defineAttribute(context, faultNameVar, stringType, null, null);
        }
        String faultDetailsVar = getExtendedAttribute(emf, faultDetailsVarAttribute);

        if (faultDetailsVar != null) {
            BxAttributes.FAULT_DETAILS_VARIABLE_NAME.define(context, wu, faultDetailsVar);
            PmWorkUnit variableScope = BxVariableHelper.lookupScopeActivityInContext(context, faultDetailsVar, wu);			// if definition of variable not found in this scope
            if (variableScope == null) {
                wu.defineAttribute(context, faultDetailsVar, stringType, null, null);
            }
        }
    }

    private void doCatchAll(PmTask task, CatchAll emf, String id) {
        String newId = id + "/CatchAll";
        PmTask newTask = task.createChildTask(context, bxType.CATCH_ALL, "CatchAll", PmTaskClass.BASE);
        newTask.setTag(context, (short) 3);
        BxAttributes.EMF_ID.define(context, newTask, newId);
        doFaultDetails(emf, newTask);
        doChildActivity(newTask, emf.getActivity(), newId, null);
    }

    private PmTask doOnAlarm(PmTask parent, OnAlarm emf, String id, Set<String> peers) {
        String type = genName(peers, "OnAlarm");

        String name = "_BX_OnAlarm_" + emf.getActivity().getName();

        org.eclipse.bpel.model.Expression repeatExpr = emf.getRepeatEvery();
        PmTask newTask;
        if (repeatExpr != null) {
            newTask = parent.createChildTask(context, bxType.ONALARM, name, PmTaskClass.MULTI_INSTANCE);
        } else {
            newTask = parent.createChildTask(context, bxType.ONALARM, name, PmTaskClass.BASE);
        }
        if (!parent.isBehaviorInstanceof(context, BxPickBehavior.class)) {
            newTask.setTag(context, (short) 2);
        }
        String newId = id + "/" + type;
        BxAttributes.EMF_ID.define(context, newTask, newId);
        BxAttributes.TIMER_ID.define(context, newTask, null);
        if (system.isBW()) {
            BxAttributes.DUE_DATE.define(context, newTask, null);
        }
        BxAttributes.FAULTED.define(context, newTask, false);
        BxAttributes.PRIOR_STEP_IN.define(context, newTask, null);
        BxAttributes.PRIOR_STEP_OUT.define(context, newTask, null);

        org.eclipse.bpel.model.Expression expr = null;
        Expression evaluator = null;
        boolean duration = false;
        if (emf.getFor() != null) {
            expr = emf.getFor();
            duration = true;
        } else if (emf.getUntil() != null) {
            expr = emf.getUntil();
        }

        if (expr != null) {
            evaluator = createEvaluator(expr.getExpressionLanguage(), expr.getBody()
                    .toString(), newTask, true, true);

            if (duration) {
                BxAttributes.DURATION.define(context, newTask, evaluator);
                BxAttributes.DURATION_TYPE.define(context, newTask, true);
            } else {
                BxAttributes.UNTIL.define(context, newTask, evaluator);
                BxAttributes.DURATION_TYPE.define(context, newTask, false);
            }
        }

        if (repeatExpr != null) {
            evaluator =
                    createEvaluator(repeatExpr.getExpressionLanguage(), repeatExpr.getBody().toString(), newTask, true, true);
            BxAttributes.REPEATING.define(context, newTask, true);
            BxAttributes.REPEAT_INTERVAL.define(context, newTask, evaluator);
            if (system.isBW()) {
                BxAttributes.INTERVAL.define(context, newTask, null);
            }
            if (expr == null) {
                BxAttributes.DURATION.define(context, newTask, evaluator);
                BxAttributes.DURATION_TYPE.define(context, newTask, true);
            }
        }
        String cancel = getExtendedAttribute(emf, cancelAttribute);
        String deadline = getExtendedAttribute(emf, deadlineAttribute);

        if (yes.equals(cancel)) {
            BxAttributes.CANCEL.define(context, newTask, true);

            if (!system.isBW() && newTask.getTag(context) == 2)
                cancellingEventHandlers.add(newTask);
        }
        BxAttributes.DEADLINE.define(context, newTask, yes.equals(deadline));

        if ((yes.equals(cancel) || yes.equals(deadline))
                && parent.isBehaviorInstanceof(context, BxScopeBehavior.class)) {
            if (BxAttributes.TIMER_ID.isDefined(context, parent)) {
                throw new RuntimeException("multiple deadlines detected " + parent.getName(context));
            } else {
                BxAttributes.TIMER_ID.define(context, parent, null);
            }
        }
        String calendarRef = getExtendedAttribute(emf, calendarReferenceAttribute);
        if (calendarRef != null) {
            BxAttributes.CALENDAR_REF.define(context, newTask, calendarRef);
        }
        Element element = getExtendedElement(emf, userTaskParticipantAttribute);
        if (element != null) {
            String guid = element.getAttribute(userTaskParticipantIdAttribute);
            String entity = element.getAttribute(userTaskParticipantEntityAttribute);
            String modelVersion = element.getAttribute(userTaskParticipantModelVersionAttribute);
            Integer modelVersionInt = new Integer(modelVersion);
            BxAttributes.USER_PARTICIPANT_ID.define(context, newTask, guid);
            BxAttributes.USER_PARTICIPANT_ENTITY.define(context, newTask, entity);
            BxAttributes.USER_PARTICIPANT_MODEL_VERSION.define(context, newTask, modelVersionInt);
        }

        Element rescheduleEle = getExtendedElement(emf, rescheduleElement);
        if (rescheduleEle != null) {
            String addToCurrentStr = rescheduleEle.getAttribute(addToCurrentAttribute);
            Boolean addToCurrent = "yes".equals(addToCurrentStr);
            String exprLang = rescheduleEle.getAttribute(expressionLanguageAttribute);
            String exprBody = rescheduleEle.getTextContent();

            evaluator = createEvaluator(exprLang, exprBody, newTask, true, true);
            BxAttributes.ADD_TO_CURRENT.define(context, newTask, addToCurrent);
            BxAttributes.RESCHEDULE_EXPR.define(context, newTask, evaluator);
            BxAttributes.CURRENT_EDITION.define(context, newTask, 0);
            BxAttributes.UPDATED_BY.define(context, newTask, null);
        }

        doChildActivity(newTask, emf.getActivity(), newId, null);

        return (newTask);
    }

    private PmTask doOnEvent(PmTask parent, OnEvent emf, String id, Set<String> peers) {
        String type = genName(peers, "OnEvent");
        PmTask newTask;
        String name = generateName(emf.getPartnerLink(), emf.getOperation());
        if (name == null) {
            name = type;
        }

        String cancel = getExtendedAttribute(emf, cancelAttribute);

        if (yes.equals(cancel)) {
            newTask = parent.createChildTask(context, bxType.ONEVENT, name, PmTaskClass.BASE);
            BxAttributes.CANCEL.define(context, newTask, true);
            if (!system.isBW())
                cancellingEventHandlers.add(newTask);
        } else {
            newTask = parent.createChildTask(context, bxType.ONEVENT, name, PmTaskClass.MULTI_INSTANCE);
            String blockUntilCompleted = getExtendedAttribute(emf, blockUntilCompletedAttribute);
            if (yes.equals(blockUntilCompleted)) {
                BxAttributes.BLOCK_UNTIL_COMPLETED.define(context, newTask, true);
                BxAttributes.BLOCKED.define(context, newTask, false);
            }
        }
        newTask.setTag(context, (short) 2);
        BxAttributes.PRIOR_STEP_IN.define(context, newTask, null);
        BxAttributes.PRIOR_STEP_OUT.define(context, newTask, null);

        String newId = id + "/" + type;
        BxAttributes.EMF_ID.define(context, newTask, newId);

        String xpdlId = getExtendedAttribute(emf, xpdlIdAttribute);
        if (xpdlId != null && xpdlId.length() > 0) {
            eventHandlers.put(xpdlId, newTask.getId().getURI(context) /* process model URI */);
        }
        String msgTimeoutString = getExtendedAttribute(emf, uncorrelatedMessageTimeoutAttribute);
        if (msgTimeoutString != null && msgTimeoutString.length() > 0) {
            BxAttributes.MESSAGE_TIMEOUT.define(context, newTask, new Long(msgTimeoutString));
        }

        String correlateImmediate = getExtendedAttribute(emf, correlateImmediateAttribute);
        if (correlateImmediate != null && correlateImmediate.equals(yes)) {
            BxAttributes.CORRELATE_IMMEDIATE.define(context, newTask, true);
        }

        String delayedStart = getExtendedAttribute(emf, delayedStartAttribute);
        if (delayedStart != null && delayedStart.equals(yes)) {
            BxAttributes.DELAYED_START.define(context, newTask, true);
        }

        String operation = emf.getOperation().getName();
        BxAttributes.OPERATION.define(context, newTask, operation);

        PortType portType = emf.getPortType();
        if (portType != null) {
            BxAttributes.PORT_TYPE.define(context, newTask, portType.getQName());
        }

        String pauseMainFlow = getExtendedAttribute(emf, pauseMainFlowAttribute);

        if (yes.equals(pauseMainFlow)) {
            BxAttributes.PAUSE_MAIN_FLOW.define(context, newTask, true);
            if (!BxAttributes.PAUSE_COUNT.isDefined(context, process)) {
                BxAttributes.PAUSE_COUNT.define(context, process, 0);
            }
        }

        Activity child = emf.getActivity();
        PmTask childTask = doChildActivity(newTask, child, newId, null);

        boolean hasAssociatedScope = childTask.isBehaviorInstanceof(context, BxScopeBehavior.class);

        if (hasAssociatedScope) {
            PartnerLink partnerLink = emf.getPartnerLink();
            if (partnerLink != null) {
                if (yes.equals(cancel)) {
                    doPartnerLink(newTask, partnerLink, parent, operation, emf.getMessageExchange(), portType);
                } else {
                    doPartnerLink(newTask, partnerLink, childTask, operation, emf.getMessageExchange(), portType);
                }
            }

            setHaltOnError(emf, childTask);

            Variable var = emf.getVariable();
            if (var != null) {

                if ((emf.getMessageType() != null)) {
                    javax.wsdl.Message msg = emf.getMessageType();
                    BxPartSpec[] parts = null;
                    List<BxWSDLResolver> resolvers = (List) registryFactory.getWSDLResolvers().get(msg.getQName().getNamespaceURI());

                    if (resolvers != null) {
                        // the first resolver that knows the message supplies the parts
                        for (BxWSDLResolver resolver : resolvers) {

                            List<BxWSDLResolver.PartInfo> partList = (List) resolver.getMessages().get(msg.getQName());
                            if (partList != null) {
                                parts = new BxPartSpec[partList.size()];
                                int i = 0;
                                for (BxWSDLResolver.PartInfo part : partList) {
                                    String attrName = var.getName() + "." + part.getPartName();
                                    buildVarAttribute(childTask, getDataType(part.getType(), part.isElement()), attrName, false, false, null);
                                    parts[i++] = new BxPartSpec(part.getPartName(), attrName, null);
                                }
                                break;
                            }
                        }
                    } else {
                        // no resolvers for this namespace: use the message's own parts
                        List<org.eclipse.wst.wsdl.Part> partmap = (List<org.eclipse.wst.wsdl.Part>) msg.getOrderedParts(null);
                        parts = new BxPartSpec[partmap.size()];
                        int i = 0;
                        for (org.eclipse.wst.wsdl.Part part : partmap) {
                            String attrName = var.getName() + "." + part.getName();
                            // look for an element in the part itself
                            QName qname = part.getElementName();
                            if (qname != null) {
                                buildVarAttribute(childTask, getDataType(qname, true), attrName, false, false, null);
                            } else {
                                buildVarAttribute(childTask, getDataType(part.getTypeName(), false), attrName, false, false, null);
                            }
                            parts[i++] = new BxPartSpec(part.getName(), attrName, null);
                        }
                    }

                    BxAttributes.FROM_PARTS.define(context, newTask, parts);

                } else if (var.getXSDElement() != null) {
                    String namespace = var.getXSDElement().getTargetNamespace();
                    String localName = var.getXSDElement().getName();
                    QName qname = new QName(namespace, localName);

                    DataType dataType = getDataType(qname, true);
                    childTask.defineAttribute(context, var.getName(), dataType, null, null);

                }
            } else if (emf.getFromParts() != null) {
                emf.getFromParts().getChildren().isEmpty();
            }

            if (emf.getCorrelations() != null) {
                doCorrelations(newTask, emf.getCorrelations(), 0, childTask);
            }

        } else {
            PartnerLink partnerLink = emf.getPartnerLink();
            if (partnerLink != null) {
                doPartnerLink(newTask, partnerLink, parent, operation, emf.getMessageExchange(), portType);
            }

            Variable variable = emf.getVariable();
            if (variable != null) {
                doVariable(variable, newTask, false, parent);
            }

            if (emf.getCorrelations() != null) {
                doCorrelations(newTask, emf.getCorrelations(), 0, null);
            }

            if (emf.getFromParts() != null && !emf.getFromParts().getChildren().isEmpty()) {
                doFromParts(newTask, emf.getFromParts().getChildren(), false);
            }


        }

        return (newTask);
    }

}
