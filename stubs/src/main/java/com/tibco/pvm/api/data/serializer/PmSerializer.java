// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): turns attribute values into transfer form and back.
package com.tibco.pvm.api.data.serializer;

import com.tibco.pvm.api.PmObject;
import com.tibco.pvm.api.session.PmContext;

public interface PmSerializer<T> {
	void serialize(PmContext context, PmObject owner, T transfer, Object value);
	Object deserialize(PmContext context, PmObject owner, T transfer);
}
