/*
 * Groups service settings by process name and then by service name. addOperationToProcess creates
 * a BxServiceConfig the first time it sees a service in a process, fixing that service's port type
 * and visibility, and adds the operation on each call. getServiceConfig returns the stored configs
 * for a process, or null when none were added.
 */
package com.tibco.bx.core.service;

import com.tibco.bx.api.BxWSDLResolver;
import com.tibco.bx.api.services.BxPortType;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.faults.BxException;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.wst.wsdl.PortType;

public class BxServiceConfigs {
    
    private Map<String, Map<String, BxServiceConfig>> configs = new HashMap<String, Map<String, BxServiceConfig>>();
    
    public void addOperationToProcess(Map<String, List<BxWSDLResolver>> wsdlResolvers,
                PortType portType, String serviceName, 
                String operationName, String processName, boolean visible) {
        Map<String, BxServiceConfig> map = configs.get(processName);
        if (map == null) {
            map = new HashMap<String, BxServiceConfig>();
        }
        // Only the first call for a service resolves the port type. Later calls keep that first
        // port type and visibility flag and only add operations.
        if (map.get(serviceName) == null) {
        	// The first resolver that knows the port type is used.
        	List<BxWSDLResolver> resolvers = wsdlResolvers.get(portType.getQName().getNamespaceURI());
        	BxPortType bxPortType = null;
        	if (resolvers != null) {
        		for (BxWSDLResolver resolver : resolvers) {
        			bxPortType = resolver.getBxPortType(portType.getQName().getLocalPart());
        			if (bxPortType != null) {
        				break;
        			}
        		}
        		if (bxPortType == null) {
        			throw new BxException(BxMessageBundle.MISSING_PORTTYPE_DESCRIPTOR_ERROR,  
                            new Object[] { portType.getQName() }, null, null);
        		}
        	} else {
        		bxPortType = new BxPortTypeImpl(portType); 
        	}
            BxServiceConfig config = new BxServiceConfig(serviceName, visible, bxPortType);
            map.put(serviceName, config);
        }
        map.get(serviceName).addOperation(operationName);
        // Stores the map, which matters for a process seen for the first time. For a known process
        // it only puts back the same map.
        configs.put(processName, map);
    }
    
    public Collection<BxServiceConfig> getServiceConfig(String processName) {
        if (configs.get(processName) != null) {
            // Returns the map's live values view, not a copy.
            return configs.get(processName).values();
        }
        return null;
    }
}
