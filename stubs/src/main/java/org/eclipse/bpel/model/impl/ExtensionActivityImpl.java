// Stand-in for the Eclipse BPEL model's ExtensionActivityImpl: an activity of an <extensionActivity>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.ExtensionActivity;

public class ExtensionActivityImpl extends ActivityImpl implements ExtensionActivity {
	protected ExtensionActivityImpl() {
		super();
	}
}
