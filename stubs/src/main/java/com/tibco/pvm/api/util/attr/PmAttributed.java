// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): an object with named attributes.
package com.tibco.pvm.api.util.attr;

import com.tibco.expr.core.datatype.DataType;
import com.tibco.pvm.api.session.PmContext;

import java.util.List;

public interface PmAttributed {
	PmAttribute getAttribute(PmContext context, String name);
	Object getAttributeValue(PmContext context, String name);
	Object getAttributeRawValue(PmContext context, String name);
	boolean isAttributeDefined(PmContext context, String name);
	void defineAttribute(PmContext context, String name, DataType type, Object value, Short traits);
	void defineAttribute(PmContext context, PmAttribute attribute);
	void setAttributeValue(PmContext context, String name, Object value);
	PmAttribute updateAttributeValue(PmContext context, String name, Object value);
	void setAttributeTraits(PmContext context, String name, Short traits);
	void removeAttribute(PmContext context, String name);
	List<PmAttribute> getAttributes(PmContext context, PmAttrFilter filter);
}
