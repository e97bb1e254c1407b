/*
 * Checks the in-memory lock helper over a plain map from lock name to a queue list whose first
 * entry is the owner. getInMemoryLock grants a free lock to the first caller and grants it again
 * to that owner; any other caller is appended once and refused. releaseInMemoryLock removes the
 * caller. When the owner leaves, it returns the process instance named by the new head, so that
 * instance can be resumed. A real process instance is created so the queue holds an id the context
 * can resolve.
 */
package com.tibco.bx.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tibco.bx.api.BxSystemManager;
import com.tibco.bx.bpel.converter.BpelToPvmTest;
import com.tibco.bx.bpel.converter.BxBpelHelpers;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.session.PmContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** In-memory locks: one owner at a time, the others queue once and get the lock in turn. */
public class BxLockHelperTest {

	@Test
	public void ownerHoldsTheLockAndHandsItToTheNextInQueue() {
		BxSystemImpl system = (BxSystemImpl) BxSystemManager.createSystem(BpelToPvmTest.engineContext("locks"));
		PmContext context = system.getContext();
		PmModule module = BxBpelHelpers.createModuleVersion(context, "app", null, "locked", "1.0");
		PmProcessDefinition def = BxBpelHelpers.addProcess(
				getClass().getResource("/com/tibco/bx/bpel/converter/sample.bpel"),
				BxBpelHelpers.createPvmGenerator(context, module, null, null));
		// The waiter must be a real instance, because release resolves the next holder's id
		// through the context in order to return it.
		PmProcessInstance waiter = BxBpelHelpers.createProcessInstance(context, def, null);
		String next = waiter.getId().getURI(context);

		Map<String, ArrayList<String>> locks = new HashMap<String, ArrayList<String>>();
		assertTrue(BxLockHelper.getInMemoryLock("a", "L", locks));
		// Asking again while owning the lock returns true and adds no second entry.
		assertTrue(BxLockHelper.getInMemoryLock("a", "L", locks)); // the owner again
		assertFalse(BxLockHelper.getInMemoryLock("b", "L", locks));
		// A repeated request from a waiter is also refused and is not queued twice, as the list
		// below shows.
		assertFalse(BxLockHelper.getInMemoryLock("b", "L", locks));
		assertFalse(BxLockHelper.getInMemoryLock(next, "L", locks));
		// Locks are kept per name, so b owns M while it waits for L.
		assertTrue(BxLockHelper.getInMemoryLock("b", "M", locks)); // another lock
		assertEquals(Arrays.asList("a", "b", next), locks.get("L"));

		// A waiter's release only drops it from the queue and returns no one.
		assertNull(BxLockHelper.releaseInMemoryLock(context, "b", "L", locks)); // a waiter leaves the queue
		// When the owner a releases, next becomes the head and its instance is returned.
		assertSame(waiter, BxLockHelper.releaseInMemoryLock(context, "a", "L", locks)); // woken up
		assertEquals(Arrays.asList(next), locks.get("L"));
		// The last holder leaves with no one queued, so nothing is returned and c gets L at once.
		assertNull(BxLockHelper.releaseInMemoryLock(context, next, "L", locks)); // nobody waits
		assertTrue(BxLockHelper.getInMemoryLock("c", "L", locks));
	}
}
