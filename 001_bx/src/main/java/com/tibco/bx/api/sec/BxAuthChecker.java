package com.tibco.bx.api.sec;

import com.tibco.bx.api.BxSystem;

import javax.security.auth.Subject;

/**
 * Decides whether a subject may take an action; provided by the host.
 */
public interface BxAuthChecker {
	boolean isActionAuthorized(BxSystem system, BxSystemAction action, Subject securitySubject);
}
