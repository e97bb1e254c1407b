/*
 * Sends the response for an earlier receive, choosing one of two routes from the reply id stored
 * on the partner-link scope instance. When the system is BW and the id names another engine, the
 * reply is wrapped and scheduled as an event on that engine's "$bx_rp:" resource, and a
 * distributed listener resource is created locally. Otherwise a provider endpoint reference is
 * built from the id, and the message or fault is sent straight through it. Once a send starts,
 * both routes clear the reply attribute on the scope instance. doExternal deletes the listener
 * found by the task URI and rethrows any failure carried in the event.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.api.services.BxMessageType;
import com.tibco.bx.api.services.BxProviderEndpointAttr;
import com.tibco.bx.api.services.BxReplyEndpointReference;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.faults.MissingRequestException;
import com.tibco.bx.core.service.BxReplyWrapper;
import com.tibco.bx.core.service.BxResourceListener;
import com.tibco.bx.core.service.MessageConverter;
import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.expr.core.typed.TypedValue;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmMessageEvent;
import com.tibco.pvm.api.event.PmMessageEventFactory;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.resource.PmResource;
import com.tibco.pvm.api.resource.PmResourceSpec;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnv;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.xml.PmxDataEnv;
import com.tibco.pvm.dataexch.xml.PmxDataMessageTypes;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessage;
import com.tibco.pvm.system.manager.PmResourceManager;

import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Behavior for the reply activity.
 * The reply activity is used to send a response to a client in respond to a prior receive activity.
 *
 */
public class BxReplyBehavior extends BxActivityBaseBehavior {
    /**
     * Has only a local part, and QName equality compares namespace and local part, so a fault name
     * with a namespace does not match this.
     */
    private final static QName undeclaredFault = new QName("UndeclaredFault");

    @Override
    protected void evaluateInputBindings(PmContext context, PmTask workingTask) {
        // Uses the same variable, toParts and missing-variable message as the lookups in doEval,
        // so bindings and reply content come from one source.
        BxExpressionHelper.evaluateAndSetInputBindings(context, workingTask, BxAttributes.INPUT_VARIABLE_NAME, BxAttributes.TO_PARTS, BxMessageBundle.MISSING_REPLY_VARIABLE_AND_PARTS);
    }

    @Override
    public short doEval(PmContext context, PmTask task, PmModelEvent event) {
        // Correlations are initiated before the reply id is checked, so this still runs when the
        // reply later fails with MissingRequestException.
        BxServiceActivityUtil.inititateCorrelations(context, task);

        // The reply id lives on the partner-link scope instance under the attribute named by
        // REPLY_ATTRIBUTE, not on this task; the same scope attribute is set to null after
        // sending.
        PmTask scopeInstance = BxServiceActivityUtil.getPartnerLinkScopeInstance(context, task);
        String replyAttribute = (String)BxAttributes.REPLY_ATTRIBUTE.getValue(context, task);
        Object id = BxAttributes.getValue(context, scopeInstance, replyAttribute);
        if (log.isDebugEnabled())
            log.debug("replyAttribute = " + replyAttribute + ", id = " + id);

        String partnerLink = (String)BxAttributes.PARTNER_LINK.getStringValue(context, task);
        String operation = (String)BxAttributes.OPERATION.getStringValue(context, task);

        BxReplyEndpointReference endpointReference = null;
        BxMessageType msgType;
        PmResource resource = null;
        // The request was received on another engine: route the reply through that engine's resource
        if (BxSystemHelper.getSystem(context).isBW() && id instanceof BxProviderEndpointAttr &&
            ((BxProviderEndpointAttr)id).getEngineId() > 0 &&
            ((BxProviderEndpointAttr)id).getEngineId() != context.getLocalEngine().getId()) {
           // The target resource is looked up on the engine named in the id, by "$bx_rp:" plus the
           // owner module URI; null means that engine has no such resource.
           PmResourceManager resmgr = context.getSession().getResourceManager();
           resource = resmgr.getResource(context, context.getEngine(((BxProviderEndpointAttr)id).getEngineId()), "$bx_rp:" + task.getOwnerModule(context).getId().getURI(context));

           if (resource == null)                            
               throw new MissingRequestException(new Object[] { task.getName(context)}, task);
           // No endpoint reference is built on this route, so the message type comes from the id,
           // and endpointReference stays null, which later selects the scheduling branches.
           msgType = BxMessageType.getBxMessageType(((BxProviderEndpointAttr)id).getMessageType());
        }
        else {
            if (id != null) {
                BxReceiveBaseBehavior.isReceiveThread.set(false);   
                endpointReference = system.createProviderEndpointReference(id);
                if (log.isDebugEnabled())
                    log.debug("endpointReference = " + endpointReference);
            }
            
            // Reached with a null reference both when the id is null and when reference creation
            // returns null; either way the reply has no request to answer.
            if (endpointReference == null)
                throw new MissingRequestException(new Object[] { task.getName(context)}, task);
            
            msgType = endpointReference.getMessageType();
        }
        BxInvocationInfo info = new BxInvocationInfo(operation, msgType);
                
        PmxBpelDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context, task);
        QName faultName = (QName)BxAttributes.FAULT_NAME.getValue(context, task);
        // Undeclared fault: the reply variable is turned into text (null if the lookup returns
        // null) and sent as an exception, skipping correlations and context variables.
        if (undeclaredFault.equals(faultName)) {
            Object lood = BxServiceActivityUtil.lookupVariableOrParts(context, task, BxAttributes.INPUT_VARIABLE_NAME, BxAttributes.TO_PARTS, BxMessageBundle.MISSING_REPLY_VARIABLE_AND_PARTS, null);
            String msg = (lood == null) ? null : dataEnv.getSerializer(lood).getTextValue(lood);

            if (log.isDebugEnabled())
                log.debug("Sending undeclared fault reply message: " + msg);
            
            try {
                BxException bex = new BxException(undeclaredFault, msg, task, null);
                if (endpointReference != null) {           
                    endpointReference.onException(msg, bex);
                    // Returns before the remote branch; the finally block still clears the reply
                    // attribute.
                    return 5000;
                }
                else {
                    PmResource listener = registerListener(context, task);
                    // The text goes in as the event payload, and the wrapper carries the id,
                    // exception, info and prototype URI; the listener just created is given as the
                    // event's listener.
                    PmMessageEvent receiveReplyEvent = PmMessageEventFactory.newEvent(BxResourceListener.MessageCode.EXCEPTION.getCode(), 0, msg, new BxReplyWrapper((BxProviderEndpointAttr)id, null, null, bex, info, task.getPrototype(context).getId().getURI(context)), listener);
                    resource.scheduleEvent(context, receiveReplyEvent);
                }
            }
            finally {
                scopeInstance.setAttributeValue(context, replyAttribute, null);
            }

            return 3001;
        }

        // Normal path: the reply content must be a WSDL message, and correlations are checked
        // against it before anything is sent.
        PmxWSDLMessage msg = (PmxWSDLMessage)BxServiceActivityUtil.lookupVariableOrParts(context, task, BxAttributes.INPUT_VARIABLE_NAME, BxAttributes.TO_PARTS, BxMessageBundle.MISSING_REPLY_VARIABLE_AND_PARTS, null);
        BxServiceActivityUtil.doCorrelations(context, task, msg, (short)0, true);
        PmxDataMessageTypes messageType = PmxDataMessageTypes.getTypeByValue(msgType.getValue());
        // The message type is matched by numeric value, and values are converted to it only when
        // the type is not Any; with Any they pass through unchanged.
        boolean convert = !msgType.equals(BxMessageType.Any);

        if (faultName != null) {
            // Keyed by fault local part, each inner map goes from process variable name to context
            // name. For example, fault {ns}Bad with {"Bad": {"v1": "ctxA"}} stores the value of v1
            // as fault context "ctxA" under "Bad".
            Map<String, Map<String, String>> contextInfo = (Map<String, Map<String, String>>)BxAttributes.FAULT_CONTEXT_INFO.getValue(context, task);
            if (contextInfo != null && contextInfo.containsKey(faultName.getLocalPart()))
                for (Map.Entry<String, String> entry : contextInfo.get(faultName.getLocalPart()).entrySet()) {
                    TypedValue tv = BxVariableHelper.lookupValue(context, entry.getKey(), task);
                    Object val = tv.getValue();
                    if (convert)
                        val = dataEnv.convert(val, (XmlDataType)tv.getDataType(), messageType);
                    
                    info.setFaultContextVariable(faultName.getLocalPart(), entry.getValue(), val);
                }
        }
        else {
            // Without a fault, a flat map from variable name to output context name is applied in
            // the same way.
            Map<String, String> contextInfo = (Map<String, String>)BxAttributes.OUTPUT_CONTEXT_INFO.getValue(context, task);
            if (contextInfo != null)
                for (Map.Entry<String, String> entry : contextInfo.entrySet()) {
                    TypedValue tv = BxVariableHelper.lookupValue(context, entry.getKey(), task);
                    Object val = tv.getValue();
                    if (convert)
                        val = dataEnv.convert(val, (XmlDataType)tv.getDataType(), messageType);
                    
                    info.setOutputContextVariable(entry.getValue(), val);
                }
        }

        try {
            if (endpointReference != null) {           
                // The message is converted into one node per part for the endpoint's message type,
                // and logged before either send.
                Object[] nodes = MessageConverter.convertToNodes(msg, context, task, msgType);                
                logMessage(context, task,  nodes, faultName);
    
                if (faultName != null) {
                    endpointReference.sendFault(faultName, nodes, info); 
                    return 5000;
                }
    
                endpointReference.send(nodes, info);
                return 5000;
            }
            else {
                PmResource listener = registerListener(context, task);
                BxReplyWrapper wrapper = new BxReplyWrapper((BxProviderEndpointAttr)id, msg, faultName, null, info,  task.getPrototype(context).getId().getURI(context));
                // Unlike the exception route, the payload is null and everything travels in the
                // wrapper; the message code is FAULT or MESSAGE depending on faultName.
                PmMessageEvent receiveReplyEvent = PmMessageEventFactory.newEvent((faultName != null) ? BxResourceListener.MessageCode.FAULT.getCode() : BxResourceListener.MessageCode.MESSAGE.getCode(), 0, null, wrapper, listener);
                resource.scheduleEvent(context, receiveReplyEvent);
            }
        } catch (Exception ex) {
            String messageExchange = (String)BxAttributes.MESSAGE_EXCHANGE.getValue(context, task);
            throw new BxException(BxMessageBundle.SEND_REPLY_FAILURE, new Object[] { task.getName(context), partnerLink, operation, messageExchange, ex.getMessage()}, ex, task, null, null);
        } finally {
            scopeInstance.setAttributeValue(context, replyAttribute, null);
        }
        return 3001;
    }

    /**
     * Creates a distributed resource of kind 2 named by the task URI on the local engine;
     * doExternal finds it for deletion by the same URI, so the two names must stay in step.
     */
    private PmResource registerListener(PmContext context, PmTask task) {
        PmResourceManager resmgr = context.getSession().getResourceManager();
        PmResourceSpec.Builder builder = new PmResourceSpec.Builder(2, task.getId().getURI(context), task.getOwnerModule(context));
        builder.setDistributed();
        if (system.getLog().isDebugEnabled())
            system.getLog().debug("Creating reply listener resource " + task.getId().getURI(context) + " on engine " + context.getLocalEngine().getId());
        return resmgr.newResource(context, context.getLocalEngine(), builder.build());
    }

    @Override
    protected short doExternal(PmContext context, PmTask task, PmModelEvent event) {
        try {
            // A Throwable as event data reports a failed reply and is rethrown as
            // SEND_REPLY_FAILURE; the finally block deletes the listener whether or not it fails.
            if (event.getData() instanceof Throwable) {
                String partnerLink = (String)BxAttributes.PARTNER_LINK.getStringValue(context, task);
                String operation = (String)BxAttributes.OPERATION.getStringValue(context, task);
                String messageExchange = (String)BxAttributes.MESSAGE_EXCHANGE.getValue(context, task);
                throw new BxException(BxMessageBundle.SEND_REPLY_FAILURE, new Object[] { task.getName(context), partnerLink, operation, messageExchange, ((Throwable)event.getData()).getMessage()}, (Throwable)event.getData(), task, null, null);
            }
        }
        finally {
            PmResourceManager resmgr = context.getSession().getResourceManager();
            PmResource resource = resmgr.getResource(context, context.getLocalEngine(), task.getId().getURI(context));
            if (system.getLog().isDebugEnabled())
                system.getLog().debug("Removing reply listener resource " + resource.getName(context));
            resmgr.deleteResource(context, resource);
        }

        return 5000;
    }

    private void logMessage(PmContext context, PmTask task, Object[] nodes, QName faultName) {
        // The text is built only when debug is on. Parts are numbered from 1, so two nodes give
        // "Part1" and "Part2" lines, each on its own line.
        if (log.isDebugEnabled()) {
            try {                
                String lineSep = System.getProperty("line.separator");
                StringBuffer sb = new StringBuffer();
                
                if (faultName != null)
                    sb.append("Sending fault reply message: faultName=" + faultName.toString());
                else
                   sb.append("Sending reply message: ");
                PmxDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context, task);
                for (int i = 0; i < nodes.length; i++) {
                   sb.append(lineSep);
                   sb.append("Part" + (i + 1) + ": ");
                   sb.append(dataEnv.serializeNode(nodes[i], false));
                }
                log.debug(context, task, sb.toString(), null);
            } catch (Exception ex) {
                // Errors while serializing are only logged, so a debug-logging problem never stops
                // the reply from being sent.
                log.debug(context, task, "debug log sending reply message failed", ex);
            }
        }
    }
}
