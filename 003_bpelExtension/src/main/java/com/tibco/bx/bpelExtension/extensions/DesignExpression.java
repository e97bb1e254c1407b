/*
 * Extensibility element that pairs a name with a BPEL model expression; other model types keep it
 * beside their plain expressions.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.wst.wsdl.ExtensibilityElement;

public interface DesignExpression extends ExtensibilityElement
{
  org.eclipse.bpel.model.Expression getExpression();

  void setExpression(org.eclipse.bpel.model.Expression value);

  String getName();

  void setName(String value);
}
