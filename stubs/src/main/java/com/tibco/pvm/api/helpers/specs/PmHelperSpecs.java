// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): makes tag and state specs.
package com.tibco.pvm.api.helpers.specs;

public class PmHelperSpecs {
	public static PmTagSpec newTagSpec(PmTagSpec.OP op, short[] tags) {
		return tag -> contains(tags, tag) == (op == PmTagSpec.OP.EQUAL);
	}

	public static PmStateSpec newStateSpec(PmStateSpec.OP op, short[] states) {
		return state -> contains(states, state);
	}

	private static boolean contains(short[] values, short value) {
		for (short v : values) {
			if (v == value) return true;
		}
		return false;
	}
}
