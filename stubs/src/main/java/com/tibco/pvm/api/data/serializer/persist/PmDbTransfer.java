// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the database transfer form of an attribute value.
package com.tibco.pvm.api.data.serializer.persist;

import java.sql.Blob;

public interface PmDbTransfer {
	String getName();
	boolean isValueNull();
	void setValueNull();
	void setIsValueNull(boolean isNull);
	byte getSerializationDetails();
	void setSerializationDetails(byte details);
	String getStringValue();
	void setStringValue(String value);
	void setIndexedStringValue(String value);
	Blob getBlobValue();
	void setBlobValue(Blob value);
}
