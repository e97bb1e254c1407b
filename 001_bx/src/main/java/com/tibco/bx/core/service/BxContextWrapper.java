package com.tibco.bx.core.service;

import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.faults.BxException;
import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.pvm.api.PmControl;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.internal.PmContextHolder;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnv;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.xml.PmxSerializer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable holder for a context, a task, the input context parameters
 * and the reply context.
 * <p>
 * Only the task URI, the reply context and the serialized input context
 * parameters are written. On reading, the context is taken from the
 * reader's stream, which must be a {@link PmContextHolder}, and the task
 * is looked up again from its URI.
 * </p>
 */
public class BxContextWrapper implements Serializable {

	private static final long serialVersionUID = 1L;

	private PmContext context;
	private PmTask task;
	private Map<String, Object> inputContextParameters;
	private Object replyContext;

	public BxContextWrapper(PmContext context, PmTask task, Map<String, Object> inputContextParameters, Object replyContext) {
		this.context = context;
		this.task = task;
		this.inputContextParameters = inputContextParameters;
		this.replyContext = replyContext;
	}

	/**
	 * @return Returns the inputContextParameter.
	 */
	public Object getInputContextParameter(String name) {
		return this.inputContextParameters.get(name);
	}

	/**
	 * @return Returns the replyContext.
	 */
	public Object getReplyContext() {
		return this.replyContext;
	}

	/**
	 * The reads must follow the write order in writeObject: task URI, reply context, then the
	 * parameter map. If the stream is not a PmContextHolder, nothing is read and every field stays
	 * null.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		if (in instanceof PmContextHolder) {
			// Read the task URI and restore the context from the stream.
			String taskURI = in.readUTF();
			this.context = ((PmContextHolder) in).getContext();
			// The task is resolved through the context restored on the line above, so the context
			// must be set first.
			this.task = (PmTask) this.context.findObject(taskURI);
			// Read the reply context
			this.replyContext = in.readObject();
			// Read the context parameters
			try { // if context was not serialized, give up silently, don't cause message to fail
				@SuppressWarnings({"unchecked","rawtypes"})
				Map<String, String> serializedContextParameters = (Map) in.readObject();
				PmxBpelDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(this.context, this.task);
				// Lookup the partner link scope
				String scopeId = (String) BxAttributes.PARTNER_LINK_SCOPE.getValue(this.context, this.task);
				if (scopeId == null) {
					throw new BxException(BxMessageBundle.MISSING_PARTNER_LINK,
							new Object[] { BxAttributes.PARTNER_LINK.getValue(this.context, this.task) },
							null, this.task, null, null);
				}
				PmControl scopePrototype = (PmControl) this.context.getObjectFinder().findObject(scopeId);
				@SuppressWarnings({"unchecked","rawtypes"})
				Map<String, String> info = (Map) BxAttributes.INPUT_CONTEXT_INFO.getValue(this.context, this.task);
				// The map is rebuilt under the same keys that writeObject used. A parameter whose
				// serialized value is absent is mapped to null.
				this.inputContextParameters = new HashMap<String, Object>();
				for (Map.Entry<String, String> entry : info.entrySet()) {
					String value = serializedContextParameters.get(entry.getValue());
					Object deserialized = null;
					if (value != null) {
						// The data type is looked up by the info key in the partner link scope,
						// the same way as when the value was written.
						XmlDataType dataType = (XmlDataType) BxVariableHelper.getDataType(this.context, scopePrototype, entry.getKey());
						PmxSerializer<Object> ser = dataEnv.getDefaultSerializer();
						deserialized = ser.deserialize(dataType, value);
						// A node result is replaced by its document element, so callers get an
						// element rather than a document node.
						if (ser.isNode(deserialized)) {
							deserialized = ser.getDocumentElement(deserialized);
						}
					}
					this.inputContextParameters.put(entry.getValue(), deserialized);
				}
			} catch (Exception ex) {
				// If this fails before the map is created, inputContextParameters stays null. If
				// it fails inside the loop, the map is left partly filled.
				return;
			}
		}
	}

	/**
	 * When INPUT_CONTEXT_INFO is null, no parameter map is written. The third read in readObject
	 * then fails and is absorbed by its catch.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException, ClassNotFoundException {
		out.writeUTF(this.task.getId().getURI(this.context));
		out.writeObject(this.replyContext);
		@SuppressWarnings({"unchecked","rawtypes"})
		Map<String, String> info = (Map) BxAttributes.INPUT_CONTEXT_INFO.getValue(this.context, this.task);
		if (info != null) {
			PmxBpelDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(this.context, this.task);
			// Lookup the partner link scope
			String scopeId = (String) BxAttributes.PARTNER_LINK_SCOPE.getValue(this.context, this.task);
			if (scopeId == null) {
				throw new BxException(BxMessageBundle.MISSING_PARTNER_LINK,
						new Object[] { BxAttributes.PARTNER_LINK.getValue(this.context, this.task) },
						null, this.task, null, null);
			}
			PmControl scopePrototype = (PmControl) this.context.getObjectFinder().findObject(scopeId);
			Map<String, String> serializedContextParameters = new HashMap<String, String>();
			for (Map.Entry<String, String> entry : info.entrySet()) {
				Object value = this.inputContextParameters.get(entry.getValue());
				String serialized = null;
				if (value != null) {
					XmlDataType dataType = (XmlDataType) BxVariableHelper.getDataType(this.context, scopePrototype, entry.getKey());
					// The serializer is chosen per value here, while readObject always uses the
					// data env's default serializer.
					serialized = dataEnv.getSerializer(value).serialize(dataType, value);
				}
				serializedContextParameters.put(entry.getValue(), serialized);
			}
			out.writeObject(serializedContextParameters);
		}
	}

}
