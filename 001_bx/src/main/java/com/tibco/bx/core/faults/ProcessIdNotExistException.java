/*
 * Unchecked exception with only the implicit no-argument constructor, so its message is null.
 */
package com.tibco.bx.core.faults;

public class ProcessIdNotExistException extends RuntimeException {
    private static final long serialVersionUID = -4469090303138206075L;

}
