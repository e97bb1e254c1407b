/*
 * Each test starts a new engine system, keeps its context, and turns BPEL resources into PVM
 * process definitions through BxBpelHelpers, inside a module version made under that context. The
 * add helper binds one resource to a PVM generator for one module and returns the definition, so
 * the first two tests inspect its task tree, links and attributes. The last test checks module
 * rules: a version string is required, and adding a process of an existing name returns the stored
 * definition. It also checks that a deployed module refuses additions, that a newer version
 * numbers one past the older, and that a failed read or conversion leaves no definition behind.
 */
package com.tibco.bx.bpel.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.bx.api.BxSystemManager;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxType;
import com.tibco.bx.core.faults.BxException;
import com.tibco.pvm.api.PmLink;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;

import java.net.URL;
import java.util.List;

import javax.xml.namespace.QName;

import org.junit.Before;
import org.junit.Test;

/** Deploy: a BPEL file to a PVM process definition in a module. */
public class BxBpelHelpersTest {
	/**
	 * Context of the started system; every helper call and task lookup in the tests goes through
	 * it.
	 */
	private PmContext ctxt;

	@Before
	public void startSystem() {
		BxSystemImpl system = (BxSystemImpl) BxSystemManager.createSystem(BpelToPvmTest.engineContext("deploy"));
		system.startSystem();
		ctxt = system.getContext();
	}

	/**
	 * The resource is resolved by this class's loader, so a leading slash means the classpath
	 * root. The two null generator arguments are passed as they stand.
	 */
	private PmProcessDefinition add(PmModule module, String resource) {
		return BxBpelHelpers.addProcess(getClass().getResource(resource), BxBpelHelpers.createPvmGenerator(ctxt, module, null, null));
	}

	@Test(timeout = 60000)
	public void definitionHoldsLinksAndScopedVariables() {
		// flow.bpel gives a process variable n, plus a FLOW task "f" under the root that holds
		// tasks "a" and "s".
		PmProcessDefinition def = add(BxBpelHelpers.createModuleVersion(ctxt, "app", "1.0", "flows", "1.0.0"), "/flow.bpel");
		assertTrue(def.isAttributeDefined(ctxt, "n"));
		// getChildTasks returns a list by name; get(0) takes the first task named "f".
		PmTask flow = def.getRootTask(ctxt).getChildTasks(ctxt, "f").get(0);
		assertSame(BxType.getType(ctxt).FLOW, flow.getObjectType(ctxt));
		PmTask a = flow.getChildTasks(ctxt, "a").get(0), s = flow.getChildTasks(ctxt, "s").get(0);
		// Called with null rather than a link name; the flow is then expected to hold exactly one
		// link, running from a to s.
		List<PmLink> links = flow.getChildLinks(ctxt, null);
		assertEquals(1, links.size());
		assertSame(a, links.get(0).getFromTask(ctxt));
		assertSame(s, links.get(0).getToTask(ctxt));
		// The link carries an expression attribute, as a conditional transition would.
		assertTrue(BxAttributes.EXPRESSION_ATTR.isDefined(ctxt, links.get(0)));
		assertTrue(s.isAttributeDefined(ctxt, "local"));
		// "local" is defined on task s only, so a variable declared inside s stays off the process
		// definition.
		assertFalse(def.isAttributeDefined(ctxt, "local"));
	}

	/** A receive that starts the process and replies at once, straight in the process's sequence: its reply variable is the process's. */
	@Test(timeout = 60000)
	public void replyImmediateVariableOfTheProcess() {
		PmProcessDefinition def = add(BxBpelHelpers.createModuleVersion(ctxt, "app", "1.0", "immediate", "1.0.0"), "/com/tibco/bx/core/service/immediate.bpel");
		// Path root → "main" → "start" reaches the receive directly in the process's sequence.
		PmTask start = def.getRootTask(ctxt).getChildTasks(ctxt, "main").get(0).getChildTasks(ctxt, "start").get(0);
		assertEquals(new QName("http://example.com/echo", "EchoMessage"), BxAttributes.MESSAGE_QNAME.getValue(ctxt, start));
	}

	@Test(timeout = 60000)
	public void moduleVersionsAndAddingRules() throws Exception {
		try {
			// A null version string is refused with IllegalArgumentException before any module is
			// made.
			BxBpelHelpers.createModuleVersion(ctxt, "app", "1.0", "rules", null);
			fail("a module without a version");
		} catch (IllegalArgumentException expected) {
		}
		PmModule first = BxBpelHelpers.createModuleVersion(ctxt, "app", "1.0", "rules", "1.0.0");
		PmProcessDefinition def = add(first, "/flow.bpel");
		assertSame(def, add(first, "/flow.bpel")); // a process of that name is kept, not made twice
		assertEquals(1, first.getDefinitions(ctxt).size());
		BxBpelHelpers.deployModule(first, ctxt);
		try {
			// Without a leading slash this name resolves relative to this class's package. The
			// expected failure is the deployed-module check, whose text sits on the cause of the
			// BxException.
			add(first, "sample.bpel");
			fail("added a process to a deployed module");
		} catch (BxException expected) {
			assertEquals("Cannot add process to deployed module", expected.getCause().getMessage());
		}
		PmModule second = BxBpelHelpers.createModuleVersion(ctxt, "app", "1.0", "rules", "1.0.1");
		// Version "1.0.1" of the same module name gets an internal version one greater than
		// "1.0.0", and becomes the current version string.
		assertEquals(first.getVersion(ctxt) + 1, second.getVersion(ctxt));
		assertEquals("1.0.1", BxBpelHelpers.getCurrentModuleVersion("rules", ctxt));
		try {
			// A file URL to a path that does not exist; any RuntimeException is accepted, and no
			// definition is left in the second module.
			BxBpelHelpers.addProcess(new URL("file:/no/such/process.bpel"), BxBpelHelpers.createPvmGenerator(ctxt, second, null, null));
			fail("read a process that isn't there");
		} catch (RuntimeException expected) {
		}
		assertTrue(second.getDefinitions(ctxt).isEmpty());
		try {
			// unbound.bpel holds an invoke with no partner link; the conversion throws
			// BxException.
			add(second, "/unbound.bpel");
			fail("converted an invoke of no partner link");
		} catch (BxException expected) {
		}
		assertTrue(second.getDefinitions(ctxt).isEmpty()); // the half-built definition is rolled back
	}
}
