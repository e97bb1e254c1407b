/*
 * Creates loggers for a given class, either as BxLogger or as ActivityLogger.
 */
package com.tibco.bx;

import com.tibco.bx.plugin.ActivityLogger;

public interface BxLoggerFactory {

    BxLogger getLogger(Class clz);
    ActivityLogger newLogger(Class clz);

}
