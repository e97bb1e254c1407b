/*
 * Factory interface with one method that returns a BxAuthListOrgs.
 */
package com.tibco.bx.api.sec;

public interface BxAuthListOrgsFactory {
	BxAuthListOrgs newInstance();
}
