/*
 * EMF model object describing a call to a sub-process. It holds the name, module reference, spawn
 * flag, version, priority and context as strings or flags, plus a dynamic name kept both as a BPEL
 * model expression and as a design expression.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.emf.ecore.EObject;

public interface CallProcess extends EObject
{
  String getSubProcessName();

  void setSubProcessName(String value);

  String getModuleRef();

  void setModuleRef(String value);

  boolean isSpawn();

  void setSpawn(boolean value);

  String getVersion();

  void setVersion(String value);

  String getPriority();

  void setPriority(String value);

  String getContext();

  void setContext(String value);

  org.eclipse.bpel.model.Expression getDynamicNameExpression();

  void setDynamicNameExpression(org.eclipse.bpel.model.Expression value);

  DesignExpression getDynamicNameDesignExpression();

  void setDynamicNameDesignExpression(DesignExpression value);
}
