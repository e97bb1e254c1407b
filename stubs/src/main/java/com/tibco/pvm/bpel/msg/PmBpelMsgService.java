// Stand-in for the host PVM's BPEL message service (com.tibco.pvm.bpel.msg): services and operations, stored messages, pending messages and waiting receivers.
package com.tibco.pvm.bpel.msg;

import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.bpel.msg.util.PmBpelCorrelationSet;
import com.tibco.pvm.bpel.msg.util.PmBpelPartnerOp;
import com.tibco.pvm.bpel.msg.util.PmBpelPendingMessage;
import com.tibco.pvm.bpel.msg.util.PmBpelReceiveStarter;
import com.tibco.pvm.bpel.msg.util.PmBpelService;
import com.tibco.pvm.bpel.msg.util.PmBpelWaitingReceiver;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessage;
import java.util.Date;
import java.util.List;

public interface PmBpelMsgService {
    boolean isPersistent();

    void registerCallback(PmPendingMsgCallback callback);

    PmBpelService createService(PmContext context, String name, String namespace, String moduleName, String appName, Integer version);

    Long getServiceId(PmContext context, String name, String namespace, String moduleName, String appName, Integer version);

    List<PmBpelService> getServices(PmContext context, String name, String namespace, String moduleName);

    PmBpelService getService(PmContext context, long serviceId);

    boolean hasServices(PmContext context, String moduleName, String appName);

    void deleteService(PmContext context, long serviceId);

    void deleteServices(PmContext context, String moduleName, String appName, Integer version);

    PmBpelPartnerOp createPartnerOp(PmContext context, long serviceId, String operationName);

    Long getPartnerOpId(PmContext context, long serviceId, String operationName);

    PmBpelPartnerOp getPartnerOp(PmContext context, long operationId);

    void deletePartnerOp(PmContext context, long operationId);

    void lockOperation(PmContext context, long operationId);

    long createMessageContent(PmContext context, PmxWSDLMessage message);

    long createMessageContent(PmContext context, String message);

    PmxWSDLMessage getMessageContent(PmContext context, long contentId);

    String getMsgContentString(PmContext context, long contentId);

    void deleteMessageContent(PmContext context, long contentId);

    void setMessageRetry(PmContext context, long contentId, boolean retry);

    Long enqueuePendingMessage(PmContext context, long operationId, Long correlationId, long contentId, Date expiration, Object contextRef, String correlationData);

    boolean pendingMessageExists(PmContext context, Long correlationId, long contentId);

    List<PmBpelPendingMessage> getPendingMessages(PmContext context, long contentId);

    List<PmBpelPendingMessage> getPendingMessages(PmContext context, long operationId, long correlationId);

    PmBpelPendingMessage consumePendingMessage(PmContext context, long messageId);

    PmBpelPendingMessage consumePendingMessage(PmContext context, PmTask task, boolean join, long operationId, long correlationId, String correlationData, boolean first);

    void deletePendingMessage(PmContext context, long messageId);

    void deletePendingMessages(PmContext context, long contentId);

    PmBpelWaitingReceiver createWaitingReceiver(PmContext context, PmTask task, long operationId, Long correlationId, String correlationData);

    List<PmBpelWaitingReceiver> getWaitingReceiver(PmContext context, long operationId, Long correlationId);

    void notifyWaitingReceiver(PmContext context, PmBpelWaitingReceiver receiver, long messageId);

    void deleteWaitingReceiver(PmContext context, PmTask task);

    void addJoinLock(PmContext context, PmProcessDefinition definition);

    void acquireJoinLock(PmContext context, PmProcessDefinition definition);

    void removeJoinLock(PmContext context, PmProcessDefinition definition);

    void createReceiveStarters(PmContext context, long serviceId, PmProcessInstance instance, List<? extends PmBpelCorrelationSet> correlations);

    PmBpelReceiveStarter getReceiveStarter(PmContext context, long serviceId, PmProcessDefinition definition, List<? extends PmBpelCorrelationSet> correlations);

    void deleteReceiveStarter(PmContext context, PmProcessInstance instance);

    void trackMessage(PmContext context, long operationId, long correlationId, Object data, PmProcessInstance instance);

    boolean findTrackedMessageProcess(PmContext context, PmProcessInstance instance, long operationId);

    void deleteTrackedMessages(PmContext context, PmProcessInstance instance);
}
