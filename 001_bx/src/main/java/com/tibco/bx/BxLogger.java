/*
 * Declares the logging contract for the process engine and its activities. It offers level checks,
 * and for debug, info, warn and error it offers overloads that take a raw message with an id, a
 * localized bundle message with arguments, or that bundle message plus either an activity context
 * or an engine context and work unit. Each entry carries a HashMap of named fields and an optional
 * throwable, and the constants below name the keys used in that map.
 */
package com.tibco.bx;

import com.tibco.bx.plugin.ActivityContext;
import com.tibco.neo.localized.BundleMessage;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;

import java.util.HashMap;

import org.slf4j.Logger;

public interface BxLogger {

	public static final BxLogger INSTANCE = null;

	public static final String PREFIX = "";

    /**
     * Keys for the log-context map; BxLoggerImpl stores activity, process, module and message
     * details under these names.
     */
    public static final String ACTIVITY_ID = PREFIX + "activityId";
    public static final String ACTIVITY_NAME = PREFIX + "activityName";
    public static final String ENGINE_NAME = PREFIX + "engineName";
    public static final String MESSAGE = PREFIX + "msg";
    public static final String MESSAGE_ID = PREFIX + "msg_id";
    public static final String MODEL_ID = PREFIX + "modelId";
    public static final String MODULE_NAME = PREFIX + "moduleName";
    public static final String MODULE_VERSION = PREFIX + "moduleVersion";
    public static final String PROCESS_NAME = PREFIX + "processName";
    public static final String PROCESS_ID = PREFIX + "processId";
    public static final String SEVERITY = PREFIX + "";
    public static final String CORRELATION_ID = PREFIX + "correlationId";
    public static final String CONTEXT_ID = PREFIX + "contextId";

    boolean isTraceEnabled();
    
    boolean isDebugEnabled();
    void debug(String message);
    /**
     * BxLoggerImpl writes the message and id into the given logContext, so a map passed in by the
     * caller is changed by the call.
     */
    void debug(String message, String messageId, HashMap logContext, Throwable t);
    void debug(BundleMessage message, Object[] args, HashMap logContext, Throwable t);
    void debug(ActivityContext ac, BundleMessage bundleMessage, Object[] args, HashMap logContext, Throwable throwable);
    void debug(PmContext context, PmWorkUnit workUnit, BundleMessage bundleMessage, Object[] args, HashMap logContext, Throwable t);
    /**
     * Unlike the other overloads, BxLoggerImpl uses msg here as the SLF4J format string rather
     * than only as a map field.
     */
    void debug(PmContext context, PmWorkUnit workUnit, String msg, Throwable t);

    boolean isInfoEnabled();
    void info(String message, String messageId, HashMap logContext, Throwable t);
    void info(BundleMessage message, Object[] args, HashMap logContext, Throwable t);
    void info(PmContext context, PmWorkUnit workUnit, BundleMessage bundleMessage, Object[] args, HashMap logContext, Throwable t);
    void info(ActivityContext ac, BundleMessage bundleMessage, Object[] args, HashMap logContext, Throwable throwable);

    boolean isWarnEnabled();
    void warn(String message, String messageId, HashMap logContext, Throwable t);
    void warn(BundleMessage message, Object[] args, HashMap logContext, Throwable t);
    void warn(PmContext context, PmWorkUnit workUnit, BundleMessage bundleMessage, Object[] args, HashMap logContext, Throwable t);
    void warn(ActivityContext ac, BundleMessage bundleMessage, Object[] args, HashMap logContext, Throwable throwable);

    boolean isErrorEnabled();
    void error(String message, String messageId, HashMap logContext, Throwable t);
    void error(BundleMessage message, Object[] args, HashMap logContext, Throwable t);
    void error(ActivityContext ac, BundleMessage bundleMessage, Object[] args, HashMap logContext, Throwable throwable);
    void error(PmContext context, PmWorkUnit workUnit, BundleMessage bundleMessage, Object[] args, HashMap logContext, Throwable t);
    
    /**
     * Records user-defined audit text together with the process fields; BxLoggerImpl logs it at
     * info level.
     */
    void audit(PmContext context, PmWorkUnit workUnit, HashMap logContext, String userDefinedMessage);

    /**
     * Gives direct access to the underlying SLF4J logger for callers that need its own API.
     */
    Logger getLogger();

}
