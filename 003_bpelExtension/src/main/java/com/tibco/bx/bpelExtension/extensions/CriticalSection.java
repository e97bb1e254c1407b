/*
 * Extensibility element describing a locked region. It holds a shared lock flag, the locked
 * variable's name, an inline flag, and an activity timeout kept both as a BPEL model expression
 * and as a design expression.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.wst.wsdl.ExtensibilityElement;

public interface CriticalSection extends ExtensibilityElement
{
  boolean isSharedLock();

  void setSharedLock(boolean value);

  String getVariableName();

  void setVariableName(String value);

  boolean isInline();

  void setInline(boolean value);

  org.eclipse.bpel.model.Expression getActivityTimeoutExpression();

  void setActivityTimeoutExpression(org.eclipse.bpel.model.Expression value);

  DesignExpression getActivityTimeoutDesignExpression();

  void setActivityTimeoutDesignExpression(DesignExpression value);
}
