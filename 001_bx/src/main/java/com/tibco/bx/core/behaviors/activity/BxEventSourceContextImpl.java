/*
 * Bridges an event source plugin to the process engine for one event-receiving task. The
 * constructor reads the task's create-instance flag, data environment and declared variable type
 * once. After that, each incoming event either starts a new process instance or is wrapped in a
 * single-part message and handed to the template's "eventSource" interface provider. Every event
 * entry point takes the system's read-only lock and releases it in a finally block, and once the
 * system is no longer started the event is dropped with a console message. Runtime failures while
 * handling data events are reported through newError, which notifies the owner agent's application
 * agent, before the exception is rethrown.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bw.tpcl.opentelemetry.TelemetryHelper;
import com.tibco.bw.tpcl.opentelemetry.tracing.SerializableSpan;
import com.tibco.bx.api.BxCustomizations;
import com.tibco.bx.api.BxExtModuleContext;
import com.tibco.bx.api.services.BxExtExecServiceAgent;
import com.tibco.bx.api.services.BxExtServiceAgent;
import com.tibco.bx.api.services.BxInterfaceProvider;
import com.tibco.bx.api.services.BxMessageType;
import com.tibco.bx.bpel.converter.BxBpelHelpers;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.bx.core.behaviors.BxProcessTemplateInstance;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.behaviors.process.BxProcessBehavior;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.service.BxEventSourceInterfaceProviderImpl;
import com.tibco.bx.plugin.ActivityFault;
import com.tibco.bx.plugin.EventContext;
import com.tibco.bx.plugin.EventSource;
import com.tibco.bx.plugin.EventSourceContext;
import com.tibco.bx.util.BxLockHelper;
import com.tibco.bx.util.BxValidationHelper;
import com.tibco.bx.util.BxVersionHelper;
import com.tibco.expr.core.Expression;
import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.engine.PmLocalEngine;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmTaskClass;
import com.tibco.pvm.api.util.PmLifeCycle;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnv;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.xml.PmxDataMessageTypes;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessage;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessagePart;
import com.tibco.pvm.dataexch.xml.message.impl.PmxSimpleWSDLMessage;
import com.tibco.pvm.dataexch.xml.message.impl.PmxSimpleWSDLMessagePart;
import com.tibco.pvm.dataexch.xml.util.PmxTypeDesignator;
import com.tibco.pvm.dataexch.xml.util.PmxTypeDesignatorImpl;
import com.tibco.pvm.dataexch.xml.util.exceptions.PmxException;

import java.util.Arrays;

import javax.security.auth.Subject;
import javax.xml.namespace.QName;

public class BxEventSourceContextImpl implements EventSourceContext {
	/**
	 * Fixed wrapper name given to every message built from event input; the single part inside it
	 * is always named by the part constant below.
	 */
	public static final QName messageQName = new QName("com.tibco.bx","wrapper");
	private static final String part = "part";

	private PmContext context;
	/**
	 * Definition task the events feed; all module, process, attribute and expression lookups go
	 * through it with the stored context.
	 */
	private PmTask task;
	/**
	 * Read once from the task's create-instance attribute and never changed afterwards; it decides
	 * whether an event starts a new process instance or is delivered through the interface
	 * provider.
	 */
	private boolean createInstance;
	private EventSource eventSource;
	private BxProcessTemplateInstance templateInstance;
	private BxExtExecServiceAgent ownerAgent;
	private Integer revisionId;
	/**
	 * The constructor throws if the task has no data environment, so the other methods use this
	 * field without a null check.
	 */
	private PmxBpelDataEnv dataEnv;
	/**
	 * Stays null, together with dataType, when the task names no variable; getOutputSchemaElement
	 * then returns null.
	 */
	private PmxTypeDesignator typeDesignator = null;
	private XmlDataType dataType;
	/**
	 * Boxed, so null means setValidation was never called; isValidationEnabled returns it
	 * unchanged.
	 */
	private Boolean validate;
	/**
	 * Only stored and read back through setStarted and isStarted; nothing in this class changes it
	 * on its own.
	 */
	private boolean started;
	
	public BxEventSourceContextImpl(PmContext context, PmTask definitionTask, EventSource eventSource, BxProcessTemplateInstance templateInstance, Integer revisionId) {
		this.context = context;
		this.task = definitionTask;
		this.eventSource = eventSource;
		this.templateInstance = templateInstance;
		// Owner agent captured from the template instance up front; setOwnerAgent can replace it
		// later, and event handling always uses whichever agent is current.
		this.ownerAgent = templateInstance.getOwnerAgent();
		this.revisionId = revisionId;		
		
		this.createInstance = BxAttributes.CREATE_INSTANCE.getBooleanValue(context, task);
		dataEnv = PmxBpelDataEnvManager.getDataEnv(context, task);
		
		if (dataEnv == null) {
            // Without a data environment no input can be serialized or typed, so construction
            // fails with a data exception that carries the task.
            throw new PmxException(106010, new Object[] { task }, null);
		}
		
		// The variable name attribute is optional; when it is absent, no data type or type
		// designator is resolved.
		String name = (String) BxAttributes.VARIABLE_NAME.getValue(context, task);
		if (name != null) {
		    // a multi-instance scoped event takes its data type from the first child task
		    if (task.isBehaviorInstanceof(context, BxOnReceiveEventBehavior.class) && task.getTag(context) == 2 && 
		            PmTaskClass.MULTI_INSTANCE.equals(task.getTaskClass())) {
		        // The attribute named by the variable is read from the first child task, not from
		        // the multi-instance task itself; an empty child list would make get(0) throw
		        // here.
		        dataType = (XmlDataType) ((PmTask) task.getChildTasks(context, null).get(0)).getAttribute(context, name).getDataType();
		    } else {
		        dataType = (XmlDataType) BxVariableHelper.getDataType(context, task, name);
		    }
		    // Built from the resolved type's name and element flag; it is the schema hint for
		    // every message part created from event input.
		    typeDesignator = new PmxTypeDesignatorImpl(dataType.getName(), dataType.isElement());
		}
	}
	
	public void setOwnerAgent(BxExtExecServiceAgent ownerAgent) {
		// Replaces the agent used for the undeploy check, instance creation, version stamping,
		// validation settings, the application module context and error notification.
		this.ownerAgent = ownerAgent;
	}

	public BxExtExecServiceAgent getOwnerAgent() {
		return ownerAgent;
	}
	
	@Override
	public EventSource getEventSource() {
		return eventSource;
	}
	
	protected PmContext getContext() {
		return context;
	}
	
	protected PmTask getTaskDef() {
		return task;
	}
	
	@Override
	public void setEventSource(EventSource eventSource) {
		this.eventSource = eventSource;
	}

	@Override
	public String getModuleName() {
		return task.getModule(context).getName(context);
	}
	
	@Override
	public String getModuleId() {
		return task.getModule(context).getId().getURI(context);
	}
	
	@Override
	public String getVersion() {
		return BxVersionHelper.getVersion(context, task.getModule(context));
	}
	
	@Override
	public String getProcessName() {
		return task.getProcess(context).getName(context);
	}

	@Override
	public String getActivityName() {
		return task.getName(context);
	}

	@Override
	public String getModelId() {
		return task.getId().getURI(context);
	}

	@Override
	public String getDescription() {
		return (String) BxAttributes.DOCUMENTATION.getValue(context, task.getProcess(context));
	}

	@Override
	public Object getSystemResource(String id) {
		// Resolves the id against the template instance's properties for the stored revision.
		return templateInstance.getProperty(id, revisionId, 0);
	}

    @Override
    public <N> void newEvent(N input, EventContext eventContext) 
        {
	    // Overload without a security subject, so the created instance gets no SUBJECT attribute.
	    newEvent(input, eventContext, null);
    }

	@Override
	public <N> void newEvent(N input, EventContext eventContext, Subject subject) {
		BxSystemImpl bxSystem = BxSystemHelper.getSystem(context);
		// Held for the whole event; the outer finally releases it and clears the thread's app name
		// on every exit path, including the early returns.
		bxSystem.acquireReadOnlyLock();
		try {
						
	        BxSystemImpl.setAppName(templateInstance.getAgent().getAppName());
	        // Events that arrive after shutdown are printed to standard output and dropped: no
	        // instance is created and no error is raised.
	        if (!bxSystem.isStarted()) {
	        	System.out.println("Unexpected event: receiving a new event from "+eventSource.getId()+" after the system shutdown");
	        	return;	
	        }

	        // A null local engine means nothing can be scheduled; the final else branch logs this
	        // at debug level and drops the event.
	        if (bxSystem.getContext().getLocalEngine()!=null) {
				// On a suspended engine the source is told to stop, but the current event is still
				// processed below.
				if (bxSystem.getContext().getLocalEngine().getState() == PmLocalEngine.State.SUSPENDED) {
					if (eventSource == null) {
						if (bxSystem.getLog().isDebugEnabled()) {
							bxSystem.getLog().debug("PVM Engine is suspended - stopping event source but event source is null");
						}
					} else {
						if (bxSystem.getLog().isDebugEnabled()) {
							bxSystem.getLog().debug("PVM Engine is suspended - stopping event source: "+eventSource.getId());
						}
						eventSource.stop(this, null);
					}
				}
		        // Debug trace of the event, including the serialized input; any failure while
		        // building it is swallowed, so tracing never aborts event handling.
		        if (bxSystem.getLog().isDebugEnabled()) {
		            try {
		                String lineSep = System.getProperty("line.separator");
		                StringBuffer buf = new StringBuffer("Receiving event: source=");
		                buf.append(task.getName(context));
		                buf.append(", id=").append(task.getId().getURI(context));
		                buf.append(", event source id: ").append(eventSource.getId());
		                if (eventContext.getResourceId() != null) {
		                    buf.append(", resourceId=").append(eventContext.getResourceId());
		                }
		                if (input != null) {
		                    buf.append(lineSep);
		                    buf.append(dataEnv.serializeNode(input, false));
		                }
		                if (eventContext.getResource() != null)
		                	buf.append(eventContext.getResource().toString());
		                bxSystem.getLog().debug(buf.toString());
		            } catch (Exception e) {}
		        }
		        // run with the module's class loader while handling the event
		        ClassLoader startingClassLoader = Thread.currentThread().getContextClassLoader();
		        Thread.currentThread().setContextClassLoader(templateInstance.getAgent().getModuleClassLoader());
		        try {
		            if (createInstance) {
		                // When module trait 1 is set on the owner module, new instances are
		                // refused; the IllegalStateException then reaches the RuntimeException
		                // handler below.
		                if (BxAttributes.getModuleTrait(context,
		                		ownerAgent.getModule().getPmModule(),
		                		1)) {
		                    throw new IllegalStateException("request rejected, preparing for undeploy"); 
		                }
		                PmProcessInstance instance = BxBpelHelpers.createProcessInstance(context, (PmProcessDefinition) task.getProcess(context), ownerAgent.getModule());
		                 
		                // The instance is stamped with the application's latest properties version
		                // at creation time.
		                instance.setVersion(ownerAgent.getAppAgent().getLatestAppPropertiesVersion());
		                
		                if ( subject != null )
                        {
                            BxAttributes.SUBJECT.setValue(context,instance,subject);
                        }
		                
		                if (input != null) {
		                    boolean validationSucceeded = true;
		                    // Validation is optional; when it runs, validate may return a
		                    // replacement input, and that replacement is what goes into the
		                    // message.
		                    if (bxSystem.isValidationEnabled(ownerAgent, task, false)) {
		                        try {
		                            input = BxValidationHelper.validate(context, task, dataEnv, input, dataType, BxCustomizations.ExceptionType.OUTPUT);
		                        } catch (Exception ex) {
		                            // invalid incoming message: record the failure on the process instance
		                            validationSucceeded = false;
		                            BxAttributes.START_EXCEPTION.setValue(context, instance, ex);
		                            bxSystem.getLog().warn(BxMessageBundle.ACTION_FAILED_TO_COMPLETE, new Object[]{"validate incoming message"}, null, ex); 
		                        }
		                    }
		                    PmxWSDLMessage pvmMessage = null;
		                    // On validation failure no message is built, and processInputMessage
		                    // receives a null message and a false flag; the instance is still
		                    // created and scheduled below, carrying START_EXCEPTION instead of
		                    // data.
		                    if (validationSucceeded) {
		                        PmxWSDLMessagePart msgPart = new PmxSimpleWSDLMessagePart(context, task, typeDesignator, part, input, null);
		                        pvmMessage = new PmxSimpleWSDLMessage(messageQName, Arrays.asList(new PmxWSDLMessagePart[] { msgPart }));
		                    }
		                    BxProcessBehavior.processInputMessage(context, instance, task, pvmMessage, eventContext, true, validationSucceeded);
		                } else
		                {
		                    // Without input, only the endpoint reference or event context is
		                    // recorded for the task.
		                    BxServiceActivityUtil.setEndpointReferenceOrEventContext(context, task, eventContext, null, false);
		                }
		                
		                // Defaults to true, so instances without a sequence key start at once;
		                // only a sequence-key lock that is not granted suppresses the START
		                // action.
		                boolean hasLock = true;
		                Expression seqExpr = (Expression) BxAttributes.SEQUENCE_KEY_EXPRESSION.getValue(context, task);
		                if (seqExpr != null) {
		                	// Evaluated against the new instance's root task after the input
		                	// message has been stored, so the expression can read the event data;
		                	// a null result leaves the attribute unset.
		                	String sequenceKey = (String) BxExpressionHelper.evaluate(context, instance.getRootTask(context), seqExpr);
		                	if (sequenceKey != null) {
		                    	instance.setAttributeValue(context, BxAttributes.SEQUENCE_KEY.getName(), sequenceKey);    
			                	BxExtServiceAgent agent = (BxExtServiceAgent)bxSystem.getServiceManager().getServiceAgent(instance.getModule(context));
			                	// Per-definition lock keyed by the sequence key; when it is not
			                	// granted, the instance keeps its key attribute but is not
			                	// scheduled to start here.
			                	hasLock = BxLockHelper.getSequenceKeyInMemoryLock(instance.getId().getURI(context), sequenceKey, agent.getSequenceLocks(instance.getDefinition(context)));
			                	if (bxSystem.getLog().isDebugEnabled()) {
			                		bxSystem.getLog().debug(context, task, "get Sequence Key lock "+hasLock+" for ["+sequenceKey+"]", null);
			                	}
		                	}	
		                }
		                Expression customIdExpr = (Expression) BxAttributes.CUSTOM_ID_EXPRESSION.getValue(context, task);
		                if (customIdExpr != null) {
		                	// Same evaluation rule as the sequence key; a null custom id leaves
		                	// the attribute unset.
		                	String customId = (String) BxExpressionHelper.evaluate(context, instance.getRootTask(context), customIdExpr);
		                	if (customId != null) {
		                    	instance.setAttributeValue(context, BxAttributes.CUSTOM_ID.getName(), customId);    
			                	if (bxSystem.getLog().isDebugEnabled()) {
			                		bxSystem.getLog().debug(context, task, "customId = "+customId, null);
			                	}
		                	}	
		                }
		                
		        		if (eventContext != null) {
		        			// Tracking info is copied only when the instance defines that
		        			// attribute and the event supplies a value.
		        			if (BxAttributes.TRACKING_INFO.isDefined(context, instance) && eventContext.getTrackingInfo()!=null) {
		        				BxAttributes.TRACKING_INFO.setValue(context, instance, eventContext.getTrackingInfo());
		        			}
		        		}
		        		
		        		if (TelemetryHelper.isOpenTelemetryEnabled() && eventContext != null) {
		        			// The root span is stored only when telemetry is enabled, the
		        			// attribute is defined and the event carries a span; it is wrapped in
		        			// SerializableSpan before being stored.
		        			if (BxAttributes.ROOT_SPAN.isDefined(context, instance) && eventContext.getOtlpRootSpan() != null) {
		        				BxAttributes.ROOT_SPAN.setValue(context, instance, new SerializableSpan(eventContext.getOtlpRootSpan()));
		        			} 
		        		}
		        		
		                // Each attribute above is set before START is scheduled, so the started
		                // instance sees all of them.
		                if (hasLock) {
		                	instance.scheduleLifeCycleAction(context, PmLifeCycle.Action.START, null);
		        		}
		            } else if (input != null) {
		                // Non-creating sources deliver through the template's "eventSource"
		                // provider, which must be the event-source implementation; anything else
		                // raises a BxException naming the source id.
		                BxInterfaceProvider intf = templateInstance.getInterfaceProvider("eventSource");
		                if (intf == null || !(intf instanceof BxEventSourceInterfaceProviderImpl))
		                    throw new BxException(BxMessageBundle.MISSING_INTERFACE_PROVIDER, new Object[] {eventSource.getId()}, null, null);
		                
		                // Same single-part wrapper as the create path, but the input is not
		                // validated.
		                PmxWSDLMessagePart msgPart = new PmxSimpleWSDLMessagePart(context, task, typeDesignator, part, input, null);
		                PmxWSDLMessage pvmMessage = new PmxSimpleWSDLMessage(messageQName, Arrays.asList(new PmxWSDLMessagePart[] { msgPart }));
		                ((BxEventSourceInterfaceProviderImpl) intf).invoke(eventSource.getId(), pvmMessage, eventContext);
		            }
		        } catch ( RuntimeException e ) {
		        	// On a suspended engine the source is stopped and the error is still reported.
		        	// If the engine is gone, the failure is only logged at debug level and
		        	// swallowed, without newError or a rethrow.
		        	if (bxSystem!=null && bxSystem.getContext().getLocalEngine()!=null) {
		        		if (bxSystem.getContext().getLocalEngine().getState() == PmLocalEngine.State.SUSPENDED) {
		        			if (eventSource == null) {
		        				if (bxSystem.getLog().isDebugEnabled()) {
		        					bxSystem.getLog().debug("PVM Engine is suspended - stopping event source but event source is null");
		        				}
		        			} else {
		        				if (bxSystem.getLog().isDebugEnabled()) {
		        					bxSystem.getLog().debug("PVM Engine is suspended - stopping event source: "+eventSource.getId());
		        				}
		        				eventSource.stop(this, null);
		        			}
		        		}
		        	} else if (bxSystem!=null && bxSystem.getContext().getLocalEngine()==null) {
		        		if (bxSystem.getLog().isDebugEnabled()) {
		        			bxSystem.getLog().debug("PVM engine is not available - no event scheduled");
		        		}
		        		return;
		        	}

		        	// Reports the failure to the owner's application agent, then rethrows so the
		        	// event source sees the original exception.
		        	newError();
		        	
		        	throw e;
		        } finally {
		            // Restores the caller's class loader even when handling fails or the catch
		            // block returns early.
		            Thread.currentThread().setContextClassLoader(startingClassLoader);  
		        }
	        } else {
				if (bxSystem.getLog().isDebugEnabled()) {
					bxSystem.getLog().debug("PVM engine is not available - no event scheduled");
				}
				return;
	        }

		}
		finally {	
		    // Cleared before the lock is released, so the thread does not keep this template's app
		    // name.
		    BxSystemImpl.setAppName(null);
			bxSystem.releaseReadOnlyLock();
		}
	}


	@Override
	public void newEvent(ActivityFault exp) {  
	    // Fault overload without tracking info.
	    newEvent(exp, (String []) null);
	}
	
	
	   @Override
	    public void newEvent(ActivityFault exp, String [] trackingInfo) {  
	        BxSystemImpl bxSystem = BxSystemHelper.getSystem(context);
	        bxSystem.acquireReadOnlyLock();
	        try {
	            BxSystemImpl.setAppName(templateInstance.getAgent().getAppName());
	            if (!bxSystem.isStarted()) { 
	                System.out.println("Unexpected event: receiving a new event from "+eventSource.getId()+" after the system shutdown");
	                return; 
	            }
	            if (createInstance) {
	                if (BxAttributes.getModuleTrait(context,
	                        ownerAgent.getModule().getPmModule(),
	                        1)) {
	                    // Same undeploy guard as the data path, but here the exception goes
	                    // straight to the caller without newError being called.
	                    throw new IllegalStateException("request rejected, preparing for undeploy");                                        
	                }

	                // run with the module's class loader while handling the event
	                ClassLoader startingClassLoader = Thread.currentThread().getContextClassLoader();
	                Thread.currentThread().setContextClassLoader(templateInstance.getAgent().getModuleClassLoader());
	                try {
	                    if (bxSystem.getLog().isDebugEnabled()) {
	                        try {
	                            String lineSep = System.getProperty("line.separator");
	                            StringBuffer buf = new StringBuffer("Receiving exception event: source=");
	                            buf.append(task.getName(context));
	                            buf.append(", id=").append(task.getId().getURI(context));
	                            buf.append(", event source id: ").append(eventSource.getId());
	                            buf.append(lineSep);
	                            buf.append(exp.toString());
	                            bxSystem.getLog().debug(buf.toString());
	                        } catch (Exception e) {}
	                    }
	                    
	                    
	                    // No validation, sequence key, custom id or version stamping happens here;
	                    // the instance is always scheduled to start.
	                    PmProcessInstance instance = BxBpelHelpers.createProcessInstance(context, (PmProcessDefinition) task.getProcess(context), ownerAgent.getModule());
	                    BxAttributes.START_EXCEPTION.setValue(context, instance, exp);
	                    
	                    if ( trackingInfo != null && BxAttributes.TRACKING_INFO.isDefined(context, instance) )
	                        BxAttributes.TRACKING_INFO.setValue(context, instance, trackingInfo);  
	                    
	                    instance.scheduleLifeCycleAction(context, PmLifeCycle.Action.START, null);

	                } finally {
	                    Thread.currentThread().setContextClassLoader(startingClassLoader);
	                }
	            } else {
	                bxSystem.getLog().error(BxMessageBundle.NEW_EXCEPTION_EVENT, null, null, exp);
	            }
	        }
	        finally { 
	            BxSystemImpl.setAppName(null);
	            bxSystem.releaseReadOnlyLock();
	        }
	    }

	@Override
	public Object getDefaultTypedContext() {
		// Typed context for the data environment's default message type.
		return dataEnv.getTypedContextByType(dataEnv.getDefaultMessageType());
	}

	@Override
	public Object getTypedContext(BxMessageType type) {
		// Maps the public message type to the engine's message type by its numeric value.
		return dataEnv.getTypedContextByType(PmxDataMessageTypes.getTypeByValue(type.getValue()));
	}

	@Override
	public String getProcessTemplateInstanceId() {
		return templateInstance.getUniqueId();
	}
	
	@Override
	public Integer getProcessTemplateRevisionId() {
		return revisionId;
	}
	
	@Override
	public Object getOutputSchemaElement() {
		// Null when the task declares no variable; otherwise the schema type is looked up by the
		// resolved type's name and element flag.
		if (dataType != null)
			return dataEnv.getType(dataType.getName(), dataType.isElement());
		else
			return null;	
	}
	
	@Override
	public boolean isCreateInstance() {
		return createInstance;
	} 
	
	@Override
	public BxExtModuleContext getApplicationModuleContext() {
		// Singleton templates use their own agent's module context; the others use the owner
		// agent's, which setOwnerAgent can change.
		return templateInstance.isSingleton() ? getModuleContext() : ownerAgent.getModuleContext();
	}
	
	@Override
	public BxExtModuleContext getModuleContext() {
		return templateInstance.getAgent().getModuleContext();
	}
	
	@Override
    public void newError() {
        BxSystemImpl bxSystem = BxSystemHelper.getSystem(context);
        bxSystem.acquireReadOnlyLock();
        try {
            if (!bxSystem.isStarted()) {
            	System.out.println("Unexpected event: receiving a new error event from "+eventSource.getId()+" after the system shutdown");
            	return; 
            }
            if (ownerAgent != null) {
            	ownerAgent.getAppAgent().onError();
            }
        }
        finally {
            bxSystem.releaseReadOnlyLock();
        }
    }
    
    public BxProcessTemplateInstance getProcessTemplateInstance() {
        return templateInstance;
    }
    
    @Override
    public void setValidation(boolean value) {
        this.validate = value;
    }
    
    public Boolean isValidationEnabled() {
        return validate;
    }
    
    public boolean isStarted() {
        return this.started;
    }
    
    public void setStarted(boolean started) {
        this.started = started;
    }

}
