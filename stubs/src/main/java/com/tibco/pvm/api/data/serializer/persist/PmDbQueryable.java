// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a serializer whose values can be queried through a column.
package com.tibco.pvm.api.data.serializer.persist;

public interface PmDbQueryable {
	enum DbField { STRING }

	DbField getQueryField();
	boolean isQueryFieldEncoded();
	Object encodeQueryFieldValue(Object value);
	Object decodeQueryFieldValue(Object encodedValue);
}
