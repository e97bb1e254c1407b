/*
 * Declares a BPEL extension activity bound to an event source, with a create-instance flag, a
 * target Variable, Correlations and a numeric event timeout. The activity timeout, sequence key
 * and custom id each come as a pair of an Expression and a DesignExpression, with separate setters
 * for each half. Governed object types and policy refs are lists, and tags come through a Tags
 * element.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.bpel.model.Correlations;
import org.eclipse.bpel.model.Variable;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface ReceiveEvent extends org.eclipse.bpel.model.ExtensionActivity
{
  EObject getEventSource();
  void setEventSource(EObject eventSource);

  boolean isCreateInstance();
  void setCreateInstance(boolean createInstance);

  Variable getVariable();
  void setVariable(Variable variable);

  Correlations getCorrelations();
  void setCorrelations(Correlations correlations);

  /**
   * This timeout is a plain long, unlike the activity timeout below, which is an expression.
   */
  long getEventTimeout();
  void setEventTimeout(long eventTimeout);

  Expression getActivityTimeout();
  void setActivityTimeout(Expression activityTimeout);

  DesignExpression getActivityTimeoutDesign();
  void setActivityTimeoutDesign(DesignExpression designExpression);

  Expression getSequenceKey();
  void setSequenceKey(Expression sequenceKey);

  DesignExpression getSequenceKeyDesign();
  void setSequenceKeyDesign(DesignExpression designExpression);

  Expression getCustomId();
  void setCustomId(Expression customId);

  DesignExpression getCustomIdDesign();
  void setCustomIdDesign(DesignExpression designExpression);

  EList getGovernedObjectTypes();
  EList getPolicyRefs();

  Tags getTags();
  void setTags(Tags tags);

}
