/*
 * Supplies the property registry for a process object by reading the PROPERTY_REGISTRY attribute
 * from the module of the process's prototype. When the module does not define it, the same
 * attribute is read from the process itself. The object passed has to be a PmProcess, otherwise
 * the cast fails.
 */
package com.tibco.bx.bpel;

import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmObject;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.PmOpaqueAccessor;
import com.tibco.pvm.dataexch.bpel.property.PmxBpelPropertyRegistry;

public class BxPropertyRegistryAccessor implements PmOpaqueAccessor<PmxBpelPropertyRegistry> {
	private static final long serialVersionUID = 7198981559912348284L;

	@Override
	public PmxBpelPropertyRegistry getData(PmContext cxt, PmObject object) {
		PmModule module = ((PmProcess) object).getPrototype(cxt).getModule(cxt);
		if (BxAttributes.PROPERTY_REGISTRY.isDefined(cxt, module))
			return (PmxBpelPropertyRegistry) BxAttributes.PROPERTY_REGISTRY.getValue(cxt, module);
		else {
			return (PmxBpelPropertyRegistry) BxAttributes.PROPERTY_REGISTRY.getValue(cxt, (PmProcess) object);
		}
	}

}
