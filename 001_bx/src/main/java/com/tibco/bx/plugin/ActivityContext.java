package com.tibco.bx.plugin;

import com.tibco.bx.BxLoggerFactory;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;

/**
 * Per-activity view given to plugins: activity and process names and ids, variables by name path,
 * resources, logging and the caller's Subject.
 */
public interface ActivityContext
{
  /**
   * Type tags reported by getVariableType and VariableInfo. Every scalar has an _ARRAY partner
   * except OTHER and DATETIMETZ.
   */
  public enum VariableType
  {
    STRING,
    DOUBLE,
    INTEGER,
    BOOLEAN,
    DATETIME,
    DATE,
    TIME,
    FLOAT,
    CDS, // used for BOSchema
    GOREF, //used for References
    STRING_ARRAY,
    DOUBLE_ARRAY,
    INTEGER_ARRAY,
    BOOLEAN_ARRAY,
    DATETIME_ARRAY,
    DATE_ARRAY,
    TIME_ARRAY,
    FLOAT_ARRAY,
    CDS_ARRAY,
    GOREF_ARRAY,
    OTHER,
    LONG,
    LONG_ARRAY,
    DATETIMETZ
  };

  /**
   * Passed to setProcessOverridePriority together with a component name.
   */
  public enum ProcessOverridePriority {
    HIGHEST,
    LOWEST,
    OFF
  }

  /**
   * Holds one entry returned by getVariableInfo. It has no setters, but its fields are
   * package-private and not final.
   */
  class VariableInfo {

    String name;

    VariableType type;

    Object value;

    public VariableInfo(String name, VariableType type, Object value) {
      this.name = name;
      this.type = type;
      this.value = value;
    }

    public String getName() {
      return name;
    }

    public VariableType getType() {
      return type;
    }

    public Object getValue() {
      return value;
    }
  }

	String getActivityName();

  String getActivityId();
	
  String getModelId();

  String getProcessName();

  String getProcessId();
	
  String getProcessModelId();

  String getModuleName();

  String getModuleVersion();

  String getDescription();

  /**
   * Variables are addressed by a name path; getVariableType returns the tag for the same path.
   */
  Object getVariable(String namePath);

  /**
   * CDS and GOREF variables also have string forms, both single and array, under the same name
   * path.
   */
  String getCDSVariableAsString(String namePath);

  List<String> getCDSArrayVariableAsString(String namePath);

  String getGOREFVariableAsString(String namePath);

  List<String> getGOREFArrayVariableAsString(String namePath);

  void setVariable(String namePath, Object value);

  Map<String, Object> getAllVariables();

  VariableType getVariableType(String namePath);

  /*
   * Puts the activity into the pending state.
   * The timeout is no longer supported but parameter is retained for compatibility.
   * Returns the Receive Message GUID. There is no longer a need to keep this after
   * confirmMessage has been called.
   */
  String setPending(long timeout);

  /**
   * Attributes accept any Object. Resources must be Serializable and are stored with a scope
   * string.
   */
  Object getAttribute(String name);

  void setAttribute(String name, Object data);

  Object getSystemResource(String name);

  void setResource(String name, Serializable data, String scope);

  /**
   * Get a resource. Passes true for the create parameter by default.
   * @param name The name of the resource.
   * @return The value of the resource.
   */
  Serializable getResource(String name);

  /**
   * Get or create a resource.
   * @param name The name of the resource.
   * @param create When there is no resource present with the given name, create will
   * specify that if a new resource should be created. When true, the value will be null.
   * @return The value of the resource.
   */
  Serializable getResource(String name, boolean create);

  /**
   * This function allows you to get or create a resource normally resulting in calling getResource(<name>, <create>),
   * however additional keys and resources can be stored for controlling any other resource.
   * This allows you to do things like have a resource call the notifyOnResourceUpdate(<name>) function, whenever
   * close() is called.
   * @param name The name of the resource.
   * @param create When there is no resource present with the given name, create will
   * specify that if a new resource should be created. When true, the value will be null.
   * @param keys An optional list of strings that can be used to depend on resource with a given name,
   * i.e. with or without this key will cause a different resource to be returned.
   * @return Returns the resource.
   */
  Serializable getResource(String name, boolean create, List<String> keys);
  
  /**
   * This function will check for a resource either tied to the current transaction or try to get the fallback resource.
   * @param name The requested name of the resource.
   * @return The value of the transaction tied resource or the resource from the fallback.
   */
  Serializable getTxResource(String name);

  /**
   * This function will notify any pending GlobalConnectionResources waiting on a resource of the specified type
   * that can be satisfied by the resource provided.
   * @param name The requested name of the resource.
   */
  void notifyOnResourceUpdate(String name);

  /**
   * Two ways to log: this shared factory, or getActivityLogger for a logger tied to one plugin.
   */
  BxLoggerFactory getLoggerFactory();

  /**
   * Create a new BxLogger.
   * @param plugin The plugin class using the logger. This is used to retrieve the locality
   * for this plugin to obtain localised error and information messages.
   * @return Returns a new {@link ActivityLogger} for use with a specific plugin locality.
   */
  ActivityLogger getActivityLogger(Class plugin);

  Subject getSubject();

  String getDeadline();

  Object getInput();

  void setOutput(Object data);

  /**
   * A short, the same type as the count carried by ActivityRetryException.
   */
  short getRetryCount();

  void setProcessOverridePriority(ProcessOverridePriority priority,
                                  String componentName);

  /**
   * Throws ClassNotFoundException when the name cannot be resolved.
   */
  Class loadClass(String processSender) throws ClassNotFoundException;
  
  String getProcessCorrelationId();

  String getProcessContextId();

  List<VariableInfo> getVariableInfo(List<String> varNames, boolean bIncludeStructural);
}
