/*
 * Checks NCNameUtils by fixed input and expected output pairs: activity names, general names with
 * and without separators kept, process paths and file paths.
 */
package com.tibco.bx.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Names of activities, paths and dynamically called processes made into valid NCNames. */
public class NCNameUtilsTest {

	@Test
	public void namesBecomeNCNames() {
		assertEquals("My-Activity", NCNameUtils.mangleActivityName(" My Activity "));
		assertEquals("a1-b.c", NCNameUtils.makeValidName("1a1-b.c")); // leading non-start chars dropped
		// A name of digits only keeps them behind an added underscore.
		assertEquals("_123", NCNameUtils.makeValidName("123"));
		assertEquals("nsxy", NCNameUtils.makeValidName("ns/x:y"));
		// With true, '/' and ':' are kept, unlike the one-argument call above.
		assertEquals("ns/x:y", NCNameUtils.makeValidName("ns/x:y", true));
		assertEquals("\u00e9t\u00e9", NCNameUtils.makeValidName("\u00d7\u00e9t\u00e9")); // U+00D7 is no name char
	}

	@Test
	public void dynamicSubProcessNameBecomesPackageAndProcess() {
		assertEquals("my-pkg/T2nd-Process", NCNameUtils.getProcessPackageQName("Processes/my pkg/2nd Process.process"));
		assertEquals("x.y", NCNameUtils.getProcessPackageQName("/Processes/x/y.process"));
		assertEquals("Schemas/.hidden/1 a.xsd", NCNameUtils.makeFilePathNCNameCompliant("Schemas/.hidden/1 a.xsd"));
		// The folder's '.' becomes '_' and the file name's space becomes '-', while the .bpel
		// extension is kept.
		assertEquals("/a_b/c-d.bpel", NCNameUtils.makeFilePathNCNameCompliant("/a.b/c d.bpel"));
	}
}
