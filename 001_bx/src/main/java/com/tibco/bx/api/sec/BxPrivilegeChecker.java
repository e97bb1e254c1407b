package com.tibco.bx.api.sec;

/**
 * Checks privileges of the current caller; provided by the host.
 */
public interface BxPrivilegeChecker {
}
