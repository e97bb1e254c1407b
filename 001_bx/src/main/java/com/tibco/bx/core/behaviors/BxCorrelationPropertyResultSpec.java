/*
 * Pairs an expression evaluator with the result object it is associated with. Both are set only in
 * the constructor, and no setters exist, so they are read back unchanged through the two getters.
 */
package com.tibco.bx.core.behaviors;

import com.tibco.expr.core.Expression;

public class BxCorrelationPropertyResultSpec {
    private Expression exprEvaluator;
    private Object result;

    public BxCorrelationPropertyResultSpec (Expression exprEvaluator, Object result) {
        this.exprEvaluator = exprEvaluator;
        this.result = result;
             
        }
    // Access method to result 
    public  Object getResult() {
        return result;
    }
    
    // Access method to Expression Evaluator
    public Expression getExprEvaluator () {
        return this.exprEvaluator;
    }
    
}
