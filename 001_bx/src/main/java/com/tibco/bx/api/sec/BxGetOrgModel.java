package com.tibco.bx.api.sec;

import com.tibco.bx.api.BxSystem;

/**
 * Gives the organization model of a version; provided by the host.
 */
public interface BxGetOrgModel {
	Object getOrgModel(BxSystem system, int version);
}
