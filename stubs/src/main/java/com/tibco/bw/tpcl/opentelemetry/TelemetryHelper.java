// Stand-in for the BusinessWorks telemetry helper (com.tibco.bw.tpcl.opentelemetry), handed on to io.opentelemetry-api:
// telemetry is on once an OpenTelemetry SDK has been registered globally.
package com.tibco.bw.tpcl.opentelemetry;

import io.opentelemetry.api.GlobalOpenTelemetry;
import io.opentelemetry.api.trace.TracerProvider;

public final class TelemetryHelper {
    private TelemetryHelper() {
    }

    public static boolean isOpenTelemetryEnabled() {
        return getTracingService() != TracerProvider.noop();
    }

    public static TracerProvider getTracingService() {
        return GlobalOpenTelemetry.getTracerProvider();
    }
}
