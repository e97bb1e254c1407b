/*
 * Factory that builds the service model's four object kinds and converts the PortType data type to
 * and from text. init returns the factory already registered for the service namespace URI, or a
 * fresh one. The create method chooses a concrete class by the classifier ID of the requested
 * EClass. createFromString and convertToString handle only PORT_TYPE, which is stored as its
 * qualified name.
 */
package com.tibco.bx.model.service.impl;

import com.ibm.wsdl.PortTypeImpl;
import com.tibco.bx.model.service.Interface;
import com.tibco.bx.model.service.Operation;
import com.tibco.bx.model.service.ProcessImplementation;
import com.tibco.bx.model.service.ServiceFactory;
import com.tibco.bx.model.service.ServiceImplementation;
import com.tibco.bx.model.service.ServicePackage;

import javax.wsdl.PortType;
import javax.xml.namespace.QName;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

public class ServiceFactoryImpl extends EFactoryImpl implements ServiceFactory
{
    /**
     * Looks up the factory registered for the namespace URI so that all callers share one
     * instance; if the lookup finds nothing or throws, the error is logged and a new unregistered
     * factory is returned instead.
     */
    public static ServiceFactory init()
    {
        try
        {
            ServiceFactory theServiceFactory = (ServiceFactory)EPackage.Registry.INSTANCE.getEFactory("http://xsd.tns.tibco.com/bx/service/model/service");
            if (theServiceFactory != null)
            {
                return theServiceFactory;
            }
        }
        catch (Exception exception)
        {
            EcorePlugin.INSTANCE.log(exception);
        }
        return new ServiceFactoryImpl();
    }

    public ServiceFactoryImpl()
    {
        super();
    }

    public EObject create(EClass eClass)
    {
        // Selects by classifier ID, so the EClass must come from ServicePackage; an EClass from
        // any other package whose ID collides would get the wrong object, and an unknown ID throws
        // IllegalArgumentException.
        switch (eClass.getClassifierID())
        {
            case ServicePackage.SERVICE_IMPLEMENTATION: return createServiceImplementation();
            case ServicePackage.INTERFACE: return createInterface();
            case ServicePackage.OPERATION: return createOperation();
            case ServicePackage.PROCESS_IMPLEMENTATION: return createProcessImplementation();
            default:
                throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
        }
    }

    public Object createFromString(EDataType eDataType, String initialValue)
    {
        // PORT_TYPE is the only data type this package defines a text form for; any other data
        // type throws rather than returning null.
        switch (eDataType.getClassifierID())
        {
            case ServicePackage.PORT_TYPE:
                return createPortTypeFromString(eDataType, initialValue);
            default:
                throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
        }
    }

    public String convertToString(EDataType eDataType, Object instanceValue)
    {
        switch (eDataType.getClassifierID())
        {
            case ServicePackage.PORT_TYPE:
                return convertPortTypeToString(eDataType, instanceValue);
            default:
                throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
        }
    }

    public ServiceImplementation createServiceImplementation()
    {
        ServiceImplementationImpl serviceImplementation = new ServiceImplementationImpl();
        return serviceImplementation;
    }

    public Interface createInterface()
    {
        InterfaceImpl interface_ = new InterfaceImpl();
        return interface_;
    }

    public Operation createOperation()
    {
        OperationImpl operation = new OperationImpl();
        return operation;
    }

    public ProcessImplementation createProcessImplementation()
    {
        ProcessImplementationImpl processImplementation = new ProcessImplementationImpl();
        return processImplementation;
    }

    /**
     * A port type is kept by its qualified name, in the form QName.toString() writes.
     */
    public PortType createPortTypeFromString(EDataType eDataType, String initialValue)
    {
        // Null in gives null out. Otherwise a new PortTypeImpl carries only the name parsed by
        // QName.valueOf: "{urn:x}Orders" becomes namespace urn:x with local part Orders, and text
        // without braces is taken whole as the local part.
        if (initialValue == null) return null;
        PortType portType = new PortTypeImpl();
        portType.setQName(QName.valueOf(initialValue));
        return portType;
    }

    public String convertPortTypeToString(EDataType eDataType, Object instanceValue)
    {
        // Yields null for a missing port type or one without a QName. Otherwise it writes the
        // {namespace}local form that QName.valueOf reads back, so only the name survives a round
        // trip and any other port type content is lost.
        if (instanceValue == null || ((PortType)instanceValue).getQName() == null) return null;
        return ((PortType)instanceValue).getQName().toString();
    }

    public ServicePackage getServicePackage()
    {
        return (ServicePackage)getEPackage();
    }
}
