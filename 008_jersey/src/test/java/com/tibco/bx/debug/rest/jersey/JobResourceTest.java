/*
 * Calls the job resources over HTTP against the debugger MBean that ResourceTestBase registers,
 * and checks each answer's status and JSON body.
 */
package com.tibco.bx.debug.rest.jersey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tibco.bx.debug.rest.example.ExampleLauncher;

import java.lang.management.ManagementFactory;

import javax.management.ObjectName;

import org.junit.Test;

public class JobResourceTest extends ResourceTestBase {

	@Test
	public void theMBeansAnswersComeAsJson() throws Exception {
		// The variable is set on the MBean directly; both GET paths return it as a one-element
		// JSON array, with the quotes of the XML value escaped as \".
		debugger.setVariable("7", "order", "<order id=\"42\"/>");
		String order = "[{\"instanceId\":\"7\",\"variableName\":\"order\",\"variableValue\":\"<order id=\\\"42\\\"/>\"}]";
		assertEquals("200 " + order, call("GET", "/jobs/7/variables", null));
		assertEquals("200 " + order, call("GET", "/jobs/7/jobvariables", null));
		assertEquals("200 true", call("PUT", "/jobs/variables",
				"{\"instanceId\":\"7\",\"variableName\":\"order\",\"variableValue\":\"<order/>\"}"));
		// No instance was created in this test, and the answer is false.
		assertEquals("200 false", call("GET", "/jobs/7/canStepInto", null));
	}

	@Test
	public void aTerminatedJobTakesNoMoreControl() throws Exception {
		debugger.addProcessTemplate("P", "P", "app", "1.0", "mod", "1.0");
		// Two instances are started; the assertions below address them as jobs 1 and 2.
		call("POST", "/templates/instance", "{\"processId\":\"P\"}");
		call("POST", "/templates/instance", "{\"processId\":\"P\"}");
		assertEquals("200 ", call("PUT", "/jobs/2", "{\"control\":\"terminate\"}"));
		// The id "all" addresses every job, yet only job 1 still answers true afterwards, so the
		// terminated job 2 did not take the suspend.
		assertEquals("200 ", call("PUT", "/jobs/all", "{\"control\":\"suspend\"}"));
		assertEquals("200 true", call("GET", "/jobs/1/canStepInto", null));
		assertEquals("200 false", call("GET", "/jobs/2/canStepInto", null));
	}

	@Test
	public void withoutTheDebuggerMBeanAResourceAnswers503() throws Exception {
		// With the MBean gone the resources answer 503; stop then finds nothing to unregister and
		// skips that step.
		ManagementFactory.getPlatformMBeanServer().unregisterMBean(new ObjectName(ExampleLauncher.NAME));
		assertTrue(call("GET", "/jobs/1/variables", null).startsWith("503 "));
	}
}
