// Stand-in for the Eclipse BPEL model's ThrowImpl: the model of BPEL's <throw>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import javax.xml.namespace.QName;
import org.eclipse.bpel.model.Throw;
import org.eclipse.bpel.model.Variable;

/**
 * Getters only; the real ThrowImpl also has setFaultName and setFaultVariable.
 */
public class ThrowImpl extends ActivityImpl implements Throw {
	protected ThrowImpl() {
		super();
	}

	public QName getFaultName() {
		return (QName) get("faultName");
	}

	public Variable getFaultVariable() {
		return (Variable) get("faultVariable");
	}
}
