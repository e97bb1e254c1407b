// Stand-in for the host PVM's signal extension (com.tibco.pvm.ext.signal): keeps signal applications, definitions, pending signals and receivers in memory; a receiver gets its signal as a signal (123) model event.
package com.tibco.pvm.ext.signal;

import com.tibco.pvm.api.PmId;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.ext.signal.util.PmExtSignalApplication;
import com.tibco.pvm.ext.signal.util.PmExtSignalDefinition;
import com.tibco.pvm.ext.signal.util.PmExtSignalPending;
import com.tibco.pvm.ext.signal.util.PmExtSignalWaitingReceiver;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

class MemSignalService implements PmExtSignalService {
    private long ids;
    private final List<PmPendingSignalCallback> callbacks = new ArrayList<PmPendingSignalCallback>();
    private final Map<Long, App> apps = new LinkedHashMap<Long, App>();
    private final Map<Long, Def> defs = new LinkedHashMap<Long, Def>();
    private final Map<Long, Pending> pending = new LinkedHashMap<Long, Pending>();
    private final Map<Long, Receiver> receivers = new LinkedHashMap<Long, Receiver>();

    private final class App implements PmExtSignalApplication {
        final long id = ++ids;
        final String name, version;
        String componentVersion;

        App(String name, String version, String componentVersion) {
            this.name = name;
            this.version = version;
            this.componentVersion = componentVersion;
        }

        public long getId() { return id; }
        public String getName() { return name; }
        public String getVersion() { return version; }
        public String getComponentVersion() { return componentVersion; }
    }

    private final class Def implements PmExtSignalDefinition {
        final long id = ++ids;
        final long appId;
        final String name, componentVersion;
        Map<String, ?> parameters;
        long timeout;

        Def(long appId, String name, String componentVersion, Map<String, ?> parameters, long timeout) {
            this.appId = appId;
            this.name = name;
            this.componentVersion = componentVersion;
            this.parameters = parameters;
            this.timeout = timeout;
        }

        public long getId() { return id; }
        public long getSignalAppId() { return appId; }
        public String getSignalName() { return name; }
        @SuppressWarnings("unchecked")
        public <P> Map<String, P> getSignalParameters(PmContext context) { return (Map<String, P>) parameters; }
        public long getSignalTimeout() { return timeout; }
    }

    private final class Pending implements PmExtSignalPending {
        final long id = ++ids;
        final long defId, correlationId;
        final String data;
        final Object signal;
        final Date created = new Date(), expiration;

        Pending(long defId, long correlationId, Date expiration, String data, Object signal) {
            this.defId = defId;
            this.correlationId = correlationId;
            this.expiration = expiration;
            this.data = data;
            this.signal = signal;
        }

        public long getId() { return id; }
        public long getSignalDefId() { return defId; }
        public String getEvalCorrelationData(PmContext context) { return data; }
        public Object getSignal(PmContext context) { return signal; }
        public Date getCreationTime() { return created; }
        public Date getExpirationDate() { return expiration; }
    }

    private final class Receiver implements PmExtSignalWaitingReceiver {
        final long id = ++ids;
        final long defId, correlationId;
        final PmTask task;
        final String data;

        Receiver(long defId, long correlationId, PmTask task, String data) {
            this.defId = defId;
            this.correlationId = correlationId;
            this.task = task;
            this.data = data;
        }

        public long getId() { return id; }
        public long getSignalDefId() { return defId; }
        public long getEvalCorrelationSetsId() { return correlationId; }
        public String getEvalCorrelationData(PmContext context) { return data; }
        public PmId getTaskPmId(PmContext context) { return task.getId(); }
    }

    public synchronized void registerCallback(PmPendingSignalCallback callback) {
        callbacks.add(callback);
    }

    public synchronized PmExtSignalApplication createSignalApplication(PmContext context, String name, String version, String componentVersion) {
        App app = new App(name, version, componentVersion);
        apps.put(app.id, app);
        return app;
    }

    public synchronized PmExtSignalApplication getSignalApplication(PmContext context, String name, String version) {
        for (App app : apps.values()) {
            if (Objects.equals(app.name, name) && Objects.equals(app.version, version)) {
                return app;
            }
        }
        return null;
    }

    public synchronized PmExtSignalApplication getSignalApplication(PmContext context, long id) {
        return apps.get(id);
    }

    public synchronized void updateSignalApplication(PmContext context, PmExtSignalApplication app, String componentVersion) {
        apps.get(app.getId()).componentVersion = componentVersion;
    }

    public synchronized boolean deleteSignalApplication(PmContext context, long id) {
        defs.values().removeIf(def -> def.appId == id);
        return apps.remove(id) != null;
    }

    public synchronized <P> PmExtSignalDefinition createSignalDefinition(PmContext context, PmExtSignalApplication app, String name,
            String componentVersion, Map<String, P> parameters, long timeout) {
        Def def = new Def(app.getId(), name, componentVersion, parameters, timeout);
        defs.put(def.id, def);
        return def;
    }

    public synchronized PmExtSignalDefinition getSignalDefinition(PmContext context, Long id) {
        return id == null ? null : defs.get(id);
    }

    public synchronized List<PmExtSignalDefinition> getSignalDefinitions(PmContext context, PmExtSignalApplication app) {
        List<PmExtSignalDefinition> result = new ArrayList<PmExtSignalDefinition>();
        for (Def def : defs.values()) {
            if (def.appId == app.getId()) {
                result.add(def);
            }
        }
        return result;
    }

    public synchronized <P> void updateSignalDefinition(PmContext context, PmExtSignalDefinition definition, Map<String, P> parameters, long timeout) {
        Def def = defs.get(definition.getId());
        def.parameters = parameters;
        def.timeout = timeout;
    }

    public synchronized void deleteSignalDefinitions(PmContext context, PmExtSignalApplication app, String componentVersion) {
        defs.values().removeIf(def -> def.appId == app.getId() && Objects.equals(def.componentVersion, componentVersion));
    }

    public void lockSignalDefinition(PmContext context, long id) {
        // the definitions are kept in this JVM's memory, where the callers' own locks serialize them
    }

    public synchronized PmExtSignalPending createPendingSignal(PmContext context, PmExtSignalDefinition definition, long correlationId,
            Date expiration, String correlationData, Object signal) {
        Pending p = new Pending(definition.getId(), correlationId, expiration, correlationData, signal);
        pending.put(p.id, p);
        return p;
    }

    public synchronized List<PmExtSignalPending> getPendingSignals(PmContext context, long definitionId, long correlationId) {
        List<PmExtSignalPending> result = new ArrayList<PmExtSignalPending>();
        for (Pending p : pending.values()) {
            if (p.defId == definitionId && p.correlationId == correlationId) {
                result.add(p);
            }
        }
        return result;
    }

    public synchronized void deletePendingSignal(PmContext context, long id) {
        pending.remove(id);
    }

    public synchronized PmExtSignalWaitingReceiver createWaitingReceiver(PmContext context, long definitionId, long correlationId, PmTask task,
            String correlationData) {
        Receiver r = new Receiver(definitionId, correlationId, task, correlationData);
        receivers.put(r.id, r);
        return r;
    }

    public synchronized PmExtSignalWaitingReceiver getWaitingReceiver(PmContext context, PmTask task) {
        for (Receiver r : receivers.values()) {
            if (r.task == task) {
                return r;
            }
        }
        return null;
    }

    public synchronized List<PmExtSignalWaitingReceiver> getWaitingReceivers(PmContext context, long definitionId, long correlationId) {
        List<PmExtSignalWaitingReceiver> result = new ArrayList<PmExtSignalWaitingReceiver>();
        for (Receiver r : receivers.values()) {
            if (r.defId == definitionId && r.correlationId == correlationId) {
                result.add(r);
            }
        }
        return result;
    }

    public synchronized Long getWaitingReceiversCount(PmContext context, long definitionId, long correlationId, String correlationData) {
        long count = 0;
        for (Receiver r : receivers.values()) {
            if (r.defId == definitionId && r.correlationId == correlationId && Objects.equals(r.data, correlationData)) {
                count++;
            }
        }
        return count;
    }

    public synchronized boolean hasWaitingReceivers(PmContext context, PmExtSignalApplication app) {
        for (Receiver r : receivers.values()) {
            if (defs.containsKey(r.defId) && defs.get(r.defId).appId == app.getId()) {
                return true;
            }
        }
        return false;
    }

    /** Hands the signal to the receiving task as a signal (123) model event. */
    public void notifyWaitingReceiver(PmContext context, PmExtSignalWaitingReceiver receiver, Object signal) {
        PmTask task = ((Receiver) receiver).task;
        task.scheduleModelEvent(context, PmModelEventFactory.newEvent(123, task, signal));
    }

    public synchronized void deleteWaitingReceiver(PmContext context, long id) {
        receivers.remove(id);
    }

    public synchronized void deleteWaitingReceiver(PmContext context, PmTask task) {
        receivers.values().removeIf(r -> r.task == task);
    }
}
