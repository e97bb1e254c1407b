/*
 * Expression model of a language and a text, separate from BPEL's Expression type.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.emf.ecore.EObject;

public interface Expression extends EObject
{
  String getLanguage();

  void setLanguage(String value);

  String getText();

  void setText(String value);
}
