/*
 * Event source with run-once and automatic flags, a precondition expression and an EMF list of
 * privileges.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.emf.common.util.EList;

public interface AdhocEvent extends EventSource
{
  boolean isOnlyOnce();

  void setOnlyOnce(boolean value);

  boolean isAutomatic();

  void setAutomatic(boolean value);

  Expression getPreConditionExpression();

  void setPreConditionExpression(Expression value);

  EList getPrivileges();
}
