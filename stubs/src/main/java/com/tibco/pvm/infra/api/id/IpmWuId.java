// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the internal identity of a work unit, naming the definition it was made from.
package com.tibco.pvm.infra.api.id;

import com.tibco.pvm.api.PmWuId;

public interface IpmWuId extends PmWuId {
	long getObjectDefId();
}
