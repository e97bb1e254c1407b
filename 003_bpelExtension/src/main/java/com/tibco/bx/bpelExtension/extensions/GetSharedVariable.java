/*
 * EMF model object naming a shared variable, with an inline flag.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.emf.ecore.EObject;

public interface GetSharedVariable extends EObject
{
  boolean isInline();

  void setInline(boolean value);

  String getVariableName();

  void setVariableName(String value);
}
