// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a version range over a version attribute.
package com.tibco.pvm.api.helpers.specs;

public interface PmVersionSpec {
	String getAttributeName();
	String getVersionRange();
}
