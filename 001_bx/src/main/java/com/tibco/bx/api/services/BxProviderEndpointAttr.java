/*
 * Carries what a provider endpoint needs about one incoming request: operation type and name, an
 * opaque request-context byte array, a key, a message-type byte, an engine id and a reply
 * reference. All values are set once in the constructor and then only read through getters.
 */
package com.tibco.bx.api.services;

import java.io.Serializable;

import javax.wsdl.OperationType;
import javax.xml.namespace.QName;

/**
 * Provider endpoint attribute
 */
public class BxProviderEndpointAttr implements Serializable {
    private static final long serialVersionUID = 1L;

    private byte[] requestContext;
    private OperationType operationType;
    private QName operationName;
    private String key;
    private byte messageType;
    private int engineId;
    /**
     * Transient, so default serialization skips it and a deserialized instance returns null from
     * getReplyRef while the other fields survive.
     */
    private transient BxReplyEndpointReference replyRef;

    public BxProviderEndpointAttr(OperationType operationType, byte[] requestContext, QName operationName,
                                  String key, byte messageType, int engineId, BxReplyEndpointReference replyRef) {
        this.operationType = operationType;
        // The array is stored as given, not copied, so later changes by the caller show through
        // getRequestContext.
        this.requestContext = requestContext;
        this.operationName = operationName;
        this.key = key;
        this.messageType = messageType;
        this.engineId = engineId;
        this.replyRef = replyRef;
    }

    public byte[] getRequestContext() {
        return requestContext;
    }

    public OperationType getOperationType() {
        return operationType;
    }

    public QName getOperationName() {
        return operationName;
    }

    public String getKey() {
        return key;
    }

    public byte getMessageType() {
        return messageType;
    }

    public int getEngineId() {
        return engineId;
    }

    public BxReplyEndpointReference getReplyRef() {
        return replyRef;
    }
}
