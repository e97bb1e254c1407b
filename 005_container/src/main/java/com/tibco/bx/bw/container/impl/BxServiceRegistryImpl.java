/*
 * Keeps two concurrent maps from endpoint references to BxServiceEndpointImpl wrappers. The public
 * map is keyed by application name, version and service name, and is filled only for providers
 * registered as externally visible. The private map is keyed by the provider's own EPR and is
 * filled for every provider. getServiceEndpoint picks the map by the reference's scheme prefix,
 * strips the prefix and looks up the rest; unRegisterInterfaceProvider removes a provider from
 * both maps.
 */
package com.tibco.bx.bw.container.impl;

import com.tibco.bx.BxLogger;
import com.tibco.bx.BxLoggerImpl;
import com.tibco.bx.api.BxProcessInfo;
import com.tibco.bx.api.BxServiceRegistry;
import com.tibco.bx.api.services.BxExtInterfaceProvider;
import com.tibco.bx.bw.container.api.BxServiceEndpoint;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.faults.BxException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;

/*
 * 
 *     Endpoint references are resolved by their prefix:
 *       public EPR: "bw:///"
 *       private EPR: "bw-private:///"
 */

public class BxServiceRegistryImpl implements BxServiceRegistry {

	private final Map<String, BxServiceEndpointImpl> registry =
		new ConcurrentHashMap<String, BxServiceEndpointImpl>();

	private final Map<String, BxServiceEndpointImpl> privateRegistry =
		new ConcurrentHashMap<String, BxServiceEndpointImpl>();

	private Logger log = null;
	
	public BxServiceRegistryImpl(Logger parentLogger) {
		this.log = parentLogger;
		
	}

	// private endpointreference = <appName>_<appversion>_<module>_<moduleversion>_<processId>/<serviceName>
	public static String createPrivateEPR(String appName_, String appVersion_,
			String moduleName_, String moduleVersion_, String processId_,
			String serviceName_) {

		// Example: app 'A', version '1', module 'm', module version '2', process 'p' and service
		// 's' give 'A_1_m_2_p/s'. With a null module name, both module parts are left out, giving
		// 'A_1_p/s'.
		StringBuffer buf = new StringBuffer().append(appName_).append('_')
				.append(appVersion_).append('_');

        if(moduleName_!=null)
        {
		    buf.append(moduleName_).append('_').append(moduleVersion_).append('_');
        }
		buf.append(processId_).append('/').append(serviceName_);

		return buf.toString();
	}

	// public endpointreference = <appname>_<appversion>/<servicepathname>
	private static String createPublicEPR(BxExtInterfaceProvider ip) {
		// For app 'A', version '1' and service 'svc' this gives 'A_1/svc'.
		return new StringBuffer().append(ip.getServiceAgent().getAppName())
				.append('_').append(ip.getServiceAgent().getAppVersion())
				.append('/').append(ip.getServiceName()).toString();
	}
	
	// public endpointreference = <appname>_<appversion>/<servicepathname>
    public static String createPublicEPR(BxProcessInfo processInfo, String endpointName) {
        // Uses the same format as the provider-based overload. A key built here from the same app
        // name, version and service name therefore matches one registered by
        // registerInterfaceProvider.
        return new StringBuffer().append(processInfo.getAppName())
                .append('_').append(processInfo.getAppVersion())
                .append('/').append(endpointName).toString();
    }

	public void registerInterfaceProvider(BxExtInterfaceProvider ip, boolean visibleExternally) {
		
        // One endpoint instance goes into both maps, so public and private lookups for the same
        // provider return the same object.
        BxServiceEndpointImpl se = new BxServiceEndpointImpl(ip);
        
        BxLogger log1 = new BxLoggerImpl(BxSystemImpl.class, ip.getServiceAgent().getAppName());
		if (visibleExternally == true) {

			String exceptionalEPR = createPublicEPR(ip);

			registry.containsKey(exceptionalEPR);
			if(log1.isDebugEnabled())
				log1.debug("Adding new singleton service "
						+ ip.getServiceName() + " with public EPR "
						+ exceptionalEPR);
			// A later provider with the same public key replaces the earlier entry.
			registry.put(exceptionalEPR, se);

		}

		String exceptionalEPR = ip.getEPR();

		if(log1.isDebugEnabled())
			log1.debug("Adding new service " + ip.getFullServiceName()
					+ " with private EPR " + exceptionalEPR);
		privateRegistry.put(exceptionalEPR, se);
		
	}
	
	private static String removePrefix(String endpointReference, String prefix)
	{
	    int pos = endpointReference.indexOf(prefix)+prefix.length();
        return endpointReference.substring(pos);
	}
	
	
	public BxServiceEndpoint getServiceEndpoint(String endpointReference,String packageName) {

		BxServiceEndpoint endpoint = null;

		// Remote scheme, endpointReference is converted into the exceptional EPR
		if (endpointReference.startsWith("bw:///")) {
		    
		    // Public lookups throw SERVICE_NOT_FOUND when nothing is registered or when
		    // isValidPackage rejects the caller's package, so this branch never returns null.
		    endpoint = this.registry.get(removePrefix(endpointReference,"bw:///"));
		    
		    if (endpoint != null)
			{
			    if ( endpoint.isValidPackage(packageName))
			    {
			        return endpoint;
			    }
		        throw new BxException(BxMessageBundle.SERVICE_NOT_FOUND,new Object[] {endpointReference,"Registered service is in a different private package"},null,null);
			}
			else
			{
			    throw new BxException(BxMessageBundle.SERVICE_NOT_FOUND,new Object[] {endpointReference,"No matching services registered"},null,null);
			}
			// Local scheme, endpointReference itself is the exceptional EPR
		} else if (endpointReference.startsWith("bw-private:///")) {

			// Unlike public lookups, a private lookup returns null when nothing is registered.
			endpoint = privateRegistry.get(removePrefix(endpointReference,"bw-private:///"));

		}
		else
		{
			// Any reference without one of the two scheme prefixes is rejected with
			// UNEXPECTED_PARAMETER_PASSED.
			throw new BxException(BxMessageBundle.UNEXPECTED_PARAMETER_PASSED,new Object[] {endpointReference},null,null);
		}
	

		return endpoint;
	}

	public BxServiceEndpointImpl getPrivateServiceEndpoint(
			String endpointReference) {
		return privateRegistry.get(endpointReference);
	}

    public static String getProcessPackageName(String processName)
    {
        // extract package name from process name
        if (processName != null)
        {
        	
        	// process name can be without package qualifier
            int pos = processName.lastIndexOf('.');
            // No dot, or a dot only at index 0, yields null. For example, 'com.acme.Proc' gives
            // 'com.acme', but 'Proc' gives null.
            if ( pos > 0)
            {
            	return processName.substring(0,processName.lastIndexOf('.'));
            }
        }
        return null;
    }
	
    public void unRegisterInterfaceProvider(BxExtInterfaceProvider ip) {
		
		
        String exceptionalEPR = createPublicEPR(ip);

        
		if (registry.remove(exceptionalEPR) != null) {
			
			// Removals log through the constructor's logger, whereas registration logs through a
			// per-application BxLoggerImpl.
			if(log.isDebugEnabled())
				log.debug("Removing singleton service "
						+ ip.getServiceName() + " with EPR "
						+ exceptionalEPR);
		}

		exceptionalEPR = ip.getEPR();

		if (privateRegistry.remove(exceptionalEPR) != null) {
			
			if(log.isDebugEnabled())
				log.debug("Removing private service "
					+ ip.getFullServiceName() + " with EPR "
					+ exceptionalEPR);
			
		}
		
	}
}
