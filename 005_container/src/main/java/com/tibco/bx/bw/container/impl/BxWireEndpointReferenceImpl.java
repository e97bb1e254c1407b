/*
 * Sends an outbound request through a wrapped reference endpoint. send builds a message context
 * from the invocation info and response listener, then passes it with the message array to the
 * endpoint's invoke. The context includes a private response context built from the endpoint's
 * operation that matches the invocation's operation name, together with the listener. Message type
 * is always Any, and the endpoint reference string comes from the endpoint.
 */
package com.tibco.bx.bw.container.impl;

import com.tibco.bw.core.runtime.api.MessageContext;
import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.api.services.BxMessageType;
import com.tibco.bx.api.services.BxResponseListener;
import com.tibco.bx.api.services.BxWireEndpointReference;
import com.tibco.bx.bw.container.api.BxReferenceEndpoint;

import javax.xml.namespace.QName;

public class BxWireEndpointReferenceImpl 
	implements BxWireEndpointReference
{
    protected final boolean isInline;
    private BxReferenceEndpoint referenceEndpoint;
	
    public BxWireEndpointReferenceImpl(BxReferenceEndpoint referenceEndpoint, boolean isInline)
    {
        this.isInline = isInline;
        this.referenceEndpoint = referenceEndpoint;
    }

    @Override
    public <T> void send(T[] msg, BxResponseListener rfl, BxInvocationInfo invocateInfo) throws Exception
    {
	    MessageContext msgContext = createMessageContext(rfl, invocateInfo);
        referenceEndpoint.invoke(msgContext, msg);
    }


    protected MessageContext createMessageContext(BxResponseListener rfl, BxInvocationInfo invocateInfo)
    {
        // The operation is looked up on the endpoint by the invocation's operation name, so that
        // name must match an operation the endpoint knows.
        BxPrivateResponseContext rrc = new BxPrivateResponseContext(referenceEndpoint.getOperation(invocateInfo.getOperationName()),
                invocateInfo.getMessageType(), rfl);
      
        
        // The request context's QName has only a local part, the operation name, and no namespace.
        BxRequestContext bxRequestContext = new BxRequestContext(invocateInfo, new QName(invocateInfo.getOperationName()));
        // A non-null dynamic reference selects a dynamic context that also carries that reference,
        // the process package name and the operation name. Otherwise a plain context carries only
        // the request, response and input context variables.
        if(invocateInfo.getDynamicReference()!= null)
        {
        	String processName = BxServiceRegistryImpl.getProcessPackageName(invocateInfo.getProcessName());
        	return new BxDynamicMessageContext(bxRequestContext, rrc, invocateInfo.getInputContextVariables(),invocateInfo.getDynamicReference(),processName,invocateInfo.getOperationName());
        }
        
        
        return new BxMessageContext(bxRequestContext,rrc,invocateInfo.getInputContextVariables());
        
    }


	@Override
	public BxMessageType getMessageType()
	{
		return BxMessageType.Any;
	}
	
	public String getEPR()
	{
		return referenceEndpoint.getEPR();
	}

	@Override
	public boolean isInline()
	{
		return isInline;
	}

}
