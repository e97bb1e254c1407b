/*
 * EMF model object for one audit entry: a name, a value string and a type that is either simple or
 * complex.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.emf.ecore.EObject;

public interface AuditAttribute extends EObject
{
  String getName();

  void setName(String value);

  AuditAttributeType getType();

  void setType(AuditAttributeType value);

  String getValue();

  void setValue(String value);
}
