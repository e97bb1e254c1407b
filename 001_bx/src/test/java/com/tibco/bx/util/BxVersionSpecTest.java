/*
 * Checks how module versions and version ranges select a deployed module, and how OSGIVersion
 * orders designer versions. A single module at 1.2.3 is deployed, and lookups by no version, by
 * the exact version and by ranges that include or exclude it are compared. Malformed versions are
 * refused. The second test orders versions by their numeric parts first and then by qualifier.
 */
package com.tibco.bx.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.bx.api.BxSystemManager;
import com.tibco.bx.bpel.converter.BpelToPvmTest;
import com.tibco.bx.bpel.converter.BxBpelHelpers;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.session.PmContext;

import org.junit.Test;

/** Module versions and ranges as the engine looks modules up, and designer versions as it compares them. */
public class BxVersionSpecTest {

	@Test
	public void modulesAreFoundByVersionOrRange() {
		BxSystemImpl system = (BxSystemImpl) BxSystemManager.createSystem(BpelToPvmTest.engineContext("versions"));
		PmContext context = system.getContext();
		PmModule module = BxBpelHelpers.createModuleVersion(context, "app", null, "versioned", "1.2.3");
		BxBpelHelpers.deployModule(module, context);
		// getVersion reads back the version the module was created with.
		assertEquals("1.2.3", BxVersionHelper.getVersion(context, module));

		assertSame(module, system.getPmModule("app", null, "versioned", null)); // any version
		assertSame(module, system.getPmModule("app", null, "versioned", "1.2.3"));
		// A square bracket includes its bound and a round one excludes it, so 1.2.3 lies in
		// [1.2,2).
		assertSame(module, system.getPmModule("app", null, "versioned", "[1.2,2)"));
		assertNull(system.getPmModule("app", null, "versioned", "1.2")); // one version is the range [v,v]
		// The lower bound 1.2.3 is excluded, so the only deployed version does not match.
		assertNull(system.getPmModule("app", null, "versioned", "(1.2.3,2]"));
		for (String bad : new String[] { "1.2.3.4.5", "[1,1.2.3.4.5)" }) {
			try {
				system.getPmModule("app", null, "versioned", bad);
				fail(bad);
			} catch (IllegalArgumentException expected) {
				// an OSGi version has at most four parts
			}
		}
	}

	@Test
	public void designerVersionsCompareByNumberThenQualifier() {
		OSGIVersion v170 = new OSGIVersion("1.7.0");
		// Parts compare as numbers, so 10 comes after 7.
		assertTrue(new OSGIVersion("1.10.0").compareTo(v170) > 0);
		assertTrue(new OSGIVersion("1.6.9").compareTo(v170) < 0);
		assertEquals(0, new OSGIVersion("1.7").compareTo(v170)); // parts it lacks are not compared
		// A qualifier makes a version later than the same numbers without one.
		assertTrue(new OSGIVersion("1.7.0.v2").compareTo(v170) > 0);
		// Qualifiers compare as text, so b comes after a.
		assertTrue(new OSGIVersion("1.7.0.b").compareTo(new OSGIVersion("1.7.0.a")) > 0);
		try {
			// A fifth part is refused.
			new OSGIVersion("1.7.0.a.b");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
