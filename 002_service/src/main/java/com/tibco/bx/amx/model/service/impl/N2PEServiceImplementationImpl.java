/*
 * A subclass of the service implementation object that inherits both references and all reflective
 * handling, overriding only eStaticClass so instances report the N2PE_SERVICE_IMPLEMENTATION
 * class.
 */
package com.tibco.bx.amx.model.service.impl;

import com.tibco.bx.amx.model.service.N2PEServiceImplementation;
import com.tibco.bx.amx.model.service.ServicePackage;

import org.eclipse.emf.ecore.EClass;

public class N2PEServiceImplementationImpl extends BxServiceImplementationImpl implements N2PEServiceImplementation
{
    protected N2PEServiceImplementationImpl()
    {
        super();
    }

    protected EClass eStaticClass()
    {
        return ServicePackage.Literals.N2PE_SERVICE_IMPLEMENTATION;
    }
}
