/*
 * Checks dotted version strings and bracketed version ranges against a four-part limit, and reads
 * a module's version from the component-version attribute, falling back to the module's integer
 * version.
 */
package com.tibco.bx.util;

import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.session.PmContext;

public class BxVersionHelper {

	private static String OSGI_VERSION_DELIMITER = "\\.";
    private static int OSGI_VERSION_DELIMITER_MAX = 4;
    
    /**
     * Checks that a version has at most four dot-separated parts
     */
    public static String normalizeOsgiVersion(String version) throws IllegalArgumentException {
    	String[] parts = version.split(OSGI_VERSION_DELIMITER);
    	
    	// Splitting on a literal dot, "1.2.3.4.5" gives five parts and throws; otherwise the input
    	// comes back unchanged.
    	if (parts.length>OSGI_VERSION_DELIMITER_MAX) {
    		throw new IllegalArgumentException("bad osgi version has more than " + OSGI_VERSION_DELIMITER_MAX + " parts");
    	}
    	
    	return version;
    }


    /**
     * Checks both versions of a version range
     */
    public static String normalizeOsgiVersionRange(String versionrange) throws IllegalArgumentException {
    	int comma = versionrange.indexOf(',');
    	// A comma after index 1 leaves room for a bracket and at least one character; "[1.0,2.0)"
    	// yields "1.0" and "2.0", each is checked, and the original brackets are put back. Without
    	// such a comma the range is returned unchecked.
    	if (comma>1) {
    		String versionfrom = versionrange.substring(1, comma);
    		String versionto = versionrange.substring(comma+1, versionrange.length()-1);
    		
    		versionfrom = normalizeOsgiVersion(versionfrom);
    		versionto = normalizeOsgiVersion(versionto);
    		
        	return ""+versionrange.charAt(0)+versionfrom+','+versionto+""+versionrange.charAt(versionrange.length()-1);
    		
    	}
    	
    	return versionrange;
    }


	public static String getVersion(PmContext context, PmModule module) {
		String version = (String) BxAttributes.COMPONENT_VERSION.getValue(context, module);
		if (version == null) {
			version = Integer.toString(module.getVersion(context));
		}
		return version;
	}
}
