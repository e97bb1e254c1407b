/*
 * Returns a BxOrganizationList of organization IDs for a given system, system action and subject.
 */
package com.tibco.bx.api;

import com.tibco.bx.api.sec.BxSystemAction;

import javax.security.auth.Subject;

public interface BxOrganizationAware {
	public BxOrganizationList getOrganizationIds(BxSystem system , BxSystemAction action, Subject subject);
}
