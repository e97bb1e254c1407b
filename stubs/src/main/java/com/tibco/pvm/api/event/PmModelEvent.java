// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a model event sent to a work unit's behaviour.
package com.tibco.pvm.api.event;

import com.tibco.pvm.api.PmWorkUnit;

public interface PmModelEvent extends PmObjectEvent<PmWorkUnit> {
}
