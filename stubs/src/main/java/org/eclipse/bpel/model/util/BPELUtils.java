// Stand-in for the Eclipse BPEL model's BPELUtils: namespace maps of model objects and BPEL element checks.
package org.eclipse.bpel.model.util;

import org.eclipse.bpel.model.BPELPackage;
import org.eclipse.bpel.model.adapters.INamespaceMap;
import org.eclipse.bpel.model.adapters.NamespaceMapAdapter;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.w3c.dom.Node;

public class BPELUtils {
	/** The namespace declarations made on the element of the given object (kept with the object). */
	public static INamespaceMap<String, String> getNamespaceMap(EObject eObject) {
		Adapter adapter = EcoreUtil.getExistingAdapter(eObject, INamespaceMap.class);
		if (adapter == null) {
			adapter = new NamespaceMapAdapter();
			eObject.eAdapters().add(adapter);
		}
		return ((NamespaceMapAdapter) adapter).getMap();
	}

	/** The key under which the declaration of the given prefix ("xmlns" for the default namespace) is kept. */
	public static String getNSPrefixMapKey(String prefix) {
		return "xmlns".equals(prefix) ? "" : prefix;
	}

	/** Whether the node is an element of the BPEL 2.0 namespace. */
	public static boolean isBPELElement(Node node) {
		return node != null && node.getNodeType() == Node.ELEMENT_NODE && BPELPackage.eNS_URI.equals(node.getNamespaceURI());
	}
}
