// Stand-in for the BusinessWorks telemetry helper (com.tibco.bw.tpcl.opentelemetry.tracing): holds a span context and the tags added to it, in a serializable attribute value.
package com.tibco.bw.tpcl.opentelemetry.tracing;

import io.opentelemetry.api.trace.SpanContext;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SerializableSpanContext implements Serializable {
    private static final long serialVersionUID = 1L;
    private final transient SpanContext spanContext;
    private final Map<String, String> otlpTags = new HashMap<String, String>();

    public SerializableSpanContext(SpanContext spanContext) {
        this.spanContext = spanContext;
    }

    public SpanContext getSpanContext() {
        return spanContext;
    }

    public Map<String, String> getOtlpTags() {
        return otlpTags;
    }

    public void setOtlpTags(String name, String value) {
        otlpTags.put(name, value);
    }

    public void setOtlpTags(Map<String, String> tags) {
        if (tags != null) {
            otlpTags.putAll(tags);
        }
    }
}
