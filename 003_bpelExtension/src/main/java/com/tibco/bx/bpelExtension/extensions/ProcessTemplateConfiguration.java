/*
 * Declares an EMF object that names a configuration of a process and holds lists of property
 * configurations and reference configurations.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.emf.common.util.EList;

public interface ProcessTemplateConfiguration extends org.eclipse.emf.ecore.EObject
{
  String getName();
  void setName(String name);

  String getProcessName();
  void setProcessName(String processName);

  EList getPropertyConfigurations();
  EList getReferenceConfigurations();

}
