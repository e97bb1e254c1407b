// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): what a system is built from: storage, runtime, data, paging and checkpoint models, group, properties.
package com.tibco.pvm.system;

import com.tibco.neo.gms2.GroupConnectionProvider;
import com.tibco.pvm.system.util.PmCheckpointModel;
import com.tibco.pvm.system.util.PmDataModel;
import com.tibco.pvm.system.util.PmPagingModel;
import com.tibco.pvm.system.util.PmRuntimeModel;
import com.tibco.pvm.system.util.PmStorageModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PvmSystemDescriptor {
	final PmStorageModel storageModel;
	final List<PmRuntimeModel> runtimeModels = new ArrayList<PmRuntimeModel>();
	final List<PmDataModel> dataModels = new ArrayList<PmDataModel>();
	PmPagingModel pagingModel;
	PmCheckpointModel checkpointModel;
	final Properties properties = new Properties();
	Object externalContext;
	String groupName;
	GroupConnectionProvider groupConnection;

	private PvmSystemDescriptor(PmStorageModel storageModel) {
		this.storageModel = storageModel;
	}

	public PmStorageModel getStorageModel() {
		return storageModel;
	}

	public static class Builder {
		private final PvmSystemDescriptor d;

		public Builder(PmStorageModel storageModel) {
			d = new PvmSystemDescriptor(storageModel);
		}

		public Builder enableRuntimeModel(PmRuntimeModel model) { d.runtimeModels.add(model); return this; }
		public Builder enableDataModel(PmDataModel model) { d.dataModels.add(model); return this; }
		public Builder enablePagingModel(PmPagingModel model) { d.pagingModel = model; return this; }
		public Builder enableCheckpointModel(PmCheckpointModel model) { d.checkpointModel = model; return this; }
		public Builder addProperties(Properties props) { d.properties.putAll(props); return this; }
		public Builder setProperty(String name, String value) { d.properties.setProperty(name, value); return this; }
		public Builder setExternalContext(Object context) { d.externalContext = context; return this; }
		public Builder enableSingleton() { d.groupName = null; d.groupConnection = null; return this; }

		public Builder enableDistributed(String name, GroupConnectionProvider connection) {
			d.groupName = name;
			d.groupConnection = connection;
			return this;
		}

		public PvmSystemDescriptor build() {
			return d;
		}
	}
}
