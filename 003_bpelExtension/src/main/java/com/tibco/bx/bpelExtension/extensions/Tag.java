/*
 * Declares a WSDL extensibility element naming a tag, with a BPEL tag expression and a separate
 * DesignExpression, each under its own setter.
 */
package com.tibco.bx.bpelExtension.extensions;

public interface Tag extends org.eclipse.wst.wsdl.ExtensibilityElement
{
  String getTagName();
  void setTagName(String tagName);

  org.eclipse.bpel.model.Expression getTagExpression();
  void setTagExpression(org.eclipse.bpel.model.Expression tagExpression);

  DesignExpression getTagDesignExpression();
  void setTagDesignExpression(DesignExpression designExpression);

}
