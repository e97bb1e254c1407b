/*
 * Before each test a system is started, and a BxModuleImpl wraps a new module version "runs".
 * Tests add BPEL resources through the module, then look up the PVM instance by id with the
 * context's object finder to read its status and attributes. The first test covers an instance
 * started with a parameter, a runner that needs its mandatory parameter, and a runner passivated
 * and rehydrated. The others check loop and if results, then undeploy with an instance still live.
 */
package com.tibco.bx.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.bx.api.BxProcessDefinition;
import com.tibco.bx.api.BxProcessInstance;
import com.tibco.bx.api.BxProcessRunner;
import com.tibco.bx.api.BxSystemManager;
import com.tibco.bx.bpel.converter.BpelToPvmTest;
import com.tibco.bx.bpel.converter.BxBpelHelpers;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.session.PmContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

/** Run: instances and runners of a definition, made through a module. */
public class BxProcessRunnerImplTest {
	private BxSystemImpl system;
	private PmContext ctxt;
	private BxModuleImpl module;

	@Before
	public void startSystem() {
		system = (BxSystemImpl) BxSystemManager.createSystem(BpelToPvmTest.engineContext("run"));
		system.startSystem();
		ctxt = system.getContext();
		// A module version per test; only the loop test deploys and undeploys it.
		module = new BxModuleImpl(ctxt, BxBpelHelpers.createModuleVersion(ctxt, "app", "1.0", "runs", "1.0.0"));
	}

	@Test(timeout = 60000)
	public void instancesAndRunnersTakeTheirParameters() throws Exception {
		// This module is never deployed in this test, yet the instance below still starts.
		BxProcessDefinition def = module.addProcess(getClass().getResource("/started.bpel"));

		BxProcessInstance instance = def.createInstance();
		instance.setParameterValue("who", "al");
		instance.start();
		// getAllParameters returns exactly the one parameter set, as a map equal to {who=al}.
		assertEquals(Collections.singletonMap("who", "al"), instance.getAllParameters());
		// The same status 500 the loop-free processes in these tests reach once start returns.
		assertEquals(500, ((PmProcessInstance) ctxt.getObjectFinder().findObject(instance.getId())).getLifeCycleStatus(ctxt));

		try {
			// An empty map lacks the mandatory "who", so no runner is made.
			def.createRunner(new HashMap<String, Object>());
			fail("a runner without its mandatory parameter");
		} catch (IllegalArgumentException expected) {
		}
		BxProcessRunner runner = def.createRunner(Collections.<String, Object>singletonMap("who", "bob"));
		assertEquals(BxProcessRunner.ParameterMode.IN, runner.getParameterMode("who"));
		// An unknown parameter name gives NONE rather than an exception.
		assertEquals(BxProcessRunner.ParameterMode.NONE, runner.getParameterMode("other"));
		assertEquals(BxProcessRunner.ParameterType.STRING, runner.getParameterType("who"));
		PmProcessInstance main = (PmProcessInstance) ctxt.getObjectFinder().findObject(runner.getProcessInstance().getId());
		assertEquals(50, main.getLifeCycleStatus(ctxt)); // its START waits for the runner

		// passivate yields what rehydrateProcessRunner accepts. The runner it rebuilds points at
		// the same PVM instance, compared by URI, and keeps "bob".
		BxProcessRunner again = system.getProcessRunnerManager().rehydrateProcessRunner(runner.passivate());
		assertEquals(main.getId().getURI(ctxt), again.getProcessInstance().getId());
		assertEquals("bob", again.getProcessInstance().getParameterValue("who"));
		// run returns true and moves the waiting instance from status 50 to 500.
		assertTrue(again.run());
		assertEquals(500, main.getLifeCycleStatus(ctxt));
	}

	@Test(timeout = 60000)
	public void whileAndForEachLoopsTurnAnIfWithoutElseTakesNoBranchAndAModuleWithALiveInstanceUndeploys() throws Exception {
		// The instance is made before deploy, since a deployed module refuses new processes.
		BxProcessInstance instance = module.addProcess(getClass().getResource("/loop.bpel")).createInstance();
		module.deploy();
		instance.start();
		PmProcessInstance pm = (PmProcessInstance) ctxt.getObjectFinder().findObject(instance.getId());
		// The while loop ran three turns.
		assertEquals(3, pm.getAttributeValue(ctxt, "turns"));
		assertEquals(2 + 3 + 4, pm.getAttributeValue(ctxt, "sum")); // a sequential forEach, counter 2..4
		assertEquals(1 + 2 + 3 + 4, pm.getAttributeValue(ctxt, "total")); // a parallel one over 1..4
		assertEquals(1 + 2, pm.getAttributeValue(ctxt, "early")); // a sequential one over 1..4, done after two branches
		assertEquals(100, pm.getLifeCycleStatus(ctxt)); // past the if, waits for its timer
		module.undeploy();
		// Undeploy moves the instance that was still waiting at status 100 to 600, and leaves the
		// PVM module undeployed.
		assertEquals(600, pm.getLifeCycleStatus(ctxt));
		assertFalse(module.getPmModule().isDeployed(ctxt));
	}

	/** An if whose one branch is not taken skips the link out of that branch, so the process ends. */
	@Test(timeout = 60000)
	public void anIfThatTakesNoBranchSkipsTheLinksOutOfIt() throws Exception {
		BxProcessInstance instance = module.addProcess(getClass().getResource("/ifLinks.bpel")).createInstance();
		instance.start();
		assertEquals(500, ((PmProcessInstance) ctxt.getObjectFinder().findObject(instance.getId())).getLifeCycleStatus(ctxt));
	}
}
