// Stand-in for the REST pass-through binding's XMLBeans types (com.tibco.rsbtPassThrough): the HTTP method.
package com.tibco.rsbtPassThrough;

public interface HttpMethod {
    final class Enum {
        private final String method;

        private Enum(String method) {
            this.method = method;
        }

        public static Enum forString(String method) {
            return method == null ? null : new Enum(method);
        }

        public String toString() {
            return method;
        }
    }
}
