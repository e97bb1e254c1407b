/*
 * Creates instances of the six model classes and exposes their package. eINSTANCE is one shared
 * factory, obtained from ModelFactoryImpl.init when this interface is first initialized.
 */
package com.tibco.bx.core.model;

import com.tibco.bx.core.model.impl.ModelFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface ModelFactory extends EFactory {
    ModelFactory eINSTANCE = ModelFactoryImpl.init();

    BxModel createBxModel();

    Process createProcess();

    BxGlobalSignalModel createBxGlobalSignalModel();

    GlobalSignalDefinition createGlobalSignalDefinition();

    GlobalSignalParameter createGlobalSignalParameter();

    GlobalSignalDataType createGlobalSignalDataType();

    ModelPackage getModelPackage();
}
