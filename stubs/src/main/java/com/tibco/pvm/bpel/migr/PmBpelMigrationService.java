// Stand-in for the host PVM's BPEL migration service (com.tibco.pvm.bpel.migr): the rules that move running instances from one definition's task to another's.
package com.tibco.pvm.bpel.migr;

import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;

public interface PmBpelMigrationService {
    void createMigrationRule(PmContext context, PmTask fromTask, PmTask toTask, String description);

    PmTask getToTask(PmContext context, PmTask fromTask);

    void deleteMigrationRule(PmContext context, PmTask fromTask);

    void deleteMigrationRules(PmContext context, PmModule module);

    void deleteMigrationRules(PmContext context, PmProcessDefinition definition);

    void scheduleMigration(PmContext context, PmTask fromTask, PmTask toTask, Object migrationData);
}
