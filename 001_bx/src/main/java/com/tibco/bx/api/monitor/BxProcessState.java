package com.tibco.bx.api.monitor;

/**
 * Process instance states reported to the event listeners, found by the
 * life cycle status code of the process instance.
 */
public enum BxProcessState
{
	STARTING((short) 100),
	SUSPENDED((short) 200),
	CANCELLING((short) 410),
	COMPLETING((short) 420),
	FAILING((short) 430),
	COMPLETED((short) 500),
	CANCELLED((short) 600),
	FAILED((short) 700),
	IGNORING(BxProcessState.IGNORING_CODE),
	RETRYING(BxProcessState.RETRYING_CODE),
	/** an event that reports on the instance without a change of its status */
	INFORMATIVE((short) -1);

	/** status reported when a halted process resumes by ignoring the failed activity */
	public static final short IGNORING_CODE = 101;
	/** status reported when a halted process resumes by retrying the failed activity */
	public static final short RETRYING_CODE = 102;

	private BxProcessState(short state)
	{
		this.state = state;
	}

	public static BxProcessState findState(short state)
	{
		BxProcessState s = null;

		for (BxProcessState stateDef : BxProcessState.values())
		{
			if (stateDef.state == state)
			{
				s = stateDef;
				break;
			}
		}

		return s;
	}

	private short state;
}
