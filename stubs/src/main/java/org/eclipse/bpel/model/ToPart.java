// Stand-in for the Eclipse BPEL model's ToPart (org.eclipse.bpel.model.ToPart): the model of BPEL's <toPart>
package org.eclipse.bpel.model;

import org.eclipse.wst.wsdl.Part;

public interface ToPart extends ExtensibleElement {
	Part getPart();

	Variable getFromVariable();
}
