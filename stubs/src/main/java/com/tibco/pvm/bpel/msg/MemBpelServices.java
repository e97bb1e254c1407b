// Stand-in for the host PVM's BPEL services (com.tibco.pvm.bpel.msg, .util, .migr): keeps services, operations, messages, receivers, module marks and migration rules in memory; a found receiver gets its message as an external model event.
package com.tibco.pvm.bpel.msg;

import com.tibco.expr.core.datatype.JavaDataTypes;
import com.tibco.pvm.api.PmId;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.bpel.migr.PmBpelMigrationService;
import com.tibco.pvm.bpel.msg.util.PmBpelCorrelationSet;
import com.tibco.pvm.bpel.msg.util.PmBpelPartnerOp;
import com.tibco.pvm.bpel.msg.util.PmBpelPendingMessage;
import com.tibco.pvm.bpel.msg.util.PmBpelReceiveStarter;
import com.tibco.pvm.bpel.msg.util.PmBpelService;
import com.tibco.pvm.bpel.msg.util.PmBpelWaitingReceiver;
import com.tibco.pvm.bpel.util.PmBpelUtilService;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessage;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

class MemBpelServices implements PmBpelMsgService, PmBpelUtilService, PmBpelMigrationService {
    private long ids;
    private final List<PmPendingMsgCallback> callbacks = new ArrayList<PmPendingMsgCallback>();
    private final Map<Long, Service> services = new LinkedHashMap<Long, Service>();
    private final Map<Long, Op> ops = new LinkedHashMap<Long, Op>();
    private final Map<Long, Object> contents = new LinkedHashMap<Long, Object>();
    private final Set<Long> retries = new HashSet<Long>();
    private final Map<Long, Pending> pending = new LinkedHashMap<Long, Pending>();
    private final Map<PmTask, Receiver> receivers = new LinkedHashMap<PmTask, Receiver>();
    private final Set<PmProcessDefinition> joinLocks = new HashSet<PmProcessDefinition>();
    private final Map<String, PmProcessInstance> starters = new LinkedHashMap<String, PmProcessInstance>();
    private final Map<PmProcessInstance, Set<Long>> tracked = new LinkedHashMap<PmProcessInstance, Set<Long>>();
    private final Set<PmModule> markedForDeletion = new HashSet<PmModule>();
    private final Set<PmProcessInstance> markedForPurge = new HashSet<PmProcessInstance>();
    private final Map<PmTask, PmTask> migrationRules = new LinkedHashMap<PmTask, PmTask>();

    private final class Service implements PmBpelService {
        final long id = ++ids;
        final String name, namespace, moduleName;
        String appName;
        final int version;

        Service(String name, String namespace, String moduleName, String appName, int version) {
            this.name = name;
            this.namespace = namespace;
            this.moduleName = moduleName;
            this.appName = appName;
            this.version = version;
        }

        public long getId() { return id; }
        public String getName() { return name; }
        public String getNamespace() { return namespace; }
        public String getModuleName() { return moduleName; }
        public String getAppName() { return appName; }
        public int getVersion() { return version; }
    }

    private final class Op implements PmBpelPartnerOp {
        final long id = ++ids;
        final long serviceId;
        final String name;

        Op(long serviceId, String name) {
            this.serviceId = serviceId;
            this.name = name;
        }

        public long getId() { return id; }
        public long getServiceId() { return serviceId; }
        public String getOperationName() { return name; }
    }

    private final class Pending implements PmBpelPendingMessage {
        final long id = ++ids;
        final long operationId, contentId;
        final Long correlationId;
        final String data;
        final Object contextRef;
        final Date created = new Date(), expiration;

        Pending(long operationId, Long correlationId, long contentId, Date expiration, Object contextRef, String data) {
            this.operationId = operationId;
            this.correlationId = correlationId;
            this.contentId = contentId;
            this.expiration = expiration;
            this.contextRef = contextRef;
            this.data = data;
        }

        public long getId() { return id; }
        public long getPartnerOpId() { return operationId; }
        public Long getEvalCorrelationSetsId() { return correlationId; }
        public String getEvalCorrelationData(PmContext context) { return data; }
        public long getMessageContentId() { return contentId; }
        public Object getContextRef(PmContext context) { return contextRef; }
        public Date getCreationTime() { return created; }
        public Date getExpirationDate() { return expiration; }
    }

    private final class Receiver implements PmBpelWaitingReceiver {
        final long id = ++ids;
        final PmTask task;
        final long operationId;
        final Long correlationId;
        final String data;
        final boolean def;

        Receiver(PmTask task, long operationId, Long correlationId, String data, boolean def) {
            this.task = task;
            this.operationId = operationId;
            this.correlationId = correlationId;
            this.data = data;
            this.def = def;
        }

        public long getId() { return id; }
        public long getOperationId() { return operationId; }
        public PmTask getTask() { return task; }
        public PmId getTaskId() { return task.getId(); }
        public boolean isDef() { return def; }
        public String getEvalCorrelationSetsData(PmContext context) { return data; }
    }

    /**
     * This stub always returns false. Everything it holds lives in the maps of this one object and
     * is lost with it, because nothing is written to a store.
     */
    public boolean isPersistent() {
        return false;
    }

    /**
     * This stub only collects the callbacks and never calls any of them.
     */
    public synchronized void registerCallback(PmPendingMsgCallback callback) {
        callbacks.add(callback);
    }

    public synchronized PmBpelService createService(PmContext context, String name, String namespace, String moduleName, String appName, Integer version) {
        Service s = new Service(name, namespace, moduleName, appName, version == null ? 0 : version);
        services.put(s.id, s);
        return s;
    }

    public synchronized Long getServiceId(PmContext context, String name, String namespace, String moduleName, String appName, Integer version) {
        for (Service s : services.values()) {
            if (Objects.equals(s.name, name) && Objects.equals(s.namespace, namespace) && Objects.equals(s.moduleName, moduleName)
                    && Objects.equals(s.appName, appName) && (version == null || s.version == version)) {
                return s.id;
            }
        }
        return null;
    }

    public synchronized List<PmBpelService> getServices(PmContext context, String name, String namespace, String moduleName) {
        List<PmBpelService> result = new ArrayList<PmBpelService>();
        for (Service s : services.values()) {
            if (Objects.equals(s.name, name) && Objects.equals(s.namespace, namespace) && Objects.equals(s.moduleName, moduleName)) {
                result.add(s);
            }
        }
        return result;
    }

    public synchronized PmBpelService getService(PmContext context, long serviceId) {
        return services.get(serviceId);
    }

    public synchronized boolean hasServices(PmContext context, String moduleName, String appName) {
        for (Service s : services.values()) {
            if (Objects.equals(s.moduleName, moduleName) && Objects.equals(s.appName, appName)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void deleteService(PmContext context, long serviceId) {
        services.remove(serviceId);
        ops.values().removeIf(op -> op.serviceId == serviceId);
    }

    public synchronized void deleteServices(PmContext context, String moduleName, String appName, Integer version) {
        for (Service s : new ArrayList<Service>(services.values())) {
            if (Objects.equals(s.moduleName, moduleName) && Objects.equals(s.appName, appName) && (version == null || s.version == version)) {
                deleteService(context, s.id);
            }
        }
    }

    public synchronized PmBpelPartnerOp createPartnerOp(PmContext context, long serviceId, String operationName) {
        Op op = new Op(serviceId, operationName);
        ops.put(op.id, op);
        return op;
    }

    public synchronized Long getPartnerOpId(PmContext context, long serviceId, String operationName) {
        for (Op op : ops.values()) {
            if (op.serviceId == serviceId && Objects.equals(op.name, operationName)) {
                return op.id;
            }
        }
        return null;
    }

    public synchronized PmBpelPartnerOp getPartnerOp(PmContext context, long operationId) {
        return ops.get(operationId);
    }

    public synchronized void deletePartnerOp(PmContext context, long operationId) {
        ops.remove(operationId);
    }

    public void lockOperation(PmContext context, long operationId) {
        // the services are kept in this JVM's memory, where the callers' own locks serialize them
    }

    public synchronized long createMessageContent(PmContext context, PmxWSDLMessage message) {
        contents.put(++ids, message);
        return ids;
    }

    public synchronized long createMessageContent(PmContext context, String message) {
        contents.put(++ids, message);
        return ids;
    }

    public synchronized PmxWSDLMessage getMessageContent(PmContext context, long contentId) {
        Object content = contents.get(contentId);
        return content instanceof PmxWSDLMessage ? (PmxWSDLMessage) content : null;
    }

    public synchronized String getMsgContentString(PmContext context, long contentId) {
        Object content = contents.get(contentId);
        return content == null ? null : content.toString();
    }

    public synchronized void deleteMessageContent(PmContext context, long contentId) {
        contents.remove(contentId);
        retries.remove(contentId);
    }

    /**
     * This stub records the retry flag, but nothing here reads it. The flag is dropped only by
     * this call or by deleteMessageContent.
     */
    public synchronized void setMessageRetry(PmContext context, long contentId, boolean retry) {
        if (retry) {
            retries.add(contentId);
        } else {
            retries.remove(contentId);
        }
    }

    public synchronized Long enqueuePendingMessage(PmContext context, long operationId, Long correlationId, long contentId, Date expiration,
            Object contextRef, String correlationData) {
        Pending p = new Pending(operationId, correlationId, contentId, expiration, contextRef, correlationData);
        pending.put(p.id, p);
        return p.id;
    }

    public synchronized boolean pendingMessageExists(PmContext context, Long correlationId, long contentId) {
        for (Pending p : pending.values()) {
            if (p.contentId == contentId && Objects.equals(p.correlationId, correlationId)) {
                return true;
            }
        }
        return false;
    }

    public synchronized List<PmBpelPendingMessage> getPendingMessages(PmContext context, long contentId) {
        List<PmBpelPendingMessage> result = new ArrayList<PmBpelPendingMessage>();
        for (Pending p : pending.values()) {
            if (p.contentId == contentId) {
                result.add(p);
            }
        }
        return result;
    }

    public synchronized List<PmBpelPendingMessage> getPendingMessages(PmContext context, long operationId, long correlationId) {
        List<PmBpelPendingMessage> result = new ArrayList<PmBpelPendingMessage>();
        for (Pending p : pending.values()) {
            if (p.operationId == operationId && p.correlationId != null && p.correlationId == correlationId) {
                result.add(p);
            }
        }
        return result;
    }

    public synchronized PmBpelPendingMessage consumePendingMessage(PmContext context, long messageId) {
        return pending.remove(messageId);
    }

    /** Takes the oldest pending message of the operation with the correlation id and data. */
    public synchronized PmBpelPendingMessage consumePendingMessage(PmContext context, PmTask task, boolean join, long operationId,
            long correlationId, String correlationData, boolean first) {
        // This stub ignores task, join and first. Null and empty correlation data match each
        // other, so a message stored with "" is taken by a call that passes null.
        for (Pending p : getPendingMessages(context, operationId, correlationId).toArray(new Pending[0])) {
            if (Objects.equals(p.data, correlationData) || (p.data == null || p.data.isEmpty()) && (correlationData == null || correlationData.isEmpty())) {
                return pending.remove(p.id);
            }
        }
        return null;
    }

    public synchronized void deletePendingMessage(PmContext context, long messageId) {
        pending.remove(messageId);
    }

    public synchronized void deletePendingMessages(PmContext context, long contentId) {
        pending.values().removeIf(p -> p.contentId == contentId);
    }

    public synchronized PmBpelWaitingReceiver createWaitingReceiver(PmContext context, PmTask task, long operationId, Long correlationId,
            String correlationData) {
        Receiver r = new Receiver(task, operationId, correlationId, correlationData, task.getProcess(context) instanceof PmProcessDefinition);
        receivers.put(task, r);
        return r;
    }

    public synchronized List<PmBpelWaitingReceiver> getWaitingReceiver(PmContext context, long operationId, Long correlationId) {
        List<PmBpelWaitingReceiver> result = new ArrayList<PmBpelWaitingReceiver>();
        for (Receiver r : receivers.values()) {
            if (r.operationId == operationId && Objects.equals(r.correlationId, correlationId)) {
                result.add(r);
            }
        }
        return result;
    }

    /** Hands the pending message's id to the receiving task as an external (20) model event. */
    public void notifyWaitingReceiver(PmContext context, PmBpelWaitingReceiver receiver, long messageId) {
        receiver.getTask().scheduleModelEvent(context, PmModelEventFactory.newEvent(20, receiver.getTask(), Long.valueOf(messageId)));
    }

    public synchronized void deleteWaitingReceiver(PmContext context, PmTask task) {
        receivers.remove(task);
    }

    public synchronized void addJoinLock(PmContext context, PmProcessDefinition definition) {
        // This stub only records join locks. Neither acquireJoinLock nor any other method here
        // checks this set.
        joinLocks.add(definition);
    }

    public void acquireJoinLock(PmContext context, PmProcessDefinition definition) {
        // the join lock guards rows of a database; in memory the callers' own locks serialize joins
    }

    public synchronized void removeJoinLock(PmContext context, PmProcessDefinition definition) {
        joinLocks.remove(definition);
    }

    private static String starterKey(long serviceId, PmProcessDefinition definition, List<? extends PmBpelCorrelationSet> correlations) {
        // The key uses the definition's identity hash rather than equals. Only the same definition
        // object finds a starter again, even when another definition with the same name and module
        // exists.
        StringBuilder key = new StringBuilder().append(serviceId).append('|').append(System.identityHashCode(definition));
        for (PmBpelCorrelationSet set : correlations) {
            key.append('|').append(set.getAsString());
        }
        return key.toString();
    }

    public synchronized void createReceiveStarters(PmContext context, long serviceId, PmProcessInstance instance,
            List<? extends PmBpelCorrelationSet> correlations) {
        starters.put(starterKey(serviceId, instance.getDefinition(context), correlations), instance);
    }

    public synchronized PmBpelReceiveStarter getReceiveStarter(PmContext context, long serviceId, PmProcessDefinition definition,
            List<? extends PmBpelCorrelationSet> correlations) {
        final PmProcessInstance instance = starters.get(starterKey(serviceId, definition, correlations));
        return instance == null ? null : c -> instance;
    }

    public synchronized void deleteReceiveStarter(PmContext context, PmProcessInstance instance) {
        starters.values().removeIf(i -> i == instance);
    }

    public synchronized void trackMessage(PmContext context, long operationId, long correlationId, Object data, PmProcessInstance instance) {
        // This stub drops the correlation id and data and keeps only the operation id for each
        // instance. Two messages on one operation with different correlations are therefore
        // tracked as one.
        tracked.computeIfAbsent(instance, i -> new HashSet<Long>()).add(operationId);
    }

    public synchronized boolean findTrackedMessageProcess(PmContext context, PmProcessInstance instance, long operationId) {
        return tracked.containsKey(instance) && tracked.get(instance).contains(operationId);
    }

    public synchronized void deleteTrackedMessages(PmContext context, PmProcessInstance instance) {
        tracked.remove(instance);
    }

    // utility service

    public synchronized void markForDeletion(PmContext context, PmModule module) {
        markedForDeletion.add(module);
    }

    public synchronized boolean isMarkedForDeletion(PmContext context, PmModule module) {
        return markedForDeletion.contains(module);
    }

    public synchronized boolean isMarkedForPurge(PmContext context, PmProcessInstance instance) {
        // Nothing in this stub ever adds to markedForPurge, so this returns false for every
        // instance.
        return markedForPurge.contains(instance);
    }

    public synchronized void updateService(PmContext context, String appName, long serviceId) {
        services.get(serviceId).appName = appName;
    }

    public void defineModuleAttribute(PmContext context, PmModule module, String name, Object value) {
        module.defineAttribute(context, name, JavaDataTypes.STRING, value, null);
    }

    public List<PmProcessDefinition> findDefinitionsByModuleAttrByName(PmContext context, String attrName, Object attrValue, String processName) {
        return findDefinitionsByModuleAttrByNameAndVersion(context, attrName, attrValue, null, null, processName);
    }

    /** The definitions of the name in the modules whose attributes have the values (a null value: the attribute is not set). */
    public List<PmProcessDefinition> findDefinitionsByModuleAttrByNameAndVersion(PmContext context, String attrName, Object attrValue,
            String versionAttrName, Object versionValue, String processName) {
        List<PmProcessDefinition> result = new ArrayList<PmProcessDefinition>();
        for (PmModule module : context.getSession().getModuleManager().getModules(context)) {
            if (Objects.equals(module.getAttributeValue(context, attrName), attrValue)
                    && (versionAttrName == null || Objects.equals(module.getAttributeValue(context, versionAttrName), versionValue))
                    && module.getDefinition(context, processName) != null) {
                result.add(module.getDefinition(context, processName));
            }
        }
        return result;
    }

    // migration service

    public synchronized void createMigrationRule(PmContext context, PmTask fromTask, PmTask toTask, String description) {
        migrationRules.put(fromTask, toTask);
    }

    public synchronized PmTask getToTask(PmContext context, PmTask fromTask) {
        return migrationRules.get(fromTask);
    }

    public synchronized void deleteMigrationRule(PmContext context, PmTask fromTask) {
        migrationRules.remove(fromTask);
    }

    public synchronized void deleteMigrationRules(PmContext context, PmModule module) {
        // Modules are compared by reference, so a rule is removed only when its task returns this
        // same module object.
        migrationRules.keySet().removeIf(task -> task.getModule(context) == module);
    }

    public synchronized void deleteMigrationRules(PmContext context, PmProcessDefinition definition) {
        migrationRules.keySet().removeIf(task -> task.getProcess(context) == definition);
    }

    public void scheduleMigration(PmContext context, PmTask fromTask, PmTask toTask, Object migrationData) {
        throw new UnsupportedOperationException("migrating instances needs the host's persistent PVM");
    }
}
