// Stand-in for the Eclipse BPEL model's OnAlarm (org.eclipse.bpel.model.OnAlarm): the model of BPEL's <onAlarm>
package org.eclipse.bpel.model;

public interface OnAlarm extends ExtensibleElement {
	Expression getFor();

	Expression getUntil();

	Expression getRepeatEvery();

	Activity getActivity();
}
