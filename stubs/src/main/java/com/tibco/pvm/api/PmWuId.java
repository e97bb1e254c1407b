// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the identity of a work unit.
package com.tibco.pvm.api;

public interface PmWuId extends PmId {
}
