// Stand-in for the Eclipse BPEL model's BPELResource: a resource holding one BPEL process.
package org.eclipse.bpel.model.resource;

import org.eclipse.bpel.model.Process;
import org.eclipse.emf.ecore.resource.Resource;

public interface BPELResource extends Resource {
	Process getProcess();

	/** The BPEL namespace the process is written in. */
	String getNamespaceURI();
}
