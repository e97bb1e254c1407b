/*
 * Builds the objects and enum values of the BPEL extension model. The create method reads the
 * classifier ID of an EClass and uses a switch to pick one of the per-type create methods, each of
 * which returns a new implementation object. Enumerated data types go through createFromString and
 * convertToString, which dispatch on the EDataType's classifier ID to paired methods that look up
 * a literal by its text or turn a value back into text. The static init method returns a factory
 * already registered in the global EMF package registry under the extensions namespace, and builds
 * a new one only when no factory is found or the lookup throws. The class declares no fields, so
 * any state lives in EFactoryImpl, such as the package that getExtensionsPackage reads.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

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

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * An implementation of the model <b>Factory</b>.
 */
public class ExtensionsFactoryImpl extends EFactoryImpl implements
        ExtensionsFactory {
    /**
     * Creates the default factory implementation.
     */
    public static ExtensionsFactory init(){
        // Both the registry lookup and the cast sit inside the try. A failed lookup is caught
        // here, and so is a registered factory that does not implement ExtensionsFactory, which
        // fails the cast with a ClassCastException.
        try {
            // The key is the extensions namespace URI. Once a package has been registered under
            // that URI, init hands back that package's factory and does not build a second one.
            ExtensionsFactory theExtensionsFactory = (ExtensionsFactory)EPackage.Registry.INSTANCE.getEFactory("http://www.tibco.com/bpel/2007/extensions");
            // A null result means nothing is registered under the namespace yet, so control falls
            // through to the fallback below.
            if (theExtensionsFactory != null) {
                return theExtensionsFactory;
            }
        } catch (Exception exception) {
            // The exception is only logged through the Ecore plugin and is not rethrown. A
            // registry problem therefore never escapes init, and the caller still gets a usable
            // factory from the next line.
            EcorePlugin.INSTANCE.log(exception);
        }
        // This fallback instance is not put into the registry by init, so a later call to init
        // performs the lookup again and can return a different object.
        return new ExtensionsFactoryImpl();
    }

    /**
     * Creates an instance of the factory.
     */
    public ExtensionsFactoryImpl(){
        // EFactoryImpl sets nothing that links to ExtensionsPackage here. A factory built this way
        // returns whatever getEPackage holds, so getExtensionsPackage only gives a package once
        // one has been assigned to the factory.
        super();
    }

    /**
     * Maps an EClass to a new instance by its classifier ID, for example ID 32 reaches createTask
     * and returns a new TaskImpl. Each call creates a separate object; nothing is cached or shared
     * between calls.
     */
    public EObject create(EClass eClass){
        // The switch compares only the numeric ID and never checks which package the EClass
        // belongs to. The caller must therefore pass an EClass of this package, because a class
        // from another package with the same ID would produce the wrong object type. The literal
        // case numbers must match the package's classifier order.
        switch (eClass.getClassifierID()){
        case 0:
            return createCallProcess();
        case 1:
            return createMapping();
        case 2:
            return createScript();
        case 3:
            return createSignal();
        case 4:
            return createExpression();
        case 5:
            return createProcessManagerScript();
        case 6:
            return createDesignExpression();
        case 7:
            return createReceiveEvent();
        case 8:
            return createActivityExtension();
        case 9:
            return createExtActivity();
        case 10:
            return createEventSource();
        case 11:
            return createIntermediateEvent();
        case 12:
            return createOnMilestone();
        case 13:
            return createEventTimeout();
        case 14:
            return createStartEvent();
        case 15:
            return createSignalEvent();
        case 16:
            return createTimerEvent();
        case 17:
            return createInputBindings();
        case 18:
            return createOnReceiveEvent();
        case 19:
            return createAdhocEvent();
        case 20:
            return createSignalUpdateEvent();
        case 21:
            return createProcessInfo();
        case 22:
            return createProcessInterface();
        case 23:
            return createProcessError();
        case 24:
            return createTypes();
        case 25:
            return createPropertyConfiguration();
        case 26:
            return createReferenceConfiguration();
        case 27:
            return createProcessTemplateConfiguration();
        case 28:
            return createReferenceBinding();
        case 29:
            return createReferenceWire();
        case 30:
            return createProcessTemplateConfigurations();
        case 31:
            return createVariableDescriptor();
        case 32:
            return createTask();
        case 33:
            return createReplyImmediate();
        case 34:
            return createInitiate();
        case 35:
            return createMilestone();
        case 36:
            return createCheckpoint();
        case 37:
            return createGetSharedVariable();
        case 38:
            return createSetSharedVariable();
        case 39:
            return createMilestoneConstraint();
        case 40:
            return createInterfaceContext();
        // There is no case for ID 41, so an EClass with that ID reaches the default branch and
        // throws like any other unknown ID.
        case 42:
            return createElementContextParameter();
        case 43:
            return createActivityContextVariable();
        case 44:
            return createActivityContext();
        case 45:
            return createParameterDescription();
        case 46:
            return createParameters();
        case 47:
            return createCriticalSection();
        case 48:
            return createPolicyEnabled();
        case 49:
            return createPolicySetContainer();
        case 50:
            return createAuditDescriptor();
        case 51:
            return createAuditAttribute();
        case 52:
            return createGlobalSignalMappings();
        case 53:
            return createGlobalSignal();
        case 54:
            return createWaitForNotification();
        case 55:
            return createNotify();
        case 56:
            return createOnNotificationTimeout();
        case 57:
            return createReceiveNotification();
        case 58:
            return createNamespaceRegistry();
        case 59:
            return createNamespaceItem();
        case 60:
            return createTag();
        case 61:
            return createTags();
        default:
            // An unknown ID ends in an IllegalArgumentException naming the class, rather than
            // returning null. Any ID above 61 also lands here, including the data type IDs 62 to
            // 67.
            throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
        }
    }

    /**
     * Turns text into an enum value for data types 62 to 67 only. For example, an EDataType with
     * ID 66 goes to createParameterModeFromString and then to ParameterMode.get with the same
     * text.
     */
    public Object createFromString(EDataType eDataType, String initialValue){
        switch (eDataType.getClassifierID()){
        case 62:
            return createProcessManagerScriptTypeFromString(eDataType, initialValue);
        case 63:
            return createStartEventTypeFromString(eDataType, initialValue);
        case 64:
            return createVariableDescriptorTypeFromString(eDataType, initialValue);
        case 65:
            return createContextDirectionFromString(eDataType, initialValue);
        case 66:
            return createParameterModeFromString(eDataType, initialValue);
        case 67:
            return createAuditAttributeTypeFromString(eDataType, initialValue);
        default:
            // Any other data type ID, or a class ID between 0 and 61 passed as a data type, is
            // rejected here with the data type's name in the message.
            throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
        }
    }

    /**
     * This is the inverse of createFromString and uses the same six IDs. The two switches must
     * stay in step so that each enum can be both parsed and written.
     */
    public String convertToString(EDataType eDataType, Object instanceValue){
        switch (eDataType.getClassifierID()){
        case 62:
            return convertProcessManagerScriptTypeToString(eDataType, instanceValue);
        case 63:
            return convertStartEventTypeToString(eDataType, instanceValue);
        case 64:
            return convertVariableDescriptorTypeToString(eDataType, instanceValue);
        case 65:
            return convertContextDirectionToString(eDataType, instanceValue);
        case 66:
            return convertParameterModeToString(eDataType, instanceValue);
        case 67:
            return convertAuditAttributeTypeToString(eDataType, instanceValue);
        default:
            throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
        }
    }

    /**
     * Every create method from here to createTags follows one pattern: it builds the matching Impl
     * class with its no-argument constructor and returns it as the interface type. Its features
     * start at whatever defaults that constructor gives.
     */
    public CallProcess createCallProcess(){
        CallProcessImpl callProcess = new CallProcessImpl();
        return callProcess;
    }

    public Mapping createMapping(){
        MappingImpl mapping = new MappingImpl();
        return mapping;
    }

    public Script createScript(){
        ScriptImpl script = new ScriptImpl();
        return script;
    }

    public Signal createSignal(){
        SignalImpl signal = new SignalImpl();
        return signal;
    }

    public Expression createExpression(){
        ExpressionImpl expression = new ExpressionImpl();
        return expression;
    }

    public DesignExpression createDesignExpression(){
        DesignExpressionImpl designExpression = new DesignExpressionImpl();
        return designExpression;
    }

    public EventSource createEventSource(){
        EventSourceImpl eventSource = new EventSourceImpl();
        return eventSource;
    }

    /**
     * These methods are not in classifier ID order; ReceiveEvent is ID 7 in create but sits after
     * EventSource, which is ID 10. Match a method to its case by name, not by position.
     */
    public ReceiveEvent createReceiveEvent(){
        ReceiveEventImpl receiveEvent = new ReceiveEventImpl();
        return receiveEvent;
    }

    public OnReceiveEvent createOnReceiveEvent(){
        OnReceiveEventImpl onReceiveEvent = new OnReceiveEventImpl();
        return onReceiveEvent;
    }

    public AdhocEvent createAdhocEvent(){
        AdhocEventImpl adhocEvent = new AdhocEventImpl();
        return adhocEvent;
    }

    public StartEvent createStartEvent(){
        StartEventImpl startEvent = new StartEventImpl();
        return startEvent;
    }

    public SignalEvent createSignalEvent(){
        SignalEventImpl signalEvent = new SignalEventImpl();
        return signalEvent;
    }

    public TimerEvent createTimerEvent(){
        TimerEventImpl timerEvent = new TimerEventImpl();
        return timerEvent;
    }

    public IntermediateEvent createIntermediateEvent(){
        IntermediateEventImpl intermediateEvent = new IntermediateEventImpl();
        return intermediateEvent;
    }

    /**
     * ActivityExtension is reached from case 8 of create. Its position between event methods does
     * not matter to the dispatch.
     */
    public ActivityExtension createActivityExtension(){
        ActivityExtensionImpl activityExtension = new ActivityExtensionImpl();
        return activityExtension;
    }

    public InputBindings createInputBindings(){
        InputBindingsImpl inputBindings = new InputBindingsImpl();
        return inputBindings;
    }

    public Types createTypes(){
        TypesImpl types = new TypesImpl();
        return types;
    }

    public ProcessInfo createProcessInfo(){
        ProcessInfoImpl processInfo = new ProcessInfoImpl();
        return processInfo;
    }

    public ProcessInterface createProcessInterface(){
        ProcessInterfaceImpl processInterface = new ProcessInterfaceImpl();
        return processInterface;
    }

    public ProcessError createProcessError(){
        ProcessErrorImpl processError = new ProcessErrorImpl();
        return processError;
    }

    public SignalUpdateEvent createSignalUpdateEvent(){
        SignalUpdateEventImpl signalUpdateEvent = new SignalUpdateEventImpl();
        return signalUpdateEvent;
    }

    public PropertyConfiguration createPropertyConfiguration(){
        PropertyConfigurationImpl propertyConfiguration = new PropertyConfigurationImpl();
        return propertyConfiguration;
    }

    public ReferenceConfiguration createReferenceConfiguration(){
        ReferenceConfigurationImpl referenceConfiguration = new ReferenceConfigurationImpl();
        return referenceConfiguration;
    }

    public ProcessTemplateConfiguration createProcessTemplateConfiguration(){
        ProcessTemplateConfigurationImpl processTemplateConfiguration = new ProcessTemplateConfigurationImpl();
        return processTemplateConfiguration;
    }

    public ReferenceBinding createReferenceBinding(){
        ReferenceBindingImpl referenceBinding = new ReferenceBindingImpl();
        return referenceBinding;
    }

    public ReferenceWire createReferenceWire(){
        ReferenceWireImpl referenceWire = new ReferenceWireImpl();
        return referenceWire;
    }

    public ProcessTemplateConfigurations createProcessTemplateConfigurations(){
        ProcessTemplateConfigurationsImpl processTemplateConfigurations = new ProcessTemplateConfigurationsImpl();
        return processTemplateConfigurations;
    }

    public VariableDescriptor createVariableDescriptor(){
        VariableDescriptorImpl variableDescriptor = new VariableDescriptorImpl();
        return variableDescriptor;
    }

    public Task createTask(){
        TaskImpl task = new TaskImpl();
        return task;
    }

    /**
     * ProcessManagerScript is classifier ID 5 even though its method appears well after the
     * others. The enum ProcessManagerScriptType has its own separate ID, 62, in the data type
     * switches.
     */
    public ProcessManagerScript createProcessManagerScript(){
        ProcessManagerScriptImpl processManagerScript = new ProcessManagerScriptImpl();
        return processManagerScript;
    }

    public ReplyImmediate createReplyImmediate(){
        ReplyImmediateImpl replyImmediate = new ReplyImmediateImpl();
        return replyImmediate;
    }

    public Initiate createInitiate(){
        InitiateImpl initiate = new InitiateImpl();
        return initiate;
    }

    public Milestone createMilestone(){
        MilestoneImpl milestone = new MilestoneImpl();
        return milestone;
    }

    public Checkpoint createCheckpoint(){
        CheckpointImpl checkpoint = new CheckpointImpl();
        return checkpoint;
    }

    public GetSharedVariable createGetSharedVariable(){
        GetSharedVariableImpl getSharedVariable = new GetSharedVariableImpl();
        return getSharedVariable;
    }

    public SetSharedVariable createSetSharedVariable(){
        SetSharedVariableImpl setSharedVariable = new SetSharedVariableImpl();
        return setSharedVariable;
    }

    /**
     * ExtActivity is case 9 in create, directly after ActivityExtension at ID 8, although the two
     * methods sit far apart here.
     */
    public ExtActivity createExtActivity(){
        ExtActivityImpl extActivity = new ExtActivityImpl();
        return extActivity;
    }

    public OnMilestone createOnMilestone(){
        OnMilestoneImpl onMilestone = new OnMilestoneImpl();
        return onMilestone;
    }

    public EventTimeout createEventTimeout(){
        EventTimeoutImpl eventTimeout = new EventTimeoutImpl();
        return eventTimeout;
    }

    public MilestoneConstraint createMilestoneConstraint(){
        MilestoneConstraintImpl milestoneConstraint = new MilestoneConstraintImpl();
        return milestoneConstraint;
    }

    public InterfaceContext createInterfaceContext(){
        InterfaceContextImpl interfaceContext = new InterfaceContextImpl();
        return interfaceContext;
    }

    /**
     * ElementContextParameter is ID 42, the first ID after the gap at 41 in the create switch.
     */
    public ElementContextParameter createElementContextParameter(){
        ElementContextParameterImpl elementContextParameter = new ElementContextParameterImpl();
        return elementContextParameter;
    }

    public ActivityContextVariable createActivityContextVariable(){
        ActivityContextVariableImpl activityContextVariable = new ActivityContextVariableImpl();
        return activityContextVariable;
    }

    public ActivityContext createActivityContext(){
        ActivityContextImpl activityContext = new ActivityContextImpl();
        return activityContext;
    }

    public ParameterDescription createParameterDescription(){
        ParameterDescriptionImpl parameterDescription = new ParameterDescriptionImpl();
        return parameterDescription;
    }

    public Parameters createParameters(){
        ParametersImpl parameters = new ParametersImpl();
        return parameters;
    }

    public CriticalSection createCriticalSection(){
        CriticalSectionImpl criticalSection = new CriticalSectionImpl();
        return criticalSection;
    }

    public PolicyEnabled createPolicyEnabled(){
        PolicyEnabledImpl policyEnabled = new PolicyEnabledImpl();
        return policyEnabled;
    }

    public PolicySetContainer createPolicySetContainer(){
        PolicySetContainerImpl policySetContainer = new PolicySetContainerImpl();
        return policySetContainer;
    }

    public AuditDescriptor createAuditDescriptor(){
        AuditDescriptorImpl auditDescriptor = new AuditDescriptorImpl();
        return auditDescriptor;
    }

    public AuditAttribute createAuditAttribute(){
        AuditAttributeImpl auditAttribute = new AuditAttributeImpl();
        return auditAttribute;
    }

    public GlobalSignalMappings createGlobalSignalMappings(){
        GlobalSignalMappingsImpl globalSignalMappings = new GlobalSignalMappingsImpl();
        return globalSignalMappings;
    }

    public GlobalSignal createGlobalSignal(){
        GlobalSignalImpl globalSignal = new GlobalSignalImpl();
        return globalSignal;
    }

    public WaitForNotification createWaitForNotification(){
        WaitForNotificationImpl waitForNotification = new WaitForNotificationImpl();
        return waitForNotification;
    }

    public Notify createNotify(){
        NotifyImpl notify = new NotifyImpl();
        return notify;
    }

    public OnNotificationTimeout createOnNotificationTimeout(){
        OnNotificationTimeoutImpl onNotificationTimeout = new OnNotificationTimeoutImpl();
        return onNotificationTimeout;
    }

    public ReceiveNotification createReceiveNotification(){
        ReceiveNotificationImpl receiveNotification = new ReceiveNotificationImpl();
        return receiveNotification;
    }

    public NamespaceRegistry createNamespaceRegistry(){
        NamespaceRegistryImpl namespaceRegistry = new NamespaceRegistryImpl();
        return namespaceRegistry;
    }

    public NamespaceItem createNamespaceItem(){
        NamespaceItemImpl namespaceItem = new NamespaceItemImpl();
        return namespaceItem;
    }

    public Tag createTag(){
        TagImpl tag = new TagImpl();
        return tag;
    }

    /**
     * Tags is the highest class ID handled, 61. The data type cases start at 62, so create,
     * createFromString and convertToString all have to follow the same numbering as the package.
     */
    public Tags createTags(){
        TagsImpl tags = new TagsImpl();
        return tags;
    }

    /**
     * Looks the text up with the enum's static get. When the text matches no literal, get returns
     * null, and that null becomes an IllegalArgumentException. A call that succeeds therefore
     * never returns null.
     */
    public ProcessManagerScriptType createProcessManagerScriptTypeFromString(EDataType eDataType, String initialValue){
        ProcessManagerScriptType result = ProcessManagerScriptType.get(initialValue);
        // The message names both the bad text and the data type. For example, text "x" for a data
        // type named ProcessManagerScriptType reads "The value 'x' is not a valid enumerator of
        // 'ProcessManagerScriptType'".
        if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
        return result;
    }

    /**
     * A null value gives null text; any other value uses its toString. A round trip through the
     * matching FromString method works only if that toString yields text that
     * ProcessManagerScriptType.get accepts.
     */
    public String convertProcessManagerScriptTypeToString(EDataType eDataType, Object instanceValue){
        return instanceValue == null ? null : instanceValue.toString();
    }

    /**
     * Reached from createFromString with ID 63. Unknown text throws with the same message shape as
     * the other enum parsers.
     */
    public StartEventType createStartEventTypeFromString(EDataType eDataType, String initialValue){
        StartEventType result = StartEventType.get(initialValue);
        if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
        return result;
    }

    /**
     * Reached from convertToString with ID 63. Null stays null, and the argument is not checked to
     * be a StartEventType before toString is called.
     */
    public String convertStartEventTypeToString(EDataType eDataType, Object instanceValue){
        return instanceValue == null ? null : instanceValue.toString();
    }

    /**
     * Reached from createFromString with ID 64. It follows the get-then-reject-null pattern of the
     * other enum parsers.
     */
    public VariableDescriptorType createVariableDescriptorTypeFromString(EDataType eDataType, String initialValue){
        VariableDescriptorType result = VariableDescriptorType.get(initialValue);
        if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
        return result;
    }

    /**
     * Reached from convertToString with ID 64. The eDataType parameter is unused here; it is only
     * there to match the dispatch signature.
     */
    public String convertVariableDescriptorTypeToString(EDataType eDataType, Object instanceValue){
        return instanceValue == null ? null : instanceValue.toString();
    }

    /**
     * Reached from createFromString with ID 65. Text that ContextDirection.get does not recognise
     * ends in IllegalArgumentException.
     */
    public ContextDirection createContextDirectionFromString(EDataType eDataType, String initialValue){
        ContextDirection result = ContextDirection.get(initialValue);
        if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
        return result;
    }

    /**
     * Reached from convertToString with ID 65. It returns null for null and otherwise uses the
     * value's own toString.
     */
    public String convertContextDirectionToString(EDataType eDataType, Object instanceValue){
        return instanceValue == null ? null : instanceValue.toString();
    }

    /**
     * Reached from createFromString with ID 66, as in the worked example on createFromString
     * above.
     */
    public ParameterMode createParameterModeFromString(EDataType eDataType, String initialValue){
        ParameterMode result = ParameterMode.get(initialValue);
        if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
        return result;
    }

    /**
     * Reached from convertToString with ID 66. Passing an object of another type is not rejected;
     * its toString is returned as it is.
     */
    public String convertParameterModeToString(EDataType eDataType, Object instanceValue){
        return instanceValue == null ? null : instanceValue.toString();
    }

    /**
     * Reached from createFromString with ID 67, the last data type ID handled. An unknown literal
     * throws.
     */
    public AuditAttributeType createAuditAttributeTypeFromString(EDataType eDataType, String initialValue){
        AuditAttributeType result = AuditAttributeType.get(initialValue);
        if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
        return result;
    }

    /**
     * Reached from convertToString with ID 67. Null input gives null output, as in every other
     * convert method here.
     */
    public String convertAuditAttributeTypeToString(EDataType eDataType, Object instanceValue){
        return instanceValue == null ? null : instanceValue.toString();
    }

    /**
     * Casts whatever package EFactoryImpl holds for this factory. The result is null if no package
     * has been set, and the cast throws a ClassCastException if the package is not an
     * ExtensionsPackage.
     */
    public ExtensionsPackage getExtensionsPackage(){
        return (ExtensionsPackage)getEPackage();
    }

    /**
     * Unlike getExtensionsPackage, this needs no factory instance. It returns the shared eINSTANCE
     * constant of the package interface, whatever package a given factory holds.
     */
    public static ExtensionsPackage getPackage(){
        return ExtensionsPackage.eINSTANCE;
    }

} //ExtensionsFactoryImpl
