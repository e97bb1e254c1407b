/*
 * Declares an EMF model object for a parameter: a name, a ParameterMode and a mandatory flag.
 */
package com.tibco.bx.bpelExtension.extensions;

public interface ParameterDescription extends org.eclipse.emf.ecore.EObject
{
  String getName();
  void setName(String name);

  ParameterMode getMode();
  void setMode(ParameterMode mode);

  boolean isMandatory();
  void setMandatory(boolean mandatory);

}
