/*
 * Declares an event source identified by a shared resource name and a key string.
 */
package com.tibco.bx.bpelExtension.extensions;

public interface ReceiveNotification extends com.tibco.bx.bpelExtension.extensions.EventSource
{
  String getSharedResourceName();
  void setSharedResourceName(String sharedResourceName);

  String getKey();
  void setKey(String key);

}
