/*
 * Declares a WSDL extensibility element naming a process interface by its input, output and
 * context strings, together with a list of errors.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.emf.common.util.EList;

public interface ProcessInterface extends org.eclipse.wst.wsdl.ExtensibilityElement
{
  String getName();
  void setName(String name);

  String getInput();
  void setInput(String value);

  String getOutput();
  void setOutput(String value);

  EList getErrors();

  String getContext();
  void setContext(String value);

}
