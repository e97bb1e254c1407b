/*
 * Keeps CDS data objects in an in-memory transfer as serialized strings, converting between
 * EObject and text through the engine's CDS serializer. serialize, deserialize and setValue follow
 * the same pattern. Each resolves the owning module, directly or through a work unit, and installs
 * that module's class loader as the thread context class loader and its bundle as the OSGi
 * thread-local bundle. It then performs the conversion and puts the previous loader and bundle
 * back in a finally block. A one-byte serialization detail marks null values, so deserialize can
 * return null without reading any payload.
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

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.osgi.framework.Bundle;

public class BxCdsMemSerializer implements PmMemSerializer {
	/**
	 * IS_NORMAL means the serializable holds the serialized string; IS_NULL means the value was
	 * null and a null payload was stored.
	 */
	private static final byte IS_NORMAL = 0x0;
	private static final byte IS_NULL = 0x1;

	public void serialize(PmContext context, PmObject owner, PmMemTransfer transfer, Object value) {
		if (value == null) {
			transfer.setSerializationDetails(IS_NULL);
			transfer.setSerializable(null);
		}
		else {
			ClassLoader cl = null;
			Bundle savedBundle = null;
			try {
				PmModule module = null;
				// The owner decides which module's loader and bundle are used; for any other owner
				// type, module stays null and getClassLoader and getBundle are called with null.
				if (owner instanceof PmModule) {
					module = (PmModule) owner;
				}
				else if (owner instanceof PmWorkUnit) {
					PmWorkUnit workunit = (PmWorkUnit) owner;
					module = workunit.getModule(context);
				}
				BxSystemImpl system = BxSystemHelper.getSystem(context);
				// The current loader is captured before any change so the finally block can
				// reinstall it.
				cl = Thread.currentThread().getContextClassLoader();
				ClassLoader moduleCl = system.getClassLoader(module);
				if (moduleCl != null) {
					Thread.currentThread().setContextClassLoader(moduleCl);
					if (system.getLog().isDebugEnabled()) {
						system.getLog().debug(new StringBuilder("Setting context classloader ")
								.append(moduleCl.toString()).toString());
					}
				}
				Bundle bundle = system.getBundle(module);
				if (bundle != null) {
					// The value returned by setThreadLocalBundle is kept as savedBundle and
					// written back in the finally block.
					savedBundle = (Bundle) OSGiEnabledPackageRegistry.setThreadLocalBundle(bundle);
					if (system.getLog().isDebugEnabled()) {
						system.getLog().debug(new StringBuilder("Setting thread local bundle with id ").append(bundle.getBundleId())
								.append(", symbolic name: ").append(bundle.getSymbolicName()).append(", location: ").append(bundle.getLocation()).toString());
					}
				}
				// Every non-null value reaching here is cast to EObject; another type fails with
				// ClassCastException, and the finally block still runs.
				String stringValue = system.getBxCDSserializer().serialize((EObject) value);
				transfer.setSerializationDetails(IS_NORMAL);
				transfer.setSerializable(stringValue);
			}
			finally {
				// Restoration runs on both normal return and exception; when no bundle was
				// installed, savedBundle is still null and that null is what gets passed back.
				if (cl != null) {
					Thread.currentThread().setContextClassLoader(cl);
					OSGiEnabledPackageRegistry.setThreadLocalBundle(savedBundle);
				}
			}
		}
	}

	
	public Object deserialize(PmContext context, PmObject owner, PmMemTransfer transfer) {
		Object result = null;
		byte serializationDetails = transfer.getSerializationDetails();
		// Null values return before the payload is read, so no loader or bundle switch happens for
		// them.
		if (serializationDetails == IS_NULL) {
			return null;
		}
			String stringValue = (String) transfer.getSerializable(context);
			// Captured outside the try so the finally block always has the loader to restore.
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			Bundle savedBundle = null;
			try {
				PmModule module = null;
				if (owner instanceof PmModule) {
					module = (PmModule) owner;
				}
				else if (owner instanceof PmWorkUnit) {
					PmWorkUnit workunit = (PmWorkUnit) owner;
					module = workunit.getModule(context);
				}
				BxSystemImpl system = BxSystemHelper.getSystem(context);
				ClassLoader moduleCl = system.getClassLoader(module);
				if (moduleCl != null) {
					Thread.currentThread().setContextClassLoader(moduleCl);
					if (system.getLog().isDebugEnabled()) {
						system.getLog().debug(new StringBuilder("Setting context classloader ")
								.append(moduleCl.toString()).toString());
					}
				}
				Bundle bundle = system.getBundle(module);
				if (bundle != null) {
					savedBundle = (Bundle) OSGiEnabledPackageRegistry.setThreadLocalBundle(bundle);
					if (system.getLog().isDebugEnabled()) {
						system.getLog().debug(new StringBuilder("Setting thread local bundle with id ").append(bundle.getBundleId())
								.append(", symbolic name: ").append(bundle.getSymbolicName()).append(", location: ").append(bundle.getLocation()).toString());
					}
				}
				// The stored string is turned back into an object while the module's loader and
				// bundle are active on this thread.
				result = system.getBxCDSserializer().deserialize(stringValue);
			}
			finally {
				Thread.currentThread().setContextClassLoader(cl);
				OSGiEnabledPackageRegistry.setThreadLocalBundle(savedBundle);
			}
		return result;
	}
	
	/**
	 * Only Strings, checked as XML, and EObjects, checked as CDS objects, pass; anything else,
	 * including null, raises a validation exception with code 100299.
	 */
	public void validateSetValue(PmContext context, PmObject owner, DataType dataType,Object value) throws PmValueValidationException {
		BxCDSSerializer serializer = BxSystemHelper.getSystem(context).getBxCDSserializer();
		if (value instanceof String) {
			serializer.validateXML((String) value);
		}
		else if (value instanceof EObject) {
			serializer.validateCDSObject((EObject) value);
		}
		else {
			throw new PmValueValidationException(100299, null, null, dataType, value);
		}
	}
	
	public Object setValue(PmContext context, PmObject owner, DataType dataType, Object value) {
		// String input is parsed into a CDS object under the module's loader and bundle; any other
		// value, including an EObject or null, is returned as given.
		if (value instanceof String) {
			Object result = null;
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			Bundle savedBundle = null;
			try {
				PmModule module = null;
				if (owner instanceof PmModule) {
					module = (PmModule) owner;
				}
				else if (owner instanceof PmWorkUnit) {
					PmWorkUnit workunit = (PmWorkUnit) owner;
					module = workunit.getModule(context);
				}
				BxSystemImpl system = BxSystemHelper.getSystem(context);
				ClassLoader moduleCl = system.getClassLoader(module);
				if (moduleCl != null) {
					Thread.currentThread().setContextClassLoader(moduleCl);
					if (system.getLog().isDebugEnabled()) {
						system.getLog().debug(new StringBuilder("Setting context classloader ")
								.append(moduleCl.toString()).toString());
					}
				}
				Bundle bundle = system.getBundle(module);
				if (bundle != null) {
					savedBundle = (Bundle) OSGiEnabledPackageRegistry.setThreadLocalBundle(bundle);
					if (system.getLog().isDebugEnabled()) {
						system.getLog().debug(new StringBuilder("Setting thread local bundle with id ").append(bundle.getBundleId())
								.append(", symbolic name: ").append(bundle.getSymbolicName()).append(", location: ").append(bundle.getLocation()).toString());
					}
				}
				result = system.getBxCDSserializer().deserialize((String) value);
			}
			finally {
				Thread.currentThread().setContextClassLoader(cl);
				OSGiEnabledPackageRegistry.setThreadLocalBundle(savedBundle);
			}
			return result;
		}
		else {
			return value;
		}
	}

	/*
	 * Checks if the classloader of 'value' belongs to the classloader of given module
	 */
	private boolean isSameClassLoader(PmContext context, Object value, PmModule module) {
		// For a list only the first element is checked, so [] and [null, x] both count as
		// matching. The class name is loaded through the module's class loader, and the defining
		// loader of that result is compared with the value's own; a class the module cannot load
		// yields false.
		try {
			if (value instanceof List) {
				if (((List<?>) value).size() > 0) {
					Object obj = ((List<?>) value).get(0);
					if (obj == null) {
					    return true;
					}
					return obj.getClass().getClassLoader().equals(
							BxSystemHelper.getSystem(context).getClassLoader(module).loadClass(obj.getClass().getName())
									.getClassLoader());
				}
				else {
					return true;
				}
			}
			else {
				return value.getClass().getClassLoader().equals(
						BxSystemHelper.getSystem(context).getClassLoader(module).loadClass(value.getClass().getName())
								.getClassLoader());
			}
		}
		catch (ClassNotFoundException e) {
			return false;
		}
	}

}
