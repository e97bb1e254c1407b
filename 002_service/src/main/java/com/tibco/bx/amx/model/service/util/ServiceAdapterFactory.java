/*
 * Creates EMF adapters for service model objects by running a type switch over the object's class
 * and calling the matching create method. Every create method here returns null, so adapters come
 * only from subclasses that override them. The switch tries the most specific class first and then
 * the more general cases.
 */
package com.tibco.bx.amx.model.service.util;

import com.tibco.amf.sca.model.extensionpoints.Implementation;
import com.tibco.amf.sca.model.extensionpoints.PolicyEnabled;
import com.tibco.bx.amx.model.service.BxGlobalSignalImplementation;
import com.tibco.bx.amx.model.service.BxServiceImplementation;
import com.tibco.bx.amx.model.service.N2PEServiceImplementation;
import com.tibco.bx.amx.model.service.ServicePackage;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

public class ServiceAdapterFactory extends AdapterFactoryImpl 
{
	/**
	 * Shared by every instance and filled lazily from the package singleton by the first
	 * constructor call.
	 */
	protected static ServicePackage modelPackage;

	public ServiceAdapterFactory() 
	{
		if (modelPackage == null) {
			modelPackage = ServicePackage.eINSTANCE;
		}
	}
	
	/**
	 * True for the package itself or for any EObject whose class belongs to this package; anything
	 * else, null included, gives false.
	 */
	public boolean isFactoryForType(Object object) 
	{
		if (object == modelPackage) {
			return true;
		}
		if (object instanceof EObject) {
			if (((EObject)object).eClass().getEPackage() == modelPackage) {
				return true;
			}
			return false;
		}
		return false;
	}
	    
    /**
     * Each case forwards to its create method; a null result lets the switch go on to the next
     * more general case, ending with createEObjectAdapter.
     */
    protected ServiceSwitch<Adapter> modelSwitch = new ServiceSwitch<Adapter>()
    {
        public Adapter caseBxServiceImplementation(BxServiceImplementation object) 
        {
            return createBxServiceImplementationAdapter();
        }

        public Adapter caseN2PEServiceImplementation(N2PEServiceImplementation object) 
        {
            return createN2PEServiceImplementationAdapter();
        }

        public Adapter caseBxGlobalSignalImplementation(BxGlobalSignalImplementation object) 
        {
            return createBxGlobalSignalImplementationAdapter();
        }

        public Adapter casePolicyEnabled(PolicyEnabled object) 
        {
            return createPolicyEnabledAdapter();
        }

        public Adapter caseImplementation(Implementation object) 
        {
            return createImplementationAdapter();
        }

        public Adapter defaultCase(EObject object) 
        {
            return createEObjectAdapter();
        }
    };

    /**
     * The target must be an EObject, or the cast throws ClassCastException.
     */
    public Adapter createAdapter(Notifier target) 
    {
        return modelSwitch.doSwitch((EObject)target);
    }

    public Adapter createBxServiceImplementationAdapter() 
    {
        return null;
    }

    public Adapter createN2PEServiceImplementationAdapter() 
    {
        return null;
    }

    public Adapter createBxGlobalSignalImplementationAdapter() 
    {
        return null;
    }

    public Adapter createPolicyEnabledAdapter() 
    {
        return null;
    }

    public Adapter createImplementationAdapter() 
    {
        return null;
    }

    public Adapter createEObjectAdapter() 
    {
        return null;
    }
}
