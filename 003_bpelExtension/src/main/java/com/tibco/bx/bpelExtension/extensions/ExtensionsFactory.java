/*
 * EMF factory contract for the extension model, with one create method per model type and an
 * accessor for the package metadata. The shared instance eINSTANCE comes from the implementation
 * class's init when this interface is first initialized, so callers can reach a factory without
 * building one.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.emf.ecore.EFactory;

public interface ExtensionsFactory extends EFactory
{
  /**
   * Interface fields are implicitly static and final, so this is assigned once when the interface
   * is initialized. Any exception thrown inside init surfaces as an initialization error at first
   * use.
   */
  ExtensionsFactory eINSTANCE = com.tibco.bx.bpelExtension.extensions.impl.ExtensionsFactoryImpl.init();

  CallProcess createCallProcess();

  Mapping createMapping();

  Script createScript();

  Signal createSignal();

  Expression createExpression();

  DesignExpression createDesignExpression();

  /**
   * EventSource declares no attributes of its own, so the object returned carries only what
   * EObject provides.
   */
  EventSource createEventSource();

  ReceiveEvent createReceiveEvent();

  OnReceiveEvent createOnReceiveEvent();

  AdhocEvent createAdhocEvent();

  StartEvent createStartEvent();

  SignalEvent createSignalEvent();

  TimerEvent createTimerEvent();

  IntermediateEvent createIntermediateEvent();

  ActivityExtension createActivityExtension();

  InputBindings createInputBindings();

  Types createTypes();

  ProcessInfo createProcessInfo();

  ProcessInterface createProcessInterface();

  ProcessError createProcessError();

  SignalUpdateEvent createSignalUpdateEvent();

  PropertyConfiguration createPropertyConfiguration();

  ReferenceConfiguration createReferenceConfiguration();

  ProcessTemplateConfiguration createProcessTemplateConfiguration();

  ReferenceBinding createReferenceBinding();

  ReferenceWire createReferenceWire();

  ProcessTemplateConfigurations createProcessTemplateConfigurations();

  VariableDescriptor createVariableDescriptor();

  Task createTask();

  ProcessManagerScript createProcessManagerScript();

  ReplyImmediate createReplyImmediate();

  Initiate createInitiate();

  Milestone createMilestone();

  Checkpoint createCheckpoint();

  GetSharedVariable createGetSharedVariable();

  SetSharedVariable createSetSharedVariable();

  ExtActivity createExtActivity();

  OnMilestone createOnMilestone();

  EventTimeout createEventTimeout();

  MilestoneConstraint createMilestoneConstraint();

  InterfaceContext createInterfaceContext();

  ElementContextParameter createElementContextParameter();

  ActivityContextVariable createActivityContextVariable();

  ActivityContext createActivityContext();

  ParameterDescription createParameterDescription();

  Parameters createParameters();

  CriticalSection createCriticalSection();

  /**
   * PolicyEnabled is also a supertype of ActivityExtension, yet this creates an instance of it
   * alone.
   */
  PolicyEnabled createPolicyEnabled();

  PolicySetContainer createPolicySetContainer();

  AuditDescriptor createAuditDescriptor();

  AuditAttribute createAuditAttribute();

  GlobalSignalMappings createGlobalSignalMappings();

  GlobalSignal createGlobalSignal();

  WaitForNotification createWaitForNotification();

  Notify createNotify();

  OnNotificationTimeout createOnNotificationTimeout();

  ReceiveNotification createReceiveNotification();

  NamespaceRegistry createNamespaceRegistry();

  NamespaceItem createNamespaceItem();

  Tag createTag();

  Tags createTags();

  /**
   * Gives the EMF package metadata that belongs with this factory's model types.
   */
  ExtensionsPackage getExtensionsPackage();
}
