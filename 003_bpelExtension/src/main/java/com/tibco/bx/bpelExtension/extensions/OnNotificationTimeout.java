/*
 * Event source naming a shared resource, with a flag for any notify configuration.
 */
package com.tibco.bx.bpelExtension.extensions;

public interface OnNotificationTimeout extends EventSource
{
  String getSharedResourceName();

  void setSharedResourceName(String value);

  boolean isAnyNotifyConfig();

  void setAnyNotifyConfig(boolean value);
}
