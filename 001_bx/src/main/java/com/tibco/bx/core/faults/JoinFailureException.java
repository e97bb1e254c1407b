/*
 * Unchecked exception with only the implicit no-argument constructor, so its message is null.
 */
package com.tibco.bx.core.faults;

public class JoinFailureException extends RuntimeException {
    private static final long serialVersionUID = -1757393637041118159L;
}
