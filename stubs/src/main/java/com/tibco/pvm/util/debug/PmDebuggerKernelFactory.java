// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): makes debugger kernels, kept in memory.
package com.tibco.pvm.util.debug;

import com.tibco.pvm.system.MemKernel;

public class PmDebuggerKernelFactory {
	public static PmDebuggerKernel createDebuggerKernel() {
		return new MemKernel();
	}
}
