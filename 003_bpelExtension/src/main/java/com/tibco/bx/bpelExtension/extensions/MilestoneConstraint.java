/*
 * Extensibility element describing a named constraint between a trigger milestone and a completion
 * milestone, with a duration. The two milestones are plain strings. The trigger, the duration and
 * the completion each have a BPEL model expression and a matching design expression.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.wst.wsdl.ExtensibilityElement;

public interface MilestoneConstraint extends ExtensibilityElement
{
  String getName();

  void setName(String value);

  String getTriggerMilestone();

  void setTriggerMilestone(String value);

  org.eclipse.bpel.model.Expression getTriggerExpression();

  void setTriggerExpression(org.eclipse.bpel.model.Expression value);

  DesignExpression getTriggerDesignExpression();

  void setTriggerDesignExpression(DesignExpression value);

  /**
   * Duration follows the same pairing; its design form is reached through
   * getDurationDesignExpression.
   */
  org.eclipse.bpel.model.Expression getDuration();

  void setDuration(org.eclipse.bpel.model.Expression value);

  DesignExpression getDurationDesignExpression();

  void setDurationDesignExpression(DesignExpression value);

  String getCompletionMilestone();

  void setCompletionMilestone(String value);

  org.eclipse.bpel.model.Expression getCompletionExpression();

  void setCompletionExpression(org.eclipse.bpel.model.Expression value);

  DesignExpression getCompletionDesignExpression();

  void setCompletionDesignExpression(DesignExpression value);
}
