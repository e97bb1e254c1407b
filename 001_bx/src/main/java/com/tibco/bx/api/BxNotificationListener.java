/*
 * Listens for module notifications. The integer codes name lifecycle steps (ready to undeploy,
 * undeploy, stop) and page requests, and the string constants name module and application fields
 * plus a graceful flag. PageDirective gives the same four page moves as an enum.
 */
package com.tibco.bx.api;

import com.tibco.pvm.util.notification.PmNotificationListener;

/**
 * Notifications specific to a BX Module shall be listened by an implementation
 * of this interface, or an extension.
 *
 */
public interface BxNotificationListener extends PmNotificationListener
{

    /* 
     * Page navigation directives
     */
    public static enum PageDirective {
        /**
         * The four values match by name the GET_FIRST, GET_PREVIOUS, GET_NEXT and GET_LAST page
         * codes, but no mapping between them is coded here.
         */
        FIRST,
        PREVIOUS,
        NEXT,
        LAST
    };
    
    /**
     * The lifecycle codes step by 10000. The page codes 10001 to 10004 sit just above
     * READY_TO_UNDEPLOY, so all seven values stay distinct.
     */
    public static final int READY_TO_UNDEPLOY   = 10000;
    public static final int UNDEPLOY        	= 20000;
    public static final int STOP       		    = 30000;
    public static final int GET_NEXT_PAGE       = 10001;
    public static final int GET_PREVIOUS_PAGE   = 10002;
    public static final int GET_FIRST_PAGE   	= 10003;
    public static final int GET_LAST_PAGE   	= 10004;

    /**
     * The value of each of these keys is its own constant name.
     */
    public static final String moduleURI        = "moduleURI";
    public static final String appName          = "appName";
    public static final String appVersion       = "appVersion";
    public static final String moduleName       = "moduleName";
    public static final String moduleVersion    = "moduleVersion";
    
    public static final String graceful         = "graceful";

}
