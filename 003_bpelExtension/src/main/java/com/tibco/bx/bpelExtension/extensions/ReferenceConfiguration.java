/*
 * Declares an EMF object configuring a named reference with a ReferenceWire value and a source
 * reference name.
 */
package com.tibco.bx.bpelExtension.extensions;

public interface ReferenceConfiguration extends org.eclipse.emf.ecore.EObject
{
  String getName();
  void setName(String name);

  ReferenceWire getValue();
  void setValue(ReferenceWire value);

  String getSourceReferenceName();
  void setSourceReferenceName(String sourceReferenceName);

}
