// Stand-in for the host PVM's BPEL migration service (com.tibco.pvm.bpel.migr.util): marks a behavior that takes part in instance migration.
package com.tibco.pvm.bpel.migr.util;

public interface PmBpelMigrateAware {
}
