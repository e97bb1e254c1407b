// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a filter over resources, by type and dependency.
package com.tibco.pvm.api.resource;

import com.tibco.pvm.api.session.PmContext;

public interface PmResourceFilter {
	boolean accept(PmContext context, PmResource resource);

	class Builder {
		private Integer type;
		private PmResource dependency;

		public Builder byType(int type) {
			this.type = type;
			return this;
		}

		public Builder byDependency(PmResource dependency) {
			this.dependency = dependency;
			return this;
		}

		public PmResourceFilter build() {
			final Integer t = type;
			final PmResource d = dependency;
			return (context, r) -> (t == null || r.getType() == t) && (d == null || d == r.getDependency(context));
		}
	}
}
