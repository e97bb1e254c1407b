/*
 * Declares a named EMF object with lists of starting variables, ending variables and scripts.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.emf.common.util.EList;

public interface Task extends org.eclipse.emf.ecore.EObject
{
  String getName();
  void setName(String name);

  EList getStartingVariables();
  EList getEndingVariables();
  EList getScripts();

}
