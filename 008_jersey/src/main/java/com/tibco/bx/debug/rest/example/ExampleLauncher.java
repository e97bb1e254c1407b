package com.tibco.bx.debug.rest.example;

import com.sun.net.httpserver.HttpServer;
import com.tibco.bx.debug.rest.jersey.JobResource;
import com.tibco.bx.debug.rest.jersey.NotificationResource;
import com.tibco.bx.debug.rest.jersey.TemplateResource;
import com.tibco.bx.debug.service.Debugger;

import java.lang.management.ManagementFactory;
import java.net.URI;

import javax.management.JMException;
import javax.management.ObjectName;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;

/**
 * Serves the debugger's REST resources with Jersey on localhost. It does the
 * host's part only: it registers the debugger MBean (the stand-in from stubs/)
 * and hands it the one process template the resources are tried on.
 * Argument: the base URI, default http://localhost:8080/.
 */
public class ExampleLauncher {

	public static final String NAME = "com.tibco.bx:type=Debugger,node=example";

	public static void main(String[] args) throws Exception {
		URI uri = URI.create(args.length > 0 ? args[0] : "http://localhost:8080/");
		Debugger debugger = new Debugger();
		debugger.addProcessTemplate("OrderProcess", "OrderProcess", "orders", "1.0.0", "orders.bpel", "1.0.0");
		register(debugger);
		serve(uri);
		System.out.println("Serving the debugger resources at " + uri + ", e.g. GET " + uri + "templates/list");
	}

	public static void register(Debugger debugger) throws JMException {
		ManagementFactory.getPlatformMBeanServer().registerMBean(debugger, new ObjectName(NAME));
	}

	public static HttpServer serve(URI uri) {
		return JdkHttpServerFactory.createHttpServer(uri, new ResourceConfig(JobResource.class,
				TemplateResource.class, NotificationResource.class).register(JacksonFeature.class));
	}
}
