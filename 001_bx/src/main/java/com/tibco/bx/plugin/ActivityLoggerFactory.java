package com.tibco.bx.plugin;

/**
 * Creates per-plugin loggers; a shared instance is ActivityLogger.instance.
 */
public interface ActivityLoggerFactory {

  /**
   * Create a new BxLogger.
   * @param plugin The plugin class using the logger. This is used to retrieve the locality
   * for this plugin to obtain localised error and information messages.
   * @return Returns a new {@link ActivityLogger} for use with a specific plugin locality.
   */
  public ActivityLogger newLogger(Class plugin);

}
