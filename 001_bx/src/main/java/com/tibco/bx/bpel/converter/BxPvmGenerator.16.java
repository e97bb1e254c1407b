package com.tibco.bx.bpel.converter;
import com.tibco.bx.bpel.BxRegistryFactory;
import com.tibco.bx.bpelExtension.extensions.ActivityExtension;
import com.tibco.bx.bpelExtension.extensions.OnReceiveEvent;
import com.tibco.bx.bpelExtension.extensions.ReceiveEvent;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.activity.BxSignalBehavior;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.service.BxExtServiceAgentImpl;
import com.tibco.bx.core.service.BxProcessConfiguration;
import com.tibco.bx.core.service.BxReferenceConfig;
import com.tibco.bx.plugin.ProcessTemplateInstanceAware;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.wsdl.Operation;
import javax.xml.namespace.QName;
import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.Catch;
import org.eclipse.bpel.model.CompensationHandler;
import org.eclipse.bpel.model.ElseIf;
import org.eclipse.bpel.model.EventHandler;
import org.eclipse.bpel.model.FaultHandler;
import org.eclipse.bpel.model.Flow;
import org.eclipse.bpel.model.ForEach;
import org.eclipse.bpel.model.If;
import org.eclipse.bpel.model.Invoke;
import org.eclipse.bpel.model.OnAlarm;
import org.eclipse.bpel.model.OnEvent;
import org.eclipse.bpel.model.OnMessage;
import org.eclipse.bpel.model.PartnerLink;
import org.eclipse.bpel.model.PartnerLinks;
import org.eclipse.bpel.model.Pick;
import org.eclipse.bpel.model.Receive;
import org.eclipse.bpel.model.RepeatUntil;
import org.eclipse.bpel.model.Scope;
import org.eclipse.bpel.model.Sequence;
import org.eclipse.bpel.model.TerminationHandler;
import org.eclipse.bpel.model.While;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class BxPvmGenerator {
	
	// package protected - used by friend classes
	PmContext context;

	/**
	 * We will be populating this module with all of the processes
	 * referenced in the BPEL document.
	 */
	PmModule module;
	
	HashMap<Activity, PmTask> map = new HashMap<Activity, PmTask>();
	
	/**
	 * The same namespace prefix could be used for different namespaces
	 * in the BPEL document. This map allows some namespace prefixes
	 * to be mapped to entirely different namespaces once the document
	 * is loaded.
	 */
	Map prefixToNamespaceMap;

	/**
	 * The process currently being parsed
	 */
	PmProcessDefinition process;

	private Map<String,Map<String, BxReferenceConfig>> partnerLinks = 
                                   new HashMap<String,Map<String, BxReferenceConfig>>();

	private HashMap<String, BxProcessConfiguration> processConfigurations;


	private BxSystemImpl system;

	private BxExtServiceAgentImpl agent = null;
	
	private BxRegistryFactory registryFactory;


	private class EventHandlerInitialization
	{
		PmWorkUnit scope;

		List<String> scopeIds = new ArrayList<String>();

		List<String> names = new ArrayList<String>();

		PmTask eventHandler;

		EventHandlerInitialization(PmTask eventHandler)
		{
			this.eventHandler = eventHandler;
			this.scope = eventHandler.getParent(context);
		}

		void addCorrelation(String scopeId, String name)
		{
			scopeIds.add(scopeId);
			names.add(name);
		}

		void processPossibleInitializer(PmTask task, String scopeId, String name)
		{
			PmTask taskScope = task.getParent(context);

			if ((scope == null && taskScope == null) || BxSignalBehavior.inScope(context, scope, task)) {

				for (String s : scopeIds) {
					if (scopeId.equals(s)) {
						
						for (String n : names) {							
							if (name.equals(n)) {
		
								if (!BxAttributes.DELAYED_START.isDefined(context, eventHandler)) {
									BxAttributes.DELAYED_START.define(context, eventHandler, Boolean.TRUE);
								}
								
								// add this event handler to the list of tasks to rearm on the initializer
								if (!BxAttributes.TASKS_TO_REARM.isDefined(context, task)) {
									BxAttributes.TASKS_TO_REARM.define(context, task, new String[] {eventHandler.getId().getURI(context)});
								} 
								else {
									String[] tasks = (String[]) BxAttributes.TASKS_TO_REARM.getValue(context, task);
									List attr = new ArrayList(Arrays.asList(tasks));
									attr.add(eventHandler.getId().getURI(context));
									BxAttributes.TASKS_TO_REARM.setValue(context, task, attr.toArray(new String[attr.size()]));
								}
								
								return;
							}
						}
					}
				}
			}
		}
	}
	
	public void restoreProcessConfig(org.eclipse.bpel.model.Process emfProcess, 
			                         Map<String, String> prefixToNamespaceMap) {
		
		this.prefixToNamespaceMap = prefixToNamespaceMap;
		this.processConfigurations = null;
		this.partnerLinks.clear();

		String processName = emfProcess.getName();
		this.process = module.getDefinition(context, processName);
		registryFactory.addProcess(emfProcess, prefixToNamespaceMap, process, module.isDeployed(context));
		addProcessConfigs(emfProcess);
		PmTask rootTask = process.getRootTask(context);
		restoreProcess(rootTask, emfProcess);

		// add to runtime

        if (agent != null) {

            if (processConfigurations != null) {
                agent.addProcessConfigurations(process.getName(context), processConfigurations);
            }

            if (partnerLinks.values() != null && !partnerLinks.values().isEmpty()) {
                Set<BxReferenceConfig> set = new HashSet<BxReferenceConfig>();

                for(Map<String, BxReferenceConfig> map : partnerLinks.values()) {
                    for(BxReferenceConfig config : map.values()) {
                        if (config != null)
                            set.add(config);
                    }
                }

                agent.addReferences(process.getName(context), set);
            }
        }
	}
	
	/**
	 * Handle process level PartnerLinks, event handlers and the process activity
	 */
	private void restoreProcess(PmTask rootTask, org.eclipse.bpel.model.Process emfProcess) {

	    PartnerLinks partnerLinks = emfProcess.getPartnerLinks(); 

		if (partnerLinks != null) {
			doPartnerLinks(rootTask, partnerLinks);
		}
		EventHandler eventHandler = emfProcess.getEventHandlers();

		if (eventHandler != null) {
			restoreEventHandlers(rootTask, eventHandler);
		}

		// restore the rest of the process
		Activity child = emfProcess.getActivity();
		if (child != null) 
		{
			restoreChildActivity(rootTask, child);
		}
	}
	
	/**
	 * Iterate over array of tasks, trying to match a name, return null
	 * on no match.
	 * @param tasks - of the array of PmTask objects being searched
	 * @param name - the name we are trying to match on
	 * @return PmTask if we find one, null if it does not exist.
	 */
	private PmTask findTaskByName(List<PmTask> tasks, String name) {
		for (PmTask task : tasks) {
			if (task.getName(context).equals(name)) {
				return task;
			}
		}
		return null;
	}
	
	private PmTask findTaskByTag(List<PmTask> tasks, short tag) {
		for (PmTask task : tasks) {
			if (task.getTag(context) == tag) {
				return task;
			}
		}
		return null;
	}

	private PmTask findTaskByPartialName(List<PmTask> tasks, String starts) {
		for (PmTask task : tasks) {
			if (task.getName(context).startsWith(starts)) {
				return task;
			}
		}
		return null;
	}
	
	/**
	 * Finds the task of the given activity below the parent task and
	 * restores the activity-specific wiring, recursing into child activities.
	 * 
	 * @param parent - the task holding the task of this activity
	 * @param emfActivity - the corresponding BPEL Activity generated by EMF
	 */
	private void restoreChildActivity(PmTask parent, Activity emfActivity) {

		List<PmTask> children = parent.getChildTasks(context, null);

		PmTask task = findTaskByName(children, emfActivity.getName());
		if (task == null) {
			throw new BxException (BxMessageBundle.ADD_ACTIVITY_DEFINITION_FAILED,
					new Object[]{emfActivity.getName(),""}, null, null);
		}
		
		if (emfActivity instanceof Scope) {
			restoreScope(task, (Scope)emfActivity);
		} else {
			
			if (emfActivity instanceof Sequence) {
				for (Activity child : ((Sequence) emfActivity).getActivities()) {
					restoreChildActivity(task, child);
				}
			}
			else if (emfActivity instanceof Flow) {
				for (Activity child : ((Flow) emfActivity).getActivities()) {
					restoreChildActivity(task, child);
				}
			}
			
			else if (emfActivity instanceof If) {
				restoreIf(task, (If)emfActivity);
			}
			
			else if (emfActivity instanceof Pick) {
				restorePick (task, (Pick)emfActivity);
			}
			
			else if (emfActivity instanceof Receive) {
				doPartnerLink(((Receive)emfActivity).getPartnerLink(),
						((Receive)emfActivity).getOperation().getName(), 
						((Receive)emfActivity).getPortType());
			}
			else if (emfActivity instanceof Invoke) {
				restoreFaultHandlers(task, ((Invoke)emfActivity).getFaultHandler());
			}
			else if (emfActivity instanceof While) {
				restoreChildActivity(task, ((While)emfActivity).getActivity());
			}
			else if (emfActivity instanceof RepeatUntil) {
				restoreChildActivity(task, ((RepeatUntil)emfActivity).getActivity());
			}
			else if (emfActivity instanceof ForEach) {
				restoreChildActivity(task, ((ForEach)emfActivity).getActivity());
			}
			
			// restore the ReceiveEvent behaviors, which may contain an activity
			else if (emfActivity instanceof ReceiveEvent) {

				QName qName = (QName)BxAttributes.QNAME.getValue(context, task);

				if (qName != null) {
					system.addEventSource(task, ((ReceiveEvent)emfActivity).getEventSource(),
							              ((ReceiveEvent)emfActivity).getPolicyRefs(),
							              ((ReceiveEvent)emfActivity).getGovernedObjectTypes());
        
				} 
			}
			
			// restore extension activity
			else if (emfActivity instanceof ActivityExtension) {

				QName qName = (QName)BxAttributes.QNAME.getValue(context, task);

				if (qName != null
						&& system.getExtensionRegistry().getExtension(qName) instanceof ProcessTemplateInstanceAware) {
					Object obj = ((ActivityExtension)emfActivity).getConfig().get(0);
					EObject copy = EcoreUtil.copy((EObject)obj);

					ActivityExtension extElem = (ActivityExtension)emfActivity;

					system.addActivity(task, copy,
							extElem.getPolicyRefs(),
							extElem.getGovernedObjectTypes() 
					);
				}
			}
		}
	}


	private void restoreScope(PmTask scope, Scope emfScope) {
		// now add the partner links if they exist
		PartnerLinks partnerLinks = emfScope.getPartnerLinks(); 

		if (partnerLinks != null) {
			doPartnerLinks(scope, partnerLinks);
		}

		FaultHandler faultHandler = emfScope.getFaultHandlers();
					
		if (faultHandler != null) {
			restoreFaultHandlers(scope, faultHandler);
		}
		
		EventHandler eventHandler = emfScope.getEventHandlers();

		if (eventHandler != null) {
			restoreEventHandlers(scope, eventHandler);
		}

		CompensationHandler compHandler = emfScope.getCompensationHandler();
		
		if (compHandler != null)
		{
			PmTask compTask = findTaskByTag(scope.getChildTasks(context, null), (short) 4);
			restoreChildActivity(compTask, compHandler.getActivity());
		}
		
		TerminationHandler termHandler = emfScope.getTerminationHandler();
		
		if (termHandler != null)
		{
			PmTask termTask = findTaskByName(scope.getChildTasks(context, null), 
					BxAttributes.EMF_ID.getStringValue(context, scope)+"/TerminationHandler");
			restoreChildActivity(termTask, termHandler.getActivity());
		}

		
		restoreChildActivity(scope, emfScope.getActivity());
	}


	private void restoreFaultHandlers(PmTask task, FaultHandler emf)
	{
		if (emf == null) return;
	    Catch emfCatch;
		String targetTaskName;
		List<PmTask> children;
				
		for (Object obj : emf.getCatch()) {
			boolean exists = false;
			emfCatch = (Catch)obj;
			
			targetTaskName = emfCatch.getActivity().getName();
			children = task.getChildTasks(context, null);
			
			for (PmTask child : children) {
				if (child.getChildTasks(context, null).get(0).getName(context).equals(targetTaskName)) {
				    restoreChildActivity(child, emfCatch.getActivity());
					exists = true;
					break;
				}
			}
			if (!exists) {
				throw new BxException (BxMessageBundle.ADD_ACTIVITY_DEFINITION_FAILED,
						new Object[]{targetTaskName,""}, null, null);
			}
		}							

		// restore catch-all, found by its task name
		if (emf.getCatchAll() != null) {
			PmTask ca = findTaskByName(task.getChildTasks(context, null), "CatchAll");
			restoreChildActivity(ca, emf.getCatchAll().getActivity());
		}
	}
	
	/**
	 * Generate the name of the OnMessage block when running in BW,
	 * otherwise return null.
	 */
	private String generateName(PartnerLink partnerLink, Operation operation) {
		if (system.isBW() && partnerLink != null) {
			return partnerLink.getName() + '/' + operation.getName();
		}
		return null;
	}
	
	private void restorePick(PmTask pickTask, Pick emfPick) {
		OnMessage onMessage;
		// restore activity - for each onMessage event.  
		EList<OnMessage> messages = emfPick.getMessages();
		List<PmTask> children = pickTask.getChildTasks(context, null);
		PmTask child;
		String pName;
		Set<String> names = new HashSet<String>();
		
		for (Object obj : messages) {
			onMessage = (OnMessage)obj;
			pName = genName(names, "OnMessage");
			String ename = generateName(onMessage.getPartnerLink(), onMessage.getOperation());
			if (ename == null) {
				ename = pName;
			} 
			child = findTaskByName(children, ename);
			PartnerLink partnerLink = onMessage.getPartnerLink(); 
			if (partnerLink != null) {				
			  doPartnerLink(partnerLink, onMessage.getOperation().getName(),
					onMessage.getPortType());
			}
			restoreChildActivity(child, onMessage.getActivity());
		}
		
		// handle onAlarms 
		EList<OnAlarm> alarmList = emfPick.getAlarm();
		if (alarmList != null) {
			for (OnAlarm onAlarm : alarmList) {
				String name = "_BX_OnAlarm_" + onAlarm.getActivity().getName();
			    child = findTaskByName(children,name);
			    restoreChildActivity(child, onAlarm.getActivity());
			}
		}
		
		// handle and onReceiveEvent
		EList list = emfPick.getEExtensibilityElements();
		for (Object obj : list) {
			if (obj instanceof OnReceiveEvent) {
				child = findTaskByName(children, ((OnReceiveEvent)obj).getName());
			    restoreOnReceiveEvent(child, (OnReceiveEvent)obj);
			}
		}
	}
	
	private void restoreIf(PmTask ifTask, If emfIf) {
	    restoreChildActivity(ifTask, emfIf.getActivity());
	    
	    Iterator iterator = emfIf.getElseIf().iterator();
	    ElseIf elseIf;
	    while (iterator.hasNext()) {
	    	elseIf = (ElseIf)iterator.next();
	    	restoreChildActivity(ifTask, elseIf.getActivity());
	    }
	    if (emfIf.getElse() != null) {
	    	restoreChildActivity(ifTask, emfIf.getElse().getActivity());
	    }
	}
	
	/**
	 * Restore the tasks of each OnEvent definition block and of the
	 * OnReceiveEvent extensibility elements of an event handler.
	 * 
	 * @param parent
	 *            is the task holding the event handler tasks
	 * @param emf
	 *            is the event handler captured by EMF
	 */
	private void restoreEventHandlers(PmTask parent, EventHandler emf) {
		OnEvent onEvent;
		PmTask child;

		EList<OnEvent> events = emf.getEvents();
		Set<String> names = new HashSet<String>();

		for (Object obj : events) {
			onEvent = (OnEvent) obj;

			PartnerLink partnerLink = onEvent.getPartnerLink();
			if (partnerLink != null) {
				doPartnerLink(partnerLink, onEvent.getOperation().getName(),
						onEvent.getPortType());
			}
			if (onEvent.getActivity() != null) {
				// don't create name if we don't produce a task
				String typeName = genName(names, "OnEvent");
				String ename = generateName(onEvent.getPartnerLink(), onEvent.getOperation());
				if (ename == null) {
					ename = typeName;
				}

				child = findTaskByName(parent.getChildTasks(context, null), ename);

				restoreChildActivity(child , onEvent.getActivity());
			}
		}

		// process extensibility points
		EList list = emf.getEExtensibilityElements();
		for (Object obj : list) {
			if (obj instanceof OnReceiveEvent) {
				child = findTaskByName(parent.getChildTasks(context, null), ((OnReceiveEvent)obj).getName());
				restoreOnReceiveEvent(child, (OnReceiveEvent)obj);
			}
		}
	}

	/**
	 * Restore onReceiveEvent
	 * @param task is the task associated with the onReceiveEvent
	 */
	private void restoreOnReceiveEvent(PmTask task, OnReceiveEvent onReceiveEvent) {
		// add the receive event source to the task
		QName qName = (QName)BxAttributes.QNAME.getValue(context, task);

		if (qName != null) {
			system.addEventSource(task, onReceiveEvent.getEventSource(),
					                    null,
					                    null
			);
		}

		Activity activity = onReceiveEvent.getActivity();
		if (activity != null) {
			restoreChildActivity(task, activity);
		}
	}

	public void releaseResources() {
		
		if (agent != null)
			agent.getModuleContext().releaseResources();
		
	}

}
