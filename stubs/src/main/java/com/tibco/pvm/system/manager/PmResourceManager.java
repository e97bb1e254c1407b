// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): creates, finds and deletes resources.
package com.tibco.pvm.system.manager;

import com.tibco.pvm.api.engine.PmEngine;
import com.tibco.pvm.api.resource.PmResource;
import com.tibco.pvm.api.resource.PmResourceFilter;
import com.tibco.pvm.api.resource.PmResourceListener;
import com.tibco.pvm.api.resource.PmResourceSpec;
import com.tibco.pvm.api.session.PmContext;

import java.util.List;

public interface PmResourceManager {
	PmResource newResource(PmContext context, PmEngine engine, PmResourceSpec spec);
	boolean deleteResource(PmContext context, PmResource resource);
	PmResource getResource(PmContext context, PmEngine engine, String name);
	List<PmResource> getResources(PmContext context, String name);
	List<PmResource> getResources(PmContext context, PmEngine engine, PmResourceFilter filter);
	List<PmResource> getOrphanedResources(PmContext context, PmResourceFilter filter);
	void setListener(PmContext context, PmResourceListener listener);
}
