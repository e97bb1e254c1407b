/*
 * Builds human-readable text and JSON snapshots of a process: a header, optional fault and
 * attribute listings, then a depth-first walk of the task tree with each task's links. It also
 * holds small status helpers and a per-process first-come lock on scopes, kept as a list of scope
 * URIs in the process's ISOLATED_QUEUE attribute. getIsolatedLock queues a scope and grants the
 * lock to the head of the list; releaseIsolatedLock pops the head and schedules an event on the
 * next scope. The text and JSON paths mirror each other: getProcessSummary drives logChildren,
 * logLink and appendAttributeDetails, while getProcessSummaryJSON drives the JSON counterparts,
 * which fill insertion-ordered maps that Jackson's ObjectMapper serializes.
 */
package com.tibco.bx.core.behaviors.process;

import com.tibco.bx.BxLogger;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxState;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.util.BxVersionHelper;
import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.neo.localized.BundleMessage;
import com.tibco.pvm.api.PmControl;
import com.tibco.pvm.api.PmLink;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.linkcls.PmLinkClass;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmMultiInstanceTask;
import com.tibco.pvm.api.taskcls.PmTaskClass;
import com.tibco.pvm.api.token.PmToken;
import com.tibco.pvm.api.token.PmTokenBlocker;
import com.tibco.pvm.api.util.PmMemControl;
import com.tibco.pvm.api.util.attr.PmAttribute;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.xml.PmxSerializer;
import com.tibco.pvm.util.PmCodeTranslator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.eclipse.emf.ecore.EObject;

public class BxProcessHelpers {
    
    /**
     * 
     * @param context
     * @param process
     * @return true when process is getting Cancelled or Terminated or going to Terminated state
     */
    public static boolean isExiting(PmContext context, PmProcessInstance process) {
    	// Returns true only when the lifecycle status code is 410, 420 or 430; the Short is
    	// unboxed for each comparison.
    	Short lifeCycleStatus = process.getLifeCycleStatus(context);
        return lifeCycleStatus == 410 || lifeCycleStatus == 430 ||
		lifeCycleStatus == 420;
    }
    
    /**
     * 
     * @param context
     * @param process
     * @return true when process is getting Cancelled or going to Cancelled state
     */
    public static boolean isExitingWithoutCompleting(PmContext context, PmProcessInstance process) {
    	// Same check as isExiting without code 420, so a process with status 420 counts as exiting
    	// but not as exiting without completing.
    	Short lifeCycleStatus = process.getLifeCycleStatus(context);
        return lifeCycleStatus == 410 || lifeCycleStatus == 430;
    }
    
    /**
     * 
     * @param scope
     * @return true if the lock is acquired, false if not
     */
    public static boolean getIsolatedLock(PmContext context, PmTask scope) {
    	PmProcess process = scope.getProcess(context);
    	// The queue is stored on the process, not on the scope, so all scopes of one process share
    	// one lock; the head element is the current owner and the rest wait in arrival order.
    	List<String> isolatedQueue = (List<String>)BxAttributes.ISOLATED_QUEUE.getValue(context, process);
    	boolean result = false;
    	// All reads and changes of the queue happen inside this block, and after each change the
    	// list is written back to the process attribute.
    	synchronized (isolatedQueue) {
    		String scopeId = scope.getId().getURI(context);
        	// Example: with an empty queue, scope A asks and gets [A], true. B asks and gets [A,
        	// B], false. B asks again and the queue stays [A, B], false, because the contains
        	// check blocks a duplicate. A asks again and gets true without the queue changing, so
        	// the owner can re-enter.
        	if (isolatedQueue.isEmpty()) {
        		isolatedQueue.add(scopeId);
        		process.setAttributeValue(context, BxAttributes.ISOLATED_QUEUE.getName(), isolatedQueue);
        		result = true;
        	} else if (scopeId.equals(isolatedQueue.get(0))) {
        		result = true;
        	} else if (isolatedQueue.contains(scopeId)) {
        		result = false;
        	} else {
        		// A new waiter is appended at the tail and refused; it becomes owner only after
        		// releaseIsolatedLock has removed every entry ahead of it.
        		isolatedQueue.add(scopeId);
        		process.setAttributeValue(context, BxAttributes.ISOLATED_QUEUE.getName(), isolatedQueue);
        		result = false;
        	}
    	}
    	
    	// The debug level is checked first, so the message string is only built when debug logging
    	// is on.
    	BxLogger log = BxSystemHelper.getSystem(context).getLog();
        if (log.isDebugEnabled()) {
        	log.debug("getLock for " + scope.getName(context) + ", " + result);
        }
        return result;
    }
    
    /**
     * 
     * @param scope
     */
    public static void releaseIsolatedLock(PmContext context, PmTask scope) {
    	PmProcess process = scope.getProcess(context);
    	// The queue must be non-empty here, because get(0) on an empty list throws
    	// IndexOutOfBoundsException.
    	List<String> isolatedQueue = (List<String>)BxAttributes.ISOLATED_QUEUE.getValue(context, process);
    	// Stays empty unless ownership passes to another scope; it is used only in the debug
    	// message.
    	String newOwnerName = "";
    	synchronized (isolatedQueue) {
    		String scopeId = scope.getId().getURI(context);
        	// Releasing by the owner pops the head; a scope that was only waiting is removed from
        	// its place, and a scope not in the queue leaves the list unchanged.
        	if (scopeId.equals(isolatedQueue.get(0))) {
        		isolatedQueue.remove(0);
        		// give the lock to the next guy in the queue
        		if (!isolatedQueue.isEmpty()) {
        			// The next owner is looked up by its URI and sent a model event built with the
        			// releasing scope. Continuing the example above, A releasing [A, B] leaves [B]
        			// and schedules the event on B.
        			String newOwnerId = isolatedQueue.get(0);
        			PmTask newOwner = (PmTask)context.getObjectFinder().findObject(newOwnerId);
        			newOwnerName = newOwner.getName(context);
        			newOwner.scheduleModelEvent(context, PmModelEventFactory.newEvent(2, scope, null));
        		}
        	} else {
        		isolatedQueue.remove(scopeId);
        	}
        	// Written back in both branches while still holding the lock, so the attribute holds
        	// the list after the removal.
        	process.setAttributeValue(context, BxAttributes.ISOLATED_QUEUE.getName(), isolatedQueue);
    	}
    	
    	BxLogger log = BxSystemHelper.getSystem(context).getLog();
        if (log.isDebugEnabled()) {
        	log.debug("releaseLock for " + scope.getName(context) + ", new owner=" + newOwnerName);
        }
    }
    
    /**
     * Return the status name
     * @param context
     * @param process
     * @return
     */
    public static String getProcessStatus(PmContext context, PmProcess process) { 
        // Casts to PmProcessInstance without a check, so this overload fits only process
        // instances; getProcessSummary calls it only inside its instanceof branch.
        return getProcessStatus(context, process.getState(context), ((PmProcessInstance)process).getLifeCycleStatus(context));       
    }

    /**
     * Return the status name
     * @param context
     * @param stateObj
     * @param statusObj
     * @return
     */
    public static String getProcessStatus(PmContext context, Object stateObj, Object statusObj) {
        // Both codes arrive as Objects, so any Number subtype is accepted; the base name comes
        // from the lifecycle-status code translator.
        int state = ((Number)stateObj).intValue();
        int status = ((Number)statusObj).intValue();
        String result = context.getCodeTranslator(PmCodeTranslator.Type.LIFECYCLE_STATUS).fromCode(status);
        // Example: state 4004 with status 200 returns the translated name for 200 followed by
        // "_WHILE_CANCELLING". State 4004 with any status other than 100, 200 or 300, or any other
        // state, returns the plain translated name.
        if ((state == 4004) &&
                ((status == 100) || 
                (status == 300) || 
                (status == 200))) {
            
            result += "_WHILE_CANCELLING";
        }
        return result;
    }

    /**
     * Line ending for every text line of the summaries, including attribute lines; it is public
     * and not final, so assigning it changes all later output.
     */
    public static String lineSep = "\r\n";
    
	public static String getProcessSummary(PmContext context, PmProcess process) {
		// Short form: a header, no fault line, no attribute lines, and the task tree without ids.
		return getProcessSummary(context, process, false, false);
	}

    /**
     * detailed adds ids plus every process and task attribute, including set traits; userVars adds
     * the root fault and lists only attributes whose names lack the internal prefixes. Output is
     * one header line, then optional FAULT and attribute lines, then one line per task and link.
     */
    public static String getProcessSummary(PmContext context, PmProcess process, boolean detailed, boolean userVars) {
        StringBuffer buf = new StringBuffer();
        buf.append("Process ");
        buf.append(process.getName(context));
        buf.append(", version ");
    	buf.append(BxVersionHelper.getVersion(context, process.getModule(context)));
    	// Only instances have status, state, parent and migration data; a process definition gets
    	// its name, version and, when detailed, its id.
    	if (process instanceof PmProcessInstance) {
    		buf.append(", ");
    		buf.append(getProcessStatus(context, process));
    		buf.append(", ");
    		buf.append(BxState.State.findName(process.getState(context)));
    		if (detailed) {
    			buf.append(", id=");
    			buf.append(process.getId().getURI(context));
    		}
    		// A called sub-process names its caller here; a process with no parent gets no entry.
    		PmProcessInstance parentProcess = ((PmProcessInstance)process).getParentProcess(context);
    		if (parentProcess != null) {
    			buf.append(", called by ");
    			buf.append(parentProcess.getName(context));
    		}
    		// The migration count is shown only when positive, so a null or zero count adds
    		// nothing.
    		Integer migrationCount = (Integer)BxAttributes.MIGRATION_COUNT.getValue(context, process);
    		if (migrationCount != null && migrationCount.intValue() > 0) {
    			buf.append(", migrationCount=");
    			buf.append(migrationCount);
    		}
    	} else {
    		if (detailed) {
        		buf.append(", id=");
        		buf.append(process.getId().getURI(context));
    		}
    	}
    	buf.append(lineSep);

		if (userVars) {
			// The fault is read from the root task, not from the process object, and only in
			// userVars mode.
			Exception fault = (Exception)BxAttributes.FAULT.getValue(context, process.getRootTask(context));
			if (fault != null) {
				buf.append("FAULT: ");
				buf.append(fault.toString());
				buf.append(lineSep);
			}
		}

    	// Process attributes are written with the "  * " prefix, above the task tree.
    	if (detailed || userVars) { 
    	    appendAttributeDetails(context, process, buf, "  * ", userVars);
    	}
    	
		// Any exception during the tree walk is swallowed and logged only at debug level; the text
		// gathered so far is still returned, so a summary can stop part way through the tree.
		try {
			logChildren(context, process.getRootTask(context), buf, "", detailed, "", process.getModule(context), userVars);
		} catch (Exception ex) {
	        BxLogger log = BxSystemHelper.getSystem(context).getLog();
	        if (log.isDebugEnabled()) {
	        	log.debug((BundleMessage) null, (Object[])null, (HashMap) null, ex);
	        }
		}
        return buf.toString();
    }
    
	public static String getProcessSummaryJSON(PmContext context, PmProcess process, boolean detailed, boolean userVars) {
		
		// Builds the same content as getProcessSummary as nested maps; LinkedHashMap keeps
		// insertion order, so the keys appear in the JSON in the order they are put here.
		ObjectMapper mapper = new ObjectMapper();
		Map<String, Object> sum = new LinkedHashMap<String, Object>();
		sum.put("Process", process.getName(context));
		// Unlike the text form, the id is included whether or not detailed is set.
		sum.put("id", process.getId().getURI(context));
		sum.put("version", BxVersionHelper.getVersion(context, process.getModule(context)));
		// Status, state, caller and a positive migration count are added only for instances, as in
		// the text form.
		if (process instanceof PmProcessInstance) {
			sum.put("status", getProcessStatus(context, process));
			sum.put("state", BxState.State.findName(process.getState(context)));
    		PmProcessInstance parentProcess = ((PmProcessInstance)process).getParentProcess(context);
    		if (parentProcess != null) {
    			sum.put("called by", parentProcess.getName(context));
    		}
    		Integer migrationCount = (Integer)BxAttributes.MIGRATION_COUNT.getValue(context, process);
    		if (migrationCount != null && migrationCount.intValue() > 0) {
    			sum.put("migrationCount", migrationCount);
    		}
		}
		
		if (userVars) {
			Exception fault = (Exception)BxAttributes.FAULT.getValue(context, process.getRootTask(context));
			if (fault != null) {
				sum.put("FAULT", fault.toString());
			}
		}

    	if (detailed || userVars) { 
    	    appendAttributeDetailsJSON(context, process, sum, userVars);
    	}
    	
		try {
			// The tasks map is put into the summary before the walk fills it, so a failure in the
			// middle of the walk still leaves the filled part in the output.
			Map<String, Object> child = new LinkedHashMap<String, Object>();
			sum.put("tasks", child);
			logChildrenJSON(context, process.getRootTask(context), child, detailed, "", process.getModule(context), userVars);
		} catch (Exception ex) {
	        BxLogger log = BxSystemHelper.getSystem(context).getLog();
	        if (log.isDebugEnabled()) {
	        	log.debug((BundleMessage) null, (Object[])null, (HashMap) null, ex);
	        }
		}
		
		String result = null;
		// If Jackson cannot write the map, the IOException is only logged at debug level and the
		// method returns null instead of a string.
		try {
			result = mapper.writeValueAsString(sum);
		} catch (IOException ex) {
	        BxLogger log = BxSystemHelper.getSystem(context).getLog();
	        if (log.isDebugEnabled()) {
	        	log.debug((BundleMessage) null, (Object[])null, (HashMap) null, ex);
	        }
		}
		return result;
    }
    
    /**
     * Appends one line for parent, then its attribute lines, then recurses into its child tasks
     * and finally lists its links, depth first. The indent grows by two spaces per level: the root
     * gets "", its children "- ", grandchildren "  - ". instanceInfo carries multi-instance
     * numbering, and module is the process module used to spot elements from another version.
     */
    private static void logChildren(
    					PmContext context, 
			    		PmTask parent, 
			    		StringBuffer buf, 
			    		String indent, 
			    		boolean detailed, 
			    		String instanceInfo, 
			    		PmModule module, 
			    		boolean userVars) {
        buf.append(indent);
    	buf.append(parent.getName(context));
    	if (instanceInfo.length() > 0) {
    		buf.append("(" + instanceInfo + ")");
    	}
    	// generateTokenMessage yields " " when there is no token, so a separating space is always
    	// written before the type bracket.
    	PmToken token = parent.getToken(context); 
    	buf.append(generateTokenMessage(token));
    	
		buf.append("[");
		buf.append("{");
		// The type is shown as {namespace}localName of the object's type name.
		buf.append(parent.getObjectType(context).getTypeName().getSpace());
		buf.append("}");
		buf.append(parent.getObjectType(context).getTypeName().getLocalName());
		buf.append("], ");
    	buf.append(BxState.State.findName(parent.getState(context)));
    	if (detailed) {
    		buf.append(", id=");
    		buf.append(parent.getId().getURI(context));
    	}
    	// "Faulted" appears only when the FAULTED attribute equals Boolean.TRUE; a null or false
    	// value adds nothing.
    	if (Boolean.TRUE.equals(BxAttributes.FAULTED.getValue(context, parent))) {
    		buf.append(", Faulted");
    	}
    	if (parent.isPathStarter(context)) {
        	buf.append(" *PathStarter*");
    	}
    	appendPathStoppers(context, parent, buf);
    	// A version is printed only for elements whose module differs from the process module
    	// passed down from the summary.
    	if (!parent.getModule(context).equals(module)) {
    		buf.append(" version=");
    		buf.append(BxVersionHelper.getVersion(context, parent.getModule(context)));
    	}

		// Example: retries 2 with cumulative retries 3 gives ", retries=2, totalRetries=5";
		// without a defined cumulative attribute the total equals retries. Nothing is written when
		// retries is null or 0.
		Integer retries = (Integer)BxAttributes.RETRIES.getValue(context, parent);
		if (retries != null && retries.intValue() > 0) {
			Integer cumulativeRetries = null;
			if (parent.isAttributeDefined(context, BxAttributes.CUMULATIVE_RETRIES.getName())) {
				cumulativeRetries = (Integer)BxAttributes.CUMULATIVE_RETRIES.getValue(context, parent);
			}
			int totalRetries = 0;
			if (cumulativeRetries != null) {
				totalRetries += cumulativeRetries.intValue();
			}
			totalRetries += retries.intValue();
			buf.append(", retries=");
			buf.append(retries);
			buf.append(", totalRetries=");
			buf.append(new Integer(totalRetries).toString());
		}

    	buf.append(lineSep);
    	
    	if (detailed || userVars) {
    		String detailIndent;
    		// Detail lines sit deeper than the task line, and every '-' in the prefix becomes '*':
    		// indent "- " gives the detail prefix "     * ", and the root gives "   * ".
    		if (indent.length() == 0) {
    			detailIndent = "   - ";
    		} else {
    			detailIndent = "     " + indent;
    		}
    		detailIndent = detailIndent.replace('-', '*');
    		appendAttributeDetails(context, parent, buf, detailIndent, userVars);
    	}
    	
    	String newIndent;
    	if (indent.length() == 0) {
    		newIndent = "- ";
    	} else {
    		newIndent = "  " + indent;
    	}
    	
        // Only a multi-instance task that is itself an instance is expanded per created instance;
        // because of the else-if, its own getChildTasks list is not walked in that case.
        if (parent.getId().isInstance() && parent.getTaskClass().equals(PmTaskClass.MULTI_INSTANCE)) {
        	PmMultiInstanceTask miParent = (PmMultiInstanceTask)parent;
        	for (int i=0; i < miParent.getNumInstancesCreated(context); ++i) {
        		String newInstanceInfo;
        		// Instance numbers start at 1 and nest with dots, so the second instance inside
        		// the third outer instance is labelled "3.2".
        		if (instanceInfo.length() > 0) {
        			newInstanceInfo = instanceInfo + "." + (i+1);
        		} else {
        			newInstanceInfo = new Integer(i+1).toString();
        		}
        		PmMultiInstanceTask miTask = miParent.getInstance(context, i);
        		// An instance that is a done proxy is not walked; each of its child tasks gets one
        		// line with name, numbering, type and the state text "unknown.state - task was
        		// reused".
        		boolean reused = (miTask instanceof PmMemControl) && ((PmMemControl)miTask).isDoneProxy();
            	for (PmTask child : miTask.getInstanceChildTasks(context, (String)null)) {
            		if (reused) {
            	        buf.append(newIndent);
            	    	buf.append(child.getName(context));
            	    	if (newInstanceInfo.length() > 0) {
            	    		buf.append("(" + newInstanceInfo + ")");
            	    	}
            	    	buf.append(" [");
            	    	buf.append("{");
            	    	buf.append(child.getObjectType(context).getTypeName().getSpace());
            	    	buf.append("}");
            	    	buf.append(child.getObjectType(context).getTypeName().getLocalName());
            	    	buf.append("], ");
            	    	buf.append("unknown.state - task was reused");
            	    	buf.append(lineSep);
            		} else {
            			logChildren(context, child, buf, newIndent, detailed, newInstanceInfo, module, userVars);
                	}
            	}
        	}
        }
        else if (parent.hasChildTasks(context)) {
        	@SuppressWarnings("unchecked")
			List<PmTask> children = parent.getChildTasks(context, (String)null);
        	// Numbering resets to empty here, so only the direct children of a multi-instance task
        	// carry the instance label.
        	for (PmTask child : children) {
				logChildren(context, child, buf, newIndent, detailed, "", module, userVars);
        	}
        }
        
    	// Links are listed after all child tasks, at the children's indent level.
    	List<PmLink> links = parent.getChildLinks(context, (String)null);
    	for (PmLink link : links) {
    		logLink(context, link, buf, newIndent, detailed, module);
    	}
    	
    }
    
    /**
     * Fills the given map for parent and builds a "tasks" list of child maps, mirroring
     * logChildren. Unlike the text form, token text is appended only when a token exists, the type
     * omits its namespace, and the id is set at every level.
     */
    @SuppressWarnings("unchecked")
	private static void logChildrenJSON(
						PmContext context, 
						PmTask parent, 
						Map<String, Object> child, 
						boolean detailed, 
						String instanceInfo, 
						PmModule module, 
						boolean userVars) {
    	String name = parent.getName(context);
    	if (instanceInfo.length() > 0) {
    		name = name + "(" + instanceInfo + ")";
    	}
    	PmToken token = parent.getToken(context); 
    	if (token != null) {
    		name = name + generateTokenMessage(token);
    	}
    	child.put("name", name);

		child.put("type", parent.getObjectType(context).getTypeName().getLocalName());
		child.put("state", BxState.State.findName(parent.getState(context)));
		child.put("id", parent.getId().getURI(context));
    	
    	if (Boolean.TRUE.equals(BxAttributes.FAULTED.getValue(context, parent))) {
    		child.put("Faulted", true);
    	}
    	if (parent.isPathStarter(context)) {
    		child.put("*PathStarter*", true);
    	}
    	appendPathStoppersJSON(context, parent, child);
    	if (!parent.getModule(context).equals(module)) {
    		child.put("version", BxVersionHelper.getVersion(context, parent.getModule(context)));
    	}

		Integer retries = (Integer)BxAttributes.RETRIES.getValue(context, parent);
		if (retries != null && retries.intValue() > 0) {
			Integer cumulativeRetries = null;
			if (parent.isAttributeDefined(context, BxAttributes.CUMULATIVE_RETRIES.getName())) {
				cumulativeRetries = (Integer)BxAttributes.CUMULATIVE_RETRIES.getValue(context, parent);
			}
			int totalRetries = 0;
			if (cumulativeRetries != null) {
				totalRetries += cumulativeRetries.intValue();
			}
			totalRetries += retries.intValue();
			child.put("retries", retries);
			child.put("totalRetries", totalRetries);
		}

    	
    	if (detailed || userVars) {
    		appendAttributeDetailsJSON(context, parent, child, userVars);
    	}
    	
        // Same multi-instance rule as logChildren; the "tasks" list is created before the loop, so
        // it stays empty when no instances were created.
        if (parent.getId().isInstance() && parent.getTaskClass().equals(PmTaskClass.MULTI_INSTANCE)) {
        	PmMultiInstanceTask miParent = (PmMultiInstanceTask)parent;
        	List<Object> childList = new ArrayList<Object>();
			child.put("tasks", childList);
        	for (int i=0; i < miParent.getNumInstancesCreated(context); ++i) {
        		String newInstanceInfo;
        		if (instanceInfo.length() > 0) {
        			newInstanceInfo = instanceInfo + "." + (i+1);
        		} else {
        			newInstanceInfo = new Integer(i+1).toString();
        		}
        		PmMultiInstanceTask miTask = miParent.getInstance(context, i);
        		boolean reused = (miTask instanceof PmMemControl) && ((PmMemControl)miTask).isDoneProxy();
            	for (PmTask childTask : miTask.getInstanceChildTasks(context, (String)null)) {
            		// Each child map is added to the list before it is filled, so the list order
            		// matches the iteration order.
            		Map<String, Object> childMap = new LinkedHashMap<String, Object>();
            		childList.add(childMap);
            		if (reused) {
            	    	String childName = childTask.getName(context);
            	    	if (newInstanceInfo.length() > 0) {
            	    		childName = childName + "(" + newInstanceInfo + ")";
            	    	}
            	    	childMap.put("name", childName);
            	    	childMap.put("type", childTask.getObjectType(context).getTypeName().getLocalName());
            	    	childMap.put("state", "unknown.state - task was reused");
            		} else {
            			logChildrenJSON(context, childTask, childMap, detailed, newInstanceInfo, module, userVars);
                	}
            	}
        	}
        }
        else if (parent.hasChildTasks(context)) {
			// In this branch the "tasks" list is created only when hasChildTasks reports children.
			List<PmTask> children = parent.getChildTasks(context, (String)null);
			List<Object> childList = new ArrayList<Object>();
			child.put("tasks", childList);
        	for (PmTask childTask : children) {
        		Map<String, Object> childMap = new LinkedHashMap<String, Object>();
        		childList.add(childMap);
				logChildrenJSON(context, childTask, childMap, detailed, "", module, userVars);
        	}
        }
        
    	List<PmLink> links = parent.getChildLinks(context, (String)null);
    	// The "links" key is added only when the link list is non-empty.
    	if (!links.isEmpty()) {
			List<Object> linksList = new ArrayList<Object>();
			child.put("links", linksList);
	    	for (PmLink link : links) {
	    		Map<String, Object> linkMap = new LinkedHashMap<String, Object>();
	    		linksList.add(linkMap);
	    		logLinkJSON(context, link, linkMap, detailed, module);
	    	}
    	}
    	
    }
    
	/**
	 * Maps one link: its name with token text, type local name, endpoints, state and path-stopper
	 * data; detailed adds the control-flow flag and the exit count.
	 */
	private static void logLinkJSON(
			PmContext context, 
			PmLink link, 
			Map<String, Object> linkMap, 
			boolean detailed, 
			PmModule module) {
		String name = link.getName(context);
		PmToken token = link.getToken(context);
		if (token != null) {
			name += generateTokenMessage(token);
		}
		linkMap.put("name", name);
		linkMap.put("type", link.getObjectType(context).getTypeName().getLocalName());
		if (detailed && PmLinkClass.CONTROL_FLOW.equals(link.getLinkClass())) {
			linkMap.put("controlFlow", true);
		}
		// Any exception while reading an endpoint, including get(0) on an empty successor list, is
		// recorded as the text "NPE" instead of ending the summary.
		try {
			linkMap.put("from", link.getFromTask(context).getName(context));
		} catch (Exception e) {
			linkMap.put("from", "NPE");
		}
		try {
			// Only the first PmControl successor is reported as the target.
			linkMap.put("to", ((PmControl)link.getSuccessors(context, PmControl.class).get(0)).getName(context));
		} catch (Exception e) {
			linkMap.put("to", "NPE");
		}
		linkMap.put("state", BxState.LinkState.findName(link.getState(context)));
    	if (link.isPathStarter(context)) {
        	linkMap.put("*PathStarter*", true);
    	}
    	appendPathStoppersJSON(context, link, linkMap);
    	if (!link.getModule(context).equals(module)) {
    		linkMap.put("version", BxVersionHelper.getVersion(context, link.getModule(context)));
    	}
    	if (detailed) {
    		Short linkExitCount = (Short)BxAttributes.LINK_EXIT_COUNT.getValue(context, link);
    		if (linkExitCount != null) {
    			linkMap.put(" linkExitCount", linkExitCount);
    		}
    	}
	}

	/**
	 * 
	 * @param context
	 * @param task
	 * @param buf
	 * @param indent
	 * @param userVars - only include vars with names that don't begin with __, $bx_ or _BX_
	 */
    private static void appendAttributeDetails(PmContext context, PmTask task, StringBuffer buf, String indent, boolean userVars) {
    	// In full mode the set trait bits are listed first as Boolean lines, followed by the
    	// attributes sorted by name.
    	if (!userVars) {
    		appendTraitDetails(context, task, buf, indent);
    	}
		@SuppressWarnings("unchecked")
		List<PmAttribute> attrs = task.getAttributes(context, (String)null);
		Collections.sort(attrs, new AttributeComparator());
		for (PmAttribute attr : attrs) {
			if (userVars) {
				String name = attr.getName();
				// User mode skips names starting with "__", "$bx_" or "_BX_".
				if (name.startsWith("__") || name.startsWith("$bx_") ||name.startsWith("_BX_")) {
					continue;
				}
			}
			Object value = attr.getValue();
			// A null value is printed as the text "null".
			String text = "null";
			if (value != null) {
				// For tasks the XML data type check comes first: a serializer found through the
				// BPEL data environment renders the value, otherwise toString is used. An EObject
				// value prefers the raw stored value when that is a String, arrays go through
				// formatArray, and anything else uses toString.
				if (attr.getDataType() instanceof XmlDataType) {
					PmxSerializer ser = PmxBpelDataEnvManager.getDataEnv(context, task).getSerializer(value);
					if (ser != null) {
						text = ser.serialize((XmlDataType)attr.getDataType(), value);
					} else {
						text = value.toString();
					}
				} else if (value instanceof EObject) {
					Object obj = task.getAttributeRawValue(context, attr.getName());
					if (obj instanceof String) {
						text = (String)obj;
					} else {
						text = value.toString();
					}
				} else if (value instanceof Object[]) {
					text = formatArray(context, (Object[])value);
				} else {
					text = value.toString();
				}
			}
    		// Each line reads indent, name, type local name and text separated by ": ", for
    		// example "  * count: Integer: 5".
    		buf.append(indent);
    		buf.append(attr.getName());
    		buf.append(": ");
    		buf.append(attr.getDataType().getTypeName().getLocalName());
    		buf.append(": ");
    		buf.append(text);
    		buf.append(BxProcessHelpers.lineSep);
		}
    }

	@SuppressWarnings("unchecked")
	private static void appendAttributeDetailsJSON(PmContext context, PmTask task, Map<String, Object> sum, boolean userVars) {
		// The "Attributes" list is created up front, so it exists even when every attribute is
		// filtered out; in full mode trait entries come first with type "Boolean" and value true.
		List<Object> childList = new ArrayList<Object>();
		sum.put("Attributes", childList);
    	if (!userVars) {
    		appendTraitDetailsJSON(context, task, childList);
    	}
		List<PmAttribute> attrs = task.getAttributes(context, (String)null);
		Collections.sort(attrs, new AttributeComparator());
		for (PmAttribute attr : attrs) {
			if (userVars) {
				String name = attr.getName();
				if (name.startsWith("__") || name.startsWith("$bx_") ||name.startsWith("_BX_")) {
					continue;
				}
			}
    		// Values are rendered by the same rules as the text form and stored as strings under
    		// "value".
    		Map<String, Object> attrMap = new LinkedHashMap<String, Object>();
    		childList.add(attrMap);
			Object value = attr.getValue();
			String text = "null";
			if (value != null) {
				if (attr.getDataType() instanceof XmlDataType) {
					PmxSerializer ser = PmxBpelDataEnvManager.getDataEnv(context, task).getSerializer(value);
					if (ser != null) {
						text = ser.serialize((XmlDataType)attr.getDataType(), value);
					} else {
						text = value.toString();
					}
				} else if (value instanceof EObject) {
					Object obj = task.getAttributeRawValue(context, attr.getName());
					if (obj instanceof String) {
						text = (String)obj;
					} else {
						text = value.toString();
					}
				} else if (value instanceof Object[]) {
					text = formatArray(context, (Object[])value);
				} else {
					text = value.toString();
				}
			}
    		attrMap.put("name", attr.getName());
    		attrMap.put("type", attr.getDataType().getTypeName().getLocalName());
    		attrMap.put("value", text);
		}
    }

    /**
     * Process attributes have no trait listing, and an EObject value is checked before the XML
     * data type, the reverse of the task overload; an EObject with an XML type is therefore shown
     * by its raw String value when there is one.
     */
    private static void appendAttributeDetails(PmContext context, PmProcess process, StringBuffer buf, String indent, boolean userVars) {
		@SuppressWarnings("unchecked")
		List<PmAttribute> attrs = process.getAttributes(context, (String)null);
		Collections.sort(attrs, new AttributeComparator());
		for (PmAttribute attr : attrs) {
			if (userVars) {
				String name = attr.getName();
				if (name.startsWith("__") || name.startsWith("$bx_") ||name.startsWith("_BX_")) {
					continue;
				}
			}
			Object value = attr.getValue();
			String text = "null";
			if (value != null) {
				if (value instanceof EObject) {
					Object obj = process.getAttributeRawValue(context, attr.getName());
					if (obj instanceof String) {
						text = (String)obj;
					} else {
						text = value.toString();
					}
				} else if (attr.getDataType() instanceof XmlDataType) {
					PmxSerializer ser = PmxBpelDataEnvManager.getDataEnv(context, process).getSerializer(value);
					if (ser != null) {
						text = ser.serialize((XmlDataType)attr.getDataType(), value);
					} else {
						text = value.toString();
					}
				} else if (value instanceof Object[]) {
					text = formatArray(context, (Object[])value);
				} else {
					text = value.toString();
				}
			}

    		buf.append(indent);
    		buf.append(attr.getName());
    		buf.append(": ");
    		buf.append(attr.getDataType().getTypeName().getLocalName());
    		buf.append(": ");
    		buf.append(text);
    		buf.append(BxProcessHelpers.lineSep);
		}
    }
    
	/**
	 * Mirrors the text overload for processes, including the EObject-before-XML order, but
	 * collects name, type and text into maps.
	 */
	private static void appendAttributeDetailsJSON(PmContext context, PmProcess process, Map<String, Object> sum, boolean userVars) {
		List<Object> childList = new ArrayList<Object>();
		sum.put("Attributes", childList);
		List<PmAttribute> attrs = process.getAttributes(context, (String)null);
		Collections.sort(attrs, new AttributeComparator());
		for (PmAttribute attr : attrs) {
			if (userVars) {
				String name = attr.getName();
				if (name.startsWith("__") || name.startsWith("$bx_") ||name.startsWith("_BX_")) {
					continue;
				}
			}
    		Map<String, Object> attrMap = new LinkedHashMap<String, Object>();
    		childList.add(attrMap);
			Object value = attr.getValue();
			String text = "null";
			if (value != null) {
				if (value instanceof EObject) {
					Object obj = process.getAttributeRawValue(context, attr.getName());
					if (obj instanceof String) {
						text = (String)obj;
					} else {
						text = value.toString();
					}
				} else if (attr.getDataType() instanceof XmlDataType) {
					PmxSerializer ser = PmxBpelDataEnvManager.getDataEnv(context, process).getSerializer(value);
					if (ser != null) {
						text = ser.serialize((XmlDataType)attr.getDataType(), value);
					} else {
						text = value.toString();
					}
				} else if (value instanceof Object[]) {
					text = formatArray(context, (Object[])value);
				} else {
					text = value.toString();
				}
			}
    		attrMap.put("name", attr.getName());
    		attrMap.put("type", attr.getDataType().getTypeName().getLocalName());
    		attrMap.put("value", text);
		}
    }
    
    /**
     * Orders attributes by name with String.compareTo, so sorting is case-sensitive and uppercase
     * names come before lowercase ones.
     */
    public static class AttributeComparator implements Comparator<PmAttribute> {
    	public int compare(PmAttribute a, PmAttribute b) {
    		return a.getName().compareTo(b.getName());
    	}
    }
    
    private static void appendTraitDetails(PmContext context, PmTask task, StringBuffer buf, String indent) {
    	// testPoint doubles from 1 to 65536, testing 17 single-bit traits; the next shift, to
    	// 131072, ends the loop.
    	for (int testPoint = 1; testPoint <= 65536; testPoint <<= 1) {
    		boolean set = BxAttributes.getTrait(context, task, testPoint);
    		if (set) {
	    		buf.append(indent);
	    		buf.append(lookupTraitName(testPoint));
	    		buf.append(": ");
	    		buf.append("Boolean");
	    		buf.append(": ");
	    		buf.append("true");
	    		buf.append(BxProcessHelpers.lineSep);
    		}
		}
    }
    
    /**
     * Same 17-bit scan as appendTraitDetails, adding one map per set trait.
     */
    private static void appendTraitDetailsJSON(PmContext context, PmTask task, List<Object> list) {
    	for (int testPoint = 1; testPoint <= 65536; testPoint <<= 1) {
    		boolean set = BxAttributes.getTrait(context, task, testPoint);
    		if (set) {
        		Map<String, Object> traitMap = new LinkedHashMap<String, Object>();
        		list.add(traitMap);
        		traitMap.put("name", lookupTraitName(testPoint));
	    		traitMap.put("type", "Boolean");
	    		traitMap.put("value", true);
    		}
		}
    }
    
    /**
     * Maps a trait bit of BxAttributes to its attribute name;
     * unknown bits are returned as their number
     * @param trait
     * @return
     */
    private static String lookupTraitName(int trait) {
    	// Every bit the trait loops pass, 1 through 65536, has a name here, so the decimal
    	// fallback is reached only by other values.
    	if (trait == 4) {
    		return "$bx_ignoreEnter";
    	} else if (trait == 1) {
    		return "$bx_sequenceFlow";
    	} else if (trait == 2) {
    		return "$bx_uncontrolledMerge";
    	} else if (trait == 8) {
    		return "$bx_holdRunnerThread";
    	} else if (trait == 16) {
    		return "$bx_processRunnerIncremented";
    	} else if (trait == 32) {
    		return "$bx_exposeWaitState";
    	} else if (trait == 64) {
    		return "$bx_siblingsCancelled";
    	} else if (trait == 128) {
    		return "$bx_hasCompensationHandler";
    	} else if (trait == 256) {
    		return "$bx_cancelScriptEnalbed";
    	} else if (trait == 512) {
    		return "$bx_deadlineExpired";
    	} else if (trait == 1024) {
    		return "$bx_isStep";
    	} else if (trait == 2048) {
    		return "$bx_migrationAllowed";
    	} else if (trait == 8192) {
    		return "$bx_earlyExit";
    	} else if (trait == 4096) {
    		return "$bx_successorsEntered";
    	} else if (trait == 16384) {
    		return "$bx_restartCombinedSteps";
    	} else if (trait == 32768) {
    		return "$bx_childDoneInvoked";
    	} else if (trait == 65536) {
    		return "$bx_resetOveerridePriorityOnExit";
    	} else {
    		return (new Integer(trait)).toString();
    	}
    }
    
	/**
	 * Wraps the elements in braces separated by "; "; the separator is set on the first pass and
	 * written before each later element. Null elements add no text but keep their separator, so
	 * {1, null, "x"} gives "{1; ; x}", and an empty array gives "{}".
	 */
	public static String formatArray(PmContext context, Object[] array) {
		StringBuffer buf = new StringBuffer();
		buf.append("{");
		String separator = null;
		for (Object obj : array) {
			if (separator == null) {
				separator = "; ";
			} else {
				buf.append(separator);
			}
			// EObjects are serialized with serializeCDS, and any exception there falls back to
			// toString.
			if (obj instanceof EObject) {
				try {
					buf.append(BxVariableHelper.serializeCDS(context, obj));
				} catch (Exception e) {
					buf.append(obj.toString());
				}
			} else if (obj != null) {
				buf.append(obj.toString());
			}
		}
		buf.append("}");
		return buf.toString();
	}
	    
    /**
     * Writes one line per link: indent, name, token text, [{namespace}type], an optional
     * controlFlow marker, from= and to= endpoints, link state, path markers, a version when the
     * module differs, and the exit count when detailed.
     */
    private static void logLink(PmContext context, PmLink link, StringBuffer buf, String indent, boolean detailed, PmModule module) {
        buf.append(indent);
    	buf.append(link.getName(context));
    	PmToken token = link.getToken(context); 
    	buf.append(generateTokenMessage(token));
    	
		buf.append("[");
		buf.append("{");
		buf.append(link.getObjectType(context).getTypeName().getSpace());
		buf.append("}");
		buf.append(link.getObjectType(context).getTypeName().getLocalName());
		buf.append("], ");
		if (detailed && PmLinkClass.CONTROL_FLOW.equals(link.getLinkClass())) {
			buf.append("controlFlow, ");
		}
		buf.append("from=");
		// Endpoint lookups catch any exception and print "NPE", so one link without a source or
		// target does not end the summary.
		try {
			buf.append(link.getFromTask(context).getName(context));
		} catch (Exception e) {
			buf.append("NPE");
		}
		buf.append(", to=");
		try {
			buf.append(((PmControl)link.getSuccessors(context, PmControl.class).get(0)).getName(context));
		} catch (Exception e) {
			buf.append("NPE");
		}
		buf.append(", ");
    	buf.append(BxState.LinkState.findName(link.getState(context)));
    	if (link.isPathStarter(context)) {
        	buf.append(" *PathStarter*");
    	}
    	appendPathStoppers(context, link, buf);
    	if (!link.getModule(context).equals(module)) {
    		buf.append(" version=");
    		buf.append(BxVersionHelper.getVersion(context, link.getModule(context)));
    	}
    	if (detailed) {
    		Short linkExitCount = (Short)BxAttributes.LINK_EXIT_COUNT.getValue(context, link);
    		if (linkExitCount != null) {
    			buf.append(" linkExitCount=");
    			buf.append(linkExitCount);
    		}
    	}
    	buf.append(lineSep);
    }

    /**
     * Adds nothing when the control has no token blocker; otherwise lists the blocked path
     * starters' names, for example " stop{ a, b }", or " stop{  }" for an empty list.
     */
    private static void appendPathStoppers(PmContext context, PmControl control, StringBuffer buf) {
		@SuppressWarnings("unchecked")
		PmTokenBlocker pathStopper = control.getTokenBlocker(context);
		if (pathStopper != null) {
	    	buf.append(" stop{ ");
			List<PmControl> starters = (List<PmControl>)pathStopper.getBlockedPathStarters(context);
			String comma = "";
			for (PmControl starter : starters) {
				buf.append(comma);
		        buf.append(starter.getName(context));
		        comma = ", ";
			}
			buf.append(" }");
		}
    }
    
    /**
     * Adds a "pathStops" list of starter names only when a token blocker exists.
     */
    private static void appendPathStoppersJSON(PmContext context, PmControl control, Map<String, Object> child) {
    	@SuppressWarnings("unchecked")
    	PmTokenBlocker pathStopper = control.getTokenBlocker(context);
    	if (pathStopper != null) {
			List<Object> stopperList = new ArrayList<Object>();
			child.put("pathStops", stopperList);
    		List<PmControl> starters = (List<PmControl>)pathStopper.getBlockedPathStarters(context);
    		for (PmControl starter : starters) {
		        stopperList.add(starter.getName(context));
    		}
    	}
    }

    /**
     * Returns "(pathIndex,loopIndex) " with a trailing space, for example "(0,2) ", or a single
     * space when token is null.
     */
    private static String generateTokenMessage(PmToken token) {
        String msg = null;
        if (token == null) {
        	msg = " ";
        } else {
        	msg = "(" + token.getPathIndex() + "," + token.getLoopIndex() + ") ";
        }
        return msg;
    }
    
}
