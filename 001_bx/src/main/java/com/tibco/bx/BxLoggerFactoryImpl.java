/*
 * Serves both logger factory interfaces by building a new BxLoggerImpl on every call with the
 * class-only constructor, so nothing is cached here.
 */
package com.tibco.bx;

import com.tibco.bx.plugin.ActivityLogger;
import com.tibco.bx.plugin.ActivityLoggerFactory;

public class BxLoggerFactoryImpl implements BxLoggerFactory, ActivityLoggerFactory {

    @Override
    public BxLogger getLogger(Class clz) {
        return new BxLoggerImpl(clz);
    }

    @Override
    public ActivityLogger newLogger(Class clz) {
      return new BxLoggerImpl(clz);
    }

}
