/*
 * Link event details: the link's name and ids, its prior and next step, the next step's type, id
 * and name, the parent id, and whether evaluation was scheduled.
 */
package com.tibco.bx.api.monitor;

public interface BxLinkInfo extends BxInfo
{
	public String getName();

	public String getExternalId();

	public String getInternalId();

	public String getPriorStep();

	public String getNextStep();

	public String getNextType();

	public String getNextExternalId();

	public String getNextName();

	public String getParentInternalId();

	public boolean isEvalScheduled();

}
