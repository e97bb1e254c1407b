// Stand-in for the Eclipse BPEL model's namespace map adapter: keeps the namespace declarations of a model object.
package org.eclipse.bpel.model.adapters;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.notify.impl.AdapterImpl;

public class NamespaceMapAdapter extends AdapterImpl {
	private final NamespaceMap map = new NamespaceMap();

	public INamespaceMap<String, String> getMap() {
		return map;
	}

	@Override
	public boolean isAdapterForType(Object type) {
		return type == INamespaceMap.class;
	}

	static class NamespaceMap extends LinkedHashMap<String, String> implements INamespaceMap<String, String> {
		private static final long serialVersionUID = 1L;

		public List<String> getReverse(String value) {
			List<String> keys = new ArrayList<String>();
			for (Map.Entry<String, String> e : entrySet()) {
				if (e.getValue().equals(value)) keys.add(e.getKey());
			}
			return keys;
		}
	}
}
