package com.tibco.bx.core;

import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.internal.PmContextHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * An ObjectInputStream that resolves the classes of the objects read through a
 * given class loader (e.g. the module's), falling back to the default resolution.
 * It holds the context for objects that need it while they are read.
 */
public class BxObjectInputStream extends ObjectInputStream implements PmContextHolder {

	private final PmContext context;

	private final ClassLoader classLoader;

	public BxObjectInputStream(PmContext context, ClassLoader classLoader, InputStream in) throws IOException {
		super(in);
		this.context = context;
		this.classLoader = classLoader;
	}

	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		if (classLoader != null) {
			try {
				return Class.forName(desc.getName(), false, classLoader);
			} catch (ClassNotFoundException cnfe) {
				// fall back to the default resolution
			}
		}
		return super.resolveClass(desc);
	}

	public PmContext getContext() {
		return context;
	}
}
