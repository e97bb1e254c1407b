// Stand-in for the Eclipse BPEL model's AssignImpl: the model of BPEL's <assign>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Assign;
import org.eclipse.bpel.model.Copy;
import org.eclipse.emf.common.util.EList;

public class AssignImpl extends ActivityImpl implements Assign {
	protected AssignImpl() {
		super();
	}

	public EList<Copy> getCopy() {
		return list("copy");
	}

	public Boolean getValidate() {
		return (Boolean) get("validate");
	}
}
