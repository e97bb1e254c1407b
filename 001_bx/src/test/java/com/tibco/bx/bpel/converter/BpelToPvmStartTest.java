/*
 * Runs the start path of BpelToPvmTest on the sample.bpel that sits beside it. The first test
 * starts the system and checks that the local engine is running. It converts the sample into a
 * module version and checks the generated task tree: a sequence holding an assign with two copies,
 * followed by an empty. It then runs the process and checks that the single in-memory instance
 * completed with "hello" copied. The second test sends both console streams to one buffer and runs
 * the command with an unreadable URL before the sample. It checks that the failure is printed and
 * the sample still runs afterwards.
 */
package com.tibco.bx.bpel.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tibco.bx.api.BxSystemManager;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxType;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.engine.PmLocalEngine;
import com.tibco.pvm.api.session.PmContext;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The start (README): BpelToPvmTest's path on the process that ships beside it. */
public class BpelToPvmStartTest {

	@Test(timeout = 60000)
	public void startsTheSystemDeploysTheSampleAndStartsAnInstance() throws Exception {
		BxSystemImpl system = (BxSystemImpl) BxSystemManager.createSystem(BpelToPvmTest.engineContext("start"));
		// The system has to be started before the engine state is checked and before any instance
		// can run.
		system.startSystem();
		PmContext ctxt = system.getContext();
		assertEquals(PmLocalEngine.State.RUNNING, ctxt.getLocalEngine().getState());

		PmModule module = BxBpelHelpers.createModuleVersion(ctxt, "appName", null, "test", "1.0.0.1");
		PmProcessDefinition def = BxBpelHelpers.addProcess(BpelToPvmTest.class.getResource("sample.bpel"),
				BxBpelHelpers.createPvmGenerator(ctxt, module, null, null));
		// The module keeps the converted definition under the process name from the BPEL file.
		assertSame(def, module.getDefinition(ctxt, "Sample"));
		assertEquals("1.0", BxAttributes.DESIGNER_VERSION.getStringValue(ctxt, def)); // from tibex:ProcessInfo
		assertTrue(def.isAttributeDefined(ctxt, "greeting") && def.isAttributeDefined(ctxt, "copy"));
		BxType types = BxType.getType(ctxt);
		// The root task's first child is the process's main activity, here the sequence.
		PmTask main = def.getRootTask(ctxt).getChildTasks(ctxt, (String) null).get(0);
		assertSame(types.SEQUENCE, main.getObjectType(ctxt));
		List<PmTask> steps = main.getChildTasks(ctxt, (String) null);
		assertEquals(2, steps.size());
		assertSame(types.ASSIGN, steps.get(0).getObjectType(ctxt));
		assertEquals(2, ((Object[]) BxAttributes.COPY.getValue(ctxt, steps.get(0))).length);
		assertSame(types.EMPTY, steps.get(1).getObjectType(ctxt));
		// The empty is the assign's only successor, so control runs from the assign to the empty.
		assertEquals(Arrays.asList(steps.get(1)), steps.get(0).getSuccessors(ctxt, PmTask.class));

		new BpelToPvmTest().runProcess(def, ctxt);
		// The instance is looked up in the in-memory manager, filtered by module and definition
		// only.
		List<PmProcessInstance> instances = ctxt.getSession().getProcessInstanceManager(PmExecMode.IN_MEMORY)
				.getProcessInstances(ctxt, module, def, null);
		assertEquals(1, instances.size());
		PmProcessInstance instance = instances.get(0);
		// 5000 is DONE in BxState.State, and 500 is COMPLETED in BxProcessState.
		assertEquals(5000, instance.getRootTask(ctxt).getState(ctxt));
		assertEquals(500, instance.getLifeCycleStatus(ctxt));
		// The assign's copy has left "hello" in the process attribute "copy", which the conversion
		// declared.
		assertEquals("hello", instance.getAttributeValue(ctxt, "copy"));
	}

	/** The command reports a URL that can't be read and goes on with the next. */
	@Test(timeout = 60000)
	public void theCommandGoesOnAfterAnUnreadableUrl() throws Exception {
		// The real streams are saved so the finally block can restore them even if main throws;
		// otherwise later tests would print into this buffer.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Both streams write to one auto-flushing buffer, so text from out and err ends up in a
		// single string whose order the indexOf checks can compare.
		System.setOut(new PrintStream(buf, true));
		System.setErr(new PrintStream(buf, true));
		try {
			BpelToPvmTest.main(new String[] { "file:/no/such/process.bpel",
					BpelToPvmTest.class.getResource("sample.bpel").toString() });
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		String printed = buf.toString();
		assertTrue(printed, printed.contains("FileNotFoundException"));
		// This passes when "Running Sample" appears after the conversion message for the bad URL,
		// which shows the command went on to the next URL.
		assertTrue(printed, printed.indexOf("Running Sample") > printed.indexOf("Converting file:/no/such/process.bpel"));
	}
}
