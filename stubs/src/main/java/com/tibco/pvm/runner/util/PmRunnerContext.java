// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the named values a runner keeps while it runs.
package com.tibco.pvm.runner.util;

public interface PmRunnerContext {
	Object getValue(String name);
	void setValue(String name, Object value);
}
