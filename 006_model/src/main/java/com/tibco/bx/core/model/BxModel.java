/*
 * Top-level module model holding module name, integer module version, name, namespace, script
 * descriptor file name and a live EMF list of Process entries.
 */
package com.tibco.bx.core.model;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface BxModel extends EObject {
   String getModuleName();

   void setModuleName(String value);

   int getModuleVersion();

   void setModuleVersion(int value);

   String getName();

   void setName(String value);

   String getNamespace();

   void setNamespace(String value);

   EList<Process> getProcesses();

   String getScriptDescriptorFileName();

   void setScriptDescriptorFileName(String value);
}
