// Stand-in for the BusinessWorks telemetry helper (com.tibco.bw.tpcl.opentelemetry), handed on to io.opentelemetry-api: telemetry is on once an OpenTelemetry SDK has been registered globally.
package com.tibco.bw.tpcl.opentelemetry;

import io.opentelemetry.api.GlobalOpenTelemetry;
import io.opentelemetry.api.trace.Tracer;
import io.opentelemetry.api.trace.TracerProvider;

public final class TelemetryHelper {
    /** Gives the tracers of instrumentation scopes, by name. */
    public interface TracingService {
        Tracer getTracer(String name);
    }

    private TelemetryHelper() {
    }

    public static boolean isOpenTelemetryEnabled() {
        return GlobalOpenTelemetry.getTracerProvider() != TracerProvider.noop();
    }

    public static TracingService getTracingService() {
        return GlobalOpenTelemetry::getTracer;
    }
}
