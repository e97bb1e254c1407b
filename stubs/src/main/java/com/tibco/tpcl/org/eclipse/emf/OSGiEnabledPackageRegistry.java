// Stand-in for the host's OSGi-aware EMF package registry (com.tibco.tpcl.org.eclipse.emf): keeps the bundle whose packages this thread resolves.
package com.tibco.tpcl.org.eclipse.emf;

public final class OSGiEnabledPackageRegistry {
    private static final ThreadLocal<Object> BUNDLE = new ThreadLocal<Object>();

    private OSGiEnabledPackageRegistry() {
    }

    /** Sets this thread's bundle (an org.osgi.framework.Bundle, or null) and returns the one it replaces. */
    public static Object setThreadLocalBundle(Object bundle) {
        Object previous = BUNDLE.get();
        BUNDLE.set(bundle);
        return previous;
    }
}
