// Stand-in for the host's localized messages (com.tibco.neo.localized): a bundle message with its arguments.
package com.tibco.neo.localized;

public class LocalizedMessage {
    private final BundleMessage message;
    private final Object[] args;

    public LocalizedMessage(BundleMessage message, Object[] args) {
        this.message = message;
        this.args = args;
    }

    public String getIdentifier() {
        return message.getId();
    }

    public String getLocalizedMessage() {
        return message.format(args);
    }
}
