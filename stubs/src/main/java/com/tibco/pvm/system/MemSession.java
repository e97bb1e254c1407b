// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a session on the in-memory system: its module, deployment, application and resource managers and its catalogs.
package com.tibco.pvm.system;

import com.tibco.pvm.api.PmApplication;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.data.sys.PmDataSystem;
import com.tibco.pvm.api.data.sys.PmDataSystemCatalog;
import com.tibco.pvm.api.data.sys.PmXmlDataSystem;
import com.tibco.pvm.api.engine.PmEngine;
import com.tibco.pvm.api.obj.PmObjectType;
import com.tibco.pvm.api.resource.PmResource;
import com.tibco.pvm.api.resource.PmResourceFilter;
import com.tibco.pvm.api.resource.PmResourceListener;
import com.tibco.pvm.api.resource.PmResourceSpec;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.session.PmSession;
import com.tibco.pvm.system.manager.PmApplicationManager;
import com.tibco.pvm.system.manager.PmDeploymentManager;
import com.tibco.pvm.system.manager.PmModuleManager;
import com.tibco.pvm.system.manager.PmProcessInstanceManager;
import com.tibco.pvm.system.manager.PmResourceManager;
import com.tibco.pvm.system.manager.PmServiceCatalog;

import java.util.ArrayList;
import java.util.List;

final class MemSession implements PmSession, PmModuleManager, PmDeploymentManager, PmApplicationManager, PmResourceManager,
		PmServiceCatalog, PmDataSystemCatalog {
	final MemSystem system;

	MemSession(MemSystem system) {
		this.system = system;
	}

	public PmContext newContext() { return new MemContext(this); }
	public PmModuleManager getModuleManager() { return this; }
	public PmProcessInstanceManager getProcessInstanceManager(PmExecMode mode) { return new MemInstances(system, mode); }
	public PmDeploymentManager getDeploymentManager() { return this; }
	public PmApplicationManager getApplicationManager() { return this; }
	public PmResourceManager getResourceManager() { return this; }
	public PmServiceCatalog getServiceCatalog() { return this; }
	public PmDataSystemCatalog getDataSystemCatalog() { return this; }

	// modules
	public PmModule createModule(PmContext context, PmObjectType type, String name) {
		MemModule m = new MemModule(system, (MemType) type, name, 1);
		system.modules.add(m);
		return m;
	}

	public PmModule createNewModuleVersion(PmContext context, String name) {
		MemModule latest = (MemModule) getModule(context, name, null);
		MemModule m = new MemModule(system, latest.type, name, latest.version + 1);
		system.modules.add(m);
		return m;
	}

	public PmModule getModule(PmContext context, String name, Integer version) {
		MemModule found = null;
		for (MemModule m : system.modules) {
			if (m.name.equals(name) && (version == null ? found == null || m.version > found.version : m.version == version)) found = m;
		}
		return found;
	}

	public List<PmModule> getModuleVersions(PmContext context, String name) {
		List<PmModule> result = new ArrayList<PmModule>();
		for (MemModule m : system.modules) {
			if (m.name.equals(name)) result.add(m);
		}
		return result;
	}

	public List<PmModule> getModules(PmContext context) { return new ArrayList<PmModule>(system.modules); }

	public List<PmModule> getUnfinalizedModules(PmContext context) {
		List<PmModule> result = new ArrayList<PmModule>();
		for (MemModule m : system.modules) {
			if (!m.finalized) result.add(m);
		}
		return result;
	}

	public boolean isActive(PmContext context, PmModule module) {
		return !new MemInstances(system, null).allInstancesInFinalState(context, module, null);
	}

	// no process instance of the module's definitions is left, whichever module owns it
	public boolean canBeDeleted(PmContext context, PmModule module) {
		for (MemInstance i : system.instances) {
			if (i.definition.module == module) return false;
		}
		return true;
	}

	public void deleteModule(PmContext context, PmModule module) {
		system.modules.remove(module);
		system.objects.remove(module.getId().getURI());
	}

	// deployment
	public void deployModule(PmContext context, PmModule module, boolean enable) {
		MemModule m = (MemModule) module;
		m.deployed = m.finalized = true;
		m.enabled = enable;
	}

	public void undeployModule(PmContext context, PmModule module) { ((MemModule) module).deployed = false; }
	public void enableModule(PmContext context, PmModule module, boolean enable) { ((MemModule) module).enabled = enable; }
	public boolean isModuleEnabled(PmContext context, PmModule module) { return ((MemModule) module).enabled; }

	public List<PmModule> getDeployedModules(PmContext context, boolean onlyLastVersion) {
		List<PmModule> result = new ArrayList<PmModule>();
		for (MemModule m : system.modules) {
			if (m.deployed && (!onlyLastVersion || getModule(context, m.name, null) == m)) result.add(m);
		}
		return result;
	}

	public List<PmModule> getDeployedModuleVersions(PmContext context, String name) {
		List<PmModule> result = new ArrayList<PmModule>();
		for (MemModule m : system.modules) {
			if (m.deployed && m.name.equals(name)) result.add(m);
		}
		return result;
	}

	// applications
	public PmApplication createApplication(PmContext context, String name, PmModule referenceModule) {
		MemApplication a = new MemApplication(system, name, referenceModule);
		system.applications.put(name, a);
		return a;
	}

	public PmApplication getApplication(PmContext context, String name) { return system.applications.get(name); }
	public void deleteApplication(PmContext context, PmApplication application) { system.applications.values().remove(application); }

	// resources
	public PmResource newResource(PmContext context, PmEngine engine, PmResourceSpec spec) {
		MemResource r = new MemResource(system, engine, spec);
		system.resources.add(r);
		return r;
	}

	public boolean deleteResource(PmContext context, PmResource resource) { return system.resources.remove(resource); }
	public void setListener(PmContext context, PmResourceListener listener) { system.resourceListener = listener; }

	public PmResource getResource(PmContext context, PmEngine engine, String name) {
		for (MemResource r : system.resources) {
			if (r.engine == engine && r.spec.getName().equals(name)) return r;
		}
		return null;
	}

	public List<PmResource> getResources(PmContext context, String name) {
		List<PmResource> result = new ArrayList<PmResource>();
		for (MemResource r : system.resources) {
			if (r.spec.getName().equals(name)) result.add(r);
		}
		return result;
	}

	public List<PmResource> getResources(PmContext context, PmEngine engine, PmResourceFilter filter) {
		List<PmResource> result = new ArrayList<PmResource>();
		for (MemResource r : system.resources) {
			if (r.engine == engine && (filter == null || filter.accept(context, r))) result.add(r);
		}
		return result;
	}

	// resources whose engine is no longer a member of the group
	public List<PmResource> getOrphanedResources(PmContext context, PmResourceFilter filter) {
		List<PmResource> result = new ArrayList<PmResource>();
		for (MemResource r : system.resources) {
			if (!system.engine.getMembers(context).contains(r.engine) && (filter == null || filter.accept(context, r))) result.add(r);
		}
		return result;
	}

	// catalogs
	public Object getService(String name) { return system.services.get(name); }
	public <T> T getService(String name, Class<T> type) { return type.cast(system.services.get(name)); }
	public PmDataSystem getTypeSystem(String name) { return new MemDataSystem(system, name); }
	public PmXmlDataSystem getXmlDataSystem() { return new MemDataSystem(system, "XML"); }
	// the types the catalog's systems have handed out, by id
	public Object getType(Integer typeId) { return system.issuedTypes.get(typeId); }
}
