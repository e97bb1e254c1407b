/*
 * Converts lists of GO refs to and from a list of strings held in a PmMemTransfer, using the BDS
 * runtime agent from BxSystemHelper for each element. serialize writes a one-byte detail flag
 * beside the payload, and deserialize reads it back to tell a stored null from a list. setValue
 * rebuilds refs from a list of strings while the owning module's class loader and bundle are set
 * on the current thread. validateSetValue only insists that the value is a List.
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

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.Bundle;

/**
 * 
 * Use this class when setting list of GO refs in memory.  
 */
public class BxGorefArrayMemSerializer implements PmMemSerializer {
	
	/**
	 * Detail flags shared by serialize and deserialize; IS_NULL makes deserialize return null
	 * rather than an empty list.
	 */
	private static final byte IS_NORMAL = 0;
	private static final byte IS_NULL   = 1;
	
	@SuppressWarnings("unchecked")
	@Override
	public void serialize(PmContext context, PmObject owner,
			PmMemTransfer transfer, Object value) {
		// A null value is stored as IS_NULL with no payload, and any value that is not a List
		// throws IllegalArgumentException.
		if ( value != null ){
			if ( value instanceof List ){
				// The strings go into a new list in input order, so a three-ref list gives three
				// strings at the same indexes.
				ArrayList<String> stringList = new ArrayList<String>();
				BxBDSRuntimeAgent agent = BxSystemHelper.getSystem(context).getBDSRuntimeAgent();
				for (Object item : (List<Object>)value) {
					// assert item is GO ref
					String stringValue = agent.goRefToString(item);
					stringList.add(stringValue);					
				}
				transfer.setSerializationDetails(IS_NORMAL);
				transfer.setSerializable(stringList);
			} else {
				throw new IllegalArgumentException();
			}
		} else {
			transfer.setSerializationDetails(IS_NULL);
			transfer.setSerializable(null);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object deserialize(PmContext context, PmObject owner,
			PmMemTransfer transfer) {
		// The list is built before the flag check, but on IS_NULL the method returns null, not
		// this empty list.
		List resultList = new ArrayList();
		byte serializationDetails = transfer.getSerializationDetails();
		if (serializationDetails == IS_NULL) {
			return null;
		}
		
		// A string to be converted to Go Ref.
		BxBDSRuntimeAgent agent = BxSystemHelper.getSystem(context).getBDSRuntimeAgent();
		// The payload is cast to the List<String> that serialize stored, and each string becomes
		// one ref, so the result has the stored length.
		for (String item : (List<String>)transfer.getSerializable(context)) {
			Object val = agent.deserialiseGORef(item);
			resultList.add(val);
		}
		return resultList;
	}

	@Override
	public void validateSetValue(PmContext context, PmObject owner,
			DataType dataType, Object value) throws PmValueValidationException {
		//Do a minimal check that it is a list.
		if (value instanceof List ){
			@SuppressWarnings("rawtypes")
			List list = (List) value;
			// Set at the first non-null element the agent accepts as a GO ref; null elements are
			// skipped and an empty list leaves it false.
			boolean isGORef = false;
			BxBDSRuntimeAgent agent = BxSystemHelper.getSystem(context).getBDSRuntimeAgent();
			for (Object object : list) {
				if (object != null && agent.isGoRef(object)) {
					isGORef = true;
					break;				
				}	
			}		
			if( list.size() != 0 && !isGORef ){
				//might throw here
			}
		} else {
			// Any non-List value, null included, is rejected with code 100299.
			throw new PmValueValidationException(100299, null, null, dataType, value);
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object setValue(PmContext context, PmObject owner,
			DataType dataType, Object value) {
			
		if (value instanceof List){
			List list = ((List) value);
			// Only a non-empty list whose first element is a String is converted; an empty list, a
			// list of refs or a non-List is returned as given.
			if (list.size() > 0 && list.get(0) instanceof String) {
				List<Object> resultList = new ArrayList<Object>();
				// Saved so the finally block puts the thread's original loader back even when a
				// conversion throws.
				ClassLoader cl = Thread.currentThread().getContextClassLoader();
				try {
					// Before converting string to Go ref set context classloader to module classloader.
					PmModule module = null;
					// An owner that is neither a module nor a work unit leaves module null when
					// the system is asked for its loader and bundle.
					if (owner instanceof PmModule) {
						module = (PmModule) owner;
					} else if (owner instanceof PmWorkUnit) {
						module = ((PmWorkUnit) owner).getModule(context);
					}
					
					BxSystemImpl system = BxSystemHelper.getSystem(context);
					ClassLoader moduleCl = system.getClassLoader(module);
					// The thread's loader is switched only when the system has one for this
					// module.
					if (moduleCl != null) {
						Thread.currentThread().setContextClassLoader(moduleCl);
					}
					Bundle bundle = system.getBundle(module);
					if (bundle != null)
						OSGiEnabledPackageRegistry.setThreadLocalBundle(bundle);
					
					// A string to be converted to Go Ref.
					BxBDSRuntimeAgent agent = BxSystemHelper.getSystem(context).getBDSRuntimeAgent();
					for (Object item : list) {
						// assert item is instance of String
						Object val = agent.deserialiseGORef((String)item);
						resultList.add(val);
					}
					return resultList;
				} finally {
					Thread.currentThread().setContextClassLoader(cl);
				}
			}
		} 
		
		return value;
	}	
}
