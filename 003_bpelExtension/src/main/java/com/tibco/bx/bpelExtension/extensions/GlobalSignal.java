/*
 * EMF model object identifying a signal by application name, application version and signal name.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.emf.ecore.EObject;

public interface GlobalSignal extends EObject
{
  String getAppName();

  void setAppName(String value);

  String getAppVersion();

  void setAppVersion(String value);

  String getName();

  void setName(String value);
}
