package com.tibco.bx.bpelExtension.extensions.util;

import com.tibco.bx.bpelExtension.extensions.AbstractContextParameter;
import com.tibco.bx.bpelExtension.extensions.ActivityContext;
import com.tibco.bx.bpelExtension.extensions.ActivityContextVariable;
import com.tibco.bx.bpelExtension.extensions.ActivityExtension;
import com.tibco.bx.bpelExtension.extensions.AdhocEvent;
import com.tibco.bx.bpelExtension.extensions.AuditAttribute;
import com.tibco.bx.bpelExtension.extensions.AuditDescriptor;
import com.tibco.bx.bpelExtension.extensions.CallProcess;
import com.tibco.bx.bpelExtension.extensions.Checkpoint;
import com.tibco.bx.bpelExtension.extensions.CriticalSection;
import com.tibco.bx.bpelExtension.extensions.DesignExpression;
import com.tibco.bx.bpelExtension.extensions.ElementContextParameter;
import com.tibco.bx.bpelExtension.extensions.EventSource;
import com.tibco.bx.bpelExtension.extensions.EventTimeout;
import com.tibco.bx.bpelExtension.extensions.Expression;
import com.tibco.bx.bpelExtension.extensions.ExtActivity;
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
import com.tibco.bx.bpelExtension.extensions.Parameters;
import com.tibco.bx.bpelExtension.extensions.PolicyEnabled;
import com.tibco.bx.bpelExtension.extensions.PolicySetContainer;
import com.tibco.bx.bpelExtension.extensions.ProcessError;
import com.tibco.bx.bpelExtension.extensions.ProcessInfo;
import com.tibco.bx.bpelExtension.extensions.ProcessInterface;
import com.tibco.bx.bpelExtension.extensions.ProcessManagerScript;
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
import com.tibco.bx.bpelExtension.extensions.Tag;
import com.tibco.bx.bpelExtension.extensions.Tags;
import com.tibco.bx.bpelExtension.extensions.Task;
import com.tibco.bx.bpelExtension.extensions.TimerEvent;
import com.tibco.bx.bpelExtension.extensions.Types;
import com.tibco.bx.bpelExtension.extensions.VariableDescriptor;
import com.tibco.bx.bpelExtension.extensions.WaitForNotification;

import javax.wsdl.extensions.AttributeExtensible;
import javax.wsdl.extensions.ElementExtensible;
import javax.wsdl.extensions.ExtensibilityElement;

import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.ExtensionActivity;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.wst.wsdl.ExtensibleElement;
import org.eclipse.wst.wsdl.WSDLElement;

/**
 * <!-- begin-user-doc -->
 * The <b>Adapter Factory</b> for the model.
 * It provides an adapter <code>createXXX</code> method for each class of the model.
 * <!-- end-user-doc -->
 * @see com.tibco.bx.bpelExtension.extensions.ExtensionsPackage
 * @generated
 */
public class ExtensionsAdapterFactory extends AdapterFactoryImpl {
	/**
	 * The cached model package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected static ExtensionsPackage modelPackage;

	/**
	 * Creates an instance of the adapter factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public ExtensionsAdapterFactory() {
		if (modelPackage == null) {
			modelPackage = ExtensionsPackage.eINSTANCE;
		}
	}

	/**
	 * Returns whether this factory is applicable for the type of the object.
	 * <!-- begin-user-doc -->
	 * This implementation returns <code>true</code> if the object is either the model's package or is an instance object of the model.
	 * <!-- end-user-doc -->
	 * @return whether this factory is applicable for the type of the object.
	 * @generated
	 */
	@Override
	public boolean isFactoryForType(Object object) {
		if (object == modelPackage) {
			return true;
		}
		if (object instanceof EObject) {
			if (((EObject)object).eClass().getEPackage() == modelPackage) {
				return true;
			}
			else {
				return false;
			}
		}
		return false;
	}

	/**
	 * The switch that delegates to the <code>createXXX</code> methods.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected ExtensionsSwitch modelSwitch = new ExtensionsSwitch() {
		@Override
		public Object caseCallProcess(CallProcess object) {
			return createCallProcessAdapter();
		}
		
		@Override
		public Object caseMapping(Mapping object) {
			return createMappingAdapter();
		}
		
		@Override
		public Object caseScript(Script object) {
			return createScriptAdapter();
		}
		
		@Override
		public Object caseSignal(Signal object) {
			return createSignalAdapter();
		}
		
		@Override
		public Object caseExpression(Expression object) {
			return createExpressionAdapter();
		}
		
		@Override
		public Object caseProcessManagerScript(ProcessManagerScript object) {
			return createProcessManagerScriptAdapter();
		}
		
		@Override
		public Object caseDesignExpression(DesignExpression object) {
			return createDesignExpressionAdapter();
		}
		
		@Override
		public Object caseReceiveEvent(ReceiveEvent object) {
			return createReceiveEventAdapter();
		}
		
		@Override
		public Object caseActivityExtension(ActivityExtension object) {
			return createActivityExtensionAdapter();
		}
		
		@Override
		public Object caseExtActivity(ExtActivity object) {
			return createExtActivityAdapter();
		}
		
		@Override
		public Object caseEventSource(EventSource object) {
			return createEventSourceAdapter();
		}
		
		@Override
		public Object caseIntermediateEvent(IntermediateEvent object) {
			return createIntermediateEventAdapter();
		}
		
		@Override
		public Object caseOnMilestone(OnMilestone object) {
			return createOnMilestoneAdapter();
		}
		
		@Override
		public Object caseEventTimeout(EventTimeout object) {
			return createEventTimeoutAdapter();
		}
		
		@Override
		public Object caseStartEvent(StartEvent object) {
			return createStartEventAdapter();
		}
		
		@Override
		public Object caseSignalEvent(SignalEvent object) {
			return createSignalEventAdapter();
		}
		
		@Override
		public Object caseTimerEvent(TimerEvent object) {
			return createTimerEventAdapter();
		}
		
		@Override
		public Object caseInputBindings(InputBindings object) {
			return createInputBindingsAdapter();
		}
		
		@Override
		public Object caseOnReceiveEvent(OnReceiveEvent object) {
			return createOnReceiveEventAdapter();
		}
		
		@Override
		public Object caseAdhocEvent(AdhocEvent object) {
			return createAdhocEventAdapter();
		}
		
		@Override
		public Object caseSignalUpdateEvent(SignalUpdateEvent object) {
			return createSignalUpdateEventAdapter();
		}
		
		@Override
		public Object caseProcessInfo(ProcessInfo object) {
			return createProcessInfoAdapter();
		}
		
		@Override
		public Object caseProcessInterface(ProcessInterface object) {
			return createProcessInterfaceAdapter();
		}
		
		@Override
		public Object caseProcessError(ProcessError object) {
			return createProcessErrorAdapter();
		}
		
		@Override
		public Object caseTypes(Types object) {
			return createTypesAdapter();
		}
		
		@Override
		public Object casePropertyConfiguration(PropertyConfiguration object) {
			return createPropertyConfigurationAdapter();
		}
		
		@Override
		public Object caseReferenceConfiguration(ReferenceConfiguration object) {
			return createReferenceConfigurationAdapter();
		}
		
		@Override
		public Object caseProcessTemplateConfiguration(ProcessTemplateConfiguration object) {
			return createProcessTemplateConfigurationAdapter();
		}
		
		@Override
		public Object caseReferenceBinding(ReferenceBinding object) {
			return createReferenceBindingAdapter();
		}
		
		@Override
		public Object caseReferenceWire(ReferenceWire object) {
			return createReferenceWireAdapter();
		}
		
		@Override
		public Object caseProcessTemplateConfigurations(ProcessTemplateConfigurations object) {
			return createProcessTemplateConfigurationsAdapter();
		}
		
		@Override
		public Object caseVariableDescriptor(VariableDescriptor object) {
			return createVariableDescriptorAdapter();
		}
		
		@Override
		public Object caseTask(Task object) {
			return createTaskAdapter();
		}
		
		@Override
		public Object caseReplyImmediate(ReplyImmediate object) {
			return createReplyImmediateAdapter();
		}
		
		@Override
		public Object caseInitiate(Initiate object) {
			return createInitiateAdapter();
		}
		
		@Override
		public Object caseMilestone(Milestone object) {
			return createMilestoneAdapter();
		}
		
		@Override
		public Object caseCheckpoint(Checkpoint object) {
			return createCheckpointAdapter();
		}
		
		@Override
		public Object caseGetSharedVariable(GetSharedVariable object) {
			return createGetSharedVariableAdapter();
		}
		
		@Override
		public Object caseSetSharedVariable(SetSharedVariable object) {
			return createSetSharedVariableAdapter();
		}
		
		@Override
		public Object caseMilestoneConstraint(MilestoneConstraint object) {
			return createMilestoneConstraintAdapter();
		}
		
		@Override
		public Object caseInterfaceContext(InterfaceContext object) {
			return createInterfaceContextAdapter();
		}
		
		@Override
		public Object caseAbstractContextParameter(AbstractContextParameter object) {
			return createAbstractContextParameterAdapter();
		}
		
		@Override
		public Object caseElementContextParameter(ElementContextParameter object) {
			return createElementContextParameterAdapter();
		}
		
		@Override
		public Object caseActivityContextVariable(ActivityContextVariable object) {
			return createActivityContextVariableAdapter();
		}
		
		@Override
		public Object caseActivityContext(ActivityContext object) {
			return createActivityContextAdapter();
		}
		
		@Override
		public Object caseParameterDescription(ParameterDescription object) {
			return createParameterDescriptionAdapter();
		}
		
		@Override
		public Object caseParameters(Parameters object) {
			return createParametersAdapter();
		}
		
		@Override
		public Object caseCriticalSection(CriticalSection object) {
			return createCriticalSectionAdapter();
		}
		
		@Override
		public Object casePolicyEnabled(PolicyEnabled object) {
			return createPolicyEnabledAdapter();
		}
		
		@Override
		public Object casePolicySetContainer(PolicySetContainer object) {
			return createPolicySetContainerAdapter();
		}
		
		@Override
		public Object caseAuditDescriptor(AuditDescriptor object) {
			return createAuditDescriptorAdapter();
		}
		
		@Override
		public Object caseAuditAttribute(AuditAttribute object) {
			return createAuditAttributeAdapter();
		}
		
		@Override
		public Object caseGlobalSignalMappings(GlobalSignalMappings object) {
			return createGlobalSignalMappingsAdapter();
		}
		
		@Override
		public Object caseGlobalSignal(GlobalSignal object) {
			return createGlobalSignalAdapter();
		}
		
		@Override
		public Object caseWaitForNotification(WaitForNotification object) {
			return createWaitForNotificationAdapter();
		}
		
		@Override
		public Object caseNotify(Notify object) {
			return createNotifyAdapter();
		}
		
		@Override
		public Object caseOnNotificationTimeout(OnNotificationTimeout object) {
			return createOnNotificationTimeoutAdapter();
		}
		
		@Override
		public Object caseReceiveNotification(ReceiveNotification object) {
			return createReceiveNotificationAdapter();
		}
		
		@Override
		public Object caseNamespaceRegistry(NamespaceRegistry object) {
			return createNamespaceRegistryAdapter();
		}
		
		@Override
		public Object caseNamespaceItem(NamespaceItem object) {
			return createNamespaceItemAdapter();
		}
		
		@Override
		public Object caseTag(Tag object) {
			return createTagAdapter();
		}
		
		@Override
		public Object caseTags(Tags object) {
			return createTagsAdapter();
		}
		
		@Override
		public Object caseWSDLElement(WSDLElement object) {
			return createWSDLElementAdapter();
		}
		
		@Override
		public Object caseIExtensibilityElement(ExtensibilityElement object) {
			return createIExtensibilityElementAdapter();
		}
		
		@Override
		public Object caseExtensibilityElement(org.eclipse.wst.wsdl.ExtensibilityElement object) {
			return createExtensibilityElementAdapter();
		}
		
		@Override
		public Object caseIElementExtensible(ElementExtensible object) {
			return createIElementExtensibleAdapter();
		}
		
		@Override
		public Object caseIAttributeExtensible(AttributeExtensible object) {
			return createIAttributeExtensibleAdapter();
		}
		
		@Override
		public Object caseExtensibleElement(ExtensibleElement object) {
			return createExtensibleElementAdapter();
		}
		
		@Override
		public Object caseBPEL_ExtensibleElement(org.eclipse.bpel.model.ExtensibleElement object) {
			return createBPEL_ExtensibleElementAdapter();
		}
		
		@Override
		public Object caseActivity(Activity object) {
			return createActivityAdapter();
		}
		
		@Override
		public Object caseExtensionActivity(ExtensionActivity object) {
			return createExtensionActivityAdapter();
		}
		
		@Override
		public Object defaultCase(EObject object) {
			return createEObjectAdapter();
		}
	};

	/**
	 * Creates an adapter for the <code>target</code>.
	 * <!-- begin-user-doc -->
	 * Delegates to the model switch.
	 * <!-- end-user-doc -->
	 * @param target the object to adapt.
	 * @return the adapter for the <code>target</code>.
	 * @generated
	 */
	@Override
	public Adapter createAdapter(Notifier target) {
		return (Adapter)modelSwitch.doSwitch((EObject)target);
	}


	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.CallProcess <em>Call Process</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.CallProcess
	 * @generated
	 */
	public Adapter createCallProcessAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.Mapping <em>Mapping</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.Mapping
	 * @generated
	 */
	public Adapter createMappingAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.Script <em>Script</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.Script
	 * @generated
	 */
	public Adapter createScriptAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.Signal <em>Signal</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.Signal
	 * @generated
	 */
	public Adapter createSignalAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.StartEvent <em>Start Event</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.StartEvent
	 * @generated
	 */
	public Adapter createStartEventAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.Expression <em>Expression</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.Expression
	 * @generated
	 */
	public Adapter createExpressionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.DesignExpression <em>Design Expression</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.DesignExpression
	 * @generated
	 */
	public Adapter createDesignExpressionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.EventSource <em>Event Source</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.EventSource
	 * @generated
	 */
	public Adapter createEventSourceAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.ReceiveEvent <em>Receive Event</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.ReceiveEvent
	 * @generated
	 */
	public Adapter createReceiveEventAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.OnReceiveEvent <em>On Receive Event</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.OnReceiveEvent
	 * @generated
	 */
	public Adapter createOnReceiveEventAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.AdhocEvent <em>Adhoc Event</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.AdhocEvent
	 * @generated
	 */
	public Adapter createAdhocEventAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.SignalEvent <em>Signal Event</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.SignalEvent
	 * @generated
	 */
	public Adapter createSignalEventAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.TimerEvent <em>Timer Event</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.TimerEvent
	 * @generated
	 */
	public Adapter createTimerEventAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.IntermediateEvent <em>Intermediate Event</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.IntermediateEvent
	 * @generated
	 */
	public Adapter createIntermediateEventAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.ActivityExtension <em>Activity Extension</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.ActivityExtension
	 * @generated
	 */
	public Adapter createActivityExtensionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.InputBindings <em>Input Bindings</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.InputBindings
	 * @generated
	 */
	public Adapter createInputBindingsAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.Types <em>Types</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.Types
	 * @generated
	 */
	public Adapter createTypesAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.ProcessInfo <em>Process Info</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.ProcessInfo
	 * @generated
	 */
	public Adapter createProcessInfoAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.ProcessInterface <em>Process Interface</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.ProcessInterface
	 * @generated
	 */
	public Adapter createProcessInterfaceAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.ProcessError <em>Process Error</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.ProcessError
	 * @generated
	 */
	public Adapter createProcessErrorAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.SignalUpdateEvent <em>Signal Update Event</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.SignalUpdateEvent
	 * @generated
	 */
	public Adapter createSignalUpdateEventAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.PropertyConfiguration <em>Property Configuration</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.PropertyConfiguration
	 * @generated
	 */
	public Adapter createPropertyConfigurationAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.ReferenceConfiguration <em>Reference Configuration</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.ReferenceConfiguration
	 * @generated
	 */
	public Adapter createReferenceConfigurationAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.ProcessTemplateConfiguration <em>Process Template Configuration</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.ProcessTemplateConfiguration
	 * @generated
	 */
	public Adapter createProcessTemplateConfigurationAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.ReferenceBinding <em>Reference Binding</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.ReferenceBinding
	 * @generated
	 */
	public Adapter createReferenceBindingAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.ReferenceWire <em>Reference Wire</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.ReferenceWire
	 * @generated
	 */
	public Adapter createReferenceWireAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.ProcessTemplateConfigurations <em>Process Template Configurations</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.ProcessTemplateConfigurations
	 * @generated
	 */
	public Adapter createProcessTemplateConfigurationsAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.VariableDescriptor <em>Variable Descriptor</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.VariableDescriptor
	 * @generated
	 */
	public Adapter createVariableDescriptorAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.Task <em>Task</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.Task
	 * @generated
	 */
	public Adapter createTaskAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.ProcessManagerScript <em>Process Manager Script</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.ProcessManagerScript
	 * @generated
	 */
	public Adapter createProcessManagerScriptAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.ReplyImmediate <em>Reply Immediate</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.ReplyImmediate
	 * @generated
	 */
	public Adapter createReplyImmediateAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.Initiate <em>Initiate</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.Initiate
	 * @generated
	 */
	public Adapter createInitiateAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.Milestone <em>Milestone</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.Milestone
	 * @generated
	 */
	public Adapter createMilestoneAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.Checkpoint <em>Checkpoint</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.Checkpoint
	 * @generated
	 */
	public Adapter createCheckpointAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.GetSharedVariable <em>Get Shared Variable</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.GetSharedVariable
	 * @generated
	 */
	public Adapter createGetSharedVariableAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.SetSharedVariable <em>Set Shared Variable</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.SetSharedVariable
	 * @generated
	 */
	public Adapter createSetSharedVariableAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.ExtActivity <em>Ext Activity</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.ExtActivity
	 * @generated
	 */
	public Adapter createExtActivityAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.OnMilestone <em>On Milestone</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.OnMilestone
	 * @generated
	 */
	public Adapter createOnMilestoneAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.EventTimeout <em>Event Timeout</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.EventTimeout
	 * @generated
	 */
	public Adapter createEventTimeoutAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.MilestoneConstraint <em>Milestone Constraint</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.MilestoneConstraint
	 * @generated
	 */
	public Adapter createMilestoneConstraintAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.InterfaceContext <em>Interface Context</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.InterfaceContext
	 * @generated
	 */
	public Adapter createInterfaceContextAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.AbstractContextParameter <em>Abstract Context Parameter</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.AbstractContextParameter
	 * @generated
	 */
	public Adapter createAbstractContextParameterAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.ElementContextParameter <em>Element Context Parameter</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.ElementContextParameter
	 * @generated
	 */
	public Adapter createElementContextParameterAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.ActivityContextVariable <em>Activity Context Variable</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.ActivityContextVariable
	 * @generated
	 */
	public Adapter createActivityContextVariableAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.ActivityContext <em>Activity Context</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.ActivityContext
	 * @generated
	 */
	public Adapter createActivityContextAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.ParameterDescription <em>Parameter Description</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.ParameterDescription
	 * @generated
	 */
	public Adapter createParameterDescriptionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.Parameters <em>Parameters</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.Parameters
	 * @generated
	 */
	public Adapter createParametersAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.CriticalSection <em>Critical Section</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.CriticalSection
	 * @generated
	 */
	public Adapter createCriticalSectionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.PolicyEnabled <em>Policy Enabled</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.PolicyEnabled
	 * @generated
	 */
	public Adapter createPolicyEnabledAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.PolicySetContainer <em>Policy Set Container</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.PolicySetContainer
	 * @generated
	 */
	public Adapter createPolicySetContainerAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.AuditDescriptor <em>Audit Descriptor</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.AuditDescriptor
	 * @generated
	 */
	public Adapter createAuditDescriptorAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.AuditAttribute <em>Audit Attribute</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.AuditAttribute
	 * @generated
	 */
	public Adapter createAuditAttributeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.GlobalSignalMappings <em>Global Signal Mappings</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.GlobalSignalMappings
	 * @generated
	 */
	public Adapter createGlobalSignalMappingsAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.GlobalSignal <em>Global Signal</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.GlobalSignal
	 * @generated
	 */
	public Adapter createGlobalSignalAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.WaitForNotification <em>Wait For Notification</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.WaitForNotification
	 * @generated
	 */
	public Adapter createWaitForNotificationAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.Notify <em>Notify</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.Notify
	 * @generated
	 */
	public Adapter createNotifyAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.OnNotificationTimeout <em>On Notification Timeout</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.OnNotificationTimeout
	 * @generated
	 */
	public Adapter createOnNotificationTimeoutAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.ReceiveNotification <em>Receive Notification</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.ReceiveNotification
	 * @generated
	 */
	public Adapter createReceiveNotificationAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.NamespaceRegistry <em>Namespace Registry</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.NamespaceRegistry
	 * @generated
	 */
	public Adapter createNamespaceRegistryAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.NamespaceItem <em>Namespace Item</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.NamespaceItem
	 * @generated
	 */
	public Adapter createNamespaceItemAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.Tag <em>Tag</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.Tag
	 * @generated
	 */
	public Adapter createTagAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensions.Tags <em>Tags</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bx.bpelExtension.extensions.Tags
	 * @generated
	 */
	public Adapter createTagsAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link org.eclipse.wst.wsdl.WSDLElement <em>WSDL Element</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see org.eclipse.wst.wsdl.WSDLElement
	 * @generated
	 */
	public Adapter createWSDLElementAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link javax.wsdl.extensions.ExtensibilityElement <em>Extensibility Element</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see javax.wsdl.extensions.ExtensibilityElement
	 * @generated
	 */
	public Adapter createIExtensibilityElementAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link org.eclipse.wst.wsdl.ExtensibilityElement <em>Extensibility Element</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see org.eclipse.wst.wsdl.ExtensibilityElement
	 * @generated
	 */
	public Adapter createExtensibilityElementAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link javax.wsdl.extensions.ElementExtensible <em>Element Extensible</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see javax.wsdl.extensions.ElementExtensible
	 * @generated
	 */
	public Adapter createIElementExtensibleAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link javax.wsdl.extensions.AttributeExtensible <em>Attribute Extensible</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see javax.wsdl.extensions.AttributeExtensible
	 * @generated
	 */
	public Adapter createIAttributeExtensibleAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link org.eclipse.wst.wsdl.ExtensibleElement <em>Extensible Element</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see org.eclipse.wst.wsdl.ExtensibleElement
	 * @generated
	 */
	public Adapter createExtensibleElementAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link org.eclipse.bpel.model.ExtensibleElement <em>BPEL Extensible Element</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see org.eclipse.bpel.model.ExtensibleElement
	 * @generated
	 */
	public Adapter createBPEL_ExtensibleElementAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link org.eclipse.bpel.model.Activity <em>Activity</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see org.eclipse.bpel.model.Activity
	 * @generated
	 */
	public Adapter createActivityAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link org.eclipse.bpel.model.ExtensionActivity <em>Extension Activity</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see org.eclipse.bpel.model.ExtensionActivity
	 * @generated
	 */
	public Adapter createExtensionActivityAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for the default case.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @generated
	 */
	public Adapter createEObjectAdapter() {
		return null;
	}

}
