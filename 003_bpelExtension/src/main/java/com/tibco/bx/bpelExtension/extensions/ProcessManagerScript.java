/*
 * Declares an EMF object pairing a ProcessManagerScriptType, which picks the script's kind, with a
 * list of variables.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.emf.common.util.EList;

public interface ProcessManagerScript extends org.eclipse.emf.ecore.EObject
{
  ProcessManagerScriptType getType();
  void setType(ProcessManagerScriptType processManagerScriptType);

  EList getVariables();

}
