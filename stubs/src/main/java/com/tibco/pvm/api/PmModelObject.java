// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a named model object with traits and attributes.
package com.tibco.pvm.api;

import com.tibco.pvm.api.obj.PmObjectType;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.attr.PmAttributed;

public interface PmModelObject extends PmObject, PmAttributed {
	String getName(PmContext context);
	PmObjectType getObjectType(PmContext context);
	PmModule getModule(PmContext context);
	PmModule getOwnerModule(PmContext context);
	Integer getTraits(PmContext context);
	void setTraits(PmContext context, int traits);
}
