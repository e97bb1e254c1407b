/*
 * Manages the lifecycle of one application built from executable modules, non-executable modules,
 * an optional activator module and an optional error-handler module. The constructor finds or
 * creates the persistent application record. After that, start, pause, resume and the stop methods
 * move the modules through their lifecycle calls in a fixed order and keep two state fields up to
 * date. Graceful stop asks each module to prepare for undeploy, and then either counts setReady
 * calls until every module has answered or lets a timer fall back to a forceful stop. The
 * moduleAgents list doubles as the lock for the preparing flag, the pending count and the timer.
 * The persistent application also stores per-template counters, from which template-instance ids
 * are built and looked up.
 */
package com.tibco.bx.core.service;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.BxExtAppContext;
import com.tibco.bx.api.services.BxApplicationAgent;
import com.tibco.bx.api.services.BxExtExecServiceAgent;
import com.tibco.bx.api.services.BxExtServiceAgent;
import com.tibco.bx.bpel.converter.BxBpelHelpers;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxProcessTemplateInstance;
import com.tibco.bx.core.faults.BxException;
import com.tibco.expr.core.datatype.JavaDataTypes;
import com.tibco.neo.exception.ContainingException;
import com.tibco.pvm.api.PmApplication;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.services.checkpoint.PmCheckpointService;
import com.tibco.pvm.system.manager.PmApplicationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds one agent per application name and version. The activator is kept only in its own field
 * and is never in moduleAgents, while the error handler is held both in its field and in
 * moduleAgents.
 */
public class BxApplicationAgentImpl implements BxApplicationAgent {
    
    /**
     * Joins the name and version in appName and in debug messages, so name "orders" and version
     * "1.0" give "orders_1.0".
     */
    private static char separator = '_';

    BxLogger log;

    /**
     * Executable modules, including the error handler, in the order they were added. Start, stop,
     * pause and resume walk this order, and the list is also the monitor for graceful-stop
     * bookkeeping.
     */
    List<BxExtExecServiceAgent> moduleAgents = new ArrayList<BxExtExecServiceAgent>();
    private List<BxExtServiceAgent> nonExecModuleAgents = new ArrayList<BxExtServiceAgent>();;
    /**
     * Number of executable modules that have not yet called setReady during a graceful stop. It is
     * read and written only while holding the moduleAgents lock.
     */
    private int notPreparedModulesCount;
    /**
     * True from the start of stopGraceful until setReady brings the count to zero, the timeout
     * task fires, or stopForceful runs.
     */
    boolean preparing=false;
    /**
     * Created only by stopGraceful with a positive timeout, and cancelled by setReady once every
     * module is ready.
     */
    private Timer timer;
    private BxExtExecServiceAgent activator;
    private BxExtExecServiceAgent errorHandler;

    private AppState state = AppState.STOPPED;
    /**
     * Usually mirrors state. It differs when start skips a non-leader node in fault-tolerant group
     * mode: state is then STOPPED and ftState is PAUSED.
     */
    private AppState ftState = AppState.STOPPED;
    
    private PmContext context;
    private BxExtAppContext appContext;
    private final String appName;
    private PmApplication application;
    
    /**
     * Set to true only after the activator has been told to stop, whether that happens in a failed
     * start, in setReady or in stopForceful.
     */
    private boolean shutDownCompleted = false;
    /**
     * Reset to false at the start of each start call, and set to true only once the activator (if
     * there is one) has started and run its startup hook.
     */
    private boolean startCompleted = false;

    private int latestAppPropertiesVersion = 0;

    
    
    public boolean isStartCompleted() {
        return startCompleted;
    }

    public void setStartCompleted(boolean startCompleted) {      
        this.startCompleted = startCompleted;
    }

    public boolean isshutDownCompleted() {
        return shutDownCompleted;
    }

    public void setshutDownCompleted(boolean shutDownCalled) { 
        this.shutDownCompleted = shutDownCalled;
    }

    /**
     * Binds the agent to the persistent application named name_version, creating and logging that
     * application when the application manager has no record of it yet.
     */
    public BxApplicationAgentImpl(PmContext context, BxExtAppContext appContext, BxLogger log) {
        this.appContext = appContext;
        this.log = log;
        this.context = context;
        PmApplicationManager appManager = context.getSession().getApplicationManager();
        appName = appContext.getName() + separator + appContext.getVersion();
        application = appManager.getApplication(context, appName);
        if(application == null) {
            application = appManager.createApplication(context, appName, null);
            this.log.info(BxMessageBundle.APP_CREATED, new Object[]{appName}, null, null);
        }
        
        setStartCompleted(false);
    }
    
    /**
     * Sorts the agent into one of three slots. At most one activator and at most one error handler
     * are accepted, and a second of either kind throws BxException without changing anything.
     */
    public void addModule(BxExtExecServiceAgent agent) {
        if(agent.isActivator()) {
            if(activator != null) {
                throw new BxException(BxMessageBundle.ACTION_FAILED_TO_COMPLETE, new Object[]{"Only one activator component is allowed in an application"}, null, null);
            }
            if(log.isDebugEnabled()) {
                log.debug("Adding activator module " + agent.getName() + separator + agent.getVersion() + " to application " + appName);
            }
            this.activator = agent;
        }
        else if (agent.isErrorHandler()) {
            if(errorHandler != null) {
                throw new BxException(BxMessageBundle.ACTION_FAILED_TO_COMPLETE, new Object[]{"Only one errorHandler component is allowed in an application"}, null, null);
            }
            if(log.isDebugEnabled()) {
                log.debug("Adding errorHandler module " + agent.getName() + separator + agent.getVersion() + " to application " + appName);
            }
            this.errorHandler = agent;
            // Unlike the activator, the error handler is also stored in moduleAgents, so it takes
            // part in start, stop, pause and starter calls like any other module.
            this.moduleAgents.add(this.errorHandler);
        }
        else {
            if(log.isDebugEnabled()) {
                log.debug("Adding module " + agent.getName() + separator + agent.getVersion() + " to application " + appName);
            }
            moduleAgents.add(agent);
        }
    }

    /**
     * Removes the agent from whichever slot holds it. When no executable module and no activator
     * remain, it destroys the singletons of every non-executable module.
     */
    public void removeModule(BxExtExecServiceAgent agent) throws ContainingException {
        if(agent.isActivator()) {
            if(log.isDebugEnabled()) {
                log.debug("Removing activator module " + agent.getName() + separator + agent.getVersion() + " from application " + appName);
            }
            activator = null;
        }
        else {
            if(agent == errorHandler) {
                errorHandler = null;
            }
            if(moduleAgents.remove(agent)) {
                if(log.isDebugEnabled()) {
                    log.debug("Removing module " + agent.getName() + separator + agent.getVersion() + " from application " + appName);
                }
            }
        }
        if(moduleAgents.isEmpty() && activator == null) {
            //clean up singletons
            ContainingException ex = null;
            for (BxExtServiceAgent nonExecAgent : nonExecModuleAgents) {
                // Tries every non-executable module even after a failure. The children of each
                // failure are merged into a single ContainingException, which is thrown once the
                // loop ends.
                try {
                    ((BxExtServiceAgentImpl)nonExecAgent).destroySingletons(false);
                }
                catch(ContainingException e) {
                    if(ex == null) {
                        ex = new ContainingException();
                    }
                    ex.addChildren(e.getChildren());
                }
            }
            if(ex != null) {
                throw ex;
            }
        }
    }

    public void addNonExecModule(BxExtServiceAgent agent) {
        if(log.isDebugEnabled()) {
            log.debug("Adding non-executable module " + agent.getName() + separator + agent.getVersion() + " to application " + appName);
        }
        nonExecModuleAgents.add(agent);
    }
    
    public void removeNonExecModule(BxExtServiceAgent agent) {
        if(nonExecModuleAgents.remove(agent)) {
            if(log.isDebugEnabled()) {
                log.debug("Removing non-executable module " + agent.getName() + separator + agent.getVersion() + " from application " + appName);
            }
        }
    }

    public AppState getState() {
        return state;
    }
    
    public AppState getFtState() {
        return ftState;
    }
    
    public void setFtState(AppState ftState) {
        this.ftState = ftState;
    }
    
    /**
     * Initializes the non-executable modules in list order. Only BxException is caught here, and
     * any other exception escapes at once.
     */
    public void initializeNonExecutables() {
        BxException firstException = null;
        for (BxExtServiceAgent agent : nonExecModuleAgents) {
            try {
                agent.init();
            }
            catch(BxException e) {
                if(firstException == null) {
                    firstException = e;
                }               
                // When the system property is "true" (in any case), the remaining modules still
                // get initialized and only the first error is thrown at the end. With the property
                // absent or set to anything else, the first error is thrown immediately.
                if(System.getProperty("bw.engine.show.all.errors.while.application.startup") != null
                        && "true".equalsIgnoreCase(System.getProperty("bw.engine.show.all.errors.while.application.startup"))){
                    // keep initializing the rest, the first error is thrown at the end
                    continue;
                }
                else {
                    throw e;
                }
            }
        }
        if(firstException != null) {
            throw firstException;
        }
    }

    public void setLatestAppPropertiesVersion(int version) {
        this.latestAppPropertiesVersion = version;
    }
    
    public int getLatestAppPropertiesVersion() {
        return latestAppPropertiesVersion;
    }

    /**
     * Starts the activator first, then restarts checkpoints, then starts every non-executable
     * module, then the auto-start executable modules. Any failure rolls back what was already
     * started and throws START_APP_FAILED.
     */
    public void start() {
        setStartCompleted(false);
        
        if(log.isDebugEnabled()) {
            log.debug("Starting application " + appName);
        }
        
        BxSystemImpl bxSystem = BxSystemHelper.getSystem(context);
        // In fault-tolerant group mode the agent is always cached with the system. A node that is
        // not the leader, and not in load-balanced mode, returns here with startCompleted still
        // false.
        if(bxSystem.getEngineContext().isFtgroupMode()) {
            if(log.isDebugEnabled()) {
                log.debug("Starting application in ftgroup mode");
                log.debug("Appnode is leader: " + bxSystem.getGroupMessaging().isLeader());
            }
            bxSystem.cacheAppAgent(this);
            if(!bxSystem.isFTgroupLBmode() && !bxSystem.getGroupMessaging().isLeader()) {
                if(log.isDebugEnabled()) {
                    log.debug("Not Starting application " + appName +
                            " since " + context.getLocalEngine().getAlias() + " is not the leader");
                }
                this.state = AppState.STOPPED;
                this.ftState = AppState.PAUSED;
                return;
            }
        }
        // The activator must be running and past onStartUp before any other module starts. If
        // onStartUp throws, the activator is stopped and marked shut down before the error is
        // rethrown.
        if(activator != null) {
            activator.start();
            try {
                activator.onStartUp();
            }
            catch(Exception e) {
                try {
                    setshutDownCompleted(true);
                    activator.stop();
                }
                catch(Exception e1) {
                    //ignore
                }                
                throw new BxException(BxMessageBundle.START_APP_FAILED, new Object[] {appName}, e, null);
            }        
        }

        // Set before the checkpoints are restarted and the modules are started, so a later module
        // failure leaves this flag true even though the application ends up STOPPED.
        setStartCompleted(true);
        
        PmCheckpointService checkpointService = (PmCheckpointService)context.getService("Checkpoint", PmCheckpointService.class);
        if (checkpointService != null) {
            checkpointService.restartCheckpoints(context, application);
        }
        
        // Records the position of the first module that fails. With non-executable modules [A, B,
        // C] where B fails, index is 1: only A is stopped, and C is never started.
        int index = -1;
        Exception exception = null;
        for (BxExtServiceAgent agent : nonExecModuleAgents) {
            try {
                agent.start();
            }
            catch(Exception e) {
                index = nonExecModuleAgents.indexOf(agent);
                exception = e;
                break;
            }            
        }
        if(index > -1) {
            for(int i=0; i < index; i++) {
                try {
                    nonExecModuleAgents.get(i).stop();
                }
                catch(Exception e) {
                    //ignore
                }
            }
            this.state = AppState.STOPPED;
            this.ftState = AppState.STOPPED;
            throw new BxException(BxMessageBundle.START_APP_FAILED, new Object[] {appName}, exception, null);
        }
        
        // Only auto-start modules are started here. index is still -1 at this point, because a
        // failure in the earlier loop has already thrown.
        for (BxExtExecServiceAgent agent : moduleAgents) {
            try {
                if(agent.isAutoStart()) {
                    agent.start();
                }
            }
            catch(Exception e) {
                index = moduleAgents.indexOf(agent);
                exception = e;
                break;
            }
        }
        // The rollback stops every module before the failing one, whether or not it is auto-start.
        // It then stops all non-executable modules, and finally shuts down and stops the
        // activator, which is the reverse of the start order.
        if(index > -1) {
            for(int i=0; i < index; i++) {
                try {
                    moduleAgents.get(i).stop();
                }
                catch(Exception e) {
                    //ignore
                }
            }
            for (BxExtServiceAgent nonExecAgent : nonExecModuleAgents) {
                try {
                    nonExecAgent.stop();
                }
                catch(Exception e) {
                    //ignore
                }
            }
            if(activator != null) {
                try {
                    activator.onShutDown();
                }
                catch(Exception e) {
                    //ignore
                }
                try {
                    setshutDownCompleted(true);
                    activator.stop();
                }
                catch(Exception e) {
                    //ignore
                }
            }
            this.state = AppState.STOPPED;
            this.ftState = AppState.STOPPED;
            throw new BxException(BxMessageBundle.START_APP_FAILED, new Object[] {appName}, exception, null);
        }        
        this.state = AppState.ACTIVE;
        this.ftState = AppState.ACTIVE;
    }
    
    /**
     * Called once for each executable module that is ready to undeploy. Calls outside a graceful
     * stop are ignored. The call that brings the pending count to zero marks the application
     * STOPPED, cancels the timeout timer and shuts down the activator.
     */
    public void setReady() {
        synchronized (moduleAgents) {
            if(preparing) {
                notPreparedModulesCount--;
                if(notPreparedModulesCount == 0) {
                    state = AppState.STOPPED;
                    ftState = AppState.STOPPED;
                    preparing = false;
                    if(timer!=null){
                        timer.cancel();
                    }

                    if(activator!=null){
                        try {
                            activator.onShutDown();
                        }
                        catch(Exception e) {
                            // Failures here are passed to the activator's module context as
                            // asynchronous exceptions, not thrown, because the caller is a module
                            // reporting readiness.
                            activator.getModuleContext().onAsyncException(e);
                        }

                        try {
                               //activator should not be stopped before modules using activator context are undeployed
                            while(!BxBpelHelpers.isReadyForUndeploy(context, activator.getModule().getPmModule())){
                                Thread.sleep(50);
                            }
                            activator.stop();
                            this.setshutDownCompleted(true);
                        } catch (Exception e) {
                            activator.getModuleContext().onAsyncException(e);
                        }
                    }

                }
            }
        }
    }

    /**
     * timeout is in seconds. A value of 30 schedules a fallback after 30000 ms that runs
     * stopForceful if the modules are still preparing. With zero or a negative value there is no
     * fallback, and the stop finishes only through setReady.
     */
    public void stopGraceful(long timeout) {
        if(log.isDebugEnabled()) {
            log.debug("Stopping application " + appName + " gracefully, timeout: " + timeout + " seconds");
        }        
        if(timeout > 0) {
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Taking the same lock as setReady means the timeout task and the last
                    // setReady cannot both finish the stop. Whichever runs second sees preparing
                    // already false.
                    synchronized (moduleAgents) {
                        if(preparing) {
                            preparing = false;
                            try {
                                stopForceful();
                            }
                            catch(BxException e) {
                                // This runs on the timer thread, so failures are logged instead of
                                // propagated.
                                log.error(e.getLocalizedMessage(), String.valueOf(e.getErrorCode()), null, e.getCause());
                            }
                            catch(Exception e) {
                                log.error(e.getLocalizedMessage(), null, null, e.getCause());
                            }
                        }
                    }
                }
            };
            timer.schedule(task, timeout*1000);
        }        
        synchronized (moduleAgents) {
            preparing = true;
            // The count is set before any prepareToUndeploy call. A module that calls setReady on
            // this same thread re-enters the monitor and decrements a count that is already
            // correct.
            notPreparedModulesCount = moduleAgents.size();
            
            ContainingException exception = null;
            // Every module is asked to prepare, even if an earlier one threw. Each Throwable is
            // collected and reported together after the state change.
            for (BxExtExecServiceAgent agent : moduleAgents) {
                try {                
                    agent.prepareToUndeploy();
                }
                catch (Throwable e) {
                    if(exception == null) {
                        exception = new ContainingException();                                               
                    }
                    exception.addChild(e);
                }
            }
            
            // An application that is already STOPPED stays STOPPED; any other state becomes
            // STOPPING.
            if(state != AppState.STOPPED){
                state = AppState.STOPPING;
                ftState = AppState.STOPPING;
            }            

            if(exception != null) {
                throw new BxException(BxMessageBundle.STOP_APP_FAILED, new Object[] {appName}, exception, null);
            }            
        }
    }

    
    /**
     * Stops immediately, without waiting for modules to become ready. It does nothing if the
     * application is already STOPPED, and it clears any pending graceful stop so that neither the
     * timer nor setReady repeats the work.
     */
    public void stopForceful() {        
        synchronized (moduleAgents) {
            if(state.equals(AppState.STOPPED)){
                return;
            }
            if(preparing) {
                preparing = false;
            }
            if(log.isDebugEnabled()) {
                log.debug("Stopping application " + appName + " forcefully");
            }
            
            ContainingException ex = null;
            // Every stop step is attempted even when earlier ones fail, and all failures are
            // gathered into one ContainingException.
            for (BxExtServiceAgent agent : nonExecModuleAgents) {
                try {
                    agent.stop();
                }
                catch(Exception e) {
                    if(ex == null) {
                        ex = new ContainingException();
                    }
                    ex.addChild(e);
                }
            }
            
            for (BxExtExecServiceAgent agent : moduleAgents) {
                try {
                    agent.stop();
                }
                catch(Exception e) {
                    if(ex == null) {
                        ex = new ContainingException();
                    }
                    ex.addChild(e);
                }
            }
            
            // Singletons of the non-executable modules are stopped only after every executable
            // module has stopped.
            for (BxExtServiceAgent agent : nonExecModuleAgents) {
                try {
                    ((BxExtServiceAgentImpl)agent).stopSingletons();
                }
                catch(Exception e) {
                    if(ex == null) {
                        ex = new ContainingException();
                    }
                    ex.addChild(e);
                }
            }
            
            if(activator != null) {
                try {
                    activator.onShutDown();
                }
                catch(Exception e){
                    if(ex == null) {
                        ex = new ContainingException();
                    }
                    ex.addChild(e);
                }
                
                // Waits, as setReady does, until the activator's module can be undeployed, so the
                // activator outlives every module that depends on its context.
                try {
                    //activator should not be stopped before modules using activator context are undeployed
                    while(!BxBpelHelpers.isReadyForUndeploy(context, activator.getModule().getPmModule())){
                        Thread.sleep(50);
                    }
                    activator.stop();
                    this.setshutDownCompleted(true);
                } catch (Exception e) {
                    if(ex == null) {
                        ex = new ContainingException();
                    }
                    ex.addChild(e);
                }
            }            
            
            // The state becomes STOPPED before the collected errors are thrown, so a failed
            // forceful stop still counts as stopped and a repeat call returns at once.
            state = AppState.STOPPED;
            ftState = AppState.STOPPED;
            if(ex != null) {
                throw new BxException(BxMessageBundle.STOP_APP_FAILED, new Object[] {appName}, ex, null);
            }                   
        }        
    }
    
    public void startStarters() {
        if(log.isDebugEnabled()) {
            log.debug("Staring process starters for application " + appName);
        }
        for (BxExtExecServiceAgent agent : moduleAgents) {
            agent.startStarters();
        }
    }
    
    /**
     * Asks every module to stop its process starters, even after failures. The first Throwable
     * becomes the cause of the ContainingException, and later ones are added as children.
     */
    public void stopStarters() {
        if(log.isDebugEnabled()) {
            log.debug("Stopping process starters for application " + appName);
        }
        ContainingException exception = null;
        for (BxExtExecServiceAgent agent : moduleAgents) {
            try {
                agent.stopStarters();
            }
            catch (Throwable e) {
                if(exception == null) {
                    exception = new ContainingException(e);
                }
                else {
                    exception.addChild(e);
                }                
            }
        }
        if(exception != null) {
            throw new BxException(BxMessageBundle.STOP_APP_FAILED, new Object[] {appName}, exception, null);
        } 
    }

    /**
     * Pauses executable modules before non-executable ones, and resume works in the opposite
     * order. Any exception stops the loop and leaves the state unchanged.
     */
    public void pause() {
        if(log.isDebugEnabled()) {
            log.debug("Pausing application " + appName);
        }
        for (BxExtExecServiceAgent agent : moduleAgents) {
            agent.pause();
        }
        for (BxExtServiceAgent agent : nonExecModuleAgents) {
            agent.pause();
        }
        
        state = AppState.PAUSED;
        ftState = AppState.PAUSED;
    }

    public void resume() {
        if(log.isDebugEnabled()) {
            log.debug("Resuming application " + appName);            
        }
        for (BxExtServiceAgent agent : nonExecModuleAgents) {
            agent.resume();
        }
        for (BxExtExecServiceAgent agent : moduleAgents) {
            agent.resume();
        }
        state = AppState.ACTIVE;
        ftState = AppState.ACTIVE;
    }
    
    
    /**
     * Takes the next number from a persistent counter kept per template name and records that
     * number under the template's lookup key. For a root template "Main" owned by module "m1", the
     * first call creates $bx_Main = 1 and $bx_m1 = 1 and returns "Main.1", and the next call
     * returns "Main.2".
     */
    public String generateTemplateInstanceId(BxProcessTemplateInstance templateInstance)  {
        long currentId;
        if(!application.isAttributeDefined(context, "$bx_" + templateInstance.getName())) {
            currentId = 1;
            application.defineAttribute(context, "$bx_" + templateInstance.getName(), JavaDataTypes.LONG, currentId, null);
        }
        else {
            currentId = (Long)application.getAttributeValue(context, "$bx_" + templateInstance.getName()) + 1;
            application.setAttributeValue(context, "$bx_" + templateInstance.getName(), currentId);
        }
        application.defineAttribute(context, "$bx_" + createlookupKey(templateInstance), JavaDataTypes.LONG, currentId, null);
        return new StringBuilder(String.valueOf(templateInstance.getName())).append('.').append(currentId).toString();
    }


    /**
     * Reads back the number that generateTemplateInstanceId stored under the lookup key. If no
     * number was ever generated for that key, it throws CREATE_TEMPLATE_INSTANCE_FAILED, naming
     * the owner module, the application and the template.
     */
    public String getTemplateInstanceId(BxProcessTemplateInstance templateInstance) {
        String attrName = "$bx_" + createlookupKey(templateInstance);
        if(application.isAttributeDefined(context, attrName)) {
            return new StringBuilder(String.valueOf(templateInstance.getName())).append('.')
            .append((Object) application.getAttributeValue(context, attrName)).toString();
        } else {
            // unrecoverable state
            throw new BxException(BxMessageBundle.CREATE_TEMPLATE_INSTANCE_FAILED, new Object[] {
                    templateInstance.getOwnerAgent().getName(),
                    templateInstance.getOwnerAgent().getVersion(),
                    new StringBuilder(String.valueOf(templateInstance.getOwnerAgent().getAppName())).append(' ').
                    append(templateInstance.getOwnerAgent().getAppVersion()).toString(),
                    templateInstance.getName()
                    }, 
                    new Exception("owner module is already deployed but template instance id was not generated - possible cause is a stale module in DB"),
                    null
                );
        }
    }

    /**
     * A root template is keyed by its owner module's name. A child is keyed by its parent's
     * instance id plus its config name, for example "Main.1.c", so the parent's id must already
     * exist or the recursive lookup throws.
     */
    private String createlookupKey(BxProcessTemplateInstance templateInstance) {
        String key = null;
        if(templateInstance.getParent() != null) {
            key = getTemplateInstanceId(templateInstance.getParent()) + '.' + templateInstance.getConfigName();
        }
        else {
            key = templateInstance.getOwnerAgent().getName();
        }
        return key;
    }

    /**
     * Returns the first match found across the executable modules, in list order, or null if none
     * matches. The activator is not searched.
     */
    public BxProcessTemplateInstance findTemplateInstance(String moduleName, String processName) {
        BxProcessTemplateInstance instance = null;
        for (BxExtExecServiceAgent agent : moduleAgents) {
            instance = ((BxExtExecServiceAgentImpl)agent).findTemplateInstance(moduleName, processName);
            if(instance != null) {
                return instance;
            }
        }
        return null;
    }


    public void onError() {
        if(errorHandler != null) {
            errorHandler.onError();
        }        
    }
    
    /**
     * Offers the timeout to each executable module in turn and stops at the first one that claims
     * it by returning true.
     */
    public boolean eventTimeout(String serviceName, String operationName, long messageContentId, long id) {
        for (BxExtExecServiceAgent agent : moduleAgents) {
            if(agent.eventTimeout(serviceName, operationName, messageContentId, id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a read-only snapshot of the executable modules, the activator and the error handler.
     * The contains check keeps the error handler, which addModule already put in moduleAgents,
     * from being listed twice.
     */
    public List<BxExtExecServiceAgent> getModuleAgents() {
        List<BxExtExecServiceAgent> list = new ArrayList<BxExtExecServiceAgent>();
        list.addAll(moduleAgents);
        if(activator != null) {
            list.add(activator);
        }
        if(errorHandler != null && !moduleAgents.contains(errorHandler)) {
            list.add(errorHandler);
        }
        return Collections.unmodifiableList(list);
    }
    
    /**
     * Does nothing while any module or the activator is still registered. Otherwise it unregisters
     * this agent from the system and deletes the persistent application, including its
     * template-instance counters.
     */
    public void cleanup() {
        if(moduleAgents.isEmpty() && nonExecModuleAgents.isEmpty() && activator == null) {
            BxSystemHelper.getSystem(context).removeAppAgent(this);
            
            PmApplication app = context.getSession().getApplicationManager().getApplication(context, appName);
            if(app != null) {
                context.getSession().getApplicationManager().deleteApplication(context, app);
                log.info(BxMessageBundle.APP_REMOVED, new Object[]{appName}, null, null);
            }
        }
    }

    public String getName() {
        return appContext.getName();
    }

    public String getVersion() {
        return appContext.getVersion();
    }
    
    public PmApplication getApplication() {
        return this.application;
    }

}
