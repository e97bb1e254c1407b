/*
 * Describes one operation of a process definition together with the receive-style tasks that can
 * accept its messages. Each public constructor sets the identifying fields and then runs init,
 * which scans the definition's tasks. Each task matched to the operation is wrapped in an
 * OperationReceiver holding its correlation sets. The scan also records whether the operation
 * creates instances, whether any matched task correlates immediately, and the largest message
 * timeout. A starter operation may own only one receiver, and any conflict is logged and rethrown
 * as a BxException.
 */
package com.tibco.bx.core.service;

import com.tibco.bx.api.BxProcessDefinition;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxProcessDefinitionImpl;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxCorrelationSpec;
import com.tibco.bx.core.behaviors.BxProcessTemplateInstance;
import com.tibco.bx.core.behaviors.BxType;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.faults.ConflictingReceiveException;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.obj.PmObjectType;
import com.tibco.pvm.api.session.PmContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public  class OperationProvider {

	/**
	 * Package-visible so the inner OperationReceiver can resolve task attributes with the same
	 * context.
	 */
	PmContext context;
	private List<OperationReceiver> receivers = new ArrayList<OperationReceiver>(); 
    private PmProcessDefinition processDefinition;
    private long serviceId;
    private long operationId;
    private String operationName;
    private String portTypeName;
    /**
     * Taken from CREATE_INSTANCE on the latest matched task that defines it, and left unchanged by
     * tasks that do not.
     */
    private boolean isStarter = false;
	/**
	 * Stays null until some receive-style task defines MESSAGE_TIMEOUT, and then holds the largest
	 * value seen.
	 */
	private Long messageTimeout;
	private boolean correlateImmediate = false;
    
    /**
     * Sets the identifying fields without collecting any receive tasks.
     * @param serviceId
     * @param operationId
     * @param operationName
     * @param processDefinition
     */
    protected OperationProvider(long serviceId, long operationId, String operationName, BxProcessDefinition processDefinition) {
        this.serviceId =  serviceId;
        this.operationId =  operationId;
        this.operationName =  operationName;
        this.processDefinition =  processDefinition.getProcessDefinition();
        // The cast requires a BxProcessDefinitionImpl; any other BxProcessDefinition causes a
        // ClassCastException.
        this.context = ((BxProcessDefinitionImpl)processDefinition).getContext();
    }
    
    /**
     * This constructor to be used when there is no process instance associated with it.
     * @param serviceId
     * @param operationId
     * @param portTypeName
     * @param operationName
     * @param processDefinition
     */
    public OperationProvider(long serviceId, long operationId, String portTypeName, String operationName, BxProcessDefinition processDefinition) {
        this(serviceId, operationId,operationName,processDefinition);
        // Must be set before init, because tasks matched by name compare it with the task's port
        // type. The instance constructor never sets it, so there only the event source map can
        // match tasks.
        this.portTypeName = portTypeName;
        init(null);
    }

    /**
     * This constructor to be used for process instances
     * @param serviceId
     * @param operationId
     * @param operationName
     * @param srcInstance
     */
    public OperationProvider(long serviceId, long operationId, String operationName, BxProcessTemplateInstance srcInstance) {
        this(serviceId, operationId,operationName, srcInstance.getProcess());
		init(srcInstance);
    }

	/**
	 * Turns the checked conflict exception into a logged BxException, so construction fails
	 * outright.
	 */
	protected void init(BxProcessTemplateInstance srcInstance) {
		try {
			getReceiveTasks(srcInstance);
		} catch (ConflictingReceiveException e) {
			BxSystemHelper.getSystem(context).getLoggerFactory().getLogger(OperationProvider.class)
					.error(BxMessageBundle.CONFLICTING_RECEIVE_EXCEPTION, null, null, e);
			throw new BxException(BxMessageBundle.CONFLICTING_RECEIVE_EXCEPTION, null, e, null);
		}
	}
    
    public List<OperationReceiver> getReceivers() {
		// Returns the live list rather than a copy.
		return receivers;
	}

	/**
	 * The two checks cover both orders of conflict. If the first matched task is a starter, the
	 * second task fails the first check. If a non-starter task comes first and a starter follows,
	 * the second check fails once isStarter is set. correlateImmediate only ever changes from
	 * false to true.
	 */
	protected void setCorrelations(PmTask srcTask) throws ConflictingReceiveException {
		if (!correlateImmediate && BxAttributes.CORRELATE_IMMEDIATE.getBooleanValue(context, srcTask)) {
        	correlateImmediate = true;
        }
    	if (receivers.size() > 0 && isStarter()) {
    		throw new ConflictingReceiveException(srcTask);
    	}
    	Boolean tpl = (Boolean)BxAttributes.CREATE_INSTANCE.getValue(context, srcTask);
        if (tpl != null) {
        	isStarter = tpl.booleanValue();
        }
        if (isStarter && receivers.size() > 0) {
            throw new ConflictingReceiveException(srcTask);
        }
        OperationReceiver opReceiver = new OperationReceiver(srcTask);
        receivers.add(opReceiver);
	}

	/**
	 * Collects the receive tasks for this operation, matched either through the instance's event source
	 * mapping or by operation and port type name, and records the largest message timeout.
	 * @param srcInstance
	 * @throws ConflictingReceiveException
	 */
	protected void getReceiveTasks(BxProcessTemplateInstance srcInstance) throws ConflictingReceiveException {
		List<PmTask> recSpecs = processDefinition.getTasks(context,null);
		Map<String,String> overLapMap = null;
		if (srcInstance != null) overLapMap = srcInstance.getEventSourceIds();
		PmObjectType type = null;
		String opName = null;
		QName ptName = null;
		BxType bxType = BxType.getType(context);
		for(PmTask tsk:recSpecs){
			type = tsk.getObjectType(context);
			// Only the five receive-like task types are considered, and all other tasks are
			// skipped before the timeout check.
			if (!type.equals(bxType.RECEIVE) && 
					!type.equals(bxType.ONMESSAGE) && 
					!type.equals(bxType.ONEVENT) && 
					!type.equals(bxType.RECEIVE_EVENT) && 
					!type.equals(bxType.ON_RECEIVE_EVENT)) continue;
			// The event source map links a task name to an operation name, and it takes precedence
			// over matching by operation and port type.
			if (overLapMap != null && overLapMap.containsKey(tsk.getName(context)) && overLapMap.get(tsk.getName(context)).equals(operationName)) {
				// We found a task for this service in the map
				setCorrelations(tsk);
			} else{
				opName = (String)BxAttributes.OPERATION.getValue(context, tsk);
				ptName = (QName)BxAttributes.PORT_TYPE.getValue(context, tsk);
				if (operationName != null && operationName.equals(opName)) {
					// QName.toString gives the "{namespace}local" form, so portTypeName must be
					// written in that form to match.
					if (portTypeName != null && portTypeName.equals(ptName.toString())) {
						setCorrelations(tsk);
					}
				}
			}
			// The timeout is read from every receive-like task, not only the ones matched to this
			// operation.
			Long timeout = (Long)BxAttributes.MESSAGE_TIMEOUT.getValue(context,tsk);
			if(timeout != null){
				if(messageTimeout == null || timeout > messageTimeout){
					messageTimeout = timeout;
				}
			}
		}
	}
    
	public boolean isStarter() {
		return isStarter;
	}
	
	public String getOperation() {
        return operationName;
    }

    public long getServiceId() {
        return serviceId;
    }

    public long getOperationId() {
        return operationId;
    }

    public PmProcessDefinition getProcessDefinition() {
        // Returns the definition's prototype rather than the stored object.
        return processDefinition.getPrototype(context);
    }
    
    /**
     * Not static, because it relies on the enclosing provider's context for attribute and
     * prototype lookups.
     */
    public class OperationReceiver {
    	
    	private final BxCorrelationSets  correlationSets;
    	private final PmTask task;
    	
    	public OperationReceiver(PmTask task) {
    		this.task = task;
    		// Correlation specs are read once when the receiver is built, so later attribute
    		// changes are not seen.
    		BxCorrelationSpec[] correlationSpecs = (BxCorrelationSpec[])BxAttributes.CORRELATIONS.getValue(context, task);
            correlationSets = new BxCorrelationSets(correlationSpecs,context);
    	}

    	public BxCorrelationSets getCorrelations() {
    		return correlationSets;
    	}
    	
    	public PmTask getTask() {
    		// Returns the task's prototype rather than the task that was matched.
    		return task.getPrototype(context);
    	}
    }

	public Long getMessageTimeout() {
		return messageTimeout;
	}

	public boolean isCorrelateImmediate() {
		return correlateImmediate;
	}
}
