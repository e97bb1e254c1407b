/*
 * Evaluates a signal activity's copy statements into named values and sends them as a global
 * signal, either as an XML request to the process manager endpoint or through a registered global
 * signal application. doEval reads the signal spec from the task and calls createSignalData, which
 * serializes each evaluated variable into a Serializable. When the system is not BW and its
 * default mode is IN_MEMORY, dispatchSignal builds a createProcessInstanceInput document, escaping
 * text with escapeXml, and sends it with a listener that only logs. Otherwise the named
 * application dispatches the map; in persistent mode the map first gains the task URI and event
 * listeners are told. onSignal stores incoming event data into a configured variable.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.monitor.BxEventListener;
import com.tibco.bx.api.monitor.BxGlobalSignalInfo;
import com.tibco.bx.api.services.BxEndpointReference;
import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.api.services.BxResponseListener;
import com.tibco.bx.api.signal.BxGlobalSignalApplication;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.BxAssignmentSpec;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.bx.core.behaviors.BxGlobalSignalSpec;
import com.tibco.bx.core.behaviors.BxVariableAccessor;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.service.MessageConverter;
import com.tibco.bx.util.XMLHelper;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.typed.TypedValue;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.data.serializer.PmSerializer;
import com.tibco.pvm.api.data.serializer.inmem.PmMemTransfer;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.infra.api.impl.session.IpmAccessorHelper;
import com.tibco.pvm.infra.util.IpmSerializerRegistry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Behavior for global signal activities.
 */
public class BxGlobalSignalBehavior extends BxActivityBaseBehavior {
    /**
     * Key added to the signal data in persistent mode, holding the sending task's URI so the
     * signal can be traced back to it.
     */
    public static String GLOBAL_SIGNAL_ID_PARM = "$BX_GLOBAL_SIGNAL_ID";

    /**
     * Each key in variables is a variable name carrying the "SIGNAL_" prefix; its array holds
     * catalog type ids, index 0 for the variable's own type and index 1 for the element type, read
     * only when the value's type is compound. The result maps each name without the prefix to its
     * serialized value, or to null when the variable stayed unset or null.
     */
    public static Map<String, Serializable> createSignalData(
            final PmContext context,
            final PmTask workingTask,
            final Map<String, Integer[]> variables,
            final BxAssignmentSpec copies[]) {
        DataType dtype;
        // One scope is shared by the temp variable declarations, the copy evaluations and the
        // read-back loop below, so values written by the copies are what get serialized.
        final BxVariableAccessor scope = BxExpressionHelper.addCacsToScope(context, workingTask);

        for (final Map.Entry<String, Integer[]> entry : variables.entrySet()) {
            dtype = (DataType) context.getSession().getDataSystemCatalog().
                    getType(entry.getValue()[0]);
            // Declares every signal variable with no initial value so the copy statements have
            // typed targets to assign into.
            scope.addTempVariable(entry.getKey(), dtype, null);
        }
        
        for (final BxAssignmentSpec spec : copies) {
            // Clearing the return variable before each evaluation keeps one copy's result from
            // leaking into the next.
            scope.clearReturnVar();
            spec.getEvaluator().eval(scope);
        }

        final IpmSerializerRegistry registry = (IpmSerializerRegistry)
                IpmAccessorHelper.getBeanAccessor(context).getBean("pvm-serializer-registry", IpmSerializerRegistry.class);

        // A single transfer object is reused for every variable; the reset below replaces its
        // type, subtype and data before each serializer writes into it.
        final BxPmMemTransferImpl transfer = new BxPmMemTransferImpl();
        final Map<String, Serializable> signalData = new HashMap<String, Serializable>();

        for (final Map.Entry<String, Integer[]> entry : variables.entrySet()) {
            final TypedValue typedValue = scope.getValue(entry.getKey());

            Serializable realvalue = null;

            PmSerializer serializer;

            // Missing or null values skip serialization and are stored as null, which
            // dispatchSignal later leaves out of the request.
            if (typedValue != null && typedValue.getValue() != null) {
                final DataType dataType = typedValue.getDataType();

                DataType subType = null;

                if (dataType.isCompound()) {
                    subType = (DataType) context.getSession().getDataSystemCatalog().
                            getType(entry.getValue()[1]);
                }

                transfer.reset(dataType, subType, null);
                serializer = registry.
                        getSerializer(dataType, false).getSerializer();
                serializer.serialize(context, workingTask, transfer, typedValue.getValue());

                realvalue = transfer.getSerializable(context);
            }

            // Example: key "SIGNAL_orderId" is stored as "orderId"; a key shorter than the prefix
            // would throw StringIndexOutOfBoundsException.
            final String name = entry.getKey().substring("SIGNAL_".length());

            signalData.put(name, realvalue);
        }

        return signalData;
    }

    /**
     * Evaluate the task.
     *
     * @param context Dispatch context.
     * @param workingTask task being evaluated.
     * @param event Model Events.
     *
     * @return Result state.
     */
    @Override
    protected short doEval(
            final PmContext context,
            final PmTask workingTask,
            final PmModelEvent event) {

        final BxGlobalSignalSpec signalSpec = (BxGlobalSignalSpec) BxAttributes.GLOBAL_SIGNAL_SPEC.
                getValue(context, workingTask);

        final Map<String, Serializable> signalData =
                createSignalData(context, workingTask, signalSpec.getSignalVariables(), signalSpec.getCopyStatements());

        // Routing choice: only a non-BW system whose default mode is in-memory sends through the
        // process manager endpoint; every other case needs a registered signal application.
        if (!system.isBW() && system.getDefaultExecMode().equals(PmExecMode.IN_MEMORY)) {
            dispatchSignal(context, signalSpec.getSignalAppName(), signalSpec.getSignalAppVersion(),
                    signalSpec.getSignalName(), signalData);
        } else {
            final BxGlobalSignalApplication signalProvider =
                    system.getGlobalSignalApp(signalSpec.getSignalAppName(), signalSpec.getSignalAppVersion());

            // An unknown application fails the activity before anything is sent.
            if (signalProvider == null) {
                throw new RuntimeException("Global signal application " + signalSpec.getSignalAppName() + " not found");
            }

            // Only persistent-mode processes add the signal id and notify listeners; other modes
            // dispatch the map without the id.
            if (PmExecMode.PERSISTENT.equals(workingTask.getProcess(context).getId().getExecMode())) {
                //Persistent Mode.
                final String signalId = workingTask.getId().getURI(context);

                // Added after createSignalData, so this entry sits beside the user variables in
                // the same map sent by the provider.
                signalData.put(GLOBAL_SIGNAL_ID_PARM, signalId);

                final List<BxEventListener> listeners = system.getEventListeners();

                if (listeners.size() > 0) {
                    // The task URI fills both id arguments of the info object, next to the process
                    // URI, process name and task name.
                    BxGlobalSignalInfo info = new BxGlobalSignalInfo(signalSpec.getSignalAppName(), signalSpec.getSignalAppVersion(),
                            signalSpec.getSignalName(), signalId, signalId, workingTask.getProcess(context).getId().getURI(context),
                            workingTask.getProcess(context).getName(context), workingTask.getName(context));

                    for (BxEventListener listener : listeners) {
                        listener.globalSignalSent(info);
                    }
                }
            }

            // Dispatch comes after listeners have been told, so they see the send before the
            // provider handles it.
            signalProvider.dispatchSignal(signalSpec.getSignalName(), signalData);
        }

        // Both routes return the same state once the signal has been handed off.
        return 5000;
    }

    /**
     * Handle a signal event by storing its data in the configured variable.
     *
     * @param context Dispatch context.
     * @param workingTask Task being evaluated.
     * @param event Model event.
     *
     * @return Result state.
     */
    @Override
    protected short onSignal(final PmContext context,
            final PmTask workingTask,
            final PmModelEvent event) {

        // If no variable name is configured or the event carries no data, nothing is written but
        // the same state is returned.
        final String varName = (String) BxAttributes.VARIABLE_NAME.getValue(context, workingTask);

        if (varName != null && event.getData() != null) {
            BxVariableHelper.update(context, varName, event.getData(), workingTask);
        }

        return 5000;
    }


    /**
     * Read once when the class loads from the system property com.tibco.bx.arrayDelimiter,
     * defaulting to ", ".
     */
    private static final String arrayDelimiter = System.getProperty("com.tibco.bx.arrayDelimiter", ", ");

    /**
     * Builds the request by string concatenation: the application name fills moduleName, the
     * signal name processName and the version version, with an empty operationName, then each
     * non-null entry becomes a name/value parameter.
     */
    public static void dispatchSignal(final PmContext context,
            final String signalAppName,
            final String signalAppVersion,
            final String signalName,
            final Map<String, Serializable> signalData) {

        final BxEndpointReference managerRef = BxSystemHelper.getSystem(context).getPMEndpointReference();

        // Fails before any XML is built when no endpoint is configured.
        if (managerRef == null) {
            throw new RuntimeException("Process manager endpoint reference is not set");
        }

        final BxInvocationInfo info = new BxInvocationInfo("dispatchSignal", managerRef.getMessageType());

        String nodeString =
                "<proc:createProcessInstanceInput xmlns:proc='http://www.tibco.com/bx/2009/management/processManagerType'>" +
                        "<proc:processQName>" +
                        "<proc:moduleName>" + escapeXml(signalAppName) + "</proc:moduleName>" +
                        "<proc:processName>" + escapeXml(signalName) + "</proc:processName>" +
                        "<proc:version>" + escapeXml(signalAppVersion) + "</proc:version>" +
                        "</proc:processQName>" +
                        "<proc:operationName/>" +
                        "<proc:parameterMap>";

        // Parameter order follows the map's iteration order, so for a HashMap it is not fixed;
        // null values are left out entirely.
        for (final Map.Entry<String, Serializable> param : signalData.entrySet()) {

            if (param.getValue() != null) {
                String value;

                // List values are joined into one string, elements expected to be Strings;
                // example: ["a","b","c"] becomes "a, b, c" with the default delimiter.
                if (param.getValue() instanceof ArrayList<?>) {
                    final Iterator<String> it = ((ArrayList<String>) param.getValue()).iterator();
                    final StringBuilder sb = new StringBuilder();

                    while (it.hasNext()) {
                        final String e = it.next();
                        sb.append(e);
                        if (it.hasNext()) {
                            sb.append(arrayDelimiter);
                        }
                    }

                    value = sb.toString();
                } else {
                    value = param.getValue().toString();
                }

                /*
                 * Wrap XML document values in CDATA.
                 */
                if (value != null && value.startsWith("<?xml")) {
                    // A value starting with "<?xml" goes into CDATA rather than being escaped, and
                    // each "]]>" inside is split across two sections so it cannot end the wrapper
                    // early; example: "a]]>b" becomes "a]]]]><![CDATA[>b" inside the wrapper.
                    value = XMLHelper.CDATA_BEGIN + value.replace("]]>", "]]]]><![CDATA[>") + XMLHelper.CDATA_END;
                } else {
                    value = escapeXml(value);
                }

                nodeString +=
                        "<proc:parameter>" +
                                "<proc:name>" + escapeXml(param.getKey()) + "</proc:name>" +
                                "<proc:value>" + value + "</proc:value>" +
                                "</proc:parameter>";
            }
        }

        nodeString +=
                "</proc:parameterMap>" +
                        "</proc:createProcessInstanceInput>";

        // The string is parsed into a node, reduced to its document element and converted to an
        // element array before sending; any Throwable from these steps is rethrown through
        // makeRuntimeException.
        try {
            Object msg = PmxBpelDataEnvManager.getSystemDataEnv(context).getDefaultSerializer()
                    .deserializeNode(nodeString);
            msg = PmxBpelDataEnvManager.getSystemDataEnv(context).getDefaultSerializer().getDocumentElement(msg);

            final Object[] nodeArray = MessageConverter.convertToElementArray(Arrays.asList((new Object[] { msg })));
            // The listener only writes debug log lines, so responses, faults and exceptions from
            // the endpoint are not passed back to this caller.
            managerRef.send(nodeArray, new NoOpListenerImpl(BxSystemHelper.getSystem(context).getLog()), info);

        } catch (final Throwable e) {
            throw BxSystemHelper.makeRuntimeException(e);
        }
    }

    /**
     * Replaces the five XML special characters with their predefined entities and keeps every
     * other character; null yields null. Example: "a<b & 'c'" becomes "a&lt;b &amp;
     * &apos;c&apos;".
     */
    private static String escapeXml(final String s) {
        if (s == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * An implementation of memory transfer.
     */
    public static class BxPmMemTransferImpl implements PmMemTransfer {
        private DataType dataType;
        private DataType subType;
        private Serializable data;

        public String getName() {
            return null;
        }

        public DataType getDataType(final PmContext context) {
            return dataType;
        }

        public DataType getSubType(final PmContext context) {
            return subType;
        }

        public Short getTraits() {
            return null;
        }

        @Override
        public void setSerializationDetails(final byte details) {
        }

        @Override
        public byte getSerializationDetails() {
            return 0;
        }

        @Override
        public void setSerializable(final Serializable data) {
            this.data = data;
        }

        @Override
        public Serializable getSerializable(final PmContext context) {
            return data;
        }

        public void reset(
                final DataType dataType,
                final DataType subType,
                final Serializable data) {
            this.dataType = dataType;
            this.subType = subType;
            this.data = data;
        }
    }

    /**
     * Listener for Global Signal
     */
    private static class NoOpListenerImpl implements BxResponseListener, Serializable {
        private static final long serialVersionUID = 1L;
        private transient BxLogger log;

        public NoOpListenerImpl(final BxLogger log) {
            this.log = log;
        }

        @Override
        public <T> void onMessage(final T[] outputMessage, final QName outputMessageName, final BxInvocationInfo info) {
            if (log != null && log.isDebugEnabled()) {
                log.debug("Response received for dispatchSignal");
            }
        }

        @Override
        public <T> void onFault(final QName faultName, final T[] faultData, final QName faultMessageName,
                final BxInvocationInfo info) {
            if (log != null && log.isDebugEnabled()) {
                log.debug("dispatchSignal failed with " + faultMessageName);
            }
        }

        @Override
        public void onException(final RuntimeException exception) {
            if (log != null && log.isDebugEnabled()) {
                log.debug("dispatchSignal failed with exception " + exception.getLocalizedMessage());
            }
        }

        @Override
        public void onCompletion() {
            if (log != null && log.isDebugEnabled()) {
                log.debug("dispatchSignal OnCompletion");
            }
        }
    }
}
