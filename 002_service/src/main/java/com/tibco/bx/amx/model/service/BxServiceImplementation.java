/*
 * An SCA implementation type that holds two references: the component type it exposes and the
 * service model that lists its interfaces.
 */
package com.tibco.bx.amx.model.service;

import com.tibco.amf.sca.model.componenttype.ComponentType;
import com.tibco.amf.sca.model.extensionpoints.Implementation;
import com.tibco.bx.model.service.ServiceImplementation;

public interface BxServiceImplementation extends Implementation
{
    ComponentType getServiceType();

    void setServiceType(ComponentType value);

    ServiceImplementation getServiceModel();

    void setServiceModel(ServiceImplementation value);
}
