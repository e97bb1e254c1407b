// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): what a process tells of one of its sub-processes.
package com.tibco.pvm.api.util;

public interface PmProcessInfo {
	String getURI();
	Integer getTraits();
}
