/*
 * Extends the activity context with job and template identifiers, event contexts keyed by activity
 * id, an object check-in store, typed resource scopes, tracking info and OpenTelemetry spans.
 */
package com.tibco.bx.plugin;

import com.tibco.bx.api.BxExtModuleContext;

import io.opentelemetry.api.trace.Span;

import java.io.Serializable;
import java.util.List;

import javax.xml.namespace.QName;

public interface ExtActivityContext
    extends ActivityContext {
  
  String getJobId();
  
  Integer getProcessTemplateRevisionId();

  String getProcessTemplateInstanceId();
  
  String getUniqueActivityId();
  
	BxExtModuleContext getModuleContext();

    /**
     *
     * @return The {@link BxExtModuleContext} context for the Application module.
     */
  BxExtModuleContext getApplicationModuleContext();
	
	EventContext getEventContext(String activityId);

	void removeEventContext(String activityId);
  
	/**
	 * One overload returns a new check-in id, and the other stores the object under an id the
	 * caller supplies; both getCheckedObject and removeCheckedObject look objects up by that id.
	 */
	String checkInObject(Serializable object);

  void checkInObject(Serializable object, String checkinId);
  
	Serializable getCheckedObject(String checkinId);
  
  Serializable removeCheckedObject(String checkinId);

    String getTxGroupType();

    /**
     * Typed scope for the setResource overloads below, beside the string-scoped setResource
     * inherited from ActivityContext.
     */
    enum ResourceScope {
        PROCESS, GROUP, LOOP
    };
    void setResource(String name, Serializable resource, ResourceScope scope);

    void setResource(String name, Serializable resource, ResourceScope scope, boolean create);

    void setResource(String name, Serializable resource, ResourceScope scope, boolean create, List<String> keys);
  
  void setTopLevelProcessResource(String name, Serializable resource);
  
  Serializable getTopLevelProcessResource(String name);

  QName getVariableTypeQName(String variable);

  void setEndpointReference(String variableName, String epr);

  void confirmMessage(String receiveKey);

  boolean isWithinLoop();

  String[] getTrackingInfo();

  void updateTrackingInfo(String[] trackingInfo);

    /**
     * Span here is the OpenTelemetry type imported above, not the OpenTracing type used by the
     * deprecated methods of EventContext.
     */
    Span getRootSpan();

    Span getActivitySpan();
}
