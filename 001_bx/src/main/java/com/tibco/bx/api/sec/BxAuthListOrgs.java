package com.tibco.bx.api.sec;

import com.tibco.bx.api.BxOrganizationList;
import com.tibco.bx.api.BxSystem;

import javax.security.auth.Subject;

/**
 * Lists the organizations in which a subject may take an action; provided by the host.
 */
public interface BxAuthListOrgs {
	BxOrganizationList listAuthorisedOrgs(BxSystem system, BxSystemAction action, Subject securitySubject);
}
