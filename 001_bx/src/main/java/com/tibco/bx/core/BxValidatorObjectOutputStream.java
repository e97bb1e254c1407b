/*
 * Object output stream that allows a class from an OSGi bundle only if that bundle's wiring
 * exports the class's package, and otherwise fails with InvalidClassException. Classes with no
 * owning bundle pass unchecked. The check runs in annotateClass, which ObjectOutputStream calls as
 * it writes each class descriptor.
 */
package com.tibco.bx.core;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.wiring.BundleCapability;
import org.osgi.framework.wiring.BundleWiring;

public class BxValidatorObjectOutputStream extends ObjectOutputStream {

    public BxValidatorObjectOutputStream(OutputStream out) throws IOException {
        super(out);
    }
    
    protected void annotateClass(Class<?> cl) throws IOException {

        // Get BundleWiring instance for class
        Bundle bundle = FrameworkUtil.getBundle(cl);
        if (bundle != null) {
            // Get exported packages
            String packageName = cl.getPackage().getName();
            BundleWiring bundleWiring = (BundleWiring) bundle.adapt(BundleWiring.class);
            // Each "osgi.wiring.package" capability is one package the bundle exports, with the
            // package name stored under the same attribute key.
            List<BundleCapability> bundleCapabilities = bundleWiring.getCapabilities("osgi.wiring.package");
            
            if (bundleCapabilities != null) {
                
                for (BundleCapability bundleCapability : bundleCapabilities) {
                	
                	if (packageName.equals(bundleCapability.getAttributes().get("osgi.wiring.package"))) {
                		return;
                	}
                }
            }
            
            // Reached both when no capability matches and when the wiring reports none, so the
            // whole stream write fails at this class.
            throw new InvalidClassException(String.format("Bundle %s does not export package %s", bundle.getSymbolicName(), packageName));
        }
    }

}
