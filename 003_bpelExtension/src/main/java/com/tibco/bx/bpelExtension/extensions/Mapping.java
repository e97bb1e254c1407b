/*
 * EMF model object that pairs a field with a formal parameter and carries a mandatory flag.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.emf.ecore.EObject;

public interface Mapping extends EObject
{
  String getField();

  void setField(String value);

  String getFormalParameter();

  void setFormalParameter(String value);

  boolean isMandatory();

  void setMandatory(boolean value);
}
