package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.api.BxCustomizations;
import com.tibco.bx.api.BxSystem;
import com.tibco.bx.api.services.BxProviderEndpointAttr;
import com.tibco.bx.api.services.BxReplyEndpointReference;
import com.tibco.bx.api.services.BxWireReplyReference;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxEventHandlerHost;
import com.tibco.bx.core.behaviors.BxFaultHandlerHost;
import com.tibco.bx.core.behaviors.BxModelEvent;
import com.tibco.bx.core.behaviors.BxState;
import com.tibco.bx.core.behaviors.BxTerminationHandlerHost;
import com.tibco.bx.core.behaviors.BxVariableAccessor;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.behaviors.BxVariableHost;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.faults.MissingReplyException;
import com.tibco.bx.core.service.BxReplyWrapper;
import com.tibco.bx.core.service.BxResourceListener;
import com.tibco.expr.core.Expression;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.event.PmMessageEvent;
import com.tibco.pvm.api.event.PmMessageEventFactory;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.resource.PmResource;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.PmLifeCycle;
import com.tibco.pvm.api.util.attr.PmAttrFilter;
import com.tibco.pvm.api.util.attr.PmAttribute;
import com.tibco.pvm.system.manager.PmResourceManager;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.OperationType;
import javax.xml.namespace.QName;

/**
 * This behavior class implements general process activity behavior semantics.
 * 
 * 
 **/
public class BxProcessActivityBehavior extends BxActivityBaseBehavior
implements BxFaultHandlerHost, BxEventHandlerHost, BxVariableHost, BxTerminationHandlerHost {

	/**
	 * This is read once when the class loads, so later changes to the property have no effect.
	 * When true, exit faults of inline process instances are not logged.
	 */
	public static boolean disableMultiLogging = 
		Boolean.getBoolean("bw.engine.inline.subprocess.multiLogging.disable");

	/**
	 * A task is disabled. Evaluate variables.
	 * 
	 * @param context
	 *            The PmContext on which the operation executes
	 * @param workingTask
	 *            The PmTask whose behavior this is
	 * @param event
	 *            The event to be processed
	 * @return The new value of the {@link PmTask} state
	 */
	@Override
	protected short doEval(final PmContext context,
			final PmTask workingTask, final PmModelEvent event) {
		BxVariableAccessor va = null;
		Expression[] assigns = (Expression[])
		BxAttributes.VARIABLE_INITIALIZERS.getValue(context, workingTask);
		// special processing for _processContext if this is bw
                
                if (system.isBW() && !workingTask.isBehaviorInstanceof(context, BxScopeBehavior.class)) {
                    if (BxVariableHelper.variableExists(context, "_processContext", workingTask)) {
                        Object value = system.customizeProcessContext(workingTask);
                        if (value != null) {
                            BxVariableHelper.update(context, "_processContext", value, workingTask);
                        }
                    }
                }
                
		// Updates are applied once, after every initialiser has been evaluated.
		if (assigns != null) {
			va = new BxVariableAccessor(context, workingTask);
			for (Expression assign : assigns) {
				assign.eval(va);
			}		
			va.applyUpdates();
		}
		return super.doEval(context, workingTask, event);
	}
	
	/**
	 * If the task is being cancelled, its termination handler is invoked; without
	 * a termination handler a CANCEL life cycle action is scheduled for the process.
	 * Otherwise the task keeps its current state.
	 * 
	 * @param context
	 *            The PmContext on which the operation executes
	 * @param workingTask
	 *            The PmTask whose behavior this is
	 * @param event
	 *            The event to be processed
	 * @return The new value of the {@link PmTask} state
	 */
	@Override
	protected short doExternal(final PmContext context,
			final PmTask workingTask, final PmModelEvent event) {

		//PMDEBUG
		boolean bDebug = log.isTraceEnabled();  
		String logMsgHdr = "";
		if (bDebug) {
			logMsgHdr = new StringBuilder(this.getClass().getSimpleName())
				.append(".doExternal(")
				.append(workingTask.getProcess(context).getName(context))
				.append(", ")
				.append(workingTask.getProcess(context).getId().getURI(context))
				.append(", ")
				.append(workingTask.getName(context))
				.append(", ")
				.append(BxModelEvent.Event.findName(event.getEventCode()))
				.append(")")
				.toString();
			bDebug = true;
		}

		if (bDebug) {
			log.debug("==> " + logMsgHdr); 
		}
		// Only state 4100 triggers termination handling. In every other state the current state is
		// returned, so the event has no other effect.
		if (workingTask.getState(context) == 4100) {
			short retState;
			// the cancelled state directly corresponds to a termination request
			PmTask cancellationHandler = BxActivityBaseBehavior.getTerminationHandler(context, workingTask);
			// With a handler, the handler is entered and the task moves to 4004. Without one, a
			// CANCEL action is scheduled on the process rather than run inline, and the task moves
			// to 5002.
			if (cancellationHandler != null) { 
				//PMDEBUG
				if (bDebug) {
					log.debug(logMsgHdr + ": invoking cancellation handler WU_EVAL event");
				}
				// invoke handler
				PmModelEvent enterEvent = 
					PmModelEventFactory.newEvent(2, workingTask, null);	
				cancellationHandler.invokeModelEvent(context, enterEvent);
				retState = 4004;
			}
			else {
				//PMDEBUG
				if (bDebug) {
					log.debug(logMsgHdr + ": scheduling CANCEL lifecycle event");
				}
				// normal cancel
				((PmProcessInstance) workingTask.getProcess(context)).scheduleLifeCycleAction(context, PmLifeCycle.Action.CANCEL, "normalCancel");
				retState = 5002; 
			}
			if (bDebug) {
				log.debug("<== " + logMsgHdr + ": retState = " + BxState.State.findName(retState)); //PMDEBUG
			}
			return retState;
		} else {
			short retState = workingTask.getState(context);
			if (bDebug) {
				log.debug("<== " + logMsgHdr + ": retState = " + BxState.State.findName(retState)); //PMDEBUG
			}
			return retState;
		}
	}
	
	/**
	 * A child task has completed. 
	 * 
	 * For the activator's root task, completion is only processed once the
	 * activator has no sub-processes left; otherwise normal processing applies.
	 */
	@Override
	protected short onChildDone(final PmContext context,
			final PmTask workingTask, final PmModelEvent event) {
		short nextState = workingTask.getState(context);
		
		// check if this is a step caused by the activator calling the
		// bx-as-db-only barrel. If so, and it is not the last sub-proc 
		// to finish, do not exit from this instance.
		// For now, this behavior assumes that the only sub-proc of the
		// activator is the barrel.
		boolean isActivatorRootTask = false;
		PmProcessInstance activatorInstance = system.getActivatorInstance();
		if (activatorInstance != null) {
			isActivatorRootTask = workingTask.equals(
					activatorInstance.getRootTask(context));
		}
		// For the activator root task, completion is deferred until the sub-process count reaches
		// zero. Until then the state is kept and super.onChildDone is skipped. The activator flag
		// is cleared only after that last completion.
		if (system.isActivator() && isActivatorRootTask) { 
			if (system.getActivatorSubProcCount() == 0) {
				// this is the last sub-proc (the barrel) to end
				nextState = super.onChildDone(context, workingTask, event);
				system.setActivator(false);
			}
		} else {
		
			nextState = super.onChildDone(context, workingTask, event);
		}
		return nextState;
	}

	/**
	 * Logs a fault exit, then answers all pending reply endpoints. If the process
	 * ends without a fault but a reply is still pending, a missing reply fault is thrown.
	 */
	@Override
	protected void doExit(final PmContext context,
			final PmTask workingTask,
			final boolean enterSuccessors) {
		RuntimeException exception = getFault(context, workingTask);
		//	 if this behavior is of type BxScopeBehavior then we do not treat this as a fault exit
		if (exception != null && !(this instanceof BxScopeBehavior)) {
			PmWorkUnit source = workingTask;
			// report the fault against the work unit that raised it, if known
			if (exception instanceof BxException && ((BxException) exception).getSource() instanceof PmWorkUnit)
				source = (PmWorkUnit) ((BxException) exception).getSource();
			BxCustomizations.MessageInfo msg;
			if ((msg = system.customizeProcessExitFault(exception,
					(PmProcessInstance) workingTask.getProcess(context), source)) != null){
				if (disableMultiLogging) {
					if (!((PmProcessInstance)workingTask.getProcess(context)).isInline(context))
						log.error(msg.getMsgText(), msg.getMsgId(), null, msg.getException());
				} else {
					log.error(msg.getMsgText(), msg.getMsgId(), null, msg.getException());
				}
				// use the customized exception as the task's fault
				if (msg.getException() != null) {
					exception = msg.getException();
					BxAttributes.FAULT.define(context, workingTask, exception, true);
				}
			} else
			log.error(context, source, BxMessageBundle.PROCESS_EXIT_WITH_FAULT, null, null, exception);
		}
    	// Reading the references also clears their attributes, so a second exit finds no pending
    	// replies.
    	List<Object> refs = getEndpointReferences(context, workingTask);
    	RuntimeException toThrow = null; 
    	String fault;
    	BxReplyEndpointReference epr = null;
    	for (Object ref : refs) {
    	    if (ref instanceof BxReplyEndpointReference) {
    	    	epr = (BxReplyEndpointReference) ref;
    	    	// An in-memory one-way exchange with no fault just completes. Every other case is
    	    	// answered with a fault: the task's own fault if it has one, otherwise a
    	    	// MissingReplyException.
    	    	if (exception == null && PmExecMode.IN_MEMORY.equals(workingTask.getId().getExecMode()) && epr.getMep() == OperationType.ONE_WAY) {
    	    		epr.onCompletion();
    	    	} else {    	
	    	    	if (exception != null) {
	    	    		toThrow = exception;
	    	    	} else {
	    	    		toThrow = new MissingReplyException(new Object[] { workingTask.getProcess(context).getName(context), epr.getOperationName() }, workingTask);
	    	    		BxCustomizations.MessageInfo msg;
		    			if ((msg = system.customizeProcessExitFault(toThrow, 
		    					(PmProcessInstance) 
		    					workingTask.getProcess(context), workingTask)) != null){
		    				log.debug(msg.getMsgText(), msg.getMsgId(), null, msg.getException());
		    				if (msg.getException() != null) {
		    					toThrow = msg.getException();
		    				} 
		    			} else {
		    				log.error(context, workingTask, BxMessageBundle.MISSING_REPLY, new Object[] { workingTask.getProcess(context).getName(context), epr.getOperationName() }, null, null);
		    			}
	    	    	}
	    	    	// A failure to build or send one fault reply is logged, and the loop goes on
	    	    	// with the remaining endpoints.
	    	    	try {
	    	    		fault = generateFaultText(toThrow);
	        	        if (epr instanceof BxWireReplyReference)
	        	            epr.onException(fault, toThrow); 
	        	        else
	        	            epr.onException(fault, null); 
        	        } catch(Exception ex) {
        	        	log.error(context, workingTask, BxMessageBundle.GENERATED_FAULT_REPLY_FAILED, null, null, ex);
        	        }
    	    	}
    	    } else {
				// These are provider endpoints owned by another engine. They are answered through
				// that engine's reply resource instead of being called directly.
				BxProviderEndpointAttr attr = (BxProviderEndpointAttr) ref;
				
				// get provider endpoint reference from resource
				PmResourceManager manager = context.getSession().getResourceManager();
				// resource may have been undeployed or this may have
				// already handled in some way
				PmResource resource = manager.getResource(context, 
						context.getEngine(attr.getEngineId()), "$bx_rp:" + 
						workingTask.getOwnerModule(context).getId().getURI(context));
				// If the resource is gone, this endpoint gets no reply at all.
				if (resource == null) {
					continue;
				}
				// if it was unscoped message which was a one way then onCompletion
				if (exception == null && PmExecMode.IN_MEMORY.equals(workingTask.getId().getExecMode()) 
						&& attr.getOperationType() == OperationType.ONE_WAY) {
					PmMessageEvent evt = PmMessageEventFactory.newEvent(BxResourceListener.MessageCode.ON_COMPLETION.getCode(), 0, null, new BxReplyWrapper(attr), resource);
    	    		resource.scheduleEvent(context, evt);	
				} else {
    	    	if (exception != null) {
    	    		toThrow = exception;
    	    	} else {
    	    		toThrow = new MissingReplyException(new Object[] { workingTask.getProcess(context).getName(context), attr.getOperationName() }, workingTask);
    	    		BxCustomizations.MessageInfo msg;
	    			if ((msg = system.customizeProcessExitFault(toThrow, 
	    					(PmProcessInstance) 
	    					workingTask.getProcess(context), workingTask)) != null){
	    				log.error(msg.getMsgText(), msg.getMsgId(), null, null);
	    				if (msg.getException() != null) {
	    					toThrow = msg.getException();
	    				} 
	    			} else {
	    				log.error(context, workingTask, BxMessageBundle.MISSING_REPLY, new Object[] { workingTask.getProcess(context).getName(context), attr.getOperationName() }, null, null);
	    			}
    	    	}
    	    	try {
    	    		fault = generateFaultText(toThrow);
		            PmMessageEvent evt = PmMessageEventFactory.newEvent(BxResourceListener.MessageCode.EXCEPTION.getCode(), 0, fault, new BxReplyWrapper(attr), resource);
		            resource.scheduleEvent(context, evt);
	            } catch(Exception ex) {
	            	log.error(context, workingTask, BxMessageBundle.GENERATED_FAULT_REPLY_FAILED, null, null, ex);
	            }
    	    	}
			}
    	}
    	// This throws only when the task had no fault, meaning at least one reply was still
    	// missing. toThrow then holds the last exception built. An existing fault is never
    	// rethrown here.
    	if (toThrow != null && exception == null) {
    		throw toThrow;
    	}
	}

	/**
	 * Builds a textual representation of an exception. 
	 * 
	 * @param e the exception.
	 * @return the textual representation of the exception.
	 */
	private static String generateFaultText(RuntimeException e) {
		// If the filtered message is "m" and the QName is {urn:a}Bad, the text is "{urn:a}Bad: m".
		// Exceptions without a QName give just "m".
		String fault = BxSystemHelper.filterErrorMessage(e);
        if (e instanceof BxException) {
        	QName qname = ((BxException)e).getQName();
        	if (qname != null) {
        		fault = qname + ": " + fault;
        	}
        }
        return fault;
	}
	
	/**
	 * Only attributes whose names start with "$bx_rp:" are read, and null values are ignored.
	 * Under BW, a provider attribute whose engine id is above zero and not the local engine is
	 * kept as it is. All others are converted to endpoint references and dropped if the result is
	 * null. Every non-null attribute is set to null afterwards, even if it was dropped.
	 */
	public static List<Object> getEndpointReferences(final PmContext context, final PmTask task){
		BxSystem system = BxSystemHelper.getSystem(context);
		List<Object> result = new ArrayList<Object>();
		AttributeFilter filter = new AttributeFilter();
		Object attr;
		List<PmAttribute> attrs = task.getAttributes(context, filter);
	    for (PmAttribute att : attrs) {
	    	attr = att.getValue();
	    	if (attr != null) {
	    		// if multicluster
	    		if (system.isBW() && 
	    				attr instanceof BxProviderEndpointAttr && 
	    				((BxProviderEndpointAttr)attr).getEngineId() > 0 && 
	    				((BxProviderEndpointAttr)attr).getEngineId() != context.getLocalEngine().getId()) {
	    			result.add(attr);
	    		} else {
		    	BxReplyEndpointReference epr = system.createProviderEndpointReference(attr);
		    	    if (epr != null)
		    	        result.add(epr);
	    		}
	    	    task.setAttributeValue(context, att.getName(), null);
	    	}
	    }
	    return result;
	}
	
	/**
	 * This keeps the attributes named with the "$bx_rp:" prefix, the same prefix doExit uses to
	 * look up the reply resource.
	 */
	static class AttributeFilter implements PmAttrFilter {
		public AttributeFilter() { }
		public List<PmAttribute> filter(List<PmAttribute> rawList) {
			String name = null;
		    List<PmAttribute> filteredList = new ArrayList<PmAttribute>();
		    for (PmAttribute attribute : rawList) {
		    	name = attribute.getName();
		    	if (name.startsWith("$bx_rp:"))
		            filteredList.add(attribute);
		    }
		    return filteredList;
		}
	}
	
} // BxProcessActivityBehavior
