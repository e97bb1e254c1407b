// Stand-in for the host PVM's BPEL utility service (com.tibco.pvm.bpel.util): marks on modules and instances, module attributes, definitions found by module attributes.
package com.tibco.pvm.bpel.util;

import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.session.PmContext;
import java.util.List;

public interface PmBpelUtilService {
    void markForDeletion(PmContext context, PmModule module);

    boolean isMarkedForDeletion(PmContext context, PmModule module);

    boolean isMarkedForPurge(PmContext context, PmProcessInstance instance);

    void updateService(PmContext context, String appName, long serviceId);

    void defineModuleAttribute(PmContext context, PmModule module, String name, Object value);

    List<PmProcessDefinition> findDefinitionsByModuleAttrByName(PmContext context, String attrName, Object attrValue, String processName);

    List<PmProcessDefinition> findDefinitionsByModuleAttrByNameAndVersion(PmContext context, String attrName, Object attrValue,
            String versionAttrName, Object versionValue, String processName);
}
