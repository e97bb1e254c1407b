/*
 * Hooks that a customizing party implements to reshape how errors and messages are reported. The
 * hooks turn exceptions into fault detail maps, activity faults and process exit messages, turn
 * validation failures into ValidationMessageInfo, and produce a process cancel message.
 * MessageInfo and ValidationMessageInfo are the small result bundles that these hooks return.
 */
package com.tibco.bx.api;

import com.tibco.bx.plugin.ActivityFault;
import com.tibco.bx.plugin.ExtActivityContext;

import java.util.Map;

import javax.xml.namespace.QName;

/**
 * This interface can be implemented by an interested party (based on need to customize a function).
 */

public interface BxCustomizations {
    
    /**
     * Tells customizeValidationException whether the failure was on input or on output.
     */
    enum ExceptionType {
        INPUT,         // This fault was an input fault.
        OUTPUT          // This fault was an output fault.
    }
    
  /**
   * Bundles a message id, its text and an exception for process exit and cancel results.
   */
  public interface MessageInfo {
    public String getMsgId();
    public String getMsgText();
    public RuntimeException getException();
  }
  
  public interface ValidationMessageInfo {
    public QName getName();
    public String getMessage();
    public String getMsgCode();
    public Object getFaultData();
  }

  /**
   * Returns a map of fault details. origError is passed straight through to the implementation,
   * along with the activity context, process name and the two free string parameters.
   */
  public Map<String,Object> customizeFaultDetails (QName qn, Exception ex,String param1, String param2, Object customData, ExtActivityContext aCtx,String processName, boolean origError);

  public MessageInfo customizeProcessExitFault(Exception ex, String processName, com.tibco.bx.api.monitor.BxProcessInfo pi, Object customData);

  public ActivityFault customizeFault(QName faultType, Exception ex, String processName, Object customData);
  
  /**
   * The remove flag and customData reach the implementation unchanged, and the return value is an
   * untyped Object.
   */
  public Object customizeProcessContext( com.tibco.bx.api.monitor.BxProcessInfo info, Object customData, boolean remove);
  
  /**
   * All failure details arrive as separate strings, plus the ExceptionType, and are returned as a
   * single ValidationMessageInfo.
   */
  public ValidationMessageInfo customizeValidationException(Object customData
                                        , String tag
                                        , String serverity
                                        , String errorMsg
                                        , String errorType
                                        , String cause
                                        , String entityLabel
                                        , ExceptionType exceptionType);

  public MessageInfo customizeProcessCancelMessage(com.tibco.bx.api.monitor.BxProcessInfo info);

}  // end public interface BxCustomizations
