/*
 * Creates instances of the model's six classes and converts its one enumerated data type to and
 * from text, choosing the path by the classifier ID that the package gives each class or data
 * type. init first asks the global EMF package registry for a factory already registered under the
 * package namespace. It builds a new factory only when none is found or the lookup throws, so
 * callers normally share the registered one. The generic create, createFromString and
 * convertToString methods route to the typed methods below, and any unknown ID raises
 * IllegalArgumentException.
 */
package com.tibco.bx.core.model.impl;

import com.tibco.bx.core.model.BxGlobalSignalModel;
import com.tibco.bx.core.model.BxModel;
import com.tibco.bx.core.model.GlobalSignalDataType;
import com.tibco.bx.core.model.GlobalSignalDefinition;
import com.tibco.bx.core.model.GlobalSignalParameter;
import com.tibco.bx.core.model.GlobalSignalType;
import com.tibco.bx.core.model.ModelFactory;
import com.tibco.bx.core.model.ModelPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

public class ModelFactoryImpl extends EFactoryImpl implements ModelFactory
{
  public static ModelFactory init()
  {
    try
    {
      ModelFactory theModelFactory = (ModelFactory)EPackage.Registry.INSTANCE.getEFactory("http://xsd.tns.tibco.com/bx/core/model"); 
      if (theModelFactory != null)
      {
        return theModelFactory;
      }
    }
    catch (Exception exception)
    {
      // An exception from the registry lookup is logged rather than propagated, and control falls
      // through to return a fresh factory that is not registered.
      EcorePlugin.INSTANCE.log(exception);
    }
    return new ModelFactoryImpl();
  }

  public ModelFactoryImpl()
  {
    super();
  }

  public EObject create(EClass eClass)
  {
    // Each case must match a class ID defined by the package. A class added to the package without
    // a case here makes generic creation fail with the exception below.
    switch (eClass.getClassifierID())
    {
      case ModelPackage.BX_MODEL: return createBxModel();
      case ModelPackage.PROCESS: return createProcess();
      case ModelPackage.BX_GLOBAL_SIGNAL_MODEL: return createBxGlobalSignalModel();
      case ModelPackage.GLOBAL_SIGNAL_DEFINITION: return createGlobalSignalDefinition();
      case ModelPackage.GLOBAL_SIGNAL_PARAMETER: return createGlobalSignalParameter();
      case ModelPackage.GLOBAL_SIGNAL_DATA_TYPE: return createGlobalSignalDataType();
      default:
        throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
    }
  }

  public Object createFromString(EDataType eDataType, String initialValue)
  {
    // Only the one enumerated type is convertible. Any other data type ID is rejected, both here
    // and in convertToString.
    switch (eDataType.getClassifierID())
    {
      case ModelPackage.GLOBAL_SIGNAL_TYPE:
        return createGlobalSignalTypeFromString(eDataType, initialValue);
      default:
        throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
    }
  }

  public String convertToString(EDataType eDataType, Object instanceValue)
  {
    switch (eDataType.getClassifierID())
    {
      case ModelPackage.GLOBAL_SIGNAL_TYPE:
        return convertGlobalSignalTypeToString(eDataType, instanceValue);
      default:
        throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
    }
  }

  public BxModel createBxModel()
  {
    BxModelImpl bxModel = new BxModelImpl();
    return bxModel;
  }

  public com.tibco.bx.core.model.Process createProcess()
  {
    ProcessImpl process = new ProcessImpl();
    return process;
  }

  public BxGlobalSignalModel createBxGlobalSignalModel()
  {
    BxGlobalSignalModelImpl bxGlobalSignalModel = new BxGlobalSignalModelImpl();
    return bxGlobalSignalModel;
  }

  public GlobalSignalDefinition createGlobalSignalDefinition()
  {
    GlobalSignalDefinitionImpl globalSignalDefinition = new GlobalSignalDefinitionImpl();
    return globalSignalDefinition;
  }

  public GlobalSignalParameter createGlobalSignalParameter()
  {
    GlobalSignalParameterImpl globalSignalParameter = new GlobalSignalParameterImpl();
    return globalSignalParameter;
  }

  public GlobalSignalDataType createGlobalSignalDataType()
  {
    GlobalSignalDataTypeImpl globalSignalDataType = new GlobalSignalDataTypeImpl();
    return globalSignalDataType;
  }

  public GlobalSignalType createGlobalSignalTypeFromString(EDataType eDataType, String initialValue)
  {
    // A value with no matching literal comes back as null and is rejected here, so an unrecognized
    // type string fails at parse time instead of leaving a null attribute value.
    GlobalSignalType result = GlobalSignalType.get(initialValue);
    if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
    return result;
  }

  public String convertGlobalSignalTypeToString(EDataType eDataType, Object instanceValue)
  {
    // Null maps to null rather than to the text "null"; any other value is written using its own
    // toString.
    return instanceValue == null ? null : instanceValue.toString();
  }

  public ModelPackage getModelPackage()
  {
    // The cast holds because this factory belongs to a ModelPackage. It reads the package
    // associated with this factory object, whereas getPackage below returns the static instance.
    return (ModelPackage)getEPackage();
  }

  @Deprecated
  public static ModelPackage getPackage()
  {
    return ModelPackage.eINSTANCE;
  }

}
