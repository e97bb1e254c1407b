/*
 * Shows that BxAuthHelper answers from the factories the host context supplies as beans: an auth
 * checker, an organization lister and an organization model getter. The first test installs all
 * three as lambdas. It checks authorization, listing, the organization model as a process script
 * object sees it, and that takeAction schedules only an authorized action. The second test passes
 * no beans and checks the defaults: every action is allowed, and no organizations and no model are
 * returned.
 */
package com.tibco.bx.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tibco.bx.api.BxEngineContext;
import com.tibco.bx.api.BxOrganizationList;
import com.tibco.bx.api.BxSystemManager;
import com.tibco.bx.api.sec.BxAuthChecker;
import com.tibco.bx.api.sec.BxAuthCheckerFactory;
import com.tibco.bx.api.sec.BxAuthListOrgsFactory;
import com.tibco.bx.api.sec.BxGetOrgModelFactory;
import com.tibco.bx.api.sec.BxSystemAction;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.HostContext;
import com.tibco.bx.core.behaviors.BxProcessImpl;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;

import org.junit.Test;

/** Authorization, organizations and organization models come from the factories the host hands in. */
public class BxAuthHelperTest {

    @Test
    public void hostFactoriesDecide() {
        // An array, so the factory lambda can count its calls; the count shows the checker is made
        // once and then reused.
        final int[] checkersMade = { 0 };
        // Allows every action except cancelling a process instance.
        final BxAuthChecker checker = (system, action, subject) -> action != BxSystemAction.CANCEL_PROCESS_INSTANCE;
        // The list that the list factory hands back; it is compared by identity below.
        final BxOrganizationList orgs = new BxOrganizationList(false, new String[] { "org-1" });
        Map<String, Object> beans = new HashMap<String, Object>();
        beans.put(BxEngineContext.authCheckerFactoryBean, (BxAuthCheckerFactory) () -> {
            checkersMade[0]++;
            return checker;
        });
        beans.put(BxEngineContext.authListorgsFactoryBean, (BxAuthListOrgsFactory) () -> (system, action, subject) -> orgs);
        // The model getter echoes the version it is asked for, so the assertions reveal which
        // version each call passes.
        beans.put(BxEngineContext.getOrgModelFactoryBean, (BxGetOrgModelFactory) () -> (system, version) -> "org model " + version);
        BxSystemImpl system = (BxSystemImpl) BxSystemManager.createSystem(HostContext.of("auth", beans));
        Subject subject = new Subject();

        assertTrue(BxAuthHelper.isAuthorized(system, BxSystemAction.START_PROCESS_INSTANCE, subject));
        assertFalse(BxAuthHelper.isAuthorized(system, BxSystemAction.CANCEL_PROCESS_INSTANCE, subject));
        // Two isAuthorized calls on the same thread made only one checker.
        assertEquals("the checker is kept for the thread", 1, checkersMade[0]);
        assertSame(orgs, BxAuthHelper.listAuthorisedOrgs(system, BxSystemAction.START_PROCESS_INSTANCE, subject));
        // a script's Process object asks for the organization model
        BxProcessImpl process = new BxProcessImpl(system.getContext(), HostContext.recorder(PmTask.class, new ArrayList<String>()));
        assertEquals("org model -1", process.getOrgModel());
        assertEquals("org model 3", process.getOrgModelByVersion(3));

        // only an authorized action is scheduled on the instance
        List<String> scheduled = new ArrayList<String>();
        PmProcessInstance instance = HostContext.recorder(PmProcessInstance.class, scheduled);
        // The checker refuses cancel, so only the suspend reaches scheduleLifeCycleAction.
        BxAuthHelper.takeAction(instance, system, BxSystemAction.CANCEL_PROCESS_INSTANCE, subject);
        BxAuthHelper.takeAction(instance, system, BxSystemAction.SUSPEND_PROCESS_INSTANCE, subject);
        // The recorder logs the context, the SUSPEND action and a null third argument.
        assertEquals(Collections.singletonList("scheduleLifeCycleAction [" + system.getContext() + ", SUSPEND, null]"), scheduled);
        system.stopSystem(false);
    }

    @Test
    public void withoutFactoriesEverythingIsAllowedAndNothingListed() {
        // An empty bean map means no factories are registered.
        BxSystemImpl system = (BxSystemImpl) BxSystemManager.createSystem(HostContext.of("no-auth", Collections.emptyMap()));
        // Even cancel, which the other test refuses, is allowed when there is no checker, here
        // with a null subject.
        assertTrue(BxAuthHelper.isAuthorized(system, BxSystemAction.CANCEL_PROCESS_INSTANCE, null));
        assertNull(BxAuthHelper.listAuthorisedOrgs(system, BxSystemAction.CANCEL_PROCESS_INSTANCE, null));
        assertNull(BxAuthHelper.getOrgModel(system, 1));
        system.stopSystem(false);
    }
}
