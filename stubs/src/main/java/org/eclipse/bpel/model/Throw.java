// Stand-in for the Eclipse BPEL model's Throw (org.eclipse.bpel.model.Throw): the model of BPEL's <throw>
package org.eclipse.bpel.model;

import javax.xml.namespace.QName;

public interface Throw extends Activity {
	QName getFaultName();

	Variable getFaultVariable();
}
