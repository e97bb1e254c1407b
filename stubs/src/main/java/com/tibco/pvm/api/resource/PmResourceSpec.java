// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the description of a resource to create.
package com.tibco.pvm.api.resource;

import com.tibco.pvm.api.PmModule;

public interface PmResourceSpec {
	int getType();
	String getName();
	PmModule getOwner();
	PmResource getDependency();

	class Builder {
		private final int type;
		private final String name;
		private final PmModule owner;
		private PmResource dependency;
		private boolean distributed, singleton, singletonFlag;

		public Builder(int type, String name, PmModule owner) {
			this.type = type;
			this.name = name;
			this.owner = owner;
		}

		public Builder setDependency(PmResource dependency) {
			this.dependency = dependency;
			return this;
		}

		public Builder setDistributed() {
			this.distributed = true;
			return this;
		}

		public Builder setSingleton(boolean singleton, boolean flag) {
			this.singleton = singleton;
			this.singletonFlag = flag;
			return this;
		}

		/**
		 * In this stub, build drops the distributed and singleton settings. The spec it returns
		 * carries only the type, name, owner and dependency.
		 */
		public PmResourceSpec build() {
			final Builder b = this;
			return new PmResourceSpec() {
				public int getType() { return b.type; }
				public String getName() { return b.name; }
				public PmModule getOwner() { return b.owner; }
				public PmResource getDependency() { return b.dependency; }
			};
		}
	}
}
