/*
 * Extensibility element mapping one XML namespace string to a prefix string.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.wst.wsdl.ExtensibilityElement;

public interface NamespaceItem extends ExtensibilityElement
{
  String getNamespace();

  void setNamespace(String value);

  String getPrefix();

  void setPrefix(String value);
}
