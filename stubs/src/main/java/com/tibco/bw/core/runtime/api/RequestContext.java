// Stand-in for the BusinessWorks runtime API (com.tibco.bw.core.runtime.api): what travels with a request.
package com.tibco.bw.core.runtime.api;

import io.opentelemetry.api.trace.Span;
import io.opentelemetry.api.trace.SpanContext;
import java.util.Map;
import javax.security.auth.Subject;
import javax.xml.namespace.QName;

public interface RequestContext {
    QName getOperationName();

    String getContextID();

    Subject getSecuritySubject();

    Map<String, String> getOtlpTags();

    SpanContext getOtlpParentSpan();

    Span getOtlpSpan();
}
