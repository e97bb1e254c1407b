package com.tibco.bx.api;

import com.tibco.bx.api.services.BxEndpointReference;
import com.tibco.bx.api.services.BxWireEndpointReference;
import com.tibco.bx.core.service.BxReferenceConfig;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * Extends BxModuleContext and narrows getAppContext to BxExtAppContext. The property name
 * constants below are lookup keys, so renaming a value changes which configured property is read.
 */
public interface BxExtModuleContext extends BxModuleContext
{
  /*
   * Flow limit application property name
   */
  static final public String flowLimitProperty = "flowLimit";

  /*
   * Process priority application property name.
   */
  static final public String priorityProperty = "priority";

  /*
   * Max number of jobs per process instance application property name.
   */
  static final public String maxJobsProperty = "maxJobs";
  
  /*
   * Auto recover checkpoints
   */
  static final public String autoRecoverCheckpointsProperty = "autoRecoverCheckpoints";
  
  /*
   * Retain faulted checkpoints
   */
  static final public String retainFaultedCheckpointsProperty = "retainFaultedCheckpoints";
  
  /*
   * Duplicate key timeout
   */
  static final public String dupKeyTimeoutProperty = "dupKeyTimeout";
  
  /*
   * Paging strategy application property name, see PagingStrategy
   */
  static final public String pagingStrategyProperty = "pagingStrategy";
  /**
   * Chosen through pagingStrategyProperty. PAGE_ON_IDLE pages when the engine idles, and
   * PAGE_ON_DELETE pages each time a process is deleted.
   */
  public static enum PagingStrategy {
	  /** Pageing is done when the engine idles
	   * 
	   */
	  PAGE_ON_IDLE,
	  /** Paging done every time a process is deleted
	   * 
	   */
	  PAGE_ON_DELETE;
  }

  /*
   * Execution engine application property name.
   */
  static final public String execEngineProperty = "execEngine";

  /**
   * Selects the level searched by getProperty(PropertyType, String), which returns null when the
   * property is not found.
   */
  static public enum PropertyType {
    MODULE, ENVIRONMENT, SYSTEM
  };

  /*
   * returns Extended Application Context for the Module
   */
  public BxExtAppContext getAppContext();

  /*
   * returns BX Process Template Info
   */
  public BxProcessInfo getProcessTemplateInfo(String processName);

  /*
   * get references for activities
   */
  public Map<String, BxEndpointReference> getReferences(String activityName);

  /*
   * create EPR from BxReferenceConfig
   */
  public BxWireEndpointReference createPrivateReference(
      BxReferenceConfig refConfig, String processName);

  /* 
   * returns either  definition or runtime property based on Extended Application Context for the Module
   */
  public <B> B getProperty(Class<B> class1, String propertyName, String suffix,
			Integer num);

  /* 
   * checks if the propertyname is defined at the moment of call 
   */
  public boolean hasProperty(String propertyName);
  
  /*
   * creates BX implementation specific SchemaCache
   */
  public Object createSchemaCache(String processURI);
  
  /*
   * utility method to build the schema cache and optionally validate its contents.
   */
  public Object createSchemaCache(String processURI, boolean validate);
  
  /*
   * Add a schema to a schema cache.
   */
  public boolean addSchemaToCache(Object schemaCache, String namespace,
      String schemaLocation);
  
  /**
   * Takes an already built schema object instead of a namespace and location, and returns void
   * where the other form returns boolean.
   */
  public void addSchemaToCache(Object schemaCache, Object schema);

  /*
   * Add a schema to a schema cache.
   */
  public void addClonedSchemaToCache(Object schemaCache, Object schema);

  /*
   * checks whether a schema is available in a schema cache.
   */
  public boolean isSchemaRegistered(Object schemaCache, String namespace,
      String schemaLocation);

  /*
   * async exception processing
   */
  public void onAsyncException(Exception e);

  /** Create a WSDL resolver for searching a location in terms of the
   * implementation.
   * @param processURI
   * @param namespace
   * @param id
   * @return null if no support in the platform
   */
  public BxWSDLResolver getWSDLResolver(String processURI, String namespace, String id);
  
  // CDS Support
	/** Used to tell the platform to release any resources associated
	 * with the module.
	 */
	public void releaseResources();	

  // CDS Support
  /**
   * Determines whether validation should be enabled on an Xpath expression
   *   for the moment is placed in here.
   */ 
  public boolean isValidationEnabled(boolean xsdIsThere, boolean isValidate, Boolean isForcedValidation);  
  
  /**
   * Returns the Shared CDS variables in the module.
   *   for the moment is placed in here.
   * This is used while caching the subvariables only
   * of module's shared variables.
   */
  
  public List<VariableDetails> getSharedVariables();
  
  /**
   * Inline counterpart of getSharedVariables, returning the same VariableDetails type.
   */
  public List<VariableDetails> getInlineSharedVariables();
  /**
   * Returns the hierarchy-aware module or runtime property
   * @param type MODULE, ENVIRONMENT or SYSTEM
   * @param propertyName name of the property
   * @return property value or null if not found
   */
  public String getProperty(PropertyType type, String propertyName);
  
  /**
   * These return property names, not values; pass the result on as a lookup key.
   */
  public String getRuntimeApplicationPropertyName();
  
  public String getRuntimeApplicationVersionPropertyName();
  
  public String getRuntimeApplicationFullVersionPropertyName();
  
  public String getProcessPropertyName();
  
  public String getActivityPropertyName();
  
  public String getProcessStackPropertyName();
  
  /**
   * Takes an int default but returns a String, so callers must parse the result themselves.
   */
  public String getProperty(PropertyType type, String propertyName, int defaultValue);
  
  /**
   * control start/stop of the listener/trigger/whatever
   * @param startBuilder
   * @param listenerRefs
   */
  public void startService(String startBuilder, Set<String> listenerRefs);
  
  /**
   * Counterpart of startService with the same arguments, so pass the builder and listener refs
   * that were started.
   */
  public void stopService(String startBuilder, Set<String> listenerRefs);
  
  public Object getSchemaResolver();
  
  /**
   * Describes one shared variable. getInitialValue is untyped and may need a cast.
   */
  public interface VariableDetails {
	  public String getName();
	  public QName getQName();
	  public boolean isElement();
	  public boolean isPersistent();
	  public Object getInitialValue();
	  public String getSchemaLocation();
  }
  
  public int getDefaultInvokeTimeout();
  
  /**
   * By default the scheme is returned unchanged, for example "http" gives "http". Override only
   * where a scheme needs a different transport type.
   */
  public default String getTransportType(String scheme) { return scheme; }
}  // end public interface BxExtModuleContext
