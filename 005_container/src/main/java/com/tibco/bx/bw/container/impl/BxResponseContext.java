/*
 * Turns the container's confirm, reply, fault and exception callbacks for one WSDL operation into
 * calls on a BxResponseListener. reply and fault each build a fresh BxInvocationInfo tagged with
 * the operation name and the fixed message type. They copy the MessageContext parameters into it
 * as output or fault context variables, then pass it on with a message QName looked up from the
 * operation's message references. confirm maps to onCompletion, and onException unwraps a
 * BxException cause before forwarding.
 */
package com.tibco.bx.bw.container.impl;

import com.tibco.bw.core.runtime.api.MessageContext;
import com.tibco.bw.core.runtime.api.ResponseContext;
import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.api.services.BxMessageType;
import com.tibco.bx.api.services.BxResponseListener;
import com.tibco.bx.core.faults.BxException;

import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

import org.genxdm.wsdl.components.MessageReference;
import org.genxdm.wsdl.components.Operation;
import org.genxdm.wsdl.patterns.Direction;
import org.osoa.sca.ServiceRuntimeException;

public class BxResponseContext implements ResponseContext {

    private Operation operation;
    private BxResponseListener responseListener;
    private BxMessageType msgType;
    
    public BxResponseContext(Operation operation, BxMessageType msgType, BxResponseListener responseListener)
    {
        this.operation = operation;
        this.msgType = msgType;
        this.responseListener = responseListener;
    }
    
    public QName getOperationName() {
        return operation.getQName();
    }

    @Override
    public void confirm() {
        this.responseListener.onCompletion();
    }

    @Override
    public <N> void reply(MessageContext mc, N[] outputParameter) {
		
    	BxInvocationInfo info = new BxInvocationInfo(
				operation.getName(), msgType);
		
		Map<String,Object> ctxVars = mc.getParameters();
		
		// A null parameter map is skipped, so the info carries no output variables.
		if (ctxVars != null) {
			for (Map.Entry<String,Object> e : ctxVars.entrySet()) {
				info.setOutputContextVariable(e.getKey(), e.getValue());
			}
		}
        
        // The QName is the content definition of the operation's first OUT message, or null when
        // the operation has no OUT message.
        this.responseListener.onMessage(outputParameter,getOutputMessageQName(), info);
    }

    private QName getOutputMessageQName()
    {
        for (MessageReference msg : operation.getMessages())
        {
            if (Direction.OUT.equals(msg.getDirection()))
            {
                return msg.getContentDefinition();
            }
        }
        return null;
    }

    /**
     * Returns the fault definition of the fault message with the given
     * exception qname.
     * 
     * @param exceptionName
     *            The Qname of the original exception
     * @return The fault message Qname
     */
    private QName getFaultMessageQName(QName exceptionName) {
        // Only fault references count, and the first whose QName equals exceptionName wins. When
        // none matches, the listener receives a null fault QName.
        for (MessageReference msg : operation.getMessages()) {
            if (msg.isFault() && exceptionName.equals(msg.getQName())) {
                return msg.getFaultDefinition();
            }
        }
        return null;
    }

    @Override
    public <N> void fault(MessageContext mc, N[] outputParameter, QName exceptionName) {
		
    	BxInvocationInfo info = new BxInvocationInfo(
				operation.getName(), msgType);
		
		Map<String,Object> ctxVars = mc.getParameters();
		
		if (ctxVars != null) {			
			
			for (Map.Entry<String,Object> e : ctxVars.entrySet()) {
				// Fault variables are stored under the exception's local part, the same key
				// BxServiceResponseHandler.sendFault uses when it reads them back.
				info.setFaultContextVariable(exceptionName.getLocalPart(),e.getKey(), e.getValue());
			}
		}
		
		// default and HTTP fault elements are passed on with their own qname
		QName bxFaultQName = new  javax.xml.namespace.QName("http://schemas.tibco.com/bw/plugins/basic/6.0/invokefaults", "DefaultFaultElement", "tns");
        QName bxHttpPluginFaultQName = new  javax.xml.namespace.QName("http://schemas.tibco.com/bw/plugins/http/5.0/httpExceptions", "HttpClientException");
        QName bxHttpPluginFaultQName2 = new  javax.xml.namespace.QName("http://schemas.tibco.com/bw/plugins/http/5.0/httpExceptions", "HttpCommunicationException");
        QName bxHttpPluginFaultQName3 = new  javax.xml.namespace.QName("http://schemas.tibco.com/bw/plugins/http/5.0/httpExceptions", "HttpServerException");
        // The built-in default fault and the three HTTP exception QNames are forwarded with the
        // exception name itself as the fault QName. QName equality ignores the prefix, so the
        // 'tns' prefix on the default fault name does not affect the match.
        if (bxFaultQName.equals(exceptionName)) {
        	responseListener.onFault(exceptionName,outputParameter, bxFaultQName, info);
        }
        else if (bxHttpPluginFaultQName.equals(exceptionName)) {
        	responseListener.onFault(exceptionName,outputParameter, bxHttpPluginFaultQName, info);
        }
        else if (bxHttpPluginFaultQName2.equals(exceptionName)) {
        	responseListener.onFault(exceptionName,outputParameter, bxHttpPluginFaultQName2, info);
        }
        else if (bxHttpPluginFaultQName3.equals(exceptionName)) {
        	responseListener.onFault(exceptionName,outputParameter, bxHttpPluginFaultQName3, info);
        }
        else if (exceptionName.getLocalPart().contains(operation.getName())) {
        	responseListener.onFault(exceptionName, outputParameter,exceptionName, info);
        }    	
        else {
        	responseListener.onFault(exceptionName,outputParameter, getFaultMessageQName(exceptionName), info);
        }

    }

    @Override
    public void onException(ServiceRuntimeException exception) {
        // Unwrapping lets the listener receive the engine's BxException directly. Any other cause
        // is forwarded as the wrapping ServiceRuntimeException itself.
        if (exception.getCause() instanceof BxException)
        {
            BxException bxException = (BxException)exception.getCause();
            this.responseListener.onException(bxException);
        }
        else 
        {
            this.responseListener.onException(exception);
        }
    }

}
