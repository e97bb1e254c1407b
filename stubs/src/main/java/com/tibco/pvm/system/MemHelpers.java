// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the run-time helpers: child task states, module versions, attribute tracking and index values.
package com.tibco.pvm.system;

import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmObject;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.helpers.PmAttributeHelper;
import com.tibco.pvm.api.helpers.PmIndexAttributeUtil;
import com.tibco.pvm.api.helpers.PmRtHelpers;
import com.tibco.pvm.api.helpers.PmStateHelper;
import com.tibco.pvm.api.helpers.PmVersionHelper;
import com.tibco.pvm.api.helpers.specs.PmStateSpec;
import com.tibco.pvm.api.helpers.specs.PmTagSpec;
import com.tibco.pvm.api.helpers.specs.PmVersionSpec;
import com.tibco.pvm.api.helpers.util.PmStateSnapshot;
import com.tibco.pvm.api.session.PmContext;

import java.util.ArrayList;
import java.util.List;

final class MemHelpers implements PmRtHelpers, PmAttributeHelper, PmIndexAttributeUtil, PmStateHelper, PmVersionHelper {
	private final MemSystem system;

	MemHelpers(MemSystem system) {
		this.system = system;
	}

	public PmAttributeHelper getAttributeHelper() { return this; }
	public PmStateHelper getStateHelper() { return this; }
	public PmVersionHelper getVersionHelper() { return this; }
	public PmIndexAttributeUtil getIndexAttributeUtil() { return this; }
	// attribute values change in place in the stand-in: there is nothing to track or undo
	public void startTracking(PmContext context) { }
	public void stopTracking(PmContext context, boolean commit) { }

	public void setStringList(PmContext context, PmObject owner, String name, List<String> values) {
		system.indexValues.put(owner.getId().getURI() + "#" + name, new ArrayList<String>(values));
	}

	public boolean allChildTasksInState(PmContext context, PmTask parent, PmTagSpec tagSpec, PmStateSpec stateSpec) {
		for (MemTask child : ((MemTask) parent).children) {
			if ((tagSpec == null || tagSpec.matches(child.tag)) && !stateSpec.matches(child.state)) return false;
		}
		return true;
	}

	public List<PmStateSnapshot<PmTask>> getChildTaskStates(PmContext context, PmTask parent, PmTagSpec tagSpec) {
		List<PmStateSnapshot<PmTask>> result = new ArrayList<PmStateSnapshot<PmTask>>();
		for (MemTask child : ((MemTask) parent).children) {
			final short state = child.state;
			if (tagSpec == null || tagSpec.matches(child.tag)) result.add(() -> state);
		}
		return result;
	}

	public List<PmModule> findModules(PmContext context, String name, PmVersionSpec spec) {
		List<PmModule> result = new ArrayList<PmModule>();
		for (MemModule m : system.modules) {
			Object v = m.getAttributeValue(context, spec.getAttributeName());
			if (m.name.equals(name) && v != null && inRange(v.toString(), spec.getVersionRange())) result.add(m);
		}
		return result;
	}

	// an OSGi version range: [ or ( low , high ] or )
	static boolean inRange(String version, String range) {
		// OSGi also reads a bare version such as 1.0 as that version or higher, but this code
		// needs a bracketed range: without a comma ends[1] does not exist and the call throws
		// ArrayIndexOutOfBoundsException.
		String[] ends = range.substring(1, range.length() - 1).split(",");
		int low = compare(version, ends[0].trim()), high = compare(version, ends[1].trim());
		return (range.charAt(0) == '[' ? low >= 0 : low > 0) && (range.charAt(range.length() - 1) == ']' ? high <= 0 : high < 0);
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
			int c = p.matches("\\d+") && q.matches("\\d+") ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
			if (c != 0) return c;
		}
		return 0;
	}
}
