/*
 * Describes a version constraint on the indexed component-version attribute, always storing the
 * version as a bracketed range string.
 */
package com.tibco.bx.util;

import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.pvm.api.helpers.specs.PmVersionSpec;
import com.tibco.pvm.dataexch.pvm.PvmDataType;

public class BxVersionSpec implements PmVersionSpec {

	String version;
	
	public BxVersionSpec(String version) {
		this.version = version;
		
		// Null or empty means any version, "[0,9999999)"; a leading bracket marks a range; a bare
		// "1.2" becomes the exact range "[1.2,1.2]".
		if (version==null || version.length()<1) {
			// MIN to MAX
			this.version = "[0,9999999)";
		} else if (version.charAt(0)=='[' || version.charAt(0)=='(') {
			this.version = BxVersionHelper.normalizeOsgiVersionRange(version);
		} else {
			version = BxVersionHelper.normalizeOsgiVersion(version); 
			this.version = ""+'['+version+','+version+']';
		}
	}
	
	public String getAttributeName() {
		return BxAttributes.COMPONENT_VERSION.getName();
	}

	public DataType getAttributeType() {
		return PvmDataType.VERSION;
	}

	public boolean isAttributeIndexed() {
		return true;
	}

	public String getVersionRange() {
		return version;
	}

}
