/*
 * Checks that an added template is listed as JSON with all six of its fields, and that posting
 * node definitions for it answers true. The posted body is a processId and a nodeDetail array
 * whose objects carry NodeDetailDTO's fields.
 */
package com.tibco.bx.debug.rest.jersey;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TemplateResourceTest extends ResourceTestBase {

	@Test
	public void templatesComeAsJsonAndNodeDefinitionsReachTheMBeanAsTable() throws Exception {
		debugger.addProcessTemplate("P", "P", "app", "1.0", "mod", "1.0");
		assertEquals("200 [{\"processId\":\"P\",\"processName\":\"P\",\"appName\":\"app\","
				+ "\"appVersion\":\"1.0\",\"moduleName\":\"mod\",\"moduleVersion\":\"1.0\"}]",
				call("GET", "/templates/list", null));
		assertEquals("200 true", call("POST", "/templates/nodedefinitions", "{\"processId\":\"P\","
				+ "\"nodeDetail\":[{\"key\":\"k1\",\"activityName\":\"receive\",\"index\":\"0\",\"type\":\"receive\",\"visible\":true}]}"));
	}
}
