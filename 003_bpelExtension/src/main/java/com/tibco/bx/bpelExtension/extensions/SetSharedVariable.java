/*
 * Declares an EMF object that names a shared variable by string and carries an inline flag.
 */
package com.tibco.bx.bpelExtension.extensions;

public interface SetSharedVariable extends org.eclipse.emf.ecore.EObject
{
  boolean isInline();
  void setInline(boolean inline);

  String getVariableName();
  void setVariableName(String variableName);

}
