/*
 * Static helpers that gate process-instance lifecycle actions and organisation lookups on security
 * services held by the system object. Each lookup first reads a service cached on the system. On
 * first use it builds one from the system's factory and stores it back, so later calls reuse it.
 * The system argument is cast to BxSystemImpl, so callers must pass that implementation.
 * takeAction runs isAuthorized first and schedules the lifecycle change only when that check
 * passes.
 */
package com.tibco.bx.sec;

import com.tibco.bx.api.BxOrganizationList;
import com.tibco.bx.api.BxSystem;
import com.tibco.bx.api.sec.BxAuthChecker;
import com.tibco.bx.api.sec.BxAuthCheckerFactory;
import com.tibco.bx.api.sec.BxAuthListOrgs;
import com.tibco.bx.api.sec.BxAuthListOrgsFactory;
import com.tibco.bx.api.sec.BxGetOrgModel;
import com.tibco.bx.api.sec.BxGetOrgModelFactory;
import com.tibco.bx.api.sec.BxSystemAction;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.util.PmLifeCycle;

import javax.security.auth.Subject;

/**
 * This class is provided the features that can be used in the activities' behaviors
 * They can be called by the activity behavior
 */
public class BxAuthHelper {

    /**
     * This method takes an action provided by the behavior before any operation starts.
     * 
     * @param instance that action should be taken to.
     * @param action BxSystemAction
     */
    public static void takeAction(PmProcessInstance instance, BxSystem system, BxSystemAction action, Subject securitySubject) {
        // When the subject is refused, nothing is scheduled and the call returns silently, without
        // an exception.
        if (isAuthorized(system, action, securitySubject)) {
            PmLifeCycle.Action pmAction = null;
            // convert BxSystemAction into PmLifeCycle.Action
            switch (action) {
                case START_PROCESS_INSTANCE:
                    pmAction = PmLifeCycle.Action.START;
                    break;
                case RESUME_PROCESS_INSTANCE:
                    pmAction = PmLifeCycle.Action.RESUME;
                    break;
                case SUSPEND_PROCESS_INSTANCE:
                    pmAction = PmLifeCycle.Action.SUSPEND;
                    break;
                case CANCEL_PROCESS_INSTANCE:
                    pmAction = PmLifeCycle.Action.CANCEL;
                    break;
                default:
                    break;
            }
            // do the schedule
            if (instance != null)
                instance.scheduleLifeCycleAction(system.getContext(), pmAction, null);
        }
    }
    
    /**
     * With no cached checker and no factory the action is allowed, so a system with no security
     * configured permits everything. Otherwise the checker built by the factory is cached on the
     * system for later calls.
     */
    public static boolean isAuthorized(BxSystem system, BxSystemAction action, Subject securitySubject) {
        BxAuthChecker authCh = ((BxSystemImpl) system).getAuthChecker();
        if (authCh == null) {
            BxAuthCheckerFactory factory = system.getAuthCheckerFactory();
            if (factory == null)
                return true; // ensure default behaviour
            authCh = factory.newInstance();
            ((BxSystemImpl)system).setAuthChecker(authCh);
        }
        // A factory that yields null leaves authCh null, and that case also falls through to
        // allowed.
        if (authCh != null)
            if (!authCh.isActionAuthorized(system, action, securitySubject))
                return false; 
        return true;
    }

    /**
     * Returns null when there is neither a cached list service nor a factory. Otherwise the
     * service, created and cached on first use, gives the answer.
     */
    public static BxOrganizationList listAuthorisedOrgs(BxSystem system, BxSystemAction action, Subject securitySubject) {
        BxAuthListOrgs authList = ((BxSystemImpl) system).getAuthListOrgs();
        if (authList == null) {
            BxAuthListOrgsFactory factory = system.getAuthListOrgsFactory();
            if (factory == null)
                return null;
            authList = factory.newInstance();
            ((BxSystemImpl) system).setAuthListOrgs(authList);
        }
        return authList.listAuthorisedOrgs(system, action, securitySubject);
    }


    /**
     * Uses the same create-and-cache pattern as the other lookups. The version is passed straight
     * to the model service, and the result is null when no factory is configured.
     */
    public static Object getOrgModel(BxSystem system, int version) {
        BxGetOrgModel getOrgModel = ((BxSystemImpl) system).getGetOrgModel();
        if (getOrgModel == null) {
            BxGetOrgModelFactory factory = system.getOrgModelFactory();
            if (factory == null)
                return null;
            getOrgModel = factory.newInstance();
            ((BxSystemImpl)system).setGetGetOrgModel(getOrgModel);
        }
        return getOrgModel.getOrgModel(system, version);
    }
}
