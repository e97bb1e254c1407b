/*
 * Keeps a two-way mapping between namespace prefixes and URIs, serving both lookups of
 * PmxNamespaceContext from separate maps.
 */
package com.tibco.bx.bpel;

import com.tibco.pvm.dataexch.xml.util.PmxNamespaceContext;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BxNamespaceContext implements PmxNamespaceContext, Serializable {
    
	private static final long serialVersionUID = 1534178422838084024L;

	Map<String, String> prefixToNamespace = new HashMap<String, String>();
    /**
     * Reverse of prefixToNamespace; when two prefixes share one URI only the last one put is kept
     * here, and getPrefixForNamespace returns that one.
     */
    Map<String, String> namespaceToPrefix = new HashMap<String, String>();

    public BxNamespaceContext() {
    }

    public BxNamespaceContext(Map<String, String> prefixToNamespace) {
        this();
        // Fills both maps from the given map, whose iteration order decides which prefix wins when
        // several map to the same URI: with ns1 and ns2 both bound to one URI, whichever comes
        // last stays in namespaceToPrefix.
        for (String prefix : prefixToNamespace.keySet()) {
            String namespace = prefixToNamespace.get(prefix);
            this.prefixToNamespace.put(prefix, namespace);
            this.namespaceToPrefix.put(namespace, prefix);
        }
    }

    public void addNamespace(String prefix, String namespace) {
        prefixToNamespace.put(prefix, namespace);
        namespaceToPrefix.put(namespace, prefix);
    }

    public String getNamespaceForPrefix(String prefix) {
        return prefixToNamespace.get(prefix);
    }

    public String getPrefixForNamespace(String namespaceUri) {
        return namespaceToPrefix.get(namespaceUri);
    }

}
