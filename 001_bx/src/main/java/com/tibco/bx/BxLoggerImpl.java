/*
 * Logs process-engine messages through SLF4J, writing each entry as a map of named fields rendered
 * through a "{}" pattern. Every level method first resolves its target with findLogger, which can
 * switch to an app-specific category based on the current app name from BxSystemImpl and on a
 * static engine property. Context-taking overloads fill the map from an activity context, or from
 * an engine context and work unit, and then fall through to the bundle-message overload. That
 * overload adds message, thread and scheme fields before logging.
 */
package com.tibco.bx;

import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.plugin.ActivityContext;
import com.tibco.bx.plugin.ActivityLogger;
import com.tibco.bx.util.BxVersionHelper;
import com.tibco.neo.localized.BundleMessage;
import com.tibco.neo.localized.LocalizedMessage;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmMultiInstanceTask;

import java.util.HashMap;

import org.osgi.framework.FrameworkUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BxLoggerImpl implements BxLogger, ActivityLogger {

    /**
     * Category named after the class; it is findLogger's last fallback and the value getLogger
     * returns.
     */
    private Logger logger;
    /**
     * Set only by the app-job constructor; when present, findLogger uses it instead of deriving a
     * BWApp category from the current app name.
     */
    private Logger appBeforeLogger = null;
    /**
     * Set only by the app-job constructor when separate logs by app is on; when present, it takes
     * priority over the computed per-app logger and the class logger.
     */
    private Logger appAfterLogger = null;
	/**
	 * Per-instance caches keyed by app name, filled only when this logger belongs to BxSystemImpl;
	 * for other classes LoggerFactory is asked on each call.
	 */
	private HashMap<String, Logger> appBeforeBxSystemLoggers = new HashMap<String, Logger>();
	private HashMap<String, Logger> appAfterBxSystemLoggers = new HashMap<String, Logger>();
    private String className;
    /**
     * Static, so shared by all instances; null means the property has not yet been read
     * successfully.
     */
    private static Boolean separateLogsByApp = null;

    /**
     * Chooses the target on every call. A BWApp category is used only while its debug level is on,
     * and then for every level, so enabling debug there redirects all of this class's output.
     * Otherwise the order is the app-job after logger, then a per-app category when separate logs
     * are on and an app name is set, then the class logger. Example: class p.Q under app shop
     * first checks BWApp.#shop#.p.Q, then p.Q.#shop#, and finally p.Q.
     */
    private Logger findLogger() {
    	// When an app-job before logger exists but has debug off, no before category is built from
    	// the global app name.
    	if (appBeforeLogger != null) {
           if (appBeforeLogger.isDebugEnabled()) {
        	   return appBeforeLogger;
           }
    	} else if (BxSystemImpl.getAppName() != null) {
    		Logger before = null;
    		// For BxSystemImpl the category is cached per app name, so repeated calls for the same
    		// app reuse one instance.
    		if (BxSystemImpl.class.getName().equals(className)) {
    			before = appBeforeBxSystemLoggers.get(BxSystemImpl.getAppName());
    			if (before == null) {
    				before = LoggerFactory.getLogger("BWApp.#" + BxSystemImpl.getAppName() + "#." + className);
    				appBeforeBxSystemLoggers.put(BxSystemImpl.getAppName(), before);
    			}
    		} else {
    			before = LoggerFactory.getLogger("BWApp.#" + BxSystemImpl.getAppName() + "#." + className);
    		}
            if (before.isDebugEnabled()) {
         	   return before;
            }
    	}
    	if (appAfterLogger != null) {
    		return appAfterLogger;
    	} else {
    		// While the property cannot be read, this is false and the class logger is used.
    		if (isSeparateLogsByApp() && BxSystemImpl.getAppName() != null) {
    			if (BxSystemImpl.class.getName().equals(className)) {
	    			Logger after = appAfterBxSystemLoggers.get(BxSystemImpl.getAppName());
	    			if (after == null) {
	    				after = LoggerFactory.getLogger(className + ".#" + BxSystemImpl.getAppName() + "#");
	    				appAfterBxSystemLoggers.put(BxSystemImpl.getAppName(), after);
	    			}
	    			return after;
	    		} else {
	    			return LoggerFactory.getLogger(className + ".#" + BxSystemImpl.getAppName() + "#");
				}
    		} else {
    			return logger;
    		}
    	}
    }

    /**
     * Leaves both app-job loggers null, so findLogger derives app categories from
     * BxSystemImpl.getAppName() on each call.
     */
    public BxLoggerImpl(Class clz) {
        this.className = clz.getName();
        this.logger = LoggerFactory.getLogger(clz);
    }

    public BxLoggerImpl(Class clz, String appJobName) {
    	// The property is checked at construction, so if it cannot be read yet, this instance
    	// never gets an after logger even if the property later turns on.
    	if (isSeparateLogsByApp()) {
    		appAfterLogger = LoggerFactory.getLogger(clz.getName() + ".#" + appJobName + "#");
    		logger = LoggerFactory.getLogger(clz);
    	} else {
    		logger = LoggerFactory.getLogger(clz);
    	}
    	appBeforeLogger = LoggerFactory.getLogger("BWApp.#" + appJobName + "#." + clz.getName());
    }

    @SuppressWarnings("restriction")
    private boolean isSeparateLogsByApp() {
    	if (separateLogsByApp == null) {
     		try {
    			String appLoggingEnabledProp = FrameworkUtil.getBundle(getClass()).getBundleContext().getProperty("bw.engine.separate.logs.by.app");
    			if ( appLoggingEnabledProp != null && "true".equals(appLoggingEnabledProp)) {
    				separateLogsByApp = true;
    			} else {
    				separateLogsByApp = false;
    			}
     		} catch (Throwable t) {
    			//do nothing: separateLogsByApp will remain null until bw.engine.separate.logs.by.app is initialized
    		}
    	}
    	return separateLogsByApp != null && separateLogsByApp;
    }
    
    @Override
    public boolean isDebugEnabled() {
        // Asks whichever logger findLogger picks now, so the answer can differ between calls when
        // the app name changes.
        return findLogger().isDebugEnabled();
    }

    @Override
    public void debug(String message) {
        findLogger().debug(message);
    }

    @Override
    public void debug(String message, String messageId, HashMap logContext, Throwable throwable) {
        if (logContext == null) logContext = new HashMap<>();
        logContext.put(MESSAGE, message);
        logContext.put(MESSAGE_ID, messageId);

        debug((BundleMessage) null, (Object[]) null, logContext, throwable);
    }

    @Override
    public void debug(BundleMessage bundleMessage, Object[] args, HashMap logContext, Throwable throwable) {
        // Nothing is logged when there is no map, bundle message or throwable; args alone are
        // ignored.
        if (logContext == null && bundleMessage == null && throwable == null) return;
        if (logContext == null) logContext = new HashMap<>();
        logMessage(bundleMessage, args, logContext);
        // SLF4J fills the placeholder with the map's toString and, because the last argument is a
        // Throwable, attaches it with its stack trace; a null throwable adds nothing.
        findLogger().debug("{}", logContext, throwable);
    }

    @Override
    public void debug(ActivityContext ac, BundleMessage bundleMessage, Object[] args, HashMap logContext, Throwable throwable) {
        // A null ac with a null map leaves the map null, and the delegate then handles it as empty
        // input.
        logContext = logActivityContext(ac, logContext);
        debug(bundleMessage, args, logContext, throwable);
    }

    @Override
    public void debug(PmContext context, PmWorkUnit workUnit, BundleMessage bundleMessage, Object[] args, HashMap logContext, Throwable throwable) {
        logContext = logContext(context, workUnit, logContext);
        debug(bundleMessage, args, logContext, throwable);
  }

    @Override
    public void debug(PmContext context, PmWorkUnit workUnit, String msg, Throwable t) {
        // logContext always returns a non-null map, even when context or workUnit is null.
        HashMap map = logContext(context, workUnit, null);
        map.put(MESSAGE, msg);
        // msg is the format here, so the map appears only where msg contains {}; logMessage is not
        // called, so no threadId or scheme fields are added.
        findLogger().debug(msg, map, t);
    }

    @Override
    public boolean isInfoEnabled() {
        return findLogger().isInfoEnabled();
    }

    @Override
    public void info(String message, String messageId, HashMap logContext, Throwable throwable) {
        if (logContext == null) logContext = new HashMap<>();
        logContext.put(MESSAGE, message);
        logContext.put(MESSAGE_ID, messageId);

        info((BundleMessage) null, (Object[]) null, logContext, throwable);
    }

    @Override
    public void info(BundleMessage bundleMessage, Object[] args, HashMap logContext, Throwable throwable) {
        if (logContext == null && bundleMessage == null && throwable == null) return;
        if (logContext == null) logContext = new HashMap<>();
        logMessage(bundleMessage, args, logContext);
        findLogger().info("{}", logContext, throwable);
    }

    @Override
    public void info(ActivityContext ac, BundleMessage bundleMessage, Object[] args, HashMap logContext, Throwable throwable) {
        logContext = logActivityContext(ac, logContext);
        info(bundleMessage, args, logContext, throwable);
    }

    @Override
    public void info(PmContext context, PmWorkUnit workUnit, BundleMessage bundleMessage, Object[] args, HashMap logContext, Throwable throwable) {
        logContext = logContext(context, workUnit, logContext);
        info(bundleMessage, args, logContext, throwable);
    }
    
    @Override
    public boolean isWarnEnabled() {
        return findLogger().isWarnEnabled();
    }

    @Override
    public void warn(String message, String messageId, HashMap logContext, Throwable throwable) {
        if (logContext == null) logContext = new HashMap<>();
        logContext.put(MESSAGE, message);
        logContext.put(MESSAGE_ID, messageId);

        warn((BundleMessage) null, (Object[]) null, logContext, throwable);
    }

    @Override
    public void warn(BundleMessage bundleMessage, Object[] args, HashMap logContext, Throwable throwable) {
        if (logContext == null && bundleMessage == null && throwable == null) return;
        if (logContext == null) logContext = new HashMap<>();
        logMessage(bundleMessage, args, logContext);
        findLogger().warn("{}", logContext, throwable);
    }

    @Override
    public void warn(ActivityContext ac, BundleMessage bundleMessage, Object[] args, HashMap logContext, Throwable throwable) {
        logContext = logActivityContext(ac, logContext);
        warn(bundleMessage, args, logContext, throwable);
    }

    @Override
    public void warn(PmContext context, PmWorkUnit workUnit, BundleMessage bundleMessage, Object[] args, HashMap logContext, Throwable throwable) {
        logContext = logContext(context, workUnit, logContext);
        warn(bundleMessage, args, logContext, throwable);
    }

    @Override
    public boolean isErrorEnabled() {
        return findLogger().isErrorEnabled();
    }

    @Override
    public void error(String message, String messageId, HashMap logContext, Throwable throwable) {
        if (logContext == null) logContext = new HashMap<>();
        logContext.put(MESSAGE, message);
        logContext.put(MESSAGE_ID, messageId);
        error((BundleMessage) null, (Object[]) null, logContext, throwable);
    }

    @Override
    public void error(BundleMessage bundleMessage, Object[] args, HashMap logContext, Throwable throwable) {
        if (logContext == null && bundleMessage == null && throwable == null) return;
        if (logContext == null) logContext = new HashMap<>();
        logMessage(bundleMessage, args, logContext);
        // Same flow as the debug variant; only the SLF4J level differs, and the target still comes
        // from findLogger's debug-based routing.
        findLogger().error("{}", logContext, throwable);
    }

    @Override
    public void error(ActivityContext ac, BundleMessage bundleMessage, Object[] args, HashMap logContext, Throwable throwable) {
        logContext = logActivityContext(ac, logContext);
        error(bundleMessage, args, logContext, throwable);
    }

    @Override
    public void error(PmContext context, PmWorkUnit workUnit, BundleMessage bundleMessage, Object[] args, HashMap logContext, Throwable throwable) {
        logContext = logContext(context, workUnit, logContext);
        error(bundleMessage, args, logContext, throwable);
    }

    @Override
    public void audit(PmContext context, PmWorkUnit workUnit, HashMap logContext, String userDefinedMessage) {
        logContext = logContext(context, workUnit, logContext);
        // Logged at info without calling logMessage, so the entry carries customAudit but no
        // threadId or scheme; logContext has already replaced a null map.
        logContext.put("customAudit", userDefinedMessage);
        findLogger().info("{}", logContext, null);

    }

    @Override
    public Logger getLogger() {
        // Returns the class logger, not findLogger's choice, so callers who use it bypass the app
        // routing.
        return logger;
    }

    /**
     * Adds the id and localized text only for a bundle message, overwriting any msg and msg_id
     * already in the map. threadId and scheme are added to every entry; for example, thread 12
     * named main gives threadId 12(main).
     */
    private static void logMessage(BundleMessage bundleMessage, Object[] args, HashMap logContext) {
        if(bundleMessage != null) {
            LocalizedMessage msg = new LocalizedMessage(bundleMessage, args);
            logContext.put(MESSAGE_ID, msg.getIdentifier());
            logContext.put(MESSAGE, msg.getLocalizedMessage());
        }
        logContext.put("threadId", Thread.currentThread().getId() + "(" + Thread.currentThread().getName() + ")");
        logContext.put("scheme", "BW");
    }

    /**
     * Copies seven activity fields into the map; it creates a map only when ac is present, so a
     * null ac with a null map returns null.
     */
    private static HashMap logActivityContext(ActivityContext ac, HashMap logContext) {
        if (ac != null) {
            if (logContext == null) logContext = new HashMap<>();
            logContext.put(ACTIVITY_ID, ac.getActivityId());
            logContext.put(ACTIVITY_NAME, ac.getActivityName());
            logContext.put(MODEL_ID, ac.getModelId());
            logContext.put(MODULE_NAME, ac.getModuleName());
            logContext.put(MODULE_VERSION, ac.getModuleVersion());
            logContext.put(PROCESS_ID, ac.getProcessId());
            logContext.put(PROCESS_NAME, ac.getProcessName());
        }
        return logContext;
    }

    /**
     * Fills process and activity fields only when both context and workUnit are given, creating
     * the map if needed so the result is never null.
     */
    private static HashMap logContext(PmContext context, PmWorkUnit workUnit, HashMap logContext) {
        if (logContext == null) logContext = new HashMap<>();
        if (workUnit != null && context != null) {
            logContext.put(MODULE_NAME, workUnit.getPrototype(context).getModule(context).getName(context));
            logContext.put(MODULE_VERSION, BxVersionHelper.getVersion(context, workUnit.getPrototype(context).getModule(context)));
            logContext.put(PROCESS_ID, workUnit.getProcess(context).getId().getURI(context));
            logContext.put(PROCESS_NAME, workUnit.getPrototype(context).getProcess(context).getName(context));
            // A process has no activity id or name; a multi-instance task reports its master id,
            // so all of its instances log the same activity id.
            if (!(workUnit instanceof PmProcess)) {
                if (workUnit instanceof PmMultiInstanceTask) {
                    logContext.put(ACTIVITY_ID, ((PmMultiInstanceTask) workUnit).getMasterId(context).getURI(context));
                } else {
                    logContext.put(ACTIVITY_ID, workUnit.getId().getURI(context));
                }
                logContext.put(ACTIVITY_NAME, workUnit.getPrototype(context).getName(context));
            }
            // The model id comes from the work unit's XPDL_ID attribute and is set for processes
            // as well.
            logContext.put(MODEL_ID, BxAttributes.XPDL_ID.getValue(context, workUnit));
        }
        return logContext;
    }

	@Override
	public boolean isTraceEnabled() {
		// Like the other level checks, this follows findLogger's current choice.
		return findLogger().isTraceEnabled();
	}
}
