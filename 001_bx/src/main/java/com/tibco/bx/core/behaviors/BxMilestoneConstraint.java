/*
 * Serializable bean for one milestone constraint, holding a trigger milestone with its expression,
 * a duration expression, a completion milestone with its expression, a name and a position number.
 * The fields are package-private, so code in the same package can read or set them directly as
 * well as through the accessors.
 */
package com.tibco.bx.core.behaviors;

import com.tibco.expr.core.Expression;

import java.io.Serializable;

public class BxMilestoneConstraint implements Serializable
{
    private static final long serialVersionUID = 1L;

    String triggerMilestone;
    Expression triggerExpression;
    Expression duration;
    String completionMilestone;
    Expression completionExpression;
    String name;
    /**
     * Position of this constraint within its owning array; BxMilestoneConstraints.setConstraints
     * overwrites it with the array index, so any earlier value is replaced, and it is 0 until set.
     */
    int number;
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public Expression getCompletionExpression()
    {
        return completionExpression;
    }

    public void setCompletionExpression(Expression completionExpression)
    {
        this.completionExpression = completionExpression;
    }

    public String getCompletionMilestone()
    {
        return completionMilestone;
    }

    public void setCompletionMilestone(String completionMilestone)
    {
        this.completionMilestone = completionMilestone;
    }

    public Expression getDuration()
    {
        return duration;
    }

    public void setDuration(Expression duration)
    {
        this.duration = duration;
    }

    public Expression getTriggerExpression()
    {
        return triggerExpression;
    }

    public void setTriggerExpression(Expression triggerExpression)
    {
        this.triggerExpression = triggerExpression;
    }

    public String getTriggerMilestone()
    {
        return triggerMilestone;
    }

    public void setTriggerMilestone(String triggerMilestone)
    {
        this.triggerMilestone = triggerMilestone;
    }

    public int getNumber()
    {
        return number;
    }

    public void setNumber(int number)
    {
        this.number = number;
    }
    
}
