/*
 * Logger factory that also exposes the notifier for activity completion.
 */
package com.tibco.bx.plugin;

public interface SystemContext extends ActivityLoggerFactory {
    
    ActivityCompletionNotifier getActivityCompletionNotifier();
}
