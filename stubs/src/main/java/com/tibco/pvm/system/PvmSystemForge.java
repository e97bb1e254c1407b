// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): makes a system from its descriptor.
package com.tibco.pvm.system;

public class PvmSystemForge {
	public static PvmSystem newSystem(PvmSystemDescriptor descriptor) {
		return new MemSystem(descriptor);
	}
}
