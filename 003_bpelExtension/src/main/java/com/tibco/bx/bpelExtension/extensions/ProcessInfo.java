/*
 * Declares a WSDL extensibility element carrying descriptive process metadata as settable
 * properties. Its string fields include modifiers, type, author, tags, and creation and
 * modification details. Its boolean flags cover singleton, stateless, scalable, callable and extra
 * error variables. Dates and versions are held as plain strings, so their format is left to
 * whatever code reads or writes them.
 */
package com.tibco.bx.bpelExtension.extensions;

public interface ProcessInfo extends org.eclipse.wst.wsdl.ExtensibilityElement
{
  String getModifiers();
  void setModifiers(String modifiers);

  boolean isSingleton();
  void setSingleton(boolean singleton);

  String getProductVersion();
  void setProductVersion(String productVersion);

  String getType();
  void setType(String type);

  String getAuthor();
  void setAuthor(String author);

  String getDescription();
  void setDescription(String description);

  String getCreatedBy();
  void setCreatedBy(String createdBy);

  String getCreatedOn();
  void setCreatedOn(String createdOn);

  String getTags();
  void setTags(String tags);

  boolean isStateless();
  void setStateless(boolean stateless);

  String getModifiedBy();
  void setModifiedBy(String modifiedBy);

  String getModifiedOn();
  void setModifiedOn(String modifiedOn);

  String getModifiedVersion();
  void setModifiedVersion(String modifiedVersion);

  boolean isScalable();
  void setScalable(boolean scalable);

  boolean isCallable();
  void setCallable(boolean callable);

  boolean isExtraErrorVars();
  void setExtraErrorVars(boolean extraErrorVars);

}
