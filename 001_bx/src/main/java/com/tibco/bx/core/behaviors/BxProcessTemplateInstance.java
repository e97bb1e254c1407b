/*
 * Builds one node of a tree of process template instances and drives its lifecycle: each node
 * holds activity and event-source contexts for a process definition, the interface providers it
 * registers as services, and the wire endpoint references it resolves for its partner links. The
 * public constructor registers the node under its configuration name in the parent's children map,
 * selects its references, obtains a unique id, creates the activity and event-source contexts and
 * registers providers. init() must follow; it initialises activities, event sources and
 * references, then recurses into children. Later calls start and stop event sources, add or remove
 * activity revisions and destroy the node, and most of these also recurse into children.
 */
package com.tibco.bx.core.behaviors;

import com.tibco.bx.BxLogger;
import com.tibco.bx.BxLoggerImpl;
import com.tibco.bx.api.BxProcessDefinition;
import com.tibco.bx.api.monitor.BxStarterInfo;
import com.tibco.bx.api.services.BxEndpointReference;
import com.tibco.bx.api.services.BxExtExecServiceAgent;
import com.tibco.bx.api.services.BxExtInterfaceProvider;
import com.tibco.bx.api.services.BxExtServiceAgent;
import com.tibco.bx.api.services.BxWireEndpointReference;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxProcessDefinitionImpl;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.activity.BxActivityTemplateInstanceContextImpl;
import com.tibco.bx.core.behaviors.activity.BxEventSourceContextImpl;
import com.tibco.bx.core.service.BxApplicationAgentImpl;
import com.tibco.bx.core.service.BxExtInterfaceProviderImpl;
import com.tibco.bx.core.service.BxExtServiceAgentImpl;
import com.tibco.bx.core.service.BxProcessConfiguration;
import com.tibco.bx.core.service.BxReferenceConfig;
import com.tibco.bx.core.service.BxServiceConfig;
import com.tibco.bx.plugin.ActivityTemplateInstanceContext;
import com.tibco.bx.plugin.ConfigurationDetails;
import com.tibco.bx.plugin.EventSource;
import com.tibco.bx.plugin.EventSourceContext;
import com.tibco.bx.plugin.ExtensionFactory;
import com.tibco.bx.plugin.ProcessTemplateInstanceAware;
import com.tibco.neo.exception.ContainingException;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.bpel.msg.PmBpelMsgService;
import com.tibco.pvm.bpel.msg.PmBpelMsgServiceManager;
import com.tibco.pvm.bpel.msg.util.PmBpelPartnerOp;
import com.tibco.pvm.bpel.msg.util.PmBpelService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * Nodes link upward through parent and downward through children; a node built with a
 * processConfig is a configured child of its parent. isSingleton() is a public, overridable hook
 * that getOperationsForEventSources, destroy and initReferences consult.
 */
public class BxProcessTemplateInstance {


	/*
	 * The parent process template instance is the containing one
	 */
	private BxProcessTemplateInstance              parent;
	/*
	 * The owner agent representing this process template instance
	 */
	private BxExtExecServiceAgent                ownerAgent	;
	/*
	 * The processConfig may be null but if it is not it means that
	 * the parent is the container of this child
	 * The children are keyed by their configuration name
	 */
	private BxProcessConfiguration                  processConfig;
	/**
	 * Only the public constructor creates this map. getOperationsForEventSources, removeRevision,
	 * addRevision and findTemplateInstance read it without a null check, so they need that
	 * constructor to have run.
	 */
	private Map<String, BxProcessTemplateInstance>  children;
	/*
	 * The module agent containing this process
	 */
	protected BxExtServiceAgent 			   			  agent;			  
	protected BxProcessDefinitionImpl         definition;
	protected BxSystemImpl					   		  system;
	protected PmContext 					   		  context;
	/**
	 * Either every reference the agent holds for the process, or only those whose partner link the
	 * processConfig does not override; initReferences resolves the overridden ones separately.
	 */
	protected Set<BxReferenceConfig> 		   references;
	/**
	 * A revision's position in this list is its index. addRevision appends, and removeRevision
	 * sets a slot to null instead of removing it, so later positions keep their indices.
	 */
	protected List<Map<String,BxActivityTemplateInstanceContextImpl>> instanceRevisions = new ArrayList<Map<String,BxActivityTemplateInstanceContextImpl>>();
	/**
	 * Keyed by task URI. Stays null when the system reports no activities for the definition.
	 */
	protected Map<String, BxActivityTemplateInstanceContextImpl> activities;
	/**
	 * Keyed by task URI, like activities. Stays null when the definition has no event sources.
	 */
	protected Map<String, BxEventSourceContextImpl> eventSources;
	/**
	 * Keyed by each provider's own getServiceName(). addInterfaceProviders fills it only while it
	 * is empty.
	 */
	protected Map<String, BxExtInterfaceProvider>   interfaceProviders = new HashMap<String, BxExtInterfaceProvider>();
	/**
	 * Keyed by partner link name. initReferences fills it, other nodes read it through aliases,
	 * and destroy clears it.
	 */
	protected Map<String, BxWireEndpointReference>  endpointReferences = new HashMap<String, BxWireEndpointReference>(); 
	/**
	 * Prefixes every service name this node registers and is what toString returns.
	 */
	protected String                                uniqueId;
	protected BxLogger                              log;
	
	public static final String BW_ENGINE_SHOW_ALL_ERRORS_WHILE_APPLICATION_STARTUP = "bw.engine.show.all.errors.while.application.startup"; //$NON-NLS-1$
	
	/**
	 * When true, initialisation failures are logged one by one and processing continues. When
	 * false, the first failure stops the loop.
	 */
	public static final boolean showAllErrors;
	
	public static final String NEW_LINE = System.getProperty("line.separator"); //$NON-NLS-1$
	/**
	 * Placed before each nested cause in appendCause: a period, the platform line separator, then
	 * "   <CausedBy> ".
	 */
	public static final String CAUSE_TAG = new StringBuilder()
												.append(".") //$NON-NLS-1$
												.append(NEW_LINE)
												.append("   <CausedBy> ") //$NON-NLS-1$
												.toString();
	
	static {
		// This is true only when the property equals "true" ignoring case, e.g. "TRUE"; a missing
		// property or any other value gives false. It is read once at class load.
		showAllErrors = (   System.getProperty(BW_ENGINE_SHOW_ALL_ERRORS_WHILE_APPLICATION_STARTUP)!=null)
						&& ("true".equalsIgnoreCase(System.getProperty(BW_ENGINE_SHOW_ALL_ERRORS_WHILE_APPLICATION_STARTUP))); //$NON-NLS-1$
	}

	/**
	 * Sets only the shared collaborators and the logger. Children, references, the unique id and
	 * the contexts are left for the public constructor.
	 */
	protected BxProcessTemplateInstance(PmContext           context,BxExtServiceAgent agent,
			                                 BxProcessDefinition    definition,
			                                 BxExtExecServiceAgent ownerAgent){
		this.system  = BxSystemHelper.getSystem(context);
		this.context = context;
		// The cast requires the definition to be a BxProcessDefinitionImpl; any other
		// implementation throws ClassCastException.
		this.definition = (BxProcessDefinitionImpl)definition;
		this.agent = agent;
		this.ownerAgent = ownerAgent;
		// The logger is tagged with the owner agent's application name when there is an owner
		// agent, otherwise with the module agent's.
		String appName = ownerAgent!=null ? ownerAgent.getAppName() : agent.getAppName();
		this.log = new BxLoggerImpl(BxSystemImpl.class, appName);
	}
	
	/**
	 * Fetches a task-to-configuration map for the definition id and, for each task, reads its
	 * QNAME attribute to find the registered extension. Activities are wrapped directly in
	 * contexts; event sources are produced by an extension factory.
	 */
	protected void createEventSourcesAndActivities(){
		Map<PmTask, ConfigurationDetails> processActivities = system.getActivities(this.definition.getId());
		if(processActivities!=null && processActivities.isEmpty()==false){
			activities = new HashMap<String, BxActivityTemplateInstanceContextImpl>(processActivities.size());
			for(Map.Entry<PmTask, ConfigurationDetails> entry : processActivities.entrySet()){
				// The extension registered under this QName must implement
				// ProcessTemplateInstanceAware, or the cast fails.
				QName qname = (QName)BxAttributes.QNAME.getValue(context, entry.getKey());
				ProcessTemplateInstanceAware activity = (ProcessTemplateInstanceAware)system
						                                    .getExtensionRegistry()
						                                    .getExtension(qname);
				activities.put(entry.getKey().getId().getURI(context), 
						new BxActivityTemplateInstanceContextImpl(context, entry.getKey(), activity, entry.getValue(), this, null));
			}
		}
		Map<PmTask, ConfigurationDetails> events = system.getEventSources(this.definition.getId());
		if(events!=null && events.isEmpty()==false){
			eventSources = new HashMap<String, BxEventSourceContextImpl>(events.size());
			for(Map.Entry<PmTask, ConfigurationDetails> info : events.entrySet()){
				PmTask task = info.getKey();
				QName qname = (QName)BxAttributes.QNAME.getValue(context, task);
				ExtensionFactory extensionFactory = (ExtensionFactory)system
					                                    .getExtensionRegistry()
					                                    .getExtension(qname);
				// The context is built first with no event source because the factory needs it to
				// create the source. The created source is then set back on the same context.
				BxEventSourceContextImpl eventSourceContext = new BxEventSourceContextImpl(context, task, null, this, null);
				EventSource eventSource = (EventSource)extensionFactory.createExtension(eventSourceContext, info.getValue());
				eventSourceContext.setEventSource(eventSource);
				eventSources.put(task.getId().getURI(context), eventSourceContext);
			}
		}
	}
	/*
	 * When a process configuration is given, this instance is registered
	 * as a child of the parent template instance under the configuration name
	 */
	public BxProcessTemplateInstance(PmContext           context,BxProcessTemplateInstance parent,
            BxExtServiceAgent agent,
			BxExtExecServiceAgent ownerAgent,BxProcessDefinition definition,
			BxProcessConfiguration processConfig){
		// From here on the node is visible in its parent's children map, before its own
		// construction has finished.
		this(context, agent, definition, ownerAgent);
		this.children = new HashMap<String, BxProcessTemplateInstance>();
		this.processConfig = processConfig;
		this.parent = parent;
		if(this.parent!=null && this.processConfig!=null){
			// Children are keyed by configuration name, so a second child with the same name
			// replaces the first.
			this.parent.children.put(this.processConfig.getName(), this);
		}
		if(processConfig==null){
			/*
			 * Without a process configuration all references of the process are used
			 */
			references = ((BxExtServiceAgentImpl)agent).getReferences(definition.getName());
		} else {
			// Example: the agent holds references for partner links A and B, and processConfig has
			// a reference for B; this set then holds only A. B is resolved later from
			// processConfig.getReferences().
			references = new HashSet<BxReferenceConfig>();
			Set<BxReferenceConfig> refs = ((BxExtServiceAgentImpl)agent).getReferences(definition.getName());
			if(refs!=null){
				for(BxReferenceConfig reference : refs){
					if(processConfig.hasReference(reference.getPartnerLink())==false){
						references.add(reference);
					}
				}
			}
		}
		// The public constructor dereferences ownerAgent here, so it requires one. A deployed
		// module reuses the id the application agent already has for this node; otherwise a new id
		// is generated.
		if(ownerAgent.getModule().isDeployed()){
			uniqueId = ((BxApplicationAgentImpl)ownerAgent.getAppAgent()).getTemplateInstanceId(this);
		} else {
			uniqueId = ((BxApplicationAgentImpl)ownerAgent.getAppAgent()).generateTemplateInstanceId(this);
		}
		// The contexts are created before the providers are registered. init() repeats both
		// provider calls, which has no effect when they already ran: the interface providers are
		// skipped because the map is not empty, and wait/notify only creates what is missing.
		createEventSourcesAndActivities();
		addInterfaceProviders(agent.getServices(definition.getName()));
		addWaitNotifyProviders();
        log.info(BxMessageBundle.TEMPLATE_INSTANCE_CREATED, 
        			new Object[]{this.uniqueId,
        		                        ownerAgent.getAppName()+ ' '
        		                       +ownerAgent.getAppVersion(),
        		                   ownerAgent.getName(),
        		                   ownerAgent.getVersion(),
        		                   definition.getName()}, null, null);
	}
	public BxProcessTemplateInstance getParent(){
		return this.parent;
	}
	public String getName(){
		return this.definition.getName();
	}
	public BxProcessDefinitionImpl getProcess(){
		return this.definition;
	}
	public boolean isSingleton(){
		return false;
	}
	/*
	 * Maps the ids of the non-starter event sources of this instance and
	 * its children to the template instance owning them
	 */
	public Map<String, BxProcessTemplateInstance> getOperationsForEventSources(){
		// Only non-starter sources, i.e. those whose isCreateInstance() is false, are included,
		// each keyed by its event source id.
		Map<String, BxProcessTemplateInstance> operationNames = new HashMap<String, BxProcessTemplateInstance>();
		if(eventSources!=null){
			for(EventSourceContext eventSource : eventSources.values()){
				if(eventSource.isCreateInstance()==false){
					operationNames.put(eventSource.getEventSource().getId(), this);
				}
			}
		}
        // The result merges children's maps with putAll, so a child entry replaces an entry of
        // this node that has the same id. A singleton returns only its own entries.
        if(!isSingleton()){
        	for(BxProcessTemplateInstance child : children.values()){
        		operationNames.putAll(child.getOperationsForEventSources());
        	}
        	return operationNames;
        }
		return operationNames;
	}
	
	/**
	 * Example: uniqueId "T1" and serviceName "svc" give "T1/svc".
	 */
	protected String generateFullServiceName(String serviceName){
		return new StringBuilder()
		             .append(this.uniqueId)
		             .append('/')
		             .append(serviceName)
		             .toString();
	}
	  /**
	   * Works only when services is non-null and no providers exist yet, so the first successful
	   * call decides the set and later calls do nothing.
	   */
	  public void addInterfaceProviders(Collection<BxServiceConfig> services){
		     if(services!=null && interfaceProviders.isEmpty()) {
		 	Iterator<BxServiceConfig> iter = services.iterator();
			while(iter.hasNext()){
				BxServiceConfig service = iter.next();
				BxExtInterfaceProvider intf = 
					new BxExtInterfaceProviderImpl(context, 
							service, 
								this.ownerAgent == null? this.agent : ownerAgent, 
								  this, 
								   generateFullServiceName(service.getServiceName()));
				interfaceProviders.put(intf.getServiceName(), intf);
				// Each provider is also registered with the system service registry, with the
				// visibility taken from its service configuration.
				system.getServiceRegistry().registerInterfaceProvider(intf, service.isVisible());
		   }
		 }
	 }
	 public void addWaitNotifyProviders(){
		// The application name and version come from attributes on the module that owns the
		// process prototype.
		String appName = BxAttributes.APP_NAME.getStringValue(context, 
														definition.getProcessDefinition().getProcess(context).getPrototype(context).getModule(context));
		// The version string is parsed as a float and truncated, so "2.5" becomes 2. A non-numeric
		// string throws NumberFormatException.
		Integer version = (int)Float.parseFloat(BxAttributes.APP_VERSION.getStringValue(context, 
				definition.getProcessDefinition().getProcess(context).getPrototype(context).getModule(context)));
		String serviceName = "waitNotify";
		PmBpelMsgService msgService = PmBpelMsgServiceManager.getMessageService(context);
		PmBpelService service = null;
	    // The "waitNotify" service for this application and version is looked up first and created
	    // only when it is missing.
	    Long serviceId= msgService.getServiceId(context, serviceName, appName, appName, appName, version);
	    if (serviceId == null) {
	    	service=msgService.createService(context, serviceName, appName, appName, appName, version);
	        serviceId = service.getId();
	        if(log.isDebugEnabled()){
	        	log.debug(new StringBuilder("Creating service ").append(serviceName).append(" with id ").append(serviceId).toString());
	        }
	    }
	    // Each operation listed in the process definition's WAIT_NOTIFY_OPERATIONS attribute gets
	    // a partner operation only if it has none yet, so repeated calls create nothing new.
	    Set<String> operations = (Set<String>)BxAttributes.WAIT_NOTIFY_OPERATIONS.getValue(context, definition.getProcessDefinition());
	    if(operations!=null && operations.size()>0){
		    Iterator<String> iter = operations.iterator();
		    while(iter.hasNext()){
		    	String op = iter.next();
		    	if(msgService.getPartnerOpId(context, serviceId, op)==null){
			    	PmBpelPartnerOp opId = msgService.createPartnerOp(context, serviceId, op);
			        if(log.isDebugEnabled()){
			        	log.debug(new StringBuilder("Creating operation ").append(op).append(" with id ").append(opId.getId())
			        			.append(" for service ").append(serviceId).toString());
			        }
		    	}
		    }
	    }
	}
	public BxExtInterfaceProvider getInterfaceProvider(String serviceName){
		// The name "eventSource" is answered by the owner agent's event source provider instead of
		// this map. serviceName must not be null.
		if(serviceName.equals("eventSource")){
			return this.ownerAgent.getEventSourceProvider();
		} else {
		    return interfaceProviders.get(serviceName);
		}
	}
	public Map<String, BxExtInterfaceProvider> getInterfaceProviders(){
		return interfaceProviders;
	}
	public BxWireEndpointReference getReference(String referenceName){
		return endpointReferences.get(referenceName);
	}
	public Map<String, String> getServices(){
		Map<String, String> fullServiceNames = new HashMap<String, String>();
		Iterator<BxExtInterfaceProvider> iter = interfaceProviders.values().iterator();
		while(iter.hasNext()){
			BxExtInterfaceProvider intf = iter.next();
			if(intf.isEventSource()==false){
			    fullServiceNames.put(intf.getServiceName(), new StringBuilder("bw-private:///").append(intf.getEPR()).toString());
			}
		}
		return fullServiceNames;
	}
	/**
	 * Gives the same prefixed form per partner link, leaving out references whose EPR is null.
	 */
	public Map<String, String> getStaticReferences(){
		Map<String, String> referenceTargetNames = new HashMap<String, String>();
		Iterator<Map.Entry<String, BxWireEndpointReference>> iter = this.endpointReferences.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<String, BxWireEndpointReference> ref = iter.next();
			String EPR = ref.getValue().getEPR();
			if(EPR!=null){
				referenceTargetNames.put(ref.getKey(), new StringBuilder("bw-private:///").append(EPR).toString());
			}
		}
		return referenceTargetNames;
	}
	public String getUniqueId(){
		return this.uniqueId;
	}
	public String getOwnerModuleId(){
		return ownerAgent.getModule().getId();
	}
	public BxExtServiceAgent getAgent(){
		return this.agent;
	}
	public BxExtExecServiceAgent getOwnerAgent(){
		return this.ownerAgent;
	}
	/**
	 * Activities are initialised first. Without showAllErrors, a failure is rethrown at once,
	 * because initActivities has already destroyed what it had started.
	 */
	public void init(){
		try {
			addInterfaceProviders(agent.getServices(definition.getName()));
			addWaitNotifyProviders();
			Exception ex = null;
			try {
			  initActivities(this.activities);
			} catch (Exception e) {
			  if(!showAllErrors) {
			    throw e;
			  }
			    // With showAllErrors, the activity failure is held so that event sources are still
			    // tried and their errors logged. initEventSources then tears down activities and
			    // sources and throws this held exception in preference to its own.
			    ex = e;
			}
			initEventSources(ex);
			if(ex != null) {
			  throw ex;
			}
		    // References resolve after this node's own contexts and before children are
		    // initialised. A child's alias lookup reads the parent's endpointReferences, so the
		    // parent must already have filled them.
		    initReferences();
			if(children!=null){
				Iterator<BxProcessTemplateInstance> iter = this.children.values().iterator();
				while(iter.hasNext()){
					// A child's failure propagates without undoing this node's initialisation.
					iter.next().init();
				}
			}
		}
		catch(Exception ex){
			// Checked exceptions are wrapped so that init() declares none.
			throw ex instanceof RuntimeException? (RuntimeException)ex : new RuntimeException(ex);
		}
	}
	/**
	 * Initialises each activity with its context and configuration and records the task URI of
	 * each one that succeeds. Both the base activities and revision copies from addRevision go
	 * through here.
	 */
	protected void initActivities(Map<String, BxActivityTemplateInstanceContextImpl> activities) throws Exception {
		if (activities != null && activities.isEmpty() == false) {
			Set<String> initialized = new HashSet<String>();
			Exception exception = null;
			for (Map.Entry<String, BxActivityTemplateInstanceContextImpl> activityContext : activities.entrySet()) {
				try {
					activityContext.getValue().getActivity().init(activityContext.getValue(), activityContext.getValue().getConfigurationDetails());
					initialized.add(activityContext.getKey());
				} catch (Exception e) {
					exception = e;
					// Without showAllErrors the loop stops at the first failure. Otherwise every
					// failure is logged with its full cause chain, and only the last one is kept
					// for rethrow.
					if (!showAllErrors) {
						break;
					}
					StringBuffer sb = new StringBuffer();
					appendCause(sb, e, 0);
					log.error(sb.toString(), null, null, null);
				}
			}
			// On any failure, only the activities that were successfully initialised are
			// destroyed, and errors from destroy are ignored.
			if(exception != null) {
				for (String key : initialized) {
					try {
						activities.get(key).getActivity().destroy(activities.get(key), activities.get(key).getConfigurationDetails());
					} catch (Exception e) {
						//ignore
					}
				}
				throw exception;
			}
		}
	}
	  /**
	   * exp carries an activity failure held by init(). Event sources are initialised with the
	   * same stop-or-log rule as activities.
	   */
	  protected void initEventSources(Exception exp) throws Exception{
	     if(eventSources!=null && eventSources.isEmpty()==false){
	      Set<String> initialized = new HashSet<String>();
	      Exception exception=null;
	      for(Map.Entry<String, BxEventSourceContextImpl> eventSource : eventSources.entrySet()){
	        try {
	    	  eventSource.getValue().getEventSource().init(eventSource.getValue());
	    	  initialized.add(eventSource.getKey());
	        } catch(Exception e){
	          exception = e;
	          if(showAllErrors) {
	            StringBuffer sb = new StringBuffer();
	            appendCause(sb, e, 0);
	            log.error(sb.toString(), null, null, null);
	          } else {
	            break;
	          }
	        }
	      }
	      // A failure here or an earlier activity failure destroys all activities, not only the
	      // initialised ones, plus the event sources that started successfully. Errors from
	      // destroy are ignored.
	      if(exception != null || exp != null) {
	        if (activities != null) {
	          for (BxActivityTemplateInstanceContextImpl activityContext : activities.values()) {
	            try {
	              activityContext.getActivity().destroy(activityContext, activityContext.getConfigurationDetails());
	            } catch (Exception e2) {
	              //ignore
	            }
	          }
	        }
	        for (String key : initialized) {
	          try {
	            eventSources.get(key).getEventSource().destroy(eventSources.get(key));
	          } catch (Exception e2) {
	            //ignore
	          }
	         }
	        // The earlier activity failure takes priority over this method's own failure.
	        if(exp != null) {
	          throw exp;
	        }
	        if(exception != null) {
	          throw exception;
	        }
	      }
	    }
	 }

	  /**
	   * Walks the cause chain recursively. The outermost exception contributes only its message,
	   * or its class name when the message is null. Each nested cause adds CAUSE_TAG and its class
	   * name, followed by ": message" when it has one. Example: RuntimeException("a") caused by
	   * java.io.IOException("b") gives "a", then CAUSE_TAG, then "java.io.IOException: b".
	   */
	  public static void appendCause(StringBuffer sb, Throwable exp, int counter) {
	    if(exp == null) {
	      return;
	    }

	    String expClassName = exp.getClass().getName();
	    String expMsg = exp.getLocalizedMessage();
	    if(null == expMsg) {
	      if(counter == 0) {
	        sb.append(expClassName);
	      } else {
	        sb.append(CAUSE_TAG).append(expClassName);
	      }
	    } else {
	      if(counter == 0) {
	        sb.append(expMsg);
	      } else {
	        sb.append(CAUSE_TAG).append(expClassName).append(": ").append(expMsg); //$NON-NLS-1$
	      }
	    }
	    Throwable expCause = exp.getCause();
	    if(expCause != null) {
	      int newCounter = counter+1;
	      appendCause(sb,expCause,newCounter);
	    }
	  }

	/**
	 * Each module context reference for this process is registered with the service manager under
	 * "key:processName", e.g. "ref1:P".
	 */
	private void initReferences(){
		   Map<String,BxEndpointReference> refs = agent.getModuleContext().getReferences(getName());
		if(refs!=null){
			Iterator<Map.Entry<String, BxEndpointReference>> iter = refs.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<String, BxEndpointReference> reference = iter.next();
				system.getServiceManager().registerReference(
				               agent.getModule().getId(),
				                  new StringBuilder(String.valueOf(reference.getKey())).append(':').append(getName()).toString(), 
				                     reference.getValue());
			}
		}
		  // The node's own references are resolved first and the processConfig references second.
		  // Both write to the same partner-link keys, so a configured reference replaces an
		  // earlier entry.
		  initReferences(references, false);
		  if(processConfig!=null){
		    initReferences(processConfig.getReferences(), true);
		  }
		}
		/**
		 * useParent is false for the node's own references and true for those from processConfig.
		 * It decides whether target instances are looked up among this node's children or among
		 * the parent's children.
		 */
		protected void initReferences(Set<BxReferenceConfig> references, boolean useParent){
		if(references==null){
			return;
		}
			Iterator<BxReferenceConfig> iter = references.iterator();
		while(iter.hasNext()){
				BxWireEndpointReference epr = null;
			BxReferenceConfig reference = iter.next();
			// A non-dynamic reference that names a process configuration wires to another template
			// instance. A singleton rejects such a reference.
			if(!reference.isDynamic() && reference.getProcessConfig()!=null){
				  if(isSingleton()){
					throw new RuntimeException("Singleton cannot invoke a template instance"); //$NON-NLS-1$
				}
				// For its own references, a child whose config aliases the partner link reuses the
				// endpoint the parent stored under the alias name.
				if(!useParent && 
				    processConfig!=null && 
				    processConfig.hasReferenceAlias(reference.getPartnerLink())){
					String alias = processConfig.getReferenceAlias(reference.getPartnerLink());
					epr = parent.endpointReferences.get(alias);
				} else {
					    BxProcessTemplateInstance ti;
					if(useParent){
						// The target must be a registered child with that configuration name; the
						// private reference is created by the owner agent's module context using
						// the target's unique id.
						ti = parent.children.get(reference.getProcessConfig().getName());
					} else {
						ti = children.get(reference.getProcessConfig().getName());
					}
						epr = (BxWireEndpointReference) ownerAgent.
					                              getModuleContext().
									      createPrivateReference(reference, ti.getUniqueId());
				}
			}
			else {
					// Dynamic references, and those without a target configuration, get a private
					// reference from the module agent's context with no instance id.
					epr = (BxWireEndpointReference)agent.getModuleContext().
									createPrivateReference(reference, null);
			}
			endpointReferences.put(reference.getPartnerLink(), epr);
			}
		}

	/**
	 * Releases this node's event sources and then its children. There is no exception handling, so
	 * the first failure stops the walk.
	 */
	public void releaseTemplateInstanceResources(){
		if (eventSources!=null){
			for(EventSourceContext eventSourceContext : eventSources.values()){
				eventSourceContext.getEventSource().release(eventSourceContext);
			}
		}
	    if(children!=null){
	    	Iterator<BxProcessTemplateInstance> iter = children.values().iterator();
	    	while(iter.hasNext()){
	    		iter.next().releaseTemplateInstanceResources();
	    	}
	    }
	}
	/**
	 * Unregisters only the non-event-source providers but clears all of them from the map.
	 * Clearing also lets a later addInterfaceProviders call register again.
	 */
	protected void unRegisterInterfaceProviders(){
		 Iterator<BxExtInterfaceProvider> iter = interfaceProviders.values().iterator();
	 while(iter.hasNext()){
		 BxExtInterfaceProvider intf = iter.next();
		 if(intf.isEventSource()==false){
			 system.getServiceRegistry().unRegisterInterfaceProvider(intf);
		 }
	 }
	 interfaceProviders.clear();
	}
	/**
	 * Tears down in this order: endpoints, providers, revision activities, base activities, event
	 * sources, children. Every step runs even after failures. The first ContainingException is
	 * kept, later failures are merged into it, and it is thrown at the end.
	 */
	public void destroy() throws ContainingException{
	   endpointReferences.clear();
	   if(!isSingleton()){
		   unRegisterInterfaceProviders();
	   }
	   ContainingException exception = null;
	   for(Map<String, BxActivityTemplateInstanceContextImpl> revActivities : instanceRevisions){
	     if(revActivities!=null){
	       try {
	         destroyActivities(revActivities.values());
	       } catch(ContainingException e){
	         if(exception==null){
	           exception = e;
	         } else {
	           exception.addChildren(e.getChildren());
	         }
	       }
	     }
	   }

	   if(activities!=null){
	     try {
	       destroyActivities(activities.values());
	     } catch(ContainingException e){
	       if(exception==null){
	         exception = e;
	       } else {
	         exception.addChildren(e.getChildren());
	       }
	     }
	   }

	   if(eventSources!=null){
		   Iterator<BxEventSourceContextImpl> iter = eventSources.values().iterator();
		   while(iter.hasNext()){
		   	   try {
			     EventSourceContext eventSourceContext = iter.next();
			     eventSourceContext.getEventSource().destroy(eventSourceContext);
		   	   } catch(Exception ex){
		   		   if(exception==null){
		   			   exception = new ContainingException(ex);
		   		   } else {
		   			   exception.addChild(ex);
		   		   }
		   	   }
		   }
	   }
	   if(children!=null){
	     Iterator<BxProcessTemplateInstance> iter2 = children.values().iterator();
	     while(iter2.hasNext()){
	       try {
	         iter2.next().destroy();
	       } catch (ContainingException ex){
	         if(exception == null){
	           exception = ex;
	         } else {
	           exception.addChildren(ex.getChildren());
	         }
	       }
	     }
	   }
	   if(exception != null){
	     throw exception;
	   }
	}

	/**
	 * Attempts destroy on every context. The first failure is wrapped in a new
	 * ContainingException, and each later failure is added to it as a child.
	 */
	protected void destroyActivities(Collection<BxActivityTemplateInstanceContextImpl> activities) throws ContainingException{
           ContainingException exception = null;
	  	   if(activities != null){
			   Iterator<BxActivityTemplateInstanceContextImpl> iter = activities.iterator();
			   while(iter.hasNext()){
				   	   try {
					     ActivityTemplateInstanceContext activityContext = iter.next();
					     BxActivityTemplateInstanceContextImpl bxActivityContext = (BxActivityTemplateInstanceContextImpl)activityContext;
					     bxActivityContext.getActivity().destroy(bxActivityContext, bxActivityContext.getConfigurationDetails());
				   	   } catch(Exception ex){
					       if(exception == null){
					         exception = new ContainingException(ex);
				           } else {
					         exception.addChild(ex);
				           }
				   	   }
			   }
		   }
		   if(exception != null){
		     throw exception;
		   }
	}
	
	/*
	 * Moves the event sources of this instance and of its children to the given state.
	 * When starting fails, the sources already started are stopped again.
	 */
	public void changeEventSourcesState(BxExtExecServiceAgent.StarterState state, boolean flowControl, boolean startersOnly, boolean nonStartersOnly) throws Exception {
	   // With no own event sources, the method returns without visiting children.
	   if(eventSources==null){
		 return;
	   }
           switch (state) {
	       // Stopping keeps going past failures: errors from this node and from every child are
	       // gathered into one ContainingException.
	       case STOPPED: {
	             ContainingException exception = null;
	             try {
	               changeState(eventSources.values(), null, state, flowControl, startersOnly, nonStartersOnly, true);
	             } catch(ContainingException ex) {
	               exception = ex;
	             } catch(Exception e) {
	               exception = new ContainingException();
	               exception.addChild(e);
	             }
	             if(children != null){
		           Iterator<BxProcessTemplateInstance> iter2 = children.values().iterator();
		           while(iter2.hasNext()){
			       try {
			         iter2.next().changeEventSourcesState(BxExtExecServiceAgent.StarterState.STOPPED, flowControl, startersOnly, nonStartersOnly);
			       } catch (ContainingException ex){
			         if(exception == null){
			           exception = ex;
			         } else {
			           exception.addChildren(ex.getChildren());
			         }
			       } catch (Exception ex){
			         if(exception == null){
			           exception = new ContainingException();
			         }
			         exception.addChild(ex);
			       }
		           }
	             }
	             if(exception != null){
	               throw exception;
	             }
	           }
	           break;
	       // Each source that starts successfully is recorded in started. If any source fails,
	       // only those recorded sources are stopped again with flow control off, and the original
	       // error is rethrown.
	       case STARTED: {
	           Set<BxEventSourceContextImpl> started = new HashSet<BxEventSourceContextImpl>();
	           try {
	             changeState(eventSources.values(), started, state, flowControl, startersOnly, nonStartersOnly, false);
	           }  catch (Exception e) {
	   	         try {
	   	           changeState(started, null, BxExtExecServiceAgent.StarterState.STOPPED, false, startersOnly, nonStartersOnly, true);
	   	         } catch (Exception e1) {
	   	           // Ignore
	   	         }
	             throw e;
	           }
	           if (children != null) {
	             Set<String> keys = new HashSet<String>();
	             for (BxProcessTemplateInstance child : children.values()) {
	               try {
	                 child.changeEventSourcesState(state, flowControl, startersOnly, nonStartersOnly);
	                 // Children are keyed by configuration name, so recording getConfigName() lets
	                 // the rollback find each child that already started.
	                 keys.add(child.getConfigName());
	               } catch (Exception ex){
	                 // When a child fails to start, the children started before it are stopped,
	                 // and then this node is stopped. That second call also recurses into all
	                 // children. Stop errors are ignored and the child's error is rethrown.
	                 for (String key : keys) {
	                   try {
	                     children.get(key).changeEventSourcesState(BxExtExecServiceAgent.StarterState.STOPPED, false, startersOnly, nonStartersOnly);
	                   } catch (Exception e1) {
	                     // Ignore
	                   }
	                 }
	                 try {
	               	  changeEventSourcesState(BxExtExecServiceAgent.StarterState.STOPPED, false, startersOnly, nonStartersOnly);
	                 } catch (Exception e1) {
	                   // Ignore
	                 }
	                 throw ex;
	               }
	             }
	           }
	       }
	       break;
	    // CANNOT_START only updates this node's sources, stops at the first error and does not
	    // visit children.
	    case CANNOT_START: {
	      changeState(eventSources.values(), null, state, flowControl, startersOnly, nonStartersOnly, false);
	    }
	    break;
	  }
	}

	private void changeState(Collection<BxEventSourceContextImpl> eventSources, 
                                 Set<BxEventSourceContextImpl> tracker,
				 BxExtExecServiceAgent.StarterState state, 
				 boolean flowControl, 
				 boolean startersOnly, 
				 boolean nonStartersOnly, 
				 boolean continueOnException) throws Exception {
	    ContainingException exception = null;
		   Iterator<BxEventSourceContextImpl> iter = eventSources.iterator();
       while(iter.hasNext()){
			     BxEventSourceContextImpl eventSourceContext = iter.next();
		           // startersOnly selects sources whose isCreateInstance() is true, and
		           // nonStartersOnly selects the others. When both flags are false, or both are
		           // true, every source is selected.
		           if((startersOnly && eventSourceContext.isCreateInstance()) ||
		        	         (nonStartersOnly && eventSourceContext.isCreateInstance()==false)
		        	          || (startersOnly==false && nonStartersOnly==false)){
		   	   try {
		             switch(state){
	    				    case STOPPED :
	    				    	// The flow-control flag is passed to the event source as the
	    				    	// string "true" or "false".
	    				    	eventSourceContext.getEventSource().stop(eventSourceContext, flowControl?"true":"false"); //$NON-NLS-1$ //$NON-NLS-2$
	    				        if(log.isDebugEnabled())
	    				        	log.debug(new StringBuilder("Stopping event source ").
	    				        			append(eventSourceContext.getEventSource().getId()).append(" for ").
	    				        			append(this.uniqueId).append(" template instance on engine ").
	    				        			append(context.getLocalEngine().getAlias()).append(" with id ").
	    				        			append(context.getLocalEngine().getId()).toString());
	    				        break;
	    				    case STARTED :
	    				        eventSourceContext.getEventSource().start(eventSourceContext, flowControl?"true":"false"); //$NON-NLS-1$ //$NON-NLS-2$
	    				        if(log.isDebugEnabled())
	    				        	log.debug(new StringBuilder("Starting event source ").
	    				        			append(eventSourceContext.getEventSource().getId()).append(" for ").
	    				        			append(this.uniqueId).append(" template instance on engine ").
	    				        			append(context.getLocalEngine().getAlias()).append(" with id ").append(context.getLocalEngine().getId()).toString());
	    				        break;
	    			    }
	  	           // Starter sources get an audit event for every requested state, including
	  	           // CANNOT_START, where the source itself is not called.
	  	           if(eventSourceContext.isCreateInstance()){
	  	        	 system.getAuditHelper().auditStarterEvent(eventSourceContext.getOwnerAgent(), this, eventSourceContext.getEventSource().getId(),null,
	  	                                        BxStarterInfo.StarterType.EVENT_SOURCE, state, flowControl);
	  	           }
		          // A source is tracked only after its state call and audit both succeed, so a
		          // rollback never touches a source that failed.
		          if(tracker!=null){
		        	tracker.add(eventSourceContext);
		          }
	   	   } catch(Exception ex) {
	   		   // With continueOnException, failures are collected and thrown together after the
	   		   // loop. Otherwise the first failure ends the loop at once.
	   		   if(continueOnException){
		             if(exception==null){
					    exception = new ContainingException(ex);
		             } else {
					    exception.addChild(ex);
		             }
	   		   } else {
	   	         throw ex;
		          }
		     }
	             }
		  }
       if(exception!=null){
		 throw exception;
       }
   }
/**
 * Works only when revisionId is within the list and the slot is not already null. The slot is
 * nulled only after its activities are destroyed without error, so a failed removal leaves it in
 * place.
 */
public void removeRevision(int revisionId) throws ContainingException{
    ContainingException ex = null;
    if(instanceRevisions.size() > revisionId) {
      if(instanceRevisions.get(revisionId)!=null){
        try {
          destroyActivities(instanceRevisions.get(revisionId).values());
          instanceRevisions.set(revisionId, null);
        } catch(ContainingException e){
          ex = e;
        }
      }
    }
    // Children are processed even when this node failed, and their failures are merged into one
    // ContainingException.
    if(children.isEmpty() == false){
      Iterator<BxProcessTemplateInstance> iter = children.values().iterator();
      while(iter.hasNext()){
        try {
          iter.next().removeRevision(revisionId);
        } catch(ContainingException e){
          if(ex==null){
            ex = e;
          } else {
            ex.addChildren(e.getChildren());
          }
        }
      }
    }
    if(ex!=null){
      throw ex;
    }
}
/**
 * Each revision copy shares the task, activity and configuration of the base context and carries
 * revisionId.
 */
public void addRevision(int revisionId) throws Exception {
    Map<String, BxActivityTemplateInstanceContextImpl> revActivities = null;
    if(activities!=null && activities.isEmpty() == false){
      revActivities = new HashMap<String, BxActivityTemplateInstanceContextImpl>(activities.size());
      for(Map.Entry<String, BxActivityTemplateInstanceContextImpl> activityContext : activities.entrySet()){
        revActivities.put(activityContext.getKey(), 
                          new BxActivityTemplateInstanceContextImpl(context, 
                                                                    activityContext.getValue().getTask(), 
                                                                    activityContext.getValue().getActivity(), 
                                                                    activityContext.getValue().getConfigurationDetails(), 
                                                                    this, 
                                                                    revisionId));
      }
      // If initialisation fails, the exception leaves before the list is extended and before any
      // child is touched.
      initActivities(revActivities);
    }
    // A null entry is appended when there are no activities, so list positions stay aligned with
    // revisions added. The list index, not revisionId, is what removeRevision and getLastRevision
    // use.
    instanceRevisions.add(revActivities);
    if(children.isEmpty() == false){
      Iterator<BxProcessTemplateInstance> iter = children.values().iterator();
      while(iter.hasNext()){
        iter.next().addRevision(revisionId);
      }
    }
}
/*
 * Returns the index of the last revision, or null if there is none
 */
public Integer getLastRevision(){
      // Example: after three addRevision calls this returns 2. Removed revisions keep their slot
      // and still count.
      return instanceRevisions.isEmpty()?null:Integer.valueOf(instanceRevisions.size()-1);
}
public Object getProperty(String name, Integer revisionId, Integer propertyVersion){
    /*
     * We first check in our local process configs then move up
     * in the hierarchy
     */
    if(parent!=null){
       // A child looks first in its own config properties. For an aliased name it asks the parent
       // with the alias instead. If neither matches, it falls through to the module agent below
       // and never consults the owner agent.
       if(processConfig!=null){
            if(processConfig.getProperties()!=null && processConfig.getProperties().containsKey(name)){
                return processConfig.getProperties().get(name);
            } else if(processConfig.getPropertyAliases()!=null && processConfig.getPropertyAliases().containsKey(name)){
                return parent.getProperty(processConfig.getPropertyAliases().get(name), revisionId, propertyVersion);
            }
        }
    } else {
        /*
         * This is an agent ti so we first check the properties for
         * the ext exec. If we do not have there and there are
         * properties in the module context, we check there first
         */
        if(ownerAgent.hasProperty(name, revisionId)){
           return ownerAgent.getProperty(name, revisionId);
        } else if(ownerAgent.getModuleContext().hasProperty(name)){
           return ownerAgent.getModuleContext().getProperty(Object.class, name);
        }
    }
    /*
     * If in the agent, we check there. Otherwise the module context
     */
    if(agent.hasProperty(name, revisionId)){
        return agent.getProperty(name, revisionId);
    }
   return agent.getModuleContext().getProperty(Object.class, name, definition.getName(), propertyVersion);
}
public String getConfigName(){
    // Null for a node built without a process configuration, as at the root.
    return processConfig==null?null:processConfig.getName();
}
/**
 * Returns the id of the first event source whose activity name equals taskName. The search follows
 * HashMap order, so which match wins among duplicates is not fixed. Returns null if nothing
 * matches.
 */
public String findEventSourceId(String taskName){
    if(eventSources!=null){
      Iterator<BxEventSourceContextImpl> iter = eventSources.values().iterator();
      while(iter.hasNext()){
        EventSourceContext eventSourceContext = iter.next();
        if(taskName.equals(eventSourceContext.getActivityName())){
           return eventSourceContext.getEventSource().getId();
        }
      }
    }
    return null;
}
public BxEventSourceContextImpl getEventSource(String taskURI){
    return eventSources==null?null:eventSources.get(taskURI);
}
public Map<String,String> getEventSourceIds(){
    // Maps activity name to event source id. Returns null, not an empty map, when there are no
    // event sources.
    if(eventSources!=null){
        Map<String, String> map = new HashMap<String, String>(eventSources.size());
        for (EventSourceContext eventSourceContext : eventSources.values()) {
            map.put(eventSourceContext.getActivityName(), eventSourceContext.getEventSource().getId());
        }
        return map;
    }
    return null;
}
/**
 * Searches only direct children and needs both the module agent name and the process name to
 * match.
 */
public BxProcessTemplateInstance findTemplateInstance(String moduleName, String processName){
    Iterator<BxProcessTemplateInstance> iter = this.children.values().iterator();
    while(iter.hasNext()){
      BxProcessTemplateInstance child  = iter.next();
      if(child.getAgent().getName().equals(moduleName) && child.getProcess().getName().equals(processName)){
         return child;
      }
    }
    return null;
}
public Collection<BxWireEndpointReference> getReferences(){
    // Returns the map's live values view, so it reflects later changes such as the clear in
    // destroy().
    return endpointReferences.values();
}
public BxActivityTemplateInstanceContextImpl getActivity(String taskURI){
    return activities==null?null:activities.get(taskURI);
}
@Override
public String toString() {
    return this.uniqueId;
}
}
