/*
 * A checked exception whose single constructor always takes both a message and a cause.
 */
package com.tibco.bx.api;

public class BxProcessFailedException extends Exception {
    private static final long serialVersionUID = -2519130662217421648L;
    
    public BxProcessFailedException(String message, Throwable t) {
        super(message,t);
    }

}
