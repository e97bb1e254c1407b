// Stand-in for the Eclipse BPEL model's Query (org.eclipse.bpel.model.Query): the model of BPEL's <query>
package org.eclipse.bpel.model;

public interface Query extends ExtensibleElement {
	String getValue();

	String getQueryLanguage();
}
