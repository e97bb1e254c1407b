package com.tibco.bx.debug.rest.jersey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tibco.bx.debug.rest.example.ExampleDebugger;

import java.lang.management.ManagementFactory;

import javax.management.ObjectName;

import org.junit.Test;

public class JobResourceTest extends ResourceTestBase {

	@Test
	public void variablesComeAsJsonFromTheMBeanAndCanBeSet() throws Exception {
		assertEquals("200 [{\"instanceId\":\"1\",\"variableName\":\"order\",\"variableValue\":\"<order id=\\\"42\\\"/>\"}]",
				call("GET", "/jobs/1/variables", null));
		assertEquals("200 true", call("PUT", "/jobs/variables",
				"{\"instanceId\":\"1\",\"variableName\":\"order\",\"variableValue\":\"<order/>\"}"));
		assertEquals("200 [{\"instanceId\":\"1\",\"variableName\":\"order\",\"variableValue\":\"<order/>\"}]",
				call("GET", "/jobs/1/jobvariables", null));
		String activities = call("GET", "/jobs/1/activities", null);
		assertTrue(activities, activities.contains("{\"activityId\":\"a2\",\"activityName\":\"checkStock\",\"state\":\"suspended\"}"));
	}

	@Test
	public void withoutTheDebuggerMBeanAResourceAnswers503() throws Exception {
		ManagementFactory.getPlatformMBeanServer().unregisterMBean(new ObjectName(ExampleDebugger.NAME));
		assertTrue(call("GET", "/jobs/1/variables", null).startsWith("503 "));
	}
}
