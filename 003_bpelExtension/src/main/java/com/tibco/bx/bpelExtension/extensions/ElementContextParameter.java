/*
 * Context parameter whose context element is given as an XML qualified name.
 */
package com.tibco.bx.bpelExtension.extensions;

import javax.xml.namespace.QName;

public interface ElementContextParameter extends AbstractContextParameter
{
  QName getContextElement();

  void setContextElement(QName value);
}
