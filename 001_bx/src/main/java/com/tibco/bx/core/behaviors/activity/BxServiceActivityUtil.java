/*
 * Static helpers for service activities that move message data between WSDL messages and process
 * variables, evaluate and initiate correlation sets, and record reply endpoints, event contexts
 * and shared resources. Message reads and writes use the variable attribute when it is set, and
 * otherwise fall back to per-part specs. Correlation values are stored on scope instances as
 * "$bx_cr:"-prefixed attributes and resources as "$bx_ri:"-numbered attributes on their owner.
 * setEndpointReferenceOrEventContext dispatches either to setEventContext, which hands any
 * resource to finishSetResource, or to setEndpointReference. findTxGroup searches the task's
 * parents and then, for inline processes, the spawning task's parents.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.BxCustomizations;
import com.tibco.bx.api.BxSystem;
import com.tibco.bx.api.services.BxProviderEndpointAttr;
import com.tibco.bx.api.services.BxReplyEndpointReference;
import com.tibco.bx.api.services.BxWireReplyReference;
import com.tibco.bx.bpel.BxMessageDefinition;
import com.tibco.bx.bpel.BxMessagePartDefinition;
import com.tibco.bx.bpel.BxMessageRegistry;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxResourceInfo;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxCorrelationSpec;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.bx.core.behaviors.BxPartSpec;
import com.tibco.bx.core.behaviors.BxVariableAccessor;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.faults.CorrelationViolationException;
import com.tibco.bx.core.faults.SelectionFailureException;
import com.tibco.bx.core.service.BxContextWrapper;
import com.tibco.bx.core.service.BxCorrelationSets;
import com.tibco.bx.core.service.BxEvalCorrelationSets;
import com.tibco.bx.core.service.MessageConverter;
import com.tibco.bx.plugin.EventContext;
import com.tibco.bx.util.BxAttrHelper;
import com.tibco.bx.util.BxValidationHelper;
import com.tibco.expr.core.Expression;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.expr.core.typed.TypedValue;
import com.tibco.neo.localized.BundleMessage;
import com.tibco.pvm.api.PmControl;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnv;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.bpel.correlation.PmxBpelCorrelationItem;
import com.tibco.pvm.dataexch.bpel.correlation.PmxBpelCorrelationSet;
import com.tibco.pvm.dataexch.bpel.correlation.PmxBpelCorrelationSetEvaluator;
import com.tibco.pvm.dataexch.bpel.util.exceptions.PmxBpelException;
import com.tibco.pvm.dataexch.xml.PmxDataMessageTypes;
import com.tibco.pvm.dataexch.xml.PmxSerializer;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessage;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessagePart;
import com.tibco.pvm.dataexch.xml.message.impl.PmxSimpleWSDLMessage;
import com.tibco.pvm.dataexch.xml.message.impl.PmxSimpleWSDLMessagePart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.OperationType;
import javax.xml.namespace.QName;

/**
 * Utility methods used by several BpService Task Behaviors
 */
public final class BxServiceActivityUtil
{
    /**
     * Builds the outgoing data for an activity. When the variable attribute is set, the variable's
     * untyped value is returned as-is. Otherwise a PmxSimpleWSDLMessage is assembled from the part
     * specs, and a BxException built from bundleMessageName is thrown when there are neither a
     * variable nor part specs.
     */
    public static Object lookupVariableOrParts(PmContext context,
                                               PmTask task,
                                               BxAttributes attrVariableName,
                                               BxAttributes attrPartName,
                                               BundleMessage bundleMessageName,
                                               BxVariableAccessor scope)
    {
        String variableName = (String)attrVariableName.getValue(context, task);
        if (variableName != null)
        {
            // The whole variable is returned without being wrapped in a message, so callers must
            // accept either a raw value or a PmxWSDLMessage.
            return BxVariableHelper.lookupUntypedValue(context, variableName, task);
        }
        else
        {
            BxPartSpec[] parts = (BxPartSpec[])attrPartName.getValue(context, task);
            if (parts == null)
            {
                throw new BxException(bundleMessageName,
                                      new Object[] { task.getName(context) },
                                      null, task, null, null);
            }

            // The message QName comes from the task's attributes and selects the message
            // definition from the registry that drives the part order below.
            QName qName = (QName)BxAttributes.MESSAGE_QNAME.getValue(context, task);

            List<PmxWSDLMessagePart> nodeParts = new ArrayList<PmxWSDLMessagePart>();

            PmxBpelDataEnv env = PmxBpelDataEnvManager.getDataEnv(context, task);
            BxMessageRegistry messageRegistry = MessageConverter.getMessageRegistry(context, task);
            BxMessageDefinition messageDefinition = messageRegistry.getMessageDefinition(qName);

            List<BxMessagePartDefinition> msgParts = messageDefinition.getParts();
            // Iterating the definition's parts makes the message follow definition order, not spec
            // order. With definition parts a, b, c and specs for c and a, the message holds a then
            // c. Part b is omitted, and a spec naming a part absent from the definition is
            // ignored.
            for (BxMessagePartDefinition msgPart : msgParts)
            {
                BxPartSpec spec = null;
                // Linear search by part name; when two specs name the same part, the first one
                // wins.
                for (BxPartSpec part : parts)
                {
                    if (msgPart.getName().equals(part.getPartName()))
                    {
                        spec = part;
                        break;
                    }
                }

                if (spec != null)
                {
                    String partName = spec.getPartName();
                    String attributeName = spec.getVariableName();
                    Object value = null;

                    // Read from the given scope accessor if present, otherwise look up the variable
                    if(scope!=null){
                        TypedValue typedValue = scope.getValue(attributeName);
                        value = typedValue.getValue();
                    }
                    else {
                        TypedValue typedValue = BxVariableHelper.lookupValue(context, attributeName, task);
                      value = typedValue.getValue();
                    }

                    Object specNode = null;
                    // The serializer is chosen for this value. A node value is reduced to its
                    // document element, and any other value is passed through unchanged.
                    PmxSerializer ser = env.getSerializer(value);
                    if( ser != null && ser.isNode(value) )
                    {
                      specNode = ser.getDocumentElement(value);
                    }
                    else
                    {
                      specNode = value;
                    }
                    // Each part takes its type from the message definition and its name from the
                    // spec. The serializer's type is recorded only when a serializer was found.
                    PmxWSDLMessagePart nodePart = new PmxSimpleWSDLMessagePart(context, task, msgPart.getType(),  partName, specNode,
                                                                              ser != null ? ser.getType() : null);
                    nodeParts.add(nodePart);
                }
            }

            return new PmxSimpleWSDLMessage(qName, nodeParts);
        }
    }

    /**
     * Writes an incoming message back to variables. Every part is validated first, then the
     * contents are stored either in one variable or in per-part variables. The writes go to
     * associatedScope when one is given, while the attributes are still read from task.
     */
    public static void updateVariableOrParts(PmContext context,
                                             PmTask task,
                                             PmxWSDLMessage msg,
                                             BxAttributes attrVariable,
                                             BxAttributes attrPart,
                                             BundleMessage bundleMessageName,
                                             PmTask associatedScope,
                                             boolean validate,
                                             PmxDataMessageTypes validationOutputType)
    {
        for (PmxWSDLMessagePart part : msg.getParts())
        {
            // With validate false, a part whose type already equals validationOutputType is
            // skipped. A part of any other type is still validated against that output type.
            if (validate ||
                !part.getPartType(context, task).equals(validationOutputType))
            {
                BxValidationHelper.validatePart(context,
                                                task,
                                                part,
                                                validationOutputType,
                                                BxCustomizations.ExceptionType.OUTPUT);
            }
        }
        // Only the target of the writes changes here. Attribute values and error messages below
        // still refer to task.
        PmTask updateTask = task;

        if (associatedScope != null)
        {
            updateTask = associatedScope;
        }

        String variableName = (String)attrVariable.getValue(context, task);
        if (variableName != null)
        {
            // A single variable can hold at most one part, so the second part raises
            // TOO_MANY_PARTS before anything is written. A message with no parts updates the
            // variable with null.
            int numOfParts = 0;
            Object contents = null;
            for (PmxWSDLMessagePart part : msg.getParts())
            {
                if (++numOfParts > 1)
                {
                    throw new BxException(BxMessageBundle.TOO_MANY_PARTS,
                            new Object[] { task.getName(context), variableName },
                            null, task, null, null);
                }
                contents = part.getContents(context, task, true, true);
            }
            BxVariableHelper.update(context, variableName, contents, updateTask);
        }
        else
        {
            BxPartSpec[] parts = (BxPartSpec[])attrPart.getValue(context, task);
            if (parts == null)
            {
                throw new BxException(bundleMessageName,
                                      new Object[] { task.getName(context) },
                                      null, task, null, null);
            }

            // For each spec, the first message part with the same name is copied. A spec with no
            // matching part leaves its variable unchanged, and message parts that no spec names
            // are dropped.
            for (BxPartSpec spec : parts)
            {
                for (PmxWSDLMessagePart part : msg.getParts())
                {
                    // Update only if we find a matching part, otherwise ignore.
                    if (part.getName().equals(spec.getPartName()))
                    {
                        Object contents = part.getContents(context, task, true, true);
                        BxVariableHelper.update(context, spec.getVariableName(),
                                                contents, updateTask);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Evaluates the activity's correlation specs against the message, validates them against the
     * process instance and, only when canSetCorrelations is true, records them. With no specs,
     * nothing happens.
     */
    public static void doCorrelations(PmContext context,
                                      PmTask task,
                                      PmxWSDLMessage msg,
                                      short correlationPattern,
                                      boolean canSetCorrelations)
    {
        BxCorrelationSpec[] correlationSpecs =
                (BxCorrelationSpec[])BxAttributes.CORRELATIONS.getValue(context, task);
        if (correlationSpecs != null)
        {
            BxCorrelationSets correlations = new BxCorrelationSets(correlationSpecs,
                                                                   correlationPattern,
                                                                   context);
            BxEvalCorrelationSets evalCorrelationSets = correlations.evaluate(context,
                                                                              task,
                                                                              msg,
                                                                              true);
            PmProcessInstance processInstance = (PmProcessInstance)
                    task.getProcess(context);
            // Validation runs before any correlation set is written, so setCorrelationSets is
            // reached only after validate returns.
            evalCorrelationSets.validate(processInstance, context);
            if (canSetCorrelations)
            {
                evalCorrelationSets.setCorrelationSets(processInstance, context);
            }
        }
    }

  /**
   * Initiates correlations from expressions rather than from a message. Each spec whose prototype
   * defines a "$bx_init:"+name attribute has that expression evaluated. The result is turned into
   * a correlation set and stored as "$bx_cr:"+name on the spec's scope instance.
   */
  public static void inititateCorrelations(PmContext context,
                                           PmTask task)
  {
    BxCorrelationSpec[] specs =
            (BxCorrelationSpec[])BxAttributes.CORRELATIONS.getValue(context,
                                                                    task);
    if (specs == null)
    {
      return;
    }

    PmxBpelDataEnv dataEnv =
        PmxBpelDataEnvManager.getDataEnv(context, task);
    BxLogger log = BxSystemHelper.getSystem(context).getLog();

    // The initiation expressions are attributes of the prototype task, so the prototype is checked
    // for them rather than the running task.
    PmTask proto = task.getPrototype(context);

    try
    {
        for (int i = 0; i< specs.length; i++)
        {
          if(proto.isAttributeDefined(context,"$bx_init:"+specs[i].getName()))
          {
            // The spec's scope id names a scope prototype. Its instance is resolved relative to
            // the process's root task, so the value lands on the live scope.
            PmTask scopeCtrl =
                  (PmTask)context.findObject(specs[i].getScopeId());

            PmTask rootTask = task.getProcess(context).getRootTask(context);
            PmTask scopeInstance =
                  (PmTask)rootTask.findRelativeToThis(context,scopeCtrl);

            Expression evaluator = (Expression)proto.getAttributeValue(context,
                                                                       "$bx_init:"+
                                                                       specs[i].getName());

            Object result = BxExpressionHelper.evaluate(context, task, evaluator);

            // Extract correlation info
            PmxBpelCorrelationSetEvaluator exprEvaluator = specs[i].getEvaluator();
            // The evaluated result is split into part nodes by the serializer that matches it, and
            // the spec's evaluator extracts the correlation values from those nodes.
            List partNodes = dataEnv.getSerializer(result).getParts(result);
            PmxBpelCorrelationSet pmxCorrelationSet =
                exprEvaluator.setCorrelations(dataEnv, partNodes);
            if(log.isDebugEnabled())
            {
              logEvaluationData(log, pmxCorrelationSet);
            }

            //See if correlation is not already initalized, if its already set then compare it with current value
            //If its different then this is CorrelationViolationException
            PmxBpelCorrelationSet oldCorrelationSet =
                (PmxBpelCorrelationSet)scopeInstance.getAttributeValue(context,
                                                                       "$bx_cr:"+
                                                                       specs[i].getName());
            // A scope without a stored set simply receives the new one. When a stored set exists,
            // matching values overwrite it with an equal set, and differing values throw
            // CorrelationViolationException before anything is written.
            if((oldCorrelationSet != null) && (!compareCorrelationSets(pmxCorrelationSet,
                                                                       oldCorrelationSet)))
            {
              throw new CorrelationViolationException(
                          BxMessageBundle.CORRELATION_INITIATED,
                          new Object[] { specs[i].getName() }, null);
            }

            //Set the correlation info on corresponding scope
            scopeInstance.setAttributeValue(context,
                                            "$bx_cr:"+
                                            specs[i].getName(),pmxCorrelationSet);

          } //if attribute defined

        } //for
    }
    catch (PmxBpelException e)
    {
      // Error code 127001 from the data layer is turned into a SelectionFailureException for this
      // task. Any exception ends the loop, so specs after the failing one are not processed.
      if (e.getErrorCode() == 127001)
      {
         throw new SelectionFailureException(task, e.getLocalizedMessage());
      }
    }
  }

    /**
     * Two null sets are equal, and exactly one null set is unequal. Otherwise, every pair of items
     * that share a name must have equal values. Names present in only one set are not checked, so
     * {a=1, b=2} against {a=1} is equal, but {a=1} against {a=3} is not.
     */
    private static boolean compareCorrelationSets(PmxBpelCorrelationSet set1, PmxBpelCorrelationSet set2)
    {
        if(set1 == null)
        {
            if(set2 == null) return true;
            else
            {
                return false;
            }
        }
        else
        {
            if(set2 == null)
            {
                return false;
            }
        }

        Iterator<PmxBpelCorrelationItem> iterator1 = set1.iterator();
        while(iterator1.hasNext())
        {
            PmxBpelCorrelationItem item1 = iterator1.next();
            Iterator<PmxBpelCorrelationItem> iterator2 = set2.iterator();
            while(iterator2.hasNext())
            {
                PmxBpelCorrelationItem item2 = iterator2.next();
                if(item1.getName().equals(item2.getName()))
                {
                    if(item1.getValue().equals(item2.getValue()) == false)
                    {
                        return false;
                    }
                }
            }
        }


        return true;
    }

  /**
   * Writes one debug line for each correlation item, showing its QName and value. It is called
   * only when debug logging is enabled.
   */
  private static void logEvaluationData(BxLogger log,
                     PmxBpelCorrelationSet pmxCorrelationSet)
  {
    log.debug("Initiate correlation result:");
    Iterator<PmxBpelCorrelationItem> iter = pmxCorrelationSet.iterator();
    while(iter.hasNext())
    {
      PmxBpelCorrelationItem correlationItem = iter.next();
      QName name = correlationItem.getName();
      Object result = correlationItem.getValue();
      log.debug("QName = "+name+" Value = "+result);
    }
  }

  /**
   * Resolves the scope that declares the activity's partner link. A missing scope id throws
   * MISSING_PARTNER_LINK with the partner link name. Otherwise the scope prototype is found by id
   * and its instance is located relative to the task.
   */
  public static PmTask getPartnerLinkScopeInstance(PmContext context, PmTask task)
    {
        String scopeId =
            (String)BxAttributes.PARTNER_LINK_SCOPE.getValue(context, task);
        if(scopeId == null)
        {
            throw new BxException(BxMessageBundle.MISSING_PARTNER_LINK,
                                  new Object[] { BxAttributes.PARTNER_LINK.getValue(context, task) },
                                  null, task, null, null);
        }
        PmControl scopePrototype = (PmControl)context.getObjectFinder().findObject(scopeId);
        return (PmTask)((PmControl)task).findRelativeToThis(context, scopePrototype);
    }

  /**
   * Returns true when contextRef is null or is an EventContext. Any other reference is treated as
   * a reply endpoint, and the result of setEndpointReference is returned.
   */
  public static boolean setEndpointReferenceOrEventContext(PmContext context, PmTask workingTask,
                                                 Object contextRef, PmTask associatedScope, boolean saveReplyAttribute)
  {
    if (contextRef != null)
    {
      if (contextRef instanceof EventContext)
      {
        BxServiceActivityUtil.setEventContext(context, workingTask, (EventContext)contextRef, associatedScope);
        return true;
      }
      else
      {
        return BxServiceActivityUtil.setEndpointReference(context, workingTask, contextRef, associatedScope, saveReplyAttribute);
      }
    }
    return true;
  }

  /**
   * Maintains the owner's RESOURCE_MAP from external id to BxResourceInfo. A null resource removes
   * the entry and clears its attribute. A known id updates the attribute and notifies waiting
   * tasks, and an unknown id allocates a new attribute. The map is always written back at the end.
   */
  public static void finishSetResource(PmContext context, PmTask workingTask, String id,
                                 Serializable resource, PmWorkUnit resourceOwner)
  {
    Map<String, BxResourceInfo>  resourceMap =
            (Map<String, BxResourceInfo>)BxAttributes.RESOURCE_MAP.getValue(context, resourceOwner);
    if (resourceMap == null)
    {
        // A missing map is created here; the final setValue stores it on the owner.
        resourceMap = new HashMap<String, BxResourceInfo>();
    }
    if (resource == null)
    {
      // remove -- remove resource from the map and unset it on the owner
      BxResourceInfo resourceInfo = resourceMap.remove(id);
      // Removing an unknown id changes nothing except writing the map back.
      if (resourceInfo != null)
        resourceOwner.setAttributeValue(context, resourceInfo.attributeId, null);
    }
    else
    {
      if (resourceMap.containsKey(id))
      {
        BxResourceInfo resourceInfo = resourceMap.get(id);
        // update (send model event to waiting tasks)
        resourceOwner.setAttributeValue(context, resourceInfo.attributeId, resource);
        // A known id stores the new value under the attribute already assigned to it, whether or
        // not any task is waiting.
        if (resourceInfo.waitList != null && resourceInfo.waitList.length > 0)
        {
          // deliver resource to task(s) waiting for it
          for (int i=0; i<resourceInfo.waitList.length; i++)
          {
            // Each waiting task, looked up by id, is scheduled one model event that carries the
            // resource and has workingTask as its source.
            PmModelEvent event = PmModelEventFactory.newEvent(20, workingTask, resource);
            PmTask targetTask = (PmTask)context.getObjectFinder().findObject(resourceInfo.waitList[i]);
            targetTask.scheduleModelEvent(context, event);
          }
          // The wait list is cleared after delivery, so a later update of the same resource
          // notifies no one.
          resourceInfo.waitList = null; // once resource delivered, set to null
        }
      }
      else
      {
        // add resource to the map
        QName qname = (QName)BxAttributes.QNAME.getValue(context, workingTask);
        // NEXT_ID numbers the owner's resource attributes starting at 1. The first new resource
        // becomes "$bx_ri:1" and leaves the counter at 2, so the next one becomes "$bx_ri:2".
        if (!BxAttributes.NEXT_ID.isDefined(context, resourceOwner))
          BxAttributes.NEXT_ID.define(context, resourceOwner, Integer.valueOf(1)); // initialize integer id, start numbering from 1
        Integer nextId = (Integer)BxAttributes.NEXT_ID.getValue(context, resourceOwner);
        String newId = "$bx_ri:" + nextId;
        BxAttributes.NEXT_ID.setValue(context, resourceOwner, nextId+1); // update the next id
        BxSystemImpl system = BxSystemHelper.getSystem(context);
        DataType type;
        // The attribute's data type depends on the system mode: the event context type when isBW
        // is true, and the ext type otherwise.
        if(system.isBW())
        {
          type = system.getEventContextType();
        }
        else
        {
          type = system.getExtType();
        }
        // An attribute name that is already defined is not defined again; only the map entry for
        // the id is added.
        if (!resourceOwner.isAttributeDefined(context, newId)) // don't re-define
          resourceOwner.defineAttribute(context, newId, type, resource, null);
        resourceMap.put(id, new BxResourceInfo(newId, qname));
      }
    }
    BxAttributes.RESOURCE_MAP.setValue(context, resourceOwner, resourceMap);
  }

  /**
   * Records an event context on the process. An attached resource is registered through
   * finishSetResource with the process as owner, and the event context then releases it. The
   * context itself is stored in the process's EVENT_CONTEXT_MAP.
   */
  private static void setEventContext(PmContext context, PmTask workingTask, EventContext eventContext,
                                      PmTask associatedScope)
  {
    PmProcess process = workingTask.getProcess(context);

    if (eventContext.getResourceId() != null)
    {
      finishSetResource(context, workingTask, eventContext.getResourceId(), eventContext.getResource(),
                        process);
      eventContext.releaseResource();
    }

    Map<String, EventContext> map = (Map<String, EventContext>)BxAttributes.EVENT_CONTEXT_MAP.getValue(context, process);

    if(map == null)
    {
      map = new HashMap<String, EventContext>();
    }

    // The map key is the context's key after BxAttrHelper.appendLoopIndex has been applied using
    // associatedScope. The key may therefore differ from eventContext.getKey(), and an existing
    // entry under the same key is replaced.
    String newKey = BxAttrHelper.appendLoopIndex(context, workingTask, eventContext.getKey(), associatedScope);
    map.put(newKey,  eventContext);
    BxAttributes.EVENT_CONTEXT_MAP.setValue(context, process, map);
  }

    /**
     * Records the reply endpoint on the scope instance, which is associatedScope or else the
     * partner link scope. It returns false when there is no reply reference. In BW mode it returns
     * whether the reply reference is not a wire reference, and otherwise it returns true.
     */
    private static boolean setEndpointReference(PmContext context,
                                               PmTask workingTask,
                                               Object contextRef,
                                               PmTask associatedScope, boolean saveReplyAttribute)
    {
      Object replyRef = null;
      Boolean validate = null;
      PmTask scopeInstance = associatedScope;
      if(scopeInstance == null)
      {
        scopeInstance = BxServiceActivityUtil.
                                getPartnerLinkScopeInstance(context,workingTask);
      }
      if (contextRef instanceof BxContextWrapper)
      {
        BxContextWrapper wrapper = (BxContextWrapper)contextRef;
        replyRef = wrapper.getReplyContext();

        // INPUT_CONTEXT_INFO maps a variable name (key) to an input context parameter name
        // (value). Each parameter is copied into its variable on the scope instance.
        Map<String, String> info = (Map<String, String>)BxAttributes.INPUT_CONTEXT_INFO.getValue(context, workingTask);

        if (info != null)
        {
          PmxBpelDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context, workingTask);
          BxReplyEndpointReference reference = BxSystemHelper.getSystem(context).createProviderEndpointReference(replyRef);
          // This flag is computed only when input context info exists. If it stays null, the BW
          // branch below computes the same test again.
          validate = !(reference instanceof BxWireReplyReference);

          for (Map.Entry<String, String> entry : info.entrySet())
          {
              Object value = wrapper.getInputContextParameter(entry.getValue());

              // if value we just got is not null
              if (value != null)
              {
                  XmlDataType dataType = (XmlDataType)BxVariableHelper.getDataType(context, scopeInstance, entry.getKey());

                  // Atomic values are converted by the default serializer. Other values are
                  // validated unless the reply is a wire reference and the type is an element.
                  if (dataEnv.isAtomicType(dataType))
                  {
                      value = dataEnv.getDefaultSerializer().convertAtom(value, dataType);
                  }
                  // validate unless the reply reference is a wire reference, or if the type is not an element
                  else if (validate || !dataType.isElement())
                  {
                      value = BxValidationHelper.validateAndTransform(context, workingTask, dataEnv,
                                                                      value, dataType,
                                                                      dataEnv.isNode(value), dataEnv.getDefaultMessageType(),
                                                                      BxCustomizations.ExceptionType.OUTPUT);
                  }
              }
              // update even if null, resetting any previous value
              BxVariableHelper.update(context, entry.getKey(), value, scopeInstance);
          }
        }
      }
      else
      {
        replyRef = contextRef;
      }

      if (replyRef != null)
      {
          BxSystem system = BxSystemHelper.getSystem(context);
          OperationType opType = null;
          // The operation type comes from a provider endpoint attribute or, for any other reply
          // object, from the reply reference's MEP.
          if(replyRef instanceof BxProviderEndpointAttr)
          {
            opType = ((BxProviderEndpointAttr)replyRef).getOperationType();
          }
          else
          {
            opType = ((BxReplyEndpointReference)replyRef).getMep();
          }
          // A reply for a one-way operation is stored only when saveReplyAttribute is true. Every
          // other operation type always stores it under the task's REPLY_ATTRIBUTE name.
          if(saveReplyAttribute ||
                  opType.equals(OperationType.ONE_WAY) == false)
          {
            String replyAttribute = (String)BxAttributes.REPLY_ATTRIBUTE.getValue(context, workingTask);

            if (system.getLog().isDebugEnabled())
            {
                system.getLog().debug("setting reply :" + replyAttribute);
            }
            scopeInstance.setAttributeValue(context, replyAttribute, replyRef);
          }
          // The result computed from the input context is reused when available; otherwise a
          // provider endpoint reference is created just to test whether it is a wire reference.
          if(system.isBW())
          {
              if (validate != null)
              {
                  return validate;
              }
              BxReplyEndpointReference reference = system.createProviderEndpointReference(replyRef);
              return !(reference instanceof BxWireReplyReference);
          }
          return true;
      }
      return false;
    }

    /**
     * Returns the nearest ancestor that has a BxFlowBehavior and defines TX_GROUP_TYPE. When no
     * ancestor qualifies and the process is inline with a spawning task not flagged BW_WIRE, the
     * search continues recursively from that spawning task. Otherwise it returns null.
     */
    public static PmTask findTxGroup(PmContext context, PmTask task)
    {
      PmTask parent = task.getParent(context);
      while (parent != null)
      {
        if (parent.isBehaviorInstanceof(context, BxFlowBehavior.class) &&
            BxAttributes.TX_GROUP_TYPE.isDefined(context, parent))
        {
          return parent;
        }
        parent = parent.getParent(context);
      }
      PmProcessInstance process = (PmProcessInstance)task.getProcess(context);
      PmTask callingTask = process.getSpawner(context);
      // A spawning task flagged BW_WIRE stops the search, and so does a process that is not
      // inline.
      if (callingTask != null && !BxAttributes.BW_WIRE.getBooleanValue(context, callingTask))
      {
        if (process.isInline(context))
        {
          return findTxGroup(context, callingTask);
        }
      }
      return null;
    }
}
