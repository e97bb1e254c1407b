package com.tibco.bx.bpel.converter;
import com.tibco.bx.bpelExtension.extensions.ExtActivity;
import com.tibco.bx.bpelExtension.extensions.Notify;
import com.tibco.bx.bpelExtension.extensions.OnReceiveEvent;
import com.tibco.bx.bpelExtension.extensions.WaitForNotification;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxEventHandlerHost;
import com.tibco.bx.core.behaviors.BxFaultHandlerHost;
import com.tibco.bx.core.behaviors.BxPropertyVariablesUtil;
import com.tibco.bx.core.behaviors.BxType;
import com.tibco.expr.core.Expression;
import com.tibco.pvm.api.PmLink;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.exceptions.PmIllegalStructureException;
import com.tibco.pvm.api.exceptions.PmModelException;
import com.tibco.pvm.api.linkcls.PmLinkClass;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmTaskClass;
import com.tibco.pvm.api.token.PmTokenBlocker;
import com.tibco.pvm.api.token.PmTokenBlockerFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.Compensate;
import org.eclipse.bpel.model.CompensateScope;
import org.eclipse.bpel.model.Condition;
import org.eclipse.bpel.model.Else;
import org.eclipse.bpel.model.ElseIf;
import org.eclipse.bpel.model.Flow;
import org.eclipse.bpel.model.If;
import org.eclipse.bpel.model.Link;
import org.eclipse.bpel.model.Links;
import org.eclipse.bpel.model.OnAlarm;
import org.eclipse.bpel.model.OnMessage;
import org.eclipse.bpel.model.Pick;
import org.eclipse.bpel.model.Source;
import org.eclipse.bpel.model.Target;
import org.eclipse.bpel.model.Targets;
import org.eclipse.bpel.model.Wait;
import org.eclipse.emf.common.util.EList;

public class BxPvmGenerator {
	public static String sequenceFlowAttribute = "sequenceFlow";
	public static String waitForAttribute = "waitFor";
	public static String xpdlIdAttribute = "xpdlId";
	public static String xpathExpressionLanguage = "urn:oasis:names:tc:wsbpel:2.0:sublang:xpath1.0";
	public static boolean useXpath1 = Boolean
			.getBoolean("bw.engine.use.transition.xpath.expression.lang.1.0");
	public static String xpath2ExpressionLanguage = "urn:oasis:names:tc:wsbpel:2.0:sublang:xpath2.0";

	public static String uncontrolledMergeAttribute = "uncontrolledMerge";

	public static String calendarReferenceAttribute = "calendarRef";
	private static String yes = "yes";
	private static String txGroupAttribute = "txGroup";
	PmContext context;
	HashMap<Activity, PmTask> map = new HashMap<Activity, PmTask>();
	Map<PmTask, List<PmTokenBlocker>> pathStoppers = new HashMap<PmTask, List<PmTokenBlocker>>();
	PmProcessDefinition process;
	private BxType bxType;
	private BxSystemImpl system;
	List<PmLink> linkExits = new ArrayList<PmLink>();
	private Set<String> waitNotifyOperations = new HashSet<String>();

	/**
	 * Generate a new flow activity with the given parent work unit.
	 * 
	 * @param parent
	 *            the work unit to create the flow under
	 * @param emfFlow
	 *            the EMF flow object to base the flow upon
	 * @param id
	 *            the id passed on to the child activities and links
	 * @return a task which was created to represent the flow
	 */
	private PmTask doFlow(PmTask parent, Flow emfFlow, String id) {
		PmTask flowTask = parent.createChildTask(context, bxType.FLOW,
				emfFlow.getName(), PmTaskClass.BASE);
		if (BxAttributes.FROM_FOR_EACH.getBooleanValue(context, parent)) {
			BxAttributes.FROM_FOR_EACH.define(context, flowTask, BxAttributes.FROM_FOR_EACH
					.getBooleanValue(context, parent));
		} else {
			BxAttributes.FROM_FOR_EACH.define(context, flowTask, false);
		}
		Set<String> peers = new HashSet<String>();
		EList list = emfFlow.getActivities();
		for (Object child : list) {
			doChildActivity(flowTask, (Activity) child, id, peers);
		}

		boolean sequenceFlow = false;
		if (yes.equals(getExtendedAttribute(emfFlow, sequenceFlowAttribute))) {
			sequenceFlow = true;
			BxAttributes.setTrait(context, flowTask, 1, true);
		}

		String groupType = getExtendedAttribute(emfFlow, txGroupAttribute);
		if (groupType != null) {
			// The group attribute is specified
			if (parent.isBehaviorInstanceof(context, BxEventHandlerHost.class)
					&& !parent.getChildTasks(context, (short) 2).isEmpty()) {
				// Group siblings instead of this Flow's children
				parent.enableRunChildrenInBlock(context, true);
			} else {
				// Group this Flow's children
				flowTask.enableRunChildrenInBlock(context, true);
			}
			BxAttributes.TX_GROUP_TYPE.define(context, flowTask, groupType);
			BxAttributes.RESOURCE_MAP.define(context, flowTask, null);
		}

		List<PmTokenBlocker> stoppers = new ArrayList<PmTokenBlocker>();
		Links links = emfFlow.getLinks();
		if (links != null) {
			EList<Link> linkList = links.getChildren();
			if (linkList != null) {
				PmLinkClass linkClass = PmLinkClass.DEPENDENCY;
				if (sequenceFlow) {
					linkClass = PmLinkClass.CONTROL_FLOW;
				}
				for (Link link : linkList) {
					PmTask sourceTask = null;
					PmTask targetTask = null;
					Activity targetActivity = null;
					String transitionCondition = null;
					String transitionLanguage = xpath2ExpressionLanguage;
					Source source = null;
					EList<Source> sources = link.getSources();
					if ((sources != null) && (sources.size() > 0)) {
						source = (Source) sources.get(0);
						if (source != null) {
							Activity sourceActivity = source.getActivity();
							sourceTask = map.get(sourceActivity);
							Condition condition = source.getTransitionCondition();
							if (condition != null) {
								transitionCondition = condition.getBody().toString();
								transitionLanguage = condition.getExpressionLanguage();
								if (transitionLanguage == null) {
									transitionLanguage = xpath2ExpressionLanguage;
								}
							}
						}
					}
					EList<Target> targets = link.getTargets();
					if ((targets != null) && (targets.size() > 0)) {
						Target target = (Target) targets.get(0);
						if (target != null) {
							targetActivity = target.getActivity();
							targetTask = map.get(targetActivity);
						}
					}

					if ((sourceTask != null) && (targetActivity != null) && (targetTask != null)) {
						PmLink pmlink;
						try {
							pmlink = flowTask.createChildLink(context, bxType.LINK, link.getName(),
									sourceTask, targetTask, linkClass);
						} catch (PmModelException modelException) {
							// On error 102402 fall back to a dependency link;
							// any other error is passed on.
							if (modelException.getErrorCode() != 102402)
								throw modelException;
							pmlink = flowTask.createChildLink(context, bxType.LINK, link.getName(),
									sourceTask, targetTask, PmLinkClass.DEPENDENCY);
						}
						BxAttributes.EMF_ID.define(context, pmlink, id + "/link");
						String xpdlId = getExtendedAttribute(link, xpdlIdAttribute);
						if (xpdlId != null) {
							BxAttributes.XPDL_ID.define(context, pmlink, xpdlId);
						}
						BxAttributes.USE_PENDING_STATES.define(context, pmlink, false);
						if (transitionCondition != null) {
							if (transitionCondition.equals("##otherwise##")) {
								BxAttributes.OTHERWISE.define(context, pmlink, true);
							} else if (transitionCondition.equals("##error##")) {
								BxAttributes.ERROR.define(context, pmlink, true);
								doFaultDetails(source, pmlink);
								BxAttributes.HAS_ERROR_TRANSITION.define(context, sourceTask,
										true);
							} else {
								Expression evaluator = null;
								if (useXpath1) {
									evaluator = createEvaluator(xpathExpressionLanguage,
											transitionCondition, pmlink, true, true);
								} else {
									evaluator = createEvaluator(transitionLanguage,
											transitionCondition, pmlink, true, true);
								}
								BxAttributes.EXPRESSION_ATTR.define(context, pmlink, evaluator);
							}
						}

						Integer newCount = new Integer(1);
						Integer oldCount = targetTask.getCounter(context);
						if (oldCount == null || oldCount.intValue() == 0) {
							Targets targetTaskTargets = targetActivity.getTargets();
							if (targetTaskTargets != null) {
								String waitForAttr = getExtendedAttribute(targetTaskTargets,
										waitForAttribute);
								if (waitForAttr != null && waitForAttr.length() > 0) {
									Integer waitFor = new Integer(waitForAttr);
									// The wait-for count goes into the upper 16 bits
									waitFor = new Integer(waitFor.intValue() << 16);
									newCount = new Integer(waitFor.intValue() + 1);
								}
							}
						} else {
							newCount = new Integer(oldCount.intValue() + 1);
						}

						String uMerge = getExtendedAttribute(targetActivity,
								uncontrolledMergeAttribute);
						if (yes.equals(uMerge)) {
							try {
								pmlink.setPathStarter(context, true);
							} catch (PmIllegalStructureException e) {
								targetTask.setPathStarter(context, true);
							}
						}
						if (sequenceFlow
								&& !pmlink.getFromTask(context).getParent(context).equals(
										pmlink.getToTask(context).getParent(context))) {
							// If there is a link from outside this flow then
							// it
							// must start a path.
							pmlink.getToTask(context).setPathStarter(context, true);
							PmTokenBlocker stopper = PmTokenBlockerFactory
									.newTokenBlocker(pmlink.getToTask(context));
							stoppers.add(stopper);
						}
						targetTask.setCounter(context, newCount);
						linkExit(flowTask, sourceTask, targetTask, pmlink);
					}
				}
			} // if null check linkList
			if (sequenceFlow) {
				List<PmTask> childTasks = flowTask.getChildTasks(context, null);
				for (PmTask child : childTasks) {
					if (child.getCounter(context) > 1) {
						// If the child has more than 1 incoming link then it
						// must start a path
						child.setPathStarter(context, true);
						PmTokenBlocker stopper = PmTokenBlockerFactory.newTokenBlocker(child);
						stoppers.add(stopper);
					}
					child.setCounter(context, 0);
				}
				pathStoppers.put(flowTask, stoppers);
				return flowTask;
			} else if (!system.isBW()) {
				List<PmTask> childTasks = flowTask.getChildTasks(context, null);
				for (PmTask child : childTasks) {
					if (BxAttributes.getTrait(context, child, 2)) {
						if (child.getPredecessorLinks(context).size() > 1) {
							// Clear the prior step of a task that is the
							// common target of several links.
							BxAttributes.PRIOR_STEP.define(context, child, null);
						}
					}
				}
				return flowTask;
			}
		}
		return flowTask;
	}

	/**
	 * Generate a new name based on a proposed name.
	 * 
	 * @param peers
	 *            a set of names to add to if not null
	 * @param proposedName
	 *            the name from which to base the new name
	 * @return a name that did not already exist
	 */
	private static String genName(Set<String> peers, String proposedName) {
		if (peers == null)
			return proposedName;
		int offset = 2;
		String result = proposedName;
		while (peers.contains(result)) {
			result = proposedName + offset++;
		}
		peers.add(result);
		return result;
	}

	private void linkExit(PmTask flow, PmTask source, PmTask target, PmLink link) {
		if (source.equals(flow))
			return;
		PmTask parent = source.getParent(context);
		if (parent.equals(flow))
			return;
		// If the target and "exit" are both in the same sub-flow (under the
		// parent) we should ignore this link.
		if (hasCommonParent(flow, parent, target))
			return;
		if (!BxAttributes.LINK_EXIT.isDefined(context, parent)) {
			BxAttributes.LINK_EXIT.define(context, parent, true);
		}
		if (!BxAttributes.LINK_EXIT.isDefined(context, source)) {
			BxAttributes.LINK_EXIT.define(context, source, true);
		}
		if (!BxAttributes.LINK_EXIT_COUNT.isDefined(context, link)) {
			BxAttributes.LINK_EXIT_COUNT.define(context, link, (short) 1);
			linkExits.add(link);
		} else {
			Short count = (Short) BxAttributes.LINK_EXIT_COUNT.getValue(context, link);
			count = (short) (count + 1);
			BxAttributes.LINK_EXIT_COUNT.setValue(context, link, count);
		}
		if (parent.isBehaviorInstanceof(context, BxFaultHandlerHost.class)) {
			if (!BxAttributes.EXITING_LINKS.isDefined(context, parent)) {
				BxAttributes.EXITING_LINKS.define(context, parent, null);
			}
			List<String> linkIds = (List) BxAttributes.EXITING_LINKS.getValue(context, parent);
			if (linkIds == null) {
				linkIds = new ArrayList<String>();
			}
			linkIds.add(link.getId().getURI(context));
			BxAttributes.EXITING_LINKS.setValue(context, parent, linkIds);
			if (BxAttributes.ISOLATED.getBooleanValue(context, parent)) {
				BxAttributes.USE_PENDING_STATES.setValue(context, link, true);
			}
		}
		linkExit(flow, parent, target, link);
	}

	private boolean hasCommonParent(PmTask flow, PmTask commonParent, PmTask task) {
		if (task.equals(commonParent))
			return true;
		PmTask nextTask = task.getParent(context);
		if (nextTask.equals(flow))
			return false;
		return hasCommonParent(flow, commonParent, nextTask);
	}

	private PmTask doWait(PmTask parent, Wait emfWait) {
		PmTask waitTask = parent.createChildTask(context, bxType.WAIT,
				emfWait.getName(), PmTaskClass.BASE);
		BxAttributes.TIMER_ID.define(context, waitTask, null);
		org.eclipse.bpel.model.Expression expr = null;
		Expression evaluator = null;
		boolean duration = false;
		if (emfWait.getFor() != null) {
			expr = emfWait.getFor();
			duration = true;
		} else if (emfWait.getUntil() != null) {
			expr = emfWait.getUntil();
		}
		if (expr != null) {
			if (duration) {
				evaluator = createEvaluator(expr.getExpressionLanguage(), expr.getBody().toString(),
						waitTask, true, true);
				BxAttributes.DURATION.define(context, waitTask, evaluator);
				BxAttributes.DURATION_TYPE.define(context, waitTask, true);
			} else {
				evaluator = createEvaluator(expr.getExpressionLanguage(), expr.getBody().toString(),
						waitTask, true, true);
				BxAttributes.UNTIL.define(context, waitTask, evaluator);
				BxAttributes.DURATION_TYPE.define(context, waitTask, false);
			}
		}
		String calendarRef = getExtendedAttribute(emfWait,
				calendarReferenceAttribute);
		if (calendarRef != null) {
			BxAttributes.CALENDAR_REF.define(context, waitTask, calendarRef);
		}

		return waitTask;
	}

	private PmTask doIf(PmTask parent, If emfIf, String id) {
		PmTask ifTask = parent
				.createChildTask(context, bxType.IF,
						emfIf.getName(), PmTaskClass.BASE);
		Set<String> peers = new HashSet<String>();
		Condition condition = emfIf.getCondition();
		Activity then = emfIf.getActivity();
		PmTask child = doChildActivity(ifTask, then, id, peers);
		BxAttributes.CONDITION_EXPRESSION.define(context, child, condition.getBody().toString());
		EList elseIfs = emfIf.getElseIf();
		for (Object obj : elseIfs) {
			ElseIf elseIf = (ElseIf) obj;
			PmTask elseTask = doChildActivity(ifTask, elseIf.getActivity(), id, peers);
			BxAttributes.CONDITION_EXPRESSION.define(context, elseTask, elseIf.getCondition()
					.getBody().toString());
		}
		Else emfElse = emfIf.getElse();
		doChildActivity(ifTask, emfElse.getActivity(), id, peers);
		return ifTask;
	}

	private PmTask doPick(PmTask parent, Pick emfPick, String id) {
		PmTask pickTask = parent.createChildTask(context, bxType.PICK,
				emfPick.getName(), PmTaskClass.BASE);
		Boolean createInstance = emfPick.getCreateInstance();
		if (createInstance == null)
			createInstance = false;
		if (createInstance) {
			BxAttributes.START_UP.define(context, process, null, true);
		}
		EList messages = emfPick.getMessages();
		Set<String> peers = new HashSet<String>();
		for (Object obj : messages) {
			doOnMessage(pickTask, (OnMessage) obj, id, createInstance, peers);
		}
		EList alarms = emfPick.getAlarm();
		peers = new HashSet<String>();
		if (alarms != null) {
			for (Object obj : alarms) {
				doOnAlarm(pickTask, (OnAlarm) obj, id, peers);
			}
		}
		EList elist = emfPick.getEExtensibilityElements();
		for (Object obj : elist) {
			if (obj instanceof OnReceiveEvent)
				doOnReceiveEvent(pickTask, (OnReceiveEvent) obj, createInstance, id, peers);
		}

		return pickTask;
	}

	private PmTask doCompensate(PmTask parent, Compensate emf) {
		PmTask newTask = parent.createChildTask(context, bxType.COMPENSATE,
				emf.getName(), PmTaskClass.BASE);
		BxAttributes.INSTALLED_TASKS.define(context, newTask, null);
		return newTask;
	}

	private PmTask doCompensateScope(PmTask parent, CompensateScope emf) {
		PmTask newTask = parent.createChildTask(context, bxType.COMPENSATE_SCOPE,
				emf.getName(), PmTaskClass.BASE);
		Activity scope = emf.getTarget();
		String scopeName;
		if (scope != null) {
			scopeName = scope.getName();
		} else {
			scopeName = emf.getElement().getAttribute("target");
			if (scopeName == null || scopeName.length() < 1) {
				scopeName = getExtendedAttribute(emf, "target");
			}
		}
		BxAttributes.TARGET.define(context, newTask, scopeName);
		BxAttributes.INSTALLED_TASKS.define(context, newTask, null);
		return newTask;
	}

	private PmTask doWaitForNotification(PmTask parent, ExtActivity emf, WaitForNotification wfn) {
		PmTask newTask = parent.createChildTask(context, bxType.WAIT_FOR_NOTIFICATION, emf.getName(),
				PmTaskClass.BASE);

		String sharedResourceProperty = wfn.getSharedResourceName();

		if (sharedResourceProperty != null) {
			String sharedResourceName = (String) BxPropertyVariablesUtil.getPropertyVariable(
					process, context, sharedResourceProperty).getValue();

			BxAttributes.SHARED_RESOURCE_NAME.define(context, newTask, sharedResourceName);
			waitNotifyOperations.add(sharedResourceName);
			if (!BxAttributes.WAIT_NOTIFY_OPERATIONS.isDefined(context, process)) {
				BxAttributes.WAIT_NOTIFY_OPERATIONS.define(context, process, waitNotifyOperations);
			}

		}
		org.eclipse.bpel.model.Expression expr = wfn.getKey();
		Expression evaluator;

		if (expr != null) {
			evaluator = createEvaluator(expr.getExpressionLanguage(), expr.getBody().toString(),
					newTask, true, true);
			BxAttributes.KEY_EXPRESSION.define(context, newTask, evaluator);
		}
		expr = wfn.getActivityTimeout();
		if (expr != null) {
			evaluator = createEvaluator(expr.getExpressionLanguage(), expr.getBody().toString(),
					newTask, true, true);
			BxAttributes.TIMER_ID.define(context, newTask, null);
			BxAttributes.ACTIVITY_TIMEOUT_EXPRESSION.define(context, newTask, evaluator);
		}
		if (wfn.eContainer() instanceof ExtActivity) {
			ExtActivity extAct = (ExtActivity) wfn.eContainer();
			if (extAct.getOutputVariable() != null) {
				BxAttributes.OUTPUT_VARIABLE_NAME.define(context, newTask, extAct.getOutputVariable());
			}

		}
		return newTask;
	}

	private PmTask doNotify(PmTask parent, ExtActivity emf, Notify notify) {
		PmTask newTask = parent.createChildTask(context, bxType.NOTIFY, emf.getName(), PmTaskClass.BASE);

		String sharedResourceProperty = notify.getSharedResourceName();

		if (sharedResourceProperty != null) {
			String sharedResourceName = (String) BxPropertyVariablesUtil.getPropertyVariable(
					process, context, sharedResourceProperty).getValue();

			BxAttributes.SHARED_RESOURCE_NAME.define(context, newTask, sharedResourceName);
			waitNotifyOperations.add(sharedResourceName);
			if (!BxAttributes.WAIT_NOTIFY_OPERATIONS.isDefined(context, process)) {
				BxAttributes.WAIT_NOTIFY_OPERATIONS.define(context, process, waitNotifyOperations);
			}

		}

		org.eclipse.bpel.model.Expression expr = notify.getKey();
		Expression evaluator;
		if (expr != null) {
			evaluator = createEvaluator(expr.getExpressionLanguage(), expr.getBody().toString(),
					newTask, true, true);
			BxAttributes.KEY_EXPRESSION.define(context, newTask, evaluator);
		}
		expr = notify.getNotificationTimeout();
		if (expr != null) {
			evaluator = createEvaluator(expr.getExpressionLanguage(), expr.getBody().toString(),
					newTask, true, true);
			BxAttributes.TIMER_ID.define(context, newTask, null);
			BxAttributes.ACTIVITY_TIMEOUT_EXPRESSION.define(context, newTask, evaluator);
		}
		if (notify.eContainer() instanceof ExtActivity) {
			ExtActivity extAct = (ExtActivity) notify.eContainer();

			if (extAct.getInputVariable() != null) {
				BxAttributes.INPUT_VARIABLE_NAME.define(context, newTask, extAct.getInputVariable());
			}

			List<com.tibco.bx.bpelExtension.extensions.Expression> inputDataBindings = null;
			if (extAct.getInputBindings() != null) 
				inputDataBindings = extAct.getInputBindings().getInputBinding();
			
			if (inputDataBindings != null && inputDataBindings.size() > 0) {
				doInputDataBindings(emf, newTask, inputDataBindings);
			}
		}

		return newTask;
	}

}
