/*
 * Passes the replies, faults, exceptions and completion notice of an invoked operation into the
 * process engine, each as a model event of kind 20 scheduled on the waiting task. Every callback
 * joins a transaction the caller already has, or else starts its own, commits it after scheduling,
 * and rolls it back if anything is thrown before rethrowing as a runtime exception. Only the task
 * URI, retry count and retry interval are serialized. After deserialization, getTask finds the
 * task again by URI through the context's object finder.
 */
package com.tibco.bx.core.service;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.api.services.BxResponseListener;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.faults.BxException;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.transaction.exceptions.PmTransactionException;
import com.tibco.pvm.api.util.internal.PmContextHolder;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.xml.PmxDataEnv;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * This implementation of the BxResponseListener interface is used to pass
 * replies, faults and exceptions of an invoked operation into the process engine.
 * <p/>
 * This class ensures that each reply message is converted into the appropriate
 * PVM message prior to giving it to the engine for processing.
 */
public class BxOperationListenerImpl implements BxResponseListener, Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Used for every engine, attribute and transaction call; readObject takes it from the stream
	 * rather than from the serialized data.
	 */
	private PmContext context;

	/**
	 * Kept so the task can be found again after deserialization, because the task itself is never
	 * written.
	 */
	private String taskURI;

	/**
	 * Is null after deserialization, so other code reads it through getTask rather than directly.
	 */
	private PmTask task;
	
	/**
	 * A value of -1 means the count is fetched from BxSystemHelper.getRetryCount on the first
	 * onException call and then stored here.
	 */
	private short retries;
	
	private long retryInterval;

	/**
	 * Creates a new instance of <b>BxOperationListenerImpl</b>.
	 *
	 * @param context
	 *            the creating context
	 * @param task
	 *            the task to be signalled
	 * @param retries
	 *            the retry count, or -1 to look it up for the task
	 * @param retryInterval
	 *            the interval between retries
	 */
	public BxOperationListenerImpl(PmContext context, PmTask task, short retries, long retryInterval) {
		this.context = context;
		this.task = task;
		// The URI is resolved at once, so task must not be null here.
		this.taskURI = task.getId().getURI(context);
		this.retries = retries;
		this.retryInterval = retryInterval;
	}
	
	/**
	 * Looks the task up by URI only when the field is empty, caches the result, and throws if the
	 * finder returns nothing.
	 */
	public PmTask getTask() {
		if (task == null) {
			task = (PmTask) context.getObjectFinder().findObject(taskURI);
			if (task == null) {
				throw new RuntimeException("Task with id " + taskURI + " not found");
			}
		}
		return task;
	}

	public PmContext getContext() {
		return context;
	}

	public String getProcessName() {
		return getTask().getProcess(context).getName(context);
	}

	public QName getPortType() {
		return (QName) BxAttributes.PORT_TYPE.getValue(context, getTask());
	}

	/**
	 * Called when a message is received for the operation.
	 *
	 * @param outputMessage
	 *            array of message parts.
	 * @param outputMessageName
	 *            the expected QName the reply message as defined in the wsdl
	 *            definition.
	 * @param info
	 *            the wsdl invocation information.
	 *
	 * @see BxInvocationInfo
	 */
	@Override
	public <T> void onMessage(T[] outputMessage,
			QName outputMessageName, BxInvocationInfo info) {
		// Only a transaction started here is committed or rolled back here, so a surrounding
		// transaction keeps control of the outcome.
		boolean transactionAlreadyStarted = BxSystemHelper.getSystem(context).isTransactionInProgress();
		try {
			if (!transactionAlreadyStarted)
				BxSystemHelper.getSystem(context).startTransaction();
			// Logging runs before conversion, so the raw parts are still logged when conversion
			// fails.
			logReply(outputMessage, null, null);
			// Conversion uses the process of the task's prototype and the message type from the
			// invocation info.
			PmxWSDLMessage pvmMessage = MessageConverter.convertToPvmMessage(
					context, getTask().getPrototype(context).getProcess(context), outputMessage,
					outputMessageName,
					info.getMessageType());
			Map<String, Object> outputContext = info.getOutputContextVariables();
			PmModelEvent event;
			// When output context variables exist, the event payload is the two-element array
			// {message, context map}; otherwise it is the message alone, so the consumer must
			// handle both shapes.
			if (outputContext != null) {
				event = PmModelEventFactory.newEvent(20, getTask(), new Object[] {
						pvmMessage, outputContext});
			} else {
				event = PmModelEventFactory.newEvent(20, getTask(), pvmMessage);
			}
			// The event is scheduled inside the transaction, so a rollback discards it.
			getTask().scheduleModelEvent(context, event);
			if (!transactionAlreadyStarted) BxSystemHelper.getSystem(context).commitTransaction();
		} catch (Throwable e) {
			try {
				// A failed rollback is swallowed so that the original error is the one rethrown.
				if (!transactionAlreadyStarted) BxSystemHelper.getSystem(context).rollbackTransaction();
			} catch (PmTransactionException e1) {
			}
			throw BxSystemHelper.makeRuntimeException(e);
		}
	}

	/**
	 * Called when a fault message is received for the operation.
	 *
	 * @param faultName
	 *            the QName of the fault.
	 * @param faultData
	 *            data of the fault message.
	 * @param faultMessageName
	 *            the expected QName of the fault message as defined in the wsdl
	 *            definition.
	 * @param info
	 *            the wsdl invocation information.
	 *
	 * @see BxInvocationInfo
	 */
	@Override
	public <T> void onFault(QName faultName,
			T[] faultData, QName faultMessageName,
			BxInvocationInfo info) {
		boolean transactionAlreadyStarted = BxSystemHelper.getSystem(context).isTransactionInProgress();
		try {
			if (!transactionAlreadyStarted)
				BxSystemHelper.getSystem(context).startTransaction();
			logReply(faultData, faultName, null);
			PmxWSDLMessage pvmMessage = MessageConverter.convertToPvmMessage(
					context, getTask().getPrototype(context).getProcess(context),
					faultData, faultMessageName, info.getMessageType());
			// Fault context variables are keyed by the fault name's local part, so faultName must
			// not be null.
			Map<String, Object> faultContext = info
					.getFaultContextVariables(faultName.getLocalPart());
			BxException ex;
			// With a bundle message, that message is used and the fault name string is its single
			// argument; without one, the fault name string itself becomes the exception text.
			if (info.getBundleMessage() != null) {
				ex = new BxException(info.getBundleMessage(),
						new Object[] {faultName.toString()}, null, getTask(), faultName,
						pvmMessage);
			} else {
				ex = new BxException(faultName, faultName.toString(), getTask(), pvmMessage);
			}
			PmModelEvent event;
			// The payload takes the same two shapes as in onMessage, with the exception in place
			// of the message.
			if (faultContext != null) {
				event = PmModelEventFactory.newEvent(20, getTask(), new Object[] {
						ex, faultContext});
			} else {
				event = PmModelEventFactory.newEvent(20, getTask(), ex);
			}
			getTask().scheduleModelEvent(context, event);
			if (!transactionAlreadyStarted) BxSystemHelper.getSystem(context).commitTransaction();
		} catch (Throwable e) {
			try {
				if (!transactionAlreadyStarted) BxSystemHelper.getSystem(context).rollbackTransaction();
			} catch (PmTransactionException e1) {
			}
			throw BxSystemHelper.makeRuntimeException(e);
		}
	}

	/**
	 * Called when an exception occurs in invoking an operation.
	 *
	 * @param exception
	 *            the exception.
	 */
	@Override
	public void onException(RuntimeException exception) {
		boolean transactionAlreadyStarted = BxSystemHelper.getSystem(context).isTransactionInProgress();
		try {
			if (!transactionAlreadyStarted)
				BxSystemHelper.getSystem(context).startTransaction();
			// Writing the looked-up count back to the field means later exceptions reuse it
			// without another lookup.
			if (retries == -1) {
				retries = BxSystemHelper.getRetryCount(context, getTask());
			}
			logReply(null, null, exception);
			BxException ex;
			// A BxException is passed on unchanged and carries no retry data. Any other exception
			// is wrapped with a QName built from its package and simple class name, for example
			// {java.lang}IllegalStateException, plus the list [retries, retryInterval], such as
			// [3, 5000].
			if (exception instanceof BxException) {
				ex = (BxException)exception;
			} else {
				ex = new BxException(exception,
						getTask(),
						new QName(exception.getClass().getPackage().getName(),
								exception.getClass().getSimpleName()),
								new ArrayList(Arrays.asList(
										new Number[]{retries, retryInterval})));
			}
			// Exception events always carry the bare exception, with no context map.
			PmModelEvent event = PmModelEventFactory.newEvent(20, getTask(), ex);
			getTask().scheduleModelEvent(context, event);
			if (!transactionAlreadyStarted) BxSystemHelper.getSystem(context).commitTransaction();
		} catch (Throwable e) {
			try {
				if (!transactionAlreadyStarted) BxSystemHelper.getSystem(context).rollbackTransaction();
			} catch (PmTransactionException e1) {
			}
			throw BxSystemHelper.makeRuntimeException(e);
		}
	}

	/**
	 * Sets the module's application name for the duration of logging and clears it afterwards. The
	 * message text is built only when debug is enabled, and any error while building or logging it
	 * is ignored.
	 */
	private <T> void logReply(T[] message, QName faultName, RuntimeException exception) {
		// logging
		String appName = BxAttributes.APP_NAME.getStringValue(context, getTask().getModule(context));
		BxSystemImpl.setAppName(appName);
		BxLogger log = BxSystemHelper.getSystem(context).getLog();
		if (log.isDebugEnabled()) {
			try {
				String lineSep = System.getProperty("line.separator");
				StringBuffer buf = new StringBuffer();
				// A fault name wins over an exception, and with neither the plain reply header is
				// used.
				if (faultName != null) {
					buf.append("Receiving fault reply message: faultName=");
					buf.append(faultName.toString());
				} else if (exception != null) {
					buf.append("Receiving reply exception: exception=");
					buf.append(exception.toString());
				} else {
					buf.append("Receiving reply message: ");
				}
				if (message != null) {
					PmxDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context, getTask());
					// Each part goes on its own line, numbered from 1, and is serialized through
					// the task's data environment; two parts give "Part1: …" and "Part2: …".
					for (int i=0; i<message.length; i++) {
						buf.append(lineSep);
						buf.append("Part");
						buf.append(i+1);
						buf.append(": ");
						buf.append(dataEnv.serializeNode(message[i],false));
					}
				}
				log.debug(context, getTask(), buf.toString(), null);
			} catch (Exception e) {
			}
		}
		BxSystemImpl.setAppName(null);
	}
	
	@Override
	public void onCompletion() {
		boolean transactionAlreadyStarted = BxSystemHelper.getSystem(context).isTransactionInProgress();
		try {
			// The application name is set before the transaction starts and is always cleared in
			// the finally block, even when this method fails.
			String appName = BxAttributes.APP_NAME.getStringValue(context, getTask().getModule(context));
			BxSystemImpl.setAppName(appName);
			if (!transactionAlreadyStarted)
				BxSystemHelper.getSystem(context).startTransaction();
			BxLogger log = BxSystemHelper.getSystem(context).getLog();
			if (log.isDebugEnabled()) {
				try {
					StringBuffer buf = new StringBuffer("Calling onCompletion after successfully invoke service operation [");
					buf.append((Object) BxAttributes.OPERATION.getValue(context, getTask()))
						.append("]").append("of portType [")
						.append((Object) BxAttributes.PORT_TYPE.getValue(context, getTask()))
						.append("]");
					log.debug(context, getTask(), buf.toString(), null);
				} catch (Exception e) {
				}
			}
			// A null payload is what marks plain completion, as opposed to a reply, fault or
			// exception.
			PmModelEvent event = PmModelEventFactory.newEvent(20, getTask(), null);
			getTask().scheduleModelEvent(context, event);
			if (!transactionAlreadyStarted) BxSystemHelper.getSystem(context).commitTransaction();
		} catch (Throwable e) {
			try {
				if (!transactionAlreadyStarted) BxSystemHelper.getSystem(context).rollbackTransaction();
			} catch (PmTransactionException e1) {
			}
			throw BxSystemHelper.makeRuntimeException(e);
		} finally {
			BxSystemImpl.setAppName(null);
		}
	}

	@SuppressWarnings("unchecked")
	public Collection<String> getOutputContextParameters() {
		// Returns the values of the task's output context map, or null when the task has no such
		// attribute.
		Map<String, String> output  = (Map<String, String>)BxAttributes.OUTPUT_CONTEXT_INFO.getValue(context, getTask());
		if (output != null) {
			return output.values();
		} else {
			return null;
		}
	}
	
	@SuppressWarnings("unchecked")
	public Collection<String> getFaultContextParameters(String faultName) {
		// The attribute maps each fault name to its own context map; the result is null when the
		// attribute is missing or has no entry for this fault.
		Map<String, Map<String, String>> faults = (Map<String, Map<String, String>>)BxAttributes.FAULT_CONTEXT_INFO.getValue(context, getTask());
		if (faults != null && faults.containsKey(faultName)) {
			return faults.get(faultName).values();
		} else {
			return null;
		}
	}
	
	/**
	 * Writes an empty placeholder string, then the task URI, retries and interval; readObject must
	 * read them back in the same order.
	 */
	private void writeObject(ObjectOutputStream out)
	throws IOException, ClassNotFoundException {
		out.writeUTF("");
		out.writeUTF(taskURI);
		out.writeShort(retries);
		out.writeLong(retryInterval);
	}

	private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException {
		// State is restored only when the stream is a PmContextHolder, since the context comes
		// from it; any other stream leaves every field at its default.
		if (in instanceof PmContextHolder) {
			context = ((PmContextHolder) in).getContext();
			in.readUTF(); //skip the leading placeholder string
			taskURI = in.readUTF();
			retries = in.readShort();
			retryInterval = in.readLong();
		}
	}

}
