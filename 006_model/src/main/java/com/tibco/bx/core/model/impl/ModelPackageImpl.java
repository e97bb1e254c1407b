/*
 * Builds the runtime description of the model's six classes and one enumeration, including their
 * attributes, references, types, multiplicities and defaults, and registers it in the global EMF
 * package registry. init runs two build phases in a fixed order. createPackageContents makes empty
 * classes and features, and initializePackageContents then names them, types them and links
 * classes to each other. After that the package is frozen and registered under its namespace URI.
 * The feature getters look features up by position, so they depend on the order in which features
 * are created. Flags guard init and each phase so that repeat calls return early.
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

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class ModelPackageImpl extends EPackageImpl implements ModelPackage
{
  /**
   * These class fields are filled in by createPackageContents and stay null until then. The
   * feature getters below dereference them, so none of those getters may run before that phase.
   */
  private EClass bxModelEClass = null;

  private EClass processEClass = null;

  private EClass bxGlobalSignalModelEClass = null;

  private EClass globalSignalDefinitionEClass = null;

  private EClass globalSignalParameterEClass = null;

  private EClass globalSignalDataTypeEClass = null;

  /**
   * The enumeration of signal data types is created empty and gets its literals in
   * initializePackageContents.
   */
  private EEnum globalSignalTypeEEnum = null;

  /**
   * The constructor is private, so instances come only from init. The namespace URI and factory
   * passed here identify the package and the factory that creates its objects.
   */
  private ModelPackageImpl()
  {
    super(eNS_URI, ModelFactory.eINSTANCE);
  }

  /**
   * Static, so the flag tracks initialization for the whole class, not per instance; once it is
   * true, init never builds again.
   */
  private static boolean isInited = false;

  public static ModelPackage init()
  {
    // Repeat calls return whatever the registry holds under the namespace URI instead of
    // rebuilding the package.
    if (isInited) return (ModelPackage)EPackage.Registry.INSTANCE.getEPackage(ModelPackage.eNS_URI);
    // The registry's raw get may return a descriptor rather than a package, hence the instanceof
    // check. An existing instance of this class is reused; otherwise a new one is built.
    ModelPackageImpl theModelPackage = (ModelPackageImpl)(EPackage.Registry.INSTANCE.get(eNS_URI) instanceof ModelPackageImpl ? EPackage.Registry.INSTANCE.get(eNS_URI) : new ModelPackageImpl());
    // The flag is set before the build steps, so a call to init that arrives while they run takes
    // the early return instead of starting a second build.
    isInited = true;
    // Creation must come first, because initialization fetches features by index from the lists
    // that creation fills.
    theModelPackage.createPackageContents();
    theModelPackage.initializePackageContents();
    // Freezing marks the finished metadata as final before it is published in the registry.
    theModelPackage.freeze();
    // Registration comes last, so a lookup of this URI through init's early return finds a fully
    // built package.
    EPackage.Registry.INSTANCE.put(ModelPackage.eNS_URI, theModelPackage);
    return theModelPackage;
  }

  public EClass getBxModel()
  {
    return bxModelEClass;
  }

  public EAttribute getBxModel_ModuleName()
  {
    // Index 0 is valid only because moduleName is the first feature created for this class in
    // createPackageContents, and reordering those calls shifts every index here. For BxModel, 4 is
    // the processes reference and 5 is the script descriptor file name.
    return (EAttribute)bxModelEClass.getEStructuralFeatures().get(0);
  }

  public EAttribute getBxModel_ModuleVersion()
  {
    return (EAttribute)bxModelEClass.getEStructuralFeatures().get(1);
  }

  public EAttribute getBxModel_Name()
  {
    return (EAttribute)bxModelEClass.getEStructuralFeatures().get(2);
  }

  public EAttribute getBxModel_Namespace()
  {
    return (EAttribute)bxModelEClass.getEStructuralFeatures().get(3);
  }

  public EReference getBxModel_Processes()
  {
    return (EReference)bxModelEClass.getEStructuralFeatures().get(4);
  }

  public EAttribute getBxModel_ScriptDescriptorFileName()
  {
    return (EAttribute)bxModelEClass.getEStructuralFeatures().get(5);
  }

  public EClass getProcess()
  {
    return processEClass;
  }

  public EAttribute getProcess_ProcessName()
  {
    // Process features follow the same positional rule: 0 is the process name, 1 the file name and
    // 2 the model reference.
    return (EAttribute)processEClass.getEStructuralFeatures().get(0);
  }

  public EAttribute getProcess_ProcessFileName()
  {
    return (EAttribute)processEClass.getEStructuralFeatures().get(1);
  }

  public EReference getProcess_ProcessModel()
  {
    return (EReference)processEClass.getEStructuralFeatures().get(2);
  }

  public EClass getBxGlobalSignalModel()
  {
    return bxGlobalSignalModelEClass;
  }

  public EAttribute getBxGlobalSignalModel_Name()
  {
    // Here 0 is the name, 1 the version and 2 the list of signal definitions, in the order they
    // are created.
    return (EAttribute)bxGlobalSignalModelEClass.getEStructuralFeatures().get(0);
  }

  public EAttribute getBxGlobalSignalModel_Version()
  {
    return (EAttribute)bxGlobalSignalModelEClass.getEStructuralFeatures().get(1);
  }

  public EReference getBxGlobalSignalModel_GlobalSignalDefinitions()
  {
    return (EReference)bxGlobalSignalModelEClass.getEStructuralFeatures().get(2);
  }

  public EClass getGlobalSignalDefinition()
  {
    return globalSignalDefinitionEClass;
  }

  public EAttribute getGlobalSignalDefinition_SignalName()
  {
    return (EAttribute)globalSignalDefinitionEClass.getEStructuralFeatures().get(0);
  }

  public EAttribute getGlobalSignalDefinition_SignalTimeout()
  {
    return (EAttribute)globalSignalDefinitionEClass.getEStructuralFeatures().get(1);
  }

  public EReference getGlobalSignalDefinition_SignalParameters()
  {
    return (EReference)globalSignalDefinitionEClass.getEStructuralFeatures().get(2);
  }

  public EClass getGlobalSignalParameter()
  {
    return globalSignalParameterEClass;
  }

  public EAttribute getGlobalSignalParameter_ParameterName()
  {
    return (EAttribute)globalSignalParameterEClass.getEStructuralFeatures().get(0);
  }

  public EReference getGlobalSignalParameter_ParameterType()
  {
    // Index 1 is a reference, not an attribute, because the parameter type is created between the
    // name and the two flags. Casting a feature of the other kind here would throw
    // ClassCastException.
    return (EReference)globalSignalParameterEClass.getEStructuralFeatures().get(1);
  }

  public EAttribute getGlobalSignalParameter_Mandatory()
  {
    return (EAttribute)globalSignalParameterEClass.getEStructuralFeatures().get(2);
  }

  public EAttribute getGlobalSignalParameter_Correlation()
  {
    return (EAttribute)globalSignalParameterEClass.getEStructuralFeatures().get(3);
  }

  public EClass getGlobalSignalDataType()
  {
    return globalSignalDataTypeEClass;
  }

  public EAttribute getGlobalSignalDataType_DataType()
  {
    return (EAttribute)globalSignalDataTypeEClass.getEStructuralFeatures().get(0);
  }

  public EAttribute getGlobalSignalDataType_IsArray()
  {
    return (EAttribute)globalSignalDataTypeEClass.getEStructuralFeatures().get(1);
  }

  public EAttribute getGlobalSignalDataType_ClassName()
  {
    return (EAttribute)globalSignalDataTypeEClass.getEStructuralFeatures().get(2);
  }

  public EEnum getGlobalSignalType()
  {
    return globalSignalTypeEEnum;
  }

  public ModelFactory getModelFactory()
  {
    // Returns the factory this package was constructed with, cast to the model's factory
    // interface.
    return (ModelFactory)getEFactoryInstance();
  }

  /**
   * This per-instance flag stops a second call from creating duplicate classes and features.
   */
  private boolean isCreated = false;

  public void createPackageContents()
  {
    if (isCreated) return;
    isCreated = true;
    // These calls add features in the order that fixes the indexes read by the getters above. For
    // example, BX_MODEL__MODULE_NAME lands at position 0 and BX_MODEL__SCRIPT_DESCRIPTOR_FILE_NAME
    // at position 5 of BxModel's feature list.
    bxModelEClass = createEClass(BX_MODEL);
    createEAttribute(bxModelEClass, BX_MODEL__MODULE_NAME);
    createEAttribute(bxModelEClass, BX_MODEL__MODULE_VERSION);
    createEAttribute(bxModelEClass, BX_MODEL__NAME);
    createEAttribute(bxModelEClass, BX_MODEL__NAMESPACE);
    createEReference(bxModelEClass, BX_MODEL__PROCESSES);
    createEAttribute(bxModelEClass, BX_MODEL__SCRIPT_DESCRIPTOR_FILE_NAME);

    processEClass = createEClass(PROCESS);
    createEAttribute(processEClass, PROCESS__PROCESS_NAME);
    createEAttribute(processEClass, PROCESS__PROCESS_FILE_NAME);
    createEReference(processEClass, PROCESS__PROCESS_MODEL);

    bxGlobalSignalModelEClass = createEClass(BX_GLOBAL_SIGNAL_MODEL);
    createEAttribute(bxGlobalSignalModelEClass, BX_GLOBAL_SIGNAL_MODEL__NAME);
    createEAttribute(bxGlobalSignalModelEClass, BX_GLOBAL_SIGNAL_MODEL__VERSION);
    createEReference(bxGlobalSignalModelEClass, BX_GLOBAL_SIGNAL_MODEL__GLOBAL_SIGNAL_DEFINITIONS);

    globalSignalDefinitionEClass = createEClass(GLOBAL_SIGNAL_DEFINITION);
    createEAttribute(globalSignalDefinitionEClass, GLOBAL_SIGNAL_DEFINITION__SIGNAL_NAME);
    createEAttribute(globalSignalDefinitionEClass, GLOBAL_SIGNAL_DEFINITION__SIGNAL_TIMEOUT);
    createEReference(globalSignalDefinitionEClass, GLOBAL_SIGNAL_DEFINITION__SIGNAL_PARAMETERS);

    globalSignalParameterEClass = createEClass(GLOBAL_SIGNAL_PARAMETER);
    createEAttribute(globalSignalParameterEClass, GLOBAL_SIGNAL_PARAMETER__PARAMETER_NAME);
    // The reference sits between the name and the two flags, which matches index 1 in
    // getGlobalSignalParameter_ParameterType.
    createEReference(globalSignalParameterEClass, GLOBAL_SIGNAL_PARAMETER__PARAMETER_TYPE);
    createEAttribute(globalSignalParameterEClass, GLOBAL_SIGNAL_PARAMETER__MANDATORY);
    createEAttribute(globalSignalParameterEClass, GLOBAL_SIGNAL_PARAMETER__CORRELATION);

    globalSignalDataTypeEClass = createEClass(GLOBAL_SIGNAL_DATA_TYPE);
    createEAttribute(globalSignalDataTypeEClass, GLOBAL_SIGNAL_DATA_TYPE__DATA_TYPE);
    createEAttribute(globalSignalDataTypeEClass, GLOBAL_SIGNAL_DATA_TYPE__IS_ARRAY);
    createEAttribute(globalSignalDataTypeEClass, GLOBAL_SIGNAL_DATA_TYPE__CLASS_NAME);

    // The enum is created empty; its literals are added during initialization.
    globalSignalTypeEEnum = createEEnum(GLOBAL_SIGNAL_TYPE);
  }

  /**
   * This guard for the second phase stops a repeat call from adding the enum literals and the
   * package resource twice.
   */
  private boolean isInitialized = false;

  public void initializePackageContents()
  {
    if (isInitialized) return;
    isInitialized = true;
    // Name, prefix and URI come from the package interface constants. The URI set here is the same
    // constant init uses as the registry key.
    setName(eNAME);
    setNsPrefix(eNS_PREFIX);
    setNsURI(eNS_URI);

    // Attribute arguments are, in order: feature, type, name, default literal, lower bound, upper
    // bound, containing class, then flags. A lower bound of 1 marks a required value and 0 an
    // optional one.
    initEClass(bxModelEClass, BxModel.class, "BxModel", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
    initEAttribute(getBxModel_ModuleName(), ecorePackage.getEString(), "moduleName", null, 1, 1, BxModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    // moduleVersion is an int, whereas the version of BxGlobalSignalModel below is a string.
    initEAttribute(getBxModel_ModuleVersion(), ecorePackage.getEInt(), "moduleVersion", null, 1, 1, BxModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    initEAttribute(getBxModel_Name(), ecorePackage.getEString(), "name", null, 1, 1, BxModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    initEAttribute(getBxModel_Namespace(), ecorePackage.getEString(), "namespace", null, 1, 1, BxModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    // The reference is composite with upper bound -1 (unbounded), so a BxModel owns any number of
    // processes. Unlike most features here it is marked unordered, and it does not resolve
    // proxies.
    initEReference(getBxModel_Processes(), this.getProcess(), null, "processes", null, 0, -1, BxModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
    // A lower bound of 0 makes the script descriptor file name optional, unlike the other BxModel
    // attributes.
    initEAttribute(getBxModel_ScriptDescriptorFileName(), ecorePackage.getEString(), "scriptDescriptorFileName", null, 0, 1, BxModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

    initEClass(processEClass, com.tibco.bx.core.model.Process.class, "Process", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
    initEAttribute(getProcess_ProcessName(), ecorePackage.getEString(), "processName", null, 1, 1, com.tibco.bx.core.model.Process.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    initEAttribute(getProcess_ProcessFileName(), ecorePackage.getEString(), "processFileName", null, 1, 1, com.tibco.bx.core.model.Process.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    // Typed as plain EObject, so any model object can be attached. The reference is not composite,
    // so the process refers to the object without owning it, and it resolves proxies, which
    // ProcessImpl.getProcessModel does on access.
    initEReference(getProcess_ProcessModel(), ecorePackage.getEObject(), null, "processModel", null, 0, 1, com.tibco.bx.core.model.Process.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

    initEClass(bxGlobalSignalModelEClass, BxGlobalSignalModel.class, "BxGlobalSignalModel", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
    initEAttribute(getBxGlobalSignalModel_Name(), ecorePackage.getEString(), "name", null, 1, 1, BxGlobalSignalModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    initEAttribute(getBxGlobalSignalModel_Version(), ecorePackage.getEString(), "version", null, 1, 1, BxGlobalSignalModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    // Definitions are owned by the signal model, unbounded in number and, unlike processes, kept
    // in order.
    initEReference(getBxGlobalSignalModel_GlobalSignalDefinitions(), this.getGlobalSignalDefinition(), null, "globalSignalDefinitions", null, 0, -1, BxGlobalSignalModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

    initEClass(globalSignalDefinitionEClass, GlobalSignalDefinition.class, "GlobalSignalDefinition", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
    initEAttribute(getGlobalSignalDefinition_SignalName(), ecorePackage.getEString(), "signalName", null, 1, 1, GlobalSignalDefinition.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    // The default literal "0" is read as a long, so a definition whose timeout was never set
    // reports 0.
    initEAttribute(getGlobalSignalDefinition_SignalTimeout(), ecorePackage.getELong(), "signalTimeout", "0", 1, 1, GlobalSignalDefinition.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    initEReference(getGlobalSignalDefinition_SignalParameters(), this.getGlobalSignalParameter(), null, "signalParameters", null, 0, -1, GlobalSignalDefinition.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

    initEClass(globalSignalParameterEClass, GlobalSignalParameter.class, "GlobalSignalParameter", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
    initEAttribute(getGlobalSignalParameter_ParameterName(), ecorePackage.getEString(), "parameterName", null, 1, 1, GlobalSignalParameter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    // Exactly one data type per parameter (bounds 1 and 1), owned by the parameter because the
    // reference is composite.
    initEReference(getGlobalSignalParameter_ParameterType(), this.getGlobalSignalDataType(), null, "parameterType", null, 1, 1, GlobalSignalParameter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    // By default a parameter is mandatory ("true") and does not take part in correlation
    // ("false").
    initEAttribute(getGlobalSignalParameter_Mandatory(), ecorePackage.getEBoolean(), "mandatory", "true", 1, 1, GlobalSignalParameter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    initEAttribute(getGlobalSignalParameter_Correlation(), ecorePackage.getEBoolean(), "correlation", "false", 1, 1, GlobalSignalParameter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

    initEClass(globalSignalDataTypeEClass, GlobalSignalDataType.class, "GlobalSignalDataType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
    // This attribute is typed by the enum defined below, so its text form goes through the
    // factory's GlobalSignalType conversions.
    initEAttribute(getGlobalSignalDataType_DataType(), this.getGlobalSignalType(), "dataType", null, 1, 1, GlobalSignalDataType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    initEAttribute(getGlobalSignalDataType_IsArray(), ecorePackage.getEBoolean(), "isArray", "false", 1, 1, GlobalSignalDataType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
    // The class name has a lower bound of 0, making it the only optional attribute of this class.
    initEAttribute(getGlobalSignalDataType_ClassName(), ecorePackage.getEString(), "className", null, 0, 1, GlobalSignalDataType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

    // Literals are added in this sequence, which sets their order in the enum's literal list.
    initEEnum(globalSignalTypeEEnum, GlobalSignalType.class, "GlobalSignalType");
    addEEnumLiteral(globalSignalTypeEEnum, GlobalSignalType.STRING);
    addEEnumLiteral(globalSignalTypeEEnum, GlobalSignalType.FLOAT);
    addEEnumLiteral(globalSignalTypeEEnum, GlobalSignalType.INTEGER);
    addEEnumLiteral(globalSignalTypeEEnum, GlobalSignalType.BOOLEAN);
    addEEnumLiteral(globalSignalTypeEEnum, GlobalSignalType.DATE);
    addEEnumLiteral(globalSignalTypeEEnum, GlobalSignalType.TIME);
    addEEnumLiteral(globalSignalTypeEEnum, GlobalSignalType.DATE_TIME);
    addEEnumLiteral(globalSignalTypeEEnum, GlobalSignalType.BOM);
    addEEnumLiteral(globalSignalTypeEEnum, GlobalSignalType.CASE_REFERENCE);

    // Creates a resource for the package under its namespace URI, so the package and its classes
    // belong to a resource addressed by that URI.
    createResource(eNS_URI);
  }

}
