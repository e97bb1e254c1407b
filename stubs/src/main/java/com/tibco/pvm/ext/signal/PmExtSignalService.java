// Stand-in for the host PVM's signal extension (com.tibco.pvm.ext.signal): signal applications and definitions, pending signals and waiting receivers.
package com.tibco.pvm.ext.signal;

import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.ext.signal.util.PmExtSignalApplication;
import com.tibco.pvm.ext.signal.util.PmExtSignalDefinition;
import com.tibco.pvm.ext.signal.util.PmExtSignalPending;
import com.tibco.pvm.ext.signal.util.PmExtSignalWaitingReceiver;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface PmExtSignalService {
    void registerCallback(PmPendingSignalCallback callback);

    PmExtSignalApplication createSignalApplication(PmContext context, String name, String version, String componentVersion);

    PmExtSignalApplication getSignalApplication(PmContext context, String name, String version);

    PmExtSignalApplication getSignalApplication(PmContext context, long id);

    void updateSignalApplication(PmContext context, PmExtSignalApplication app, String componentVersion);

    boolean deleteSignalApplication(PmContext context, long id);

    <P> PmExtSignalDefinition createSignalDefinition(PmContext context, PmExtSignalApplication app, String name, String componentVersion,
            Map<String, P> parameters, long timeout);

    PmExtSignalDefinition getSignalDefinition(PmContext context, Long id);

    List<PmExtSignalDefinition> getSignalDefinitions(PmContext context, PmExtSignalApplication app);

    <P> void updateSignalDefinition(PmContext context, PmExtSignalDefinition definition, Map<String, P> parameters, long timeout);

    void deleteSignalDefinitions(PmContext context, PmExtSignalApplication app, String componentVersion);

    void lockSignalDefinition(PmContext context, long id);

    PmExtSignalPending createPendingSignal(PmContext context, PmExtSignalDefinition definition, long correlationId, Date expiration,
            String correlationData, Object signal);

    List<PmExtSignalPending> getPendingSignals(PmContext context, long definitionId, long correlationId);

    void deletePendingSignal(PmContext context, long id);

    PmExtSignalWaitingReceiver createWaitingReceiver(PmContext context, long definitionId, long correlationId, PmTask task, String correlationData);

    PmExtSignalWaitingReceiver getWaitingReceiver(PmContext context, PmTask task);

    List<PmExtSignalWaitingReceiver> getWaitingReceivers(PmContext context, long definitionId, long correlationId);

    Long getWaitingReceiversCount(PmContext context, long definitionId, long correlationId, String correlationData);

    boolean hasWaitingReceivers(PmContext context, PmExtSignalApplication app);

    void notifyWaitingReceiver(PmContext context, PmExtSignalWaitingReceiver receiver, Object signal);

    void deleteWaitingReceiver(PmContext context, long id);

    void deleteWaitingReceiver(PmContext context, PmTask task);
}
