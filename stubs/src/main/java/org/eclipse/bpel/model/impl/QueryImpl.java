// Stand-in for the Eclipse BPEL model's QueryImpl: the model of BPEL's <query>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Query;

public class QueryImpl extends ExtensibleElementImpl implements Query {
	protected QueryImpl() {
		super();
	}

	public String getValue() {
		return (String) get("value");
	}

	public String getQueryLanguage() {
		return (String) get("queryLanguage");
	}
}
