package com.tibco.bx.core.service;

import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.api.services.BxResponseListener;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.faults.BxException;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.transaction.exceptions.PmTransactionException;
import com.tibco.pvm.api.util.internal.PmContextHolder;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.xml.namespace.QName;

/**
 * Response listener for creating a new process instance; each callback
 * schedules a model event carrying a {@link BxCreateProcessReply} on the task.
 * <p>
 * Only the task URI is serialized; the task is looked up again from the
 * context after deserialization.
 * </p>
 */
public class BxCreateProcessListenerImpl implements BxResponseListener, Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * After deserialization this is set only when the stream was a PmContextHolder.
	 */
	private PmContext context;
	private String taskURI;
	private PmTask task;

	public BxCreateProcessListenerImpl( PmContext context, PmTask task )
	{
		this.context = context;
		this.task = task;
		this.taskURI = task.getId().getURI(this.context);
	}
	
	/*
	 * Get the task, which is lazy initialized.
	 */
	private PmTask getTask() {
		// The task is null after deserialization until first use. A URI that cannot be resolved
		// throws instead of returning null.
		if ( this.task == null )
		{
			this.task = (PmTask) this.context.getObjectFinder().findObject(this.taskURI);
			if (this.task == null)
			{
				throw new RuntimeException("Task with id "+taskURI+" not found");
			}
		}

		return this.task;
	}

	/**
	 * {@inheritDoc}
	 */
	public <T> void onMessage(T[] outputMessage, QName outputMessageName, BxInvocationInfo info) {
		BxSystemImpl system = BxSystemHelper.getSystem(this.context);
		// A transaction is started, committed or rolled back here only when none is in progress.
		// Otherwise the callback joins the caller's transaction.
		boolean transactionAlreadyStarted = system.isTransactionInProgress();
		try {
			if (!transactionAlreadyStarted) {
				system.startTransaction();
			}
			BxCreateProcessReply reply = null;
			// Only the first message element is used; its text value is taken as the instance id.
			if (outputMessage != null && outputMessage.length > 0) {
				try {
					String instanceId = PmxBpelDataEnvManager.getDataEnv(this.context, this.getTask())
							.getSerializer(outputMessage[0]).getTextValue(outputMessage[0]);
					reply = new BxCreateProcessReply(instanceId);
				}
				catch (Exception e) {
					// An extraction failure still produces a reply, carrying the exception, so the
					// task always receives an event.
					reply = new BxCreateProcessReply(
							new BxException(BxMessageBundle.MISSING_VALUE, new Object[] { "process instance ID" }, e, this.getTask()));
				}
			}
			if (reply == null) { // no data means no instance id, so flag as an error
				reply = new BxCreateProcessReply(
						new BxException(BxMessageBundle.MISSING_VALUE, new Object[] { "process instance ID" }, null, this.getTask()));
			}
			// All three callbacks schedule the same event type. The reply's exception, not the
			// event type, marks a failure.
			PmModelEvent event = PmModelEventFactory.newEvent(20, this.getTask(), reply);
			this.getTask().scheduleModelEvent(this.context, event);
			if (!transactionAlreadyStarted) {
				system.commitTransaction();
			}
		}
		catch (final Throwable t) {
			try {
				if (!transactionAlreadyStarted) {
					system.rollbackTransaction();
				}
			}
			catch (PmTransactionException e) {
				// ignored; the original failure is rethrown
			}
			// Any failure, including one from the rollback path, is rethrown as a runtime
			// exception after the rollback attempt.
			throw BxSystemHelper.makeRuntimeException(t);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void onException( RuntimeException anException )
	{
		BxSystemImpl system = BxSystemHelper.getSystem(this.context);
		boolean transactionAlreadyStarted = system.isTransactionInProgress();
		try {
			if (!transactionAlreadyStarted) {
				system.startTransaction();
			}
			BxException ex;
			if (anException instanceof BxException) {
				ex = (BxException) anException;
			} else {
				// Other runtime exceptions are wrapped, with the exception's class name as the
				// fault QName.
				ex = new BxException(anException, this.getTask(), new QName(anException.getClass().getName()), null);
			}
			PmModelEvent event = PmModelEventFactory.newEvent(20,
					this.getTask(), new BxCreateProcessReply(ex));
			this.getTask().scheduleModelEvent(this.context, event);
			if (!transactionAlreadyStarted) {
				system.commitTransaction();
			}
		}
		catch (final Throwable t) {
			try {
				if (!transactionAlreadyStarted) {
					system.rollbackTransaction();
				}
			}
			catch (PmTransactionException e) {
				// ignored; the original failure is rethrown
			}
			throw BxSystemHelper.makeRuntimeException(t);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void onCompletion()
	{
	}
	
	/**
	 * {@inheritDoc}
	 */
	public <T> void onFault(QName faultName, T[] faultData,
			QName faultMessageName, BxInvocationInfo info) {
		BxSystemImpl system = BxSystemHelper.getSystem(this.context);
		boolean transactionAlreadyStarted = system.isTransactionInProgress();
		try {
			if (!transactionAlreadyStarted) {
				system.startTransaction();
			}
			String message;
			if (faultData != null && faultData.length > 0) {
				message = PmxBpelDataEnvManager.getDataEnv(this.context, this.getTask())
						.getSerializer(faultData[0]).getTextValue(faultData[0]);
			} else {
				// With no fault data, the fault name's string form becomes the message.
				message = faultName.toString();
			}
			BxException exception = new BxException(faultName, message, this.getTask(), null);		
			PmModelEvent event = PmModelEventFactory.newEvent(20,
					this.getTask(), new BxCreateProcessReply(exception));
			this.getTask().scheduleModelEvent(this.context, event);
			if (!transactionAlreadyStarted) {
				system.commitTransaction();
			}
		}
		catch (final Throwable t) {
			try {
				if (!transactionAlreadyStarted) {
					system.rollbackTransaction();
				}
			}
			catch (PmTransactionException e) {
				// ignored; the original failure is rethrown
			}
			throw BxSystemHelper.makeRuntimeException(t);
		}
	}

	private void writeObject(ObjectOutputStream out)
			throws IOException, ClassNotFoundException {
		// Only the task URI is written; the task is looked up again when needed.
		out.writeUTF(this.taskURI);
	}

	// Restores the context from the stream, which must be a PmContextHolder;
	// the task is looked up lazily from its URI.
	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		// For any other stream nothing is read, and context and taskURI stay null. Later calls
		// that need the context then fail.
		if (in instanceof PmContextHolder) {
			this.context = ((PmContextHolder) in).getContext();
			this.taskURI = in.readUTF();
		}
	}
}
