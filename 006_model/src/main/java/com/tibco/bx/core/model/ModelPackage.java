/*
 * Describes the model's metadata for EMF: namespace URI, prefix and name, a shared package
 * instance, integer IDs for every class and feature, and accessors returning the matching EClass,
 * EAttribute, EReference and EEnum objects. Class IDs run from BX_MODEL 0 to
 * GLOBAL_SIGNAL_DATA_TYPE 5, with the GlobalSignalType enum at 6. Feature IDs restart at 0 inside
 * each class, and each FEATURE_COUNT equals the number of features listed for that class. The
 * nested Literals interface holds the same meta-objects as constants for direct use.
 */
package com.tibco.bx.core.model;

import com.tibco.bx.core.model.impl.ModelPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface ModelPackage extends EPackage {
    String eNAME = "model";

    /**
     * URI by which EMF package registries and serialized documents refer to this package.
     */
    String eNS_URI = "http://xsd.tns.tibco.com/bx/core/model";

    String eNS_PREFIX = "model";

    /**
     * Built once by ModelPackageImpl.init when this interface is initialized; every Literals
     * constant below reads through it.
     */
    ModelPackage eINSTANCE = ModelPackageImpl.init();

    int BX_MODEL = 0;

    /**
     * Feature IDs are zero-based positions within the owning class, so BX_MODEL__PROCESSES 4 is
     * the fifth feature of BxModel, and they must stay in step with the class's feature order.
     */
    int BX_MODEL__MODULE_NAME = 0;

    int BX_MODEL__MODULE_VERSION = 1;

    int BX_MODEL__NAME = 2;

    int BX_MODEL__NAMESPACE = 3;

    int BX_MODEL__PROCESSES = 4;

    int BX_MODEL__SCRIPT_DESCRIPTOR_FILE_NAME = 5;

    /**
     * Highest feature ID plus one: IDs 0 to 5 give 6.
     */
    int BX_MODEL_FEATURE_COUNT = 6;

    /**
     * Class IDs are a separate sequence from feature IDs, so PROCESS 1 and
     * BX_MODEL__MODULE_VERSION 1 do not clash.
     */
    int PROCESS = 1;

    int PROCESS__PROCESS_NAME = 0;

    int PROCESS__PROCESS_FILE_NAME = 1;

    /**
     * Reference to the process's model content, which Process types as a plain EObject.
     */
    int PROCESS__PROCESS_MODEL = 2;

    int PROCESS_FEATURE_COUNT = 3;

    int BX_GLOBAL_SIGNAL_MODEL = 2;

    int BX_GLOBAL_SIGNAL_MODEL__NAME = 0;

    int BX_GLOBAL_SIGNAL_MODEL__VERSION = 1;

    /**
     * Reference feature behind the list returned by getGlobalSignalDefinitions.
     */
    int BX_GLOBAL_SIGNAL_MODEL__GLOBAL_SIGNAL_DEFINITIONS = 2;

    int BX_GLOBAL_SIGNAL_MODEL_FEATURE_COUNT = 3;

    int GLOBAL_SIGNAL_DEFINITION = 3;

    int GLOBAL_SIGNAL_DEFINITION__SIGNAL_NAME = 0;

    int GLOBAL_SIGNAL_DEFINITION__SIGNAL_TIMEOUT = 1;

    int GLOBAL_SIGNAL_DEFINITION__SIGNAL_PARAMETERS = 2;

    int GLOBAL_SIGNAL_DEFINITION_FEATURE_COUNT = 3;

    int GLOBAL_SIGNAL_PARAMETER = 4;

    int GLOBAL_SIGNAL_PARAMETER__PARAMETER_NAME = 0;

    /**
     * A reference rather than an attribute, because the parameter type is itself a
     * GlobalSignalDataType object.
     */
    int GLOBAL_SIGNAL_PARAMETER__PARAMETER_TYPE = 1;

    int GLOBAL_SIGNAL_PARAMETER__MANDATORY = 2;

    int GLOBAL_SIGNAL_PARAMETER__CORRELATION = 3;

    int GLOBAL_SIGNAL_PARAMETER_FEATURE_COUNT = 4;

    int GLOBAL_SIGNAL_DATA_TYPE = 5;

    int GLOBAL_SIGNAL_DATA_TYPE__DATA_TYPE = 0;

    int GLOBAL_SIGNAL_DATA_TYPE__IS_ARRAY = 1;

    int GLOBAL_SIGNAL_DATA_TYPE__CLASS_NAME = 2;

    int GLOBAL_SIGNAL_DATA_TYPE_FEATURE_COUNT = 3;

    /**
     * Shares the class ID sequence but has no feature constants, since an EEnum has no features.
     */
    int GLOBAL_SIGNAL_TYPE = 6;

    /**
     * Each accessor returns the meta-object for the class or feature named by the matching ID
     * constant above.
     */
    EClass getBxModel();

    EAttribute getBxModel_ModuleName();

    EAttribute getBxModel_ModuleVersion();

    EAttribute getBxModel_Name();

    EAttribute getBxModel_Namespace();

    /**
     * EReference rather than EAttribute because processes are Process objects, not plain values.
     */
    EReference getBxModel_Processes();

    EAttribute getBxModel_ScriptDescriptorFileName();

    EClass getProcess();

    EAttribute getProcess_ProcessName();

    EAttribute getProcess_ProcessFileName();

    EReference getProcess_ProcessModel();

    EClass getBxGlobalSignalModel();

    EAttribute getBxGlobalSignalModel_Name();

    EAttribute getBxGlobalSignalModel_Version();

    EReference getBxGlobalSignalModel_GlobalSignalDefinitions();

    EClass getGlobalSignalDefinition();

    EAttribute getGlobalSignalDefinition_SignalName();

    EAttribute getGlobalSignalDefinition_SignalTimeout();

    EReference getGlobalSignalDefinition_SignalParameters();

    EClass getGlobalSignalParameter();

    EAttribute getGlobalSignalParameter_ParameterName();

    EReference getGlobalSignalParameter_ParameterType();

    EAttribute getGlobalSignalParameter_Mandatory();

    EAttribute getGlobalSignalParameter_Correlation();

    EClass getGlobalSignalDataType();

    EAttribute getGlobalSignalDataType_DataType();

    EAttribute getGlobalSignalDataType_IsArray();

    EAttribute getGlobalSignalDataType_ClassName();

    /**
     * Meta-object for GlobalSignalType, the type that GlobalSignalDataType.getDataType returns.
     */
    EEnum getGlobalSignalType();

    ModelFactory getModelFactory();

    /**
     * Each constant is filled by calling the matching accessor on eINSTANCE when Literals is first
     * initialized, so the package instance exists before any constant is read.
     */
    interface Literals {
        EClass BX_MODEL = ModelPackage.eINSTANCE.getBxModel();

        EAttribute BX_MODEL__MODULE_NAME = ModelPackage.eINSTANCE.getBxModel_ModuleName();

        EAttribute BX_MODEL__MODULE_VERSION = ModelPackage.eINSTANCE.getBxModel_ModuleVersion();

        EAttribute BX_MODEL__NAME = ModelPackage.eINSTANCE.getBxModel_Name();

        EAttribute BX_MODEL__NAMESPACE = ModelPackage.eINSTANCE.getBxModel_Namespace();

        EReference BX_MODEL__PROCESSES = ModelPackage.eINSTANCE.getBxModel_Processes();

        EAttribute BX_MODEL__SCRIPT_DESCRIPTOR_FILE_NAME = ModelPackage.eINSTANCE.getBxModel_ScriptDescriptorFileName();

        EClass PROCESS = ModelPackage.eINSTANCE.getProcess();

        EAttribute PROCESS__PROCESS_NAME = ModelPackage.eINSTANCE.getProcess_ProcessName();

        EAttribute PROCESS__PROCESS_FILE_NAME = ModelPackage.eINSTANCE.getProcess_ProcessFileName();

        EReference PROCESS__PROCESS_MODEL = ModelPackage.eINSTANCE.getProcess_ProcessModel();

        EClass BX_GLOBAL_SIGNAL_MODEL = ModelPackage.eINSTANCE.getBxGlobalSignalModel();

        EAttribute BX_GLOBAL_SIGNAL_MODEL__NAME = ModelPackage.eINSTANCE.getBxGlobalSignalModel_Name();

        EAttribute BX_GLOBAL_SIGNAL_MODEL__VERSION = ModelPackage.eINSTANCE.getBxGlobalSignalModel_Version();

        EReference BX_GLOBAL_SIGNAL_MODEL__GLOBAL_SIGNAL_DEFINITIONS = ModelPackage.eINSTANCE.getBxGlobalSignalModel_GlobalSignalDefinitions();

        EClass GLOBAL_SIGNAL_DEFINITION = ModelPackage.eINSTANCE.getGlobalSignalDefinition();

        EAttribute GLOBAL_SIGNAL_DEFINITION__SIGNAL_NAME = ModelPackage.eINSTANCE.getGlobalSignalDefinition_SignalName();

        EAttribute GLOBAL_SIGNAL_DEFINITION__SIGNAL_TIMEOUT = ModelPackage.eINSTANCE.getGlobalSignalDefinition_SignalTimeout();

        EReference GLOBAL_SIGNAL_DEFINITION__SIGNAL_PARAMETERS = ModelPackage.eINSTANCE.getGlobalSignalDefinition_SignalParameters();

        EClass GLOBAL_SIGNAL_PARAMETER = ModelPackage.eINSTANCE.getGlobalSignalParameter();

        EAttribute GLOBAL_SIGNAL_PARAMETER__PARAMETER_NAME = ModelPackage.eINSTANCE.getGlobalSignalParameter_ParameterName();

        EReference GLOBAL_SIGNAL_PARAMETER__PARAMETER_TYPE = ModelPackage.eINSTANCE.getGlobalSignalParameter_ParameterType();

        EAttribute GLOBAL_SIGNAL_PARAMETER__MANDATORY = ModelPackage.eINSTANCE.getGlobalSignalParameter_Mandatory();

        EAttribute GLOBAL_SIGNAL_PARAMETER__CORRELATION = ModelPackage.eINSTANCE.getGlobalSignalParameter_Correlation();

        EClass GLOBAL_SIGNAL_DATA_TYPE = ModelPackage.eINSTANCE.getGlobalSignalDataType();

        EAttribute GLOBAL_SIGNAL_DATA_TYPE__DATA_TYPE = ModelPackage.eINSTANCE.getGlobalSignalDataType_DataType();

        EAttribute GLOBAL_SIGNAL_DATA_TYPE__IS_ARRAY = ModelPackage.eINSTANCE.getGlobalSignalDataType_IsArray();

        EAttribute GLOBAL_SIGNAL_DATA_TYPE__CLASS_NAME = ModelPackage.eINSTANCE.getGlobalSignalDataType_ClassName();

        EEnum GLOBAL_SIGNAL_TYPE = ModelPackage.eINSTANCE.getGlobalSignalType();
    }
}
