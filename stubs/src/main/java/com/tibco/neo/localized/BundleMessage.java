// Stand-in for the host's localized messages (com.tibco.neo.localized): one message of a bundle, with its code.
package com.tibco.neo.localized;

import java.text.MessageFormat;

public class BundleMessage {
    private final String id;
    private final String pattern;
    private final int errorCode;

    public BundleMessage(String id, String pattern, int errorCode) {
        this.id = id;
        this.pattern = pattern;
        this.errorCode = errorCode;
    }

    public String getId() {
        return id;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String format(Object... args) {
        return args == null || args.length == 0 ? pattern : MessageFormat.format(pattern, args);
    }

    public String toString() {
        return id;
    }
}
