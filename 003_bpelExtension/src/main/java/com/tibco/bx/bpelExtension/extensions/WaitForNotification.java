/*
 * Declares an EMF object that names a shared resource by string. Its key and its activity timeout
 * are each given as a BPEL Expression paired with a DesignExpression, with separate setters for
 * each half.
 */
package com.tibco.bx.bpelExtension.extensions;

public interface WaitForNotification extends org.eclipse.emf.ecore.EObject
{
  String getSharedResourceName();
  void setSharedResourceName(String sharedResourceName);

  org.eclipse.bpel.model.Expression getKey();
  void setKey(org.eclipse.bpel.model.Expression value);

  DesignExpression getKeyDesign();
  void setKeyDesign(DesignExpression designExpression);

  org.eclipse.bpel.model.Expression getActivityTimeout();
  void setActivityTimeout(org.eclipse.bpel.model.Expression activityTimeout);

  DesignExpression getActivityTimeoutDesign();
  void setActivityTimeoutDesign(DesignExpression designExpression);

}
