/*
 * Creates the three model object kinds of this package; the shared eINSTANCE is taken from the
 * implementation's init, which prefers a factory already in the registry.
 */
package com.tibco.bx.amx.model.service;

import com.tibco.bx.amx.model.service.impl.ServiceFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface ServiceFactory extends EFactory
{
    ServiceFactory eINSTANCE = ServiceFactoryImpl.init();

    BxServiceImplementation createBxServiceImplementation();

    N2PEServiceImplementation createN2PEServiceImplementation();

    BxGlobalSignalImplementation createBxGlobalSignalImplementation();

    ServicePackage getServicePackage();
}
