package com.tibco.bx.debug.rest.jersey;

import static org.junit.Assert.assertEquals;

import javax.management.openmbean.CompositeData;

import org.junit.Test;

public class TemplateResourceTest extends ResourceTestBase {

	@Test
	public void templatesAreListedAndNodeDefinitionsReachTheMBeanAsTable() throws Exception {
		assertEquals("200 [{\"processId\":\"OrderProcess\",\"processName\":\"OrderProcess\",\"appName\":\"orders\","
				+ "\"appVersion\":\"1.0.0\",\"moduleName\":\"orders.bpel\",\"moduleVersion\":\"1.0.0\"}]",
				call("GET", "/templates/list", null));
		assertEquals("200 true", call("POST", "/templates/nodedefinitions", "{\"processId\":\"OrderProcess\","
				+ "\"nodeDetail\":[{\"key\":\"k1\",\"activityName\":\"receiveOrder\",\"index\":\"0\",\"type\":\"receive\",\"visible\":true}]}"));
		CompositeData row = debugger.getNodeDefinitions("OrderProcess").get(new Object[] { "k1" });
		assertEquals("receiveOrder", row.get("activityName"));
		assertEquals(Boolean.TRUE, row.get("visible"));
	}
}
