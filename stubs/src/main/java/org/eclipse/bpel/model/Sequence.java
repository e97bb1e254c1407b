// Stand-in for the Eclipse BPEL model's Sequence (org.eclipse.bpel.model.Sequence): the model of BPEL's <sequence>
package org.eclipse.bpel.model;

import org.eclipse.emf.common.util.EList;

public interface Sequence extends Activity {
	EList<Activity> getActivities();
}
