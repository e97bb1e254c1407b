/*
 * Dispatches on an EObject's class to a chain of case methods, from the most specific model class
 * to more general ones, and returns the first non-null result. Every case method returns null
 * here, so subclasses override the ones they need, and anything unmatched ends in defaultCase.
 * Objects whose class lies outside this package are handled by walking up their first supertype
 * until a class of this package is found.
 */
package com.tibco.bx.amx.model.service.util;

import com.tibco.amf.sca.model.extensionpoints.Implementation;
import com.tibco.amf.sca.model.extensionpoints.PolicyEnabled;
import com.tibco.bx.amx.model.service.BxGlobalSignalImplementation;
import com.tibco.bx.amx.model.service.BxServiceImplementation;
import com.tibco.bx.amx.model.service.N2PEServiceImplementation;
import com.tibco.bx.amx.model.service.ServicePackage;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class ServiceSwitch<T> 
{
    /**
     * Shared by every instance and set lazily from the package singleton by the first constructor
     * call.
     */
    protected static ServicePackage modelPackage;
    
    public ServiceSwitch() 
    {
        if (modelPackage == null) {
            modelPackage = ServicePackage.eINSTANCE;
        }
    }

    public T doSwitch(EObject theEObject) 
    {
        return doSwitch(theEObject.eClass(), theEObject);
    }

   
    /**
     * Follows only the first supertype at each step. For a foreign class whose first supertype is
     * N2PEServiceImplementation, the second call finds classifier ID 1. A chain that never reaches
     * this package ends in defaultCase.
     */
    protected T doSwitch(EClass theEClass, EObject theEObject) 
    {
        if (theEClass.eContainer() == modelPackage) {
            return doSwitch(theEClass.getClassifierID(), theEObject);
        }
        else {
            List<EClass> eSuperTypes = theEClass.getESuperTypes();
            return
                eSuperTypes.isEmpty() ?
                    defaultCase(theEObject) :
                    doSwitch(eSuperTypes.get(0), theEObject);
        }
    }

    /**
     * Classifier IDs 0, 1 and 2 match the createEClass calls in ServicePackageImpl; any other ID
     * goes straight to defaultCase.
     */
    protected T doSwitch(int classifierID, EObject theEObject) {
        switch (classifierID) {
            case 0: {
                BxServiceImplementation bxServiceImplementation = (BxServiceImplementation)theEObject;
                T result = caseBxServiceImplementation(bxServiceImplementation);
                // Falls back in order to caseImplementation, casePolicyEnabled and defaultCase,
                // stopping at the first non-null result.
                if (result == null) result = caseImplementation(bxServiceImplementation);
                if (result == null) result = casePolicyEnabled(bxServiceImplementation);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 1: {
                N2PEServiceImplementation n2PEServiceImplementation = (N2PEServiceImplementation)theEObject;
                T result = caseN2PEServiceImplementation(n2PEServiceImplementation);
                // N2PEServiceImplementation tries its own case first, then the
                // BxServiceImplementation case of its supertype, and only then the generic ones.
                if (result == null) result = caseBxServiceImplementation(n2PEServiceImplementation);
                if (result == null) result = caseImplementation(n2PEServiceImplementation);
                if (result == null) result = casePolicyEnabled(n2PEServiceImplementation);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 2: {
                BxGlobalSignalImplementation bxGlobalSignalImplementation = (BxGlobalSignalImplementation)theEObject;
                T result = caseBxGlobalSignalImplementation(bxGlobalSignalImplementation);
                if (result == null) result = caseImplementation(bxGlobalSignalImplementation);
                if (result == null) result = casePolicyEnabled(bxGlobalSignalImplementation);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            default: return defaultCase(theEObject);
        }
    }

    public T caseBxServiceImplementation(BxServiceImplementation object) 
    {
        return null;
    }

    public T caseN2PEServiceImplementation(N2PEServiceImplementation object) 
    {
        return null;
    }

    public T caseBxGlobalSignalImplementation(BxGlobalSignalImplementation object) 
    {
        return null;
    }

    public T casePolicyEnabled(PolicyEnabled object) 
    {
        return null;
    }

    public T caseImplementation(Implementation object) 
    {
        return null;
    }

    public T defaultCase(EObject object) 
    {
        return null;
    }
}
