/*
 * Checks that the engine's logger copies the context of what a message is about into the entry map
 * the caller passes in. The test builds a system from an engine context, creates module version
 * "logged" 1.2.3 of application "app", converts sample.bpel into it and creates one instance. It
 * then logs three messages into one map, cleared between them: one about the instance, one about
 * the definition's root task, and one plain text message with an id.
 */
package com.tibco.bx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tibco.bx.api.BxSystemManager;
import com.tibco.bx.bpel.converter.BpelToPvmTest;
import com.tibco.bx.bpel.converter.BxBpelHelpers;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;

import java.util.HashMap;

import org.junit.Test;

/** The engine's log: messages with the context of the process or activity they are about. */
public class BxLoggerTest {

	@Test
	public void messagesCarryTheirProcessAndActivity() {
		BxSystemImpl system = (BxSystemImpl) BxSystemManager.createSystem(BpelToPvmTest.engineContext("logging"));
		// A system built from this engine context is expected to fall back to the default logger
		// factory.
		assertTrue(system.getLoggerFactory() instanceof BxLoggerFactoryImpl); // the loader handed in none
		BxLogger log = system.getLog();
		PmContext context = system.getContext();
		PmModule module = BxBpelHelpers.createModuleVersion(context, "app", null, "logged", "1.2.3");
		PmProcessDefinition def = BxBpelHelpers.addProcess(
				getClass().getResource("/com/tibco/bx/bpel/converter/sample.bpel"),
				BxBpelHelpers.createPvmGenerator(context, module, null, null));
		PmProcessInstance instance = BxBpelHelpers.createProcessInstance(context, def, null);

		HashMap<String, Object> entry = new HashMap<String, Object>();
		// The logger fills the map passed in, so the asserts below can read back every field it
		// set.
		log.info(context, instance, BxMessageBundle.CREATE_MODULE, new Object[] { "logged", "1.2.3", "app" }, entry, null);
		assertEquals("logged", entry.get(BxLogger.MODULE_NAME));
		assertEquals("1.2.3", entry.get(BxLogger.MODULE_VERSION));
		// "Sample" is the process name that sample.bpel declares, the same name the start test
		// looks the definition up by.
		assertEquals("Sample", entry.get(BxLogger.PROCESS_NAME));
		assertEquals(instance.getId().getURI(context), entry.get(BxLogger.PROCESS_ID));
		assertEquals(BxMessageBundle.CREATE_MODULE.getId(), entry.get(BxLogger.MESSAGE_ID));
		assertFalse(entry.containsKey(BxLogger.ACTIVITY_ID)); // a process is no activity

		// This is the definition's root task, not the instance's, so the entry carries an activity
		// id and name.
		PmTask task = def.getRootTask(context);
		// Clearing stops keys left by the first message from satisfying the asserts for this one.
		entry.clear();
		log.error(context, task, BxMessageBundle.CREATE_MODULE, null, entry, null);
		assertEquals(task.getId().getURI(context), entry.get(BxLogger.ACTIVITY_ID));
		assertEquals(task.getName(context), entry.get(BxLogger.ACTIVITY_NAME));

		entry.clear();
		// This overload takes the message text and id directly, with no process or task context.
		log.warn("disk full", "BX-42", entry, null);
		assertEquals("disk full", entry.get(BxLogger.MESSAGE));
		assertEquals("BX-42", entry.get(BxLogger.MESSAGE_ID));
		// Even a message with no process context gets the "scheme" entry set to "BW".
		assertEquals("BW", entry.get("scheme"));
	}
}
