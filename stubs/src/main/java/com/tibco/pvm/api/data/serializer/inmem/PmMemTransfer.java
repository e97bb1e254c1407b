// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the in-memory transfer form of an attribute value.
package com.tibco.pvm.api.data.serializer.inmem;

import com.tibco.pvm.api.session.PmContext;

import java.io.Serializable;

public interface PmMemTransfer {
	void setSerializationDetails(byte details);
	byte getSerializationDetails();
	void setSerializable(Serializable data);
	Serializable getSerializable(PmContext context);
}
