// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): finds module versions.
package com.tibco.pvm.api.helpers;

import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.helpers.specs.PmVersionSpec;
import com.tibco.pvm.api.session.PmContext;

import java.util.List;

public interface PmVersionHelper {
	List<PmModule> findModules(PmContext context, String name, PmVersionSpec versionSpec);
}
