// Stand-in for the Eclipse BPEL model's FromPart (org.eclipse.bpel.model.FromPart): the model of BPEL's <fromPart>
package org.eclipse.bpel.model;

import org.eclipse.wst.wsdl.Part;

public interface FromPart extends ExtensibleElement {
	Part getPart();

	Variable getToVariable();
}
