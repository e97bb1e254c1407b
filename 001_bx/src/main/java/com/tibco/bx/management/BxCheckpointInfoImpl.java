/*
 * Captures identifying details of a process for a checkpoint record, resolving them all once in
 * the constructor through the given session and then serving them from final fields. Application
 * and owner module values are read from attributeSource, while deployment unit and module values
 * are read from the module that owns processDef. When a source is null, the matching values fall
 * back to the string unknown instead of failing.
 */
package com.tibco.bx.management;

import com.tibco.bx.api.management.BxCheckpointInfo;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.session.PmContext;

public class BxCheckpointInfoImpl implements BxCheckpointInfo {
    /**
     * Placeholder returned by the getters whose source object was null at construction.
     */
    private final String undefined = "unknown";
    private final String m_processId;
    private final String m_applicationName;
    private final String m_applicationVersion;
    private final String m_ownerModuleName;
    private final String m_ownerModuleVersion;
    private final String m_deploymentUnitName;
    private final String m_deploymentUnitVersion;
    private final String m_moduleName;
    private final String m_moduleVersion;
    private final String m_processName;
    private final String m_dupKey;
    
    public BxCheckpointInfoImpl(PmContext session, String processId, PmModule attributeSource, PmProcessDefinition processDef, String dupKey) {
        // processId and dupKey are stored as given, with no unknown fallback, so they can be null.
        m_processId = processId;
        m_applicationName = attributeSource == null ? undefined : BxAttributes.APP_NAME.getStringValue(session, attributeSource);
        m_applicationVersion = attributeSource == null ? undefined : BxAttributes.APP_VERSION.getStringValue(session, attributeSource);
        m_ownerModuleName = attributeSource == null ? undefined : attributeSource.getName(session);
        m_ownerModuleVersion = attributeSource == null ? undefined : BxAttributes.COMPONENT_VERSION.getStringValue(session, attributeSource);
        // The module is looked up only when processDef is present. With processDef null the module
        // is null too, so deployment unit name and version, module name and version, and process
        // name all become unknown.
        PmModule module = processDef == null ? null : processDef.getModule(session);
        // The same APP_NAME and APP_VERSION attributes used for the application are read here from
        // the process's own module, which is what separates deployment unit values from
        // application values.
        m_deploymentUnitName = module == null ? undefined : BxAttributes.APP_NAME.getStringValue(session, module);
        m_deploymentUnitVersion = module == null ? undefined : BxAttributes.APP_VERSION.getStringValue(session, module);
        m_moduleName = module == null ? undefined : module.getName(session);
        m_moduleVersion = module == null ? undefined : BxAttributes.COMPONENT_VERSION.getStringValue(session, module);
        m_processName = processDef == null ? undefined : processDef.getName(session);
        m_dupKey = dupKey;
    }
    
    @Override
    public String getProcessId() {
        return m_processId;
    }

    @Override
    public String getApplicationName() {
        return m_applicationName;
    }

    @Override
    public String getApplicationVersion() {
        return m_applicationVersion;
    }

    @Override
    public String getModuleName() {
        return m_moduleName;
    }

    @Override
    public String getModuleVersion() {
        return m_moduleVersion;
    }

    @Override
    public String getProcessName() {
        return m_processName;
    }

    @Override
    public String getDupKey() {
        return m_dupKey;
    }

    @Override
    public String getDeploymentUnitVersion() {
        return m_deploymentUnitVersion;
    }

    @Override
    public String getDeploymentUnitName() {
        return m_deploymentUnitName;
    }

    @Override
    public String getOwnerModuleVersion() {
        return m_ownerModuleVersion;
    }

    @Override
    public String getOwnerModuleName() {
        return m_ownerModuleName;
    }
}
