// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): creates, finds and deletes applications.
package com.tibco.pvm.system.manager;

import com.tibco.pvm.api.PmApplication;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.session.PmContext;

public interface PmApplicationManager {
	PmApplication createApplication(PmContext context, String name, PmModule referenceModule);
	PmApplication getApplication(PmContext context, String name);
	void deleteApplication(PmContext context, PmApplication application);
}
