/*
 * Declares an EMF object pairing a name with an error string, both settable.
 */
package com.tibco.bx.bpelExtension.extensions;

public interface ProcessError extends org.eclipse.emf.ecore.EObject
{
  String getName();
  void setName(String name);

  String getError();
  void setError(String value);

}
