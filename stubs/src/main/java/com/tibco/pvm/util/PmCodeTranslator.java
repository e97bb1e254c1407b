// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): turns life cycle codes into names.
package com.tibco.pvm.util;

public interface PmCodeTranslator {
	enum Type { LIFECYCLE_EVENT, LIFECYCLE_STATUS }

	String fromCode(int code);
}
