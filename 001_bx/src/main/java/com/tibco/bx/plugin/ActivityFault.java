/*
 * Checked exception that carries a qualified fault name and arbitrary fault data alongside the
 * usual message and cause.
 */
package com.tibco.bx.plugin;

import javax.xml.namespace.QName;

public class ActivityFault
    extends Exception
{
  /**
   * The four constructors mirror Exception's message and cause combinations; each stores the fault
   * name and data, which nothing in the class changes afterwards.
   */
  public ActivityFault(QName faultName,
                       Object faultData)
  {
    super();
    this.faultName = faultName;
    this.faultData = faultData;
  }

  public ActivityFault(Throwable cause,
                       QName faultName,
                       Object faultData)
  {
    super(cause);
    this.faultName = faultName;
    this.faultData = faultData;
  }

  public ActivityFault(String message,
                       QName faultName,
                       Object faultData)
  {
    super(message);
    this.faultName = faultName;
    this.faultData = faultData;
  }

  public ActivityFault(String message,
                       Throwable cause,
                       QName faultName,
                       Object faultData)
  {
    super(message, cause);
    this.faultName = faultName;
    this.faultData = faultData;
  }

  public Object getFaultData()
  {
    return faultData;
  }
  
  public QName getFaultName() {

	  return this.faultName;
  }

  /**
   * Either value may be null, since no constructor checks them.
   */
  private QName faultName;
  private Object faultData;
}
