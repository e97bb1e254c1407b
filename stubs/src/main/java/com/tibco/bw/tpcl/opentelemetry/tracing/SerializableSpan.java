// Stand-in for the BusinessWorks telemetry helper (com.tibco.bw.tpcl.opentelemetry.tracing): holds a span in a serializable attribute value; the span itself stays in this JVM.
package com.tibco.bw.tpcl.opentelemetry.tracing;

import io.opentelemetry.api.trace.Span;
import java.io.Serializable;

public class SerializableSpan implements Serializable {
    private static final long serialVersionUID = 1L;
    private final transient Span span;

    public SerializableSpan(Span span) {
        this.span = span;
    }

    public Span getSpan() {
        return span;
    }
}
