// Stand-in for the Eclipse BPEL model's plug-in class: outside an Eclipse platform there is no plug-in to locate resources.
package org.eclipse.bpel.model;

import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.util.ResourceLocator;

public class BPELPlugin extends EMFPlugin {
	public static final BPELPlugin INSTANCE = new BPELPlugin();

	private BPELPlugin() {
		super(new ResourceLocator[0]);
	}

	/** The Eclipse plug-in; none when running outside Eclipse. */
	@Override
	public ResourceLocator getPluginResourceLocator() {
		return null;
	}
}
