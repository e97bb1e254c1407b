/*
 * Exercises the management side of a deployed module: the dynamic MBean that starts a process, the
 * management aide that suspends, cancels and summarizes instances, and the process definition
 * cache. Before each test a system is started, a module holding the Started process from
 * started.bpel is created, and the module's ObjectName is computed. The system is stopped after
 * each test. The tests call the MBean through the platform MBean server, so arguments and
 * signatures travel as arrays of objects and type names.
 */
package com.tibco.bx.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.bx.api.BxSystemManager;
import com.tibco.bx.bpel.converter.BpelToPvmTest;
import com.tibco.bx.bpel.converter.BxBpelHelpers;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.PmLifeCycle;

import java.lang.management.ManagementFactory;
import java.util.Arrays;

import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Management: the module MBean, the management aide and the process definition cache. */
public class BxModuleDynamicMBeanTest {
	/**
	 * The platform MBean server, where the module MBean is expected to be registered under name.
	 */
	private final MBeanServer server = ManagementFactory.getPlatformMBeanServer();
	private BxSystemImpl system;
	private PmContext ctxt;
	private PmModule module;
	private ObjectName name;

	@Before
	public void deployStarted() {
		system = (BxSystemImpl) BxSystemManager.createSystem(BpelToPvmTest.engineContext("mgmt"));
		system.startSystem();
		ctxt = system.getContext();
		module = BxBpelHelpers.createModuleVersion(ctxt, "app", null, "managed", "1.0.0");
		BxBpelHelpers.addProcess(getClass().getResource("/started.bpel"), BxBpelHelpers.createPvmGenerator(ctxt, module, null, null));
		// The ObjectName comes from the same application, module name and version that
		// createModuleVersion was given.
		name = BxBpelHelpers.getModuleObjectName(ctxt, "app", null, "managed", "1.0.0");
	}

	@After
	public void stopSystem() {
		system.stopSystem();
	}

	/**
	 * Invokes Started_start through the server with one argument declared as type, then resolves
	 * the returned id string to the instance through the object finder.
	 */
	private PmProcessInstance start(Object who, String type) throws Exception {
		String id = (String) server.invoke(name, "Started_start", new Object[] { who }, new String[] { type });
		return (PmProcessInstance) ctxt.getObjectFinder().findObject(id);
	}

	@Test(timeout = 60000)
	public void theModuleMBeanStartsItsProcess() throws Exception {
		// The module exposes exactly one operation, named after the process, and it takes a single
		// String.
		MBeanOperationInfo[] ops = server.getMBeanInfo(name).getOperations();
		assertEquals(1, ops.length);
		assertEquals("Started_start", ops[0].getName());
		assertEquals("java.lang.String", ops[0].getSignature()[0].getType());
		PmProcessInstance instance = start("bob", "java.lang.String");
		assertEquals("bob", instance.getAttributeValue(ctxt, "who"));
		assertEquals(500, instance.getLifeCycleStatus(ctxt));
	}

	@Test(timeout = 60000)
	public void theModuleMBeanRefusesBadCalls() throws Exception {
		// Four bad calls: an unknown operation, an Integer where a String is declared, a null
		// argument, and an operation name with extra text after a comma. Each must surface as a
		// RuntimeMBeanException that wraps an IllegalArgumentException.
		for (Object[] call : new Object[][] { { "Other_start", "bob" }, { "Started_start", 7 }, { "Started_start", null }, { "Started_start,9", "bob" } }) {
			try {
				server.invoke(name, (String) call[0], new Object[] { call[1] }, new String[] { "java.lang.String" });
				fail("invoked " + Arrays.asList(call));
			} catch (RuntimeMBeanException expected) {
				assertTrue(expected.getCause() instanceof IllegalArgumentException);
			}
		}
		// None of the refused calls may leave a process instance behind.
		assertTrue(ctxt.getSession().getProcessInstanceManager(null).getProcessInstances(ctxt, null, null, null).isEmpty());
	}

	@Test(timeout = 60000)
	public void aideAndDefinitionCacheFollowTheModule() throws Exception {
		// The aide is built on the same context and on this class's loader.
		BxManagementAideImpl aide = new BxManagementAideImpl(ctxt, getClass().getClassLoader());
		assertTrue(aide.getProcessInstanceSummary(start("al", "java.lang.String").getId().getURI(ctxt)).contains("Process Started, version 1.0.0"));
		// A second process from loop.bpel is added to the same module and started by scheduling
		// START, so the aide acts on an instance that was not started through the MBean.
		PmProcessInstance instance = BxBpelHelpers.createProcessInstance(ctxt, BxBpelHelpers.addProcess(getClass().getResource("/loop.bpel"),
				BxBpelHelpers.createPvmGenerator(ctxt, module, null, null)), null);
		instance.scheduleLifeCycleAction(ctxt, PmLifeCycle.Action.START, null);
		String id = instance.getId().getURI(ctxt);
		// Suspend and cancel each change the lifecycle status the instance reports, and the status
		// is checked right after each call.
		aide.suspendProcessInstance(id);
		assertEquals(200, instance.getLifeCycleStatus(ctxt));
		aide.cancelProcessInstance(id);
		assertEquals(600, instance.getLifeCycleStatus(ctxt));
		try {
			// An id that names no instance is refused with IllegalArgumentException rather than
			// answered with a summary.
			aide.getProcessInstanceSummary("pvm:process/none");
			fail("a summary of no instance");
		} catch (IllegalArgumentException expected) {
		}

		// The module MBean is fetched from the system only after the module is deployed.
		BxBpelHelpers.deployModule(module, ctxt);
		BxModuleDynamicMBean mbean = system.getModuleMBean(module.getId().getURI(ctxt));
		MBeanInfo mbeanInfo = mbean.getMBeanInfo();
		// Looking the MBean up by module URI and by application, name and version returns the same
		// object.
		assertSame(mbean, system.getModuleMBean("app", null, "managed", "1.0.0"));
		assertSame(mbeanInfo, mbean.getMBeanInfo()); // found where it is kept, not registered anew
		// The module is put into the cache with version null; the entry is then read back by
		// module name, process name and version.
		system.getProcessDefinitionCache().put(ctxt, system.getModule("app", null, "managed", null));
		BxProcessDefinitionCacheInfo info = system.getProcessDefinitionCache().get("managed", "Started", "1.0.0");
		assertTrue(info.getProcessAttrMap().containsKey("who"));
		// Started is not recorded as a service process.
		assertFalse(info.getServiceProcess());
		// Undeploying removes the cache entry and unregisters the MBean.
		BxBpelHelpers.undeployModule(ctxt, module, true);
		assertNull(system.getProcessDefinitionCache().get("managed", "Started", "1.0.0"));
		assertFalse(server.isRegistered(name));
	}
}
