/*
 * Event source with an EMF list of constraints and one constraint expression, kept both as a BPEL
 * model expression and as a design expression.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.emf.common.util.EList;

public interface OnMilestone extends EventSource
{
  EList getConstraints();

  org.eclipse.bpel.model.Expression getConstraintExpression();

  void setConstraintExpression(org.eclipse.bpel.model.Expression value);

  DesignExpression getConstraintDesignExpression();

  void setConstraintDesignExpression(DesignExpression value);
}
