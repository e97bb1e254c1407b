/*
 * EMF model object naming a shared resource and carrying two values, a notification timeout and a
 * key. Each value is kept both as a BPEL model expression and as a design expression.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.emf.ecore.EObject;

public interface Notify extends EObject
{
  String getSharedResourceName();

  void setSharedResourceName(String value);

  org.eclipse.bpel.model.Expression getNotificationTimeout();

  void setNotificationTimeout(org.eclipse.bpel.model.Expression value);

  DesignExpression getNotificationTimeoutDesign();

  void setNotificationTimeoutDesign(DesignExpression value);

  org.eclipse.bpel.model.Expression getKey();

  void setKey(org.eclipse.bpel.model.Expression value);

  DesignExpression getKeyDesign();

  void setKeyDesign(DesignExpression value);
}
