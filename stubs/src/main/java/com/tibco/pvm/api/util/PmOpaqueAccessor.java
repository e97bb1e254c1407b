// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): gives data held opaquely for an object.
package com.tibco.pvm.api.util;

import com.tibco.pvm.api.PmObject;
import com.tibco.pvm.api.session.PmContext;

import java.io.Serializable;

public interface PmOpaqueAccessor<T> extends Serializable {
	T getData(PmContext context, PmObject object);
}
