/*
 * Event source naming a process and a task, both as strings.
 */
package com.tibco.bx.bpelExtension.extensions;

public interface EventTimeout extends EventSource
{
  String getProcessName();

  void setProcessName(String value);

  String getTaskName();

  void setTaskName(String value);
}
