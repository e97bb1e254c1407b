/*
 * Public link states, each carrying the short code of the matching BxState.LinkState. findState
 * maps a code back to its state by a linear search over values() and returns null when no state
 * matches.
 */
package com.tibco.bx.api.monitor;

import com.tibco.bx.core.behaviors.BxState;

public enum BxLinkState
{
	TRUE(BxState.LinkState.TRUE.getState()),
	FALSE(BxState.LinkState.FALSE.getState()),
	FAULTED(BxState.LinkState.FAULTED.getState());

	private BxLinkState(short state)
	{
		this.state = state;
	}

	public static BxLinkState findState(short state)
	{
		BxLinkState s = null;

		for (BxLinkState stateDef : BxLinkState.values())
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
