/*
 * Declares a WSDL extensibility element that wires a reference to a target. The target is given by
 * process name, process configuration name and service name, alongside dynamic and inline flags.
 */
package com.tibco.bx.bpelExtension.extensions;

public interface ReferenceWire extends org.eclipse.wst.wsdl.ExtensibilityElement
{
  String getProcessName();
  void setProcessName(String processName);

  String getProcessConfigurationName();
  void setProcessConfigurationName(String processConfigurationName);

  String getServiceName();
  void setServiceName(String serviceName);

  boolean isDynamic();
  void setDynamic(boolean dynamic);

  boolean isInline();
  void setInline(boolean inline);

}
