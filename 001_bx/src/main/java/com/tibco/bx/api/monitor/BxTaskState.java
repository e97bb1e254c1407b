/*
 * Maps task state codes onto the task states reported outward, and finds the constant for a code
 * by scanning all values in order.
 */
package com.tibco.bx.api.monitor;

import com.tibco.bx.core.behaviors.BxState;

public enum BxTaskState
{
	/**
	 * Each code is taken from BxState.State, so the two enums cannot differ in value for the same
	 * name.
	 */
	DONE(BxState.State.DONE.getState()),
	SKIPPED(BxState.State.SKIPPED.getState()),
	CANCELLED(BxState.State.CANCELLED.getState()),
	/** done, with a compensation handler installed: the after-execution event fires in it too */
	COMPENSATABLE(BxState.State.COMPENSATABLE.getState()),
	COMPENSATED(BxState.State.COMPENSATED.getState()),
	FAULTED(BxState.State.FAULTED.getState()),
	IGNORED(BxState.State.IGNORED.getState()),
	DISARMED(BxState.State.DISARMED.getState());

	private BxTaskState(short state)
	{
		this.state = state;
	}

	public static BxTaskState findState(short state)
	{
		BxTaskState s = null;

		for (BxTaskState stateDef : BxTaskState.values())
		{
			if (stateDef.state == state)
			{
				s = stateDef;
				break;
			}
		}

		// Null when no constant matches, e.g. 3001, the WAITING code of BxState, which has no task
		// state here.
		return s;
	}

	private short state;
}
