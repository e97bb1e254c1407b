package com.tibco.bx.core;

import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.internal.PmContextHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.List;

import org.osgi.framework.Bundle;
import org.osgi.framework.wiring.BundleCapability;
import org.osgi.framework.wiring.BundleRevision;
import org.osgi.framework.wiring.BundleWiring;

/**
 * An implementation of the ObjectInputStream class that finds the matching class
 * from OSGI bundles in this runtime.
 * 
 * If the package name of the class we are trying to resolve starts with java.
 * then the class is loaded from the system bundle. Otherwise we look for the
 * bundles that export that package. If a systemLocationPrefix is given, only
 * bundles whose location starts with the prefix are considered; otherwise all
 * bundles are searched.
 * 
 * The constructor takes any bundle and uses it to reach the system bundle,
 * from which the available bundles are obtained.
 * 
 * If a class cannot be resolved this way, the default resolution of the
 * super class is used.
 * 
 */
public class BxOSGIObjectInputStream extends ObjectInputStream implements
		PmContextHolder {

	private PmContext context;

	private String systemLocationPrefix;

	private final Bundle systemBundle;
	
	public BxOSGIObjectInputStream(PmContext context,
			String systemLocationPrefix, Bundle systemBundle, InputStream in)
			throws IOException {
		super(in);
		this.context = context;
		this.systemLocationPrefix = systemLocationPrefix;
		// Any bundle may be passed; the bundle with id 0 from its context is the OSGi system
		// bundle. With null, every class falls back to default resolution.
		this.systemBundle = systemBundle == null ? null : systemBundle
				.getBundleContext().getBundle(0);
	}

	/**
	 * Returns the package of a class or array-class name, or "." when none is found. Examples:
	 * "a.b.C" and "[[La.b.C;" both give "a.b"; "[I" has no dot and gives ".".
	 */
	private static final String getPackageName(String className) {
		if (className != null) {
			final int length = className.length();
			final int index = className.lastIndexOf('.');
			if (index > 0) {
				if (className.charAt(0) != '[') {
					return className.substring(0, index);
				} else {
					int pos = 1;
					for (; pos < length && className.charAt(pos) == '['; pos++) {
						// skip array dimensions
					}
					if (pos < className.length()) {
						if (className.charAt(pos) != 'L') {
							return className.substring(pos, index);
						} else {
							if (className.charAt(length - 1) == ';') {
								return className.substring(pos + 1, index);
							}
						}
					}
				}
			}
		}
		return ".";
	}

	/*
	 * @see
	 * java.io.ObjectInputStream#resolveClass(java.io.ObjectStreamClass)
	 */
	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException,
			ClassNotFoundException {
		// Bundle lookup is tried first; any ClassNotFoundException falls back to the default
		// ObjectInputStream resolution.
		try {
			return resolveClass(desc.getName());
		} catch (ClassNotFoundException cnfe) {
			return super.resolveClass(desc);
		}
	}

	/**
	 * Get the bundle from the bundle context with the matching class by the
	 * name.
	 * 
	 * @param name
	 *            class name.
	 */
	private Class<?> resolveClass(String name) throws ClassNotFoundException {
		if (this.systemBundle == null) {
			throw new ClassNotFoundException(name);
		}
		String packageName = getPackageName(name);
		if (!packageName.equals(".")) {
			// java.* packages are loaded through the system bundle.
			if (packageName.startsWith("java.")) {
				return this.systemBundle.loadClass(name);
			} else {
				Bundle[] bundles = systemBundle.getBundleContext().getBundles();
				// The first bundle, in getBundles order, whose wiring offers the package wins.
				// Bundles with no wiring are skipped.
				for (Bundle bundle : bundles) {
					if (this.systemLocationPrefix == null
							|| bundle.getLocation().startsWith(
									this.systemLocationPrefix)) {
						BundleWiring bundleWiring = bundle
								.adapt(BundleWiring.class);
						List<BundleCapability> appBundleCapabilities = bundleWiring == null ? null
								: bundleWiring.getCapabilities(BundleRevision.PACKAGE_NAMESPACE);
						if (appBundleCapabilities != null) {
							for (BundleCapability bc : appBundleCapabilities) {
								if (packageName.equals(bc.getAttributes().get(
										BundleRevision.PACKAGE_NAMESPACE))) {
									return bundle.loadClass(name);
								}
							}
						}
					}
				}
			}
		}
		throw new ClassNotFoundException(name);
	}

	/*
	 * @see
	 * java.io.ObjectInputStream#resolveProxyClass(java.lang.String[])
	 */
	protected Class<?> resolveProxyClass(String[] interfaces)
			throws IOException, ClassNotFoundException {

		ClassLoader latestLoader = null;
		ClassLoader nonPublicLoader = null;
		boolean hasNonPublicInterface = false;

		// define proxy in class loader of non-public interface(s), if any
		Class<?>[] classObjs = new Class[interfaces.length];
		// Interfaces go through the same bundle lookup. The proxy is defined in the loader of the
		// non-public interfaces if there are any, else in the loader of the first interface.
		// Non-public interfaces from different loaders are rejected.
		for (int i = 0; i < interfaces.length; i++) {
			Class<?> cl = resolveClass(interfaces[i]);
			if (latestLoader == null) {
				latestLoader = cl.getClassLoader();
			}
			if ((cl.getModifiers() & Modifier.PUBLIC) == 0) {
				if (hasNonPublicInterface) {
					if (nonPublicLoader != cl.getClassLoader()) {
						throw new IllegalAccessError("conflicting "
								+ "non-public interface class loaders");
					}
				} else {
					nonPublicLoader = cl.getClassLoader();
					hasNonPublicInterface = true;
				}
			}
			classObjs[i] = cl;
		}
		try {
			return Proxy.getProxyClass(hasNonPublicInterface ? nonPublicLoader
					: latestLoader, classObjs);
		} catch (IllegalArgumentException e) {
			// A proxy that cannot be built is reported as ClassNotFoundException, with the cause
			// kept.
			throw new ClassNotFoundException(null, e);
		}
	}

	public PmContext getContext() {
		return context;
	}
}
