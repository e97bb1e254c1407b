/*
 * Before each test, registers a fresh Debugger under the example's MBean name and serves the
 * resources with ExampleLauncher.serve on port 0, so the system picks a free port. call reads the
 * bound port back from the server and returns the status and body as one string. After each test
 * the server stops and the MBean is unregistered, so the next test can register its own under the
 * same name.
 */
package com.tibco.bx.debug.rest.jersey;

import com.sun.net.httpserver.HttpServer;
import com.tibco.bx.debug.rest.example.ExampleLauncher;
import com.tibco.bx.debug.service.Debugger;

import java.lang.management.ManagementFactory;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.After;
import org.junit.Before;

/** Serves the resources on a free localhost port over the debugger MBean, as the example does. */
public abstract class ResourceTestBase {

	/**
	 * JUnit makes a new test instance per test method, so each test gets a debugger with no
	 * earlier state.
	 */
	protected Debugger debugger = new Debugger();

	private HttpServer server;

	@Before
	public void start() throws Exception {
		// Registering under a name that is still registered fails, so the previous test's stop
		// must have unregistered it.
		ExampleLauncher.register(debugger);
		server = ExampleLauncher.serve(URI.create("http://localhost:0/"));
	}

	@After
	public void stop() throws Exception {
		// Stops without waiting for exchanges still in progress.
		server.stop(0);
		MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
		// A test may already have unregistered the MBean, and unregistering it a second time would
		// throw.
		if (mBeanServer.isRegistered(new ObjectName(ExampleLauncher.NAME)))
			mBeanServer.unregisterMBean(new ObjectName(ExampleLauncher.NAME));
	}

	/** Sends a request (with a JSON body unless null) and answers "status body". */
	protected String call(String method, String path, String json) throws Exception {
		// The port is the one actually bound, not the 0 that was asked for. The JSON content type
		// is sent on every request, with or without a body.
		HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + server.getAddress().getPort() + path))
				.header("Content-Type", "application/json")
				.method(method, json == null ? BodyPublishers.noBody() : BodyPublishers.ofString(json)).build();
		HttpResponse<String> response = HttpClient.newHttpClient().send(request, BodyHandlers.ofString());
		return response.statusCode() + " " + response.body();
	}
}
