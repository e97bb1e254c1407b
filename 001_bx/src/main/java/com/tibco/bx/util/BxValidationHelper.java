/*
 * Runs schema validation of XML values and message parts and, when validation fails with error
 * code 106001, swaps the failure for a customised exception that the system builds from the schema
 * type, the value's serialized text and the underlying message. All three methods follow one
 * pattern: call the data environment or the part, catch PmxException, customise only that code,
 * and rethrow any other PmxException unchanged.
 */
package com.tibco.bx.util;

import com.tibco.bx.api.BxCustomizations;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.faults.BxException;
import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnv;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.xml.PmxDataMessageTypes;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessagePart;
import com.tibco.pvm.dataexch.xml.util.exceptions.PmxException;

public class BxValidationHelper {

	/**
	 * Passed as the message text whenever serializing the value itself throws, so a value that
	 * cannot be printed still yields a validation fault.
	 */
	static private final String exceptionSerialized = "exception serializing input";

	/**
	 * Returns whatever the data environment's validate returns, cast to the caller's type N; the
	 * cast is unchecked, so a mismatched result fails only where the caller uses it.
	 */
	@SuppressWarnings("unchecked")
	public static <N> N validate(PmContext ctx, PmTask task, PmxBpelDataEnv dataEnv, N value, XmlDataType type, BxCustomizations.ExceptionType exceptionString) {
		try {
			return (N)dataEnv.validate(value, type);
		}catch (PmxException ex) {
			if (106001 == ex.getErrorCode()) {
				
				String messageString = null;
				Object schemaString = dataEnv.getType(type.getName(), type.isElement());
				try {
					messageString = dataEnv.serializeNode(value, false);
				}catch(Exception ignored) {
					messageString = exceptionSerialized;
				}
				
				// The cause's message is used when there is a cause, otherwise the exception's
				// own; if the system returns no customised exception, the original PmxException is
				// rethrown.
				BxException ex2 = BxSystemHelper.getSystem(ctx).customizeValidationException(schemaString, messageString, 
						ex.getCause()==null?ex.getLocalizedMessage():ex.getCause().getLocalizedMessage(), task, exceptionString);
				throw (ex2==null?ex:ex2); 
			}
			throw ex;
		}
	}

	@SuppressWarnings("unchecked")
	public static <N> N validateAndTransform(PmContext ctx, PmTask task, PmxBpelDataEnv dataEnv, N value, XmlDataType type, PmxDataMessageTypes from, PmxDataMessageTypes to, BxCustomizations.ExceptionType exceptionString) {
		try {
			// Same handling as validate, but the part check gets the type's name and element flag
			// plus the source and target message types.
			return (N)dataEnv.validatePart(value, type.getName(), type.isElement(), from, to);
		}catch (PmxException ex) {
			if (106001 == ex.getErrorCode()) {
				
				String messageString = null;
				Object schemaString = dataEnv.getType(type.getName(), type.isElement());
				try {
					messageString = dataEnv.serializeNode(value, false);
				}catch(Exception ignored) {
					messageString = exceptionSerialized;
				}
				
				BxException ex2 = BxSystemHelper.getSystem(ctx).customizeValidationException(schemaString, messageString, 
						ex.getCause()==null?ex.getLocalizedMessage():ex.getCause().getLocalizedMessage(), task, exceptionString);
				throw (ex2==null?ex:ex2); 
			}
			throw ex;
		}
	}

	public static void validatePart(PmContext ctx, PmTask task, PmxWSDLMessagePart part, PmxDataMessageTypes to, BxCustomizations.ExceptionType exceptionString) {
		try {
			part.validate(ctx, task, to);
		}catch (PmxException ex) {
			if (106001 == ex.getErrorCode()) {
				
				String messageString = null;
				// No environment is passed in, so it is fetched from the context and task, and the
				// part's own serialized contents take the place of the value.
				PmxBpelDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(ctx, task);
				Object schemaString = dataEnv.getType(part.getTypeDesignator().getName(), part.getTypeDesignator().isElement());
				try {
					messageString = part.getSerializedContents();
				}catch(Exception ignored) {
					messageString = exceptionSerialized;
				}
				
				BxException ex2 = BxSystemHelper.getSystem(ctx).customizeValidationException(schemaString, messageString, 
						ex.getCause()==null?ex.getLocalizedMessage():ex.getCause().getLocalizedMessage(), task, exceptionString);
				throw (ex2==null?ex:ex2); 
			}
			throw ex;
		}
	}

}
