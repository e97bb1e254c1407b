// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): keeps the searchable index values of attributes.
package com.tibco.pvm.api.helpers;

import com.tibco.pvm.api.PmObject;
import com.tibco.pvm.api.session.PmContext;

import java.util.List;

public interface PmIndexAttributeUtil {
	void setStringList(PmContext context, PmObject owner, String name, List<String> values);
}
