/*
 * Groups milestone constraints with one overall constraint expression, and numbers each constraint
 * by its array position when the array is stored.
 */
package com.tibco.bx.core.behaviors;

import com.tibco.expr.core.Expression;

import java.io.Serializable;

public class BxMilestoneConstraints implements Serializable
{

    private static final long serialVersionUID = 1L;

    BxMilestoneConstraint [] constraints;
    Expression constraintExpression;
    
    public Expression getConstraintExpression()
    {
        return constraintExpression;
    }

    public void setConstraintExpression(Expression constraintExpression)
    {
        this.constraintExpression = constraintExpression;
    }

    public BxMilestoneConstraint[] getConstraints()
    {
        return constraints;
    }

    public void setConstraints(BxMilestoneConstraint[] constraints)
    {
        // Renumbers the passed objects 0, 1, 2 in array order; a null array throws before the
        // field changes, and a null element throws after the earlier elements were renumbered.
        for (int i = 0; i < constraints.length; i++) {
            constraints[i].setNumber(i);
        }
        this.constraints = constraints;
    }
}
