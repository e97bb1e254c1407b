/*
 * View of a process: identity, start time, priority, originator, module, org model and audit
 * logging, plus activity queries keyed by activity name.
 */
package com.tibco.bx.plugin;

import java.io.Serializable;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

import org.eclipse.emf.ecore.EObject;

public interface Process {

  String getName();

  String getDescription();
  
  String getId();

  XMLGregorianCalendar getStartTime();

  Short getPriority();

  void setPriority(Short priority);

  String getOriginator();

  String getOriginatorName();

  String getActivityType(String activityName);

  /**
   * Activity times come back as XMLGregorianCalendar values, like the process start time.
   */
  XMLGregorianCalendar getActivityStartTime(String activityName);

  XMLGregorianCalendar getActivityCompletionTime(String activityName);

  XMLGregorianCalendar getActivityDeadline(String activityName);

  String getActivityState(String activityName);

  Serializable getActivityAttribute(String activityName, String attributeName);

  List getActivityArrayAttribute(String activityName, String attributeName);

  Integer getActivityLoopIndex();

  /**
   * Takes an activity name and an instance count and reports the outcome as a boolean.
   */
  boolean addActivityLoopAdditionalInstances(String activityName, int
                                            numberOfInstances);

  void setContextVariable(String name, EObject content);

  EObject getContextVariable(String name, String xpath);

  Object getOrgModel();

  Object getOrgModelByVersion(int version);

  String getModuleName();

  String getModuleVersion();
  
  void auditLog(String msg);
}
