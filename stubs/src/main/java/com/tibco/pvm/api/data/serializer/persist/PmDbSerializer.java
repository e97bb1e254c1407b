// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a serializer of attribute values to database columns.
package com.tibco.pvm.api.data.serializer.persist;

import com.tibco.pvm.api.PmObject;
import com.tibco.pvm.api.data.serializer.PmSerializer;
import com.tibco.pvm.api.session.PmContext;

public interface PmDbSerializer<T extends PmDbTransfer> extends PmSerializer<T> {
	void delete(PmContext context, PmObject owner, T transfer);
	Object getRawValue(PmContext context, PmObject owner, T transfer);
}
