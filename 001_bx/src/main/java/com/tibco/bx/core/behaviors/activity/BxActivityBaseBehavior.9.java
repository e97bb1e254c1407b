package com.tibco.bx.core.behaviors.activity;

import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.behavior.PmBehavior;
import com.tibco.pvm.api.behavior.handler.PmEventErrorHandler;
import com.tibco.pvm.bpel.migr.util.PmBpelMigrateAware;
import org.osgi.framework.Bundle;

/**
 * Base class for activity behaviors.
 * 
 */
public abstract class BxActivityBaseBehavior implements
		PmBehavior<PmTask>, PmBpelMigrateAware, PmEventErrorHandler<PmTask> {

	/**
	 * The send strategy.
	 */
	public interface SendStrategy {
		public static final int INVOKE = 1;
		public static final int SCHEDULE = 2;
	}

	public static class ClassLoaderAndBundle {
		/** The classLoader. */
		private ClassLoader cl;
		/** The bundle. */
		private Bundle bundle;

		/**
		 * Constructor.
		 * 
		 * @param cl class loader
		 */
		public ClassLoaderAndBundle(ClassLoader cl) {
			this.cl = cl;
		}

		/**
		 * @return the cl
		 */
		public ClassLoader getClassLoader() {
			return cl;
		}

		/**
		 * @return the bundle
		 */
		public Bundle getBundle() {
			return bundle;
		}

		/**
		 * @param bundle the bundle to set
		 */
		public void setBundle(Bundle bundle) {
			this.bundle = bundle;
		}
	}

}
