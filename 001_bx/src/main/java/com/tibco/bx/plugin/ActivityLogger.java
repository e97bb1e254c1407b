/*
 * Logging contract for plugin activities, with debug, info, warn and error calls that take bundle
 * messages, parameters, an info map and a cause.
 */
package com.tibco.bx.plugin;

import com.tibco.bx.BxLoggerFactoryImpl;
import com.tibco.neo.localized.BundleMessage;

import java.util.HashMap;

public interface ActivityLogger
{
  /**
   * Interface fields are implicitly static and final, so this one factory is created when the
   * interface is initialised and is shared by every user.
   */
  public static final ActivityLoggerFactory instance = new BxLoggerFactoryImpl();

  boolean isDebugEnabled();

  void debug(String message, String source, HashMap info, Throwable cause);

  void debug(BundleMessage message, Object[] params, HashMap info, Throwable cause);

  void debug(ActivityContext ac, BundleMessage message, Object[] params, HashMap info, Throwable cause);
                                      
  void info(ActivityContext ac, BundleMessage message, Object[] params, HashMap info, Throwable cause);

  void warn(ActivityContext ac, BundleMessage message, Object[] params, HashMap info, Throwable cause);

  void error(ActivityContext ac, BundleMessage message, Object[] params, HashMap info, Throwable cause);
}
