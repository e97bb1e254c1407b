package com.tibco.bx.api.sec;

/**
 * Provided by the host (bean "privilege-checker-factory").
 */
public interface BxPrivilegeCheckerFactory {
}
