/*
 * Factory interface with one method that returns a BxAuthChecker.
 */
package com.tibco.bx.api.sec;

public interface BxAuthCheckerFactory {
	BxAuthChecker newInstance();
}
