// Stand-in for the Eclipse BPEL model's VariableProxy: a variable known by its name in a BPEL resource.
package org.eclipse.bpel.model.proxy;

import org.eclipse.bpel.model.impl.VariableImpl;
import org.eclipse.emf.common.util.URI;

public class VariableProxy extends VariableImpl {
	public VariableProxy(URI baseURI, String name) {
		super();
		set("name", name);
		eSetProxyURI(baseURI.appendFragment(name));
	}
}
