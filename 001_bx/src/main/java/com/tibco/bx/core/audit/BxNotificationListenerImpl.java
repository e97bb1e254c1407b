/*
 * Receives engine notifications and acts on the application ones, which it dispatches by numeric
 * code. Depending on the code it marks a module ready for undeploy, stops a module, removes a
 * module's service agent and cached definitions, or replies with a page of results. Each handler
 * reads string entries from the notification's data map. It then resolves the module or service
 * agent through the BxSystem obtained from the context given at construction. Notification types
 * and codes it does not recognise are ignored.
 */
package com.tibco.bx.core.audit;

import com.tibco.bx.api.BxNotificationListener;
import com.tibco.bx.api.BxSystem;
import com.tibco.bx.api.services.BxExtExecServiceAgent;
import com.tibco.bx.api.services.BxProviderEndpointAttr;
import com.tibco.bx.api.services.BxServiceAgent;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.service.BxServiceAgentImpl;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.transaction.exceptions.PmTransactionException;
import com.tibco.pvm.bpel.msg.PmBpelMsgService;
import com.tibco.pvm.bpel.msg.PmBpelMsgServiceManager;
import com.tibco.pvm.bpel.msg.util.PmBpelPendingMessage;
import com.tibco.pvm.util.notification.PmNotification;

import java.util.Map;

public class BxNotificationListenerImpl implements BxNotificationListener {
    private PmContext context;

    public BxNotificationListenerImpl (PmContext context) {
        this.context = context;
    }


    @Override
    public void onNotification(PmNotification notification) {
        // Notification types without a case fall through the switch and are ignored. The two
        // system types reach handlers that do nothing.
        switch(notification.getType()){
            case SYSTEM_LOCAL:
                handleSystemLocalNotification(notification);
                break;
            case SYSTEM_GROUP:
                handleSystemGroupNotification(notification);
                break;
            case APPLICATION:
                handleApplicationNotification(notification);
                break;
        }
    }

    private void handleSystemLocalNotification(PmNotification notification) {
        // no-op for now
    }

    private void handleSystemGroupNotification(PmNotification notification) {
        // no-op for now
    }

    private void handleApplicationNotification(PmNotification notification) {
        // Codes 10001 to 10004 all go to getPage and differ only in the directive. Any code not
        // listed is silently ignored.
        switch(notification.getCode())
        {
            case 10000:
                readyToUndeploy(notification);
                break;
               
            case 10001:
                getPage(notification, BxNotificationListener.PageDirective.NEXT);
                break;
                
            case 10002:
                getPage(notification, BxNotificationListener.PageDirective.PREVIOUS);
                break;
                
            case 10003:
                getPage(notification, BxNotificationListener.PageDirective.FIRST);
                break;
                
            case 10004:
                getPage(notification, BxNotificationListener.PageDirective.LAST);
                break;
                
            case 20000:
                undeploy(notification);
                break;
      
            case 30000:
                stopModule(notification);
                break;
        }
    }
    
    private void readyToUndeploy(PmNotification notification) {
        // The data map must carry the module's URI under "moduleURI". A URI that resolves to no
        // module makes the call a no-op.
        String moduleIdURI = (String)notification.getData().get("moduleURI");
        BxSystem system = BxSystemHelper.getSystem(this.context);
 
        PmModule module = (PmModule)context.getObjectFinder().findObject(moduleIdURI);
        if (module != null) {
            // trait 2 marks a module that has already been told it is ready to undeploy
            if(!BxAttributes.getModuleTrait(context, module, 2))
            {
                if (system.getLog().isDebugEnabled()) {
                    system.getLog().debug("Received readyToUndeploy message for module: " + module.getName(context) + " - " + module.getVersion(context));
                }
                // The trait is set before the agent is notified, so a repeated notification for
                // the same module skips the agent call. The trait is set even when no agent
                // exists.
                BxAttributes.setModuleTrait(context, module, 2, true);
                
                BxServiceAgent agent = system.getServiceManager().getServiceAgent(module);
                if (agent != null) {
                    agent.getModuleContext().readyToUndeploy(); 
                }
            }   
        }
    }
    
    
    private void stopModule(PmNotification notification) {
        String moduleIdURI = (String)notification.getData().get("moduleURI");

        BxSystem system = BxSystemHelper.getSystem(this.context);
        PmModule module = (PmModule)context.getObjectFinder().findObject(moduleIdURI);

        // Acts only on deployed modules whose agent is a BxExtExecServiceAgent. Any other agent
        // type is skipped without logging.
        if (module != null && module.isDeployed(context)) {
            BxServiceAgent agent = system.getServiceManager().getServiceAgent(module);
            if(agent instanceof BxExtExecServiceAgent){
                if (system.getLog().isDebugEnabled()) {
                    system.getLog().debug("Received stop message for module: " + agent.getName() + " - " + agent.getVersion());
                }
                
                // Boolean.valueOf yields true only for "true" in any letter case. A missing or
                // different "graceful" value therefore leads to an immediate stop instead of
                // prepareToUndeploy.
                Boolean gracefulStop = Boolean.valueOf((String)notification.getData().get("graceful")).booleanValue();
                
                // Failures are logged and not rethrown, so one failing module does not abort
                // notification handling. A BxException keeps its own message and error code, and
                // other exceptions are logged under STOP_MODULE_FAILED.
                try {
                    if(gracefulStop){
                        ((BxExtExecServiceAgent)agent).prepareToUndeploy();
                    }
                    else{
                        ((BxExtExecServiceAgent)agent).stop();
                    }
                }
                catch (BxException e) {
                    system.getLog().error(e.getLocalizedMessage(), String.valueOf(e.getErrorCode()), null, e.getCause());
                }
                catch (Exception ex) {
                    system.getLog().error(BxMessageBundle.STOP_MODULE_FAILED, 
                                          new Object[] {agent.getName(), agent.getVersion(), agent.getAppName()+" " + ((BxExtExecServiceAgent)agent).getAppVersion()}, null, ex);
                }

            }
      
        }
    }

    private void undeploy(PmNotification notification) {
        String aName = (String)notification.getData().get("appName");
        String mName = (String)notification.getData().get("moduleName");
        String mVersion = (String)notification.getData().get("moduleVersion");
        BxSystemImpl system = BxSystemHelper.getSystem(this.context);

        // The agent is looked up by application name, module name and version, with null as the
        // second argument. Only a BxServiceAgentImpl is removed.
        BxServiceAgent agent =  system.getServiceManager().getServiceAgent(aName, null, mName, mVersion);
        if (agent instanceof BxServiceAgentImpl) {
            // The group lock is held across provider removal and agent deletion, and the finally
            // block releases it even when either step throws.
            context.getGroup().acquireLock(context);
            try  {
                if (system.getLog().isDebugEnabled()) {
                    system.getLog().debug("Received undeploy message for module: " + mName + "." + mVersion + ", application: " + aName);
                }

                ((BxServiceAgentImpl)agent).removeInterfaceProviders();
                system.getServiceManager().deleteServiceAgent(agent);
            }
            finally{
                context.getGroup().releaseLock(context);
            }         
        }
        // Cached definitions for the module name and version are dropped even when no matching
        // agent was found.
        if (system.getProcessDefinitionCache() != null) {
        	system.getProcessDefinitionCache().remove(mName, mVersion);
        }
    }
    
    private void getPage(PmNotification notification, BxNotificationListener.PageDirective directive) {
        Map dataMap = notification.getData();
        // "pageid" must be "messageId,cursorId"; for example, "42,3" gives msgid 42 and cursorid
        // 3. A value without a comma throws an index exception that is not caught here. A
        // non-numeric part is printed and rethrown.
        String [] parsedStrings = ((String)dataMap.get("pageid")).split(",");
        
        long msgid = -1;
        int cursorid = -1;
        try {
             msgid = Long.parseLong(parsedStrings[0]);
             cursorid = Integer.parseInt(parsedStrings[1]);            
        }
        catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            throw nfe;
        }
        
        // A transaction is started, committed or rolled back only when none was already in
        // progress. Otherwise the caller's transaction is left to the caller.
        boolean transactionAlreadyStarted = BxSystemHelper.getSystem(context).isTransactionInProgress();
        
        try {
            if (!transactionAlreadyStarted) {
                BxSystemHelper.getSystem(context).startTransaction();
            }
            
            Exception e = null;
            
            // Problems are gathered into e and logged under the directive's name, and the
            // transaction is still committed. msgid 0 or below, a missing message and a reply
            // context that is not a BxProviderEndpointAttr are each logged this way.
            if (msgid > 0) {
                PmBpelMsgService msgService = PmBpelMsgServiceManager.getMessageService(context);
                PmBpelPendingMessage msg = msgService.consumePendingMessage(context, msgid);
                
                if (msg != null) {
                    Object replyContext = msg.getContextRef(context);
                    if (replyContext instanceof BxProviderEndpointAttr) {
                       // The pending message's context reference becomes the reply endpoint, and
                       // the cursor id and directive pick which page is returned.
                       BxSystemHelper.getSystem(context).getBxManagerListener().reply(cursorid, directive, (BxProviderEndpointAttr)replyContext);                   
                    }
                    else {
                        e = new Exception("Invalid reply context in message with id " + msgid);
                    }
                }
                else {
                    e = new Exception("Could not find message with id " + msgid);
                }
            }
            else {
                e = new Exception("Invalid message id");
            }
            
            if (e != null) {
                BxSystemHelper.getSystem(context).getLog().error(BxMessageBundle.ACTION_FAILED_TO_COMPLETE, new Object[] {directive.toString() }, null, e);
            }
            
            if (!transactionAlreadyStarted) {
                BxSystemHelper.getSystem(context).commitTransaction();
            }
        } catch (Throwable e) {
            try {
                if (!transactionAlreadyStarted) {
                    BxSystemHelper.getSystem(context).rollbackTransaction();
                }
            } catch (PmTransactionException e1) {
                e1.printStackTrace();
            }
        }
    }
}
