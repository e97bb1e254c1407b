// Stand-in for the Eclipse BPEL model's CopyImpl: the model of BPEL's <copy>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Copy;
import org.eclipse.bpel.model.From;
import org.eclipse.bpel.model.To;

/**
 * Unlike the real class, this stub has no setFrom or setTo.
 */
public class CopyImpl extends ExtensibleElementImpl implements Copy {
	protected CopyImpl() {
		super();
	}

	public From getFrom() {
		return (From) get("from");
	}

	public To getTo() {
		return (To) get("to");
	}

	public Boolean getKeepSrcElementName() {
		return (Boolean) get("keepSrcElementName");
	}

	public Boolean getIgnoreMissingFromData() {
		return (Boolean) get("ignoreMissingFromData");
	}
}
