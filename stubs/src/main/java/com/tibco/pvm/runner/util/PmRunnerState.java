// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the passivated state of a runner.
package com.tibco.pvm.runner.util;

import java.io.Serializable;

public interface PmRunnerState extends Serializable {
}
