/*
 * Serializable record of a receive prototype id and two message ids, all fixed at construction.
 */
package com.tibco.bx.core.behaviors;

import com.tibco.pvm.api.PmId;

import java.io.Serializable;

public class BxStartupSpec implements Serializable {

	private static final long serialVersionUID = 6595564403533989577L;
    private PmId receivePrototypeId;
    private long messageId;
    private long pendingMessageId;

    public BxStartupSpec(PmId receivePrototypeId, long messageId, long pendingMessageId) {
        this.receivePrototypeId = receivePrototypeId;
        this.messageId = messageId;
        this.pendingMessageId = pendingMessageId;
    }

    /**
     * The getter name differs from the field name: it returns receivePrototypeId.
     */
    public PmId getReceiveId() {
        return receivePrototypeId;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getPendingMessageId() {
        return pendingMessageId;
    }

}
