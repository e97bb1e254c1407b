/*
 * Keeps one named, versioned global signal application in step with its stored record in the
 * signal service, and routes incoming signals to the receivers waiting for them. The constructor
 * either loads an already deployed application or deploys it, and both paths fill a map from
 * signal name to stored definition id that every later lookup goes through. upgrade, init, destroy
 * and undeploy track up to two component versions in a two-slot array, and undeploy uses that
 * array to decide whether to drop only one version's definitions or the whole application. Methods
 * that change data start their own transaction only when none is running, and commit or roll back
 * only what they started. dispatchSignal checks the payload, builds a sorted correlation string,
 * hashes it, and notifies only receivers whose stored correlation string matches it exactly.
 */
package com.tibco.bx.core.signal;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.BxCaseRefNotification;
import com.tibco.bx.api.monitor.BxAuditHelper;
import com.tibco.bx.api.signal.BxGlobalSignalApplication;
import com.tibco.bx.api.signal.BxGlobalSignalParameter;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.model.GlobalSignalDefinition;
import com.tibco.bx.core.model.GlobalSignalParameter;
import com.tibco.bx.core.service.BxEvalCorrelationSets;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.transaction.exceptions.PmTransactionException;
import com.tibco.pvm.ext.signal.PmExtSigServiceManager;
import com.tibco.pvm.ext.signal.PmExtSignalService;
import com.tibco.pvm.ext.signal.util.PmExtSignalApplication;
import com.tibco.pvm.ext.signal.util.PmExtSignalDefinition;
import com.tibco.pvm.ext.signal.util.PmExtSignalWaitingReceiver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * upgrade, init, destroy and undeploy are synchronized on the instance, so lifecycle changes run
 * one at a time. dispatchSignal and the lookup methods are not synchronized, and they read the
 * signal map while those changes may be running.
 */
public class BxGlobalSignalApplicationImpl implements BxGlobalSignalApplication {

    /**
     * Passed to every signal-service call, and also used to find the system that supplies the log,
     * transactions, audit helper and locks.
     */
    private PmContext context;
    private final String name;
    private final String version;
    /**
     * Obtained once in the constructor from the service manager for this context.
     */
    private PmExtSignalService signalService;
    /**
     * Slot 0 holds the component version in use and slot 1 holds the one it replaced, or null.
     * upgrade and init shift slot 0 into slot 1, and destroy clears them from the current end.
     */
    private  String[] componentVersions = new String[2];
    /**
     * Stored application record. upgrade and init reload it so that its component version matches
     * the store, because upgrade and undeploy compare against that value.
     */
    private PmExtSignalApplication signalApp;
    /**
     * Maps signal name to stored definition id. It is concurrent so that unsynchronized readers
     * such as dispatchSignal can read while a synchronized lifecycle method writes. Entries are
     * added or overwritten here but never removed.
     */
    private Map<String,Long> signalDefinitions = new ConcurrentHashMap<String,Long>();
    /**
     * True only for the application named $CaseRefSignal$. Such an application does not raise the
     * deploy audit callback.
     */
    private boolean caseRef = false;

    public BxGlobalSignalApplicationImpl(final PmContext context, final String name, final String version,
            final List<GlobalSignalDefinition> signalDefinitions, final String componentVersion, final boolean deployed) {
        this.context = context;
        this.name = name;
        if("$CaseRefSignal$".equals(name)) {
            this.caseRef = true;
        }
        this.version = version;
        signalService = PmExtSigServiceManager.getSignalService(context);
        // When deployed is true, the record must already exist in the store. When it is false,
        // deploy either creates the record or reuses one that has the same component version.
        if(deployed) {
            signalApp = signalService.getSignalApplication(context, name, version);
            if(signalApp == null) {
                throw new BxException(BxMessageBundle.MISSING_SIGNAL_APP, new Object[]{name, version}, null, null);
            }
            if(BxSystemHelper.getSystem(context).getLog().isDebugEnabled()) {
                BxSystemHelper.getSystem(context).getLog().debug("Initializing signal application "+name+" version "+version);
            }
            // Loads every stored definition under its signal name, so that dispatchSignal and the
            // lookups can resolve names without creating anything.
            for(PmExtSignalDefinition signalDef : signalService.getSignalDefinitions(context, signalApp)) {
                this.signalDefinitions.put(signalDef.getSignalName(), signalDef.getId());
            }
        } else {
            deploy(signalDefinitions, componentVersion);
        }
        // Set after both paths, leaving slot 1 null. A later destroy with this same version
        // therefore reports that the last version is gone.
        this.componentVersions[0] = componentVersion;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return version;
    }

    /**
     * Creates new global signal application in the underlying data store.
     *
     * @param signalDefinitions List of signal definitions to be created in this new application.
     * @param componentVersion Component version.
     */
    private void deploy(final List<GlobalSignalDefinition> signalDefinitions, final String componentVersion) {
        BxLogger log = BxSystemHelper.getSystem(context).getLog();
        // Checked first so that a caller's transaction is joined rather than nested. The commit
        // and rollback below run only when this method started the transaction.
        boolean transactionAlreadyStarted = BxSystemHelper.getSystem(context).isTransactionInProgress();
        try {
            if(transactionAlreadyStarted == false) {
                BxSystemHelper.getSystem(context).startTransaction();
            }
            PmExtSignalApplication existingSignalApp = signalService.getSignalApplication(context, name, version);
            // A record with this name and version already exists. If its component version is the
            // same, the event is a repeat and the stored definitions are reused. A different
            // component version is rejected with SIGNAL_APP_DUPLICATE.
            if(existingSignalApp != null) {
                if(existingSignalApp.getComponentVersion().equals(componentVersion)) {
                    if(log.isDebugEnabled()) {
                        log.debug("Duplicate deployment event for signal application "+name+" version "+version);
                    }
                    signalApp = existingSignalApp;
                    for(PmExtSignalDefinition signalDef : signalService.getSignalDefinitions(context, signalApp)) {
                        this.signalDefinitions.put(signalDef.getSignalName(), signalDef.getId());
                    }
                } else {
                    throw new BxException(BxMessageBundle.SIGNAL_APP_DUPLICATE, new Object[]{name, version, existingSignalApp.getComponentVersion(), componentVersion}, null, null);
                }
            } else {
                // Create new global signal application
                if(log.isDebugEnabled()) {
                    log.debug("Creating signal application "+name+" version "+version+", component version "+componentVersion);
                }
                // Each definition created below is tagged with componentVersion. undeploy later
                // relies on this tag to delete one version's definitions.
                signalApp = signalService.createSignalApplication(context, name, version, componentVersion);
                for(GlobalSignalDefinition signalDefinition : signalDefinitions) {
                    if(log.isDebugEnabled()) {
                        log.debug("Creating signal definition "+signalDefinition.getSignalName());
                    }
                    // Parameters are keyed by name before being handed to the service; see
                    // convertParams for how duplicate names are handled.
                    Map<String,BxGlobalSignalParameter> params = convertParams(signalDefinition.getSignalParameters());
                    PmExtSignalDefinition def = signalService.createSignalDefinition(context, signalApp, signalDefinition.getSignalName(), componentVersion, params, signalDefinition.getSignalTimeout());
                    this.signalDefinitions.put(signalDefinition.getSignalName(), def.getId());
                }
                // The case-reference application is created without a deploy audit event.
                if(!caseRef) {
                    BxSystemHelper.getSystem(context).getAuditHelper().doGlobalSignalAppCallback(name, version, BxAuditHelper.ComponentEventType.DEPLOY);
                }
            }
            if(transactionAlreadyStarted == false) {
                BxSystemHelper.getSystem(context).commitTransaction();
            }
        } catch(Throwable ex) {
            try {
                if(transactionAlreadyStarted == false) {
                    BxSystemHelper.getSystem(context).rollbackTransaction();
                }
            } catch (PmTransactionException unused) {
            }
            // Checked and unchecked failures both leave this method as a runtime exception.
            throw BxSystemHelper.makeRuntimeException(ex);
        }
    }

    /**
     * Upgrades this signal application to a new component version. New signals are created and
     * changed signals are updated; existing signals must be present in the new model and their
     * parameters must stay compatible, otherwise the upgrade fails.
     *
     * @param newSignalDefinitions List of new signal definitions.
     * @param componentVersion new component version.
     */
    @Override
    public synchronized void upgrade(final List<GlobalSignalDefinition> newSignalDefinitions, final String componentVersion) {
        BxLogger log = BxSystemHelper.getSystem(context).getLog();
        // A component version equal to the stored one means this upgrade was already applied. The
        // method returns without opening a transaction or changing anything.
        if(signalApp.getComponentVersion().equals(componentVersion)) {
            if(log.isDebugEnabled()) {
                log.debug("Duplicate deployment event for signal application "+name+" version "+version);
            }
            return;
        }
        boolean transactionAlreadyStarted = BxSystemHelper.getSystem(context).isTransactionInProgress();
        try {
            if(transactionAlreadyStarted == false) {
                BxSystemHelper.getSystem(context).startTransaction();
            }
            if(log.isDebugEnabled()) {
                log.debug("Upgrading signal application "+name+" version "+version);
            }
            // validate throws BxException on any incompatible change. The catch below then rolls
            // back, so a rejected upgrade writes nothing that this method started.
            List<GlobalSignalDefinition>[] lists = validate(newSignalDefinitions);
            if(!lists[0].isEmpty()) {  // LIST 0 = ADDED DEFINITIONS
                for(GlobalSignalDefinition signalDefinition : lists[0]) {
                    Map<String,BxGlobalSignalParameter> params = convertParams(signalDefinition.getSignalParameters());
                    // Added definitions carry the new component version. undeploy deletes them by
                    // that version if the upgrade is later removed.
                    PmExtSignalDefinition neweDef = signalService.createSignalDefinition(context, signalApp, signalDefinition.getSignalName(), componentVersion, params, signalDefinition.getSignalTimeout());
                    signalDefinitions.put(neweDef.getSignalName(), neweDef.getId());
                }
            }
            if(!lists[1].isEmpty()) {  // MODIFIED DEFINITIONS
                for(GlobalSignalDefinition signalDefinition : lists[1]) {
                    // The name is always in the map here, because validate only lists a definition
                    // as changed after matching it by name to a stored one.
                    PmExtSignalDefinition signalDef = signalService.getSignalDefinition(context, signalDefinitions.get(signalDefinition.getSignalName()));
                    Map<String,BxGlobalSignalParameter> params = convertParams(signalDefinition.getSignalParameters());
                    signalService.updateSignalDefinition(context, signalDef, params, signalDefinition.getSignalTimeout());
                    // The record is fetched again after the update, and its id is written back to
                    // the map. The map therefore holds whatever id the store reports after the
                    // update.
                    PmExtSignalDefinition updated = signalService.getSignalDefinition(context, signalDef.getId());
                    signalDefinitions.put(signalDefinition.getSignalName(), updated.getId());
                }
            }
            // The application's component version moves to the new value only after every
            // definition is written. It is then reloaded so that later equality checks in upgrade
            // and undeploy see the stored value.
            signalService.updateSignalApplication(context, signalApp, componentVersion);
            signalApp = signalService.getSignalApplication(context, signalApp.getId());
            BxSystemHelper.getSystem(context).getAuditHelper().doGlobalSignalAppCallback(name, version, BxAuditHelper.ComponentEventType.UPGRADE);
            // Shifts the versions. For example, [1.0, null] upgraded to 1.1 becomes [1.1, 1.0]. An
            // older value in slot 1 is dropped.
            String prev = componentVersions[0];
            componentVersions[0] = componentVersion;
            componentVersions[1] = prev;
            if(transactionAlreadyStarted == false) {
                BxSystemHelper.getSystem(context).commitTransaction();
            }
        } catch(Throwable ex) {
            try {
                if(transactionAlreadyStarted == false) {
                    BxSystemHelper.getSystem(context).rollbackTransaction();
                }
            } catch (PmTransactionException unused) {
            }
            throw BxSystemHelper.makeRuntimeException(ex);
        }
    }

    /**
     * Creates two lists of GlobalSignalDefinition objects - one with newly added signal definitions
     * and one with changed definitions. Index 0 is the new signals list and index 1 is the changed signals list.
     * If the upgrade validation fails, a BxException is thrown.
     *
     * @param newGlobalSignalDefinitions The new model of the signal app.
     * @return Two lists of GlobalSignalDefinition objects. Index 0 - new signals list. Index 1 - changed signals list
     */
    private List<GlobalSignalDefinition>[] validate(List<GlobalSignalDefinition> newGlobalSignalDefinitions) {
        // Starts as a copy of every new definition. Each one matched to a stored definition is
        // removed, so the entries left at the end are pure additions.
        List<GlobalSignalDefinition> newList = new ArrayList<GlobalSignalDefinition>(newGlobalSignalDefinitions);
        List<GlobalSignalDefinition> changeList = new ArrayList<GlobalSignalDefinition>();
        // Every stored definition must appear by name in the new model. A missing one ends the
        // upgrade with SIGNAL_APP_UPGRADE_ERROR.
        for(Long oldSignalDefIds : signalDefinitions.values()) {
            PmExtSignalDefinition oldSignal = signalService.getSignalDefinition(context, oldSignalDefIds);
            int found = -1;  // not found in a list of new signals
            for(GlobalSignalDefinition newSignal : newList) {
                if(!newSignal.getSignalName().equals(oldSignal.getSignalName())) {
                    continue;
                }
                try {
                    Map<String,BxGlobalSignalParameter> newParams = convertParams(newSignal.getSignalParameters());
                    // A false result means the parameters are compatible but changed, such as an
                    // optional parameter added or removed. An exception means the change is
                    // incompatible and is reported with the signal name.
                    if(!compareParameters(oldSignal.getSignalParameters(context), newParams)) {
                        changeList.add(newSignal);
                    }
                } catch(Exception e) {
                    throw new BxException(BxMessageBundle.SIGNAL_APP_UPGRADE_ERROR, new Object[]{"Signal definition "+oldSignal.getSignalName()+" is not compatible: "+e.getLocalizedMessage()}, null, null);
                }
                // A different timeout on its own also counts as a change. The contains check keeps
                // a definition from being listed twice.
                if(!changeList.contains(newSignal)) {
                    if(newSignal.getSignalTimeout() != oldSignal.getSignalTimeout()) {
                        changeList.add(newSignal);
                    }
                }
                // The index is recorded and the definition is removed only after the inner loop
                // ends, so the list is never changed while it is being iterated.
                found = newList.indexOf(newSignal);
                break;
            }
            if(found < 0) {
                throw new BxException(BxMessageBundle.SIGNAL_APP_UPGRADE_ERROR, new Object[]{"Signal definition "+oldSignal.getSignalName()+" not found in a new model"}, null, null);
            }
            newList.remove(found);
        }
        // Java cannot create a generic array directly, so a raw array is returned. For example,
        // stored {A, B} and new {A, B2, C}, where B2 only adds an optional parameter, give [[C],
        // [B2]].
        return new List[]{newList, changeList};  // index 0 - new signal definitions, index 1 - changed signal definitions
    }

    @Override
    public synchronized void init(final String componentVersion) {
        // When the version is already current, the method does nothing. Otherwise it reloads the
        // record and definitions from the store and shifts the versions as upgrade does, without
        // writing anything to the store.
        if(this.componentVersions[0].equals(componentVersion)) {
            return;
        }
        signalApp = signalService.getSignalApplication(context, name, version);
        if(signalApp == null) {
            throw new BxException(BxMessageBundle.MISSING_SIGNAL_APP, new Object[]{name, version}, null, null);
        }
        // put overwrites the ids of existing names and adds new ones. Names that are no longer
        // stored stay in the map.
        for(PmExtSignalDefinition signalDef : signalService.getSignalDefinitions(context, signalApp)) {
            this.signalDefinitions.put(signalDef.getSignalName(), signalDef.getId());
        }
        String prev = componentVersions[0];
        componentVersions[0] = componentVersion;
        componentVersions[1] = prev;
    }

    @Override
    public synchronized boolean destroy(final String componentVersion) {
        BxLogger log = BxSystemHelper.getSystem(context).getLog();
        if(log.isDebugEnabled()) {
            log.debug("Destroying global signal app "+name+" version "+version+", component version "+componentVersion);
        }
        // Changes only the in-memory array and never the store. It returns true only when the
        // removed version was the last one tracked. For example, [1.1, 1.0] with destroy(1.1)
        // becomes [1.0, null] and returns false; a following destroy(1.0) leaves [null, null] and
        // returns true.
        if(componentVersions[0].equals(componentVersion)) {
            if(componentVersions[1] == null) {
                // remove last version
                componentVersions[0] = null;
                if(log.isDebugEnabled()) {
                    log.debug("Removed last component version");
                }
                return true;
            } else {
                componentVersions[0] = componentVersions[1];
                componentVersions[1] = null;
                if(log.isDebugEnabled()) {
                    log.debug("Removed upgraded component version, current version "+componentVersions[0]);
                }
            }
        } else if(componentVersions[1] != null && componentVersions[1].equals(componentVersion)) {
            componentVersions[1] = null;
            if(log.isDebugEnabled()) {
                log.debug("Removed old component version, current version "+componentVersions[0]);
            }
        } else {
            if(log.isDebugEnabled()) {
                // An unknown version changes nothing and returns false.
                log.debug("Unmatched component version");
            }
        }
        return false;
    }

    @Override
    public synchronized boolean undeploy(final String componentVersion) {
        boolean result = false;
        // Acts only for the component version the stored application currently carries. Any other
        // version returns false without opening a transaction.
        if(!signalApp.getComponentVersion().equals(componentVersion)) {
            return result;
        }
        boolean transactionAlreadyStarted = BxSystemHelper.getSystem(context).isTransactionInProgress();
        try {
            if(transactionAlreadyStarted == false) {
                BxSystemHelper.getSystem(context).startTransaction();
            }
            // If slot 0 holds another version, the definitions tagged with componentVersion are
            // deleted and the application is relabelled to slot 0's version. For example, after an
            // upgrade to 1.1 and destroy(1.1), undeploy(1.1) removes the 1.1 definitions and sets
            // the application back to 1.0.
            if(componentVersions[0] != null) {
                if(!componentVersions[0].equals(componentVersion)) {
                    signalService.deleteSignalDefinitions(context, signalApp, componentVersion);
                    signalService.updateSignalApplication(context, signalApp, this.componentVersions[0]);
                }
            } else {
                // With no tracked version left, the whole application is deleted. The audit event
                // is raised only if the service reports that a deletion happened, but the method
                // returns true either way.
                if(signalService.deleteSignalApplication(context, signalApp.getId())) {
                    BxSystemHelper.getSystem(context).getAuditHelper().doGlobalSignalAppCallback(name, version, BxAuditHelper.ComponentEventType.UNDEPLOY);
                }
                result = true;
            }
            if(transactionAlreadyStarted == false) {
                BxSystemHelper.getSystem(context).commitTransaction();
            }
        } catch(Throwable ex) {
            try {
                if(transactionAlreadyStarted == false) {
                    BxSystemHelper.getSystem(context).rollbackTransaction();
                }
            } catch (PmTransactionException unused) {
            }
            throw BxSystemHelper.makeRuntimeException(ex);
        }
        return result;
    }

    /**
     * Keys each parameter by its name, so a later parameter with a duplicate name replaces an
     * earlier one. Each value is wrapped in BxGlobalSignalParameterImpl.
     */
    private static Map<String,BxGlobalSignalParameter> convertParams(List<GlobalSignalParameter> signalParameters) {
        Map<String,BxGlobalSignalParameter> output = new HashMap<String, BxGlobalSignalParameter>(signalParameters.size());
        for(GlobalSignalParameter signalParameter : signalParameters) {
            output.put(signalParameter.getParameterName(), new BxGlobalSignalParameterImpl(signalParameter));
        }
        return output;
    }

    /**
     * Returns true or throws; it has no false path. The types must be equal, and when the old
     * class name is set, the new class name must equal it. %S upper-cases its arguments, so types
     * x and y give the message from X to Y.
     */
    private static boolean dataTypesCompatible(BxGlobalSignalParameter oldParameter, BxGlobalSignalParameter newParameter) throws Exception {
        // do a simple lookup of data type compatibility
        if(oldParameter.getType().equals(newParameter.getType())) {
            if(oldParameter.getClassName() != null && !oldParameter.getClassName().equals(newParameter.getClassName())) {
                throw new Exception(String.format("from %S to %S", oldParameter.getType()+":"+oldParameter.getClassName(), newParameter.getType()+":"+newParameter.getClassName()));
            }
            return true;
        }
        throw new Exception(String.format("from %S to %S", oldParameter.getType(), newParameter.getType()));
    }

    /**
     * Compares signal parameters from the existing signal definition and from the definition that user called upgrade with.
     *
     * @param oldParameters Signal Parameters from the existing signal definition.
     * @param parameters Signal Parameters from the definition that user called upgrade with.
     * @return true if both collections of parameters match, assuming no changes. Throws an Exception if an incompatible change - returns false otherwise
     */
    private static boolean compareParameters(Map<String, BxGlobalSignalParameter> oldParameters, Map<String, BxGlobalSignalParameter> parameters) throws Exception {
        // Names found in the old map are removed from this set, so the names left afterwards are
        // parameters being added.
        Set<String> newParameters = new HashSet<String>(parameters.keySet());
        boolean result = true;
        for(Map.Entry<String, BxGlobalSignalParameter> oldParameter : oldParameters.entrySet()) {
            BxGlobalSignalParameter newParameter = parameters.get(oldParameter.getKey());
            // Removing an optional, non-correlation parameter is allowed but counts as a change.
            // Removing a mandatory or correlation parameter is rejected.
            if(newParameter == null) {
                if(oldParameter.getValue().isMandatory()) {
                    throw new Exception("Cannot remove mandatory parameter "+oldParameter.getKey());
                }
                if(oldParameter.getValue().isCorrelation()) {
                    throw new Exception("Cannot remove correlation parameter "+oldParameter.getKey());
                }
                result = false;
            } else {
                // The correlation flag must be the same on both sides, because it decides which
                // values make up the correlation string in dispatchSignal.
                if(oldParameter.getValue().isCorrelation() && !newParameter.isCorrelation()) {
                    throw new Exception("Cannot remove parameter "+oldParameter.getKey()+" from correlation set");
                } else if(!oldParameter.getValue().isCorrelation() && newParameter.isCorrelation()) {
                    throw new Exception("Cannot mark parameter "+oldParameter.getKey()+" as correlation");
                }
                try {
                    if(!dataTypesCompatible(oldParameter.getValue(), newParameter)) {
                        result = false;
                    }
                } catch (Exception e) {
                    // Wraps the type message with the parameter name, so validate can report which
                    // parameter is incompatible.
                    throw new Exception("Incompatible data type change for parameter "+oldParameter.getKey()+": "+e.getLocalizedMessage());
                }
                newParameters.remove(oldParameter.getKey());
            }
        }
        // all remaining parameters in the newParameters set are new - check if any of those are mandatory or correlation
        if(!newParameters.isEmpty()) {
            for(String newParameter : newParameters) {
                // Added parameters must be optional and non-correlation, because existing senders
                // and waiting receivers would not supply them. Each allowed addition marks a
                // change.
                if(parameters.get(newParameter).isMandatory()) {
                    throw new Exception("Cannot add a mandatory parameter "+newParameter);
                } else if(parameters.get(newParameter).isCorrelation()) {
                    throw new Exception("Cannot add a correlation parameter "+newParameter);
                }
                result = false;
            }
        }
        // Returns true only when both maps have the same names and every parameter passes the
        // checks above.
        return result;
    }

    @Override
    public void dispatchSignal(final String signalName, final Map<String, Serializable> signalData) {
        // Records whether a caller already holds a transaction, so that commit and rollback below
        // apply only to one started here.
        boolean transactionAlreadyStarted = BxSystemHelper.getSystem(context).isTransactionInProgress();
        try {
            if(transactionAlreadyStarted == false) {
                BxSystemHelper.getSystem(context).startTransaction();
            }
            BxSystemImpl system = BxSystemHelper.getSystem(context);
            BxLogger log = system.getLog();
            /*
             * Validate signal data, but only to the extent needed to evaluate correlation set - check for presence of correlation data and mandatory parameters.
             */
            Long signalDefId = signalDefinitions.get(signalName);
            // Both an unknown name and an id for which the service returns no definition end in
            // SIGNAL_NOT_FOUND.
            PmExtSignalDefinition signalDef = signalDefId == null ? null : signalService.getSignalDefinition(context, signalDefId);
            if(signalDef == null) {
                throw new BxException(BxMessageBundle.SIGNAL_NOT_FOUND, new Object[]{signalName, signalApp.getName(), signalApp.getVersion()}, null, null);
            }
            List<String> correlations = new ArrayList<String>();
            // A correlation parameter must be non-null and is collected for the correlation
            // string. continue then skips the mandatory check for it. A mandatory parameter must
            // be non-null and, when it is a List, not empty.
            for(Map.Entry<String,BxGlobalSignalParameter> parameter : signalDef.<BxGlobalSignalParameter>getSignalParameters(context).entrySet()) {
                if(parameter.getValue().isCorrelation()) {
                    if(signalData.get(parameter.getKey()) == null) {
                        throw new Exception("Missing correlation value "+parameter.getKey());
                    }
                    correlations.add(parameter.getKey());
                    continue;
                }
                if(parameter.getValue().isMandatory()) {
                    Object value = signalData.get(parameter.getKey());
                    if(value == null || (value instanceof List && ((List)value).isEmpty())) {
                        throw new Exception("Missing mandatory parameter "+parameter.getKey());
                    }
                }
            }
            String correlationData;
            // The case-reference signal takes its correlation string from the notification stored
            // under the $CaseRefSignal$ key, instead of building it from parameters.
            if("$CaseRefSignal$".equals(signalName)) {
                BxCaseRefNotification caseData = (BxCaseRefNotification)signalData.get("$CaseRefSignal$");
                correlationData = caseData.getSearchableString(context);
            } else {
                // Sorting makes the string independent of the order the parameter map is iterated
                // in. For example, region=EU and orderId=42 give orderId=42 region=EU followed by
                // a trailing space.
                Collections.sort(correlations);
                StringBuilder sb = new StringBuilder();
                for(String correlation : correlations) {
                    sb.append(correlation);
                    sb.append('=');
                    sb.append(signalData.get(correlation).toString());
                    sb.append(' ');
                }
                correlationData = sb.toString();
            }
            // The hash is the lookup key for stored receivers and pending signals. Different
            // strings can share a hash, which is why the exact string is compared in the loop
            // below.
            long hc = BxEvalCorrelationSets.hashCode(correlationData);
            if(log.isDebugEnabled()) {
                log.debug("Looking up waiting receivers for signal definition "+signalDef.getSignalName()+" using id = "+hc+", correlation string: "+correlationData);
            }
            // If signal timeout is enabled, save the signal as a pending signal.
            if(signalDef.getSignalTimeout() > 0) {
                // The stored definition is locked only when the system-level lock call returns
                // true.
                if(BxSystemHelper.getSystem(context).lockSignalDefinition(name, version, signalName)) {
                    if(system.getLog().isDebugEnabled()) {
                        system.getLog().debug("Requesting a lock for signal definition " + signalDef.getId());
                    }
                    signalService.lockSignalDefinition(context, signalDef.getId());
                    if(system.getLog().isDebugEnabled()) {
                        system.getLog().debug("Obtained a lock for signal definition " + signalDef.getId());
                    }
                }
                // The timeout is counted in seconds. For example, a timeout of 60 expires 60000
                // milliseconds after now.
                Date expirationDate = new Date(System.currentTimeMillis() + signalDef.getSignalTimeout() * 1000);
                // The pending signal is created in the same transaction as the notifications
                // below, so a rollback undoes both.
                signalService.createPendingSignal(context, signalDef, hc, expirationDate, correlationData, signalData);
            }
            for(PmExtSignalWaitingReceiver receiver : signalService.getWaitingReceivers(context, signalDef.getId(), hc)) {
                // Receivers are looked up by hash; only those with exactly matching correlation data are notified.
                if(correlationData.equals(receiver.getEvalCorrelationData(context))) {
                    // Every receiver whose stored string matches exactly is notified, so one
                    // signal can reach several waiting tasks.
                    signalService.notifyWaitingReceiver(context, receiver, signalData);
                    if(log.isDebugEnabled()) {
                        log.debug("Found waiting receiver "+receiver.getTaskPmId(context).getURI(context)+", signal definition id "+receiver.getSignalDefId()+", receiver id "+receiver.getId());
                    }
                }
            }
            if(transactionAlreadyStarted == false) {
                BxSystemHelper.getSystem(context).commitTransaction();
            }
        } catch(Throwable e) {
            try {
                if(transactionAlreadyStarted == false) {
                    BxSystemHelper.getSystem(context).rollbackTransaction();
                }
            } catch(Throwable ignore) {
            }
            throw BxSystemHelper.makeRuntimeException(e);
        }
    }

    @Override
    public PmExtSignalDefinition getSignalDefinition(String signalName) {
        // The name must be in the map. The definition is read from the service on each call rather
        // than cached.
        if(!signalDefinitions.containsKey(signalName)) {
            throw new BxException(BxMessageBundle.SIGNAL_NOT_FOUND, new Object[]{signalName, signalApp.getName(), signalApp.getVersion()}, null, null);
        }
        return signalService.getSignalDefinition(context, signalDefinitions.get(signalName));
    }

    @Override
    public Collection<BxGlobalSignalParameter> getSignalParameters(String signalName) {
        if(!signalDefinitions.containsKey(signalName)) {
            throw new BxException(BxMessageBundle.SIGNAL_NOT_FOUND, new Object[]{signalName, signalApp.getName(), signalApp.getVersion()}, null, null);
        }
        // Returns the values of the stored definition's parameter map, read from the service on
        // each call.
        return signalService.getSignalDefinition(context, signalDefinitions.get(signalName)).<BxGlobalSignalParameter>getSignalParameters(context).values();
    }

    @Override
    public boolean isCaseRef() {
        return caseRef;
    }

    public PmContext getContext() {
        return context;
    }

    public PmExtSignalService getSignalService() {
        return signalService;
    }

    /**
     * Returns the live array rather than a copy, so callers see later version changes.
     */
    public String[] getComponentVersions() {
        return componentVersions;
    }

    public PmExtSignalApplication getSignalApp() {
        return signalApp;
    }

    /**
     * Returns the live concurrent map, which changes as lifecycle methods run.
     */
    public Map<String,Long> getSignalDefinitions() {
        return signalDefinitions;
    }

    /**
     * Message format for incompatible data type changes.
     */
    private static final String typeValidationError = "from %S to %S";
	
	/**
	 * Returns the same format string that dataTypesCompatible writes inline into its messages.
	 */
	public static String getTypevalidationerror() {
		return typeValidationError;
	}
	
}
