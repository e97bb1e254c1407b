/*
 * Builds and registers the Ecore metamodel for the extension model: one EClass per model type with
 * its attributes and references, plus six enumerations. init() creates or reuses the single
 * instance, forces the BPEL, WSDL, XSD and XML type packages to load, and then runs
 * createPackageContents, which makes every class and feature object in a fixed order. It then runs
 * initializePackageContents, which sets supertypes, names, types and multiplicities. Finally it
 * freezes the package and publishes it under its namespace URI. Each feature getter reads its
 * owning class's local feature list by position, so positions depend on creation order.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.AbstractContextParameter;
import com.tibco.bx.bpelExtension.extensions.ActivityContext;
import com.tibco.bx.bpelExtension.extensions.ActivityContextVariable;
import com.tibco.bx.bpelExtension.extensions.ActivityExtension;
import com.tibco.bx.bpelExtension.extensions.AdhocEvent;
import com.tibco.bx.bpelExtension.extensions.AuditAttribute;
import com.tibco.bx.bpelExtension.extensions.AuditAttributeType;
import com.tibco.bx.bpelExtension.extensions.AuditDescriptor;
import com.tibco.bx.bpelExtension.extensions.CallProcess;
import com.tibco.bx.bpelExtension.extensions.Checkpoint;
import com.tibco.bx.bpelExtension.extensions.ContextDirection;
import com.tibco.bx.bpelExtension.extensions.CriticalSection;
import com.tibco.bx.bpelExtension.extensions.DesignExpression;
import com.tibco.bx.bpelExtension.extensions.ElementContextParameter;
import com.tibco.bx.bpelExtension.extensions.EventSource;
import com.tibco.bx.bpelExtension.extensions.EventTimeout;
import com.tibco.bx.bpelExtension.extensions.Expression;
import com.tibco.bx.bpelExtension.extensions.ExtActivity;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.GetSharedVariable;
import com.tibco.bx.bpelExtension.extensions.GlobalSignal;
import com.tibco.bx.bpelExtension.extensions.GlobalSignalMappings;
import com.tibco.bx.bpelExtension.extensions.Initiate;
import com.tibco.bx.bpelExtension.extensions.InputBindings;
import com.tibco.bx.bpelExtension.extensions.InterfaceContext;
import com.tibco.bx.bpelExtension.extensions.IntermediateEvent;
import com.tibco.bx.bpelExtension.extensions.Mapping;
import com.tibco.bx.bpelExtension.extensions.Milestone;
import com.tibco.bx.bpelExtension.extensions.MilestoneConstraint;
import com.tibco.bx.bpelExtension.extensions.NamespaceItem;
import com.tibco.bx.bpelExtension.extensions.NamespaceRegistry;
import com.tibco.bx.bpelExtension.extensions.Notify;
import com.tibco.bx.bpelExtension.extensions.OnMilestone;
import com.tibco.bx.bpelExtension.extensions.OnNotificationTimeout;
import com.tibco.bx.bpelExtension.extensions.OnReceiveEvent;
import com.tibco.bx.bpelExtension.extensions.ParameterDescription;
import com.tibco.bx.bpelExtension.extensions.ParameterMode;
import com.tibco.bx.bpelExtension.extensions.Parameters;
import com.tibco.bx.bpelExtension.extensions.PolicyEnabled;
import com.tibco.bx.bpelExtension.extensions.PolicySetContainer;
import com.tibco.bx.bpelExtension.extensions.ProcessError;
import com.tibco.bx.bpelExtension.extensions.ProcessInfo;
import com.tibco.bx.bpelExtension.extensions.ProcessInterface;
import com.tibco.bx.bpelExtension.extensions.ProcessManagerScript;
import com.tibco.bx.bpelExtension.extensions.ProcessManagerScriptType;
import com.tibco.bx.bpelExtension.extensions.ProcessTemplateConfiguration;
import com.tibco.bx.bpelExtension.extensions.ProcessTemplateConfigurations;
import com.tibco.bx.bpelExtension.extensions.PropertyConfiguration;
import com.tibco.bx.bpelExtension.extensions.ReceiveEvent;
import com.tibco.bx.bpelExtension.extensions.ReceiveNotification;
import com.tibco.bx.bpelExtension.extensions.ReferenceBinding;
import com.tibco.bx.bpelExtension.extensions.ReferenceConfiguration;
import com.tibco.bx.bpelExtension.extensions.ReferenceWire;
import com.tibco.bx.bpelExtension.extensions.ReplyImmediate;
import com.tibco.bx.bpelExtension.extensions.Script;
import com.tibco.bx.bpelExtension.extensions.SetSharedVariable;
import com.tibco.bx.bpelExtension.extensions.Signal;
import com.tibco.bx.bpelExtension.extensions.SignalEvent;
import com.tibco.bx.bpelExtension.extensions.SignalUpdateEvent;
import com.tibco.bx.bpelExtension.extensions.StartEvent;
import com.tibco.bx.bpelExtension.extensions.StartEventType;
import com.tibco.bx.bpelExtension.extensions.Tag;
import com.tibco.bx.bpelExtension.extensions.Tags;
import com.tibco.bx.bpelExtension.extensions.Task;
import com.tibco.bx.bpelExtension.extensions.TimerEvent;
import com.tibco.bx.bpelExtension.extensions.Types;
import com.tibco.bx.bpelExtension.extensions.VariableDescriptor;
import com.tibco.bx.bpelExtension.extensions.VariableDescriptorType;
import com.tibco.bx.bpelExtension.extensions.WaitForNotification;
import org.eclipse.bpel.model.BPELPackage;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.emf.ecore.xml.type.XMLTypePackage;
import org.eclipse.wst.wsdl.WSDLPackage;
import org.eclipse.xsd.XSDPackage;

public class ExtensionsPackageImpl extends EPackageImpl implements ExtensionsPackage {
	/**
	 * Metamodel objects for each class start null and are filled by createPackageContents. The
	 * class getters return null until that method has run.
	 */
	private EClass callProcessEClass = null;

	private EClass mappingEClass = null;

	private EClass scriptEClass = null;

	private EClass signalEClass = null;

	private EClass expressionEClass = null;

	private EClass processManagerScriptEClass = null;

	private EClass designExpressionEClass = null;

	private EClass receiveEventEClass = null;

	private EClass activityExtensionEClass = null;

	private EClass extActivityEClass = null;

	private EClass eventSourceEClass = null;

	private EClass intermediateEventEClass = null;

	private EClass onMilestoneEClass = null;

	private EClass eventTimeoutEClass = null;

	private EClass startEventEClass = null;

	private EClass signalEventEClass = null;

	private EClass timerEventEClass = null;

	private EClass inputBindingsEClass = null;

	private EClass onReceiveEventEClass = null;

	private EClass adhocEventEClass = null;

	private EClass signalUpdateEventEClass = null;

	private EClass processInfoEClass = null;

	private EClass processInterfaceEClass = null;

	private EClass processErrorEClass = null;

	private EClass typesEClass = null;

	private EClass propertyConfigurationEClass = null;

	private EClass referenceConfigurationEClass = null;

	private EClass processTemplateConfigurationEClass = null;

	private EClass referenceBindingEClass = null;

	private EClass referenceWireEClass = null;

	private EClass processTemplateConfigurationsEClass = null;

	private EClass variableDescriptorEClass = null;

	private EClass taskEClass = null;

	private EClass replyImmediateEClass = null;

	private EClass initiateEClass = null;

	private EClass milestoneEClass = null;

	private EClass checkpointEClass = null;

	private EClass getSharedVariableEClass = null;

	private EClass setSharedVariableEClass = null;

	private EClass milestoneConstraintEClass = null;

	private EClass interfaceContextEClass = null;

	private EClass abstractContextParameterEClass = null;

	private EClass elementContextParameterEClass = null;

	private EClass activityContextVariableEClass = null;

	private EClass activityContextEClass = null;

	private EClass parameterDescriptionEClass = null;

	private EClass parametersEClass = null;

	private EClass criticalSectionEClass = null;

	private EClass policyEnabledEClass = null;

	private EClass policySetContainerEClass = null;

	private EClass auditDescriptorEClass = null;

	private EClass auditAttributeEClass = null;

	private EClass globalSignalMappingsEClass = null;

	private EClass globalSignalEClass = null;

	private EClass waitForNotificationEClass = null;

	private EClass notifyEClass = null;

	private EClass onNotificationTimeoutEClass = null;

	private EClass receiveNotificationEClass = null;

	private EClass namespaceRegistryEClass = null;

	private EClass namespaceItemEClass = null;

	private EClass tagEClass = null;

	private EClass tagsEClass = null;

	/**
	 * Enumeration metamodel objects, created after all classes in createPackageContents and given
	 * their literals in initializePackageContents.
	 */
	private EEnum processManagerScriptTypeEEnum = null;

	private EEnum startEventTypeEEnum = null;

	private EEnum variableDescriptorTypeEEnum = null;

	private EEnum contextDirectionEEnum = null;

	private EEnum parameterModeEEnum = null;

	private EEnum auditAttributeTypeEEnum = null;

	/**
	 * Private, so instances come only from init(). The namespace URI and the factory instance are
	 * handed to EPackageImpl at construction.
	 */
	private ExtensionsPackageImpl() {
		super(eNS_URI, ExtensionsFactory.eINSTANCE);
	}

	/**
	 * Static guard shared by every caller of init(), so the build sequence runs at most once for
	 * this class.
	 */
	private static boolean isInited = false;

	/**
	 * Returns the single package object. The first call builds it, and later calls only look it
	 * up.
	 */
	public static ExtensionsPackage init() {
		// After the first call, the registry entry written at the end of that call answers every
		// request.
		if (isInited) return (ExtensionsPackage) EPackage.Registry.INSTANCE.getEPackage(ExtensionsPackage.eNS_URI);

		// If the registry already holds an ExtensionsPackageImpl under this URI, that object is
		// reused. Otherwise, for example when the entry is absent or of another type, a fresh
		// instance is constructed.
		ExtensionsPackageImpl theExtensionsPackage = (ExtensionsPackageImpl) (EPackage.Registry.INSTANCE.get(eNS_URI) instanceof ExtensionsPackageImpl ? EPackage.Registry.INSTANCE.get(eNS_URI) : new ExtensionsPackageImpl());

		// Set before the dependent packages are touched, so a nested init() call made while they
		// initialize returns through the early exit instead of starting a second build.
		isInited = true;

		// Calling eClass() on each dependency forces it to initialize, because the supertypes and
		// feature types set later come from the BPEL, WSDL, XSD and XML type packages.
		BPELPackage.eINSTANCE.eClass();
		WSDLPackage.eINSTANCE.eClass();
		XSDPackage.eINSTANCE.eClass();
		XMLTypePackage.eINSTANCE.eClass();

		// Creation must come first. initializePackageContents refers to class objects, such as the
		// DesignExpression class used as a reference type by CallProcess, that exist only after
		// createPackageContents.
		theExtensionsPackage.createPackageContents();
		theExtensionsPackage.initializePackageContents();
		// Freezing happens only after both phases have filled in every class and enumeration.
		theExtensionsPackage.freeze();

		// Publishing under the namespace URI lets later init() calls and registry lookups by URI
		// find this same object.
		EPackage.Registry.INSTANCE.put(ExtensionsPackage.eNS_URI, theExtensionsPackage);
		return theExtensionsPackage;
	}

	/**
	 * Valid only after createPackageContents. Before that, this and every other class getter
	 * return null.
	 */
	public EClass getCallProcess() {
		return callProcessEClass;
	}

	/**
	 * Index 0 is CALL_PROCESS__SUB_PROCESS_NAME, the first feature created for this class. The
	 * list holds only features declared on the class itself, not inherited ones.
	 */
	public EAttribute getCallProcess_SubProcessName() {
		return (EAttribute) callProcessEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getCallProcess_ModuleRef() {
		return (EAttribute) callProcessEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Index 2 is the third createEAttribute call for CallProcess. initializePackageContents types
	 * it as a boolean with at most one value.
	 */
	public EAttribute getCallProcess_Spawn() {
		return (EAttribute) callProcessEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getCallProcess_Version() {
		return (EAttribute) callProcessEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * Index 4 is the fifth attribute, typed as a plain string rather than a number. Its position
	 * depends on the four create calls before it.
	 */
	public EAttribute getCallProcess_Priority() {
		return (EAttribute) callProcessEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getCallProcess_Context() {
		return (EAttribute) callProcessEClass.getEStructuralFeatures().get(5);
	}

	/**
	 * After six attributes, index 6 is the first reference. The cast to EReference holds only
	 * because createPackageContents made a reference at this position.
	 */
	public EReference getCallProcess_DynamicNameExpression() {
		return (EReference) callProcessEClass.getEStructuralFeatures().get(6);
	}

	/**
	 * Index 7 is a single containment reference to a DesignExpression, and it is the last feature
	 * of CallProcess.
	 */
	public EReference getCallProcess_DynamicNameDesignExpression() {
		return (EReference) callProcessEClass.getEStructuralFeatures().get(7);
	}

	public EClass getMapping() {
		return mappingEClass;
	}

	/**
	 * Mapping has three attributes and no references, so each of its getters casts to EAttribute.
	 */
	public EAttribute getMapping_Field() {
		return (EAttribute) mappingEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getMapping_FormalParameter() {
		return (EAttribute) mappingEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Index 2 of Mapping is the boolean mandatory attribute, the last of Mapping's three features.
	 */
	public EAttribute getMapping_Mandatory() {
		return (EAttribute) mappingEClass.getEStructuralFeatures().get(2);
	}

	public EClass getScript() {
		return scriptEClass;
	}

	public EAttribute getScript_ExpressionLanguage() {
		return (EAttribute) scriptEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Index 1 of Script holds the expression text as a plain string attribute, not as an
	 * Expression object.
	 */
	public EAttribute getScript_Expression() {
		return (EAttribute) scriptEClass.getEStructuralFeatures().get(1);
	}

	public EClass getSignal() {
		return signalEClass;
	}

	public EAttribute getSignal_Event() {
		return (EAttribute) signalEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getSignal_Variable() {
		return (EAttribute) signalEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Index 2 of Signal is a string attribute with upper bound -1, so its value is a list of
	 * strings, while event and variable at 0 and 1 are single strings.
	 */
	public EAttribute getSignal_Variables() {
		return (EAttribute) signalEClass.getEStructuralFeatures().get(2);
	}

	public EClass getExpression() {
		return expressionEClass;
	}

	/**
	 * Expression has two string features, index 0 for language and index 1 for text, which match
	 * the two fields of ExpressionImpl.
	 */
	public EAttribute getExpression_Language() {
		return (EAttribute) expressionEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getExpression_Text() {
		return (EAttribute) expressionEClass.getEStructuralFeatures().get(1);
	}

	public EClass getDesignExpression() {
		return designExpressionEClass;
	}

	/**
	 * DesignExpression's index 0 is a reference and index 1 is an attribute, matching the create
	 * calls for DESIGN_EXPRESSION in that order.
	 */
	public EReference getDesignExpression_Expression() {
		return (EReference) designExpressionEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getDesignExpression_Name() {
		return (EAttribute) designExpressionEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * EventSource declares no features, so it has no feature getters. Subclasses such as
	 * EventTimeout add their own.
	 */
	public EClass getEventSource() {
		return eventSourceEClass;
	}

	public EClass getReceiveEvent() {
		return receiveEventEClass;
	}

	/**
	 * Index 0 of ReceiveEvent is a containment reference typed as any EObject, so any model object
	 * may be placed there.
	 */
	public EReference getReceiveEvent_EventSource() {
		return (EReference) receiveEventEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getReceiveEvent_CreateInstance() {
		return (EAttribute) receiveEventEClass.getEStructuralFeatures().get(1);
	}

	public EReference getReceiveEvent_Variable() {
		return (EReference) receiveEventEClass.getEStructuralFeatures().get(2);
	}

	public EReference getReceiveEvent_Correlations() {
		return (EReference) receiveEventEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * Index 4 is an attribute among references, typed as a long in initializePackageContents.
	 */
	public EAttribute getReceiveEvent_EventTimeout() {
		return (EAttribute) receiveEventEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * Index 5 references this package's Expression, while index 6 below points at a
	 * DesignExpression. The two are created next to each other.
	 */
	public EReference getReceiveEvent_ActivityTimeout() {
		return (EReference) receiveEventEClass.getEStructuralFeatures().get(5);
	}

	public EReference getReceiveEvent_ActivityTimeoutDesign() {
		return (EReference) receiveEventEClass.getEStructuralFeatures().get(6);
	}

	public EReference getReceiveEvent_SequenceKey() {
		return (EReference) receiveEventEClass.getEStructuralFeatures().get(7);
	}

	public EReference getReceiveEvent_SequenceKeyDesign() {
		return (EReference) receiveEventEClass.getEStructuralFeatures().get(8);
	}

	public EReference getReceiveEvent_CustomId() {
		return (EReference) receiveEventEClass.getEStructuralFeatures().get(9);
	}

	public EReference getReceiveEvent_CustomIdDesign() {
		return (EReference) receiveEventEClass.getEStructuralFeatures().get(10);
	}

	/**
	 * Indexes 11 and 12 are string-list attributes, each with upper bound -1.
	 */
	public EAttribute getReceiveEvent_GovernedObjectTypes() {
		return (EAttribute) receiveEventEClass.getEStructuralFeatures().get(11);
	}

	public EAttribute getReceiveEvent_PolicyRefs() {
		return (EAttribute) receiveEventEClass.getEStructuralFeatures().get(12);
	}

	/**
	 * Index 13, the last ReceiveEvent feature, contains one Tags object.
	 */
	public EReference getReceiveEvent_Tags() {
		return (EReference) receiveEventEClass.getEStructuralFeatures().get(13);
	}

	public EClass getOnReceiveEvent() {
		return onReceiveEventEClass;
	}

	/**
	 * Index 0 of OnReceiveEvent contains one BPEL Activity, whose type is resolved by classifier
	 * name from the BPEL package.
	 */
	public EReference getOnReceiveEvent_Activity() {
		return (EReference) onReceiveEventEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getOnReceiveEvent_Cancel() {
		return (EAttribute) onReceiveEventEClass.getEStructuralFeatures().get(1);
	}

	public EReference getOnReceiveEvent_EventSource() {
		return (EReference) onReceiveEventEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getOnReceiveEvent_Variable() {
		return (EAttribute) onReceiveEventEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getOnReceiveEvent_VariableType() {
		return (EAttribute) onReceiveEventEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getOnReceiveEvent_VariableElement() {
		return (EAttribute) onReceiveEventEClass.getEStructuralFeatures().get(5);
	}

	public EReference getOnReceiveEvent_Correlations() {
		return (EReference) onReceiveEventEClass.getEStructuralFeatures().get(6);
	}

	/**
	 * Index 7 is a long attribute, like ReceiveEvent's eventTimeout at index 4. Because the
	 * positions differ, each class needs its own getter.
	 */
	public EAttribute getOnReceiveEvent_EventTimeout() {
		return (EAttribute) onReceiveEventEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getOnReceiveEvent_Type() {
		return (EAttribute) onReceiveEventEClass.getEStructuralFeatures().get(8);
	}

	public EAttribute getOnReceiveEvent_XpdlId() {
		return (EAttribute) onReceiveEventEClass.getEStructuralFeatures().get(9);
	}

	public EAttribute getOnReceiveEvent_Name() {
		return (EAttribute) onReceiveEventEClass.getEStructuralFeatures().get(10);
	}

	/**
	 * Indexes 11 and 12 are booleans, the last two of OnReceiveEvent's thirteen features.
	 */
	public EAttribute getOnReceiveEvent_WaitForCompletion() {
		return (EAttribute) onReceiveEventEClass.getEStructuralFeatures().get(11);
	}

	public EAttribute getOnReceiveEvent_PauseMainFlow() {
		return (EAttribute) onReceiveEventEClass.getEStructuralFeatures().get(12);
	}

	public EClass getAdhocEvent() {
		return adhocEventEClass;
	}

	public EAttribute getAdhocEvent_OnlyOnce() {
		return (EAttribute) adhocEventEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getAdhocEvent_Automatic() {
		return (EAttribute) adhocEventEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Index 2 of AdhocEvent contains at most one Expression of this package, between two boolean
	 * attributes and a string list.
	 */
	public EReference getAdhocEvent_PreConditionExpression() {
		return (EReference) adhocEventEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Index 3 is a string list with no upper limit.
	 */
	public EAttribute getAdhocEvent_Privileges() {
		return (EAttribute) adhocEventEClass.getEStructuralFeatures().get(3);
	}

	public EClass getStartEvent() {
		return startEventEClass;
	}

	/**
	 * StartEvent's only feature, typed by the StartEventType enumeration. Its four literals are
	 * added at the end of initializePackageContents.
	 */
	public EAttribute getStartEvent_EventType() {
		return (EAttribute) startEventEClass.getEStructuralFeatures().get(0);
	}

	public EClass getSignalEvent() {
		return signalEventEClass;
	}

	public EAttribute getSignalEvent_Event() {
		return (EAttribute) signalEventEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getSignalEvent_Variable() {
		return (EAttribute) signalEventEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getSignalEvent_Scope() {
		return (EAttribute) signalEventEClass.getEStructuralFeatures().get(2);
	}

	public EClass getTimerEvent() {
		return timerEventEClass;
	}

	/**
	 * TimerEvent's three features are all single containment references to this package's
	 * Expression, at indexes 0 to 2.
	 */
	public EReference getTimerEvent_Duration() {
		return (EReference) timerEventEClass.getEStructuralFeatures().get(0);
	}

	public EReference getTimerEvent_Deadline() {
		return (EReference) timerEventEClass.getEStructuralFeatures().get(1);
	}

	public EReference getTimerEvent_RepeatEveryDuration() {
		return (EReference) timerEventEClass.getEStructuralFeatures().get(2);
	}

	public EClass getIntermediateEvent() {
		return intermediateEventEClass;
	}

	/**
	 * IntermediateEvent adds one string attribute at index 0 to the featureless EventSource
	 * supertype.
	 */
	public EAttribute getIntermediateEvent_EventId() {
		return (EAttribute) intermediateEventEClass.getEStructuralFeatures().get(0);
	}

	public EClass getActivityExtension() {
		return activityExtensionEClass;
	}

	/**
	 * ActivityExtension's own features start at index 0 here even though it has two supertypes,
	 * because the local list excludes inherited features.
	 */
	public EAttribute getActivityExtension_InputVariable() {
		return (EAttribute) activityExtensionEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getActivityExtension_OutputVariable() {
		return (EAttribute) activityExtensionEClass.getEStructuralFeatures().get(1);
	}

	public EReference getActivityExtension_InputDataBinding() {
		return (EReference) activityExtensionEClass.getEStructuralFeatures().get(2);
	}

	public EReference getActivityExtension_InputBindings() {
		return (EReference) activityExtensionEClass.getEStructuralFeatures().get(3);
	}

	public EReference getActivityExtension_Config() {
		return (EReference) activityExtensionEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * Index 5 contains one BPEL Correlations object, the same type that ReceiveEvent and
	 * OnReceiveEvent use.
	 */
	public EReference getActivityExtension_Correlations() {
		return (EReference) activityExtensionEClass.getEStructuralFeatures().get(5);
	}

	/**
	 * Index 6 contains one BPEL FaultHandler, looked up by name in the BPEL package.
	 */
	public EReference getActivityExtension_FaultHandler() {
		return (EReference) activityExtensionEClass.getEStructuralFeatures().get(6);
	}

	public EAttribute getActivityExtension_GovernedObjectTypes() {
		return (EAttribute) activityExtensionEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getActivityExtension_PolicyRefs() {
		return (EAttribute) activityExtensionEClass.getEStructuralFeatures().get(8);
	}

	public EReference getActivityExtension_Tags() {
		return (EReference) activityExtensionEClass.getEStructuralFeatures().get(9);
	}

	public EClass getInputBindings() {
		return inputBindingsEClass;
	}

	/**
	 * The single reference of InputBindings contains any number of Expression objects of this
	 * package.
	 */
	public EReference getInputBindings_InputBinding() {
		return (EReference) inputBindingsEClass.getEStructuralFeatures().get(0);
	}

	public EClass getTypes() {
		return typesEClass;
	}

	/**
	 * Types holds two non-containment lists: XSD schemas at index 0 and WSDL definitions at index
	 * 1. The Types object does not own the objects they refer to.
	 */
	public EReference getTypes_Schemas() {
		return (EReference) typesEClass.getEStructuralFeatures().get(0);
	}

	public EReference getTypes_Definitions() {
		return (EReference) typesEClass.getEStructuralFeatures().get(1);
	}

	public EClass getProcessInfo() {
		return processInfoEClass;
	}

	/**
	 * ProcessInfo has only attributes, sixteen of them at indexes 0 to 15, a mix of strings and
	 * booleans.
	 */
	public EAttribute getProcessInfo_Modifiers() {
		return (EAttribute) processInfoEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getProcessInfo_Singleton() {
		return (EAttribute) processInfoEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getProcessInfo_ProductVersion() {
		return (EAttribute) processInfoEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getProcessInfo_Type() {
		return (EAttribute) processInfoEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getProcessInfo_Author() {
		return (EAttribute) processInfoEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getProcessInfo_Description() {
		return (EAttribute) processInfoEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getProcessInfo_CreatedBy() {
		return (EAttribute) processInfoEClass.getEStructuralFeatures().get(6);
	}

	public EAttribute getProcessInfo_CreatedOn() {
		return (EAttribute) processInfoEClass.getEStructuralFeatures().get(7);
	}

	/**
	 * Index 8 here is a single string, unlike the Tags containment references of ReceiveEvent and
	 * ExtActivity.
	 */
	public EAttribute getProcessInfo_Tags() {
		return (EAttribute) processInfoEClass.getEStructuralFeatures().get(8);
	}

	public EAttribute getProcessInfo_Stateless() {
		return (EAttribute) processInfoEClass.getEStructuralFeatures().get(9);
	}

	public EAttribute getProcessInfo_ModifiedBy() {
		return (EAttribute) processInfoEClass.getEStructuralFeatures().get(10);
	}

	public EAttribute getProcessInfo_ModifiedOn() {
		return (EAttribute) processInfoEClass.getEStructuralFeatures().get(11);
	}

	public EAttribute getProcessInfo_ModifiedVersion() {
		return (EAttribute) processInfoEClass.getEStructuralFeatures().get(12);
	}

	public EAttribute getProcessInfo_Scalable() {
		return (EAttribute) processInfoEClass.getEStructuralFeatures().get(13);
	}

	public EAttribute getProcessInfo_Callable() {
		return (EAttribute) processInfoEClass.getEStructuralFeatures().get(14);
	}

	/**
	 * Index 15 is the last ProcessInfo feature. A feature appended to this class would take index
	 * 16 and would need a create call in the same position.
	 */
	public EAttribute getProcessInfo_ExtraErrorVars() {
		return (EAttribute) processInfoEClass.getEStructuralFeatures().get(15);
	}

	public EClass getProcessInterface() {
		return processInterfaceEClass;
	}

	public EAttribute getProcessInterface_Name() {
		return (EAttribute) processInterfaceEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getProcessInterface_Input() {
		return (EAttribute) processInterfaceEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getProcessInterface_Output() {
		return (EAttribute) processInterfaceEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Index 3 of ProcessInterface contains any number of ProcessError objects, with attributes on
	 * both sides of it.
	 */
	public EReference getProcessInterface_Errors() {
		return (EReference) processInterfaceEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getProcessInterface_Context() {
		return (EAttribute) processInterfaceEClass.getEStructuralFeatures().get(4);
	}

	public EClass getProcessError() {
		return processErrorEClass;
	}

	public EAttribute getProcessError_Name() {
		return (EAttribute) processErrorEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getProcessError_Error() {
		return (EAttribute) processErrorEClass.getEStructuralFeatures().get(1);
	}

	public EClass getSignalUpdateEvent() {
		return signalUpdateEventEClass;
	}

	public EAttribute getSignalUpdateEvent_Event() {
		return (EAttribute) signalUpdateEventEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Index 1 of SignalUpdateEvent contains a list of BPEL Copy objects, and indexes 2 and 3 each
	 * contain one BPEL Variables object.
	 */
	public EReference getSignalUpdateEvent_Copy() {
		return (EReference) signalUpdateEventEClass.getEStructuralFeatures().get(1);
	}

	public EReference getSignalUpdateEvent_SignalVariables() {
		return (EReference) signalUpdateEventEClass.getEStructuralFeatures().get(2);
	}

	public EReference getSignalUpdateEvent_UpdateVariables() {
		return (EReference) signalUpdateEventEClass.getEStructuralFeatures().get(3);
	}

	public EReference getSignalUpdateEvent_CompletedScript() {
		return (EReference) signalUpdateEventEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * Index 5 is a list of Short values that is not unique, unlike the other lists, so the same
	 * number may appear twice.
	 */
	public EAttribute getSignalUpdateEvent_TimersToReschedule() {
		return (EAttribute) signalUpdateEventEClass.getEStructuralFeatures().get(5);
	}

	public EClass getPropertyConfiguration() {
		return propertyConfigurationEClass;
	}

	public EAttribute getPropertyConfiguration_Name() {
		return (EAttribute) propertyConfigurationEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Index 1 is typed as a QName from the XML type package rather than as a string.
	 */
	public EAttribute getPropertyConfiguration_Type() {
		return (EAttribute) propertyConfigurationEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getPropertyConfiguration_SourcePropertyName() {
		return (EAttribute) propertyConfigurationEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getPropertyConfiguration_Value() {
		return (EAttribute) propertyConfigurationEClass.getEStructuralFeatures().get(3);
	}

	public EClass getReferenceConfiguration() {
		return referenceConfigurationEClass;
	}

	public EAttribute getReferenceConfiguration_Name() {
		return (EAttribute) referenceConfigurationEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Index 1 is a reference, not an attribute. It contains one ReferenceWire.
	 */
	public EReference getReferenceConfiguration_Value() {
		return (EReference) referenceConfigurationEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getReferenceConfiguration_SourceReferenceName() {
		return (EAttribute) referenceConfigurationEClass.getEStructuralFeatures().get(2);
	}

	public EClass getProcessTemplateConfiguration() {
		return processTemplateConfigurationEClass;
	}

	public EAttribute getProcessTemplateConfiguration_Name() {
		return (EAttribute) processTemplateConfigurationEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getProcessTemplateConfiguration_ProcessName() {
		return (EAttribute) processTemplateConfigurationEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Indexes 2 and 3 of ProcessTemplateConfiguration contain lists of PropertyConfiguration and
	 * ReferenceConfiguration objects respectively.
	 */
	public EReference getProcessTemplateConfiguration_PropertyConfigurations() {
		return (EReference) processTemplateConfigurationEClass.getEStructuralFeatures().get(2);
	}

	public EReference getProcessTemplateConfiguration_ReferenceConfigurations() {
		return (EReference) processTemplateConfigurationEClass.getEStructuralFeatures().get(3);
	}

	public EClass getReferenceBinding() {
		return referenceBindingEClass;
	}

	/**
	 * The only feature of ReferenceBinding contains any number of objects of any EObject type.
	 */
	public EReference getReferenceBinding_Binding() {
		return (EReference) referenceBindingEClass.getEStructuralFeatures().get(0);
	}

	public EClass getReferenceWire() {
		return referenceWireEClass;
	}

	public EAttribute getReferenceWire_ProcessName() {
		return (EAttribute) referenceWireEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getReferenceWire_ProcessConfigurationName() {
		return (EAttribute) referenceWireEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getReferenceWire_ServiceName() {
		return (EAttribute) referenceWireEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getReferenceWire_Dynamic() {
		return (EAttribute) referenceWireEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getReferenceWire_Inline() {
		return (EAttribute) referenceWireEClass.getEStructuralFeatures().get(4);
	}

	public EClass getProcessTemplateConfigurations() {
		return processTemplateConfigurationsEClass;
	}

	/**
	 * ProcessTemplateConfigurations wraps one containment list of ProcessTemplateConfiguration
	 * objects.
	 */
	public EReference getProcessTemplateConfigurations_ProcessConfigurations() {
		return (EReference) processTemplateConfigurationsEClass.getEStructuralFeatures().get(0);
	}

	public EClass getVariableDescriptor() {
		return variableDescriptorEClass;
	}

	/**
	 * Index 0 is typed by the VariableDescriptorType enumeration, which has two literals.
	 */
	public EAttribute getVariableDescriptor_Type() {
		return (EAttribute) variableDescriptorEClass.getEStructuralFeatures().get(0);
	}

	public EReference getVariableDescriptor_Tasks() {
		return (EReference) variableDescriptorEClass.getEStructuralFeatures().get(1);
	}

	public EClass getTask() {
		return taskEClass;
	}

	public EAttribute getTask_Name() {
		return (EAttribute) taskEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getTask_StartingVariables() {
		return (EAttribute) taskEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getTask_EndingVariables() {
		return (EAttribute) taskEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Index 3 of Task contains a list of ProcessManagerScript objects, each typed by the
	 * five-literal ProcessManagerScriptType.
	 */
	public EReference getTask_Scripts() {
		return (EReference) taskEClass.getEStructuralFeatures().get(3);
	}

	public EClass getProcessManagerScript() {
		return processManagerScriptEClass;
	}

	public EAttribute getProcessManagerScript_Type() {
		return (EAttribute) processManagerScriptEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getProcessManagerScript_Variables() {
		return (EAttribute) processManagerScriptEClass.getEStructuralFeatures().get(1);
	}

	public EClass getReplyImmediate() {
		return replyImmediateEClass;
	}

	public EReference getReplyImmediate_Copy() {
		return (EReference) replyImmediateEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Index 1 of ReplyImmediate contains a single BPEL Variable, while index 0 holds a Copy list.
	 */
	public EReference getReplyImmediate_Variable() {
		return (EReference) replyImmediateEClass.getEStructuralFeatures().get(1);
	}

	public EClass getInitiate() {
		return initiateEClass;
	}

	public EReference getInitiate_Query() {
		return (EReference) initiateEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Initiate pairs a BPEL Expression at index 0 with a DesignExpression at index 1.
	 */
	public EReference getInitiate_QueryDesign() {
		return (EReference) initiateEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Milestone has no features of its own, and initializePackageContents gives it no supertype.
	 */
	public EClass getMilestone() {
		return milestoneEClass;
	}

	public EClass getCheckpoint() {
		return checkpointEClass;
	}

	/**
	 * Checkpoint's four references alternate between BPEL Expression and DesignExpression: indexes
	 * 0 and 2 against 1 and 3.
	 */
	public EReference getCheckpoint_DupKeyExpression() {
		return (EReference) checkpointEClass.getEStructuralFeatures().get(0);
	}

	public EReference getCheckpoint_DupKeyDesignExpression() {
		return (EReference) checkpointEClass.getEStructuralFeatures().get(1);
	}

	public EReference getCheckpoint_ActivityTimeoutExpression() {
		return (EReference) checkpointEClass.getEStructuralFeatures().get(2);
	}

	public EReference getCheckpoint_ActivityTimeoutDesignExpression() {
		return (EReference) checkpointEClass.getEStructuralFeatures().get(3);
	}

	public EClass getGetSharedVariable() {
		return getSharedVariableEClass;
	}

	/**
	 * GetSharedVariable and SetSharedVariable both put the boolean inline at index 0 and the
	 * string variableName at index 1.
	 */
	public EAttribute getGetSharedVariable_Inline() {
		return (EAttribute) getSharedVariableEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getGetSharedVariable_VariableName() {
		return (EAttribute) getSharedVariableEClass.getEStructuralFeatures().get(1);
	}

	public EClass getSetSharedVariable() {
		return setSharedVariableEClass;
	}

	public EAttribute getSetSharedVariable_Inline() {
		return (EAttribute) setSharedVariableEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getSetSharedVariable_VariableName() {
		return (EAttribute) setSharedVariableEClass.getEStructuralFeatures().get(1);
	}

	public EClass getExtActivity() {
		return extActivityEClass;
	}

	/**
	 * Index 0 of ExtActivity is config. The order of create calls, not the field order in
	 * ExtActivityImpl, decides the index.
	 */
	public EReference getExtActivity_Config() {
		return (EReference) extActivityEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getExtActivity_Type() {
		return (EAttribute) extActivityEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getExtActivity_InputVariable() {
		return (EAttribute) extActivityEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getExtActivity_OutputVariable() {
		return (EAttribute) extActivityEClass.getEStructuralFeatures().get(3);
	}

	public EReference getExtActivity_InputDataBinding() {
		return (EReference) extActivityEClass.getEStructuralFeatures().get(4);
	}

	public EReference getExtActivity_InputBindings() {
		return (EReference) extActivityEClass.getEStructuralFeatures().get(5);
	}

	/**
	 * Index 6, the last ExtActivity feature, contains one Tags object.
	 */
	public EReference getExtActivity_Tags() {
		return (EReference) extActivityEClass.getEStructuralFeatures().get(6);
	}

	public EClass getOnMilestone() {
		return onMilestoneEClass;
	}

	/**
	 * Index 0 of OnMilestone contains any number of MilestoneConstraint objects, and indexes 1 and
	 * 2 hold a BPEL Expression and a DesignExpression.
	 */
	public EReference getOnMilestone_Constraints() {
		return (EReference) onMilestoneEClass.getEStructuralFeatures().get(0);
	}

	public EReference getOnMilestone_ConstraintExpression() {
		return (EReference) onMilestoneEClass.getEStructuralFeatures().get(1);
	}

	public EReference getOnMilestone_ConstraintDesignExpression() {
		return (EReference) onMilestoneEClass.getEStructuralFeatures().get(2);
	}

	public EClass getEventTimeout() {
		return eventTimeoutEClass;
	}

	/**
	 * EventTimeout's processName is index 0 and its taskName is index 1. These are the only
	 * features it adds to EventSource.
	 */
	public EAttribute getEventTimeout_ProcessName() {
		return (EAttribute) eventTimeoutEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getEventTimeout_TaskName() {
		return (EAttribute) eventTimeoutEClass.getEStructuralFeatures().get(1);
	}

	public EClass getMilestoneConstraint() {
		return milestoneConstraintEClass;
	}

	public EAttribute getMilestoneConstraint_Name() {
		return (EAttribute) milestoneConstraintEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getMilestoneConstraint_TriggerMilestone() {
		return (EAttribute) milestoneConstraintEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * MilestoneConstraint interleaves attributes and references. Index 2 is a BPEL Expression
	 * reference between the triggerMilestone attribute at 1 and its design form at 3.
	 */
	public EReference getMilestoneConstraint_TriggerExpression() {
		return (EReference) milestoneConstraintEClass.getEStructuralFeatures().get(2);
	}

	public EReference getMilestoneConstraint_TriggerDesignExpression() {
		return (EReference) milestoneConstraintEClass.getEStructuralFeatures().get(3);
	}

	public EReference getMilestoneConstraint_Duration() {
		return (EReference) milestoneConstraintEClass.getEStructuralFeatures().get(4);
	}

	public EReference getMilestoneConstraint_DurationDesignExpression() {
		return (EReference) milestoneConstraintEClass.getEStructuralFeatures().get(5);
	}

	/**
	 * Index 6 is the second string attribute, coming after four references.
	 */
	public EAttribute getMilestoneConstraint_CompletionMilestone() {
		return (EAttribute) milestoneConstraintEClass.getEStructuralFeatures().get(6);
	}

	public EReference getMilestoneConstraint_CompletionExpression() {
		return (EReference) milestoneConstraintEClass.getEStructuralFeatures().get(7);
	}

	public EReference getMilestoneConstraint_CompletionDesignExpression() {
		return (EReference) milestoneConstraintEClass.getEStructuralFeatures().get(8);
	}

	public EClass getInterfaceContext() {
		return interfaceContextEClass;
	}

	/**
	 * Index 0 of InterfaceContext, which initialization types as a containment list of
	 * AbstractContextParameter.
	 */
	public EReference getInterfaceContext_Parameters() {
		return (EReference) interfaceContextEClass.getEStructuralFeatures().get(0);
	}

	public EClass getAbstractContextParameter() {
		return abstractContextParameterEClass;
	}

	public EAttribute getAbstractContextParameter_Name() {
		return (EAttribute) abstractContextParameterEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Index 1 is typed by ContextDirection, whose three literals are added near the end of
	 * initializePackageContents.
	 */
	public EAttribute getAbstractContextParameter_Direction() {
		return (EAttribute) abstractContextParameterEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getAbstractContextParameter_FaultNames() {
		return (EAttribute) abstractContextParameterEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getAbstractContextParameter_OperationNames() {
		return (EAttribute) abstractContextParameterEClass.getEStructuralFeatures().get(3);
	}

	public EClass getElementContextParameter() {
		return elementContextParameterEClass;
	}

	/**
	 * ElementContextParameter's contextElement is index 0 of its own list, even though the
	 * abstract supertype declares four features.
	 */
	public EAttribute getElementContextParameter_ContextElement() {
		return (EAttribute) elementContextParameterEClass.getEStructuralFeatures().get(0);
	}

	public EClass getActivityContextVariable() {
		return activityContextVariableEClass;
	}

	public EAttribute getActivityContextVariable_VariableName() {
		return (EAttribute) activityContextVariableEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Index 1 of ActivityContextVariable, typed by the abstract parameter class and following the
	 * variableName string at 0.
	 */
	public EReference getActivityContextVariable_Parameter() {
		return (EReference) activityContextVariableEClass.getEStructuralFeatures().get(1);
	}

	public EClass getActivityContext() {
		return activityContextEClass;
	}

	public EReference getActivityContext_ContextVariables() {
		return (EReference) activityContextEClass.getEStructuralFeatures().get(0);
	}

	public EClass getParameterDescription() {
		return parameterDescriptionEClass;
	}

	public EAttribute getParameterDescription_Name() {
		return (EAttribute) parameterDescriptionEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getParameterDescription_Mode() {
		return (EAttribute) parameterDescriptionEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getParameterDescription_Mandatory() {
		return (EAttribute) parameterDescriptionEClass.getEStructuralFeatures().get(2);
	}

	public EClass getParameters() {
		return parametersEClass;
	}

	/**
	 * Index 0, the only feature of Parameters. Its element type is ParameterDescription.
	 */
	public EReference getParameters_Parameters() {
		return (EReference) parametersEClass.getEStructuralFeatures().get(0);
	}

	public EClass getCriticalSection() {
		return criticalSectionEClass;
	}

	public EAttribute getCriticalSection_SharedLock() {
		return (EAttribute) criticalSectionEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getCriticalSection_VariableName() {
		return (EAttribute) criticalSectionEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getCriticalSection_Inline() {
		return (EAttribute) criticalSectionEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * CriticalSection follows three attributes with a BPEL Expression at index 3 and a
	 * DesignExpression at index 4.
	 */
	public EReference getCriticalSection_ActivityTimeoutExpression() {
		return (EReference) criticalSectionEClass.getEStructuralFeatures().get(3);
	}

	public EReference getCriticalSection_ActivityTimeoutDesignExpression() {
		return (EReference) criticalSectionEClass.getEStructuralFeatures().get(4);
	}

	public EClass getPolicyEnabled() {
		return policyEnabledEClass;
	}

	/**
	 * Index 0 of PolicyEnabled, followed by policySetNames at 1.
	 */
	public EAttribute getPolicyEnabled_Intents() {
		return (EAttribute) policyEnabledEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getPolicyEnabled_PolicySetNames() {
		return (EAttribute) policyEnabledEClass.getEStructuralFeatures().get(1);
	}

	public EClass getPolicySetContainer() {
		return policySetContainerEClass;
	}

	/**
	 * PolicySetContainer contains any number of objects of any EObject type at index 0.
	 */
	public EReference getPolicySetContainer_PolicySet() {
		return (EReference) policySetContainerEClass.getEStructuralFeatures().get(0);
	}

	public EClass getAuditDescriptor() {
		return auditDescriptorEClass;
	}

	public EReference getAuditDescriptor_Attributes() {
		return (EReference) auditDescriptorEClass.getEStructuralFeatures().get(0);
	}

	public EClass getAuditAttribute() {
		return auditAttributeEClass;
	}

	public EAttribute getAuditAttribute_Name() {
		return (EAttribute) auditAttributeEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getAuditAttribute_Type() {
		return (EAttribute) auditAttributeEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getAuditAttribute_Value() {
		return (EAttribute) auditAttributeEClass.getEStructuralFeatures().get(2);
	}

	public EClass getGlobalSignalMappings() {
		return globalSignalMappingsEClass;
	}

	public EReference getGlobalSignalMappings_SignalVariables() {
		return (EReference) globalSignalMappingsEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * GlobalSignalMappings holds one BPEL Variables object at index 0 and two lists of BPEL Copy
	 * objects at 1 and 2.
	 */
	public EReference getGlobalSignalMappings_CorrelationCopy() {
		return (EReference) globalSignalMappingsEClass.getEStructuralFeatures().get(1);
	}

	public EReference getGlobalSignalMappings_VariableCopy() {
		return (EReference) globalSignalMappingsEClass.getEStructuralFeatures().get(2);
	}

	public EClass getGlobalSignal() {
		return globalSignalEClass;
	}

	public EAttribute getGlobalSignal_AppName() {
		return (EAttribute) globalSignalEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getGlobalSignal_AppVersion() {
		return (EAttribute) globalSignalEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Index 2 of GlobalSignal is name, after appName and appVersion.
	 */
	public EAttribute getGlobalSignal_Name() {
		return (EAttribute) globalSignalEClass.getEStructuralFeatures().get(2);
	}

	public EClass getWaitForNotification() {
		return waitForNotificationEClass;
	}

	public EAttribute getWaitForNotification_SharedResourceName() {
		return (EAttribute) waitForNotificationEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * WaitForNotification's index 0 is an attribute, and indexes 1 to 4 pair BPEL Expressions with
	 * DesignExpressions.
	 */
	public EReference getWaitForNotification_Key() {
		return (EReference) waitForNotificationEClass.getEStructuralFeatures().get(1);
	}

	public EReference getWaitForNotification_KeyDesign() {
		return (EReference) waitForNotificationEClass.getEStructuralFeatures().get(2);
	}

	public EReference getWaitForNotification_ActivityTimeout() {
		return (EReference) waitForNotificationEClass.getEStructuralFeatures().get(3);
	}

	public EReference getWaitForNotification_ActivityTimeoutDesign() {
		return (EReference) waitForNotificationEClass.getEStructuralFeatures().get(4);
	}

	public EClass getNotify() {
		return notifyEClass;
	}

	public EAttribute getNotify_SharedResourceName() {
		return (EAttribute) notifyEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * In Notify the timeout pair comes before the key pair, the reverse of WaitForNotification.
	 * Each class's own create order decides.
	 */
	public EReference getNotify_NotificationTimeout() {
		return (EReference) notifyEClass.getEStructuralFeatures().get(1);
	}

	public EReference getNotify_NotificationTimeoutDesign() {
		return (EReference) notifyEClass.getEStructuralFeatures().get(2);
	}

	public EReference getNotify_Key() {
		return (EReference) notifyEClass.getEStructuralFeatures().get(3);
	}

	public EReference getNotify_KeyDesign() {
		return (EReference) notifyEClass.getEStructuralFeatures().get(4);
	}

	public EClass getOnNotificationTimeout() {
		return onNotificationTimeoutEClass;
	}

	public EAttribute getOnNotificationTimeout_SharedResourceName() {
		return (EAttribute) onNotificationTimeoutEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * OnNotificationTimeout has a string at index 0 and a boolean at index 1, plus the featureless
	 * EventSource supertype.
	 */
	public EAttribute getOnNotificationTimeout_AnyNotifyConfig() {
		return (EAttribute) onNotificationTimeoutEClass.getEStructuralFeatures().get(1);
	}

	public EClass getReceiveNotification() {
		return receiveNotificationEClass;
	}

	public EAttribute getReceiveNotification_SharedResourceName() {
		return (EAttribute) receiveNotificationEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * ReceiveNotification's key is a plain string attribute, while the key of Notify and
	 * WaitForNotification is an Expression reference.
	 */
	public EAttribute getReceiveNotification_Key() {
		return (EAttribute) receiveNotificationEClass.getEStructuralFeatures().get(1);
	}

	public EClass getNamespaceRegistry() {
		return namespaceRegistryEClass;
	}

	public EAttribute getNamespaceRegistry_Enabled() {
		return (EAttribute) namespaceRegistryEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Index 1 of NamespaceRegistry contains any number of NamespaceItem objects.
	 */
	public EReference getNamespaceRegistry_NamespaceItems() {
		return (EReference) namespaceRegistryEClass.getEStructuralFeatures().get(1);
	}

	public EClass getNamespaceItem() {
		return namespaceItemEClass;
	}

	public EAttribute getNamespaceItem_Namespace() {
		return (EAttribute) namespaceItemEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getNamespaceItem_Prefix() {
		return (EAttribute) namespaceItemEClass.getEStructuralFeatures().get(1);
	}

	public EClass getTag() {
		return tagEClass;
	}

	public EAttribute getTag_TagName() {
		return (EAttribute) tagEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Index 1 of Tag is a BPEL Expression and index 2 is a DesignExpression. Index 0 is the
	 * tagName string.
	 */
	public EReference getTag_TagExpression() {
		return (EReference) tagEClass.getEStructuralFeatures().get(1);
	}

	public EReference getTag_TagDesignExpression() {
		return (EReference) tagEClass.getEStructuralFeatures().get(2);
	}

	public EClass getTags() {
		return tagsEClass;
	}

	/**
	 * Tags wraps one containment list of Tag objects. This is the type used by the tags references
	 * of ReceiveEvent, ActivityExtension and ExtActivity.
	 */
	public EReference getTags_Tag() {
		return (EReference) tagsEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * The enumeration getters return the objects made at the end of createPackageContents.
	 */
	public EEnum getProcessManagerScriptType() {
		return processManagerScriptTypeEEnum;
	}

	public EEnum getStartEventType() {
		return startEventTypeEEnum;
	}

	public EEnum getVariableDescriptorType() {
		return variableDescriptorTypeEEnum;
	}

	public EEnum getContextDirection() {
		return contextDirectionEEnum;
	}

	public EEnum getParameterMode() {
		return parameterModeEEnum;
	}

	public EEnum getAuditAttributeType() {
		return auditAttributeTypeEEnum;
	}

	/**
	 * Casts the factory passed to the constructor back to the package's own factory type.
	 */
	public ExtensionsFactory getExtensionsFactory() {
		return (ExtensionsFactory) getEFactoryInstance();
	}

	/**
	 * Instance flag, separate from the static isInited, that makes createPackageContents run its
	 * body at most once per object.
	 */
	private boolean isCreated = false;

	/**
	 * First phase: allocates every class, attribute, reference and enumeration object with its
	 * numeric ID, without names or types. The order of create calls for each class fixes the
	 * indexes that the feature getters read.
	 */
	public void createPackageContents() {
		// Repeated calls return at once, so each feature object is made only once.
		if (isCreated) return;
		isCreated = true;

		// createEClass takes the class ID constant. Each following createEAttribute or
		// createEReference appends one feature to that class's local list, giving CallProcess
		// indexes 0 through 7 here.
		callProcessEClass = createEClass(CALL_PROCESS);
		createEAttribute(callProcessEClass, CALL_PROCESS__SUB_PROCESS_NAME);
		createEAttribute(callProcessEClass, CALL_PROCESS__MODULE_REF);
		createEAttribute(callProcessEClass, CALL_PROCESS__SPAWN);
		createEAttribute(callProcessEClass, CALL_PROCESS__VERSION);
		createEAttribute(callProcessEClass, CALL_PROCESS__PRIORITY);
		createEAttribute(callProcessEClass, CALL_PROCESS__CONTEXT);
		createEReference(callProcessEClass, CALL_PROCESS__DYNAMIC_NAME_EXPRESSION);
		createEReference(callProcessEClass, CALL_PROCESS__DYNAMIC_NAME_DESIGN_EXPRESSION);

		// Mapping gets three attributes, at indexes 0 to 2, which getMapping_Field,
		// getMapping_FormalParameter and getMapping_Mandatory read.
		mappingEClass = createEClass(MAPPING);
		createEAttribute(mappingEClass, MAPPING__FIELD);
		createEAttribute(mappingEClass, MAPPING__FORMAL_PARAMETER);
		createEAttribute(mappingEClass, MAPPING__MANDATORY);

		scriptEClass = createEClass(SCRIPT);
		createEAttribute(scriptEClass, SCRIPT__EXPRESSION_LANGUAGE);
		createEAttribute(scriptEClass, SCRIPT__EXPRESSION);

		signalEClass = createEClass(SIGNAL);
		createEAttribute(signalEClass, SIGNAL__EVENT);
		createEAttribute(signalEClass, SIGNAL__VARIABLE);
		createEAttribute(signalEClass, SIGNAL__VARIABLES);

		// Expression's language and text are created in that order, matching indexes 0 and 1 in
		// their getters.
		expressionEClass = createEClass(EXPRESSION);
		createEAttribute(expressionEClass, EXPRESSION__LANGUAGE);
		createEAttribute(expressionEClass, EXPRESSION__TEXT);

		processManagerScriptEClass = createEClass(PROCESS_MANAGER_SCRIPT);
		createEAttribute(processManagerScriptEClass, PROCESS_MANAGER_SCRIPT__TYPE);
		createEAttribute(processManagerScriptEClass, PROCESS_MANAGER_SCRIPT__VARIABLES);

		// Reference first, attribute second. Swapping these two lines would make
		// getDesignExpression_Expression cast an attribute to EReference.
		designExpressionEClass = createEClass(DESIGN_EXPRESSION);
		createEReference(designExpressionEClass, DESIGN_EXPRESSION__EXPRESSION);
		createEAttribute(designExpressionEClass, DESIGN_EXPRESSION__NAME);

		// ReceiveEvent receives fourteen features, at indexes 0 to 13, mixing references and
		// attributes in the order its getters expect.
		receiveEventEClass = createEClass(RECEIVE_EVENT);
		createEReference(receiveEventEClass, RECEIVE_EVENT__EVENT_SOURCE);
		createEAttribute(receiveEventEClass, RECEIVE_EVENT__CREATE_INSTANCE);
		createEReference(receiveEventEClass, RECEIVE_EVENT__VARIABLE);
		createEReference(receiveEventEClass, RECEIVE_EVENT__CORRELATIONS);
		createEAttribute(receiveEventEClass, RECEIVE_EVENT__EVENT_TIMEOUT);
		createEReference(receiveEventEClass, RECEIVE_EVENT__ACTIVITY_TIMEOUT);
		createEReference(receiveEventEClass, RECEIVE_EVENT__ACTIVITY_TIMEOUT_DESIGN);
		createEReference(receiveEventEClass, RECEIVE_EVENT__SEQUENCE_KEY);
		createEReference(receiveEventEClass, RECEIVE_EVENT__SEQUENCE_KEY_DESIGN);
		createEReference(receiveEventEClass, RECEIVE_EVENT__CUSTOM_ID);
		createEReference(receiveEventEClass, RECEIVE_EVENT__CUSTOM_ID_DESIGN);
		createEAttribute(receiveEventEClass, RECEIVE_EVENT__GOVERNED_OBJECT_TYPES);
		createEAttribute(receiveEventEClass, RECEIVE_EVENT__POLICY_REFS);
		createEReference(receiveEventEClass, RECEIVE_EVENT__TAGS);

		// ActivityExtension's ten features are created here. Its supertypes, and the features they
		// bring, are attached only in initializePackageContents.
		activityExtensionEClass = createEClass(ACTIVITY_EXTENSION);
		createEAttribute(activityExtensionEClass, ACTIVITY_EXTENSION__INPUT_VARIABLE);
		createEAttribute(activityExtensionEClass, ACTIVITY_EXTENSION__OUTPUT_VARIABLE);
		createEReference(activityExtensionEClass, ACTIVITY_EXTENSION__INPUT_DATA_BINDING);
		createEReference(activityExtensionEClass, ACTIVITY_EXTENSION__INPUT_BINDINGS);
		createEReference(activityExtensionEClass, ACTIVITY_EXTENSION__CONFIG);
		createEReference(activityExtensionEClass, ACTIVITY_EXTENSION__CORRELATIONS);
		createEReference(activityExtensionEClass, ACTIVITY_EXTENSION__FAULT_HANDLER);
		createEAttribute(activityExtensionEClass, ACTIVITY_EXTENSION__GOVERNED_OBJECT_TYPES);
		createEAttribute(activityExtensionEClass, ACTIVITY_EXTENSION__POLICY_REFS);
		createEReference(activityExtensionEClass, ACTIVITY_EXTENSION__TAGS);

		// ExtActivity repeats several ActivityExtension feature names but gets its own feature
		// objects. It has no PolicyEnabled supertype in initializePackageContents.
		extActivityEClass = createEClass(EXT_ACTIVITY);
		createEReference(extActivityEClass, EXT_ACTIVITY__CONFIG);
		createEAttribute(extActivityEClass, EXT_ACTIVITY__TYPE);
		createEAttribute(extActivityEClass, EXT_ACTIVITY__INPUT_VARIABLE);
		createEAttribute(extActivityEClass, EXT_ACTIVITY__OUTPUT_VARIABLE);
		createEReference(extActivityEClass, EXT_ACTIVITY__INPUT_DATA_BINDING);
		createEReference(extActivityEClass, EXT_ACTIVITY__INPUT_BINDINGS);
		createEReference(extActivityEClass, EXT_ACTIVITY__TAGS);

		// EventSource gets a class object but no features. The event classes that follow are
		// linked to it as subtypes later.
		eventSourceEClass = createEClass(EVENT_SOURCE);

		intermediateEventEClass = createEClass(INTERMEDIATE_EVENT);
		createEAttribute(intermediateEventEClass, INTERMEDIATE_EVENT__EVENT_ID);

		onMilestoneEClass = createEClass(ON_MILESTONE);
		createEReference(onMilestoneEClass, ON_MILESTONE__CONSTRAINTS);
		createEReference(onMilestoneEClass, ON_MILESTONE__CONSTRAINT_EXPRESSION);
		createEReference(onMilestoneEClass, ON_MILESTONE__CONSTRAINT_DESIGN_EXPRESSION);

		// EventTimeout's two attributes. The class becomes an EventSource subtype during
		// initialization.
		eventTimeoutEClass = createEClass(EVENT_TIMEOUT);
		createEAttribute(eventTimeoutEClass, EVENT_TIMEOUT__PROCESS_NAME);
		createEAttribute(eventTimeoutEClass, EVENT_TIMEOUT__TASK_NAME);

		startEventEClass = createEClass(START_EVENT);
		createEAttribute(startEventEClass, START_EVENT__EVENT_TYPE);

		signalEventEClass = createEClass(SIGNAL_EVENT);
		createEAttribute(signalEventEClass, SIGNAL_EVENT__EVENT);
		createEAttribute(signalEventEClass, SIGNAL_EVENT__VARIABLE);
		createEAttribute(signalEventEClass, SIGNAL_EVENT__SCOPE);

		// TimerEvent's three references, all typed later as this package's Expression.
		timerEventEClass = createEClass(TIMER_EVENT);
		createEReference(timerEventEClass, TIMER_EVENT__DURATION);
		createEReference(timerEventEClass, TIMER_EVENT__DEADLINE);
		createEReference(timerEventEClass, TIMER_EVENT__REPEAT_EVERY_DURATION);

		inputBindingsEClass = createEClass(INPUT_BINDINGS);
		createEReference(inputBindingsEClass, INPUT_BINDINGS__INPUT_BINDING);

		// OnReceiveEvent takes thirteen features, at indexes 0 to 12.
		onReceiveEventEClass = createEClass(ON_RECEIVE_EVENT);
		createEReference(onReceiveEventEClass, ON_RECEIVE_EVENT__ACTIVITY);
		createEAttribute(onReceiveEventEClass, ON_RECEIVE_EVENT__CANCEL);
		createEReference(onReceiveEventEClass, ON_RECEIVE_EVENT__EVENT_SOURCE);
		createEAttribute(onReceiveEventEClass, ON_RECEIVE_EVENT__VARIABLE);
		createEAttribute(onReceiveEventEClass, ON_RECEIVE_EVENT__VARIABLE_TYPE);
		createEAttribute(onReceiveEventEClass, ON_RECEIVE_EVENT__VARIABLE_ELEMENT);
		createEReference(onReceiveEventEClass, ON_RECEIVE_EVENT__CORRELATIONS);
		createEAttribute(onReceiveEventEClass, ON_RECEIVE_EVENT__EVENT_TIMEOUT);
		createEAttribute(onReceiveEventEClass, ON_RECEIVE_EVENT__TYPE);
		createEAttribute(onReceiveEventEClass, ON_RECEIVE_EVENT__XPDL_ID);
		createEAttribute(onReceiveEventEClass, ON_RECEIVE_EVENT__NAME);
		createEAttribute(onReceiveEventEClass, ON_RECEIVE_EVENT__WAIT_FOR_COMPLETION);
		createEAttribute(onReceiveEventEClass, ON_RECEIVE_EVENT__PAUSE_MAIN_FLOW);

		adhocEventEClass = createEClass(ADHOC_EVENT);
		createEAttribute(adhocEventEClass, ADHOC_EVENT__ONLY_ONCE);
		createEAttribute(adhocEventEClass, ADHOC_EVENT__AUTOMATIC);
		createEReference(adhocEventEClass, ADHOC_EVENT__PRE_CONDITION_EXPRESSION);
		createEAttribute(adhocEventEClass, ADHOC_EVENT__PRIVILEGES);

		// SignalUpdateEvent gets one attribute, four references, and then the Short list attribute
		// at index 5.
		signalUpdateEventEClass = createEClass(SIGNAL_UPDATE_EVENT);
		createEAttribute(signalUpdateEventEClass, SIGNAL_UPDATE_EVENT__EVENT);
		createEReference(signalUpdateEventEClass, SIGNAL_UPDATE_EVENT__COPY);
		createEReference(signalUpdateEventEClass, SIGNAL_UPDATE_EVENT__SIGNAL_VARIABLES);
		createEReference(signalUpdateEventEClass, SIGNAL_UPDATE_EVENT__UPDATE_VARIABLES);
		createEReference(signalUpdateEventEClass, SIGNAL_UPDATE_EVENT__COMPLETED_SCRIPT);
		createEAttribute(signalUpdateEventEClass, SIGNAL_UPDATE_EVENT__TIMERS_TO_RESCHEDULE);

		// ProcessInfo's sixteen attributes, created in the index order of getProcessInfo_Modifiers
		// through getProcessInfo_ExtraErrorVars.
		processInfoEClass = createEClass(PROCESS_INFO);
		createEAttribute(processInfoEClass, PROCESS_INFO__MODIFIERS);
		createEAttribute(processInfoEClass, PROCESS_INFO__SINGLETON);
		createEAttribute(processInfoEClass, PROCESS_INFO__PRODUCT_VERSION);
		createEAttribute(processInfoEClass, PROCESS_INFO__TYPE);
		createEAttribute(processInfoEClass, PROCESS_INFO__AUTHOR);
		createEAttribute(processInfoEClass, PROCESS_INFO__DESCRIPTION);
		createEAttribute(processInfoEClass, PROCESS_INFO__CREATED_BY);
		createEAttribute(processInfoEClass, PROCESS_INFO__CREATED_ON);
		createEAttribute(processInfoEClass, PROCESS_INFO__TAGS);
		createEAttribute(processInfoEClass, PROCESS_INFO__STATELESS);
		createEAttribute(processInfoEClass, PROCESS_INFO__MODIFIED_BY);
		createEAttribute(processInfoEClass, PROCESS_INFO__MODIFIED_ON);
		createEAttribute(processInfoEClass, PROCESS_INFO__MODIFIED_VERSION);
		createEAttribute(processInfoEClass, PROCESS_INFO__SCALABLE);
		createEAttribute(processInfoEClass, PROCESS_INFO__CALLABLE);
		createEAttribute(processInfoEClass, PROCESS_INFO__EXTRA_ERROR_VARS);

		processInterfaceEClass = createEClass(PROCESS_INTERFACE);
		createEAttribute(processInterfaceEClass, PROCESS_INTERFACE__NAME);
		createEAttribute(processInterfaceEClass, PROCESS_INTERFACE__INPUT);
		createEAttribute(processInterfaceEClass, PROCESS_INTERFACE__OUTPUT);
		createEReference(processInterfaceEClass, PROCESS_INTERFACE__ERRORS);
		createEAttribute(processInterfaceEClass, PROCESS_INTERFACE__CONTEXT);

		processErrorEClass = createEClass(PROCESS_ERROR);
		createEAttribute(processErrorEClass, PROCESS_ERROR__NAME);
		createEAttribute(processErrorEClass, PROCESS_ERROR__ERROR);

		// Types creates its two references here. They become non-containment lists of XSD schemas
		// and WSDL definitions during initialization.
		typesEClass = createEClass(TYPES);
		createEReference(typesEClass, TYPES__SCHEMAS);
		createEReference(typesEClass, TYPES__DEFINITIONS);

		propertyConfigurationEClass = createEClass(PROPERTY_CONFIGURATION);
		createEAttribute(propertyConfigurationEClass, PROPERTY_CONFIGURATION__NAME);
		createEAttribute(propertyConfigurationEClass, PROPERTY_CONFIGURATION__TYPE);
		createEAttribute(propertyConfigurationEClass, PROPERTY_CONFIGURATION__SOURCE_PROPERTY_NAME);
		createEAttribute(propertyConfigurationEClass, PROPERTY_CONFIGURATION__VALUE);

		referenceConfigurationEClass = createEClass(REFERENCE_CONFIGURATION);
		createEAttribute(referenceConfigurationEClass, REFERENCE_CONFIGURATION__NAME);
		createEReference(referenceConfigurationEClass, REFERENCE_CONFIGURATION__VALUE);
		createEAttribute(referenceConfigurationEClass, REFERENCE_CONFIGURATION__SOURCE_REFERENCE_NAME);

		// ProcessTemplateConfiguration's two containment lists come after its name and processName
		// attributes.
		processTemplateConfigurationEClass = createEClass(PROCESS_TEMPLATE_CONFIGURATION);
		createEAttribute(processTemplateConfigurationEClass, PROCESS_TEMPLATE_CONFIGURATION__NAME);
		createEAttribute(processTemplateConfigurationEClass, PROCESS_TEMPLATE_CONFIGURATION__PROCESS_NAME);
		createEReference(processTemplateConfigurationEClass, PROCESS_TEMPLATE_CONFIGURATION__PROPERTY_CONFIGURATIONS);
		createEReference(processTemplateConfigurationEClass, PROCESS_TEMPLATE_CONFIGURATION__REFERENCE_CONFIGURATIONS);

		referenceBindingEClass = createEClass(REFERENCE_BINDING);
		createEReference(referenceBindingEClass, REFERENCE_BINDING__BINDING);

		referenceWireEClass = createEClass(REFERENCE_WIRE);
		createEAttribute(referenceWireEClass, REFERENCE_WIRE__PROCESS_NAME);
		createEAttribute(referenceWireEClass, REFERENCE_WIRE__PROCESS_CONFIGURATION_NAME);
		createEAttribute(referenceWireEClass, REFERENCE_WIRE__SERVICE_NAME);
		createEAttribute(referenceWireEClass, REFERENCE_WIRE__DYNAMIC);
		createEAttribute(referenceWireEClass, REFERENCE_WIRE__INLINE);

		processTemplateConfigurationsEClass = createEClass(PROCESS_TEMPLATE_CONFIGURATIONS);
		createEReference(processTemplateConfigurationsEClass, PROCESS_TEMPLATE_CONFIGURATIONS__PROCESS_CONFIGURATIONS);

		variableDescriptorEClass = createEClass(VARIABLE_DESCRIPTOR);
		createEAttribute(variableDescriptorEClass, VARIABLE_DESCRIPTOR__TYPE);
		createEReference(variableDescriptorEClass, VARIABLE_DESCRIPTOR__TASKS);

		taskEClass = createEClass(TASK);
		createEAttribute(taskEClass, TASK__NAME);
		createEAttribute(taskEClass, TASK__STARTING_VARIABLES);
		createEAttribute(taskEClass, TASK__ENDING_VARIABLES);
		createEReference(taskEClass, TASK__SCRIPTS);

		replyImmediateEClass = createEClass(REPLY_IMMEDIATE);
		createEReference(replyImmediateEClass, REPLY_IMMEDIATE__COPY);
		createEReference(replyImmediateEClass, REPLY_IMMEDIATE__VARIABLE);

		initiateEClass = createEClass(INITIATE);
		createEReference(initiateEClass, INITIATE__QUERY);
		createEReference(initiateEClass, INITIATE__QUERY_DESIGN);

		// Milestone, like EventSource, has a class object and no features.
		milestoneEClass = createEClass(MILESTONE);

		// Checkpoint's four references, in the alternating order its getters assume.
		checkpointEClass = createEClass(CHECKPOINT);
		createEReference(checkpointEClass, CHECKPOINT__DUP_KEY_EXPRESSION);
		createEReference(checkpointEClass, CHECKPOINT__DUP_KEY_DESIGN_EXPRESSION);
		createEReference(checkpointEClass, CHECKPOINT__ACTIVITY_TIMEOUT_EXPRESSION);
		createEReference(checkpointEClass, CHECKPOINT__ACTIVITY_TIMEOUT_DESIGN_EXPRESSION);

		getSharedVariableEClass = createEClass(GET_SHARED_VARIABLE);
		createEAttribute(getSharedVariableEClass, GET_SHARED_VARIABLE__INLINE);
		createEAttribute(getSharedVariableEClass, GET_SHARED_VARIABLE__VARIABLE_NAME);

		setSharedVariableEClass = createEClass(SET_SHARED_VARIABLE);
		createEAttribute(setSharedVariableEClass, SET_SHARED_VARIABLE__INLINE);
		createEAttribute(setSharedVariableEClass, SET_SHARED_VARIABLE__VARIABLE_NAME);

		// MilestoneConstraint's nine features, with attributes at indexes 0, 1 and 6.
		milestoneConstraintEClass = createEClass(MILESTONE_CONSTRAINT);
		createEAttribute(milestoneConstraintEClass, MILESTONE_CONSTRAINT__NAME);
		createEAttribute(milestoneConstraintEClass, MILESTONE_CONSTRAINT__TRIGGER_MILESTONE);
		createEReference(milestoneConstraintEClass, MILESTONE_CONSTRAINT__TRIGGER_EXPRESSION);
		createEReference(milestoneConstraintEClass, MILESTONE_CONSTRAINT__TRIGGER_DESIGN_EXPRESSION);
		createEReference(milestoneConstraintEClass, MILESTONE_CONSTRAINT__DURATION);
		createEReference(milestoneConstraintEClass, MILESTONE_CONSTRAINT__DURATION_DESIGN_EXPRESSION);
		createEAttribute(milestoneConstraintEClass, MILESTONE_CONSTRAINT__COMPLETION_MILESTONE);
		createEReference(milestoneConstraintEClass, MILESTONE_CONSTRAINT__COMPLETION_EXPRESSION);
		createEReference(milestoneConstraintEClass, MILESTONE_CONSTRAINT__COMPLETION_DESIGN_EXPRESSION);

		interfaceContextEClass = createEClass(INTERFACE_CONTEXT);
		createEReference(interfaceContextEClass, INTERFACE_CONTEXT__PARAMETERS);

		// The abstract parameter class's four attributes. The abstract flag itself is set only
		// when the class is initialized.
		abstractContextParameterEClass = createEClass(ABSTRACT_CONTEXT_PARAMETER);
		createEAttribute(abstractContextParameterEClass, ABSTRACT_CONTEXT_PARAMETER__NAME);
		createEAttribute(abstractContextParameterEClass, ABSTRACT_CONTEXT_PARAMETER__DIRECTION);
		createEAttribute(abstractContextParameterEClass, ABSTRACT_CONTEXT_PARAMETER__FAULT_NAMES);
		createEAttribute(abstractContextParameterEClass, ABSTRACT_CONTEXT_PARAMETER__OPERATION_NAMES);

		// ElementContextParameter adds one attribute. Its inherited features come from the
		// supertype link made later.
		elementContextParameterEClass = createEClass(ELEMENT_CONTEXT_PARAMETER);
		createEAttribute(elementContextParameterEClass, ELEMENT_CONTEXT_PARAMETER__CONTEXT_ELEMENT);

		activityContextVariableEClass = createEClass(ACTIVITY_CONTEXT_VARIABLE);
		createEAttribute(activityContextVariableEClass, ACTIVITY_CONTEXT_VARIABLE__VARIABLE_NAME);
		createEReference(activityContextVariableEClass, ACTIVITY_CONTEXT_VARIABLE__PARAMETER);

		activityContextEClass = createEClass(ACTIVITY_CONTEXT);
		createEReference(activityContextEClass, ACTIVITY_CONTEXT__CONTEXT_VARIABLES);

		parameterDescriptionEClass = createEClass(PARAMETER_DESCRIPTION);
		createEAttribute(parameterDescriptionEClass, PARAMETER_DESCRIPTION__NAME);
		createEAttribute(parameterDescriptionEClass, PARAMETER_DESCRIPTION__MODE);
		createEAttribute(parameterDescriptionEClass, PARAMETER_DESCRIPTION__MANDATORY);

		parametersEClass = createEClass(PARAMETERS);
		createEReference(parametersEClass, PARAMETERS__PARAMETERS);

		// CriticalSection gets three attributes, then two timeout references.
		criticalSectionEClass = createEClass(CRITICAL_SECTION);
		createEAttribute(criticalSectionEClass, CRITICAL_SECTION__SHARED_LOCK);
		createEAttribute(criticalSectionEClass, CRITICAL_SECTION__VARIABLE_NAME);
		createEAttribute(criticalSectionEClass, CRITICAL_SECTION__INLINE);
		createEReference(criticalSectionEClass, CRITICAL_SECTION__ACTIVITY_TIMEOUT_EXPRESSION);
		createEReference(criticalSectionEClass, CRITICAL_SECTION__ACTIVITY_TIMEOUT_DESIGN_EXPRESSION);

		policyEnabledEClass = createEClass(POLICY_ENABLED);
		createEAttribute(policyEnabledEClass, POLICY_ENABLED__INTENTS);
		createEAttribute(policyEnabledEClass, POLICY_ENABLED__POLICY_SET_NAMES);

		policySetContainerEClass = createEClass(POLICY_SET_CONTAINER);
		createEReference(policySetContainerEClass, POLICY_SET_CONTAINER__POLICY_SET);

		auditDescriptorEClass = createEClass(AUDIT_DESCRIPTOR);
		createEReference(auditDescriptorEClass, AUDIT_DESCRIPTOR__ATTRIBUTES);

		auditAttributeEClass = createEClass(AUDIT_ATTRIBUTE);
		createEAttribute(auditAttributeEClass, AUDIT_ATTRIBUTE__NAME);
		createEAttribute(auditAttributeEClass, AUDIT_ATTRIBUTE__TYPE);
		createEAttribute(auditAttributeEClass, AUDIT_ATTRIBUTE__VALUE);

		globalSignalMappingsEClass = createEClass(GLOBAL_SIGNAL_MAPPINGS);
		createEReference(globalSignalMappingsEClass, GLOBAL_SIGNAL_MAPPINGS__SIGNAL_VARIABLES);
		createEReference(globalSignalMappingsEClass, GLOBAL_SIGNAL_MAPPINGS__CORRELATION_COPY);
		createEReference(globalSignalMappingsEClass, GLOBAL_SIGNAL_MAPPINGS__VARIABLE_COPY);

		globalSignalEClass = createEClass(GLOBAL_SIGNAL);
		createEAttribute(globalSignalEClass, GLOBAL_SIGNAL__APP_NAME);
		createEAttribute(globalSignalEClass, GLOBAL_SIGNAL__APP_VERSION);
		createEAttribute(globalSignalEClass, GLOBAL_SIGNAL__NAME);

		// WaitForNotification and Notify each get five features, but in different orders that
		// match their own getters.
		waitForNotificationEClass = createEClass(WAIT_FOR_NOTIFICATION);
		createEAttribute(waitForNotificationEClass, WAIT_FOR_NOTIFICATION__SHARED_RESOURCE_NAME);
		createEReference(waitForNotificationEClass, WAIT_FOR_NOTIFICATION__KEY);
		createEReference(waitForNotificationEClass, WAIT_FOR_NOTIFICATION__KEY_DESIGN);
		createEReference(waitForNotificationEClass, WAIT_FOR_NOTIFICATION__ACTIVITY_TIMEOUT);
		createEReference(waitForNotificationEClass, WAIT_FOR_NOTIFICATION__ACTIVITY_TIMEOUT_DESIGN);

		notifyEClass = createEClass(NOTIFY);
		createEAttribute(notifyEClass, NOTIFY__SHARED_RESOURCE_NAME);
		createEReference(notifyEClass, NOTIFY__NOTIFICATION_TIMEOUT);
		createEReference(notifyEClass, NOTIFY__NOTIFICATION_TIMEOUT_DESIGN);
		createEReference(notifyEClass, NOTIFY__KEY);
		createEReference(notifyEClass, NOTIFY__KEY_DESIGN);

		onNotificationTimeoutEClass = createEClass(ON_NOTIFICATION_TIMEOUT);
		createEAttribute(onNotificationTimeoutEClass, ON_NOTIFICATION_TIMEOUT__SHARED_RESOURCE_NAME);
		createEAttribute(onNotificationTimeoutEClass, ON_NOTIFICATION_TIMEOUT__ANY_NOTIFY_CONFIG);

		receiveNotificationEClass = createEClass(RECEIVE_NOTIFICATION);
		createEAttribute(receiveNotificationEClass, RECEIVE_NOTIFICATION__SHARED_RESOURCE_NAME);
		createEAttribute(receiveNotificationEClass, RECEIVE_NOTIFICATION__KEY);

		namespaceRegistryEClass = createEClass(NAMESPACE_REGISTRY);
		createEAttribute(namespaceRegistryEClass, NAMESPACE_REGISTRY__ENABLED);
		createEReference(namespaceRegistryEClass, NAMESPACE_REGISTRY__NAMESPACE_ITEMS);

		namespaceItemEClass = createEClass(NAMESPACE_ITEM);
		createEAttribute(namespaceItemEClass, NAMESPACE_ITEM__NAMESPACE);
		createEAttribute(namespaceItemEClass, NAMESPACE_ITEM__PREFIX);

		// Tag and then Tags are created here. Both exist before initialization, where ReceiveEvent
		// and others use Tags as a reference type.
		tagEClass = createEClass(TAG);
		createEAttribute(tagEClass, TAG__TAG_NAME);
		createEReference(tagEClass, TAG__TAG_EXPRESSION);
		createEReference(tagEClass, TAG__TAG_DESIGN_EXPRESSION);

		tagsEClass = createEClass(TAGS);
		createEReference(tagsEClass, TAGS__TAG);

		// Enumerations are created after all classes, and their literals are added in
		// initializePackageContents.
		processManagerScriptTypeEEnum = createEEnum(PROCESS_MANAGER_SCRIPT_TYPE);
		startEventTypeEEnum = createEEnum(START_EVENT_TYPE);
		variableDescriptorTypeEEnum = createEEnum(VARIABLE_DESCRIPTOR_TYPE);
		contextDirectionEEnum = createEEnum(CONTEXT_DIRECTION);
		parameterModeEEnum = createEEnum(PARAMETER_MODE);
		auditAttributeTypeEEnum = createEEnum(AUDIT_ATTRIBUTE_TYPE);
	}

	private boolean isInitialized = false;

	/**
	 * Second phase: names the package, links supertypes, and then gives every class, attribute,
	 * reference and enumeration its name, type, multiplicity and flags. It relies on
	 * createPackageContents having run, since every getter used here reads objects made there.
	 */
	public void initializePackageContents() {
		// Instance guard, so a repeated call leaves the already initialized metamodel unchanged.
		if (isInitialized) return;
		isInitialized = true;

		// The name, prefix and namespace URI come from constants in ExtensionsPackage. The URI
		// must match the key under which init() registers the package.
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);

		// Dependent packages are fetched through their instances, which init() has already forced
		// to initialize.
		BPELPackage theBPELPackage = BPELPackage.eINSTANCE;
		WSDLPackage theWSDLPackage = WSDLPackage.eINSTANCE;
		XSDPackage theXSDPackage = XSDPackage.eINSTANCE;
		XMLTypePackage theXMLTypePackage = XMLTypePackage.eINSTANCE;

		// Supertype links start here. DesignExpression becomes a WSDL extensibility element, which
		// matches DesignExpressionImpl extending ExtensibilityElementImpl.
		designExpressionEClass.getESuperTypes().add(theWSDLPackage.getExtensibilityElement());
		// ReceiveEvent, ActivityExtension and ExtActivity all become BPEL extension activities.
		receiveEventEClass.getESuperTypes().add(theBPELPackage.getExtensionActivity());
		activityExtensionEClass.getESuperTypes().add(theBPELPackage.getExtensionActivity());
		// ActivityExtension gets a second supertype, PolicyEnabled, so its instances also carry
		// the intents and policySetNames lists.
		activityExtensionEClass.getESuperTypes().add(this.getPolicyEnabled());
		extActivityEClass.getESuperTypes().add(theBPELPackage.getExtensionActivity());
		// These event classes, and later AdhocEvent, OnNotificationTimeout and
		// ReceiveNotification, share EventSource as their supertype.
		intermediateEventEClass.getESuperTypes().add(this.getEventSource());
		onMilestoneEClass.getESuperTypes().add(this.getEventSource());
		eventTimeoutEClass.getESuperTypes().add(this.getEventSource());
		startEventEClass.getESuperTypes().add(this.getEventSource());
		signalEventEClass.getESuperTypes().add(this.getEventSource());
		timerEventEClass.getESuperTypes().add(this.getEventSource());
		inputBindingsEClass.getESuperTypes().add(theWSDLPackage.getExtensibilityElement());
		// OnReceiveEvent has two supertypes: the BPEL extensible element and the WSDL
		// extensibility element.
		onReceiveEventEClass.getESuperTypes().add(theBPELPackage.getExtensibleElement());
		onReceiveEventEClass.getESuperTypes().add(theWSDLPackage.getExtensibilityElement());
		adhocEventEClass.getESuperTypes().add(this.getEventSource());
		signalUpdateEventEClass.getESuperTypes().add(theWSDLPackage.getExtensibilityElement());
		processInfoEClass.getESuperTypes().add(theWSDLPackage.getExtensibilityElement());
		processInterfaceEClass.getESuperTypes().add(theWSDLPackage.getExtensibilityElement());
		typesEClass.getESuperTypes().add(theWSDLPackage.getExtensibilityElement());
		referenceBindingEClass.getESuperTypes().add(theWSDLPackage.getExtensibilityElement());
		referenceWireEClass.getESuperTypes().add(theWSDLPackage.getExtensibilityElement());
		processTemplateConfigurationsEClass.getESuperTypes().add(theWSDLPackage.getExtensibilityElement());
		variableDescriptorEClass.getESuperTypes().add(theWSDLPackage.getExtensibilityElement());
		replyImmediateEClass.getESuperTypes().add(theWSDLPackage.getExtensibilityElement());
		initiateEClass.getESuperTypes().add(theWSDLPackage.getExtensibilityElement());
		milestoneConstraintEClass.getESuperTypes().add(theWSDLPackage.getExtensibilityElement());
		interfaceContextEClass.getESuperTypes().add(theWSDLPackage.getExtensibilityElement());
		abstractContextParameterEClass.getESuperTypes().add(theWSDLPackage.getExtensibilityElement());
		// ElementContextParameter inherits the four abstract-parameter attributes through this
		// link, which is why its own list starts at contextElement.
		elementContextParameterEClass.getESuperTypes().add(this.getAbstractContextParameter());
		activityContextEClass.getESuperTypes().add(theWSDLPackage.getExtensibilityElement());
		parametersEClass.getESuperTypes().add(theWSDLPackage.getExtensibilityElement());
		criticalSectionEClass.getESuperTypes().add(theWSDLPackage.getExtensibilityElement());
		auditDescriptorEClass.getESuperTypes().add(theWSDLPackage.getExtensibilityElement());
		globalSignalMappingsEClass.getESuperTypes().add(theWSDLPackage.getExtensibilityElement());
		onNotificationTimeoutEClass.getESuperTypes().add(this.getEventSource());
		receiveNotificationEClass.getESuperTypes().add(this.getEventSource());
		namespaceRegistryEClass.getESuperTypes().add(theWSDLPackage.getExtensibilityElement());
		namespaceItemEClass.getESuperTypes().add(theWSDLPackage.getExtensibilityElement());
		tagEClass.getESuperTypes().add(theWSDLPackage.getExtensibilityElement());
		tagsEClass.getESuperTypes().add(theWSDLPackage.getExtensibilityElement());

		// initEClass binds the class object to its Java interface and name. !IS_ABSTRACT and
		// !IS_INTERFACE mean instances of it can be created.
		initEClass(callProcessEClass, CallProcess.class, "CallProcess", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Each initEAttribute gives the type, the name, a null default, lower bound 0 and upper
		// bound 1, followed by flags: not transient, not volatile, changeable, not unsettable, not
		// an ID, unique, not derived, ordered.
		initEAttribute(getCallProcess_SubProcessName(), ecorePackage.getEString(), "subProcessName", null, 0, 1, CallProcess.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCallProcess_ModuleRef(), ecorePackage.getEString(), "moduleRef", null, 0, 1, CallProcess.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// spawn uses the EBoolean type, whose Java class is the primitive boolean, so its value
		// defaults to false rather than null.
		initEAttribute(getCallProcess_Spawn(), ecorePackage.getEBoolean(), "spawn", null, 0, 1, CallProcess.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCallProcess_Version(), ecorePackage.getEString(), "version", null, 0, 1, CallProcess.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCallProcess_Priority(), ecorePackage.getEString(), "priority", null, 0, 1, CallProcess.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCallProcess_Context(), ecorePackage.getEString(), "context", null, 0, 1, CallProcess.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// References take the type, the opposite (null means none), the name, the default, the
		// bounds and the flags. IS_COMPOSITE makes this a containment, and !IS_RESOLVE_PROXIES
		// means stored children are used as they are rather than resolved as proxies.
		initEReference(getCallProcess_DynamicNameExpression(), theBPELPackage.getEClassifier("Expression"), null, "dynamicNameExpression", null, 0, 1, CallProcess.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The DesignExpression class can be used as a type here, before its own initEClass call
		// below, because createPackageContents has already made it.
		initEReference(getCallProcess_DynamicNameDesignExpression(), this.getDesignExpression(), null, "dynamicNameDesignExpression", null, 0, 1, CallProcess.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(mappingEClass, Mapping.class, "Mapping", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getMapping_Field(), ecorePackage.getEString(), "field", null, 0, 1, Mapping.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getMapping_FormalParameter(), ecorePackage.getEString(), "formalParameter", null, 0, 1, Mapping.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getMapping_Mandatory(), ecorePackage.getEBoolean(), "mandatory", null, 0, 1, Mapping.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(scriptEClass, Script.class, "Script", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getScript_ExpressionLanguage(), ecorePackage.getEString(), "expressionLanguage", null, 0, 1, Script.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getScript_Expression(), ecorePackage.getEString(), "expression", null, 0, 1, Script.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(signalEClass, Signal.class, "Signal", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getSignal_Event(), ecorePackage.getEString(), "event", null, 0, 1, Signal.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSignal_Variable(), ecorePackage.getEString(), "variable", null, 0, 1, Signal.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Upper bound -1 means no upper limit, so variables holds a list. Compare event and
		// variable above, which have bound 1.
		initEAttribute(getSignal_Variables(), ecorePackage.getEString(), "variables", null, 0, -1, Signal.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(expressionEClass, Expression.class, "Expression", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getExpression_Language(), ecorePackage.getEString(), "language", null, 0, 1, Expression.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getExpression_Text(), ecorePackage.getEString(), "text", null, 0, 1, Expression.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(processManagerScriptEClass, ProcessManagerScript.class, "ProcessManagerScript", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Typed by this package's ProcessManagerScriptType enumeration instead of by a string.
		initEAttribute(getProcessManagerScript_Type(), this.getProcessManagerScriptType(), "type", null, 0, 1, ProcessManagerScript.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProcessManagerScript_Variables(), ecorePackage.getEString(), "variables", null, 0, -1, ProcessManagerScript.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(designExpressionEClass, DesignExpression.class, "DesignExpression", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// DesignExpression's expression is a single containment of the BPEL Expression, matching
		// the BPEL Expression type of DesignExpressionImpl's field.
		initEReference(getDesignExpression_Expression(), theBPELPackage.getEClassifier("Expression"), null, "expression", null, 0, 1, DesignExpression.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getDesignExpression_Name(), ecorePackage.getEString(), "name", null, 0, 1, DesignExpression.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(receiveEventEClass, ReceiveEvent.class, "ReceiveEvent", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Typed as plain EObject, so any model object can be held here.
		initEReference(getReceiveEvent_EventSource(), ecorePackage.getEObject(), null, "eventSource", null, 0, 1, ReceiveEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getReceiveEvent_CreateInstance(), ecorePackage.getEBoolean(), "createInstance", null, 0, 1, ReceiveEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// BPEL classifiers are looked up by a name string, so the text must match a classifier of
		// that package, here Variable.
		initEReference(getReceiveEvent_Variable(), theBPELPackage.getEClassifier("Variable"), null, "variable", null, 0, 1, ReceiveEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getReceiveEvent_Correlations(), theBPELPackage.getEClassifier("Correlations"), null, "correlations", null, 0, 1, ReceiveEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// ELong gives a long-valued timeout attribute.
		initEAttribute(getReceiveEvent_EventTimeout(), ecorePackage.getELong(), "eventTimeout", null, 0, 1, ReceiveEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Uses this package's Expression, with its language and text attributes, rather than the
		// BPEL Expression used by CallProcess.
		initEReference(getReceiveEvent_ActivityTimeout(), this.getExpression(), null, "activityTimeout", null, 0, 1, ReceiveEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getReceiveEvent_ActivityTimeoutDesign(), this.getDesignExpression(), null, "activityTimeoutDesign", null, 0, 1, ReceiveEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getReceiveEvent_SequenceKey(), this.getExpression(), null, "sequenceKey", null, 0, 1, ReceiveEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getReceiveEvent_SequenceKeyDesign(), this.getDesignExpression(), null, "sequenceKeyDesign", null, 0, 1, ReceiveEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getReceiveEvent_CustomId(), this.getExpression(), null, "customId", null, 0, 1, ReceiveEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getReceiveEvent_CustomIdDesign(), this.getDesignExpression(), null, "customIdDesign", null, 0, 1, ReceiveEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// governedObjectTypes and policyRefs are both unbounded string lists.
		initEAttribute(getReceiveEvent_GovernedObjectTypes(), ecorePackage.getEString(), "governedObjectTypes", null, 0, -1, ReceiveEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getReceiveEvent_PolicyRefs(), ecorePackage.getEString(), "policyRefs", null, 0, -1, ReceiveEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Tags is this package's own class, the same type that ActivityExtension and ExtActivity
		// use for their tags.
		initEReference(getReceiveEvent_Tags(), this.getTags(), null, "tags", null, 0, 1, ReceiveEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// ActivityExtension's features mirror many of ExtActivity's, but they are separate feature
		// objects with their own bounds.
		initEClass(activityExtensionEClass, ActivityExtension.class, "ActivityExtension", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getActivityExtension_InputVariable(), ecorePackage.getEString(), "inputVariable", null, 0, 1, ActivityExtension.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getActivityExtension_OutputVariable(), ecorePackage.getEString(), "outputVariable", null, 0, 1, ActivityExtension.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getActivityExtension_InputDataBinding(), this.getExpression(), null, "inputDataBinding", null, 0, 1, ActivityExtension.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getActivityExtension_InputBindings(), this.getInputBindings(), null, "inputBindings", null, 0, 1, ActivityExtension.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// config here allows many values (upper bound -1), unlike ExtActivity's single config.
		initEReference(getActivityExtension_Config(), ecorePackage.getEObject(), null, "config", null, 0, -1, ActivityExtension.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getActivityExtension_Correlations(), theBPELPackage.getEClassifier("Correlations"), null, "correlations", null, 0, 1, ActivityExtension.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getActivityExtension_FaultHandler(), theBPELPackage.getEClassifier("FaultHandler"), null, "faultHandler", null, 0, 1, ActivityExtension.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getActivityExtension_GovernedObjectTypes(), ecorePackage.getEString(), "governedObjectTypes", null, 0, -1, ActivityExtension.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getActivityExtension_PolicyRefs(), ecorePackage.getEString(), "policyRefs", null, 0, -1, ActivityExtension.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getActivityExtension_Tags(), this.getTags(), null, "tags", null, 0, 1, ActivityExtension.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// ExtActivity's metadata must agree with ExtActivityImpl: a single config, a string type,
		// two variable names and three single containments.
		initEClass(extActivityEClass, ExtActivity.class, "ExtActivity", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getExtActivity_Config(), ecorePackage.getEObject(), null, "config", null, 0, 1, ExtActivity.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getExtActivity_Type(), ecorePackage.getEString(), "type", null, 0, 1, ExtActivity.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getExtActivity_InputVariable(), ecorePackage.getEString(), "inputVariable", null, 0, 1, ExtActivity.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getExtActivity_OutputVariable(), ecorePackage.getEString(), "outputVariable", null, 0, 1, ExtActivity.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getExtActivity_InputDataBinding(), this.getExpression(), null, "inputDataBinding", null, 0, 1, ExtActivity.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getExtActivity_InputBindings(), this.getInputBindings(), null, "inputBindings", null, 0, 1, ExtActivity.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getExtActivity_Tags(), this.getTags(), null, "tags", null, 0, 1, ExtActivity.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// EventSource is concrete and featureless, so plain EventSource objects are valid.
		initEClass(eventSourceEClass, EventSource.class, "EventSource", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(intermediateEventEClass, IntermediateEvent.class, "IntermediateEvent", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIntermediateEvent_EventId(), ecorePackage.getEString(), "eventId", null, 0, 1, IntermediateEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(onMilestoneEClass, OnMilestone.class, "OnMilestone", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// A containment list of MilestoneConstraint objects, which are themselves WSDL
		// extensibility elements.
		initEReference(getOnMilestone_Constraints(), this.getMilestoneConstraint(), null, "constraints", null, 0, -1, OnMilestone.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getOnMilestone_ConstraintExpression(), theBPELPackage.getEClassifier("Expression"), null, "constraintExpression", null, 0, 1, OnMilestone.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getOnMilestone_ConstraintDesignExpression(), this.getDesignExpression(), null, "constraintDesignExpression", null, 0, 1, OnMilestone.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(eventTimeoutEClass, EventTimeout.class, "EventTimeout", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getEventTimeout_ProcessName(), ecorePackage.getEString(), "processName", null, 0, 1, EventTimeout.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getEventTimeout_TaskName(), ecorePackage.getEString(), "taskName", null, 0, 1, EventTimeout.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(startEventEClass, StartEvent.class, "StartEvent", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Typed by StartEventType. Its literals DEFAULT, ON_START_UP, ON_SHUTDOWN and ON_ERROR are
		// added at the end of this method.
		initEAttribute(getStartEvent_EventType(), this.getStartEventType(), "eventType", null, 0, 1, StartEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(signalEventEClass, SignalEvent.class, "SignalEvent", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getSignalEvent_Event(), ecorePackage.getEString(), "event", null, 0, 1, SignalEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSignalEvent_Variable(), ecorePackage.getEString(), "variable", null, 0, 1, SignalEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSignalEvent_Scope(), ecorePackage.getEString(), "scope", null, 0, 1, SignalEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(timerEventEClass, TimerEvent.class, "TimerEvent", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// duration, deadline and repeatEveryDuration each hold at most one of this package's
		// Expression objects.
		initEReference(getTimerEvent_Duration(), this.getExpression(), null, "duration", null, 0, 1, TimerEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getTimerEvent_Deadline(), this.getExpression(), null, "deadline", null, 0, 1, TimerEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getTimerEvent_RepeatEveryDuration(), this.getExpression(), null, "repeatEveryDuration", null, 0, 1, TimerEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(inputBindingsEClass, InputBindings.class, "InputBindings", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// inputBinding is an unbounded containment list of this package's Expression.
		initEReference(getInputBindings_InputBinding(), this.getExpression(), null, "inputBinding", null, 0, -1, InputBindings.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(onReceiveEventEClass, OnReceiveEvent.class, "OnReceiveEvent", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// A single contained BPEL Activity, which the event object owns.
		initEReference(getOnReceiveEvent_Activity(), theBPELPackage.getEClassifier("Activity"), null, "activity", null, 0, 1, OnReceiveEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getOnReceiveEvent_Cancel(), ecorePackage.getEBoolean(), "cancel", null, 0, 1, OnReceiveEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getOnReceiveEvent_EventSource(), ecorePackage.getEObject(), null, "eventSource", null, 0, 1, OnReceiveEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getOnReceiveEvent_Variable(), ecorePackage.getEString(), "variable", null, 0, 1, OnReceiveEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getOnReceiveEvent_VariableType(), ecorePackage.getEString(), "variableType", null, 0, 1, OnReceiveEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getOnReceiveEvent_VariableElement(), ecorePackage.getEString(), "variableElement", null, 0, 1, OnReceiveEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getOnReceiveEvent_Correlations(), theBPELPackage.getEClassifier("Correlations"), null, "correlations", null, 0, 1, OnReceiveEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getOnReceiveEvent_EventTimeout(), ecorePackage.getELong(), "eventTimeout", null, 0, 1, OnReceiveEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getOnReceiveEvent_Type(), ecorePackage.getEString(), "type", null, 0, 1, OnReceiveEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getOnReceiveEvent_XpdlId(), ecorePackage.getEString(), "xpdlId", null, 0, 1, OnReceiveEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getOnReceiveEvent_Name(), ecorePackage.getEString(), "name", null, 0, 1, OnReceiveEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getOnReceiveEvent_WaitForCompletion(), ecorePackage.getEBoolean(), "waitForCompletion", null, 0, 1, OnReceiveEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getOnReceiveEvent_PauseMainFlow(), ecorePackage.getEBoolean(), "pauseMainFlow", null, 0, 1, OnReceiveEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(adhocEventEClass, AdhocEvent.class, "AdhocEvent", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getAdhocEvent_OnlyOnce(), ecorePackage.getEBoolean(), "onlyOnce", null, 0, 1, AdhocEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAdhocEvent_Automatic(), ecorePackage.getEBoolean(), "automatic", null, 0, 1, AdhocEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getAdhocEvent_PreConditionExpression(), this.getExpression(), null, "preConditionExpression", null, 0, 1, AdhocEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// privileges is an unbounded string list.
		initEAttribute(getAdhocEvent_Privileges(), ecorePackage.getEString(), "privileges", null, 0, -1, AdhocEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(signalUpdateEventEClass, SignalUpdateEvent.class, "SignalUpdateEvent", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getSignalUpdateEvent_Event(), ecorePackage.getEString(), "event", null, 0, 1, SignalUpdateEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// copy holds any number of contained BPEL Copy objects.
		initEReference(getSignalUpdateEvent_Copy(), theBPELPackage.getEClassifier("Copy"), null, "copy", null, 0, -1, SignalUpdateEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getSignalUpdateEvent_SignalVariables(), theBPELPackage.getEClassifier("Variables"), null, "signalVariables", null, 0, 1, SignalUpdateEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getSignalUpdateEvent_UpdateVariables(), theBPELPackage.getEClassifier("Variables"), null, "updateVariables", null, 0, 1, SignalUpdateEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getSignalUpdateEvent_CompletedScript(), theBPELPackage.getEClassifier("Expression"), null, "completedScript", null, 0, 1, SignalUpdateEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// !IS_UNIQUE lets the Short list keep duplicates. Adding 5 twice gives [5, 5], whereas a
		// unique list would refuse the second 5.
		initEAttribute(getSignalUpdateEvent_TimersToReschedule(), ecorePackage.getEShortObject(), "timersToReschedule", null, 0, -1, SignalUpdateEvent.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// ProcessInfo's attributes are all single-valued strings or booleans.
		initEClass(processInfoEClass, ProcessInfo.class, "ProcessInfo", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getProcessInfo_Modifiers(), ecorePackage.getEString(), "modifiers", null, 0, 1, ProcessInfo.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProcessInfo_Singleton(), ecorePackage.getEBoolean(), "singleton", null, 0, 1, ProcessInfo.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProcessInfo_ProductVersion(), ecorePackage.getEString(), "productVersion", null, 0, 1, ProcessInfo.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProcessInfo_Type(), ecorePackage.getEString(), "type", null, 0, 1, ProcessInfo.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProcessInfo_Author(), ecorePackage.getEString(), "author", null, 0, 1, ProcessInfo.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProcessInfo_Description(), ecorePackage.getEString(), "description", null, 0, 1, ProcessInfo.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProcessInfo_CreatedBy(), ecorePackage.getEString(), "createdBy", null, 0, 1, ProcessInfo.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProcessInfo_CreatedOn(), ecorePackage.getEString(), "createdOn", null, 0, 1, ProcessInfo.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProcessInfo_Tags(), ecorePackage.getEString(), "tags", null, 0, 1, ProcessInfo.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProcessInfo_Stateless(), ecorePackage.getEBoolean(), "stateless", null, 0, 1, ProcessInfo.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProcessInfo_ModifiedBy(), ecorePackage.getEString(), "modifiedBy", null, 0, 1, ProcessInfo.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProcessInfo_ModifiedOn(), ecorePackage.getEString(), "modifiedOn", null, 0, 1, ProcessInfo.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProcessInfo_ModifiedVersion(), ecorePackage.getEString(), "modifiedVersion", null, 0, 1, ProcessInfo.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProcessInfo_Scalable(), ecorePackage.getEBoolean(), "scalable", null, 0, 1, ProcessInfo.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProcessInfo_Callable(), ecorePackage.getEBoolean(), "callable", null, 0, 1, ProcessInfo.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProcessInfo_ExtraErrorVars(), ecorePackage.getEBoolean(), "extraErrorVars", null, 0, 1, ProcessInfo.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(processInterfaceEClass, ProcessInterface.class, "ProcessInterface", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getProcessInterface_Name(), ecorePackage.getEString(), "name", null, 0, 1, ProcessInterface.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProcessInterface_Input(), ecorePackage.getEString(), "input", null, 0, 1, ProcessInterface.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProcessInterface_Output(), ecorePackage.getEString(), "output", null, 0, 1, ProcessInterface.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getProcessInterface_Errors(), this.getProcessError(), null, "errors", null, 0, -1, ProcessInterface.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProcessInterface_Context(), ecorePackage.getEString(), "context", null, 0, 1, ProcessInterface.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(processErrorEClass, ProcessError.class, "ProcessError", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getProcessError_Name(), ecorePackage.getEString(), "name", null, 0, 1, ProcessError.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProcessError_Error(), ecorePackage.getEString(), "error", null, 0, 1, ProcessError.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(typesEClass, Types.class, "Types", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// !IS_COMPOSITE makes these plain cross-references, so listing a schema here does not
		// change its container.
		initEReference(getTypes_Schemas(), theXSDPackage.getXSDSchema(), null, "schemas", null, 0, -1, Types.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getTypes_Definitions(), theWSDLPackage.getEClassifier("Definition"), null, "definitions", null, 0, -1, Types.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(propertyConfigurationEClass, PropertyConfiguration.class, "PropertyConfiguration", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getPropertyConfiguration_Name(), ecorePackage.getEString(), "name", null, 0, 1, PropertyConfiguration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The type attribute of PropertyConfiguration is a QName from the XML type package.
		initEAttribute(getPropertyConfiguration_Type(), theXMLTypePackage.getQName(), "type", null, 0, 1, PropertyConfiguration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPropertyConfiguration_SourcePropertyName(), ecorePackage.getEString(), "sourcePropertyName", null, 0, 1, PropertyConfiguration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPropertyConfiguration_Value(), ecorePackage.getEString(), "value", null, 0, 1, PropertyConfiguration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(referenceConfigurationEClass, ReferenceConfiguration.class, "ReferenceConfiguration", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getReferenceConfiguration_Name(), ecorePackage.getEString(), "name", null, 0, 1, ReferenceConfiguration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// ReferenceConfiguration owns its ReferenceWire value as a single containment.
		initEReference(getReferenceConfiguration_Value(), this.getReferenceWire(), null, "value", null, 0, 1, ReferenceConfiguration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getReferenceConfiguration_SourceReferenceName(), ecorePackage.getEString(), "sourceReferenceName", null, 0, 1, ReferenceConfiguration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(processTemplateConfigurationEClass, ProcessTemplateConfiguration.class, "ProcessTemplateConfiguration", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getProcessTemplateConfiguration_Name(), ecorePackage.getEString(), "name", null, 0, 1, ProcessTemplateConfiguration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProcessTemplateConfiguration_ProcessName(), ecorePackage.getEString(), "processName", null, 0, 1, ProcessTemplateConfiguration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getProcessTemplateConfiguration_PropertyConfigurations(), this.getPropertyConfiguration(), null, "propertyConfigurations", null, 0, -1, ProcessTemplateConfiguration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getProcessTemplateConfiguration_ReferenceConfigurations(), this.getReferenceConfiguration(), null, "referenceConfigurations", null, 0, -1, ProcessTemplateConfiguration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(referenceBindingEClass, ReferenceBinding.class, "ReferenceBinding", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// An unbounded containment list of any EObject type.
		initEReference(getReferenceBinding_Binding(), ecorePackage.getEObject(), null, "binding", null, 0, -1, ReferenceBinding.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(referenceWireEClass, ReferenceWire.class, "ReferenceWire", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getReferenceWire_ProcessName(), ecorePackage.getEString(), "processName", null, 0, 1, ReferenceWire.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getReferenceWire_ProcessConfigurationName(), ecorePackage.getEString(), "processConfigurationName", null, 0, 1, ReferenceWire.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getReferenceWire_ServiceName(), ecorePackage.getEString(), "serviceName", null, 0, 1, ReferenceWire.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getReferenceWire_Dynamic(), ecorePackage.getEBoolean(), "dynamic", null, 0, 1, ReferenceWire.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getReferenceWire_Inline(), ecorePackage.getEBoolean(), "inline", null, 0, 1, ReferenceWire.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(processTemplateConfigurationsEClass, ProcessTemplateConfigurations.class, "ProcessTemplateConfigurations", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// A containment list, so each ProcessTemplateConfiguration belongs to one
		// ProcessTemplateConfigurations object at a time.
		initEReference(getProcessTemplateConfigurations_ProcessConfigurations(), this.getProcessTemplateConfiguration(), null, "processConfigurations", null, 0, -1, ProcessTemplateConfigurations.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(variableDescriptorEClass, VariableDescriptor.class, "VariableDescriptor", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Typed by VariableDescriptorType, with the literals PERSISTENT_BATCHING and
		// MEMORY_SAVING.
		initEAttribute(getVariableDescriptor_Type(), this.getVariableDescriptorType(), "type", null, 0, 1, VariableDescriptor.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getVariableDescriptor_Tasks(), this.getTask(), null, "tasks", null, 0, -1, VariableDescriptor.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(taskEClass, Task.class, "Task", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getTask_Name(), ecorePackage.getEString(), "name", null, 0, 1, Task.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// startingVariables and endingVariables are unbounded string lists.
		initEAttribute(getTask_StartingVariables(), ecorePackage.getEString(), "startingVariables", null, 0, -1, Task.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTask_EndingVariables(), ecorePackage.getEString(), "endingVariables", null, 0, -1, Task.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getTask_Scripts(), this.getProcessManagerScript(), null, "scripts", null, 0, -1, Task.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(replyImmediateEClass, ReplyImmediate.class, "ReplyImmediate", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// ReplyImmediate contains a list of BPEL Copy objects and one BPEL Variable.
		initEReference(getReplyImmediate_Copy(), theBPELPackage.getEClassifier("Copy"), null, "copy", null, 0, -1, ReplyImmediate.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getReplyImmediate_Variable(), theBPELPackage.getEClassifier("Variable"), null, "variable", null, 0, 1, ReplyImmediate.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(initiateEClass, Initiate.class, "Initiate", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getInitiate_Query(), theBPELPackage.getEClassifier("Expression"), null, "query", null, 0, 1, Initiate.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getInitiate_QueryDesign(), this.getDesignExpression(), null, "queryDesign", null, 0, 1, Initiate.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Milestone is concrete, with no features or supertypes.
		initEClass(milestoneEClass, Milestone.class, "Milestone", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(checkpointEClass, Checkpoint.class, "Checkpoint", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Checkpoint's dupKey and activityTimeout values each come as a BPEL Expression plus a
		// DesignExpression, all single containments.
		initEReference(getCheckpoint_DupKeyExpression(), theBPELPackage.getEClassifier("Expression"), null, "dupKeyExpression", null, 0, 1, Checkpoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getCheckpoint_DupKeyDesignExpression(), this.getDesignExpression(), null, "dupKeyDesignExpression", null, 0, 1, Checkpoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getCheckpoint_ActivityTimeoutExpression(), theBPELPackage.getEClassifier("Expression"), null, "activityTimeoutExpression", null, 0, 1, Checkpoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getCheckpoint_ActivityTimeoutDesignExpression(), this.getDesignExpression(), null, "activityTimeoutDesignExpression", null, 0, 1, Checkpoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(getSharedVariableEClass, GetSharedVariable.class, "GetSharedVariable", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Both shared-variable classes declare inline as a boolean and variableName as a string,
		// in the same order.
		initEAttribute(getGetSharedVariable_Inline(), ecorePackage.getEBoolean(), "inline", null, 0, 1, GetSharedVariable.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getGetSharedVariable_VariableName(), ecorePackage.getEString(), "variableName", null, 0, 1, GetSharedVariable.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(setSharedVariableEClass, SetSharedVariable.class, "SetSharedVariable", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getSetSharedVariable_Inline(), ecorePackage.getEBoolean(), "inline", null, 0, 1, SetSharedVariable.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSetSharedVariable_VariableName(), ecorePackage.getEString(), "variableName", null, 0, 1, SetSharedVariable.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(milestoneConstraintEClass, MilestoneConstraint.class, "MilestoneConstraint", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getMilestoneConstraint_Name(), ecorePackage.getEString(), "name", null, 0, 1, MilestoneConstraint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getMilestoneConstraint_TriggerMilestone(), ecorePackage.getEString(), "triggerMilestone", null, 0, 1, MilestoneConstraint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Each trigger, duration and completion value has a BPEL Expression form and a
		// DesignExpression form, both single containments.
		initEReference(getMilestoneConstraint_TriggerExpression(), theBPELPackage.getEClassifier("Expression"), null, "triggerExpression", null, 0, 1, MilestoneConstraint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getMilestoneConstraint_TriggerDesignExpression(), this.getDesignExpression(), null, "triggerDesignExpression", null, 0, 1, MilestoneConstraint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getMilestoneConstraint_Duration(), theBPELPackage.getEClassifier("Expression"), null, "duration", null, 0, 1, MilestoneConstraint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getMilestoneConstraint_DurationDesignExpression(), this.getDesignExpression(), null, "durationDesignExpression", null, 0, 1, MilestoneConstraint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getMilestoneConstraint_CompletionMilestone(), ecorePackage.getEString(), "completionMilestone", null, 0, 1, MilestoneConstraint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getMilestoneConstraint_CompletionExpression(), theBPELPackage.getEClassifier("Expression"), null, "completionExpression", null, 0, 1, MilestoneConstraint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getMilestoneConstraint_CompletionDesignExpression(), this.getDesignExpression(), null, "completionDesignExpression", null, 0, 1, MilestoneConstraint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(interfaceContextEClass, InterfaceContext.class, "InterfaceContext", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// The element type is abstract, so contained items must be instances of a concrete subtype
		// such as ElementContextParameter.
		initEReference(getInterfaceContext_Parameters(), this.getAbstractContextParameter(), null, "parameters", null, 0, -1, InterfaceContext.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// IS_ABSTRACT means no direct instances. ElementContextParameter is the concrete subtype
		// defined in this package.
		initEClass(abstractContextParameterEClass, AbstractContextParameter.class, "AbstractContextParameter", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getAbstractContextParameter_Name(), ecorePackage.getEString(), "name", null, 0, 1, AbstractContextParameter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAbstractContextParameter_Direction(), this.getContextDirection(), "direction", null, 0, 1, AbstractContextParameter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAbstractContextParameter_FaultNames(), ecorePackage.getEString(), "faultNames", null, 0, -1, AbstractContextParameter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAbstractContextParameter_OperationNames(), ecorePackage.getEString(), "operationNames", null, 0, -1, AbstractContextParameter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(elementContextParameterEClass, ElementContextParameter.class, "ElementContextParameter", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// contextElement is a QName, matching the QName field of ElementContextParameterImpl.
		initEAttribute(getElementContextParameter_ContextElement(), theXMLTypePackage.getQName(), "contextElement", null, 0, 1, ElementContextParameter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(activityContextVariableEClass, ActivityContextVariable.class, "ActivityContextVariable", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getActivityContextVariable_VariableName(), ecorePackage.getEString(), "variableName", null, 0, 1, ActivityContextVariable.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// A non-containment reference: the variable points at a parameter without owning it, so
		// setting it does not move the parameter out of its list.
		initEReference(getActivityContextVariable_Parameter(), this.getAbstractContextParameter(), null, "parameter", null, 0, 1, ActivityContextVariable.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(activityContextEClass, ActivityContext.class, "ActivityContext", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// ActivityContext owns its ActivityContextVariable objects through this containment list.
		initEReference(getActivityContext_ContextVariables(), this.getActivityContextVariable(), null, "contextVariables", null, 0, -1, ActivityContext.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(parameterDescriptionEClass, ParameterDescription.class, "ParameterDescription", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getParameterDescription_Name(), ecorePackage.getEString(), "name", null, 0, 1, ParameterDescription.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getParameterDescription_Mode(), this.getParameterMode(), "mode", null, 0, 1, ParameterDescription.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getParameterDescription_Mandatory(), ecorePackage.getEBoolean(), "mandatory", null, 0, 1, ParameterDescription.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(parametersEClass, Parameters.class, "Parameters", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// !IS_COMPOSITE means this list refers to ParameterDescription objects without containing
		// them, unlike most lists here.
		initEReference(getParameters_Parameters(), this.getParameterDescription(), null, "parameters", null, 0, -1, Parameters.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(criticalSectionEClass, CriticalSection.class, "CriticalSection", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getCriticalSection_SharedLock(), ecorePackage.getEBoolean(), "sharedLock", null, 0, 1, CriticalSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCriticalSection_VariableName(), ecorePackage.getEString(), "variableName", null, 0, 1, CriticalSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCriticalSection_Inline(), ecorePackage.getEBoolean(), "inline", null, 0, 1, CriticalSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// CriticalSection's timeout pair: a BPEL Expression and a DesignExpression, each a single
		// containment.
		initEReference(getCriticalSection_ActivityTimeoutExpression(), theBPELPackage.getEClassifier("Expression"), null, "activityTimeoutExpression", null, 0, 1, CriticalSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getCriticalSection_ActivityTimeoutDesignExpression(), this.getDesignExpression(), null, "activityTimeoutDesignExpression", null, 0, 1, CriticalSection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(policyEnabledEClass, PolicyEnabled.class, "PolicyEnabled", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// intents and policySetNames are unbounded QName lists, and ActivityExtension inherits
		// them.
		initEAttribute(getPolicyEnabled_Intents(), theXMLTypePackage.getQName(), "intents", null, 0, -1, PolicyEnabled.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPolicyEnabled_PolicySetNames(), theXMLTypePackage.getQName(), "policySetNames", null, 0, -1, PolicyEnabled.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(policySetContainerEClass, PolicySetContainer.class, "PolicySetContainer", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// An unbounded containment of any EObject type.
		initEReference(getPolicySetContainer_PolicySet(), ecorePackage.getEObject(), null, "policySet", null, 0, -1, PolicySetContainer.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(auditDescriptorEClass, AuditDescriptor.class, "AuditDescriptor", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getAuditDescriptor_Attributes(), this.getAuditAttribute(), null, "attributes", null, 0, -1, AuditDescriptor.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(auditAttributeEClass, AuditAttribute.class, "AuditAttribute", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getAuditAttribute_Name(), ecorePackage.getEString(), "name", null, 0, 1, AuditAttribute.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAuditAttribute_Type(), this.getAuditAttributeType(), "type", null, 0, 1, AuditAttribute.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAuditAttribute_Value(), ecorePackage.getEString(), "value", null, 0, 1, AuditAttribute.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(globalSignalMappingsEClass, GlobalSignalMappings.class, "GlobalSignalMappings", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getGlobalSignalMappings_SignalVariables(), theBPELPackage.getEClassifier("Variables"), null, "signalVariables", null, 0, 1, GlobalSignalMappings.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getGlobalSignalMappings_CorrelationCopy(), theBPELPackage.getEClassifier("Copy"), null, "correlationCopy", null, 0, -1, GlobalSignalMappings.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// correlationCopy and variableCopy are separate unbounded containment lists, so one Copy
		// object can be contained in only one of them at a time.
		initEReference(getGlobalSignalMappings_VariableCopy(), theBPELPackage.getEClassifier("Copy"), null, "variableCopy", null, 0, -1, GlobalSignalMappings.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(globalSignalEClass, GlobalSignal.class, "GlobalSignal", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getGlobalSignal_AppName(), ecorePackage.getEString(), "appName", null, 0, 1, GlobalSignal.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getGlobalSignal_AppVersion(), ecorePackage.getEString(), "appVersion", null, 0, 1, GlobalSignal.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getGlobalSignal_Name(), ecorePackage.getEString(), "name", null, 0, 1, GlobalSignal.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(waitForNotificationEClass, WaitForNotification.class, "WaitForNotification", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getWaitForNotification_SharedResourceName(), ecorePackage.getEString(), "sharedResourceName", null, 0, 1, WaitForNotification.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// key and activityTimeout each have a BPEL Expression form and a DesignExpression form.
		initEReference(getWaitForNotification_Key(), theBPELPackage.getEClassifier("Expression"), null, "key", null, 0, 1, WaitForNotification.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getWaitForNotification_KeyDesign(), this.getDesignExpression(), null, "keyDesign", null, 0, 1, WaitForNotification.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getWaitForNotification_ActivityTimeout(), theBPELPackage.getEClassifier("Expression"), null, "activityTimeout", null, 0, 1, WaitForNotification.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getWaitForNotification_ActivityTimeoutDesign(), this.getDesignExpression(), null, "activityTimeoutDesign", null, 0, 1, WaitForNotification.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(notifyEClass, Notify.class, "Notify", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getNotify_SharedResourceName(), ecorePackage.getEString(), "sharedResourceName", null, 0, 1, Notify.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getNotify_NotificationTimeout(), theBPELPackage.getEClassifier("Expression"), null, "notificationTimeout", null, 0, 1, Notify.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getNotify_NotificationTimeoutDesign(), this.getDesignExpression(), null, "notificationTimeoutDesign", null, 0, 1, Notify.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getNotify_Key(), theBPELPackage.getEClassifier("Expression"), null, "key", null, 0, 1, Notify.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getNotify_KeyDesign(), this.getDesignExpression(), null, "keyDesign", null, 0, 1, Notify.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(onNotificationTimeoutEClass, OnNotificationTimeout.class, "OnNotificationTimeout", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getOnNotificationTimeout_SharedResourceName(), ecorePackage.getEString(), "sharedResourceName", null, 0, 1, OnNotificationTimeout.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getOnNotificationTimeout_AnyNotifyConfig(), ecorePackage.getEBoolean(), "anyNotifyConfig", null, 0, 1, OnNotificationTimeout.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(receiveNotificationEClass, ReceiveNotification.class, "ReceiveNotification", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getReceiveNotification_SharedResourceName(), ecorePackage.getEString(), "sharedResourceName", null, 0, 1, ReceiveNotification.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getReceiveNotification_Key(), ecorePackage.getEString(), "key", null, 0, 1, ReceiveNotification.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(namespaceRegistryEClass, NamespaceRegistry.class, "NamespaceRegistry", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getNamespaceRegistry_Enabled(), ecorePackage.getEBoolean(), "enabled", null, 0, 1, NamespaceRegistry.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// NamespaceRegistry owns its NamespaceItem objects, and enabled is a single boolean.
		initEReference(getNamespaceRegistry_NamespaceItems(), this.getNamespaceItem(), null, "namespaceItems", null, 0, -1, NamespaceRegistry.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(namespaceItemEClass, NamespaceItem.class, "NamespaceItem", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getNamespaceItem_Namespace(), ecorePackage.getEString(), "namespace", null, 0, 1, NamespaceItem.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getNamespaceItem_Prefix(), ecorePackage.getEString(), "prefix", null, 0, 1, NamespaceItem.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(tagEClass, Tag.class, "Tag", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getTag_TagName(), ecorePackage.getEString(), "tagName", null, 0, 1, Tag.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getTag_TagExpression(), theBPELPackage.getEClassifier("Expression"), null, "tagExpression", null, 0, 1, Tag.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getTag_TagDesignExpression(), this.getDesignExpression(), null, "tagDesignExpression", null, 0, 1, Tag.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(tagsEClass, Tags.class, "Tags", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Tags owns any number of Tag objects.
		initEReference(getTags_Tag(), this.getTag(), null, "tag", null, 0, -1, Tags.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// initEEnum binds each enumeration to its Java enum class. addEEnumLiteral appends
		// literals in call order, so INITIATE comes first and PRECONDITION fifth.
		initEEnum(processManagerScriptTypeEEnum, ProcessManagerScriptType.class, "ProcessManagerScriptType");
		addEEnumLiteral(processManagerScriptTypeEEnum, ProcessManagerScriptType.INITIATE_LITERAL);
		addEEnumLiteral(processManagerScriptTypeEEnum, ProcessManagerScriptType.COMPLETE_LITERAL);
		addEEnumLiteral(processManagerScriptTypeEEnum, ProcessManagerScriptType.TIMEOUT_LITERAL);
		addEEnumLiteral(processManagerScriptTypeEEnum, ProcessManagerScriptType.CANCEL_LITERAL);
		addEEnumLiteral(processManagerScriptTypeEEnum, ProcessManagerScriptType.PRECONDITION_LITERAL);

		initEEnum(startEventTypeEEnum, StartEventType.class, "StartEventType");
		addEEnumLiteral(startEventTypeEEnum, StartEventType.DEFAULT_LITERAL);
		addEEnumLiteral(startEventTypeEEnum, StartEventType.ON_START_UP_LITERAL);
		addEEnumLiteral(startEventTypeEEnum, StartEventType.ON_SHUTDOWN_LITERAL);
		addEEnumLiteral(startEventTypeEEnum, StartEventType.ON_ERROR_LITERAL);

		initEEnum(variableDescriptorTypeEEnum, VariableDescriptorType.class, "VariableDescriptorType");
		addEEnumLiteral(variableDescriptorTypeEEnum, VariableDescriptorType.PERSISTENT_BATCHING_LITERAL);
		addEEnumLiteral(variableDescriptorTypeEEnum, VariableDescriptorType.MEMORY_SAVING_LITERAL);

		// ContextDirection has three literals, used by the direction attribute of
		// AbstractContextParameter.
		initEEnum(contextDirectionEEnum, ContextDirection.class, "ContextDirection");
		addEEnumLiteral(contextDirectionEEnum, ContextDirection.INPUT_LITERAL);
		addEEnumLiteral(contextDirectionEEnum, ContextDirection.OUTPUT_LITERAL);
		addEEnumLiteral(contextDirectionEEnum, ContextDirection.FAULT_LITERAL);

		// ParameterMode's IN, OUT and IN_OUT literals type the mode attribute of
		// ParameterDescription.
		initEEnum(parameterModeEEnum, ParameterMode.class, "ParameterMode");
		addEEnumLiteral(parameterModeEEnum, ParameterMode.IN_LITERAL);
		addEEnumLiteral(parameterModeEEnum, ParameterMode.OUT_LITERAL);
		addEEnumLiteral(parameterModeEEnum, ParameterMode.IN_OUT_LITERAL);

		// AuditAttributeType's two literals type AuditAttribute's type attribute.
		initEEnum(auditAttributeTypeEEnum, AuditAttributeType.class, "AuditAttributeType");
		addEEnumLiteral(auditAttributeTypeEEnum, AuditAttributeType.SIMPLE_LITERAL);
		addEEnumLiteral(auditAttributeTypeEEnum, AuditAttributeType.COMPLEX_LITERAL);

		// Places the package in a resource under its namespace URI, so cross-references to its
		// classes from serialized models are written with that URI.
		createResource(eNS_URI);
	}
} //ExtensionsPackageImpl
