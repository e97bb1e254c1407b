/*
 * Gives extension activities access to the state of the process instance and task they run in:
 * identifiers, a per-process claim-check object store, event contexts, resources scoped to the
 * process, a loop, a transaction group or a calling process, partner-link endpoints, message
 * confirmation, tracking info and tracing spans. The constructor resolves the template instance,
 * the owning process instance and its revision id once, and the methods then read or write
 * attributes on that process or on the working task through BxAttributes. Most methods first check
 * the inherited valid flag and throw IllegalStateException after setInvalid, which also clears the
 * template instance and the revision id.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bw.tpcl.opentelemetry.tracing.SerializableSpan;
import com.tibco.bx.api.BxExtModuleContext;
import com.tibco.bx.api.services.BxReplyEndpointReference;
import com.tibco.bx.api.services.BxWireEndpointReference;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxResourceInfo;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxProcessTemplateInstance;
import com.tibco.bx.core.behaviors.BxState;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.plugin.EventContext;
import com.tibco.bx.plugin.ExtActivityContext;
import com.tibco.bx.util.BxAttrHelper;
import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;

import io.opentelemetry.api.trace.Span;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.wsdl.OperationType;
import javax.xml.namespace.QName;

public class BxExtActivityContextImpl extends BxActivityContextImpl implements ExtActivityContext
{
	/**
	 * Found through the service agent registered for the task; nulled by setInvalid, so methods
	 * that dereference it rely on the valid check that precedes them.
	 */
	private BxProcessTemplateInstance	templateInstance;
	/**
	 * Read from the process's TEMPLATE_REVISION_ID attribute and may be null; getUniqueActivityId
	 * then leaves it out, and getSystemResource passes it on as is.
	 */
	private Integer						revisionId;
	/**
	 * Process instance owning the working task, and the holder of the event-context map, the
	 * claim-check map and counter, and the default resource owner; setInvalid does not clear it.
	 */
	private PmProcessInstance			process;

	public BxExtActivityContextImpl(PmContext cxt, PmTask task)
	{
		super(cxt, task);

		templateInstance = BxSystemHelper.getSystem(cxt).getExtServiceManager().getServiceAgent(task)
				.getTemplateInstance(task);

		process = (PmProcessInstance) task.getProcess(cxt);

		// Needs process, so it must stay after the assignment above.
		revisionId = (Integer) BxAttributes.TEMPLATE_REVISION_ID.getValue(cxt, process);
	}

	@Override
	public String getProcessTemplateInstanceId()
	{
		if (!valid)
		{
			throw new IllegalStateException();
		}

		// A missing template instance yields null here, while getUniqueActivityId and the
		// module-context getters dereference it directly.
		if (templateInstance != null)
		{
			return templateInstance.getUniqueId();
		}

		// do not throw an exception if there is no
		// template instance associated with the
		// activity
		return null;
	}

	@Override
	public Integer getProcessTemplateRevisionId()
	{
		if (!valid)
		{
			throw new IllegalStateException();
		}

		return revisionId;
	}

	@Override
	public String getUniqueActivityId()
	{
		if (!valid)
		{
			throw new IllegalStateException();
		}

		// Uses the owner agent's application when there is one, otherwise the template's own
		// agent. The parts are joined with no separator: app "app", version "1.0", template id
		// "T1", task "Log", revision 3 gives "app1.0T1Log3".
		String appName = templateInstance.getOwnerAgent() != null ? templateInstance.getOwnerAgent().getAppName()
				: templateInstance.getAgent().getAppName();
		String appVersion = templateInstance.getOwnerAgent() != null ? templateInstance.getOwnerAgent().getAppVersion()
				: templateInstance.getAgent().getAppVersion();
		StringBuilder id = new StringBuilder().
				append(appName).
				append(appVersion).
				append(templateInstance.getUniqueId()).
				append(workingTask.getName(context));

		if (revisionId != null)
		{
			id.append(revisionId);
		}

		return id.toString();
	}

	@Override
	public BxExtModuleContext getApplicationModuleContext()
	{
		if (!valid)
		{
			throw new IllegalStateException();
		}

		// Prefers the owner agent's module context; otherwise it asks the service manager for the
		// agent registered for the working task.
		if (templateInstance.getOwnerAgent() != null)
		{
			return templateInstance.getOwnerAgent().getModuleContext();
		}

		return BxSystemHelper.getSystem(context).getExtServiceManager().getServiceAgent(workingTask).getModuleContext();
	}

	@Override
	public BxExtModuleContext getModuleContext()
	{
		// Always the template's own agent, even when an owner agent exists, and it runs without
		// the valid check.
		return templateInstance.getAgent().getModuleContext();
	}

	@Override
	public EventContext getEventContext(String key)
	{
		if (!valid)
		{
			throw new IllegalStateException();
		}

		@SuppressWarnings("unchecked")
		Map<String, EventContext> map = (Map<String, EventContext>) BxAttributes.EVENT_CONTEXT_MAP.getValue(context,
				process);

		if (map != null)
		{
			// The key is passed through appendLoopIndex for the working task, and
			// removeEventContext derives it the same way, so a get and a remove made from the same
			// task refer to the same entry.
			String newKey = BxAttrHelper.appendLoopIndex(context, workingTask, key, null);
			return (EventContext) map.get(newKey);
		}

		return null;
	}

	@Override
	public void removeEventContext(String key)
	{
		if (!valid)
		{
			throw new IllegalStateException();
		}

		@SuppressWarnings("unchecked")
		Map<String, EventContext> map = (Map<String, EventContext>) BxAttributes.EVENT_CONTEXT_MAP.getValue(context,
				process);

		if (map != null)
		{
			String newKey = BxAttrHelper.appendLoopIndex(context, workingTask, key, null);

			if (map.containsKey(newKey))
			{
				map.remove(newKey);

				// The map is written back only when an entry was really removed; an unknown key or
				// an absent map leaves the attribute untouched.
				process.setAttributeValue(context, BxAttributes.EVENT_CONTEXT_MAP.getName(), map);
			}
		}
	}

	@Override
	public String checkInObject(Serializable obj)
	{
		if (!valid)
		{
			throw new IllegalStateException();
		}

		@SuppressWarnings("unchecked")
		Map<String, Serializable> map = (Map<String, Serializable>) BxAttributes.CHECK_IN_MAP.getValue(context,
				process);

		// The map is created on first use and stored by the setAttributeValue call below.
		if (map == null)
		{
			map = new HashMap<String, Serializable>();
		}

		// The NEXT_CLAIM_CHECK attribute must already hold an Integer. Its decimal text becomes
		// the claim check: a counter of 7 stores obj under "7", returns "7" and leaves the counter
		// at 8.
		Integer nextClaimCheck = (Integer) BxAttributes.NEXT_CLAIM_CHECK.getValue(context, process);
		String claimCheck = nextClaimCheck.toString();

		map.put(claimCheck, obj);

		process.setAttributeValue(context, BxAttributes.CHECK_IN_MAP.getName(), map);
		// Advancing the counter on every call gives each generated claim check a new key.
		process.setAttributeValue(context, BxAttributes.NEXT_CLAIM_CHECK.getName(), nextClaimCheck + 1);

		return claimCheck;
	}

	@Override
	public void checkInObject(Serializable obj, String claimCheck)
	{
		if (!valid)
		{
			throw new IllegalStateException();
		}

		@SuppressWarnings("unchecked")
		Map<String, Serializable> map = (Map<String, Serializable>) BxAttributes.CHECK_IN_MAP.getValue(context,
				process);

		if (map == null)
		{
			map = new HashMap<String, Serializable>();
		}

		// A caller-chosen key replaces any entry already under it, including one issued by the
		// counter, and the counter is not advanced.
		map.put(claimCheck, obj);

		process.setAttributeValue(context, BxAttributes.CHECK_IN_MAP.getName(), map);
	}

	@Override
	public Serializable getCheckedObject(String claimCheck)
	{
		if (!valid)
		{
			throw new IllegalStateException();
		}

		@SuppressWarnings("unchecked")
		Map<String, Serializable> map = (Map<String, Serializable>) BxAttributes.CHECK_IN_MAP.getValue(context,
				process);

		// Presence is tested with containsKey, so a key stored with a null value returns null,
		// while an unknown key or a missing map throws IllegalArgumentException.
		if (map == null || !map.containsKey(claimCheck))
		{
			throw new IllegalArgumentException();
		}

		return map.get(claimCheck);
	}

	@Override
	public Serializable removeCheckedObject(String claimCheck)
	{
		if (!valid)
		{
			throw new IllegalStateException();
		}

		@SuppressWarnings("unchecked")
		Map<String, Serializable> map = (Map<String, Serializable>) BxAttributes.CHECK_IN_MAP.getValue(context,
				process);

		if (map == null || !map.containsKey(claimCheck))
		{
			throw new IllegalArgumentException();
		}

		// Returns the removed value; the attribute is not set again here.
		return map.remove(claimCheck);
	}

	@Override
	public String getTxGroupType()
	{
		if (!valid)
		{
			throw new IllegalStateException();
		}

		// Null when the working task has no enclosing transaction group, and the caller then
		// receives null.
		PmTask group = BxServiceActivityUtil.findTxGroup(context, workingTask);

		if (group != null)
		{
			return (String) BxAttributes.TX_GROUP_TYPE.getValue(context, group);
		}

		return null;
	}

	@Override
	public void setResource(String id, Serializable resource, ResourceScope resourceScope)
	{
		if (!valid)
		{
			throw new IllegalStateException();
		}

		// The process is the owner by default. GROUP switches to the enclosing transaction group,
		// and LOOP to the nearest ancestor task with for-each, while or repeat-until behavior; if
		// no loop ancestor exists, the process stays the owner.
		PmWorkUnit resourceOwner = process;
		PmTask parent = workingTask.getParent(context);

		if (resourceScope.equals(ResourceScope.GROUP))
		{
			resourceOwner = BxServiceActivityUtil.findTxGroup(context, workingTask);
		}
		else if (resourceScope.equals(ResourceScope.LOOP))
		{
			while (parent != null)
			{
				if (parent.isBehaviorInstanceof(context, BxForEachBehavior.class) ||
						parent.isBehaviorInstanceof(context, BxWhileBehavior.class) ||
						parent.isBehaviorInstanceof(context, BxRepeatUntilBehavior.class))
				{
					resourceOwner = parent;
					break;
				}
				parent = parent.getParent(context);
			}
		}

		// The id and the chosen owner are handed to finishSetResource, which stores the resource.
		BxServiceActivityUtil
				.finishSetResource(context, workingTask, id, resource, resourceOwner);
	}

	@Override
	public void setResource(String id, Serializable resource, ResourceScope resourceScope,
			boolean toDirectCallingProcess)
	{
		if (!valid)
		{
			throw new IllegalStateException();
		}

		PmWorkUnit resourceOwner = process;
		PmTask parent = workingTask.getParent(context);

		if (resourceScope.equals(ResourceScope.GROUP))
		{
			resourceOwner = BxServiceActivityUtil.findTxGroup(context, workingTask);
		}
		else if (resourceScope.equals(ResourceScope.LOOP))
		{
			while (parent != null)
			{
				if (parent.isBehaviorInstanceof(context, BxForEachBehavior.class) ||
						parent.isBehaviorInstanceof(context, BxWhileBehavior.class) ||
						parent.isBehaviorInstanceof(context, BxRepeatUntilBehavior.class))
				{
					resourceOwner = parent;
					break;
				}
				parent = parent.getParent(context);
			}
		}

		// Overrides the GROUP or LOOP choice: the direct parent process becomes the owner, and the
		// id gets the call chain as a prefix, outermost first. With Main calling Sub calling this
		// process Leaf, id "conn" becomes "Main->Sub->Leaf->conn". With no parent process, the id
		// and owner are left unchanged.
		if (toDirectCallingProcess)
		{
			PmProcessInstance parentProcessInstance = process.getParentProcess(context);
			if (parentProcessInstance != null)
			{
				resourceOwner = parentProcessInstance;
				String callStackNames = process.getName(context);
				List<String> encounteredNames = new ArrayList<>();

				while (parentProcessInstance != null)
				{
					String currName = parentProcessInstance.getName(context);
					// The walk ends at the first name already seen, so a chain that repeats a
					// process name stops there and the loop always ends.
					if (encounteredNames.contains(currName))
					{
						break; // Circular reference detected, break the loop.
					}
					else
					{
						encounteredNames.add(currName);
						callStackNames = currName + "->" + callStackNames;
						parentProcessInstance = parentProcessInstance.getParentProcess(context);
					}
				}
				id = callStackNames + "->" + id;
			}
		}

		BxServiceActivityUtil
				.finishSetResource(context, workingTask, id, resource, resourceOwner);
	}

	@Override
	public void setResource(String id, Serializable resource, ResourceScope resourceScope, boolean toCurrentProcess,
			List<String> callProcessNames)
	{
		if (!valid)
		{
			throw new IllegalStateException();
		}

		PmWorkUnit resourceOwner = process;
		PmTask parent = workingTask.getParent(context);

		if (resourceScope.equals(ResourceScope.GROUP))
		{
			resourceOwner = BxServiceActivityUtil.findTxGroup(context, workingTask);
		}
		else if (resourceScope.equals(ResourceScope.LOOP))
		{
			while (parent != null)
			{
				if (parent.isBehaviorInstanceof(context, BxForEachBehavior.class) ||
						parent.isBehaviorInstanceof(context, BxWhileBehavior.class) ||
						parent.isBehaviorInstanceof(context, BxRepeatUntilBehavior.class))
				{
					resourceOwner = parent;
					break;
				}
				parent = parent.getParent(context);
			}
		}

		// Ancestors are checked from the nearest outward, and the first whose name is in
		// callProcessNames becomes the owner. The walk still runs to the top to build the full
		// prefix. For Main->Sub->Leaf with the list ["Main"], the owner is the Main instance and
		// "conn" becomes "Main->Sub->Leaf->conn".
		if (!toCurrentProcess)
		{
			boolean isCallProcessFound = false;

			if (callProcessNames != null && !callProcessNames.isEmpty())
			{
				String callStackNames = process.getName(context);
				List<String> encounteredNames = new ArrayList<>();
				PmProcessInstance parentProcessInstance = process.getParentProcess(context);

				while (parentProcessInstance != null)
				{
					String currName = parentProcessInstance.getName(context);
					if (encounteredNames.contains(currName))
					{
						break; // Circular reference detected, break the loop.
					}
					else
					{
						encounteredNames.add(currName);
						callStackNames = currName + "->" + callStackNames;
						if (!isCallProcessFound && callProcessNames.contains(currName))
						{
							resourceOwner = parentProcessInstance;
							isCallProcessFound = true;
						}
						parentProcessInstance = parentProcessInstance.getParentProcess(context);
					}
				}
				// The id is prefixed only when a named ancestor matched; otherwise the fallback
				// below builds the prefix.
				if (isCallProcessFound)
				{
					id = callStackNames + "->" + id;
				}
			}

			// Runs when the list is null or empty or no ancestor matched, and then acts like the
			// toDirectCallingProcess overload: the direct parent becomes the owner and the id gets
			// the call-chain prefix.
			if (!isCallProcessFound)
			{
				PmProcessInstance parentProcessInstance = process.getParentProcess(context);
				if (parentProcessInstance != null)
				{
					resourceOwner = parentProcessInstance;
					String callStackNames = process.getName(context);
					List<String> encounteredNames = new ArrayList<>();

					while (parentProcessInstance != null)
					{
						String currName = parentProcessInstance.getName(context);
						if (encounteredNames.contains(currName))
						{
							break; // Circular reference detected, break the loop.
						}
						else
						{
							encounteredNames.add(currName);
							callStackNames = currName + "->" + callStackNames;
							parentProcessInstance = parentProcessInstance.getParentProcess(context);
						}
					}
					id = callStackNames + "->" + id;
				}
			}
		}

		BxServiceActivityUtil
				.finishSetResource(context, workingTask, id, resource, resourceOwner);
	}

	@Override
	public Serializable getTopLevelProcessResource(String id)
	{
		if (!valid)
		{
			throw new IllegalStateException();
		}

		PmWorkUnit resourceOwner;

		// Inline subprocess instances share the resources of their top inline process, so the
		// lookup starts there; a process that is not inline owns its own resources.
		if (process.isInline(context))
		{
			resourceOwner = BxActivityBaseBehavior.getTopInlineProcess(context, process);
		}
		else
		{
			resourceOwner = process;
		}

		// Two steps: RESOURCE_MAP maps the id to a BxResourceInfo, and that info's attributeId
		// names the attribute holding the value. A missing owner, map or entry gives null.
		if (resourceOwner != null)
		{
			@SuppressWarnings("unchecked")
			Map<String, BxResourceInfo> resourceMap = (Map<String, BxResourceInfo>) BxAttributes.RESOURCE_MAP
					.getValue(context, resourceOwner);

			if (resourceMap != null)
			{
				BxResourceInfo resourceInfo = resourceMap.get(id);

				if (resourceInfo != null)
				{
					return (Serializable) BxAttributes.getValue(context, resourceOwner, resourceInfo.attributeId);
				}
			}
		}

		return null;
	}

	@Override
	public void setTopLevelProcessResource(String id, Serializable resource)
	{
		if (!valid)
		{
			throw new IllegalStateException();
		}

		PmWorkUnit resourceOwner;

		// Chooses the owner the same way as getTopLevelProcessResource, so a set followed by a get
		// for the same id looks in the same owner.
		if (process.isInline(context))
		{
			resourceOwner = BxActivityBaseBehavior.getTopInlineProcess(context, process);
		}
		else
		{
			resourceOwner = process;
		}

		BxServiceActivityUtil
				.finishSetResource(context, workingTask, id, resource, resourceOwner);
	}

	@Override
	public QName getVariableTypeQName(String varName)
	{
		if (!valid)
		{
			throw new IllegalStateException();
		}

		// The data type is cast to XmlDataType, so only variables with XML types return their
		// QName here.
		XmlDataType dataType = (XmlDataType) BxVariableHelper.getDataType(context, workingTask, varName);

		return dataType.getName();
	}

	@Override
	public void setEndpointReference(String endpointReference, String partnerLink)
	{
		if (!valid)
		{
			throw new IllegalStateException();
		}

		// The partner link needs a wire reference in the template instance, otherwise
		// MISSING_PARTNER_LINK is thrown. It also needs a process attribute named "$bx_pl:" plus
		// the link name; when that attribute is not defined, the reference counts as static and
		// the call fails.
		BxWireEndpointReference ref = templateInstance.getReference(partnerLink);

		if (ref != null)
		{
			if (process.isAttributeDefined(context, new StringBuilder().append("$bx_pl:").append(partnerLink)
					.toString()))
			{
				process.setAttributeValue(context, new StringBuilder().append("$bx_pl:").append(partnerLink)
						.toString(), endpointReference);
			}
			else
			{
				throw new BxException(BxMessageBundle.ACTION_FAILED_TO_COMPLETE,
						new Object[] { "set EPR for static reference" }, null, null);
			}
		}
		else
		{
			throw new BxException(BxMessageBundle.MISSING_PARTNER_LINK,
					new Object[] { partnerLink }, null, null);
		}
	}

	@Override
	public Object getSystemResource(String id)
	{
		if (!valid)
		{
			throw new IllegalStateException();
		}

		return templateInstance.getProperty(id, revisionId, 0);
	}

	@Override
	public void setInvalid()
	{
		// process is left set; the valid flag from the superclass is what blocks later calls.
		super.setInvalid();
		templateInstance = null;
		revisionId = null;
	}

	public String getProcessModelId()
	{
		if (!valid)
		{
			throw new IllegalStateException();
		}
		return process.getPrototype(context).getId().getURI(context);
	}

	public String getModelId()
	{
		if (!valid)
		{
			throw new IllegalStateException();
		}
		return workingTask.getPrototype(context).getId().getURI(context);
	}

	public String getJobId()
	{
		if (!valid)
		{
			throw new IllegalStateException();
		}

		// Inline subprocesses report the id URI of their top inline process, so every inline level
		// of a run shares one job id.
		if (process.isInline(context))
		{
			PmProcessInstance topProcess = BxActivityBaseBehavior.getTopInlineProcess(context, process);
			return topProcess.getId().getURI(context);
		}
		else
		{
			return process.getId().getURI(context);
		}
	}

	/**
	 * True when the working task's parent is the given task or any task below it, found by a
	 * depth-first search over child tasks. confirmMessage uses it to tell whether the working task
	 * sits inside a handler.
	 */
	private boolean isParent(PmTask parent)
	{
		if (parent.equals(workingTask.getParent(context)))
		{
			return true;
		}

		for (PmTask task : parent.getChildTasks(context, null))
		{
			if (isParent(task))
			{
				return true;
			}
		}

		return false;
	}

	public void confirmMessage(String receiveTask)
	{
		if (!valid)
		{
			throw new IllegalStateException();
		}

		// The name is looked up among the controls of the process prototype and must match exactly
		// one task; zero or several matches raise CONFIRM_FAILURE. The instance is then found
		// relative to the working task.
		List<PmTask> tasks = process.getPrototype(context).getControlsByName(context,
				PmTask.class, receiveTask);

		if (tasks == null || tasks.size() == 0)
		{
			throw new BxException(BxMessageBundle.CONFIRM_FAILURE,
					new Object[] { "could not find task with name " + receiveTask },
					null,
					workingTask);
		}

		if (tasks.size() > 1)
		{
			throw new BxException(BxMessageBundle.CONFIRM_FAILURE,
					new Object[] { "found more than one task with name " + receiveTask },
					null,
					workingTask);
		}

		PmTask task = (PmTask) workingTask.findRelativeToThis(context, tasks.get(0));

		// For a pick, the first child in DONE state stands in for it, meaning the branch that
		// received the message; a pick with no completed child cannot be confirmed.
		if (task.isBehaviorInstanceof(context, BxPickBehavior.class))
		{
			boolean found = false;

			for (PmTask child : task.getChildTasks(context, null))
			{
				if (child.getState(context) == BxState.State.DONE.getState())
				{
					found = true;
					task = child;
					break;
				}
			}

			if (!found)
			{
				throw new BxException(BxMessageBundle.CONFIRM_FAILURE,
						new Object[] { "could not find completed task in " + receiveTask },
						null,
						workingTask);
			}
		}

		if (task.isBehaviorInstanceof(context, BxReceiveBaseBehavior.class))
		{
			// An on-message or on-event handler that contains the working task may be confirmed
			// before it is DONE. Any other receive task must be DONE, and a task that is not a
			// receive at all is rejected with its type name.
			if (task.isBehaviorInstanceof(context, BxOnMessageBehavior.class)
					|| task.isBehaviorInstanceof(context, BxOnEventBehavior.class))
			{
				if (!isParent(task))
				{
					if (task.getState(context) != BxState.State.DONE.getState())
					{
						throw new BxException(BxMessageBundle.CONFIRM_FAILURE,
								new Object[] { receiveTask + " is in invalid state " + task.getState(context) },
								null,
								workingTask);
					}
				}
			}
			else if (task.getState(context) != BxState.State.DONE.getState())
			{
				throw new BxException(BxMessageBundle.CONFIRM_FAILURE,
						new Object[] { receiveTask + " is in invalid state " + task.getState(context) },
						null,
						workingTask);
			}
		}
		else
		{
			throw new BxException(BxMessageBundle.CONFIRM_FAILURE,
					new Object[] { receiveTask + " is of type "
							+ task.getObjectType(context).getTypeName().getLocalName() },
					null,
					workingTask);
		}

		// PARTNER_LINK_SCOPE holds the id of the scope prototype. Its instance, found relative to
		// the task, holds the reply endpoint in the attribute named by REPLY_ATTRIBUTE.
		String scopeId = (String) BxAttributes.PARTNER_LINK_SCOPE.getValue(context, task);

		if (scopeId != null)
		{
			PmTask scopePrototype = (PmTask) context.getObjectFinder().findObject(scopeId);
			PmTask scopeInstance = (PmTask) task.findRelativeToThis(context, scopePrototype);
			String replyAttribute = (String) BxAttributes.REPLY_ATTRIBUTE.getValue(context, task);
			Object endpointAttr = BxAttributes.getValue(context, scopeInstance, replyAttribute);

			if (endpointAttr == null)
			{
				throw new BxException(BxMessageBundle.CONFIRM_FAILURE,
						new Object[] { "reply attribute of " + receiveTask + " is null" },
						null,
						workingTask);
			}

			BxReplyEndpointReference endpointReference = BxSystemHelper.getSystem(context)
					.createProviderEndpointReference(endpointAttr);

			// onCompletion is the confirmation callback. The reply attribute is removed only for
			// one-way operations; for other exchanges it is kept.
			if (endpointReference != null)
			{
				// perform the callback
				endpointReference.onCompletion();
				// clear the reply attribute
				if (endpointReference.getMep().equals(OperationType.ONE_WAY))
				{
					scopeInstance.removeAttribute(context, replyAttribute);
				}
			}
			else
			{
				throw new BxException(BxMessageBundle.CONFIRM_FAILURE,
						new Object[] { "endpoint reference for " + endpointAttr + " is null" },
						null,
						workingTask);
			}
		}
		else
		{
			// Without a partner-link scope, the partner-link name is formatted into the
			// MISSING_PARTNER_LINK text and thrown as a confirmation failure.
			throw new BxException(BxMessageBundle.CONFIRM_FAILURE,
					new Object[] { BxMessageBundle.MISSING_PARTNER_LINK.
							format(new Object[] { BxAttributes.PARTNER_LINK.getValue(context, task) }) },
					null,
					workingTask);
		}
	}

	@Override
	public boolean isWithinLoop()
	{
		if (!valid)
		{
			throw new IllegalStateException();
		}

		// Searches upward from the working task's prototype for a COUNTER_NAME attribute; finding
		// one is taken to mean the task sits inside a loop.
		PmWorkUnit wu = BxAttributes.COUNTER_NAME.lookupAbove(context, workingTask.getPrototype(context));

		if (wu != null)
		{
			return true;
		}

		return false;
	}

	public String[] getTrackingInfo()
	{
		// Tracking info is kept on the top inline process. Any exception during the lookup or the
		// cast yields null, and there is no valid check.
		try
		{
			PmProcessInstance topProcess = BxActivityBaseBehavior.getTopInlineProcess(context, process);
			return (String[]) BxAttributes.TRACKING_INFO.getValue(context, topProcess);
		}
		catch (Exception exception)
		{
			return null;
		}
	}

	public void updateTrackingInfo(String[] trackingInfo)
	{
		try
		{
			PmProcessInstance topProcess = BxActivityBaseBehavior.getTopInlineProcess(context, process);
			// Only a top process that defines TRACKING_INFO is updated. After storing the new
			// value, the "_processContext" variable of the root task is rebuilt from it and the
			// change is pushed to the inline subprocesses; all exceptions are ignored.
			if (BxAttributes.TRACKING_INFO.isDefined(context, topProcess))
			{
				BxAttributes.TRACKING_INFO.setValue(context, topProcess, trackingInfo);
				Object pc = BxSystemHelper.getSystem(context).customizeProcessContext(topProcess.getRootTask(context));
				BxVariableHelper.update(context, "_processContext", pc, topProcess.getRootTask(context));
				updateSubProcs(topProcess);
			}
		}
		catch (Exception exception)
		{

		}
	}
	private void updateSubProcs(PmProcessInstance proc)
	{
		// Depth-first over inline subprocesses. It recurses into every child even when that child
		// lacks TRACKING_INFO, so deeper processes that define it are still refreshed.
		List<PmProcessInstance> subProcs = proc.getSubProcesses(context, PmProcessInstance.SubProcessType.INLINE);
		if( subProcs!=null ) {
			for (PmProcessInstance subProc : subProcs)
			{
				if (BxAttributes.TRACKING_INFO.isDefined(context, subProc))
				{
					Object pc = BxSystemHelper.getSystem(context).customizeProcessContext(subProc.getRootTask(context));
					BxVariableHelper.update(context, "_processContext", pc, subProc.getRootTask(context));
	
				}
				updateSubProcs(subProc);
			}
		}
	}
	
	public Span getRootSpan()
	{
		try
		{
			// Null when the process has no ROOT_SPAN, or when reading or casting it throws;
			// otherwise the live Span is unwrapped from the stored SerializableSpan.
			if (BxAttributes.ROOT_SPAN.getValue(context, process) == null)
			{
				return null;
			}
			return ((SerializableSpan) BxAttributes.ROOT_SPAN.getValue(context, process)).getSpan();
		}
		catch (Exception exception)
		{
			return null;
		}
	}

	public Span getActivitySpan()
	{
		try
		{
			// Same pattern as getRootSpan, but it reads ROOT_ACTIVITY_SPAN from the working task
			// instead of the process.
			if (BxAttributes.ROOT_ACTIVITY_SPAN.getValue(context, workingTask) == null)
			{
				return null;
			}
			return ((SerializableSpan) BxAttributes.ROOT_ACTIVITY_SPAN.getValue(context, workingTask)).getSpan();
		}
		catch (Exception exception)
		{
			return null;
		}
	}
}
