// Stand-in for the Eclipse BPEL model's BPELActivitySerializer: writes the element of an extension activity.
package org.eclipse.bpel.model.extensions;

import javax.xml.namespace.QName;

import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.Process;
import org.eclipse.bpel.model.resource.BPELWriter;
import org.w3c.dom.Node;

public interface BPELActivitySerializer {
	void marshall(QName elementType, Activity activity, Node parentNode, Process process, BPELWriter bpelWriter);
}
