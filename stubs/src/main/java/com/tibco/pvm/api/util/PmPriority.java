// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the priorities of work, each with its code.
package com.tibco.pvm.api.util;

public enum PmPriority {
	SYS_LOW, LOW, NORMAL, HIGH, EXCEPTIONAL, SYS_HIGH;

	public short toCode() {
		return (short) ordinal();
	}
}
