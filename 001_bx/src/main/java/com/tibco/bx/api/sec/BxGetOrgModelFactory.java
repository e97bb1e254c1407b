/*
 * Factory interface with one method that returns a BxGetOrgModel.
 */
package com.tibco.bx.api.sec;

public interface BxGetOrgModelFactory {
	BxGetOrgModel newInstance();
}
