// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the in-memory serializer of the XML data system's values, over the system's DOM data exchange: a node as its XML text, an atomic value as it is.
package com.tibco.pvm.system;

import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.pvm.api.PmObject;
import com.tibco.pvm.api.data.serializer.inmem.PmMemSerializer;
import com.tibco.pvm.api.data.serializer.inmem.PmMemTransfer;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.xml.PmxSerializer;

import java.io.Serializable;

final class MemXmlSerializer implements PmMemSerializer {
	private final XmlDataType type;

	MemXmlSerializer(XmlDataType type) {
		this.type = type;
	}

	public void serialize(PmContext context, PmObject owner, PmMemTransfer transfer, Object value) {
		PmxSerializer<?> dom = PmxBpelDataEnvManager.getSystemDataEnv(context).getDefaultSerializer();
		transfer.setSerializable(dom.isNode(value) ? dom.serializeNode(value) : (Serializable) value);
	}

	/** Text is read back as a value of the type (a node, or an atomic value of a schema built-in); anything else is the value. */
	public Object deserialize(PmContext context, PmObject owner, PmMemTransfer transfer) {
		Serializable data = transfer.getSerializable(context);
		return data instanceof String
				? PmxBpelDataEnvManager.getSystemDataEnv(context).getDefaultSerializer().deserialize(type, (String) data) : data;
	}
}
