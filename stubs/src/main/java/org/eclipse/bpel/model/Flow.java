// Stand-in for the Eclipse BPEL model's Flow (org.eclipse.bpel.model.Flow): the model of BPEL's <flow>
package org.eclipse.bpel.model;

import org.eclipse.emf.common.util.EList;

public interface Flow extends Activity {
	Links getLinks();

	EList<Activity> getActivities();
}
