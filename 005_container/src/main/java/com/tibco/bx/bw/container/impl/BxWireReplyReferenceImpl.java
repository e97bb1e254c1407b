/*
 * Returns results, faults and errors from a call to the caller through the private response
 * context given at construction. A successful send builds a context from the output context
 * variables and calls reply. sendFault uses the context variables for the fault's local name and
 * calls fault. onException wraps the error and passes it to the response context's onException.
 * The operation name and exchange pattern are both read from that response context's operation.
 */
package com.tibco.bx.bw.container.impl;

import com.tibco.bw.core.runtime.api.MessageContext;
import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.api.services.BxMessageType;
import com.tibco.bx.api.services.BxResponseListener;
import com.tibco.bx.api.services.BxWireReplyReference;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.faults.BxException;

import javax.wsdl.OperationType;
import javax.xml.namespace.QName;

import org.osoa.sca.ServiceRuntimeException;

public class BxWireReplyReferenceImpl implements BxWireReplyReference
{
    protected BxPrivateResponseContext responseContext;
    
    public BxWireReplyReferenceImpl(BxPrivateResponseContext ric)
    {
        super();
        //response message context
        responseContext = ric;
    }
    
    /**
     * A null faultName selects the output context variables. Otherwise the fault variables for
     * that name are used; for example, the QName local part "InvalidInput" looks up that fault's
     * variables.
     */
    protected MessageContext createMessageContext(BxInvocationInfo invokeInfo, String faultName)
    {
    	if (faultName == null)
    	{
            return new BxMessageContext(invokeInfo.getOutputContextVariables());
    	}
    	return new BxMessageContext(invokeInfo.getFaultContextVariables(faultName));
    }

    @Override
    public <T> void sendFault(QName faultQName, T[] fault, BxInvocationInfo invocateInfo) throws Exception
    {
        // The sub-process-failed bundle message is set on the invocation before the fault is
        // delivered.
        invocateInfo.setBundleMessage(BxMessageBundle.SUB_PROCESS_FAILED);
        responseContext.fault(createMessageContext(invocateInfo,faultQName.getLocalPart()),fault,faultQName);
    }

    @Override
    public void onException(String message, Throwable e)
    {
    	// The fault name stays null when no throwable is given. A BxException supplies its own
    	// QName. Any other throwable yields a QName whose local part is its class name, for
    	// example java.lang.IllegalStateException.
    	QName faultName = null;
    	if (e != null)
    	{
    		if (e instanceof BxException)
    		{
    			faultName = ((BxException) e).getQName();
    		}
    		else
    		{
        		faultName = new QName(e.getClass().getName());    			
    		}
    	}
    	RuntimeException ex = new BxException(BxMessageBundle.SUB_PROCESS_FAILED, new Object[] { message }, e, null, 
    			faultName, null);
        responseContext.onException(new ServiceRuntimeException(null,ex));
    }

    public void onCompletion()
    {
    }

    @Override
    public BxMessageType getMessageType()
    {
    	return BxMessageType.Any;

    }

    @Override
    public void setMessageType(BxMessageType type)
    {
    }

    @Override
    public <T> void send(T[] result, BxInvocationInfo invocateInfo) throws Exception
    {
        this.responseContext.reply(createMessageContext(invocateInfo,null),result);
    }

	/**
	 * The listener argument is ignored, and the result goes straight to the response context as a
	 * normal reply.
	 */
	@Override
	public <T> void send(T[] result, BxResponseListener bxResponseListener, BxInvocationInfo invocateInfo)
			throws Exception
	{
        send(result, invocateInfo);
	}

	/**
	 * The exchange pattern is the style of the response context's operation, such as
	 * request-response or one-way.
	 */
	@Override
	public OperationType getMep()
	{
		return responseContext.getOperation().getStyle();
	}

	@Override
	public String getOperationName() {
		return responseContext.getOperation().getName();
	}
	
	public BxPrivateResponseContext getResponseContext()
	{
		return responseContext;
	}
	
}
