/*
 * EMF model object holding two settings, a duplicate key and an activity timeout. Each is kept
 * twice, once as a BPEL model expression and once as a design expression wrapper.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.emf.ecore.EObject;

public interface Checkpoint extends EObject
{
  org.eclipse.bpel.model.Expression getDupKeyExpression();

  void setDupKeyExpression(org.eclipse.bpel.model.Expression value);

  DesignExpression getDupKeyDesignExpression();

  void setDupKeyDesignExpression(DesignExpression value);

  org.eclipse.bpel.model.Expression getActivityTimeoutExpression();

  void setActivityTimeoutExpression(org.eclipse.bpel.model.Expression value);

  DesignExpression getActivityTimeoutDesignExpression();

  void setActivityTimeoutDesignExpression(DesignExpression value);
}
