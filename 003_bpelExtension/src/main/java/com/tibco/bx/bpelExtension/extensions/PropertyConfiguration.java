/*
 * Declares an EMF object configuring one property by name, a QName type, a string value and a
 * source property name.
 */
package com.tibco.bx.bpelExtension.extensions;

import javax.xml.namespace.QName;

public interface PropertyConfiguration extends org.eclipse.emf.ecore.EObject
{
  String getName();
  void setName(String name);

  QName getType();
  void setType(QName type);

  String getValue();
  void setValue(String value);

  String getSourcePropertyName();
  void setSourcePropertyName(String sourcePropertyName);

}
