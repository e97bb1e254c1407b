/*
 * Creates instances of the three implementation classes, either through the typed create methods
 * or through create(EClass), which maps a classifier ID to the matching method. init returns the
 * factory registered in the global EPackage registry for the package's namespace URI and falls
 * back to a new, unregistered instance.
 */
package com.tibco.bx.amx.model.service.impl;

import com.tibco.bx.amx.model.service.BxGlobalSignalImplementation;
import com.tibco.bx.amx.model.service.BxServiceImplementation;
import com.tibco.bx.amx.model.service.N2PEServiceImplementation;
import com.tibco.bx.amx.model.service.ServiceFactory;
import com.tibco.bx.amx.model.service.ServicePackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

public class ServiceFactoryImpl extends EFactoryImpl implements ServiceFactory
{
    public static ServiceFactory init()
    {
        try
        {
            // The URI literal matches ServicePackage.eNS_URI, so a change to one must be made in
            // both.
            ServiceFactory theServiceFactory = (ServiceFactory)EPackage.Registry.INSTANCE.getEFactory("http://xsd.tns.tibco.com/bx/amx/model");
            if (theServiceFactory != null)
            {
                return theServiceFactory;
            }
        }
        catch (Exception exception)
        {
            // Lookup errors are logged and not rethrown, so init always returns a factory.
            EcorePlugin.INSTANCE.log(exception);
        }
        // Reached both when no factory is registered and after a logged failure.
        return new ServiceFactoryImpl();
    }

    public ServiceFactoryImpl()
    {
        super();
    }

    public EObject create(EClass eClass)
    {
        // Only the classifier ID is compared; for example, ID 1 returns a new N2PE service
        // implementation, and the EClass is expected to come from this package.
        switch (eClass.getClassifierID())
        {
            case ServicePackage.BX_SERVICE_IMPLEMENTATION: return createBxServiceImplementation();
            case ServicePackage.N2PE_SERVICE_IMPLEMENTATION: return createN2PEServiceImplementation();
            case ServicePackage.BX_GLOBAL_SIGNAL_IMPLEMENTATION: return createBxGlobalSignalImplementation();
            default:
                // IDs outside 0 to 2 fail with an IllegalArgumentException that names the class.
                throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
        }
    }

    public BxServiceImplementation createBxServiceImplementation()
    {
        BxServiceImplementationImpl bxServiceImplementation = new BxServiceImplementationImpl();
        return bxServiceImplementation;
    }

    public N2PEServiceImplementation createN2PEServiceImplementation()
    {
        N2PEServiceImplementationImpl n2PEServiceImplementation = new N2PEServiceImplementationImpl();
        return n2PEServiceImplementation;
    }

    public BxGlobalSignalImplementation createBxGlobalSignalImplementation()
    {
        BxGlobalSignalImplementationImpl bxGlobalSignalImplementation = new BxGlobalSignalImplementationImpl();
        return bxGlobalSignalImplementation;
    }

    public ServicePackage getServicePackage()
    {
        // Casts the package that EMF assigned to this factory.
        return (ServicePackage)getEPackage();
    }
}
