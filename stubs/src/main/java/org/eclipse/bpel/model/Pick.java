// Stand-in for the Eclipse BPEL model's Pick (org.eclipse.bpel.model.Pick): the model of BPEL's <pick>
package org.eclipse.bpel.model;

import org.eclipse.emf.common.util.EList;

public interface Pick extends Activity {
	Boolean getCreateInstance();

	EList<OnMessage> getMessages();

	EList<OnAlarm> getAlarm();
}
