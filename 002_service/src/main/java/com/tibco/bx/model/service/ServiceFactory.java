/*
 * Creates the four object kinds of the service model; the shared eINSTANCE comes from the
 * implementation's init when this interface is initialized.
 */
package com.tibco.bx.model.service;

import com.tibco.bx.model.service.impl.ServiceFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface ServiceFactory extends EFactory
{
    ServiceFactory eINSTANCE = ServiceFactoryImpl.init();

    ServiceImplementation createServiceImplementation();

    Interface createInterface();

    Operation createOperation();

    ProcessImplementation createProcessImplementation();

    ServicePackage getServicePackage();
}
