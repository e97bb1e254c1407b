package com.tibco.bx.api;

/**
 * Components implementing this interface receive the request context
 * as a String array.
 */
public interface BxRequestContextAware {
    /**
     * Receives the context as a bare String array, with no names attached to the entries.
     */
    public void setComponentRequestContext(String[] props);
}
