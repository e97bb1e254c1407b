// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): gives the system's bean accessor.
package com.tibco.pvm.infra.api.impl.session;

import com.tibco.pvm.api.session.PmContext;

public class IpmAccessorHelper {
	public interface BeanAccessor {
		Object getBean(String name, Class<?> type);
	}

	public static BeanAccessor getBeanAccessor(PmContext context) {
		return (BeanAccessor) context.getSysContext().getSystem();
	}
}
