/*
 * Converts CDS array variable values between in-memory lists and lists of strings for transfer,
 * handing the actual conversion to the system's CDS serializer. serialize, deserialize and
 * setValue each find the module (the object itself, or a work unit's module), switch the thread's
 * context class loader and thread-local bundle to that module's, call the serializer, and restore
 * the previous ones in finally. A detail byte marks null values, so deserialize can return null
 * without reading any payload.
 */
package com.tibco.bx.core;

import com.tibco.bx.api.BxCDSSerializer;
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

import org.eclipse.emf.ecore.EObject;
import org.osgi.framework.Bundle;

/**
 * A serializer for CDS array variables. CDS arrays are marshalled as a list 
 * of XML strings, using the module's class loader and bundle.
 */
public class BxCdsArrayMemSerializer implements PmMemSerializer {

	/**
	 * These are detail flags written by serialize and read by deserialize; IS_NULL means no
	 * payload was stored.
	 */
	private static final byte IS_NORMAL = 0, IS_NULL = 1;
    
    public BxCdsArrayMemSerializer() {
    }

	/* (non-Javadoc)
	 * @see com.tibco.pvm.api.data.serializer.inmem.PmMemSerializer#serialize(com.tibco.pvm.api.session.PmContext, com.tibco.pvm.api.PmObject, com.tibco.pvm.api.data.serializer.inmem.PmMemTransfer, java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	public void serialize(PmContext context, PmObject object, PmMemTransfer memTransfer, Object value) {
		PmModule module = null;
		
		// A null value is stored as the IS_NULL flag with no payload, so deserialize returns null
		// for it.
		if(value == null) {
			memTransfer.setSerializationDetails( IS_NULL );
			memTransfer.setSerializable(null);
		} else {
		   ClassLoader cl = null; Bundle savedBundle = null;
		   try {
				// If object is neither a module nor a work unit, module stays null and is still
				// passed to the system lookups.
				if(object instanceof PmModule) {
					module = (PmModule)object;
				} else if(object instanceof PmWorkUnit) {
					module = ((PmWorkUnit)object).getModule(context);
				}

				BxSystemImpl system = BxSystemHelper.getSystem(context);
				// The current loader is saved before switching so that finally can put it back.
				cl = Thread.currentThread().getContextClassLoader();
				ClassLoader moduleCl = system.getClassLoader(module);
				if (moduleCl != null) {				
					Thread.currentThread().setContextClassLoader(moduleCl);
					if(system.getLog().isDebugEnabled()) {
						system.getLog().debug("Setting context classloader "+moduleCl.toString());
					}
				}
				Bundle bundle = system.getBundle(module);
				if (bundle != null) {					
					// The value returned here is kept in savedBundle and passed back to
					// setThreadLocalBundle in finally.
					savedBundle = (Bundle) OSGiEnabledPackageRegistry.setThreadLocalBundle(bundle);
					if(system.getLog().isDebugEnabled()) {
						system.getLog().debug("Setting thread local bundle with id " + bundle.getBundleId() + ", symbolic name: "+ bundle.getSymbolicName() +", location: "+  bundle.getLocation());
					}			
				}	

				// The serializer's result is cast to ArrayList, so it must return that type for
				// this cast to succeed.
				ArrayList<String> stringList = (ArrayList<String>) system.getBxCDSserializer().serializeArray((List)value);

				memTransfer.setSerializationDetails( IS_NORMAL );
				memTransfer.setSerializable(stringList);			
		   } finally {			   
			   // Restoring here depends on a context loader having been present before; when it
			   // was null, neither the loader nor the bundle is reset.
			   if (cl != null) {							
				   Thread.currentThread().setContextClassLoader(cl);
				   OSGiEnabledPackageRegistry.setThreadLocalBundle(savedBundle);
			   }
		   }
		}
	}

	/* (non-Javadoc)
	 * @see com.tibco.pvm.api.data.serializer.inmem.PmMemSerializer#deserialize(com.tibco.pvm.api.session.PmContext, com.tibco.pvm.api.PmObject, com.tibco.pvm.api.data.serializer.inmem.PmMemTransfer)
	 */
	@SuppressWarnings("unchecked")
	public Object deserialize(PmContext context, PmObject object, PmMemTransfer memTransfer) {		
		Object result = null;
		
		byte serializationDetails = memTransfer.getSerializationDetails();
		// For IS_NULL no payload is read, and the class loader switching below is skipped as well.
		if(serializationDetails == IS_NULL) {
			return null;
		}
		
		List<String> stringValue = (List<String>) memTransfer.getSerializable(context);				
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		PmModule module = null;	Bundle savedBundle = null;
		
		try {
			if(object instanceof PmModule) {
				module = (PmModule)object;
			} else if(object instanceof PmWorkUnit) {
				module = ((PmWorkUnit)object).getModule(context);
			}

			BxSystemImpl system = BxSystemHelper.getSystem(context);			
			ClassLoader moduleCl = system.getClassLoader(module);
			if (moduleCl != null) {
				Thread.currentThread().setContextClassLoader(moduleCl);
				if(system.getLog().isDebugEnabled()) {
					system.getLog().debug("Setting context classloader "+moduleCl.toString());
				}
			}
			Bundle bundle = system.getBundle(module);
			if (bundle != null) {					
				savedBundle = (Bundle) OSGiEnabledPackageRegistry.setThreadLocalBundle(bundle);
				if(system.getLog().isDebugEnabled()) {
					system.getLog().debug("Setting thread local bundle with id " + bundle.getBundleId() + ", symbolic name: "+ bundle.getSymbolicName() +", location: "+  bundle.getLocation());
				}			
			}
			result= system.getBxCDSserializer().deserializeArray(stringValue);
		} finally {
			// Unlike serialize, the loader and bundle are reset unconditionally, even when no
			// module loader or bundle was set.
			Thread.currentThread().setContextClassLoader(cl);
			OSGiEnabledPackageRegistry.setThreadLocalBundle(savedBundle);
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.tibco.pvm.api.data.serializer.inmem.PmMemSerializer#validateSetValue(com.tibco.pvm.api.session.PmContext, com.tibco.pvm.api.PmObject, com.tibco.expr.core.datatype.DataType, java.lang.Object)
	 */
	public void validateSetValue(PmContext context, PmObject object, DataType dataType, Object value)throws PmValueValidationException {
		List list;
		
		// Any value that is not a list, including null, fails validation with code 100299.
		if(value instanceof List) {
			list = (List<?>)value;
		} else {
    		throw new PmValueValidationException(100299,
    				                             null, null, dataType, value);
	
		}

		boolean isEObject = false;
		
		// One EObject anywhere in the list selects object validation for the whole list; a list
		// holding only strings or nulls goes to XML validation.
		for(Object item : list) {
			if(item != null && item instanceof EObject) {
				isEObject = true;
				break;
			}
		}

		BxCDSSerializer serializer= BxSystemHelper.getSystem(context).getBxCDSserializer();
		// An empty list passes with no check at all.
		if(list.size() != 0) {
			if(isEObject) {
				serializer.validateCDSObjects(list);
			} else {
				serializer.validateXMLArray(list);
			}
		} 
	}

	/* (non-Javadoc)
	 * @see com.tibco.pvm.api.data.serializer.inmem.PmMemSerializer#setValue(com.tibco.pvm.api.session.PmContext, com.tibco.pvm.api.PmObject, com.tibco.expr.core.datatype.DataType, java.lang.Object)
	 */
	public Object setValue(PmContext context, PmObject object, DataType dataType, Object value) {
		if(value instanceof List) {
			
			List<?> list = (List<?>) value;		
			
			// Only a non-empty list whose first element is a String is turned into objects under
			// the module's loader and bundle; other lists are returned as given, so ["<a/>"] is
			// deserialized while [] or [eObj] come back unchanged.
			if(list.size() > 0 && list.get(0) instanceof String) {
				Object result = null;
				ClassLoader cl = Thread.currentThread().getContextClassLoader();
				PmModule module = null; Bundle savedBundle = null;
				
				try {
				
					if(object instanceof PmModule) {
						module = (PmModule)object;
					} else if(object instanceof PmWorkUnit) {
						module = ((PmWorkUnit)object).getModule(context);
					}
		
					BxSystemImpl system = BxSystemHelper.getSystem(context);
					ClassLoader moduleCl = system.getClassLoader(module);
					if (moduleCl != null) {
						Thread.currentThread().setContextClassLoader(moduleCl);
						if(system.getLog().isDebugEnabled()) {
							system.getLog().debug("Setting context classloader "+moduleCl.toString());
						}
					}
					Bundle bundle = system.getBundle(module);
					if (bundle != null) {					
						savedBundle = (Bundle) OSGiEnabledPackageRegistry.setThreadLocalBundle(bundle);
						if(system.getLog().isDebugEnabled()) {
							system.getLog().debug("Setting thread local bundle with id " + bundle.getBundleId() + ", symbolic name: "+ bundle.getSymbolicName() +", location: "+  bundle.getLocation());
						}			
					}
					result = system.getBxCDSserializer().deserializeArray((List)value);
				} finally {
					Thread.currentThread().setContextClassLoader(cl);
					OSGiEnabledPackageRegistry.setThreadLocalBundle(savedBundle);
				}
				return result;
			}
		}
		return value;
	}
	
	/**
	 * Compares the loader of the value's class, or of a list's first element, with the loader that
	 * loads the same class name through the module's loader; an empty list or a null first element
	 * counts as the same, and a class the module cannot load counts as different.
	 */
	private boolean isSameClassLoader(PmContext context, Object value, PmModule module) {				
		try {
			if(value instanceof List) {				
				if(((List<?>)value).size() > 0) {
					Object obj = ((List<?>)value).get(0);					
					if(obj == null) {
						return true;
					} else {
						return obj.getClass().getClassLoader().equals(BxSystemHelper.getSystem(context).getClassLoader(module).loadClass(obj.getClass().getName()).getClassLoader());
					}
				}
				return true;
			} else {
				return value.getClass().getClassLoader().equals(BxSystemHelper.getSystem(context).getClassLoader(module).loadClass(value.getClass().getName()).getClassLoader());
			}
		} catch(ClassNotFoundException ex) {
			return false;
		}
	}
 
}
