/*
 * Static helpers shared by the core engine. They fetch the BxSystemImpl from a context, turn
 * exceptions and fault data into display text, and resolve retry settings. Each retry setting is
 * looked up first as a task attribute expression, then as a system property, then as a fixed
 * default.
 */
package com.tibco.bx.core;

import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.bx.core.faults.BxException;
import com.tibco.expr.core.Expression;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessage;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessagePart;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.emf.ecore.EObject;

public class BxSystemHelper {


	public static BxSystemImpl getSystem(PmContext context) {
		// The system object is the external context of the system context; the cast fails if
		// another object is stored there.
		return (BxSystemImpl)context.getSysContext().getExternalContext();
	}
	
	
	public static String filterErrorMessage(Throwable e)
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		PrintStream ps = null;
		
		try
		{
			ps = new PrintStream(os, true, "UTF-8");
			e.printStackTrace(ps);
			// The stack trace is captured as UTF-8 text and then stripped of frame lines by
			// filterForDisplay.
			return filterForDisplay(os.toString("UTF-8"));
		}
		catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}
		
		// Reached only if UTF-8 is unsupported; the buffer is then decoded with the platform
		// default charset.
		return filterForDisplay(os.toString());
	}
	
	public static String filterForDisplay(String in)
	{
		StringBuffer buf = new StringBuffer();
		String lineSep = System.getProperty("line.separator");
		// StringTokenizer treats each character of the separator as a delimiter, so with "\r\n"
		// either character splits the text and empty lines vanish.
		StringTokenizer st = new StringTokenizer(in, lineSep);
		while (st.hasMoreTokens())
		{
			String token = st.nextToken().trim();
			// For example, "X: boom", "\tat a.B.c(B.java:5)" and "... 3 more" reduce to just "X:
			// boom" followed by a separator.
			if (token.startsWith("at ") ||
				(token.startsWith("... ") && token.endsWith("more")))
			{
				// skip stack frame lines
			}
			else
			{
				buf.append(token);
				buf.append(lineSep);
			}
		}
		return buf.toString();
	}
	
	
	public static Object extractFaultData(PmContext context, Object fdata) {
		// Only a BxException carrying fault data is transformed; any other input is returned
		// unchanged.
		if (fdata instanceof BxException && ((BxException) fdata).getFaultData() != null) {
			BxSystemImpl systemEngine = BxSystemHelper.getSystem(context);
			fdata = ((BxException) fdata).getFaultData();
			if (fdata instanceof PmxWSDLMessage) {
				PmxWSDLMessage pvmMessage = (PmxWSDLMessage)fdata;
				StringBuffer buf = new StringBuffer();
				String lineSep = System.getProperty("line.separator");
				boolean firstTime = true;
				// Parts are joined as "name: contents" with the platform line separator between
				// them but not after the last one.
				for( PmxWSDLMessagePart part : pvmMessage.getParts()) {
					if (firstTime) {
						firstTime = false;
					} else {
						buf.append(lineSep);
					}
					buf.append(part.getName());
					buf.append(": ");
					buf.append(part.getSerializedContents());
				}
				fdata = buf.toString();
			} else if (fdata instanceof EObject) {
				// If EObject serialization throws, the failure is only logged at debug level and
				// the EObject itself is returned.
				try {
					fdata = systemEngine.getBxCDSserializer().serialize((EObject)fdata);
				} catch (RuntimeException ex) {
					// ignore
					systemEngine.getLog().debug(ex.getLocalizedMessage());
				}
			} else if (fdata instanceof List && ((List<?>)fdata).size() > 0 && ((List<?>)fdata).get(0) instanceof EObject) {
				try {
				    fdata = systemEngine.getBxCDSserializer().serializeArray((List<EObject>)fdata);
				} catch (RuntimeException ex) {
					// ignore
					systemEngine.getLog().debug(ex.getLocalizedMessage());
				}
			}
		} 
		
		return fdata;
	}

	public static long getRetryInterval(PmContext context, PmTask workingTask)
	{
		// The interval is in seconds, and 60 is used when neither the task attribute nor the
		// "retryIntervalInSeconds" property is set.
		Expression<?,?,?> retryIntervalExpr = (Expression<?,?,?>) BxAttributes.RETRY_INTERVAL.getValue( context, workingTask );
		Integer retryInterval = null;
		if (retryIntervalExpr != null) {
			retryInterval = BxExpressionHelper.evaluateAsNumber(context, workingTask, retryIntervalExpr );
		} else {
			Integer retryIntervalProp = (Integer)getSystem(context).getProperty("retryIntervalInSeconds");
			if (retryIntervalProp == null) {
				retryInterval = 60;
			} else {
				retryInterval = retryIntervalProp;
			}
		}
		return retryInterval.longValue();
	}
	
	public static short getRetryCount(PmContext context, PmTask workingTask)
	{
		Expression<?,?,?> retryCountExpr = (Expression<?,?,?>) BxAttributes.RETRY_LIMIT.getValue( context, workingTask );
		Integer retryCount = null;
		if (retryCountExpr != null) {
			retryCount = BxExpressionHelper.evaluateAsNumber(context, workingTask, retryCountExpr );
		} else {
			retryCount = (Integer)getSystem(context).getProperty("maxNumberOfRetries");
			if (retryCount == null) {
				// The default limit is 0 retries for in-memory tasks and 5 otherwise.
				if (PmExecMode.IN_MEMORY.equals(workingTask.getId().getExecMode())) {
					retryCount = 0;
				} else {
					retryCount = 5;
				}
			}
		}
		// shortValue truncates large counts, e.g. 70000 becomes 4464.
		return retryCount.shortValue();
	}
	
	public static long getRetryIntervalIncrement(PmContext context, PmTask workingTask)
	{
		Expression<?,?,?> retryIntervalIncrementExpr = (Expression<?,?,?>) BxAttributes.RETRY_INTERVAL_INCREMENT.getValue( context, workingTask );
		Integer retryIntervalIncrement = null;
		if (retryIntervalIncrementExpr != null) {
			retryIntervalIncrement = BxExpressionHelper.evaluateAsNumber(context, workingTask, retryIntervalIncrementExpr );
		} else {
			Integer retryIntervalProp = (Integer)getSystem(context).getProperty("retryIntervalIncrementInSeconds");
			if (retryIntervalProp == null) {
				// Without an expression or property, the interval does not grow between retries.
				retryIntervalIncrement = 0;
			} else {
				retryIntervalIncrement = retryIntervalProp;
			}
		}
		return retryIntervalIncrement.longValue();
	}
	
	/**
	 * Checked exceptions are wrapped, while runtime exceptions pass through as the same object, so
	 * callers can throw the result directly.
	 */
	public static RuntimeException makeRuntimeException(Throwable ex) {
		if (ex instanceof RuntimeException) {
			return (RuntimeException)ex;
		} else {
			return new RuntimeException(ex);
		}
	}
	
	public enum ResumeType {
		RESUME(),
		RETRY(),
		IGNORE();
	}
}
