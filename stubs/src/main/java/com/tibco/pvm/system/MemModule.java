// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): an in-memory module: its versions, process definitions, settings and deployment flags.
package com.tibco.pvm.system;

import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.obj.PmObjectType;
import com.tibco.pvm.api.session.PmContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class MemModule extends MemObj implements PmModule, PmModule.Settings {
	final MemType type;
	final int version;
	final List<MemDefinition> definitions = new ArrayList<MemDefinition>();
	private final Map<String, Object> settings = new HashMap<String, Object>();
	boolean deployed, finalized, enabled, ready;

	MemModule(MemSystem system, MemType type, String name, int version) {
		super(system, system.newId("module", PmExecMode.IN_MEMORY, 0, false), name);
		this.type = type;
		this.version = version;
	}

	public int getVersion(PmContext context) { return version; }
	public PmModule getPrototype(PmContext context) { return this; }
	public boolean isDeployed(PmContext context) { return deployed; }
	public boolean isFinalized(PmContext context) { return finalized; }
	public void setReady(PmContext context, boolean ready) { this.ready = ready; }
	public Settings getLocalSettings(PmContext context) { return this; }
	public void setSetting(String name, Object value) { settings.put(name, value); }
	public List<PmProcessDefinition> getDefinitions(PmContext context) { return new ArrayList<PmProcessDefinition>(definitions); }

	public PmProcessDefinition createDefinition(PmContext context, PmObjectType processType, String name, PmObjectType rootTaskType) {
		MemDefinition d = new MemDefinition(this, (MemType) processType, name, (MemType) rootTaskType);
		definitions.add(d);
		MemTx.created(context, () -> {
			definitions.remove(d);
			system.objects.remove(d.id.getURI());
		});
		return d;
	}

	public PmProcessDefinition getDefinition(PmContext context, String name) {
		for (MemDefinition d : definitions) {
			if (d.name.equals(name)) return d;
		}
		return null;
	}
}
