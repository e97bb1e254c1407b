// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a data model the system enables.
package com.tibco.pvm.system.util;

public interface PmDataModel {
}
