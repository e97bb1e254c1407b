/*
 * Receives engine event callbacks and writes each one as a debug log line. Most process, task,
 * module, link and signal handlers first publish the event's application name through the static
 * BxSystemImpl.setAppName, then log, and set the name to null in a finally block, so the name is
 * in place while the message is written and is cleared even if logging throws. The global signal
 * deployment, life cycle, expired message and failed correlation handlers log without setting a
 * name. The subject callback and all manager-audit callbacks do nothing.
 */
package com.tibco.bx.core.audit;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.monitor.BxCorrelateImmediateFailedInfo;
import com.tibco.bx.api.monitor.BxEventListener;
import com.tibco.bx.api.monitor.BxExpiredMessageInfo;
import com.tibco.bx.api.monitor.BxExpiredSignalInfo;
import com.tibco.bx.api.monitor.BxGlobalSignalAppInfo;
import com.tibco.bx.api.monitor.BxGlobalSignalInfo;
import com.tibco.bx.api.monitor.BxLifeCycleState;
import com.tibco.bx.api.monitor.BxLinkInfo;
import com.tibco.bx.api.monitor.BxLinkState;
import com.tibco.bx.api.monitor.BxManagerAuditInfo;
import com.tibco.bx.api.monitor.BxMigrationInfo;
import com.tibco.bx.api.monitor.BxModuleInfo;
import com.tibco.bx.api.monitor.BxProcessInfo;
import com.tibco.bx.api.monitor.BxProcessState;
import com.tibco.bx.api.monitor.BxProcessTemplateInfo;
import com.tibco.bx.api.monitor.BxTaskInfo;
import com.tibco.bx.api.monitor.BxTaskState;
import com.tibco.bx.core.BxSystemImpl;

import java.util.List;

import javax.security.auth.Subject;

/**
 * Default event listener that logs events at debug level. Where an event
 * carries an application name, it is set for the duration of the logging and
 * cleared afterwards.
 */
public class BxDefaultEventListener implements BxEventListener {

    BxSystemImpl system;
    /**
     * Every message below is built inside an isDebugEnabled check, so the string concatenation and
     * the toString calls on event objects run only when debug logging is on.
     */
    BxLogger log;

    /**
     * Both references are stored as given without checks; a null log would fail with a
     * NullPointerException on the first logged event.
     */
    public BxDefaultEventListener(BxSystemImpl system, BxLogger log) {
        this.system = system;
        this.log = log;
    }

    /**
     * Generate a short message string describing a Bx Module.
     *
     * @param bxModuleInfo Bx Module information.
     * @return A short string with the module name and version and the application name and version.
     */
    private static String generateString(BxModuleInfo bxModuleInfo) {
        // For name Orders, version 1.0 and application Shop, this builds " module: name=Orders
        // version=1.0; application: name=Shop".
        String msg = " module: name=" + bxModuleInfo.getName() + " version=" + bxModuleInfo.getVersion() + "; application: name="
                + bxModuleInfo.getAppName();
        // A null application version is left out entirely rather than printed as "null", so with
        // version 2.0 the text ends "name=Shop version=2.0".
        if (bxModuleInfo.getAppVersion() != null) {
            msg = msg + " version=" + bxModuleInfo.getAppVersion();
        }

        return msg;
    }

    /**
     * Event occurs when a module is deployed
     */
    @Override
    public void moduleDeployed(BxModuleInfo mod, List<BxProcessTemplateInfo> processTemplates) {
        try {
            // The name is set inside the try so that the finally block below always runs after it,
            // whatever happens while logging.
            BxSystemImpl.setAppName(mod.getAppName());
            if (log.isDebugEnabled()) {
                log.debug("BxDefaultEventListener:moduleDeployed " + this.generateString(mod));
                // The template list is walked only when debug is enabled, and each template gets
                // its own line after the module line.
                for (BxProcessTemplateInfo processTemplateInfo : processTemplates) {
                    log.debug("Process template deployed " + processTemplateInfo.getProcessName());
                }
            }
        } finally {
            // Sets the name to null rather than restoring any value it had before the call, so no
            // application name remains set once the event returns.
            BxSystemImpl.setAppName(null);
        }
    }

    /**
     * Event occurs when a module is undeployed
     */
    @Override
    public void moduleUndeployed(BxModuleInfo mod, List<BxProcessTemplateInfo> processTemplates) {
        try {
            BxSystemImpl.setAppName(mod.getAppName());
            if (log.isDebugEnabled()) {
                log.debug("BxDefaultEventListener:moduleUndeployed " + this.generateString(mod));
                for (BxProcessTemplateInfo processTemplateInfo : processTemplates) {

                    log.debug("Process template undeployed " + processTemplateInfo.getProcessName());
                }
            }
        } finally {
            BxSystemImpl.setAppName(null);
        }
    }

    /**
     * Event occurs when a module is destroyed
     */
    @Override
    public void moduleDestroyed(BxModuleInfo mod, List<BxProcessTemplateInfo> processTemplates) {
        try {
            // The template list is not used here; only the module line is logged.
            BxSystemImpl.setAppName(mod.getAppName());
            if (log.isDebugEnabled()) {
                log.debug("BxDefaultEventListener:moduleDestroyed " + this.generateString(mod));
            }
        } finally {
            BxSystemImpl.setAppName(null);
        }
    }

    /**
     * Event occurs when a module is initialized
     */
    @Override
    public void moduleInitialized(BxModuleInfo mod, List<BxProcessTemplateInfo> processTemplates) {
        try {
            // As with moduleDestroyed, the process templates are ignored.
            BxSystemImpl.setAppName(mod.getAppName());
            if (log.isDebugEnabled()) {
                log.debug("BxDefaultEventListener:moduleInitialized " + this.generateString(mod));
            }
        } finally {
            BxSystemImpl.setAppName(null);
        }
    }

    /**
     * Event occurs when a global signal module is deployed
     */
    @Override
    public void globalSignalDeployed(BxGlobalSignalAppInfo globalSignalInfo) {
        // No application name is set for global signal deployment events; the info object's own
        // toString supplies the whole description.
        if (log.isDebugEnabled()) {
            log.debug("BxDefaultEventListener:globalSignalDeployed " + globalSignalInfo.toString());
        }
    }

    /**
     * Event occurs when a global signal module is undeployed
     */
    @Override
    public void globalSignalUndeployed(BxGlobalSignalAppInfo globalSignalInfo) {
        if (log.isDebugEnabled()) {
            log.debug("BxDefaultEventListener:globalSignalUndeployed " + globalSignalInfo.toString());
        }
    }

    /**
     * Event occurs when a global signal module is upgraded
     */
    @Override
    public void globalSignalUpgraded(BxGlobalSignalAppInfo globalSignalInfo) {
        if (log.isDebugEnabled()) {
            log.debug("BxDefaultEventListener:globalSignalUpdated " + globalSignalInfo.toString());
        }
    }

    /**
     * Event occurs when BX Manager life cycle has changed.
     */
    @Override
    public void lifeCycleStateChange(BxLifeCycleState state) {
        if (log.isDebugEnabled()) {
            // The state is appended through string concatenation, so a null state is printed as
            // "null" instead of failing.
            log.debug("BxDefaultEventListener:lifeCycleStateChange " + state);
        }
    }

    /**
     * Event occurs when a process instance has changed state.
     */
    @Override
    public void processInstanceStateChange(BxProcessInfo bxInfo, BxProcessState state) {
        try {
            BxSystemImpl.setAppName(bxInfo.getAppName());
            if (log.isDebugEnabled()) {
                // The new state is written ahead of the process description, separated by a single
                // space.
                log.debug("BxDefaultEventListener:processInstanceStateChange " + state + " " + bxInfo.toString());
            }
        } finally {
            BxSystemImpl.setAppName(null);
        }
    }

    /**
     * Event occurs just before activity is executed
     */
    @Override
    public void beforeExecution(BxTaskInfo taskInfo) {
        try {
            BxSystemImpl.setAppName(taskInfo.getAppName());
            if (log.isDebugEnabled()) {
                log.debug("BxDefaultEventListener:beforeExecution " + taskInfo.toString());
            }
        } finally {
            BxSystemImpl.setAppName(null);
        }
    }

    /**
     * Event occurs just after activity is executed
     */
    @Override
    public void afterExecution(BxTaskInfo taskInfo, BxTaskState status) {
        // The task status is logged ahead of the task description.
        try {
            BxSystemImpl.setAppName(taskInfo.getAppName());
            if (log.isDebugEnabled()) {
                log.debug("BxDefaultEventListener:afterExecution " + status + " " + taskInfo.toString());
            }
        } finally {
            BxSystemImpl.setAppName(null);
        }
    }

    /**
     * Event occurs when a link has been evaluated
     */
    @Override
    public void linkEvaluated(BxLinkInfo link, BxLinkState newValue) {
        try {
            BxSystemImpl.setAppName(link.getAppName());
            if (log.isDebugEnabled()) {
                log.debug("BxDefaultEventListener:linkEvaluated " + newValue + " " + link.toString());

                // These two values decide whether the link also gets the extra merge line below.
                String priorStepName = link.getPriorStep();
                String nextStepExternal = link.getNextExternalId();
                // The extra line is written only when the link has a prior step and a next
                // external id, is not scheduled for evaluation, and evaluated to TRUE. Because &&
                // short-circuits, newValue.equals runs last and is reached only when the first
                // three tests pass.
                if (priorStepName != null && nextStepExternal != null && !link.isEvalScheduled()
                        && newValue.equals(BxLinkState.TRUE)) {

                    // Reports the prior step, then the next step with its name and type in
                    // parentheses and after "type=".
                    log.debug("PriorStep:link: " + priorStepName + "(" + priorStepName + ")" + " merge pending at "
                            + link.getNextStep() + "(" + link.getNextName() + ")" + " type=" + link.getNextType());
                }
            }
        } finally {
            BxSystemImpl.setAppName(null);
        }
    }

    /**
     * The subject is discarded; no handler here depends on it.
     */
    @Override
    public void setSubject(Subject subject) {

    }

    /**
     * Event occurs when a process instance priority changed.
     */
    @Override
    public void processInstancePriorityChange(BxProcessInfo bxInfo) {
        // Same set, log and clear sequence as the state change handler, without a state value.
        try {
            BxSystemImpl.setAppName(bxInfo.getAppName());
            if (log.isDebugEnabled()) {
                log.debug("BxDefaultEventListener:processInstancePriorityChange " + bxInfo.toString());
            }
        } finally {
            BxSystemImpl.setAppName(null);
        }
    }

    /**
     * Occurs when a process instance has been migrated to a different process
     * template.
     */
    @Override
    public void processInstanceMigrated(BxMigrationInfo bxInfo) {
        // The migration info supplies the application name, and its toString supplies the logged
        // description.
        try {
            BxSystemImpl.setAppName(bxInfo.getAppName());
            if (log.isDebugEnabled()) {
                log.debug("BxDefaultEventListener:processInstanceMigrated " + bxInfo.toString());
            }
        } finally {
            BxSystemImpl.setAppName(null);
        }
    }

    /**
     * Occurs when a process instance is in the pending migrated state.
     */
    @Override
    public void processInstanceMigrationPending(BxMigrationInfo bxInfo) {
        try {
            BxSystemImpl.setAppName(bxInfo.getAppName());
            if (log.isDebugEnabled()) {
                log.debug("BxDefaultEventListener:processInstanceMigrationPending " + bxInfo.toString());
            }
        } finally {
            BxSystemImpl.setAppName(null);
        }
    }

    /**
     * Event occurs when a task is updated
     */
    @Override
    public void taskUpdated(BxTaskInfo taskInfo) {
        try {
            BxSystemImpl.setAppName(taskInfo.getAppName());
            if (log.isDebugEnabled()) {
                log.debug("BxDefaultEventListener:taskUpdated " + taskInfo.toString());
            }
        } finally {
            BxSystemImpl.setAppName(null);
        }
    }

    /**
     * Event occurs when a message is expired
     */
    @Override
    public void messageExpired(BxExpiredMessageInfo info) {
        // Expired messages are logged without setting an application name, unlike the expired
        // signal handler below.
        if (log.isDebugEnabled()) {
            log.debug("BxDefaultEventListener:messageExpired " + info.toString());
        }
    }

    @Override
    public void haltTriggered(BxTaskInfo taskInfo) {
        try {
            // Halt and retry events are logged the same way as the other task events, under the
            // task's application name.
            BxSystemImpl.setAppName(taskInfo.getAppName());
            if (log.isDebugEnabled()) {
                log.debug("BxDefaultEventListener:haltTriggered " + taskInfo.toString());
            }
        } finally {
            BxSystemImpl.setAppName(null);
        }
    }

    @Override
    public void retryPending(BxTaskInfo taskInfo) {
        try {
            BxSystemImpl.setAppName(taskInfo.getAppName());
            if (log.isDebugEnabled()) {
                log.debug("BxDefaultEventListener:retryPending " + taskInfo.toString());
            }
        } finally {
            BxSystemImpl.setAppName(null);
        }
    }

    /**
     * Manager audit events for saving and purging terminated instances produce no log output.
     */
    @Override
    public void saveTerminatedProcessInstances(BxManagerAuditInfo info) {

    }

    @Override
    public void purgeTerminatedProcessInstances(BxManagerAuditInfo info) {

    }

    @Override
    public void stopPurgeTerminatedProcessInstances(BxManagerAuditInfo info) {

    }

    @Override
    public void processInstanceUserChange(BxProcessInfo bxInfo) {
        // Logs the process description under the process's application name when its user changes.
        try {
            BxSystemImpl.setAppName(bxInfo.getAppName());
            if (log.isDebugEnabled()) {
                log.debug("BxDefaultEventListener:processInstanceUserChange " + bxInfo.toString());
            }
        } finally {
            BxSystemImpl.setAppName(null);
        }

    }

    /**
     * Ad hoc activity runs and cancellations are also ignored by this listener.
     */
    @Override
    public void runAdhocActivity(BxManagerAuditInfo info) {

    }

    @Override
    public void cancelAdhocActivity(BxManagerAuditInfo info) {

    }

    /**
     * Event occurs when an immediate correlation fails
     */
    @Override
    public void correlateImmediateFailed(BxCorrelateImmediateFailedInfo info) {
        // Failed immediate correlations are logged without any application name being set.
        if (log.isDebugEnabled()) {
            log.debug("BxDefaultEventListener:correlateImmediateFailed " + info.toString());
        }
    }

    /**
     * Event occurs when a signal is expired
     */
    @Override
    public void signalExpired(BxExpiredSignalInfo info) {
        // Unlike messageExpired, this handler takes the application name from the expired signal
        // before logging.
        try {
            BxSystemImpl.setAppName(info.getAppName());
            if (log.isDebugEnabled()) {
                log.debug("BxDefaultEventListener:signalExpired " + info.toString());
            }
        } finally {
            BxSystemImpl.setAppName(null);
        }
    }

    /**
     * Event occurs when a global signal sending is executed
     */
    @Override
    public void globalSignalSent(BxGlobalSignalInfo info) {
        // Sent and received global signals both take the application name from the signal info;
        // only the event label in the message differs.
        try {
            BxSystemImpl.setAppName(info.getAppName());
            if (log.isDebugEnabled()) {
                log.debug("BxDefaultEventListener:globalSignalSent " + info.toString());
            }
        } finally {
            BxSystemImpl.setAppName(null);
        }
    }

    /**
     * Event occurs when a global signal receiving is executed
     */
    @Override
    public void globalSignalReceived(BxGlobalSignalInfo info) {
        try {
            BxSystemImpl.setAppName(info.getAppName());
            if (log.isDebugEnabled()) {
                log.debug("BxDefaultEventListener:globalSignalReceived " + info.toString());
            }
        } finally {
            BxSystemImpl.setAppName(null);
        }
    }

}
