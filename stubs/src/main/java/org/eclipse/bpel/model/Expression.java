// Stand-in for the Eclipse BPEL model's Expression (org.eclipse.bpel.model.Expression): the model of BPEL's <expression>
package org.eclipse.bpel.model;

public interface Expression extends ExtensibleElement {
	Object getBody();

	void setBody(Object value);

	String getExpressionLanguage();

	void setExpressionLanguage(String value);
}
