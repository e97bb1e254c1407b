// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): gives the factories of the configuration models, by name, and the script manager (JavaScript only); the stand-in keeps everything in memory.
package com.tibco.pvm.util.config.model;

import com.tibco.expr.script.JsExpressionFactory;
import com.tibco.expr.script.util.ScriptSpecs;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.system.util.PmCheckpointModel;
import com.tibco.pvm.system.util.PmDataModel;
import com.tibco.pvm.system.util.PmPagingModel;
import com.tibco.pvm.system.util.PmRuntimeModel;
import com.tibco.pvm.system.util.PmStorageModel;

import java.util.Arrays;
import java.util.Properties;

import javax.sql.DataSource;

public class PmConfigModelManager {
	public static PmStorageModelFactory getStorageModelFactory(String name) {
		return new Factory(name);
	}

	public static PmRuntimeModelFactory getRuntimeModelFactory(String name) {
		return new Factory(name);
	}

	public static PmPagingModelFactory getPagingModelFactory(String name) {
		return new Factory(name);
	}

	public static PmCheckpointModelFactory getCheckpointModelFactory(String name) {
		return new Factory(name);
	}

	public static PmDataModel newDataModel(String name) {
		return new Model("data model", name);
	}

	public static PmScriptManager getScriptManager(String name) {
		return (languageSpec, valueBridge, owner) -> {
			if (!ScriptSpecs.JS_LANG_SPEC.equals(languageSpec)) {
				throw new UnsupportedOperationException("no " + languageSpec + " scripts in the PVM stand-in");
			}
			return new JsExpressionFactory();
		};
	}

	private static class Factory implements PmStorageModelFactory, PmRuntimeModelFactory, PmPagingModelFactory, PmCheckpointModelFactory {
		private final String name;

		Factory(String name) {
			this.name = name;
		}

		public PmStorageModel newStorageModel() { return new Model("storage model", name); }
		public PmStorageModel newStorageModel(Properties properties) { return new Model("storage model", name, properties); }
		public PmStorageModel newStorageModel(Object primary) { return new Model("storage model", name, primary); }
		public PmStorageModel newStorageModel(Object direct, DataSource ds, Object primary, Object secondary) { return new Model("storage model", name, direct, ds, primary, secondary); }
		public PmRuntimeModel newRuntimeModel() { return new Model("runtime model", name); }
		public PmPagingModel newPagingModel(Properties properties) { return new Model("paging model", name, properties); }
		public PmPagingModel newPagingModel(Object primary) { return new Model("paging model", name, primary); }
		public PmPagingModel newPagingModel(Object primary, Object[] secondary) { return new Model("paging model", name, primary, secondary); }
		public PmCheckpointModel newCheckpointModel(Properties properties) { return new Model("checkpoint model", name, properties); }
		public PmCheckpointModel newCheckpointModel(Object primary) { return new Model("checkpoint model", name, primary); }
		public PmCheckpointModel newCheckpointModel(Object primary, Object[] secondary) { return new Model("checkpoint model", name, primary, secondary); }
	}

	private static class Model implements PmStorageModel, PmRuntimeModel, PmDataModel, PmPagingModel, PmCheckpointModel {
		private final String kind;
		private final String name;
		private final Object[] resources;
		private boolean shutdown;

		Model(String kind, String name, Object... resources) {
			this.kind = kind;
			this.name = name;
			this.resources = resources;
		}

		// the stand-in keeps all state in memory
		public Type getType() { return Type.IN_MEMORY; }
		public boolean supportsRtModel(PmRuntimeModel model) { return model.getExecMode() == PmExecMode.IN_MEMORY; }
		public void shutdown() { shutdown = true; }
		public PmExecMode getExecMode() { return name.startsWith("INMEM") ? PmExecMode.IN_MEMORY : PmExecMode.PERSISTENT; }

		public String toString() {
			return kind + " " + name + (resources.length > 0 ? " " + Arrays.toString(resources) : "") + (shutdown ? " (shut down)" : "");
		}
	}
}
