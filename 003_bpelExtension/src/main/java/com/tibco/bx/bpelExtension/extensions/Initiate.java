/*
 * Extensibility element carrying one query, kept both as a BPEL model expression and as a design
 * expression.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.wst.wsdl.ExtensibilityElement;

public interface Initiate extends ExtensibilityElement
{
  org.eclipse.bpel.model.Expression getQuery();

  void setQuery(org.eclipse.bpel.model.Expression value);

  DesignExpression getQueryDesign();

  void setQueryDesign(DesignExpression value);
}
