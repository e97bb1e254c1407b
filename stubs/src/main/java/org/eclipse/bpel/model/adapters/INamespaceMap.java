// Stand-in for the Eclipse BPEL model's INamespaceMap: the prefix to namespace declarations made on a model object's element.
package org.eclipse.bpel.model.adapters;

import java.util.List;
import java.util.Map;

public interface INamespaceMap<K, V> extends Map<K, V> {
	/** The keys mapped to the given value. */
	List<K> getReverse(V value);
}
