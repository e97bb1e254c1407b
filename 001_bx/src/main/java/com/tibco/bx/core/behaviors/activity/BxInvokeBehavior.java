/*
 * Runs a service invoke activity: doEval hands off to doWork, which gathers the request message,
 * correlations, platform identity values, tracing span and timeout into an invocation info object,
 * then sends through the partner link's endpoint reference with a listener. Later results come
 * back through doExternal as event data. Null data, a timeout marker, a retry request, a reply
 * message, a reply with context values, or a fault each take their own path. Output and fault
 * context values are mapped into variables, and faults are rethrown, often after a customization
 * hook. A retry request calls doWork again with a smaller count, and cancellation removes the
 * timer and any unfinished inline sub processes started by the task.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bw.tpcl.opentelemetry.tracing.SerializableSpan;
import com.tibco.bx.api.BxCustomizations;
import com.tibco.bx.api.services.BxEndpointReference;
import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.api.services.BxMessageType;
import com.tibco.bx.api.services.BxWireEndpointReference;
import com.tibco.bx.api.services.BxWireInvocationInfo;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxCompensationHandlerHost;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.bx.core.behaviors.BxFaultHandlerHost;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.faults.ActivityTimeoutException;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.faults.DefaultFaultElementException;
import com.tibco.bx.core.faults.HttpClientFaultElementException;
import com.tibco.bx.core.faults.HttpCommunicationFaultElementException;
import com.tibco.bx.core.faults.HttpServerFaultElementException;
import com.tibco.bx.core.faults.SoapCustomfaultException;
import com.tibco.bx.core.faults.UninitializedPartnerRole;
import com.tibco.bx.core.service.BxOperationListenerImpl;
import com.tibco.bx.core.service.MessageConverter;
import com.tibco.bx.plugin.ActivityFault;
import com.tibco.bx.plugin.ActivityRetryException;
import com.tibco.bx.plugin.HoldRunnerThread;
import com.tibco.bx.util.BxValidationHelper;
import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.expr.core.typed.TypedValue;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.behavior.util.PmBehaviorFault;
import com.tibco.pvm.api.behavior.util.PmBehaviorRetryUtil;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.PmLifeCycle;
import com.tibco.pvm.api.util.attr.PmAttribute;
import com.tibco.pvm.api.util.attr.filters.PmFilterAttrsByNameList;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnv;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.xml.PmxDataEnv;
import com.tibco.pvm.dataexch.xml.PmxDataMessageTypes;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessage;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessagePart;

import io.opentelemetry.api.trace.Span;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BxInvokeBehavior extends BxActivityBaseBehavior implements BxCompensationHandlerHost, BxFaultHandlerHost, HoldRunnerThread {
    /**
     * Public static logger under its own category; it is only written from the catch around
     * platform attribute handling, and only when the named system property is set.
     */
    public static Logger            logger        = LoggerFactory.getLogger("check_for_subject_failure");
    /**
     * Timer payload passed to setTimer in doWork and compared with event data in doExternal, so a
     * fired timer is recognised as an activity timeout.
     */
    private static final String     timeout		  = "Timeout";
    /**
     * Retry marker name; doWork compares it with the caught exception's class name, while
     * doExternal compares it with a fault QName's local part.
     */
    private static final String 	retryException = "ServiceUnavailableException";
    /**
     * Limits the process attributes read in doWork to the subject and the three platform id
     * attributes, so the loop there only sees those four names.
     */
    private static final PmFilterAttrsByNameList attrFilter = new PmFilterAttrsByNameList(Arrays.asList(
    		BxAttributes.SUBJECT.getName(), BxAttributes.PLATFORM_CORRELATION_ID.getName(), 
    		BxAttributes.PLATFORM_CONTEXT_ID.getName(), BxAttributes.PLATFORM_PARENT_CONTEXT_ID.getName()));
    /**
     * Input bindings use the same variable-name and to-parts attributes that doWork later reads
     * through lookupVariableOrParts, with the same missing-binding message.
     */
    @Override
    protected void evaluateInputBindings(PmContext context, PmTask workingTask) {
        BxExpressionHelper.evaluateAndSetInputBindings(context, workingTask, BxAttributes.INPUT_VARIABLE_NAME, BxAttributes.TO_PARTS, BxMessageBundle.MISSING_INVOKE_IN_VARIABLE_AND_TO_PARTS);
    }

    @Override
    public short doEval(PmContext context, PmTask workingTask, PmModelEvent event) {    	

    	// If the retry utility holds a RuntimeException for the current event, it is rethrown here
    	// and nothing is sent.
    	if ((PmBehaviorRetryUtil.getEventRetryData()!= null) && (PmBehaviorRetryUtil.getEventRetryData() instanceof RuntimeException)){
    		RuntimeException ex = (RuntimeException)PmBehaviorRetryUtil.getEventRetryData();
    			throw ex;
    		 
    	}

        // A count and interval of -1 mark a first attempt; doWork's catch only starts a retry when
        // the count is still -1.
        return doWork(context, workingTask, (short)-1, -1);
    }

    /**
     * Does one send attempt and returns a status code, or throws; doExternal also calls it with a
     * reduced retry count.
     */
    private short doWork(PmContext context, PmTask workingTask, short retries, long retryInterval) {
    	// Correlations are set up before the request message is read. doCorrelations is then given
    	// the request with flag 1, while doExternal passes the reply with flag 0.
    	BxServiceActivityUtil.inititateCorrelations(context, workingTask);
        PmxWSDLMessage msg = (PmxWSDLMessage) BxServiceActivityUtil.lookupVariableOrParts( context, workingTask, BxAttributes.INPUT_VARIABLE_NAME, BxAttributes.TO_PARTS, BxMessageBundle.MISSING_INVOKE_IN_VARIABLE_AND_TO_PARTS, null);
        BxServiceActivityUtil.doCorrelations(context, workingTask, msg, (short) 1, true);
        String partnerLink = (String) BxAttributes.PARTNER_LINK.getValue(context, workingTask);
        boolean requestResponse = BxAttributes.REQUEST_RESPONSE.getBooleanValue(context, workingTask);
        PmProcess process = workingTask.getProcess(context);
        // A partner link with no registered reference stops the activity with an exception that
        // names the link.
        BxEndpointReference endpointReference = system.getServiceManager().getReference(workingTask, partnerLink);
        if (endpointReference == null) {
            throw new BxException(BxMessageBundle.MISSING_REFERENCE_PROVIDER, new Object[]{partnerLink}, null, workingTask);
        }
        BxInvocationInfo info;

        // Wire references get wire invocation info carrying the task and the inline flag; after
        // the send that type is checked for a created sub process instance id.
        if (endpointReference instanceof BxWireEndpointReference) {
            info = new BxWireInvocationInfo(
                BxAttributes.OPERATION.getStringValue(context, workingTask), workingTask, ((BxWireEndpointReference) endpointReference).isInline());
        } else {
            info = new BxInvocationInfo(BxAttributes.OPERATION.getStringValue(context, workingTask), endpointReference.getMessageType());
        }

        // Input context values are converted only when the reference declares a concrete message
        // type; with Any they pass through unchanged.
        boolean convert = !endpointReference.getMessageType().equals(BxMessageType.Any);

        // Each map entry is keyed by a process variable name, and its value is the name under
        // which the variable's value is set on the invocation info. A null map adds nothing.
        Map<String, String> input = (Map<String, String>) BxAttributes.INPUT_CONTEXT_INFO.getValue(context, workingTask);
        if (input != null) {
            PmxBpelDataEnv dataEnv = null;
            PmxDataMessageTypes msgType  = null;
            for (Map.Entry<String, String> entry : input.entrySet()) {
                TypedValue variable = BxVariableHelper.lookupValue(context, entry.getKey(), workingTask);
                Object value = variable.getValue();
                if (convert) {
                    // The data environment and target message type are looked up once, on the
                    // first entry that needs conversion, and reused for the rest.
                    if (dataEnv == null) {
                        dataEnv = PmxBpelDataEnvManager.getDataEnv(context, workingTask);
                        msgType = PmxDataMessageTypes.getTypeByValue(endpointReference.getMessageType().getValue());
                    }
                    value = dataEnv.convert(value, (XmlDataType) variable.getDataType(), msgType);
                }
                info.setInputContextVariable(entry.getValue(), value);
            }
        }
        // Platform values come either from a cached array on the system, read by position, or,
        // when nothing is cached, from the filtered process attributes.
        String[] attrs = system.getPlatformAttrs();
        try
        {			
			if (attrs==null){
				List<PmAttribute> platformAttrs = process.getAttributes(context, attrFilter);
				for(PmAttribute platformAttr: platformAttrs){
					// The subject is put on the system as well as on the invocation info.
					if (platformAttr.getName().equals(BxAttributes.SUBJECT.getName())){ 
						Subject subject = (Subject)platformAttr.getValue();
						BxSystemHelper.getSystem(context).setSubject(subject);
						info.setSubject(subject);
					}
					else if (platformAttr.getName().equals(BxAttributes.PLATFORM_CORRELATION_ID.getName())){
						info.setCorrelationId((String) platformAttr.getValue());
					}
					else if (platformAttr.getName().equals(BxAttributes.PLATFORM_CONTEXT_ID.getName())){
						info.setContextId((String) platformAttr.getValue());
					}
					
					else if (platformAttr.getName().equals(BxAttributes.PLATFORM_PARENT_CONTEXT_ID.getName())){
						info.setParentContextId((String) platformAttr.getValue());
					}
				}
				// Only persistent-mode processes store the attribute list back on the system;
				// in-memory processes read the attributes again on each call.
				if (PmExecMode.PERSISTENT.equals(process.getId().getExecMode()))
					system.setPlatformAttrs(platformAttrs);
			}
			else{					
				// Cached array positions: 0 is the correlation id, 1 the context id and 2 the
				// parent context id. The subject is fetched separately per process.
				info.setCorrelationId(attrs[0]);
				info.setContextId(attrs[1]);
				info.setParentContextId(attrs[2]);
				info.setSubject(system.getSubject(process));
			}
        }
		catch(Throwable t)
		{	
			if("true".equalsIgnoreCase(System.getProperty("com.tibco.bw.check.for.process.failure.enabled")))
				logger.error("******Create process failed*******", t);
		}
        // For a dynamic reference the endpoint address is read from a process attribute named
        // after the partner link, e.g. link "orders" reads "$bx_pl:orders". A null value throws
        // UninitializedPartnerRole before anything is sent.
        if (BxAttributes.IS_DYNAMIC_REFERENCE.getBooleanValue(context, workingTask)) {
        	   String EPR=(String) BxAttributes.getValue(context, workingTask.getProcess(context), 
        			   new StringBuilder( "$bx_pl:").append(partnerLink).toString());
        	   
        	   if(EPR == null)
        		   throw new UninitializedPartnerRole(workingTask);
               info.setDynamicReference(EPR); 
               info.setProcessName(workingTask.getProcess(context).getName(context));
        }
        // The process URI is only set when the system reports itself as BW.
        if(system.isBW()){
        info.setProcessURI(workingTask.getProcess(context).getId().getURI(context));
        }

        // When a root activity span with a live span exists, its context becomes the parent for
        // the outgoing call, and the span is tagged with the partner link and operation before
        // being passed on.
        if(BxAttributes.ROOT_ACTIVITY_SPAN.getValue(context, workingTask)!=null && ((SerializableSpan)BxAttributes.ROOT_ACTIVITY_SPAN.getValue(context, workingTask)).getSpan()!=null){
            Span span = ((SerializableSpan)BxAttributes.ROOT_ACTIVITY_SPAN.getValue(context, workingTask)).getSpan();
            info.setOtlpParentSpan(span.getSpanContext());
            span.setAttribute("Service Name",partnerLink);
            span.setAttribute("Operation Name", info.getOperationName());
            info.setOtlpSpan(span);
        }

        try {
            // The listener is built with the current retry count and interval.
            BxOperationListenerImpl listener = new BxOperationListenerImpl(context, workingTask, retries, retryInterval);
            // The message is converted to nodes in the reference's message type; logMessage
            // serialises them only at debug level.
            Object[] elements = MessageConverter.convertToNodes(msg, context, workingTask, info.getMessageType());
            logMessage(context, workingTask, elements);
            Long activityTimeout = null;
            boolean timerSet = false;
            int waitTime=0;
            // A String timeout value is treated as a variable name and resolved; any other value
            // is parsed from its text. The value is in seconds, so 30 becomes 30000 ms on the
            // info. Zero or negative sets no timer and lets the module default apply.
            if(BxAttributes.ACTIVITY_TIMEOUT.isDefined(context, workingTask)) {
        	Object waitObj=BxAttributes.ACTIVITY_TIMEOUT.getValue(context, workingTask);
        	if(waitObj instanceof String) {
        		activityTimeout = Long.valueOf(BxVariableHelper.lookupUntypedValue(context, waitObj.toString(), workingTask).toString());
        	}else {
        		activityTimeout = Long.valueOf(waitObj.toString());
        	}
        	if (activityTimeout != null && activityTimeout > 0) {
        		info.setTimeout(activityTimeout * 1000);
        		timerSet = true; 
        	}
            }
            // Without an activity timeout, the module's default invoke timeout is used when an
            // external service manager exists; 0 or less means no timeout.
            if (!timerSet && system.getExtServiceManager() != null) {
            	waitTime = system.getExtServiceManager().getServiceAgent(workingTask).getModuleContext().getDefaultInvokeTimeout();
            	if (waitTime > 0) {
            		info.setTimeout(waitTime * 1000);
            	}
            }
            
            info.setVersion(workingTask.getProcess(context).getVersion());
            // An active transaction is suspended for the send and resumed in the finally block
            // even if send throws, so the send runs outside it.
            Object obj = context.getTransactionManager().isTransactionInProgress() ? context.getTransactionManager().suspendTx() : null;
            try {
                endpointReference.send(elements, listener, info);
                // A wire send that produced a sub process instance id is reported to the audit
                // helper.
                if ((info instanceof BxWireInvocationInfo) && (((BxWireInvocationInfo)info).getProcessInstanceId() != null))
                {
                    system.getAuditHelper().doServiceSubProcessCreatedCallback(workingTask, info);
                }
            } finally {
                if (obj != null) {
                    context.getTransactionManager().resumeTx(obj);
                }
            }
            // One-way invokes return 5000 at once, with no timer, in two cases: on a non-BW system
            // with an in-memory task, or when the BW wire attribute is true. Other one-way invokes
            // fall through to the timer setup and 3001.
            if (!requestResponse && ((  !system.isBW() && PmExecMode.IN_MEMORY.equals(workingTask.getId().getExecMode())) || BxAttributes.BW_WIRE.getBooleanValue(context, workingTask))) {
                return 5000;
            }
            // At most one timer is set: a positive activity timeout makes timerSet true, which
            // skips the default-timeout timer below. Both timers carry the Timeout payload.
            if (activityTimeout != null && activityTimeout > 0){
                 setTimer(context, workingTask, BxAttributes.TIMER_ID, activityTimeout * 1000, timeout);
            }
            if (!timerSet && waitTime > 0) {
                setTimer(context, workingTask, BxAttributes.TIMER_ID, waitTime * 1000, timeout);
            }
            // Results of this send are then handled by doExternal, including the timer's Timeout
            // event.
            return 3001;
        } catch (Exception e) {
        	// A task marked for rollback turns any send failure into behavior fault 999002
        	// wrapping the cause, before retry handling is considered.
        	if(BxExtensionBehavior.markedForRollback(context,workingTask))
    		{
    			throw new PmBehaviorFault(999002,e);
    		}
	    	// The retry path is taken only on a first attempt whose exception class name matches
	    	// the marker. With a positive configured count, ActivityRetryException carries that
	    	// count and the incoming interval, which is -1 on a first attempt.
	    	if(retryException.equals(e.getClass().getName()) && retries  == -1) {
        		retries = BxSystemHelper.getRetryCount(context, workingTask);
        		if(retries > 0) {
        			throw new ActivityRetryException(retryInterval, retries, e);
        		}
	    	}
	    	// UninitializedPartnerRole is rethrown unchanged rather than wrapped as an invoke
	    	// failure.
	    	if(e instanceof UninitializedPartnerRole) {
	    		throw (UninitializedPartnerRole)e; 
	    	}
            // Other failures become an invoke failure naming the task, partner link, operation and
            // message, with a fault QName built from the exception's class name.
            throw new BxException(
                BxMessageBundle.INVOKE_FAILURE, 
                new Object[]{workingTask.getName(context), partnerLink, info.getOperationName(), e.getMessage()}, 
                e, 
                workingTask, 
                new QName(e.getClass().getName()),
                null);
        }
    }

    /**
     * Copies reply or fault context values into variables. Mapping keys are variable names and
     * mapping values are keys into map. A missing value still updates the variable, with null.
     * Atomic types are converted by the default serializer. Other values are validated and
     * transformed when validation is on or when their node type differs from the default message
     * type. A null mapping does nothing.
     */
    private static void setContext(PmContext context, PmTask workingTask, Map<String, String> mapping, Map<String, Object> map, boolean validate) {
        if (mapping != null) {
            PmxBpelDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context, workingTask);
            for (Map.Entry<String, String> entry : mapping.entrySet()) {
                Object value = map.get(entry.getValue());
                if (value != null) {
                    XmlDataType dataType = (XmlDataType) BxVariableHelper.getDataType(context, workingTask, entry.getKey());
                    if (dataEnv.isAtomicType(dataType)) {
                    	value = dataEnv.getDefaultSerializer().convertAtom(value, dataType);                           
                    } else {
                        PmxDataMessageTypes type = dataEnv.isNode(value);

                        if (validate || !type.equals(dataEnv.getDefaultMessageType())) {
                        	value = BxValidationHelper.validateAndTransform(context, workingTask, dataEnv, value, dataType, type, dataEnv.getDefaultMessageType(), BxCustomizations.ExceptionType.OUTPUT);
                        	
                        }
                    }
                }
                BxVariableHelper.update(context, entry.getKey(), value, workingTask);
            }
        }
    }
    /**
     * Dispatches on the event data: null, the Timeout marker, a retry request, a BxException, an
     * array of result and context map, or a plain reply message.
     */
    protected short doExternal(PmContext context, PmTask workingTask, PmModelEvent event) {
        // With no data, a one-way invoke cancels its timer and returns 5000, while a
        // request-response invoke returns 3001.
        if (event.getData() == null) {
            if (!BxAttributes.REQUEST_RESPONSE.getBooleanValue(context, workingTask)) {
                cancelTimer(context, workingTask, BxAttributes.TIMER_ID, BxAttributes.ACTIVITY_TIMEOUT);
                return 5000;
            }
            return 3001;
        } else if (timeout.equals(event.getData())) {
        	
        	// On timeout, the customization hook may replace the fault. Its cause is used, or
        	// outside BW the customized fault itself when the cause is null. Without a
        	// replacement, the timeout exception is thrown.
        	BxException fault = new ActivityTimeoutException(context, workingTask);
            ActivityFault customizedFault = system.customizeFault(fault.getQName(), fault, workingTask);
            if (customizedFault != null ) {
            	Throwable cause = customizedFault.getCause();
            	if(cause == null && !system.isBW()) {
            		cause = customizedFault; 
            	}
            	throw new BxException(
                    cause,
                    workingTask,
                    customizedFault.getFaultName(),
                    customizedFault.getFaultData());
            }
            throw fault;
        } else if (event.getData() instanceof ActivityRetryException) {
        	// Each retry event lowers the count by one before sending again; e.g. a count of 3
        	// calls doWork with 2. Since that is not -1, a further failure caught in doWork is
        	// wrapped as an invoke failure rather than starting a new retry.
        	cancelTimer(context, workingTask, BxAttributes.TIMER_ID);
        	short remainingRetries = (short) ((ActivityRetryException)event.getData()).getRetryCount();
        	remainingRetries --;
        	return doWork(context, workingTask, remainingRetries, ((ActivityRetryException)event.getData()).getRetryInterval());
        } else {
            // All remaining events are results, so the timer is cancelled first, under the same
            // guard used for one-way completion.
            cancelTimer(context, workingTask, BxAttributes.TIMER_ID, BxAttributes.ACTIVITY_TIMEOUT);

            // Validation is skipped for BW wire tasks and otherwise follows the system's
            // validation setting for this task.
            boolean validate = !BxAttributes.BW_WIRE.getBooleanValue(context, workingTask) && BxSystemHelper.getSystem(context).isValidationEnabled(null, workingTask, false);
            PmxDataMessageTypes output = PmxBpelDataEnvManager.getDataEnv(context, workingTask).getDefaultMessageType();
            if (event.getData() instanceof BxException) {
                BxException exception = (BxException)event.getData();
                // List fault data holds the retry count at index 0 and the interval at index 1.
                // E.g. values 2 and 5000 with the marker local part give a retry with count 2 and
                // interval 5000. Other list faults, or a count of 0, are rethrown with the cause's
                // message as fault data.
                if (exception.getFaultData() != null && exception.getFaultData() instanceof List) {
                	if(retryException.equals( exception.getQName().getLocalPart())) {
                		Object faultData = exception.getFaultData();
                		short retries = -1;
                		long retryInterval = -1;
                		if(faultData != null && faultData instanceof List) {
                			retries = (short) ((List)faultData).get(0);
                			retryInterval = (long) ((List)faultData).get(1);
                		}else {
                			Integer retried = (Integer)BxAttributes.RETRIES.getValue(context, workingTask);
                			if(retried == null) {
                				retried = 0;
                			}
                			short maxRetries = BxSystemHelper.getRetryCount(context, workingTask);
                			retries = (short) (maxRetries - retried);
                		}
                		if(retries > 0) {
		        			Throwable ex = exception.getCause();
		            		throw new ActivityRetryException(retryInterval, retries, ex);
		        		}
                	}
                						
                    throw new BxException(exception.getCause(),
                            exception.getSource(),
                            exception.getQName(),
                            exception.getCause() == null ? null: exception.getCause().getLocalizedMessage());

                } else if (exception.getFaultData() != null && exception.getFaultData() instanceof PmxWSDLMessage){

                    // Each fault part's type name is checked against four fixed element QNames and
                    // a SOAP custom fault namespace, matched by substring of the QName text. A
                    // match builds the specific exception and offers it to the customization hook.
                    // Only a non-null customized fault is thrown from here; otherwise the loop
                    // goes on.
                    PmxWSDLMessage wsdlMessage = ((PmxWSDLMessage) exception.getFaultData());
                    for(PmxWSDLMessagePart part : wsdlMessage.getParts())
                    {
                    	 QName splFaultQName = new QName("http://schemas.tibco.com/bw/plugins/basic/6.0/invokefaults", "DefaultFaultElement", "tns");
                    	 QName httpFaultQName = new QName("http://schemas.tibco.com/bw/plugins/http/5.0/httpExceptions", "HttpClientException");
                    	 QName httpcommFaultQName = new QName("http://schemas.tibco.com/bw/plugins/http/5.0/httpExceptions", "HttpCommunicationException");
                    	 QName httpserverFaultQName = new QName("http://schemas.tibco.com/bw/plugins/http/5.0/httpExceptions", "HttpServerException");
                    	if(splFaultQName.equals(part.getTypeDesignator().getName())) 
                    	{
                    		Object faultData = part.getContents(context, workingTask, true, true);
                            BxException bxException = new DefaultFaultElementException(context, workingTask, splFaultQName, faultData);
                            ActivityFault customizedFault = system.customizeFault(bxException.getQName(), bxException, workingTask);
                            if (customizedFault != null ) {
                            	Throwable cause = customizedFault.getCause();
                            	throw new BxException(
                                    cause,
                                    workingTask,
                                    customizedFault.getFaultName(),
                                    customizedFault.getFaultData());
                            }
                    	}else if(httpFaultQName.equals(part.getTypeDesignator().getName())){
                    		Object faultData = part.getContents(context, workingTask, true, true);
                            BxException bxException = new HttpClientFaultElementException(context, workingTask, httpFaultQName, faultData);
                            ActivityFault customizedFault = system.customizeFault(bxException.getQName(), bxException, workingTask);
                            if (customizedFault != null ) {
                            	Throwable cause = customizedFault.getCause();
                            	throw new BxException(
                                    cause,
                                    workingTask,
                                    customizedFault.getFaultName(),
                                    customizedFault.getFaultData());
                            }
                        }else if(httpcommFaultQName.equals(part.getTypeDesignator().getName())) {
                        	Object faultData = part.getContents(context, workingTask, true, true);
                             BxException bxException = new HttpCommunicationFaultElementException(context, workingTask, httpcommFaultQName, faultData);
                             ActivityFault customizedFault = system.customizeFault(bxException.getQName(), bxException, workingTask);
                             if (customizedFault != null ) {
                             	Throwable cause = customizedFault.getCause();
                             	throw new BxException(
                                     cause,
                                     workingTask,
                                     customizedFault.getFaultName(),
                                     customizedFault.getFaultData());
                             }
                        }else if(httpserverFaultQName.equals(part.getTypeDesignator().getName())) { 
                         	Object faultData = part.getContents(context, workingTask, true, true);
                              BxException bxException = new HttpServerFaultElementException(context, workingTask,  httpserverFaultQName, faultData);
                              ActivityFault customizedFault = system.customizeFault(bxException.getQName(), bxException, workingTask);
                              if (customizedFault != null ) {
                              	Throwable cause = customizedFault.getCause();
                              	throw new BxException(
                                      cause,
                                      workingTask,
                                      customizedFault.getFaultName(),
                                      customizedFault.getFaultData());
                              }
                        }else if(part.getTypeDesignator().getName().toString().contains("http://tns.tibco.com/bw/soapcustomfaults")){ 
	                        	Object faultData = part.getContents(context, workingTask, true, true);
	                            BxException bxException = new SoapCustomfaultException(context, workingTask, part.getTypeDesignator().getName(), faultData);
	                            ActivityFault customizedFault = system.customizeFault(bxException.getQName(), bxException, workingTask);
	                            if (customizedFault != null ) {
	                            	Throwable cause = customizedFault.getCause();
	                            	throw new BxException(
	                                    cause,
	                                    workingTask,
	                                    customizedFault.getFaultName(),
	                                    customizedFault.getFaultData());
	                            }
 	                     }
                    }
                }

                // Faults that are not replaced have their parts validated or converted in place,
                // then the original exception is thrown.
                convertFaultData(context, workingTask, exception, validate, output);
                throw exception;
            }

            PmxWSDLMessage msg = null;

            // Array data carries the result at index 0 and a map of context values at index 1,
            // mapped through the output or fault context attributes.
            if (event.getData() instanceof Object[]) {

                if (((Object[])event.getData())[0] instanceof PmxWSDLMessage) {
                    msg = (PmxWSDLMessage)((Object[])event.getData())[0];
                    setContext(context, workingTask, (Map<String, String>)BxAttributes.OUTPUT_CONTEXT_INFO.getValue(context, workingTask), (Map<String, Object>)((Object[])event.getData())[1], validate);
                } else if (((Object[])event.getData())[0] instanceof BxException) {

                    BxException ex = (BxException)((Object[])event.getData())[0];
                    convertFaultData(context, workingTask, ex, validate, output);
                    // Fault context info maps a fault local name to its variable-to-key mapping.
                    Map<String, Map<String, String>> fault = (Map<String,Map<String,String>>)BxAttributes.FAULT_CONTEXT_INFO.getValue(context, workingTask);
                    // For unmapped faults, SOAP custom fault parts strip the operation prefix to
                    // find the mapping. E.g. operation "getQuote" with local part
                    // "getQuote_BadSymbol" gives "BadSymbol". The customized fault, if any, is
                    // thrown before the original.
                    if (fault == null || !fault.containsKey(ex.getQName().getLocalPart())) {
                    	PmxWSDLMessage wsdlMessage = ((PmxWSDLMessage) ex.getFaultData());
                        for(PmxWSDLMessagePart part : wsdlMessage.getParts())
                        {
                        	if(part.getTypeDesignator().getName().toString().contains("http://tns.tibco.com/bw/soapcustomfaults")) {  
                        		String operationName = (String)BxAttributes.OPERATION.getValue(context, workingTask);
                        		String faultName = ex.getQName().getLocalPart().toString().replace(operationName+"_", ""); 
                        		setContext(context, workingTask, fault == null ? null : fault.get(faultName), (Map<String, Object>)((Object[])event.getData())[1], validate);
        	                        	Object faultData = part.getContents(context, workingTask, true, true);
        	                            BxException bxException = new SoapCustomfaultException(context, workingTask, part.getTypeDesignator().getName(), faultData);
        	                            ActivityFault customizedFault = system.customizeFault(bxException.getQName(), bxException, workingTask);
        	                            if (customizedFault != null ) {
        	                            	Throwable cause = customizedFault.getCause();
        	                            	throw new BxException(
        	                                    cause,
        	                                    workingTask,
        	                                    customizedFault.getFaultName(),
        	                                    customizedFault.getFaultData());
        	                            }
        	 	                     }
                        }
                    } else {
                        // A mapped fault copies its context values before the fault is rethrown.
                        setContext(context, workingTask, fault.get(ex.getQName().getLocalPart()), (Map<String, Object>)((Object[])event.getData())[1], validate);
                    }
                    throw ex;
                }
            } else {
                msg = (PmxWSDLMessage)event.getData();
            }
            // Reply parts are written to the output variable or parts, with the same validation
            // choice. Correlations are then checked against the reply before 5000 is returned.
            BxServiceActivityUtil.updateVariableOrParts(context, workingTask, msg, BxAttributes.OUTPUT_VARIABLE_NAME, BxAttributes.FROM_PARTS, BxMessageBundle.MISSING_INVOKE_OUT_VARIABLE_AND_FROM_PARTS, null, validate, output);
            BxServiceActivityUtil.doCorrelations(context, workingTask, msg, (short) 0, true);
            return 5000;
        }
    }

    /**
     * Only WSDL message fault data is processed. Each part is validated when validation is on, or
     * when its type differs from the output message type.
     */
    private static void convertFaultData(PmContext context, PmTask task, BxException exception, boolean validate, PmxDataMessageTypes validationOutputType) {
        if (exception.getFaultData() instanceof PmxWSDLMessage) {
            for (PmxWSDLMessagePart part : ((PmxWSDLMessage) exception.getFaultData()).getParts()) {
                if (validate || !part.getPartType(context, task).equals(validationOutputType)) {
                    BxValidationHelper.validatePart(context, task, part, validationOutputType, BxCustomizations.ExceptionType.OUTPUT);
                }
            }
        }
    }

    /**
     * Cancels the timer, then for BW wire tasks cancels each unfinished inline sub process whose
     * parent activity id equals this task's URI, before the base cancel runs.
     */
    protected void doCancel(PmContext context, PmTask workingTask) {
        cancelTimer(context, workingTask, BxAttributes.TIMER_ID);

        if (BxAttributes.BW_WIRE.getBooleanValue(context, workingTask)) {
            List<PmProcessInstance> instances = ((PmProcessInstance) workingTask.getProcess(context)).getSubProcesses(context, PmProcessInstance.SubProcessType.INLINE);

            for (PmProcessInstance instance: instances) {
                if (!instance.isFinished(context) && BxAttributes.PARENT_ACTIVITY_ID.getStringValue(context, instance).equals(workingTask.getId().getURI(context))) {
                    instance.scheduleLifeCycleAction(context, PmLifeCycle.Action.CANCEL, null);
                }
            }
        }
        
        super.doCancel(context, workingTask);
    }

    /**
     * Builds one debug line per element, numbered from 1, e.g. two parts give "Part1: …" and
     * "Part2: …". Serialisation errors are ignored so logging cannot stop the send.
     */
    private void logMessage(PmContext context, PmTask task, Object[] elements) {
        if (log.isDebugEnabled()) {
            try {
                String lineSep = System.getProperty("line.separator");
                StringBuffer buf = new StringBuffer("Sending message: ");
                PmxDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context, task);
                for (int i = 0; i < elements.length; i++) {
                    buf.append(lineSep);
                    buf.append("Part").append(i + 1).append(": ");
                    buf.append(dataEnv.serializeNode(elements[i], false));
                }
                log.debug(context, task, buf.toString(), null);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Links are finalised only when the link-exit attribute is set and successors are being
     * entered.
     */
    protected void doExit(PmContext context, PmTask workingTask, boolean enterSuccessors) {
        boolean linkExit = BxAttributes.LINK_EXIT.getBooleanValue(context, workingTask);
        if (linkExit && enterSuccessors) {
            BxScopeBehavior.finalizeLinks(context, workingTask);
        }
    }

	/**
	 * Cancels only when checkAttr is defined or an external service manager exists. These match
	 * the two conditions under which doWork may have set a timer.
	 */
	private void cancelTimer(PmContext context, PmTask workingTask, BxAttributes timerIdAttr, BxAttributes checkAttr) {
		if(checkAttr.isDefined(context, workingTask) || system.getExtServiceManager() != null) {
			super.cancelTimer(context, workingTask, timerIdAttr);
		}
	}
}
