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

import java.util.List;

import javax.wsdl.extensions.AttributeExtensible;
import javax.wsdl.extensions.ElementExtensible;
import javax.wsdl.extensions.ExtensibilityElement;

import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.ExtensionActivity;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.wst.wsdl.ExtensibleElement;
import org.eclipse.wst.wsdl.WSDLElement;

/**
 * The <b>Switch</b> for the model's inheritance hierarchy.
 * It supports the call {@link #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(object)}
 * to invoke the <code>caseXXX</code> method for each class of the model,
 * starting with the actual class of the object
 * and proceeding up the inheritance hierarchy
 * until a non-null result is returned,
 * which is the result of the switch.
 * @see com.tibco.bx.bpelExtension.extensions.ExtensionsPackage
 */
public class ExtensionsSwitch {
	/**
	 * The cached model package
	 */
  protected static ExtensionsPackage modelPackage;
	/**
	 * Creates an instance of the switch.
	 */
  public ExtensionsSwitch() {
    // The field is static, so the first instance created sets it for every later switch and
    // subclass. Constructors racing on different threads all write the same package singleton, so
    // a race only repeats one assignment. doSwitch(EClass, EObject) compares against this field by
    // identity, so it must hold the very package instance that owns the classes the model objects
    // report.
    if (modelPackage == null) {
      modelPackage = ExtensionsPackage.eINSTANCE;
    }
  }

	/**
	 * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
	 * @return the first non-null result returned by a <code>caseXXX</code> call.
	 */
  public Object doSwitch(EObject theEObject) {
    // Precondition: theEObject must not be null, because its class is read before any case runs
    // and a null argument throws NullPointerException. The result may still be null, since every
    // case method here and defaultCase return null unless a subclass overrides them.
    return doSwitch(theEObject.eClass(), theEObject);
  }

	/**
	 * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
	 * @return the first non-null result returned by a <code>caseXXX</code> call.
	 */
  protected Object doSwitch(EClass theEClass, EObject theEObject) {
    // The identity check lets only classes owned by this exact package instance dispatch by
    // classifier ID, because IDs are numbered per package. Without it, a class from another
    // package that has the same ID would be cast to an unrelated model type and fail with
    // ClassCastException.
    if (theEClass.eContainer() == modelPackage) {
      // The classifier ID is passed on as it stands, so the object is handled under its most
      // specific class in this package, and that class's own case runs first.
      return doSwitch(theEClass.getClassifierID(), theEObject);
    }
    else {
      // For a class outside this package, only the first listed supertype is followed, one level
      // per recursive call, until a class of this package is reached. Supertypes after the first
      // are never examined. An object whose only link to this package is a second or later
      // supertype therefore ends in defaultCase. A class with no supertypes goes straight to
      // defaultCase.
      List eSuperTypes = theEClass.getESuperTypes();
      return
        eSuperTypes.isEmpty() ?
          defaultCase(theEObject) :
          doSwitch((EClass)eSuperTypes.get(0), theEObject);
    }
  }

	/**
	 * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
	 * @return the first non-null result returned by a <code>caseXXX</code> call.
	 */
  protected Object doSwitch(int classifierID, EObject theEObject) {
    // case labels are the classifier IDs of the model package
    switch (classifierID) {
      // Precondition for direct calls from subclasses: the ID must belong to the object's own
      // class or to one of its supertypes in this package. Each branch casts theEObject without
      // checking, so an ID that does not match the object's type throws ClassCastException.
      case 0: {
        CallProcess callProcess = (CallProcess)theEObject;
        Object result = caseCallProcess(callProcess);
        // Call Process has no supertype cases in this switch, so a null from its own case goes
        // straight to defaultCase. Every type below that lists only its own case follows the same
        // two steps.
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 1: {
        Mapping mapping = (Mapping)theEObject;
        Object result = caseMapping(mapping);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 2: {
        Script script = (Script)theEObject;
        Object result = caseScript(script);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 3: {
        Signal signal = (Signal)theEObject;
        Object result = caseSignal(signal);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 4: {
        Expression expression = (Expression)theEObject;
        Object result = caseExpression(expression);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 5: {
        ProcessManagerScript processManagerScript = (ProcessManagerScript)theEObject;
        Object result = caseProcessManagerScript(processManagerScript);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 6: {
        DesignExpression designExpression = (DesignExpression)theEObject;
        Object result = caseDesignExpression(designExpression);
        // Fallback order for the WSDL extensibility element types: the WST Extensibility Element
        // case first, then WSDL Element, then the javax.wsdl ExtensibilityElement interface. If a
        // subclass overrides several of these, the earliest non-null result wins. For example, a
        // Design Expression whose caseWSDLElement and caseIExtensibilityElement are both
        // overridden gets the caseWSDLElement result.
        if (result == null) result = caseExtensibilityElement(designExpression);
        if (result == null) result = caseWSDLElement(designExpression);
        if (result == null) result = caseIExtensibilityElement(designExpression);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 7: {
        ReceiveEvent receiveEvent = (ReceiveEvent)theEObject;
        Object result = caseReceiveEvent(receiveEvent);
        // Receive Event climbs the BPEL activity chain in this order: Extension Activity,
        // Activity, the BPEL Extensible Element, the WST Extensible Element and WSDL Element, then
        // the two javax.wsdl extensible interfaces. Unlike Activity Extension, it never reaches
        // casePolicyEnabled.
        if (result == null) result = caseExtensionActivity(receiveEvent);
        if (result == null) result = caseActivity(receiveEvent);
        if (result == null) result = caseBPEL_ExtensibleElement(receiveEvent);
        if (result == null) result = caseExtensibleElement(receiveEvent);
        if (result == null) result = caseWSDLElement(receiveEvent);
        if (result == null) result = caseIElementExtensible(receiveEvent);
        if (result == null) result = caseIAttributeExtensible(receiveEvent);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 8: {
        ActivityExtension activityExtension = (ActivityExtension)theEObject;
        Object result = caseActivityExtension(activityExtension);
        // For Activity Extension, an override of caseExtensionActivity still wins over every later
        // fallback in this chain, including casePolicyEnabled.
        if (result == null) result = caseExtensionActivity(activityExtension);
        // Policy Enabled is checked after Extension Activity but before Activity. An override of
        // casePolicyEnabled therefore takes precedence over caseActivity and all the extensible
        // element cases for Activity Extension objects.
        if (result == null) result = casePolicyEnabled(activityExtension);
        if (result == null) result = caseActivity(activityExtension);
        if (result == null) result = caseBPEL_ExtensibleElement(activityExtension);
        if (result == null) result = caseExtensibleElement(activityExtension);
        if (result == null) result = caseWSDLElement(activityExtension);
        if (result == null) result = caseIElementExtensible(activityExtension);
        if (result == null) result = caseIAttributeExtensible(activityExtension);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 9: {
        ExtActivity extActivity = (ExtActivity)theEObject;
        Object result = caseExtActivity(extActivity);
        // Ext Activity follows the same activity chain as Receive Event and also skips Policy
        // Enabled.
        if (result == null) result = caseExtensionActivity(extActivity);
        if (result == null) result = caseActivity(extActivity);
        if (result == null) result = caseBPEL_ExtensibleElement(extActivity);
        if (result == null) result = caseExtensibleElement(extActivity);
        if (result == null) result = caseWSDLElement(extActivity);
        if (result == null) result = caseIElementExtensible(extActivity);
        if (result == null) result = caseIAttributeExtensible(extActivity);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 10: {
        EventSource eventSource = (EventSource)theEObject;
        Object result = caseEventSource(eventSource);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 11: {
        IntermediateEvent intermediateEvent = (IntermediateEvent)theEObject;
        Object result = caseIntermediateEvent(intermediateEvent);
        // Event Source is Intermediate Event's only supertype case. The other event types that
        // list caseEventSource use the same single fallback, so overriding caseEventSource answers
        // for all of them at once unless a type's own case returns non-null first.
        if (result == null) result = caseEventSource(intermediateEvent);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 12: {
        OnMilestone onMilestone = (OnMilestone)theEObject;
        Object result = caseOnMilestone(onMilestone);
        if (result == null) result = caseEventSource(onMilestone);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 13: {
        EventTimeout eventTimeout = (EventTimeout)theEObject;
        Object result = caseEventTimeout(eventTimeout);
        if (result == null) result = caseEventSource(eventTimeout);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 14: {
        StartEvent startEvent = (StartEvent)theEObject;
        Object result = caseStartEvent(startEvent);
        if (result == null) result = caseEventSource(startEvent);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 15: {
        SignalEvent signalEvent = (SignalEvent)theEObject;
        Object result = caseSignalEvent(signalEvent);
        if (result == null) result = caseEventSource(signalEvent);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 16: {
        TimerEvent timerEvent = (TimerEvent)theEObject;
        Object result = caseTimerEvent(timerEvent);
        if (result == null) result = caseEventSource(timerEvent);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 17: {
        InputBindings inputBindings = (InputBindings)theEObject;
        Object result = caseInputBindings(inputBindings);
        if (result == null) result = caseExtensibilityElement(inputBindings);
        if (result == null) result = caseWSDLElement(inputBindings);
        if (result == null) result = caseIExtensibilityElement(inputBindings);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 18: {
        OnReceiveEvent onReceiveEvent = (OnReceiveEvent)theEObject;
        Object result = caseOnReceiveEvent(onReceiveEvent);
        // On Receive Event interleaves the two hierarchies: BPEL Extensible Element, then WST
        // Extensibility Element, WST Extensible Element, the javax.wsdl ExtensibilityElement
        // interface, and only then WSDL Element. Here caseIExtensibilityElement runs before
        // caseWSDLElement, the reverse of the order the other extensibility element types use.
        // With both overridden, the interface case wins for this type only.
        if (result == null) result = caseBPEL_ExtensibleElement(onReceiveEvent);
        if (result == null) result = caseExtensibilityElement(onReceiveEvent);
        if (result == null) result = caseExtensibleElement(onReceiveEvent);
        if (result == null) result = caseIExtensibilityElement(onReceiveEvent);
        if (result == null) result = caseWSDLElement(onReceiveEvent);
        if (result == null) result = caseIElementExtensible(onReceiveEvent);
        if (result == null) result = caseIAttributeExtensible(onReceiveEvent);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 19: {
        AdhocEvent adhocEvent = (AdhocEvent)theEObject;
        Object result = caseAdhocEvent(adhocEvent);
        if (result == null) result = caseEventSource(adhocEvent);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 20: {
        SignalUpdateEvent signalUpdateEvent = (SignalUpdateEvent)theEObject;
        Object result = caseSignalUpdateEvent(signalUpdateEvent);
        // Although Signal Update Event is named like the event types, it never falls back on
        // caseEventSource. It takes the WSDL extensibility element chain instead.
        if (result == null) result = caseExtensibilityElement(signalUpdateEvent);
        if (result == null) result = caseWSDLElement(signalUpdateEvent);
        if (result == null) result = caseIExtensibilityElement(signalUpdateEvent);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 21: {
        ProcessInfo processInfo = (ProcessInfo)theEObject;
        Object result = caseProcessInfo(processInfo);
        if (result == null) result = caseExtensibilityElement(processInfo);
        if (result == null) result = caseWSDLElement(processInfo);
        if (result == null) result = caseIExtensibilityElement(processInfo);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 22: {
        ProcessInterface processInterface = (ProcessInterface)theEObject;
        Object result = caseProcessInterface(processInterface);
        if (result == null) result = caseExtensibilityElement(processInterface);
        if (result == null) result = caseWSDLElement(processInterface);
        if (result == null) result = caseIExtensibilityElement(processInterface);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 23: {
        ProcessError processError = (ProcessError)theEObject;
        Object result = caseProcessError(processError);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 24: {
        Types types = (Types)theEObject;
        Object result = caseTypes(types);
        if (result == null) result = caseExtensibilityElement(types);
        if (result == null) result = caseWSDLElement(types);
        if (result == null) result = caseIExtensibilityElement(types);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 25: {
        PropertyConfiguration propertyConfiguration = (PropertyConfiguration)theEObject;
        Object result = casePropertyConfiguration(propertyConfiguration);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 26: {
        ReferenceConfiguration referenceConfiguration = (ReferenceConfiguration)theEObject;
        Object result = caseReferenceConfiguration(referenceConfiguration);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 27: {
        ProcessTemplateConfiguration processTemplateConfiguration = (ProcessTemplateConfiguration)theEObject;
        Object result = caseProcessTemplateConfiguration(processTemplateConfiguration);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 28: {
        ReferenceBinding referenceBinding = (ReferenceBinding)theEObject;
        Object result = caseReferenceBinding(referenceBinding);
        if (result == null) result = caseExtensibilityElement(referenceBinding);
        if (result == null) result = caseWSDLElement(referenceBinding);
        if (result == null) result = caseIExtensibilityElement(referenceBinding);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 29: {
        ReferenceWire referenceWire = (ReferenceWire)theEObject;
        Object result = caseReferenceWire(referenceWire);
        if (result == null) result = caseExtensibilityElement(referenceWire);
        if (result == null) result = caseWSDLElement(referenceWire);
        if (result == null) result = caseIExtensibilityElement(referenceWire);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 30: {
        ProcessTemplateConfigurations processTemplateConfigurations = (ProcessTemplateConfigurations)theEObject;
        Object result = caseProcessTemplateConfigurations(processTemplateConfigurations);
        if (result == null) result = caseExtensibilityElement(processTemplateConfigurations);
        if (result == null) result = caseWSDLElement(processTemplateConfigurations);
        if (result == null) result = caseIExtensibilityElement(processTemplateConfigurations);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 31: {
        VariableDescriptor variableDescriptor = (VariableDescriptor)theEObject;
        Object result = caseVariableDescriptor(variableDescriptor);
        if (result == null) result = caseExtensibilityElement(variableDescriptor);
        if (result == null) result = caseWSDLElement(variableDescriptor);
        if (result == null) result = caseIExtensibilityElement(variableDescriptor);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 32: {
        Task task = (Task)theEObject;
        Object result = caseTask(task);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 33: {
        ReplyImmediate replyImmediate = (ReplyImmediate)theEObject;
        Object result = caseReplyImmediate(replyImmediate);
        if (result == null) result = caseExtensibilityElement(replyImmediate);
        if (result == null) result = caseWSDLElement(replyImmediate);
        if (result == null) result = caseIExtensibilityElement(replyImmediate);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 34: {
        Initiate initiate = (Initiate)theEObject;
        Object result = caseInitiate(initiate);
        if (result == null) result = caseExtensibilityElement(initiate);
        if (result == null) result = caseWSDLElement(initiate);
        if (result == null) result = caseIExtensibilityElement(initiate);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 35: {
        Milestone milestone = (Milestone)theEObject;
        Object result = caseMilestone(milestone);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 36: {
        Checkpoint checkpoint = (Checkpoint)theEObject;
        Object result = caseCheckpoint(checkpoint);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 37: {
        GetSharedVariable getSharedVariable = (GetSharedVariable)theEObject;
        Object result = caseGetSharedVariable(getSharedVariable);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 38: {
        SetSharedVariable setSharedVariable = (SetSharedVariable)theEObject;
        Object result = caseSetSharedVariable(setSharedVariable);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 39: {
        MilestoneConstraint milestoneConstraint = (MilestoneConstraint)theEObject;
        Object result = caseMilestoneConstraint(milestoneConstraint);
        if (result == null) result = caseExtensibilityElement(milestoneConstraint);
        if (result == null) result = caseWSDLElement(milestoneConstraint);
        if (result == null) result = caseIExtensibilityElement(milestoneConstraint);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 40: {
        InterfaceContext interfaceContext = (InterfaceContext)theEObject;
        Object result = caseInterfaceContext(interfaceContext);
        if (result == null) result = caseExtensibilityElement(interfaceContext);
        if (result == null) result = caseWSDLElement(interfaceContext);
        if (result == null) result = caseIExtensibilityElement(interfaceContext);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 41: {
        AbstractContextParameter abstractContextParameter = (AbstractContextParameter)theEObject;
        Object result = caseAbstractContextParameter(abstractContextParameter);
        if (result == null) result = caseExtensibilityElement(abstractContextParameter);
        if (result == null) result = caseWSDLElement(abstractContextParameter);
        if (result == null) result = caseIExtensibilityElement(abstractContextParameter);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 42: {
        ElementContextParameter elementContextParameter = (ElementContextParameter)theEObject;
        Object result = caseElementContextParameter(elementContextParameter);
        // Abstract Context Parameter is tried before the shared WSDL cases. An override there
        // answers for Element Context Parameter objects unless caseElementContextParameter returns
        // non-null first.
        if (result == null) result = caseAbstractContextParameter(elementContextParameter);
        if (result == null) result = caseExtensibilityElement(elementContextParameter);
        if (result == null) result = caseWSDLElement(elementContextParameter);
        if (result == null) result = caseIExtensibilityElement(elementContextParameter);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 43: {
        ActivityContextVariable activityContextVariable = (ActivityContextVariable)theEObject;
        // Activity Context Variable has no WSDL fallbacks, unlike Activity Context, so the shared
        // extensibility overrides never see it.
        Object result = caseActivityContextVariable(activityContextVariable);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 44: {
        ActivityContext activityContext = (ActivityContext)theEObject;
        Object result = caseActivityContext(activityContext);
        if (result == null) result = caseExtensibilityElement(activityContext);
        if (result == null) result = caseWSDLElement(activityContext);
        if (result == null) result = caseIExtensibilityElement(activityContext);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 45: {
        ParameterDescription parameterDescription = (ParameterDescription)theEObject;
        Object result = caseParameterDescription(parameterDescription);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 46: {
        Parameters parameters = (Parameters)theEObject;
        Object result = caseParameters(parameters);
        if (result == null) result = caseExtensibilityElement(parameters);
        if (result == null) result = caseWSDLElement(parameters);
        if (result == null) result = caseIExtensibilityElement(parameters);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 47: {
        CriticalSection criticalSection = (CriticalSection)theEObject;
        Object result = caseCriticalSection(criticalSection);
        if (result == null) result = caseExtensibilityElement(criticalSection);
        if (result == null) result = caseWSDLElement(criticalSection);
        if (result == null) result = caseIExtensibilityElement(criticalSection);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 48: {
        PolicyEnabled policyEnabled = (PolicyEnabled)theEObject;
        // Objects whose class is exactly Policy Enabled reach only this case and defaultCase. The
        // same method is also the second fallback for Activity Extension.
        Object result = casePolicyEnabled(policyEnabled);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 49: {
        PolicySetContainer policySetContainer = (PolicySetContainer)theEObject;
        Object result = casePolicySetContainer(policySetContainer);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 50: {
        AuditDescriptor auditDescriptor = (AuditDescriptor)theEObject;
        Object result = caseAuditDescriptor(auditDescriptor);
        if (result == null) result = caseExtensibilityElement(auditDescriptor);
        if (result == null) result = caseWSDLElement(auditDescriptor);
        if (result == null) result = caseIExtensibilityElement(auditDescriptor);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 51: {
        AuditAttribute auditAttribute = (AuditAttribute)theEObject;
        Object result = caseAuditAttribute(auditAttribute);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 52: {
        GlobalSignalMappings globalSignalMappings = (GlobalSignalMappings)theEObject;
        Object result = caseGlobalSignalMappings(globalSignalMappings);
        if (result == null) result = caseExtensibilityElement(globalSignalMappings);
        if (result == null) result = caseWSDLElement(globalSignalMappings);
        if (result == null) result = caseIExtensibilityElement(globalSignalMappings);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 53: {
        GlobalSignal globalSignal = (GlobalSignal)theEObject;
        Object result = caseGlobalSignal(globalSignal);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 54: {
        WaitForNotification waitForNotification = (WaitForNotification)theEObject;
        Object result = caseWaitForNotification(waitForNotification);
        // Wait For Notification and Notify list no supertype cases, while On Notification Timeout
        // and Receive Notification fall back on caseEventSource.
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 55: {
        Notify notify = (Notify)theEObject;
        Object result = caseNotify(notify);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 56: {
        OnNotificationTimeout onNotificationTimeout = (OnNotificationTimeout)theEObject;
        Object result = caseOnNotificationTimeout(onNotificationTimeout);
        if (result == null) result = caseEventSource(onNotificationTimeout);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 57: {
        ReceiveNotification receiveNotification = (ReceiveNotification)theEObject;
        Object result = caseReceiveNotification(receiveNotification);
        if (result == null) result = caseEventSource(receiveNotification);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 58: {
        NamespaceRegistry namespaceRegistry = (NamespaceRegistry)theEObject;
        Object result = caseNamespaceRegistry(namespaceRegistry);
        if (result == null) result = caseExtensibilityElement(namespaceRegistry);
        if (result == null) result = caseWSDLElement(namespaceRegistry);
        if (result == null) result = caseIExtensibilityElement(namespaceRegistry);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 59: {
        NamespaceItem namespaceItem = (NamespaceItem)theEObject;
        Object result = caseNamespaceItem(namespaceItem);
        if (result == null) result = caseExtensibilityElement(namespaceItem);
        if (result == null) result = caseWSDLElement(namespaceItem);
        if (result == null) result = caseIExtensibilityElement(namespaceItem);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 60: {
        Tag tag = (Tag)theEObject;
        Object result = caseTag(tag);
        if (result == null) result = caseExtensibilityElement(tag);
        if (result == null) result = caseWSDLElement(tag);
        if (result == null) result = caseIExtensibilityElement(tag);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 61: {
        Tags tags = (Tags)theEObject;
        Object result = caseTags(tags);
        if (result == null) result = caseExtensibilityElement(tags);
        if (result == null) result = caseWSDLElement(tags);
        if (result == null) result = caseIExtensibilityElement(tags);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      // Any classifier ID without a label here skips every typed case method and yields
      // defaultCase directly.
      default: return defaultCase(theEObject);
    }
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Call Process</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Call Process</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseCallProcess(CallProcess object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Mapping</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Mapping</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseMapping(Mapping object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Script</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Script</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseScript(Script object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Signal</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Signal</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseSignal(Signal object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Expression</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Expression</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseExpression(Expression object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Process Manager Script</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Process Manager Script</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseProcessManagerScript(ProcessManagerScript object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Design Expression</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Design Expression</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseDesignExpression(DesignExpression object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Extensible Element</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Extensible Element</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseExtensibleElement(ExtensibleElement object) {
    // The parameter is the WST Extensible Element, not the BPEL one handled by
    // caseBPEL_ExtensibleElement. This method is reached only for Receive Event, Activity
    // Extension, Ext Activity and On Receive Event, each time after caseBPEL_ExtensibleElement.
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Event Source</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Event Source</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseEventSource(EventSource object) {
    // This is the fallback for Event Source itself and for Intermediate Event, On Milestone, Event
    // Timeout, Start Event, Signal Event, Timer Event, Adhoc Event, On Notification Timeout and
    // Receive Notification. It always runs right after the type's own case and right before
    // defaultCase.
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Receive Event</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Receive Event</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseReceiveEvent(ReceiveEvent object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Signal Event</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Signal Event</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseSignalEvent(SignalEvent object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Timer Event</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Timer Event</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseTimerEvent(TimerEvent object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Intermediate Event</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Intermediate Event</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseIntermediateEvent(IntermediateEvent object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Activity Extension</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Activity Extension</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseActivityExtension(ActivityExtension object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Input Bindings</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Input Bindings</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseInputBindings(InputBindings object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>On Receive Event</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>On Receive Event</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseOnReceiveEvent(OnReceiveEvent object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Adhoc Event</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Adhoc Event</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseAdhocEvent(AdhocEvent object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Types</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Types</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseTypes(Types object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Process Info</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Process Info</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseProcessInfo(ProcessInfo object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Process Interface</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Process Interface</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseProcessInterface(ProcessInterface object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Process Error</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Process Error</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseProcessError(ProcessError object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Signal Update Event</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Signal Update Event</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseSignalUpdateEvent(SignalUpdateEvent object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Property Configuration</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Property Configuration</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object casePropertyConfiguration(PropertyConfiguration object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Reference Configuration</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Reference Configuration</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseReferenceConfiguration(ReferenceConfiguration object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Process Template Configuration</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Process Template Configuration</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseProcessTemplateConfiguration(ProcessTemplateConfiguration object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Reference Binding</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Reference Binding</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseReferenceBinding(ReferenceBinding object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Reference Wire</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Reference Wire</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseReferenceWire(ReferenceWire object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Process Template Configurations</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Process Template Configurations</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseProcessTemplateConfigurations(ProcessTemplateConfigurations object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Variable Descriptor</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Variable Descriptor</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseVariableDescriptor(VariableDescriptor object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Task</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Task</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseTask(Task object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Reply Immediate</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Reply Immediate</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseReplyImmediate(ReplyImmediate object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Initiate</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Initiate</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseInitiate(Initiate object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Milestone</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Milestone</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseMilestone(Milestone object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Checkpoint</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Checkpoint</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseCheckpoint(Checkpoint object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Get Shared Variable</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Get Shared Variable</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseGetSharedVariable(GetSharedVariable object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Set Shared Variable</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Set Shared Variable</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseSetSharedVariable(SetSharedVariable object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Ext Activity</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Ext Activity</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseExtActivity(ExtActivity object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>On Milestone</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>On Milestone</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseOnMilestone(OnMilestone object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Event Timeout</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Event Timeout</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseEventTimeout(EventTimeout object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Start Event</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Start Event</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseStartEvent(StartEvent object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Milestone Constraint</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Milestone Constraint</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseMilestoneConstraint(MilestoneConstraint object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Interface Context</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Interface Context</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseInterfaceContext(InterfaceContext object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Abstract Context Parameter</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Abstract Context Parameter</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseAbstractContextParameter(AbstractContextParameter object) {
    // Reached for Abstract Context Parameter and as the first fallback for Element Context
    // Parameter, in both cases ahead of the shared WSDL extensibility cases.
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Element Context Parameter</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Element Context Parameter</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseElementContextParameter(ElementContextParameter object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Activity Context Variable</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Activity Context Variable</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseActivityContextVariable(ActivityContextVariable object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Activity Context</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Activity Context</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseActivityContext(ActivityContext object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Parameter Description</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Parameter Description</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseParameterDescription(ParameterDescription object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Parameters</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Parameters</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseParameters(Parameters object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Critical Section</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Critical Section</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseCriticalSection(CriticalSection object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Policy Enabled</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Policy Enabled</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object casePolicyEnabled(PolicyEnabled object) {
    // Reached for Policy Enabled objects and as the second fallback for Activity Extension.
    // Nothing else in this switch calls it.
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Policy Set Container</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Policy Set Container</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object casePolicySetContainer(PolicySetContainer object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Audit Descriptor</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Audit Descriptor</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseAuditDescriptor(AuditDescriptor object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Audit Attribute</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Audit Attribute</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseAuditAttribute(AuditAttribute object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Global Signal Mappings</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Global Signal Mappings</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseGlobalSignalMappings(GlobalSignalMappings object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Global Signal</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Global Signal</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseGlobalSignal(GlobalSignal object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Wait For Notification</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Wait For Notification</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseWaitForNotification(WaitForNotification object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Notify</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Notify</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseNotify(Notify object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>On Notification Timeout</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>On Notification Timeout</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseOnNotificationTimeout(OnNotificationTimeout object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Receive Notification</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Receive Notification</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseReceiveNotification(ReceiveNotification object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Namespace Registry</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Namespace Registry</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseNamespaceRegistry(NamespaceRegistry object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Namespace Item</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Namespace Item</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseNamespaceItem(NamespaceItem object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Tag</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Tag</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseTag(Tag object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Tags</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Tags</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseTags(Tags object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>WSDL Element</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>WSDL Element</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseWSDLElement(WSDLElement object) {
    // The widest shared fallback. Every type that lists the WSDL extensibility cases or the BPEL
    // activity chain reaches it, so a non-null override here ends the switch for all of them
    // before defaultCase. Types that list only their own case never reach it.
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>IExtensibility Element</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>IExtensibility Element</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseIExtensibilityElement(ExtensibilityElement object) {
    // The parameter is the javax.wsdl ExtensibilityElement interface, not the WST class of the
    // same simple name that caseExtensibilityElement takes. These are separate methods, so
    // overriding one leaves the other returning null. This method is the last typed case for most
    // extensibility element types but comes before caseWSDLElement for On Receive Event.
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Extensibility Element</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Extensibility Element</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseExtensibilityElement(org.eclipse.wst.wsdl.ExtensibilityElement object) {
    // The first shared fallback for every WSDL extensibility element type here, tried right after
    // the type's own case. For Element Context Parameter it comes after Abstract Context
    // Parameter, and for On Receive Event after BPEL Extensible Element.
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>IElement Extensible</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>IElement Extensible</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseIElementExtensible(ElementExtensible object) {
    // Reached only through the BPEL activity chain and for On Receive Event, always just before
    // caseIAttributeExtensible. These two are the last typed cases before defaultCase for those
    // types.
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>IAttribute Extensible</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>IAttribute Extensible</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseIAttributeExtensible(AttributeExtensible object) {
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>BPEL Extensible Element</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>BPEL Extensible Element</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseBPEL_ExtensibleElement(org.eclipse.bpel.model.ExtensibleElement object) {
    // The parameter is the BPEL model Extensible Element, written with its full name because the
    // WST class of the same simple name is imported. For the three activity types it runs after
    // caseActivity. For On Receive Event it is the first fallback.
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Activity</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Activity</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseActivity(Activity object) {
    // Reached only for Receive Event, Activity Extension and Ext Activity. For Activity Extension
    // it comes after casePolicyEnabled.
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>Extension Activity</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Extension Activity</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 */
  public Object caseExtensionActivity(ExtensionActivity object) {
    // The first fallback after the own case for Receive Event, Activity Extension and Ext
    // Activity.
    return null;
  }
	/**
	 * Returns the result of interpreting the object as an instance of '<em>EObject</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch, but this is the last case anyway.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>EObject</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject)
	 */
  public Object defaultCase(EObject object) {
    // Last resort in three situations: every typed case returned null, the classifier ID has no
    // label, or the object's class lies outside this package and its first-supertype chain never
    // reaches it. Its result is returned as it stands, so a null here makes doSwitch return null.
    return null;
  }

} //ExtensionsSwitch
