/*
 * Holds one GO ref in a PmMemTransfer as its string form, with a one-byte flag that tells null
 * from a value. serialize and deserialize convert through the BDS runtime agent. setValue turns a
 * String into a ref while the owning module's class loader and bundle are set on the current
 * thread. validateSetValue accepts every value.
 */
package com.tibco.bx.core;

import com.tibco.bx.api.BxBDSRuntimeAgent;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmObject;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.data.serializer.inmem.PmMemSerializer;
import com.tibco.pvm.api.data.serializer.inmem.PmMemTransfer;
import com.tibco.pvm.api.data.serializer.util.exceptions.PmValueValidationException;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.tpcl.org.eclipse.emf.OSGiEnabledPackageRegistry;

import org.osgi.framework.Bundle;

public class BxGorefMemSerializer implements PmMemSerializer {

	/**
	 * Flags written by serialize and read by deserialize; IS_NULL means no payload was stored.
	 */
	private static final byte IS_NORMAL = 0;
	private static final byte IS_NULL   = 1;

	@Override
	public void serialize(PmContext context, PmObject owner,
			PmMemTransfer transfer, Object value) {

		if (value == null)
		{
			transfer.setSerializationDetails(IS_NULL);
			transfer.setSerializable(null);
		} else {
			// Any non-null value goes to goRefToString with no type check.
			BxBDSRuntimeAgent agent = BxSystemHelper.getSystem(context).getBDSRuntimeAgent();
			String stringValue = agent.goRefToString(value);
			transfer.setSerializationDetails(IS_NORMAL);
			transfer.setSerializable(stringValue);
		}
	}

	@Override
	public Object deserialize(PmContext context, PmObject owner,
			PmMemTransfer transfer) {
		Object result = null;
		byte serializationDetails = transfer.getSerializationDetails();
		if (serializationDetails == IS_NULL) {
			return null;
		}
		// A string to be converted to Go Ref.
		String stringValue = (String)transfer.getSerializable(context);
		result = BxSystemHelper.getSystem(context).getBDSRuntimeAgent().deserialiseGORef(stringValue);		
		return result;
	}

	@Override
	public void validateSetValue(PmContext context, PmObject owner,
			DataType dataType, Object value) throws PmValueValidationException {
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object setValue(PmContext context, PmObject owner,
			DataType dataType, Object value) {

		// Only a String is converted; any other value, null or an existing ref included, is
		// returned unchanged.
		if (value instanceof String ){
			Object result = null;
			// Saved so the finally block can restore it even if the conversion throws.
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			try {
				// Before converting string to Go ref set context classloader to module classloader.
				PmModule module = null;
				// The module comes from the owner itself or from the work unit's module; any other
				// owner leaves it null.
				if (owner instanceof PmModule) {
					module = (PmModule) owner;
				} else if (owner instanceof PmWorkUnit) {
					module = ((PmWorkUnit) owner).getModule(context);
				}
				BxSystemImpl system = BxSystemHelper.getSystem(context);
				ClassLoader moduleCl = system.getClassLoader(module);
				// The loader is switched only when the system has one for the module.
				if (moduleCl != null) {
					Thread.currentThread().setContextClassLoader(moduleCl);
				}
				Bundle bundle = system.getBundle(module);
				if (bundle != null)
					OSGiEnabledPackageRegistry.setThreadLocalBundle(bundle);

				// A string to be converted to Go Ref.
				result = BxSystemHelper.getSystem(context).getBDSRuntimeAgent()
						.deserialiseGORef((String) value);
			} finally {
				// Runs on both normal return and exception, so the caller's thread never keeps the
				// module loader.
				Thread.currentThread().setContextClassLoader(cl);
			}
			return result;
		}
		return value;
	}	
}
