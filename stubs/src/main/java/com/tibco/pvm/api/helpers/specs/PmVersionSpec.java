// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a version range over a version attribute.
package com.tibco.pvm.api.helpers.specs;

import com.tibco.expr.core.datatype.DataType;

public interface PmVersionSpec {
	String getAttributeName();
	DataType getAttributeType();
	boolean isAttributeIndexed();
	String getVersionRange();
}
