/*
 * Drives a BxSystemImpl through its lifecycle of creation, start and stop, and through the cases
 * where it must refuse to start. In the first test a proxy listener records each lifecycle state
 * change, so the test can check that exactly STARTED and then STOPPED were reported. Another test
 * wraps a real engine context in a proxy that replaces one configuration stream with one naming a
 * missing behaviour class, so init fails and a later start must fail as well. The last test stores
 * resources under a module URI and reads them back through a module proxy.
 */
package com.tibco.bx.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.bx.api.BxEngineContext;
import com.tibco.bx.api.BxSystemManager;
import com.tibco.bx.api.monitor.BxEventListener;
import com.tibco.bx.api.monitor.BxLifeCycleState;
import com.tibco.bx.bpel.converter.BpelToPvmTest;
import com.tibco.bx.core.faults.BxException;
import com.tibco.pvm.api.PmId;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.engine.PmLocalEngine;
import com.tibco.pvm.api.session.PmContext;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Engine lifecycle: create, init, start, stop. */
public class BxSystemImplTest {

	@Test(timeout = 60000)
	public void stopsWhatItStarted() {
		BxSystemImpl system = (BxSystemImpl) BxSystemManager.createSystem(BpelToPvmTest.engineContext("life"));
		final List<Object> states = new ArrayList<Object>();
		// The listener is a dynamic proxy, so only lifeCycleStateChange needs handling; its first
		// argument is the new state.
		system.registerEventListener((BxEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { BxEventListener.class }, (proxy, method, args) -> {
					if (method.getName().equals("lifeCycleStateChange")) states.add(args[0]);
					// equals is answered by identity, comparing the proxy with its argument; every
					// other method returns null.
					return method.getName().equals("equals") ? proxy == args[0] : null;
				}));
		// The context is taken before stopping because getContext returns null after stopSystem,
		// yet the engine's state must still be read through it.
		PmContext context = system.getContext();
		// A created but unstarted system reports its local engine as STOPPED.
		assertEquals(PmLocalEngine.State.STOPPED, context.getLocalEngine().getState());
		system.startSystem();
		assertTrue(system.isStarted());
		system.stopSystem();
		assertEquals(PmLocalEngine.State.STOPPED, context.getLocalEngine().getState());
		assertFalse(system.isStarted());
		assertNull(system.getContext());
		assertEquals(Arrays.asList(BxLifeCycleState.STARTED, BxLifeCycleState.STOPPED), states);
	}

	@Test(timeout = 60000)
	public void refusesNoContextAndStartAfterFailedInit() {
		try {
			// A null engine context is rejected with IllegalArgumentException before any system
			// exists.
			BxSystemManager.createSystem(null);
			fail("initialized without an engine context");
		} catch (IllegalArgumentException expected) {
		}
		// a loader whose task configuration names a behaviour that isn't there
		final BxEngineContext plain = BpelToPvmTest.engineContext("broken");
		// It declares a single TASK object type named EMPTY whose behavior class no.Such is not
		// present.
		final String config = "<objectTypes domain='bpel'><objectType space='TASK' name='EMPTY' behavior='no.Such'/></objectTypes>";
		// Any call whose last argument is "bpel-tasks-config.xml" gets the stream above; calls
		// with no arguments and all other calls are delegated to the real context.
		BxEngineContext broken = (BxEngineContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { BxEngineContext.class }, (proxy, method, args) ->
					args != null && "bpel-tasks-config.xml".equals(args[args.length - 1])
						? new ByteArrayInputStream(config.getBytes()) : method.invoke(plain, args));
		// The system is built directly rather than through createSystem, so that initSystem's
		// failure can be caught here.
		BxSystemImpl system = new BxSystemImpl();
		try {
			system.initSystem(broken);
			fail("initialized without its task configuration");
		} catch (BxException expected) {
		}
		try {
			// After a failed init, start must throw BxException, and isStarted stays false.
			system.startSystem();
			fail("started without being initialized");
		} catch (BxException expected) {
		}
		assertFalse(system.isStarted());
	}

	@Test(timeout = 60000)
	public void aModuleWithoutAClassLoaderFindsTheResourcesSetUnderItsId() {
		BxSystemImpl system = (BxSystemImpl) BxSystemManager.createSystem(BpelToPvmTest.engineContext("resources"));
		List<String> calls = new ArrayList<String>();
		// The module answers getId with an id whose getURI is "module:1"; getClassLoader has no
		// entry in its map.
		PmModule module = HostContext.recorder(PmModule.class, calls,
				Map.of("getId", HostContext.recorder(PmId.class, calls, Map.of("getURI", "module:1"))));
		// Resources are stored under the same string that the module's id reports, so the lookup
		// by module finds "pool".
		system.setSystemResources("module:1", Map.of("pool", "the pool"));
		assertEquals("the pool", system.getSystemResource(module, "pool"));
	}
}
