/*
 * Runs a REST call as a process activity. doEval lets an optional request script fill a temporary
 * REST_REQUEST object, turns its url, method, body and headers into an HttpRequest XML element,
 * and sends that element through the partner link's endpoint reference. The invocation info sent
 * with it carries the subject, correlation and context ids and the root activity span. The result
 * arrives later as an event for doExternal, which copies output or fault context into variables,
 * throws for any status other than 200, 201 or 204, and fills a REST_RESPONSE object for an
 * optional response script. doCancel stops the timer and, for wired tasks, the unfinished inline
 * subprocesses started by this activity.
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
import com.tibco.bx.core.behaviors.BxVariableAccessor;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.faults.UninitializedPartnerRole;
import com.tibco.bx.core.service.BxOperationListenerImpl;
import com.tibco.bx.core.service.BxRestRequestImpl;
import com.tibco.bx.core.service.BxRestResponseImpl;
import com.tibco.bx.plugin.HoldRunnerThread;
import com.tibco.bx.util.BxValidationHelper;
import com.tibco.expr.core.Expression;
import com.tibco.expr.core.datatype.JavaDataTypes;
import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.expr.core.typed.TypedValue;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.behavior.util.PmBehaviorFault;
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
import com.tibco.rsbtPassThrough.HttpHeader;
import com.tibco.rsbtPassThrough.HttpHeaders;
import com.tibco.rsbtPassThrough.HttpMethod;
import com.tibco.rsbtPassThrough.HttpRequest;
import com.tibco.rsbtPassThrough.HttpRequestDocument;
import com.tibco.rsbtPassThrough.HttpResponse;
import com.tibco.rsbtPassThrough.HttpResponseDocument;

import io.opentelemetry.api.trace.Span;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.security.auth.Subject;
import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BxRestBtInvokeBehavior extends BxActivityBaseBehavior implements BxCompensationHandlerHost, BxFaultHandlerHost, HoldRunnerThread {

	/**
	 * Written to only from doWork's catch block for platform-attribute failures, and only when the
	 * process-failure check system property equals "true", ignoring case.
	 */
	public static Logger logger = LoggerFactory.getLogger("check_for_subject_failure");
    /**
     * Limits process.getAttributes in doWork to the four platform attributes that doWork copies
     * into the invocation info; a name added here without a matching branch there would be fetched
     * and then ignored.
     */
    private static final PmFilterAttrsByNameList attrFilter = new PmFilterAttrsByNameList(
            Arrays.asList(new String[] { 
            		BxAttributes.SUBJECT.getName(), 
            		BxAttributes.PLATFORM_CORRELATION_ID.getName(),
                    BxAttributes.PLATFORM_CONTEXT_ID.getName(),
                    BxAttributes.PLATFORM_PARENT_CONTEXT_ID.getName()
            }));
    
	/**
	 * Binding work is delegated to the shared expression helper, keyed by this activity's
	 * input-variable and toParts attributes.
	 */
	@Override
	protected void evaluateInputBindings(PmContext context,
			PmTask workingTask) {
		BxExpressionHelper.evaluateAndSetInputBindings(context, workingTask,
				BxAttributes.INPUT_VARIABLE_NAME, BxAttributes.TO_PARTS, BxMessageBundle.MISSING_INVOKE_IN_VARIABLE_AND_TO_PARTS);
	}
	
	/**
	 * A fresh evaluation passes -1 for both the retry count and the retry interval; doWork hands
	 * them unchanged to the operation listener.
	 */
	@Override
	public short doEval(PmContext context, PmTask workingTask, PmModelEvent event) {
		return doWork(context, workingTask,(short)-1,-1);
	}
	
	/**
	 * Builds and sends one request and returns the code the engine sees from doEval; failures
	 * surface as thrown BxException, UninitializedPartnerRole or PmBehaviorFault rather than as
	 * return codes.
	 */
	private short doWork(PmContext context, PmTask workingTask,
			short retries, long retryInterval) {		
		BxVariableAccessor scope = new BxVariableAccessor(context, workingTask);
		// A new request object is exposed to the script under the name REST_REQUEST, and it is
		// read back below through the same name.
		scope.addTempVariable("REST_REQUEST", JavaDataTypes.SERIALIZABLE, new BxRestRequestImpl());
		Expression<?, ?, ?> scriptExpr = (Expression<?, ?, ?>) BxAttributes.REST_REQUEST_SCRIPT_EXPRESSION_ATTR
				.getValue(context, workingTask);
		// With no request script, the request keeps its freshly constructed state.
		if (scriptExpr != null) {
			if (log.isDebugEnabled()) {
				log.debug("Executing script: " + BxAttributes.REST_REQUEST_SCRIPT_EXPRESSION_ATTR
					+ ", for " + workingTask.getName(context));
			}
			BxExpressionHelper.evalAsSubject(context, workingTask, scriptExpr, scope);
		}
		
		// The request is read back through the scope, so the cast below requires the variable to
		// still hold a BxRestRequestImpl after the script has run.
		TypedValue typedValue = scope.getValue("REST_REQUEST");
		Object value = typedValue.getValue();
		BxRestRequestImpl restRequest = (BxRestRequestImpl)value;
		
		String url = restRequest.getUrl();
		String method = restRequest.getMethod();
		String sdata = restRequest.getData();
		byte[] binaryData = null;
		
		// The body is sent as UTF-8 bytes, so "é" becomes two bytes; a null body leaves binaryData
		// null and no body element is set.
		if (sdata != null) {
			try {
				binaryData = sdata.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		Map<String, String> headers = restRequest.getHeaders();
		
		HttpRequestDocument inputDoc = HttpRequestDocument.Factory.newInstance();
		HttpRequest requestXml = inputDoc.addNewHttpRequest();
		
		requestXml.setRequestURI(url);
		requestXml.setHttpMethod(HttpMethod.Enum.forString(method));
		if (sdata != null) {
			requestXml.setHttpBody(binaryData);
		}
		// Each map entry becomes one HttpHeader element, in the map's iteration order. A null map
		// adds no HttpHeaders element, while an empty map adds an empty one.
		if (headers != null) {
			HttpHeaders xmlHeaders = requestXml.addNewHttpHeaders();
			Set<Entry<String,String>> entrySet = headers.entrySet();
			Iterator<Entry<String, String>> it = entrySet.iterator();
			while(it.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
				HttpHeader xmlHeader = xmlHeaders.addNewHttpHeader();
				xmlHeader.setName(entry.getKey());
				xmlHeader.setValue(entry.getValue());
			}	
		}
		
		requestXml.setDontEncodeURI(true);
		
		// The DOM node of the HttpRequest element, not the whole document, is the single part
		// passed to the endpoint's send.
		Element xmlRoot = (Element) requestXml.getDomNode();
		Object[] elements = new Element[] { xmlRoot };

		
		if (log.isDebugEnabled()) {
			StringBuffer sendMsg = new StringBuffer();
			sendMsg.append("Sending Rest request...");
			sendMsg.append(" url = ");
			sendMsg.append("[" + url + "]");
			sendMsg.append(" , method = ");
			sendMsg.append("["+method+"]");
			sendMsg.append(" , payload = ");
			// The null body is replaced here only after the request was built, so the empty string
			// affects only the log line.
			if (sdata == null) {
				sdata = "";
			}
			sendMsg.append("["+ sdata + "]");
			sendMsg.append(" , headers = ");
			sendMsg.append("["+ headers + "]");
			log.debug(sendMsg.toString());
		}
		
		// The partner link name selects the endpoint reference and also labels the span and the
		// failure message.
		String pLinkName = (String) BxAttributes.PARTNER_LINK
				.getValue(context, workingTask);
		boolean requestResponse = BxAttributes.REQUEST_RESPONSE
				.getBooleanValue(context, workingTask);

		PmProcess process = workingTask.getProcess(context);

		BxEndpointReference er = system.getServiceManager().getReference(
				workingTask, pLinkName);
		// A partner link with no registered reference fails the activity before anything is sent.
		// This check sits outside the try below, so its exception is not wrapped as an invoke
		// failure.
		if (er == null) {
			throw new BxException(BxMessageBundle.MISSING_REFERENCE_PROVIDER,
					new Object[] { pLinkName }, null, workingTask);
		}

		BxInvocationInfo info = null;
		// Wire references get invocation info that carries the task and the reference's inline
		// flag; all other references get info built from the reference's own message type.
		if (er instanceof BxWireEndpointReference) {
			info = new BxWireInvocationInfo(BxAttributes.OPERATION.
					getStringValue(context, workingTask), workingTask, 
					((BxWireEndpointReference)er).isInline());
		} else {
			info = new BxInvocationInfo(BxAttributes.OPERATION.
					getStringValue(context, workingTask), er.getMessageType());
		}
		er.getMessageType().equals(BxMessageType.Any);
		
		// Platform attributes already stored on the system are used directly, in the order
		// correlation id, context id, parent context id. Otherwise they are read from the process
		// and, for persistent processes, stored on the system.
		String[] attrs = system.getPlatformAttrs();
		try {
			if (attrs == null) {
				List<PmAttribute> platformAttrs = process.getAttributes(context,
						attrFilter);

				for (PmAttribute platformAttr : platformAttrs) {
					if (platformAttr.getName().equals(BxAttributes.SUBJECT.getName())) {
						Subject subject = (Subject) platformAttr.getValue();
						// The subject is set on the system as well as on the invocation info.
						BxSystemHelper.getSystem(context).setSubject(subject);
						info.setSubject(subject);						
					} else if (platformAttr.getName()
							.equals(BxAttributes.PLATFORM_CORRELATION_ID.getName())) {
						info.setCorrelationId((String) platformAttr.getValue());
					} else if (platformAttr.getName()
							.equals(BxAttributes.PLATFORM_CONTEXT_ID.getName())) {
						info.setContextId((String) platformAttr.getValue());
					} else if (platformAttr.getName()
							.equals(BxAttributes.PLATFORM_PARENT_CONTEXT_ID.getName())) {
						info.setParentContextId((String) platformAttr.getValue());
					}
				}				
				if (PmExecMode.PERSISTENT.equals(process.getId().getExecMode())) {
					system.setPlatformAttrs(platformAttrs);
				}
			}			
			else {
				info.setCorrelationId(attrs[0]);
				info.setContextId(attrs[1]);
				info.setParentContextId(attrs[2]);
				info.setSubject(system.getSubject(process));
			}
		} catch (Throwable t) {
			String platformProperty = System.getProperty("com.tibco.bw.check.for.process.failure.enabled");
			if ("true".equalsIgnoreCase(platformProperty)) {
					logger.error("******Create process failed*******",t);
			}
		}

		/*
		 * Propagate the root activity span to the invocation.
		 */
		if (BxAttributes.ROOT_ACTIVITY_SPAN.getValue(context,
				workingTask) != null) {
			// The span's context becomes the parent of the invocation, and the span itself, tagged
			// with the service and operation names, is attached to the info.
			if (((SerializableSpan) BxAttributes.ROOT_ACTIVITY_SPAN.getValue(context,
					workingTask)).getSpan() != null) {
				Span span = ((SerializableSpan) BxAttributes.ROOT_ACTIVITY_SPAN.getValue(context,
						workingTask)).getSpan();
				info.setOtlpParentSpan(span.getSpanContext());
				span.setAttribute("Service Name", pLinkName);
				span.setAttribute("Operation Name", info.getOperationName());
				info.setOtlpSpan(span);
			}
		}

		try {
			// The listener receives the retry count and interval given to doWork.
			BxOperationListenerImpl listener = new BxOperationListenerImpl(
					context, workingTask, retries, retryInterval);
			// A running transaction is suspended for the send and resumed in the finally block
			// even if send throws, so the transport call runs outside it.
			Object suspendedTx = context.getTransactionManager()
					.isTransactionInProgress() ? context
					.getTransactionManager().suspendTx() : null;
			try {
				er.send(elements, listener, info);
			} finally {
				if (suspendedTx != null) {
					context.getTransactionManager().resumeTx(suspendedTx);
				}
			}

			// && binds tighter than ||, so 3001 is returned for request-response operations, or
			// when the system is BW or the task is not in-memory and the task is not wired.
			// Example: a one-way, in-memory task on a non-BW system gives false || (false && …),
			// so the result is 5000.
			if (requestResponse
					|| (system.isBW() || !PmExecMode.IN_MEMORY.equals(workingTask
							.getId().getExecMode()))
					&& !BxAttributes.BW_WIRE.getBooleanValue(context,
							workingTask)) {
				return 3001;
			} else {
				return 5000;
			}
		} catch (Exception ex) {
			// Rollback-marked tasks get PmBehaviorFault 999002 and UninitializedPartnerRole is
			// rethrown unchanged. Any other exception is wrapped as INVOKE_FAILURE with the task,
			// partner link, operation and message, plus a QName made from the exception's class
			// name.
			if (BxExtensionBehavior.markedForRollback(context, workingTask)) {
				throw new PmBehaviorFault(
						999002, ex);
			}
			if (ex instanceof UninitializedPartnerRole) {
				throw (UninitializedPartnerRole) ex;
			}
			else {
			throw new BxException(BxMessageBundle.INVOKE_FAILURE, new Object[] {
					workingTask.getName(context),
					pLinkName, info.getOperationName(), ex.getMessage() }, ex,
					workingTask, new QName(ex.getClass().getName()), null);
			}
		}
	}
	
	/**
	 * Copies values from a reply's context map into process variables. fields maps a variable name
	 * to a field name in context1. Atomic types go through the default serializer; other values go
	 * through validateAndTransform when validation is on or their node type differs from the
	 * default message type. A field with no value still updates its variable, with null.
	 */
	private static void setContext(PmContext context, PmTask workingTask,
			Map<String, String> fields, Map<String, Object> context1,
			boolean validationEnabled) {

		// A null mapping means nothing is copied and context1 is never read.
		if (fields == null) {
			return;
		}
		PmxBpelDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context,
				workingTask);
		Iterator varIt = fields.keySet().iterator();
		while (varIt.hasNext()) {
			String variableName = (String) varIt.next();
			String fieldName = (String) fields.get(variableName);
			Object value = (Object) context1.get(fieldName);
			if (value != null) {
				XmlDataType dataType = (XmlDataType) BxVariableHelper
						.getDataType(context, workingTask, variableName);
				if (dataEnv.isAtomicType(dataType)) {
					value = dataEnv.getDefaultSerializer().convertAtom(value,
							dataType);
				} else {
					PmxDataMessageTypes type = dataEnv.isNode(value);
					if (validationEnabled
							|| !type.equals(dataEnv.getDefaultMessageType())) {
						value = BxValidationHelper
								.validateAndTransform(context, workingTask,
										dataEnv, value, dataType, type,
										dataEnv.getDefaultMessageType(),
										BxCustomizations.ExceptionType.OUTPUT);
					}
				}
			}
			BxVariableHelper.update(context, variableName, value,
					workingTask);
		}
	}
	
	/**
	 * Handles the event that carries the send result.
	 */
	@Override
	protected short doExternal(PmContext context, PmTask workingTask,
			PmModelEvent event) {

		// No data means no reply: a request-response task keeps its timer and returns 3001, while
		// a one-way task cancels the timer and completes with 5000.
		if (event.getData() == null) {
			if (BxAttributes.REQUEST_RESPONSE.getBooleanValue(context,
					workingTask)) {
				return 3001;
			} else {
				cancelTimer(context, workingTask,
						BxAttributes.TIMER_ID, 
						BxAttributes.ACTIVITY_TIMEOUT);
				return 5000;
			}
		} else {
			cancelTimer(context, workingTask,				
					BxAttributes.TIMER_ID, 
					BxAttributes.ACTIVITY_TIMEOUT);
			
			// Validation applies only to tasks that are not wired and for which the system reports
			// validation as enabled.
			boolean validationEnabled = !BxAttributes.BW_WIRE
					.getBooleanValue(context, workingTask)
					&& BxSystemHelper.getSystem(context).isValidationEnabled(null,
							workingTask, false);
			PmxDataEnv dataEnv = PmxBpelDataEnvManager
					.getDataEnv(context, workingTask);
			PmxDataMessageTypes validationOutputType = dataEnv
					.getDefaultMessageType();

			// A BxException delivered directly is always rethrown. With no fault data, or fault
			// data that is not a List, it is converted first and rethrown as is. With List fault
			// data, a new exception is built from its cause, source, QName and the cause's
			// message.
			if (event.getData() instanceof BxException) {
				BxException ex = (BxException) event.getData();
				if (ex.getFaultData() == null
						|| !(ex.getFaultData() instanceof List)) {
					convertFaultData(context, workingTask, ex,
							validationEnabled, validationOutputType);
					throw ex;
				} else {
					throw new BxException(ex.getCause(), ex.getSource(), ex.getQName(), ex.getCause() == null ? null : ex.getCause().getLocalizedMessage());
				}
			}

			PmxWSDLMessage msg = null;
			// An array carries the message or fault at index 0 and the context map at index 1. A
			// fault's context is copied only when FAULT_CONTEXT_INFO has an entry for the local
			// part of the fault's QName, and the fault is rethrown either way.
			if (event.getData() instanceof Object[]) {
				if (((Object[]) event.getData())[0] instanceof PmxWSDLMessage) {
					msg = (PmxWSDLMessage) (((Object[]) event.getData())[0]);
					setContext(context, workingTask,
							(Map<String, String>) BxAttributes.OUTPUT_CONTEXT_INFO
							.getValue(context, workingTask),
							(Map<String, Object>) ((Object[]) event.getData())[1], validationEnabled);
				} else if (((Object[]) event.getData())[0] instanceof BxException) {
					BxException ex = (BxException) (((Object[]) event.getData())[0]);
					convertFaultData(context, workingTask, ex,
							validationEnabled, validationOutputType);
					Map<String, Map<String, String>> map = (Map<String, Map<String, String>>) BxAttributes.FAULT_CONTEXT_INFO
							.getValue(context, workingTask);
					if (map != null
							&& map.containsKey(ex.getQName().getLocalPart())) {
						setContext(context, workingTask,
								map.get(ex.getQName().getLocalPart()),
								(Map<String, Object>) ((Object[]) event.getData())[1], validationEnabled);
					}
					throw ex;
				}
			} else {
				// Any other non-null data is cast directly to the WSDL message.
				msg = (PmxWSDLMessage) event.getData();
			}
			
			BxRestResponseImpl restResp = new BxRestResponseImpl();
			// Each message part is parsed as an HttpResponse document, and all parts are processed
			// into the same response object.
			for (PmxWSDLMessagePart part : msg.getParts()) {
				Object content = part.getContents(context,
						workingTask, true, true);			
				HttpResponseDocument responseDoc = null;
				try {
					responseDoc = HttpResponseDocument.Factory.parse((Node) content);
				} catch (XmlException e) {
					e.printStackTrace();
				} 

				HttpResponse resp = responseDoc.getHttpResponse();
				int status = resp.getHttpStatus();
				restResp.setStatus(status);
								
				byte[] data = resp.getHttpBody();
				String sdata = null;

				// The body is decoded as UTF-8. A null body leaves sdata null, so the response
				// data stays unset and the error thrown below carries null text.
				if (data != null) {
					try {
						sdata = new String(data, "UTF-8");
						restResp.setData(sdata);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				
				// Only 200, 201 and 204 pass. For example, 404 throws a BxException with a QName
				// whose local part is "404" and with the body text; this happens before any
				// headers are copied.
				if (!isHttpStatusOk(status)) {
					throw new BxException(new QName(Integer.toString(status)),
						sdata, null, sdata);
				}		
				
				HttpHeaders httpHeaders = resp.getHttpHeaders();
				
				// Headers are copied only when the HttpHeaders element is not nil, each one set by
				// its name.
				if (!httpHeaders.isNil()) {
					HttpHeader[] headerArr = httpHeaders.getHttpHeaderArray();
					for (HttpHeader  header : headerArr) {
						restResp.setHeader(header.getName(), header.getValue());
					}
				}
								
				if (log.isDebugEnabled()) {
					StringBuffer recvResp = new StringBuffer();
					recvResp.append("Receiving Rest response for " 
							+ workingTask.getName(context) + "...");
					recvResp.append(" status = ");
					recvResp.append("["+ status + "]");
					recvResp.append(" , payload = ");
					recvResp.append("["+ sdata + "]");
					recvResp.append(" , headers = ");
					recvResp.append("["+ httpHeaders + "]");
					log.debug(recvResp.toString());
				}
								
			}	
			
			// The response script runs once, after all parts, and sees the response as
			// REST_RESPONSE. Its variable changes take effect through applyUpdates. Without a
			// script, the parsed response is not kept anywhere.
			Expression<?, ?, ?> scriptExpr = (Expression<?, ?, ?>) BxAttributes.REST_RESPONSE_SCRIPT_EXPRESSION_ATTR.getValue(context, workingTask);
			if (scriptExpr != null) {
				if (log.isDebugEnabled()) {
					log.debug("Executing script: " + BxAttributes.REST_RESPONSE_SCRIPT_EXPRESSION_ATTR
							+ ", for " + workingTask.getName(context));
				}
				BxVariableAccessor scope = new BxVariableAccessor(context, workingTask);
				scope.addTempVariable("REST_RESPONSE", JavaDataTypes.SERIALIZABLE, restResp);			
				BxExpressionHelper.evalAsSubject(context, workingTask, scriptExpr, scope);
				scope.applyUpdates();
			}
		}
		// Every non-null reply that reaches here without throwing completes with 5000.
		return 5000;
	}

	/**
	 * Any other code returns false, including other 2xx codes such as 202.
	 */
	private boolean isHttpStatusOk(int status) {
		boolean returnStatus = false;
		
		switch (status) {
		case 200: returnStatus = true;
					break;
		case 201: returnStatus = true;
					break;
		case 204: returnStatus = true;
					break;
		}
		
		return returnStatus;
	}
	
	/**
	 * Validates each part of WSDL fault data, skipping parts already of the default output type
	 * when validation is off. For wired tasks it then prepends "process/task" to the fault's
	 * process stack, joined with "->". Example: process P and task T turn an existing stack "Q/U"
	 * into "P/T->Q/U", and a null stack into "P/T".
	 */
	private static void convertFaultData(PmContext context,
			PmTask task, BxException ex, boolean validationEnabled,
			PmxDataMessageTypes validationOutputType) {
		if (ex.getFaultData() instanceof PmxWSDLMessage) {
			for (PmxWSDLMessagePart part : ((PmxWSDLMessage) ex.getFaultData())
					.getParts()) {
				if (!validationEnabled
						&& part.getPartType(context, task).equals(
								validationOutputType)) {
					continue;
				}
				BxValidationHelper.validatePart(context, task, part,
						validationOutputType,
						BxCustomizations.ExceptionType.OUTPUT);
			}
		}
		if (BxAttributes.BW_WIRE.getBooleanValue(context, task)) {
			StringBuffer buf = new StringBuffer();
			if (ex.getProcessStack() != null) {
				buf.append(ex.getProcessStack());
				buf.insert(0, "->");
			}
			buf.insert(0, task.getName(context));
			buf.insert(0, "/");
			buf.insert(0, task.getProcess(context).getName(context));
			ex.setProcessStack(buf.toString());
		}
	}
	
	/**
	 * Cancels the timer without the attribute check, then for wired tasks schedules CANCEL on each
	 * unfinished inline subprocess whose PARENT_ACTIVITY_ID equals this task's URI, before the
	 * base cancel runs.
	 */
	@Override
	protected void doCancel(PmContext context, PmTask workingTask) {
		cancelTimer(context, workingTask, BxAttributes.TIMER_ID);
		if (BxAttributes.BW_WIRE.getBooleanValue(context, workingTask)) {
			List instances=((PmProcessInstance)workingTask.
					getProcess(context)).
					getSubProcesses(context, PmProcessInstance.SubProcessType.INLINE);
			Iterator it=instances.iterator();
			while (it.hasNext()) {
				PmProcessInstance instance=(PmProcessInstance)it.next();
				if (!instance.isFinished(context) && (BxAttributes.PARENT_ACTIVITY_ID.getStringValue
						(context, instance)).equals(workingTask.getId().getURI(context)))
						instance.scheduleLifeCycleAction(context,
								PmLifeCycle.Action.CANCEL, null);
			}	
		}
		super.doCancel(context, workingTask);
	}	
	
	@SuppressWarnings("unused")
	private void logMessage(PmContext context, PmTask task, Object[] elements) {
		if (log.isDebugEnabled()) {
			try {
				String lineSep = System.getProperty("line.separator");
				StringBuffer buf = new StringBuffer("Sending message: ");
				PmxDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context, task);
				for (int i = 0; i < elements.length; i++) {
					buf.append(lineSep);
					buf.append("Part" + (i + 1) +": ");
					buf.append(dataEnv.serializeNode(elements[i], false));
				}
				log.debug(context, task, buf.toString(), null);
			} catch (Exception ex) {
				return;
			}
		}
	}
	
	@Override
	protected void doExit(PmContext context, PmTask workingTask, boolean enterSuccessors) {
		boolean linkExit = BxAttributes.LINK_EXIT.getBooleanValue(context, workingTask);
		if (linkExit && enterSuccessors) {
			BxScopeBehavior.finalizeLinks(context, workingTask);
		}
	}

	/**
	 * Cancels the timer only when checkAttr is defined on the task or an external service manager
	 * exists. doCancel calls the base three-argument form instead, so it skips this check.
	 */
	private void cancelTimer(PmContext context, PmTask workingTask, 
			BxAttributes timerIdAttr, BxAttributes checkAttr) {
		if (checkAttr.isDefined(context, workingTask)
				|| system.getExtServiceManager() != null) {
			super.cancelTimer(context, workingTask, timerIdAttr);
		}
	}
}
