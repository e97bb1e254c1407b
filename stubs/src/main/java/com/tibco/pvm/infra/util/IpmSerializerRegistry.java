// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the registry of serializers by data type.
package com.tibco.pvm.infra.util;

import com.tibco.expr.core.datatype.DataType;
import com.tibco.pvm.api.data.serializer.PmSerializer;

public interface IpmSerializerRegistry {
	interface Entry {
		PmSerializer getSerializer();
	}

	Entry getSerializer(DataType type, boolean persistent);
}
