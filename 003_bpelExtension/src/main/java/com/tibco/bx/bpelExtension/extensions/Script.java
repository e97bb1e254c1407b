/*
 * Declares an EMF object holding an expression string together with the name of its expression
 * language.
 */
package com.tibco.bx.bpelExtension.extensions;

public interface Script extends org.eclipse.emf.ecore.EObject
{
  String getExpressionLanguage();
  void setExpressionLanguage(String expressionLanguage);

  String getExpression();
  void setExpression(String expression);

}
