/*
 * Declares an empty class with no fields, methods or supertype besides Object.
 */
package com.tibco.bx.core.faults;

public class MismatchedAssignmentFailureException {
}
