package com.tibco.bx.bpel.converter;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.BxExtModuleContext;
import com.tibco.bx.api.BxParameter;
import com.tibco.bx.api.BxParameterInfo;
import com.tibco.bx.api.BxWSDLResolver;
import com.tibco.bx.api.services.BxExtServiceAgent;
import com.tibco.bx.api.services.BxOperation;
import com.tibco.bx.bpel.BxPropertyAliasDefinition;
import com.tibco.bx.bpel.BxPropertyRegistryAccessor;
import com.tibco.bx.bpel.BxRegistryFactory;
import com.tibco.bx.bpelExtension.BxExtensionDeserializer;
import com.tibco.bx.bpelExtension.extensions.ActivityContext;
import com.tibco.bx.bpelExtension.extensions.ActivityContextVariable;
import com.tibco.bx.bpelExtension.extensions.ActivityExtension;
import com.tibco.bx.bpelExtension.extensions.AdhocEvent;
import com.tibco.bx.bpelExtension.extensions.AuditAttribute;
import com.tibco.bx.bpelExtension.extensions.AuditAttributeType;
import com.tibco.bx.bpelExtension.extensions.AuditDescriptor;
import com.tibco.bx.bpelExtension.extensions.CallProcess;
import com.tibco.bx.bpelExtension.extensions.Checkpoint;
import com.tibco.bx.bpelExtension.extensions.ContextDirection;
import com.tibco.bx.bpelExtension.extensions.CriticalSection;
import com.tibco.bx.bpelExtension.extensions.DesignExpression;
import com.tibco.bx.bpelExtension.extensions.EventTimeout;
import com.tibco.bx.bpelExtension.extensions.ExtActivity;
import com.tibco.bx.bpelExtension.extensions.GetSharedVariable;
import com.tibco.bx.bpelExtension.extensions.GlobalSignal;
import com.tibco.bx.bpelExtension.extensions.GlobalSignalMappings;
import com.tibco.bx.bpelExtension.extensions.Initiate;
import com.tibco.bx.bpelExtension.extensions.InputBindings;
import com.tibco.bx.bpelExtension.extensions.IntermediateEvent;
import com.tibco.bx.bpelExtension.extensions.Milestone;
import com.tibco.bx.bpelExtension.extensions.MilestoneConstraint;
import com.tibco.bx.bpelExtension.extensions.Notify;
import com.tibco.bx.bpelExtension.extensions.OnMilestone;
import com.tibco.bx.bpelExtension.extensions.OnNotificationTimeout;
import com.tibco.bx.bpelExtension.extensions.OnReceiveEvent;
import com.tibco.bx.bpelExtension.extensions.ParameterDescription;
import com.tibco.bx.bpelExtension.extensions.ParameterMode;
import com.tibco.bx.bpelExtension.extensions.Parameters;
import com.tibco.bx.bpelExtension.extensions.ProcessInfo;
import com.tibco.bx.bpelExtension.extensions.ProcessTemplateConfiguration;
import com.tibco.bx.bpelExtension.extensions.ProcessTemplateConfigurations;
import com.tibco.bx.bpelExtension.extensions.PropertyConfiguration;
import com.tibco.bx.bpelExtension.extensions.ReceiveEvent;
import com.tibco.bx.bpelExtension.extensions.ReceiveNotification;
import com.tibco.bx.bpelExtension.extensions.ReferenceConfiguration;
import com.tibco.bx.bpelExtension.extensions.ReferenceWire;
import com.tibco.bx.bpelExtension.extensions.ReplyImmediate;
import com.tibco.bx.bpelExtension.extensions.Script;
import com.tibco.bx.bpelExtension.extensions.SetSharedVariable;
import com.tibco.bx.bpelExtension.extensions.Signal;
import com.tibco.bx.bpelExtension.extensions.SignalEvent;
import com.tibco.bx.bpelExtension.extensions.SignalUpdateEvent;
import com.tibco.bx.bpelExtension.extensions.StartEvent;
import com.tibco.bx.bpelExtension.extensions.StartEventType;
import com.tibco.bx.bpelExtension.extensions.Tag;
import com.tibco.bx.bpelExtension.extensions.Tags;
import com.tibco.bx.bpelExtension.extensions.TimerEvent;
import com.tibco.bx.bpelExtension.extensions.VariableDescriptor;
import com.tibco.bx.bpelExtension.extensions.VariableDescriptorType;
import com.tibco.bx.bpelExtension.extensions.WaitForNotification;
import com.tibco.bx.bpelExtension.extensions.misc.EObjectActivityDeserializer;
import com.tibco.bx.bpelExtension.extensions.misc.ModelUtil;
import com.tibco.bx.core.BxAuditAttributeInfo;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.BxVariableDescriptorReader;
import com.tibco.bx.core.ExtensionRegistry;
import com.tibco.bx.core.VariableConfig;
import com.tibco.bx.core.audit.BxComplexAuditAttribute;
import com.tibco.bx.core.behaviors.BxAssignmentSpec;
import com.tibco.bx.core.behaviors.BxAssignmentTransformer;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxCorrelationSpec;
import com.tibco.bx.core.behaviors.BxEventHandlerHost;
import com.tibco.bx.core.behaviors.BxFaultHandlerHost;
import com.tibco.bx.core.behaviors.BxGlobalSignalSpec;
import com.tibco.bx.core.behaviors.BxMilestoneConstraint;
import com.tibco.bx.core.behaviors.BxMilestoneConstraints;
import com.tibco.bx.core.behaviors.BxMilestoneStatus;
import com.tibco.bx.core.behaviors.BxPartSpec;
import com.tibco.bx.core.behaviors.BxPropertyVariablesUtil;
import com.tibco.bx.core.behaviors.BxSignalUpdateSpec;
import com.tibco.bx.core.behaviors.BxType;
import com.tibco.bx.core.behaviors.BxVariableAccessor;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.behaviors.activity.BxFlowBehavior;
import com.tibco.bx.core.behaviors.activity.BxForEachBehavior;
import com.tibco.bx.core.behaviors.activity.BxOnAlarmBehavior;
import com.tibco.bx.core.behaviors.activity.BxOnMilestoneBehavior;
import com.tibco.bx.core.behaviors.activity.BxOnReceiveEventBehavior;
import com.tibco.bx.core.behaviors.activity.BxPickBehavior;
import com.tibco.bx.core.behaviors.activity.BxProcessActivityBehavior;
import com.tibco.bx.core.behaviors.activity.BxScopeBehavior;
import com.tibco.bx.core.behaviors.activity.BxSequenceBehavior;
import com.tibco.bx.core.behaviors.activity.BxSignalBehavior;
import com.tibco.bx.core.behaviors.activity.BxWaitBehavior;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.service.BxExtServiceAgentImpl;
import com.tibco.bx.core.service.BxProcessConfiguration;
import com.tibco.bx.core.service.BxReferenceConfig;
import com.tibco.bx.core.service.BxServiceConfigs;
import com.tibco.bx.plugin.ExposeWaitState;
import com.tibco.bx.plugin.HoldRunnerThread;
import com.tibco.bx.plugin.ProcessTemplateInstanceAware;
import com.tibco.bx.plugin.SignalAware;
import com.tibco.bx.util.BxAttrHelper;
import com.tibco.bx.util.BxVersionHelper;
import com.tibco.bx.util.XMLHelper;
import com.tibco.expr.core.Expression;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.datatype.JavaDataTypes;
import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.expr.core.datatype.XmlDataTypes;
import com.tibco.expr.core.typed.TypedValue;
import com.tibco.expr.core.util.ValueBridges;
import com.tibco.expr.core.util.type.TypeNameImpl;
import com.tibco.expr.script.ScriptExpression;
import com.tibco.expr.script.ScriptExpressionFactory;
import com.tibco.expr.script.emf.ScriptEmfExpressionFactory;
import com.tibco.expr.script.emf.util.ScriptConfig;
import com.tibco.expr.script.util.ScriptSpecs;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmLink;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.data.sys.PmDataSystem;
import com.tibco.pvm.api.exceptions.PmIllegalStructureException;
import com.tibco.pvm.api.exceptions.PmModelException;
import com.tibco.pvm.api.linkcls.PmLinkClass;
import com.tibco.pvm.api.obj.PmObjectType;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmTaskClass;
import com.tibco.pvm.api.token.PmTokenBlocker;
import com.tibco.pvm.api.token.PmTokenBlockerFactory;
import com.tibco.pvm.api.util.PmPriority;
import com.tibco.pvm.api.util.attr.PmAttribute;
import com.tibco.pvm.api.util.attr.PmAttributeFactory;
import com.tibco.pvm.api.util.attr.PmCompoundAttr;
import com.tibco.pvm.bpel.msg.PmBpelMsgService;
import com.tibco.pvm.bpel.msg.PmBpelMsgServiceManager;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnv;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.bpel.correlation.PmxBpelCorrelationSetEvaluator;
import com.tibco.pvm.dataexch.bpel.expr.PmxBpelExprFactoryManager;
import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignExpr;
import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignExprRep;
import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignSpec;
import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignSpecs;
import com.tibco.pvm.dataexch.xml.util.PmxTypeDesignator;
import com.tibco.pvm.services.action.PmTimedActionService;
import com.tibco.pvm.services.action.timed.PmTimerSpec;
import com.tibco.pvm.services.action.timed.PmTimerSpecs;
import com.tibco.pvm.services.action.util.PmActionSpec;
import com.tibco.pvm.services.action.util.PmActionSpecs;
import com.tibco.pvm.services.checkpoint.PmCheckpointService;
import com.tibco.pvm.system.util.PmStorageModel;
import com.tibco.pvm.util.config.model.PmConfigModelManager;
import java.io.IOException;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.OperationType;
import javax.xml.namespace.QName;
import org.apache.commons.lang.StringUtils;
import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.Assign;
import org.eclipse.bpel.model.Branches;
import org.eclipse.bpel.model.Catch;
import org.eclipse.bpel.model.CatchAll;
import org.eclipse.bpel.model.Compensate;
import org.eclipse.bpel.model.CompensateScope;
import org.eclipse.bpel.model.CompensationHandler;
import org.eclipse.bpel.model.CompletionCondition;
import org.eclipse.bpel.model.Condition;
import org.eclipse.bpel.model.Copy;
import org.eclipse.bpel.model.Correlation;
import org.eclipse.bpel.model.CorrelationPattern;
import org.eclipse.bpel.model.CorrelationSet;
import org.eclipse.bpel.model.CorrelationSets;
import org.eclipse.bpel.model.Correlations;
import org.eclipse.bpel.model.Else;
import org.eclipse.bpel.model.ElseIf;
import org.eclipse.bpel.model.Empty;
import org.eclipse.bpel.model.EventHandler;
import org.eclipse.bpel.model.Exit;
import org.eclipse.bpel.model.ExtensibleElement;
import org.eclipse.bpel.model.ExtensionActivity;
import org.eclipse.bpel.model.FaultHandler;
import org.eclipse.bpel.model.Flow;
import org.eclipse.bpel.model.ForEach;
import org.eclipse.bpel.model.From;
import org.eclipse.bpel.model.FromPart;
import org.eclipse.bpel.model.If;
import org.eclipse.bpel.model.Invoke;
import org.eclipse.bpel.model.Link;
import org.eclipse.bpel.model.Links;
import org.eclipse.bpel.model.MessageExchange;
import org.eclipse.bpel.model.OnAlarm;
import org.eclipse.bpel.model.OnEvent;
import org.eclipse.bpel.model.OnMessage;
import org.eclipse.bpel.model.PartnerLink;
import org.eclipse.bpel.model.PartnerLinks;
import org.eclipse.bpel.model.Pick;
import org.eclipse.bpel.model.Receive;
import org.eclipse.bpel.model.RepeatUntil;
import org.eclipse.bpel.model.Reply;
import org.eclipse.bpel.model.Rethrow;
import org.eclipse.bpel.model.Scope;
import org.eclipse.bpel.model.Sequence;
import org.eclipse.bpel.model.Source;
import org.eclipse.bpel.model.Sources;
import org.eclipse.bpel.model.Target;
import org.eclipse.bpel.model.Targets;
import org.eclipse.bpel.model.TerminationHandler;
import org.eclipse.bpel.model.Throw;
import org.eclipse.bpel.model.To;
import org.eclipse.bpel.model.ToPart;
import org.eclipse.bpel.model.UnknownExtensibilityAttribute;
import org.eclipse.bpel.model.Validate;
import org.eclipse.bpel.model.Variable;
import org.eclipse.bpel.model.Variables;
import org.eclipse.bpel.model.Wait;
import org.eclipse.bpel.model.While;
import org.eclipse.bpel.model.messageproperties.Property;
import org.eclipse.bpel.model.util.BPELUtils;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.wst.wsdl.Part;
import org.eclipse.wst.wsdl.PortType;
import org.eclipse.wst.wsdl.UnknownExtensibilityElement;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDTypeDefinition;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Generates PVM objects from BPEL components.
 * Generate PVM Processes from a BPEL process
 * Accepts a BPEL EMF document as a PVM definition
 *
 * This class process various extensions from the BPEL element.
 */
public class BxPvmGenerator {
  public static String TIBCO_DEBUGGER_ID = "___TIBCO_DEBUGGER_FLAG___";

  /** Namespace for N2BPEL extensions */
  public static String n2bpelNamespace = "http://www.tibco.com/bpel/2007/extensions";
  public static String scabpelNamespace = "http://docs.oasis-open.org/ns/opencsa/sca-bpel/200801";
  public static String sequenceFlowAttribute = "sequenceFlow";
  /**
   * The extended attribute  for the maximum number of true links allowed
   * @see #doStandardItems(PmTask, Activity, PmTask)
   */
  public static String maxTrueAttribute = "maxTrue";
  /**
   * The extended attribute  for the wait for flag
   * @see #doStandardItems(PmTask, Activity, PmTask)
   */
  public static String waitForAttribute = "waitFor";
  /**
   * The extended attribute for the XPDL ID
   * @see #doStandardItems(PmTask, Activity, PmTask)
   */
  public static String xpdlIdAttribute = "xpdlId";
  /**
   * The extended attribute indicating migration to this point is allowed
   * @see #doStandardItems(PmTask, Activity, PmTask)
   */
  public static String migrationAllowedAttribute = "migrationAllowed";
  /**
   * The extended attribute  for the activity's task type
   * @see #doStandardItems(PmTask, Activity, PmTask)
   */
  public static String taskTypeAttribute = "type";
  public static String jscriptExpressionLanguage = "urn:tibco:wsbpel:2.0:sublang:javascript";
  public static String xpathExpressionLanguage = "urn:oasis:names:tc:wsbpel:2.0:sublang:xpath1.0";
  /**
   * Read once at class load. When it is true, doFlow compiles every link transition condition as
   * XPath 1.0 and ignores the language the condition declares.
   */
  public static boolean useXpath1 = Boolean.valueOf(
    System.getProperty("bw.engine.use.transition.xpath.expression.lang.1.0", "false")).booleanValue();
  public static String xpath2ExpressionLanguage = "urn:oasis:names:tc:wsbpel:2.0:sublang:xpath2.0";
  public static String xsltExpressionLanguage = "urn:oasis:names:tc:wsbpel:2.0:sublang:xslt1.0";
  public static String xslt2ExpressionLanguage = "urn:oasis:names:tc:wsbpel:2.0:sublang:xslt2.0";
  /**
   * The extended attribute containing an activity text description
   * @see #doStandardItems(PmTask, Activity, PmTask)
   */
  public static String descriptionAttribute = "description";
  /**
   * The extended attribute containing user defined attributes
   * @see #doStandardItems(PmTask, Activity, PmTask)
   */
  public static String extendedAttributesAttribute = "extendedAttributes";
  public static String eventNameAttribute = "eventName";

  public static String flowConditionAttribute = "flowCondition";

  public static String loopCounterNameAttribute = "counterName";
  public static String loopMaximumAttribute = "loopMaximum";
  public static String expressionAttribute = "expression";
  /**
   * The attribute holding the expression language of a retry element
   */
  public static String expressionLanguageAttribute = "expressionLanguage";
  /**
   * The extended attribute for uncontrolled merge
   * @see #doStandardItems(PmTask, Activity, PmTask)
   */
  public static String uncontrolledMergeAttribute = "uncontrolledMerge";
  public static String additionalValueElement = "additionalCounterValue";
  public static String onStartEventElement = "onStartEvent";
  public static String implementsAttribute = "implements";
  public static String cancelAttribute = "cancel";
  public static String deadlineAttribute = "deadline";
  public static String explicitCompensationAttribute = "explicitCompensation";

  public static String classAttribute = "class";
  public static String classrefAttribute = "classRef";
  public static String propertyAttribute = "property";
  public static String pojoClassAttribute = "pojoclass";
  public static String arrayAttribute = "array";
  public static String parameterAttribute = "parameter";
  public static String tempVariableAttribute = "tempVariable";
  public static String returnVarAttribute = "returnVar";
  public static String transformAttribute = "transform";
  public static String resetAttribute = "reset";
  public static String objectNameAttribute = "objectName";
  public static String objectNamespaceAttribute = "objectNamespace";
  public static String faultNameVarAttribute = "faultNameVar";
  public static String faultDetailsVarAttribute = "faultDetailsVar";
  public static String initialPriorityAttribute = "initialPriority";
  public static String elementNameAttribute = "elementName";
  public static String fqNameAttribute = "fqName";
  public static String bxVersionAttribute = "bxVersion";

  public static String haltOnError = "haltOnError";
  /**
   * The extended attribute that indicates the maximum allowed retry's
   * @see BxAttributes#RETRY_LIMIT
   */
  public static String retryLimitAttribute = "maxNumberOfRetries";
  /**
   * The extended attribute that indicates the retry interval
   * @see BxAttributes#RETRY_INTERVAL
   */
  public static String retryIntervalAttribute = "retryIntervalInSeconds";
  /**
   * The extended attribute that indicates the retry interval increment
   * @see BxAttributes#RETRY_INTERVAL_INCREMENT
   */
  public static String retryIntervalIncrementAttribute = "retryIntervalIncrementInSeconds";

  public static String blockUntilCompletedAttribute = "blockUntilCompleted";
  public static String calendarReferenceAttribute = "calendarRef";

  public static String userTaskParticipantAttribute = "userTaskParticipant";
  public static String userTaskParticipantEntityAttribute = "entity";
  public static String userTaskParticipantModelVersionAttribute = "modelVersion";
  public static String userTaskParticipantIdAttribute = "uniqueId";

  public static String uncorrelatedMessageTimeoutAttribute = "messageTimeout";

  public static String replyImmediateAttribute = "replyImmediate";
  public static String correlateImmediateAttribute = "correlateImmediate";

  public static String delayedStartAttribute = "delayedStart";

  public static String restBtRequestScript = "restRequestScript";
  public static String restBtResponseScript = "restResponseScript";
  
  /**
   * The extended attribute used to specify the Asynchronous Receive Management handlers
   * @see #doStandardItems(PmTask, Activity, PmTask)
   */
  public static String armAttribute = "arm";
  public static String tagsAttribute = "tags";
  
  public static String activityValidateInputProperty = "bw.application.activity.validateInput";
  public static String activityValidateOutputProperty = "bw.application.activity.validateOutput";

  private static String in = "in";
  private static String out = "out";
  private static String inout = "inout";

  private static String yes = "yes";
  private static String is_true = "true";

  private static String rescheduleElement = "reschedule";
  private static String addToCurrentAttribute = "addToCurrent";
  private static String txGroupAttribute = "txGroup";
  private static String registerAttribute = "register";
  private static String pauseMainFlowAttribute = "pauseMainFlow";
  private static String orgModelVersion = "orgModelVersion";
  private static String timeoutAttribute = "timeout";
  private static String serviceProcess = "serviceProcess";

  private static String useGlobalSignalMapping = "useGlobalSignalMapping";
  private static String indexToGlobalAttribute = "indexToGlobal";

  public static final QName BWPortTypeQName = new QName("http://tibco.com/bw/bw6/system/ModuleActivator", "ModuleActivator");
  public static final String onStartUpOperation = "onStartup";
  public static final String onShutDownOperation = "onShutdown";

  /**
   * These values match the literals that doReceiveEventExtensionActivity uses for
   * OnNotificationTimeout, so keep the two in step.
   */
  private static final String specialSRName = "_bx_SR_timeout";
  private static final String specialKey = "_bx_on_timeout";

  DataType stringType = JavaDataTypes.STRING;
  DataType booleanType = JavaDataTypes.BOOLEAN;
  DataType longType = JavaDataTypes.LONG;
  DataType integerType = JavaDataTypes.INTEGER;
  DataType shortType = JavaDataTypes.SHORT;

  DataType serializableType = JavaDataTypes.SERIALIZABLE;
  /**
   * The null type handles below are filled in by the constructor.
   */
  DataType bxSerializableType = null;
  DataType parameterType = null;
  DataType cdsType =null;
  DataType cdsListType = null;
  DataType gorefType = null;
  DataType gorefListType = null;
  DataType extType = null;
  /**
   * Holds the data type of an input parameter and whether the parameter is a list. Entries are
   * stored in inputParameters, keyed by variable name.
   */
  public class Parameter{
	DataType dataType;
	boolean isArray;
	Parameter(DataType dataType, boolean isArray){
		this.dataType = dataType;
		this.isArray = isArray;
	}
	
	public boolean isArray(){
		return isArray;
	}
	
	public DataType getType(){
		return dataType;
	}
  }
  // package protected - used by friend classes
  PmContext context;
  PmxBpelDataEnv dataEnv;
  /**
   * We will be populating this module with all of the processes
   * referenced in the BPEL document.
   */
  PmModule module;
  ScriptExpressionFactory<TypedValue> scriptExprFactory;
  String scriptDescriptorContents;
  BxPropertyAliasDefinition[] propertyAliases;
  /**
   * Maps each EMF activity to its generated task. doFlow finds the end tasks of its links through
   * this map, so a flow's children must be generated before its links.
   */
  HashMap<Activity, PmTask> map = new HashMap();

  /**
   * The same namespace prefix could be used for different namespaces
   * in the BPEL document. This map allows some namespace prefixes
   * to be mapped to entirely different namespaces once the document
   * is loaded.
   */
  Map prefixToNamespaceMap;

  /**
   * Token blockers collected per sequence flow. They are attached to the flow's outgoing links
   * once the whole process is built.
   */
  Map<PmTask, List<PmTokenBlocker>> pathStoppers = new HashMap();

  /**
   * Tasks marked as uncontrolled merges. generateProcess walks them after the tree is complete.
   */
  List<PmTask> ucms = new ArrayList();

  /**
   * The process currently being parsed
   */
  PmProcessDefinition process;
  Map<String, ScriptConfig> scriptConfigs = new HashMap();
  ScriptConfig scriptConfig;
  Map<Integer, VariableConfig> variableConfig;
  AuditDescriptor auditDescriptor;
  /**
   * Name of the creating start ReceiveEvent. doReceiveEventExtensionActivity sets it and then
   * compares event names against it to decide where parameters go.
   */
  public String startOperation = null;
  public Map<String, Parameter> inputParameters;
  private BxType bxType;
  /**
   * Keyed first by the URI of the declaring task, then by partner link name. The value is null
   * when the partner link has no ReferenceWire.
   */
  private Map<String, Map<String, BxReferenceConfig>> partnerLinks = new HashMap<String, Map<String, BxReferenceConfig>>();
  /**
   * Maps reply attribute names longer than 63 characters to their short aliases. Cleared for each
   * process.
   */
  private Map<String, String> aliases = new HashMap<String, String>();
  private Set<String> allowedMigrationPoints;
  private boolean processRetryAllowed = false;
  private Map<String,String> parameterModes;
  private HashMap<String,BxProcessConfiguration> processConfigurations;
  private BxServiceConfigs services;
  private BxSystemImpl system;
  private BxLogger log;
  private BxExtServiceAgentImpl agent=null;
  private BxRegistryFactory registryFactory;
  /**
   * Maps an XPDL id to the URI of the event handler task that carries it. Arm lists are resolved
   * through this map.
   */
  private Map<String, String> eventHandlers = new HashMap<String, String>();
  /**
   * Maps a task to its raw comma-separated arm list. The list is resolved only after the whole
   * tree is built.
   */
  private Map<PmTask,String> eventHandlerInitializers = new HashMap<PmTask, String>();
  /**
   * Ad hoc event handler tasks, keyed by their URI.
   */
  private Map<String, PmTask> adhocEventHandlers = new HashMap<String, PmTask>();
  /**
   * Links that leave nested tasks, as recorded by linkExit. The fix-ups in generateProcess consume
   * this list.
   */
  List<PmLink> linkExits = new ArrayList<PmLink>();
  /**
   * Maps the outermost task a link leaves to the links crossing out of it. setIgnoreEnter reads
   * it, and the final pass uses it to drop exit counts.
   */
  Map<PmTask, List<PmLink>> topLinkExitParents =new  HashMap<PmTask, List<PmLink>>();
  private List<PmTask> milestones = new ArrayList<PmTask>();
  private Map<String, List<PmTask>> onMilestones = new HashMap<String, List<PmTask>>();
  private List<EventHandlerInitialization> eventHandlersPendingInitializers = new ArrayList<EventHandlerInitialization>();
  private List<BxExtModuleContext.VariableDetails> sharedVariables;
  private List<BxExtModuleContext.VariableDetails> inlineSharedVariables;
  private Set<String> waitNotifyOperations = new HashSet<String>();
  private Map<PmTask,XmlDataType> variableDefs = new HashMap<PmTask,XmlDataType>();
  private List<PmTask> cancellingEventHandlers = new ArrayList<PmTask>();
  /**
   * The four validation flags are null when no matching system property was set.
   */
  private Boolean validateOutputEntireProcess = null;
  private Boolean validateOutputEntireApplication = null;
  private Boolean validateInputEntireProcess = null;
  private Boolean validateInputEntireApplication = null;
  private String appVersion = null;
  private boolean varMonitoringUsed = false;
  private boolean isServiceProcess=false;
  
  

  /**
   * Binds the generator to one module. With an agent, the shared variables, app version, schema
   * cache and XPath functions come from the agent's module context. Without one, the app version
   * is derived from the module version and sharedVariables stays null.
   */
  public BxPvmGenerator(PmContext context, PmModule module, Map<String, ScriptConfig> scriptConfigs, BxExtServiceAgent agent, String scriptDescriptorContents)
  {
    this.system = BxSystemHelper.getSystem(context);
    if(agent!=null) {
    	this.agent = (BxExtServiceAgentImpl)agent;
    	this.sharedVariables = this.agent.getModuleContext().getSharedVariables(); 
    	this.inlineSharedVariables = this.agent.getModuleContext().getInlineSharedVariables(); 
    	this.appVersion = this.agent.getAppVersion();
    } else {
    	String modVersion = BxVersionHelper.getVersion(context, module);
    	// app version is "major.minor" of the module version
    	String[] parts = modVersion.split("\\.",0);
    	// The module version must contain at least one dot: "1.2.3" gives "1.2", while "1" throws
    	// ArrayIndexOutOfBoundsException.
    	this.appVersion = new StringBuilder(parts[0]).append('.').append(parts[1]).toString();
    }
    this.context = context;
    this.module = module;
    // Script activities compile through this factory. createEvaluator returns no evaluator for the
    // JavaScript language.
    this.scriptExprFactory = PmConfigModelManager.getScriptManager("N2").newScriptExprFactory(ScriptSpecs.JS_LANG_SPEC, ValueBridges.newTypeAgnosticBridge(), "BX");
    // If scriptConfigs is null, the field keeps its empty map and scriptDescriptorContents stays
    // null.
    if (scriptConfigs != null) {
      this.scriptConfigs = scriptConfigs;
      this.scriptDescriptorContents = scriptDescriptorContents;
    }
    this.log = this.system.getLog();
    // These type fields start null, so each lookup always runs on a new generator.
    if(this.parameterType==null){
    	 this.parameterType = (DataType)((PmDataSystem)context.getSession().getDataSystemCatalog().getTypeSystem("JAVA")).getType(new TypeNameImpl("com.tibco.bx", "PROPERTY"));
    }
    if(cdsType==null){
    	cdsType = (DataType)((PmDataSystem)context.getSession().getDataSystemCatalog().getTypeSystem("JAVA")).getType(new TypeNameImpl("org.eclipse.emf.ecore", "CDS"));
    }
    if(cdsListType==null){
    	cdsListType = (DataType)((PmDataSystem)context.getSession().getDataSystemCatalog().getTypeSystem("JAVA")).getType(new TypeNameImpl("org.eclipse.emf.ecore", "CDS_ARRAY"));
    }
    if(gorefType==null){
    	gorefType = (DataType)((PmDataSystem)context.getSession().getDataSystemCatalog().getTypeSystem("JAVA")).getType(new TypeNameImpl("com.tibco.bx", "GOREF"));
    }
    if(gorefListType==null){
    	gorefListType = (DataType)((PmDataSystem)context.getSession().getDataSystemCatalog().getTypeSystem("JAVA")).getType(new TypeNameImpl("com.tibco.bx", "GOREF_ARRAY"));
    }
   
    
    if(extType==null) {
    	extType = this.system.getExtType();
    }
    if(bxSerializableType==null) {
    	bxSerializableType = this.system.getBxSerializableType();
    }
    bxType = BxType.getType(context);
    this.registryFactory = new BxRegistryFactory(context, log, (agent==null)?null:this.agent.getModuleContext());
    if(this.agent != null) {
    	// With an agent, the data environment shares the module's schema cache and schema resolver
    	// and gets the engine's extended XPath functions.
    	Object cache = this.agent.getModuleContext().createSchemaCache(null);
    	this.dataEnv = PmxBpelDataEnvManager.newModuleDataEnv(context, module, registryFactory, cache,false);
    	this.dataEnv.setXSLTSchemaResolver(this.agent.getModuleContext().getSchemaResolver());
    	this.dataEnv.registerXPathFunctions(this.system.getExtendedXpathFunctions());
    	this.dataEnv.registerSharedXPathFunctions(this.system.getSharedExtendedXpathFunctions());
    	// add any custom defined xpath functions to the data env
    	List xpath = null;
    	// A missing or unreadable customXpathFunction property is treated like an empty list.
    	try {
    		xpath = this.agent.getModuleContext().getProperty(List.class, "customXpathFunction");
    	} catch(Exception e) {
    		xpath = null;
    	}
    	if(xpath!=null && xpath.size() > 0) this.dataEnv.registerXPathFunctions(xpath);
    } else {
    	this.dataEnv = PmxBpelDataEnvManager.newModuleDataEnv(context, module, null, null,true);
    }
    // The property registry accessor is set only while the module is not yet deployed.
    if(!module.isDeployed(context)) {
    	this.dataEnv.setPropertyRegistryAccessor(new BxPropertyRegistryAccessor());
    }
    // Needs appVersion, log and module, so it must stay last. The application-level flags it sets
    // are shared by every process this generator builds.
    doValidationApplicationProperties(context);
  }
  public PmModule getModule() {
	  return this.module;	  
  }
  public PmContext getContext() {
	  return this.context;
  }
  
  public BxServiceConfigs getServices() {
	  return this.services;
  }
public PmxBpelDataEnv getDataEnv() {
	return this.dataEnv;
}
 

    /**
     * Builds one PVM process definition from an EMF BPEL process and adds it to the module. The
     * per-process state is reset first so one generator can build several processes in turn. The
     * steps after doProcess are fix-ups that need the complete task tree.
     */
    public PmProcessDefinition generateProcess(org.eclipse.bpel.model.Process emfProc, Map<String,String> prefixToNamespaceMap){
    	map.clear();
    	pathStoppers.clear();
    	ucms.clear();
    	startOperation = null;
    	inputParameters = new HashMap<String,Parameter>();
    	parameterModes = new HashMap<String,String>();
		this.prefixToNamespaceMap = prefixToNamespaceMap;
		scriptConfig = null;
		variableConfig = null;
		auditDescriptor = null;
		partnerLinks.clear();
		aliases.clear();
    	allowedMigrationPoints = new HashSet<String>();
    	processConfigurations = null;
    	eventHandlers.clear();
    	eventHandlerInitializers.clear();
    	adhocEventHandlers.clear();
    	milestones.clear();
    	linkExits.clear();
    	topLinkExitParents.clear();
    	eventHandlersPendingInitializers.clear();
    	variableDefs.clear();
    	cancellingEventHandlers.clear();
    	varMonitoringUsed = false;
    	isServiceProcess = false;
    	
	    // Only "yes", in any case, marks a service process. It is read first because it forces the
	    // halt-on-error setting below.
	    String service = getExtendedAttribute(emfProc,serviceProcess);
	    isServiceProcess = yes.equalsIgnoreCase(service);
    	
        // An absent attribute takes the system default. "true" in any case enables halt-on-error
        // and any other value disables it. A service process always disables it, whatever the
        // attribute says.
        String haltOnErrorAttr = getExtendedAttribute(emfProc,haltOnError);
        if (haltOnErrorAttr == null)
        	this.processRetryAllowed = this.system.haltOnError();
        else {
        	if (is_true.equalsIgnoreCase(haltOnErrorAttr))
        		this.processRetryAllowed = true;
        	else
        		this.processRetryAllowed = false;        	
        }

        if (this.isServiceProcess)
        	processRetryAllowed = false;
        	
    	// A second descriptor of the same type replaces the first in variableConfig.
    	List elist = emfProc.getExtensibilityElements();
    	for (Object obj : elist){
    		if (obj instanceof VariableDescriptor){
    			if (variableConfig == null){
    				variableConfig = new HashMap<Integer,VariableConfig>(2);
    			}
    			variableConfig.put(((VariableDescriptor)obj).getType().getValue(), BxVariableDescriptorReader.parseDescriptor(((VariableDescriptor)obj)));    			
    		}else if (obj instanceof AuditDescriptor){
    			auditDescriptor = ((AuditDescriptor)obj);
    		}
    	}
    	
        String processName = emfProc.getName();        
        // The definition must exist before any attribute is defined on process below.
        process = module.createDefinition(context, bxType.PROCESS, processName, bxType.PROCESS_ACTIVITY);
        system.getEngineContext();
        
        String bxVersion = null;
        
		// The ProcessInfo product version takes precedence over the bxVersion attribute read
		// further down.
		ProcessInfo info = getExtensibilityElement(emfProc, ProcessInfo.class);
		if (info != null) {
			bxVersion = info.getProductVersion();
			if (info.isSingleton())
				BxAttributes.IS_SINGLETON.define(context, process, Boolean.valueOf(true));
			String modifier = info.getModifiers();
			if ("private".equals(modifier)) {
				BxAttributes.IS_PRIVATE.define(context, process, Boolean.valueOf(true));
			}
			if (!info.isScalable())
				BxAttributes.NON_SCALABLE.define(context, process, Boolean.valueOf(true));
		}

        BxAttributes.HALT_ON_ERROR.define(context, process, Boolean.valueOf(processRetryAllowed));
        
        String description = null;
        
        if (emfProc.getDocumentation()!=null) {
        	description = emfProc.getDocumentation().getValue();
        }
        
        BxAttributes.DOCUMENTATION.define(context, process, description);

        String xpdlId = getExtendedAttribute(emfProc,xpdlIdAttribute);
        // scriptConfig stays null when no entry matches the XPDL id. Assign and script evaluators
        // are then built without a script configuration.
        if (xpdlId != null){
       		scriptConfig = scriptConfigs.get(xpdlId);
            BxAttributes.XPDL_ID.define(context, process, xpdlId);
        }

        String initialPriority = getExtendedAttribute(emfProc, initialPriorityAttribute);
        // The priority must parse as a short between the LOW and EXCEPTIONAL codes. A non-numeric
        // or out-of-range value such as "70000" is logged, and the process gets no
        // INITIAL_PRIORITY.
        if (initialPriority != null && initialPriority.length() > 0) {
            try {
                Short priority = new Short(initialPriority);
                if (priority.shortValue() < PmPriority.LOW.toCode() || priority.shortValue() > PmPriority.EXCEPTIONAL.toCode())
                	log.error(BxMessageBundle.INVALID_PROCESS_PRIORITY, new Object[]{initialPriority},null,null);
                else
                	BxAttributes.INITIAL_PRIORITY.define(context, process, priority);
            } catch (Exception e) {
            	log.error(BxMessageBundle.INVALID_PROCESS_PRIORITY, new Object[]{initialPriority},null,null);
            }
        }
        
        String explicitCompensation = getExtendedAttribute(emfProc, explicitCompensationAttribute);
        // Only the exact lowercase "yes" enables explicit compensation.
        if (yes.equals(explicitCompensation)) {
            BxAttributes.EXPLICIT_COMPENSATION.define(context, process, Boolean.valueOf(true));
            BxAttributes.INSTALLED_TASKS.define(context, process, null);
        }

        
        String calendarRef = getExtendedAttribute(emfProc, calendarReferenceAttribute);
        if (calendarRef != null)
        	BxAttributes.CALENDAR_REF.define(context, process, calendarRef);
        	
        
        // Declares per-instance slots with their starting values. NEXT_ID and NEXT_CLAIM_CHECK
        // start at 1; the counters start at 0.
        BxAttributes.COMPENSATION_ORDER.define(context, process, Integer.valueOf(0));
        BxAttributes.ISOLATED_QUEUE.define(context, process, new ArrayList<List<Integer>>());
        BxAttributes.PARENT_ACTIVITY_ID.define(context, process, null);
        BxAttributes.RESOURCE_MAP.define(context, process, null);
        BxAttributes.NEXT_ID.define(context, process, Integer.valueOf(1));
        BxAttributes.ORIGINATOR.define(context, process, null);
        BxAttributes.ORIGINATOR_NAME.define(context, process, null);
        BxAttributes.WAITING_WORK_COUNT.define(context, process, Integer.valueOf(0));
        BxAttributes.SUBJECT.define(context, process, null);
        BxAttributes.PLATFORM_CORRELATION_ID.define(context, process, null);
        BxAttributes.PLATFORM_CONTEXT_ID.define(context, process, null);
        BxAttributes.PLATFORM_PARENT_CONTEXT_ID.define(context, process, null);
        BxAttributes.ROOT_SPAN.define(context, process, null);
        BxAttributes.PARENT_SPAN_CONTEXT.define(context, process, null);
        
        
        // BW and non-BW engines keep different per-instance state.
        if (system.isBW())
        {
        	BxAttributes.TEMPLATE_INSTANCE_ID.define(context, process, null);
        	BxAttributes.TEMPLATE_REVISION_ID.define(context, process, null);
        	BxAttributes.EVENT_CONTEXT_MAP.define(context, process, null);
        	BxAttributes.CHECK_IN_MAP.define(context, process, null);
        	BxAttributes.NEXT_CLAIM_CHECK.define(context, process, Integer.valueOf(1));
        	BxAttributes.PARENT_PROCESS_STACK.define(context, process, null);
        	BxAttributes.START_EXCEPTION.define(context, process, null);
        	BxAttributes.FAULT_REPLY_HANDLER.define(context, process, null);
        	BxAttributes.FAILING_OPERATION.define(context, process, null);
        }
        else
        {
	        BxAttributes.ORGANIZATION_IDS.define(context, process, null);
	        BxAttributes.MIGRATION_COUNT.define(context, process, null);
	        BxAttributes.MIGRATION_PENDING.define(context, process, null);
	        BxAttributes.COMMAND_DATA.define(context, process, null);
        }

        BxAttributes.SCRIPT_DESCRIPTOR_CONTENTS.define(context, process, scriptDescriptorContents);
        
        String implementsId = getExtendedAttribute(emfProc, implementsAttribute);
        
        if (implementsId != null)
        	BxAttributes.IMPLEMENTS.define(context, process, implementsId);
        	
        if (bxVersion == null)
        	bxVersion = getExtendedAttribute(emfProc, bxVersionAttribute);

        if (bxVersion != null)
        	BxAttributes.DESIGNER_VERSION.define(context, process, bxVersion);
        
        String modelVersion = getExtendedAttribute(emfProc, orgModelVersion);
        
        // A non-numeric orgModelVersion throws NumberFormatException out of generateProcess.
        if (modelVersion != null)
        	BxAttributes.ORG_MODEL_VERSION.define(context, process, Integer.valueOf(modelVersion));
        
        BxAttributes.SERVICE_PROCESS.define(context, process, Boolean.valueOf(isServiceProcess));
        
        // Registers the process with the property and message registries. This must happen before
        // the registries are stored below and before doProcess, because the correlation-set checks
        // read the property registry.
        registryFactory.addProcess(emfProc,prefixToNamespaceMap,process,module.isDeployed(context));
        
        // With an agent the registries are kept per process; without one they are kept on the
        // module.
        BxAttributes.PROPERTY_REGISTRY.define(context
    			, null == agent ? module : process
    			, registryFactory.getPropertyRegistry()
    			, true);
        
        BxAttributes.MESSAGE_REGISTRY.define(context
            , null == agent ? module : process
            , registryFactory.getMessageRegistry()
            , true);
        
        // Must precede doProcess: doPartnerLinks throws when a reference wire names a
        // configuration that is not yet in processConfigurations.
        addProcessConfigs(emfProc);

        PmTask rootTask = process.getRootTask(context);
        
	    doProcess(rootTask, emfProc);
	    
        // Audit attributes resolve against variables on the root task or the process, so this runs
        // after the tree is built. A name defined in neither place is dropped without a message.
        if (auditDescriptor != null){
            List<AuditAttribute> auditAttributes = auditDescriptor.getAttributes();
            if (auditAttributes != null && !auditAttributes.isEmpty()) {
                BxAuditAttributeInfo bxAuditInfo = new BxAuditAttributeInfo();
                for (AuditAttribute auditAttribute : auditAttributes) {
    			    String auditName = auditAttribute.getName();
                    AuditAttributeType auditType = auditAttribute.getType();
                    String auditValue = auditAttribute.getValue();
                    // type 1: the value is a script expression evaluated against a BOM attribute
                    if (auditType.getValue() == 1)
                    {
                    	Expression evaluator = createEvaluator(jscriptExpressionLanguage, auditValue, rootTask, false, false);
                        // The BOM variable is the text before the first dot, so "order.total"
                        // checks for "order". A value without a dot is used whole.
                        String auditValueBomName =
                            auditValue.indexOf(".") == -1 ? auditValue :
                            		auditValue.substring(0, auditValue.indexOf(".")); 

                    	if (rootTask.isAttributeDefined(context, auditValueBomName)) {
                    		bxAuditInfo.addToRootTaskAuditAttributeInfo(auditName, new BxComplexAuditAttribute(auditValueBomName, evaluator));
                    	}
                    	else {
                    	    if (rootTask.getProcess(context).isAttributeDefined(context, auditValueBomName)) {
                    	    	bxAuditInfo.addToProcessAuditAttributeInfo(auditName, new BxComplexAuditAttribute(auditValueBomName, evaluator));
                    	    }
                    	}
                    }
                    else {
                    	if (rootTask.isAttributeDefined(context, auditValue)) {
                    		bxAuditInfo.addToRootTaskAuditAttributeInfo(auditName, auditValue);
                    	}
                    	else {
        	            	if (rootTask.getProcess(context).isAttributeDefined(context, auditValue)) {
        	            		bxAuditInfo.addToProcessAuditAttributeInfo(auditName, auditValue);
                    		}
                    	}
                    }
                }
                BxAttributes.AUDIT_INFO.define(context, process, bxAuditInfo);
            }
        }        
        
        // Runs only now because event handlers anywhere in the tree register their XPDL ids while
        // doProcess runs. The arm string is a comma-separated list of XPDL ids. Ids without a
        // registered handler are ignored, and tokens are not trimmed, so "a, b" looks up " b".
        for (PmTask task : eventHandlerInitializers.keySet()) {
        	String armString = eventHandlerInitializers.get(task);
        	String[] tokens = armString.split(",");
        	List<String> result = new ArrayList<String>();
        	for (String token : tokens) {
        		if (eventHandlers.containsKey(token)) {
        			String pmid = eventHandlers.get(token);
        			result.add(pmid);
        			// An ad hoc handler also records the arming task's URI as a prerequisite. The
        			// set is created on first use.
        			if (adhocEventHandlers.containsKey(pmid)) {
        				PmTask adhoc = adhocEventHandlers.get(pmid);
        				Set prerequisites;
        				if (BxAttributes.PREREQUISITE_ACTIVITIES.isDefined(context, adhoc)) {
        					prerequisites = (Set) BxAttributes.PREREQUISITE_ACTIVITIES.getValue(context, adhoc);
        				}
        				else {
        					prerequisites = new HashSet();
        					BxAttributes.PREREQUISITE_ACTIVITIES.define(context, adhoc, null);
        				}
        				prerequisites.add(task.getId().getURI(context));
        				BxAttributes.PREREQUISITE_ACTIVITIES.setValue(context, adhoc, prerequisites);
        			}
        		}
        	}
        	// TASKS_TO_REARM is defined only when at least one id matched.
        	if (result.size() > 0)
        		BxAttributes.TASKS_TO_REARM.define(context, task, result.toArray(new String[result.size()]));
        }
        	
        
        // Each blocker collected by a sequence flow goes on every outgoing link of that flow whose
        // target has the same parent as the flow.
        for (PmTask task : pathStoppers.keySet()) {
        	List<PmLink> successors = task.getSuccessors(context, PmLink.class);
        	for (PmLink link : successors) {
        		for (PmTokenBlocker stopper : pathStoppers.get(task)) {
        			if (task.getParent(context).equals(link.getToTask(context).getParent(context)))
        				link.setTokenBlocker(context, stopper);
        		}
        	}
        }
        
        
        // A milestone belongs to its nearest ancestor carrying MILESTONE_STATUS. doOnReceiveEvent
        // defines that attribute on the parent of every OnMilestone handler and files the handlers
        // under the same parent URI, so the lookup below finds a list.
        if (!milestones.isEmpty()) {            
            Map<PmTask,List<String>> containedMilestones = new HashMap<PmTask,List<String>>(); 
            for (PmTask milestone : milestones) {
            	PmTask parent = milestone.getParent(context);
            	Set<String> triggers = new HashSet<String>();
            	while (parent != null && ! BxAttributes.MILESTONE_STATUS.isDefined(context, parent)) {
            	    parent = parent.getParent(context);
            	}
            	if (parent != null) {
            		if (! containedMilestones.containsKey(parent)) {
            			containedMilestones.put(parent, new ArrayList<String>());
            		}
            		containedMilestones.get(parent).add(milestone.getName(context));
            		List<PmTask> milestoneEventHandlers = this.onMilestones.get(parent.getId().getURI(context));
            		for (PmTask onMilestone : milestoneEventHandlers) {
            			BxMilestoneConstraints constraints = (BxMilestoneConstraints) BxAttributes.MILESTONE_CONSTRAINTS.getValue(context, onMilestone);
            			for (BxMilestoneConstraint constraint : constraints.getConstraints()) {
            				if (milestone.getName(context).equals(constraint.getTriggerMilestone()))
            					triggers.add(onMilestone.getId().getURI(context));
            			}
            		}
            	}
            	// A milestone's trigger list holds the on-milestone handlers whose constraints
            	// name it as trigger milestone. A milestone with no such handler gets no list.
            	if (!triggers.isEmpty())
            		BxAttributes.MILESTONE_TRIGGER_LIST.define(context, milestone, triggers.toArray(new String[0]));
            }
            // Replaces the empty status defined by doOnReceiveEvent with one listing every
            // milestone name found under that task.
            for (PmTask onMilestone : containedMilestones.keySet()) {
            	List<String> milestoneNames = containedMilestones.get(onMilestone);
            	BxMilestoneStatus milestoneStatus = new BxMilestoneStatus();
            	for (String milestoneName : milestoneNames) {
            		milestoneStatus.addMilestone(milestoneName);
            	}
            	BxAttributes.MILESTONE_STATUS.setValue(context, onMilestone, milestoneStatus);
            }
        }
        
        // Link Exit Count fixups
        for (PmLink link : linkExits) {
        	// The top parent is the outermost task the link leaves. With a count of 1 it is the
        	// source's parent; with a count of 3 it is two levels above that.
        	Short linkExitCount = (Short) BxAttributes.LINK_EXIT_COUNT.getValue(context, link);
        	PmTask topParent = link.getFromTask(context).getParent(context);
        	for (short i = 1; i < linkExitCount.shortValue(); i++) {
        		topParent = topParent.getParent(context);
        	}
        	List<PmLink> crossingLinks = topLinkExitParents.get(topParent);
        	if (crossingLinks == null) {
        		crossingLinks = new ArrayList<PmLink>();
        	}
        	crossingLinks.add(link);
        	topLinkExitParents.put(topParent, crossingLinks);
        }
        
        // Must run after the link-exit fix-up, because setIgnoreEnter also follows the crossing
        // links in topLinkExitParents. Uncontrolled merges inside flows with trait 1, which doFlow
        // sets on sequence flows, are skipped.
        for (PmTask task : ucms) {
        	if (! BxAttributes.getTrait(context, task.getParent(context), 1)) {
        		setIgnoreEnter(task);
        	}
        }

        // Runs after setIgnoreEnter because that method may set trait 4. Crossing links keep
        // LINK_EXIT_COUNT only when their top parent has trait 4 or trait 2.
        for (PmTask topParent : topLinkExitParents.keySet()) {
        	if (! BxAttributes.getTrait(context, topParent, 4) &&
        			! BxAttributes.getTrait(context, topParent, 2)) {
        		for (PmLink link : topLinkExitParents.get(topParent)) {
        			link.removeAttribute(context, BxAttributes.LINK_EXIT_COUNT.getName());
        		}
        	}
        }

        // Allowed Migration Points
		BxAttributes.ALLOWED_MIGRATION_POINTS.define(context, process, allowedMigrationPoints);

		// Cancelling handlers are collected only on non-BW engines. The host's first typed
		// descendant supplies the type and name recorded on the handler's first typed descendant.
		for (PmTask eventHandler : cancellingEventHandlers) {
			PmTask firstChild = findFirstChild(eventHandler.getParent(context));
			if (firstChild != null) {
				PmTask boundaryEventTask = findFirstChild(eventHandler);
				if (boundaryEventTask != null) {
					BxAttributes.HOST_TASK_TYPE.define(context, boundaryEventTask, BxAttributes.TASK_TYPE.getStringValue(context, firstChild));
					BxAttributes.HOST_TASK_NAME.define(context, boundaryEventTask, firstChild.getName(context));
				}					
			}
		}
		
        // Agent registration comes last because partner-link wiring and configurations are
        // complete only after the whole tree is built. Null configs, which mark partner links
        // without a wire, are left out.
        if (agent != null) {
        	
        	if (processConfigurations != null)
        		agent.addProcessConfigurations(process.getName(context), processConfigurations);
        		
        	if (partnerLinks.values() != null && ! partnerLinks.values().isEmpty()) {
        		Set<BxReferenceConfig> set = new HashSet<BxReferenceConfig>();
        		for (Map<String,BxReferenceConfig> map : partnerLinks.values()) {
        			for (BxReferenceConfig config : map.values()) {
        				if (config != null)
        					set.add(config);
        			}
        		}
        		agent.addReferences(process.getName(context), set);
        	}
        }
        // Set by case-reference signal handlers and by ad hoc events with monitored precondition
        // variables.
        if(varMonitoringUsed){
        	BxAttributes.MONITORED_VARS.define(context, process, null);
        	BxAttributes.MONITORED_UPDATES.define(context, process, null);
        	BxAttributes.setTrait(context, process, 4, true);
        }
        return process;        
	}

	/**
	 * Follows first children downward until one has a TASK_TYPE. Returns null as soon as a level
	 * has no children.
	 */
	private PmTask findFirstChild(PmTask parent) {
		List<PmTask> children = parent.getChildTasks(context, (short) 1);
		
		if (children.size() > 0) {
			PmTask firstChild = children.get(0);
			
			if (firstChild != null) {
				if (BxAttributes.TASK_TYPE.getValue(context, firstChild)!=null)
					return firstChild;
			}
			return findFirstChild(firstChild);
		} else
			return null;
	}

	/**
	 * Returns null when the element has no Parameters extension. Parameters whose variable cannot
	 * be found from the root task are left out, and an unknown mode becomes a null mode.
	 */
	private List<BxParameterInfo> getParameters (PmContext context, ExtensibleElement bpelElement) {

		Parameters parameters = getExtensibilityElement(bpelElement, Parameters.class);
		if (parameters != null) {
			List<ParameterDescription> parms = parameters.getParameters();
			List<BxParameterInfo> infos = new ArrayList<BxParameterInfo>();
			for (ParameterDescription parm : parms) {
				BxParameter.ParameterMode mode = convertToModeType(parm.getMode());
				PmWorkUnit x = BxVariableHelper.lookupScopeActivityInContext(context, parm.getName(),
						this.process.getRootTask(context));
				if (x != null) {
					PmAttribute attribute = x.getAttribute(context, parm.getName());
					BxParameterInfo info = new BxParameterInfo(parm.getName(), convertToVariableType(attribute),mode,parm.isMandatory());
					infos.add(info);
				}
			}
			return infos;
		}
		return null;
	}

	private static BxParameter.ParameterMode convertToModeType(ParameterMode mode) {
		if (mode.equals(ParameterMode.IN_LITERAL)) {
			return BxParameter.ParameterMode.IN;
		} 
		if (mode.equals(ParameterMode.OUT_LITERAL)) {
			return BxParameter.ParameterMode.OUT;
		}
		if (mode.equals(ParameterMode.IN_OUT_LITERAL)) {
			return BxParameter.ParameterMode.INOUT;
		}
		return null;
	}

	/**
	 * Checks exact XML type names first, then the ecore CDS and bx GOREF types, then the subtype
	 * of a compound (list) attribute; anything else is OTHER. The cast assumes that every compound
	 * type comes with a PmCompoundAttr.
	 */
	private static BxParameter.ParameterType convertToVariableType(PmAttribute attribute) {
		DataType type = attribute.getDataType();
		if (type.getTypeName().equals(XmlDataTypes.STRING.getTypeName())) {
			return BxParameter.ParameterType.STRING;
		} 
		if (type.getTypeName().equals(XmlDataTypes.INTEGER.getTypeName())) {
			return BxParameter.ParameterType.INTEGER;
		} 
		if (type.getTypeName().equals(XmlDataTypes.INT.getTypeName())) {
			return BxParameter.ParameterType.INT;
		} 
		if (type.getTypeName().equals(XmlDataTypes.LONG.getTypeName())) {
			return BxParameter.ParameterType.LONG;
		} 
		if (type.getTypeName().equals(XmlDataTypes.BOOLEAN.getTypeName())) {
			return BxParameter.ParameterType.BOOLEAN;
		} 
		if (type.getTypeName().equals(XmlDataTypes.FLOAT.getTypeName())) {
			return BxParameter.ParameterType.FLOAT;
		} 
		if (type.getTypeName().equals(XmlDataTypes.DOUBLE.getTypeName())) {
			return BxParameter.ParameterType.DOUBLE;
		} 
		if (type.getTypeName().equals(XmlDataTypes.DATE_TIME.getTypeName())) {
			return BxParameter.ParameterType.DATETIME;
		} 
		if (type.getTypeName().equals(XmlDataTypes.DATE.getTypeName())) {
			return BxParameter.ParameterType.DATE;
		} 
		if (type.getTypeName().equals(XmlDataTypes.TIME.getTypeName())) {
			return BxParameter.ParameterType.TIME;
		}
		if (type.getTypeName().getSpace().equals("org.eclipse.emf.ecore") && type.getTypeName().getLocalName().equals("CDS")) {
			return BxParameter.ParameterType.CDS;
		}
		if (type.getTypeName().getSpace().equals("org.eclipse.emf.ecore") && type.getTypeName().getLocalName().equals("CDS_ARRAY")) {
			return BxParameter.ParameterType.CDS_ARRAY;
		}
		if (type.getTypeName().getSpace().equals("com.tibco.bx") && type.getTypeName().getLocalName().equals("GOREF")) {
			return BxParameter.ParameterType.GOREF;
		}
		if (type.getTypeName().getSpace().equals("com.tibco.bx") && type.getTypeName().getLocalName().equals("GOREF_ARRAY")) {
			return BxParameter.ParameterType.GOREF_ARRAY;
		}
		if (type.isCompound()) {
			DataType subType = ((PmCompoundAttr) attribute).getSubType();
			if (subType.getTypeName().equals(XmlDataTypes.STRING.getTypeName())) {
				return BxParameter.ParameterType.STRING_ARRAY;
			}
			if (subType.getTypeName().equals(XmlDataTypes.INTEGER.getTypeName())) {	
				return BxParameter.ParameterType.INTEGER_ARRAY;
			}	
			if (subType.getTypeName().equals(XmlDataTypes.LONG.getTypeName())) {	
				return BxParameter.ParameterType.LONG_ARRAY;
			}	
			if (subType.getTypeName().equals(XmlDataTypes.BOOLEAN.getTypeName())) {
				return BxParameter.ParameterType.BOOLEAN_ARRAY;
			}
			if (subType.getTypeName().equals(XmlDataTypes.DOUBLE.getTypeName())) {
				return BxParameter.ParameterType.DOUBLE_ARRAY;
			}
			if (subType.getTypeName().equals(XmlDataTypes.FLOAT.getTypeName())) {
				return BxParameter.ParameterType.FLOAT_ARRAY;
			}
			if (subType.getTypeName().equals(XmlDataTypes.DATE_TIME.getTypeName())) {
				return BxParameter.ParameterType.DATETIME_ARRAY;
			}
			if (subType.getTypeName().equals(XmlDataTypes.DATE.getTypeName())) {
				return BxParameter.ParameterType.DATE_ARRAY;
			}
			if (subType.getTypeName().equals(XmlDataTypes.TIME.getTypeName())) {
				return BxParameter.ParameterType.TIME_ARRAY;
			} 
			if (type.getTypeName().getSpace().equals("org.eclipse.emf.ecore") && type.getTypeName().getLocalName().equals("CDS")) {
				return BxParameter.ParameterType.CDS_ARRAY;
			}
			if (type.getTypeName().getSpace().equals("org.eclipse.emf.ecore") && type.getTypeName().getLocalName().equals("CDS_ARRAY")) {
				return BxParameter.ParameterType.CDS_ARRAY;
			}
			if (type.getTypeName().getSpace().equals("com.tibco.bx") && type.getTypeName().getLocalName().equals("GOREF")) {
				return BxParameter.ParameterType.GOREF_ARRAY;
			}
			if (type.getTypeName().getSpace().equals("com.tibco.bx") && type.getTypeName().getLocalName().equals("GOREF_ARRAY")) {
				return BxParameter.ParameterType.GOREF_ARRAY;
			}
		}
		return BxParameter.ParameterType.OTHER;
	}

	// Marks every task reachable from the given one with trait 4, stopping at already marked tasks and UCMs.
	void setIgnoreEnter (PmTask task) {
		
		List<PmLink> successors = task.getSuccessors(context, PmLink.class);
		// Besides its own successors, the task's crossing links gathered in topLinkExitParents are
		// followed.
		if (topLinkExitParents.containsKey(task)) {
			successors = new ArrayList<PmLink> (successors);
			successors.addAll(topLinkExitParents.get(task));
		}
		for (PmLink link : successors) {
			PmTask nextTask = link.getToTask(context);
			if (!BxAttributes.getTrait(context, nextTask, 4)) {
				if (!ucms.contains(nextTask)) {
					BxAttributes.setTrait(context, nextTask, 4, true);
					setIgnoreEnter (nextTask);
				}
			}
		}
	}

	/**
	 * Variables, partner links and correlation sets are defined on the root task before the
	 * handlers and the main activity, because those resolve names by walking up the task tree.
	 * "Process" is the prefix of every EMF id, for example "Process/Sequence/Receive".
	 */
	private void doProcess(PmTask rootTask, org.eclipse.bpel.model.Process emfProc) {
		
		String id = "Process";
		
		BxAttributes.EMF_ID.define(context, rootTask, id);
		BxAttributes.FAULTED.define(context, rootTask, false);
		BxAttributes.FAULT.define(context, rootTask, null);
		BxAttributes.DOUBLE_FAULT.define(context, rootTask, false);
		
		if (emfProc.getSuppressJoinFailure()) {
			BxAttributes.SUPPRESS_JOIN_FAILURE.define(context, rootTask, true);
		}
		
		if (emfProc.getExitOnStandardFault()) {
			BxAttributes.EXIT_ON_STANDARD_FAULT.define(context, rootTask, true);
		}
		
		// Needs process to be set. Must run before any activity so the process-level validation
		// flags are current when doStandardItems reads them.
		doValidationProcessProperties(context);
		
		Variables vars = emfProc.getVariables();
		if (vars != null) {
			// Root-level initial values are evaluated now. Scope-level ones are kept as
			// VARIABLE_INITIALIZERS instead.
			boolean hasFormalParameter = doVariables(rootTask, vars, true);
			if (hasFormalParameter) {
				BxAttributes.HAS_FORMAL_PARAMETER.define(context, process, true);
				// Parameter modes are stored only under the in-memory storage model.
				if(!parameterModes.isEmpty() && system.getContext().getSysContext().getSystem().getDescriptor(context).getStorageModel().getType
(). equals (PmStorageModel.Type.IN_MEMORY)) {
					BxAttributes.PARAMETER_MODES.define(context, this.process, this.parameterModes);
				}
			}
		}
		
		PartnerLinks partnerLinks = emfProc.getPartnerLinks();
		if (partnerLinks != null) {
			doPartnerLinks(rootTask, partnerLinks);
		}
		
		CorrelationSets correlationSets = emfProc.getCorrelationSets();
		if (correlationSets != null) {
			doCorrelationSets(rootTask, correlationSets);
		}
		
		FaultHandler faultHandler = emfProc.getFaultHandlers();
		if (faultHandler != null) {
			doFaultHandlers(rootTask, faultHandler, id);
		} 
		
		EventHandler eventHandler = emfProc.getEventHandlers();
		if (eventHandler != null) {
			doEventHandlers(rootTask, eventHandler, id);
		}
		
		Activity child = emfProc.getActivity();
		if (child != null) {
			doChildActivity(rootTask, child, id, null);
		}
	}

	/**
	 * Returns true when any variable is a formal parameter. A failure is rethrown with the
	 * variable and host task names.
	 */
	@SuppressWarnings("unchecked")
	private boolean doVariables(PmTask hostTask, Variables vars, boolean initNow) {

		boolean hasFormalParameter = false;
		
		ArrayList<PmxBpelAssignExpr> assigns = new ArrayList<PmxBpelAssignExpr>();
		EList<Variable> list = vars.getChildren();
		for (Variable variable : list) {
			
			try {
				boolean isFormalParameter = processVariable (hostTask, assigns, variable);
				if (isFormalParameter) {
					hasFormalParameter = true;
				}
			} catch (Exception ex) {
				throw new RuntimeException("Error processing variable " + variable.getName() + " for task " + hostTask.getName(context), ex);
			}
		}
		
		if (assigns.size() > 0) {
			if (initNow) {
				BxVariableAccessor scope = new BxVariableAccessor(context, hostTask);
				for (PmxBpelAssignExpr assign : assigns) {
					assign.eval(scope);
				}
				scope.applyUpdates();
			} else {
				// keep the assignments on the task as its variable initializers
				BxAttributes.VARIABLE_INITIALIZERS.define(context, hostTask, assigns.toArray(new Expression[assigns.size()]));
				
			}
		}
		
		return hasFormalParameter;
	}

	/**
	 * Defines the attribute or attributes for one variable and, when the variable has a from-spec,
	 * adds its initializer to assigns. The kind is chosen in this order: property, class (CDS),
	 * classRef (GOREF), pojoclass, WSDL message, XSD element, simple type. Returns true for in,
	 * inout and out parameters. Callers that pass null for assigns rely on the variable having no
	 * from-spec.
	 */
	@SuppressWarnings("unchecked")
	private boolean processVariable(PmTask hostTask, ArrayList<PmxBpelAssignExpr> assigns, Variable var) {
	
		DataType dataType = null;
		boolean isArray = false;
		String array = getExtendedAttribute(var, arrayAttribute);
		if (yes.equals(array)) {
			isArray = true;
		}
		boolean isInputParameter = false;
		boolean isOutputOnlyParameter = false;
		String paramType = null;
		String parameter = getExtendedAttribute(var, parameterAttribute);
		if (in.equals(parameter)) {		
			isInputParameter = true;
			parameterModes.put(var.getName(), in);
			paramType = in;
		} else if (inout.equals(parameter)) {
			isInputParameter = true;
			parameterModes.put(var.getName(), inout);
		} else if (out.equals(parameter)) {
			isOutputOnlyParameter = true;
			paramType = out;
			parameterModes.put(var.getName(), out);
		}
		// Property variables live on the process and return before any initializer is read. They
		// go into inputParameters only when they are in or inout.
		String property = getExtendedAttribute(var, propertyAttribute, scabpelNamespace);
		if (property != null && property.equals(yes)) {
			dataType = getDataType (var.getType());
			BxPropertyVariablesUtil.createPropertyVariable(process, context, agent, var);
			process.defineAttribute(context, var.getName(), dataType, null, (short) 2);
			process.setAttributeTraits(context, var.getName(), (short) 1);
			if (isInputParameter) {
				inputParameters.put(var.getName(), new Parameter(dataType, isArray));
			}
			return isInputParameter || isOutputOnlyParameter;
		}
		String className = getExtendedAttribute(var, classAttribute);
		String classrefName = getExtendedAttribute(var, classrefAttribute);
		String pojoClassName = getExtendedAttribute(var, pojoClassAttribute);
		if (className != null) {
			// CDS variables always go on the host task. They are recorded as non-array input
			// parameters even when isArray is set.
			if (isArray) {
				dataType = cdsListType;
				hostTask.defineAttribute(context, var.getName(), dataType, null, null);
			} else {
				dataType = cdsType;
				hostTask.defineAttribute(context, var.getName(), dataType, null, null);
			}
			if (isInputParameter) {
				inputParameters.put(var.getName(), new Parameter(dataType, false));
			}						
		} else if (classrefName != null) {
			if (isArray) {
				dataType = gorefListType;
				// Outside a scope, GOREF variables are defined on the process with the same trait
				// value that buildVarAttribute uses for process-level variables.
				if (hostTask.isBehaviorInstanceof(context, BxScopeBehavior.class)) {
					hostTask.defineAttribute(context, var.getName(), dataType, null, null);
				} else {
					hostTask.getProcess(context).defineAttribute(context, var.getName(), dataType, null, (short) -32768);
				}
			} else {
				dataType = gorefType;
				if (hostTask.isBehaviorInstanceof(context, BxScopeBehavior.class)) {
					hostTask.defineAttribute(context, var.getName(), dataType, null, null);
				} else {
					hostTask.getProcess(context).defineAttribute(context, var.getName(), dataType, null, (short) -32768);
				}
			}
			if (isInputParameter) {
				inputParameters.put(var.getName(), new Parameter(dataType, false));
			}						
		} else if (pojoClassName != null) {
			// POJO variables are never recorded as input parameters.
			hostTask.defineAttribute(context, var.getName(), extType, null, null);
		} else if (var.getMessageType() != null) {
			Message msg = var.getMessageType();
			List<BxWSDLResolver> resolvers = registryFactory.
		getWSDLResolvers().get(msg.getQName().getNamespaceURI());
			// Each message part becomes its own attribute named variable.part, for example
			// "request.body". When the namespace has resolvers but none of them knows the message,
			// no attribute is defined.
			if (resolvers != null) {
				// the first resolver that knows the message supplies its parts
				Iterator it = resolvers.iterator();
				while (it.hasNext()) {
					BxWSDLResolver resolver = (BxWSDLResolver) it.next();
					List<BxWSDLResolver.PartInfo> partList = (List) resolver.getMessages().get(msg.getQName());
					if (partList != null) {
						for (BxWSDLResolver.PartInfo part : partList) {
							String attrName = var.getName() + "." + part.getPartName(); 
							buildVarAttribute (hostTask, getDataType (part.getType(), part.isElement()), attrName, isArray, false, paramType);
						}	
						break;
					}
				}
			} else {
				// Without resolvers the message's own parts are used. Element parts map by element
				// name and the others by type name.
				List<Part> parts = msg.getOrderedParts(null);
				for (Part part : parts) {
					String attrName = var.getName() + "." + part.getName();
				    QName qname = part.getElementName();
				    if (qname != null) {
				    	buildVarAttribute (hostTask, getDataType (qname, true), attrName, isArray, false, paramType
);
				    } else {
				    	buildVarAttribute (hostTask, getDataType (part.getTypeName(), false), attrName, isArray, false, paramType);
				    }
				}
			}
		} else if (var.getXSDElement() != null) {
			dataType = getDataType(var.getXSDElement());
			buildVarAttribute (hostTask, dataType, var.getName(), isArray, false, paramType);
		} else {
			dataType = getDataType (var.getType());
			buildVarAttribute (hostTask, dataType, var.getName(), isArray, isInputParameter, paramType);
			if (isInputParameter) {
				inputParameters.put(var.getName(), new Parameter(dataType, isArray));
			}
		}
		
		
		// doVariables evaluates the initializers against hostTask, either right away or when the
		// scope is entered.
		From from = var.getFrom();
		if (from != null) {
			PmxBpelAssignSpec fromAssignSpec = doFrom(from, false);
			PmxBpelAssignSpec toAssignSpec = PmxBpelAssignSpecs.createVariableSpec(var.getName(), null, null, null);
			PmxBpelAssignExprRep expr = new PmxBpelAssignExprRep(toAssignSpec, fromAssignSpec);
			PmxBpelAssignExpr assignEvaluator = PmxBpelExprFactoryManager.newExpression(context, hostTask, expr);
			assigns.add(assignEvaluator);
		}
		
		return isInputParameter || isOutputOnlyParameter;
	}

    /**
     * Defines one variable attribute and returns varType. Arrays always go on hostTask as a LIST
     * compound; process-level scalars go on the process. Mode "out" gives trait 2, and any other
     * non-null mode gives trait 8.
     */
    private DataType buildVarAttribute(PmTask hostTask, DataType varType,
            String varId, boolean arrayVariable,
            boolean isProcessLevelVar, String inOut) {
        if (arrayVariable == true) {
            PmCompoundAttr arrayAttribute = PmAttributeFactory
                    .newCompoundAttrDef(varId,
                    XmlDataTypes.LIST,
                    varType,
                    null,
                    null,
                    null);
            hostTask.defineAttribute(context, arrayAttribute);

            if (inOut != null) {
                hostTask.setAttributeTraits(context, varId, inOut
                        .equals("out") ? (short) 2
                        : (short) 8);
            }
        } else {
            if (isProcessLevelVar) {
                hostTask.getProcess(context).defineAttribute(context, varId,
                        varType, null, (short) -32768);
                if (inOut != null) {
                    hostTask.getProcess(context)
                            .setAttributeTraits(context,
                                    varId,
                                    inOut.equals("out") ? (short) 2
                                            : (short) 8);
                }
            } else {
                // On non-BW engines, a scalar variable of the root task moves to the process when
                // it is not CDS, its name does not start with "_BX_", and any XML type it has is
                // atomic.
                if (!system.isBW()
                        && hostTask
                                .getId()
                                .getURI(context)
                                .equals(hostTask.getProcess(context)
                                        .getRootTask(context).getId()
                                        .getURI(context))
                        && (varType == null || !BxAttrHelper
                                .isCDSType(varType)) && !varId.startsWith("_BX_")
                        && (!(varType instanceof XmlDataType) || dataEnv
                                .isAtomicType((XmlDataType) varType))) {
                    hostTask.getProcess(context).defineAttribute(context, varId,
                            varType, null, (short) -32768);
                    if (inOut != null) {
                        hostTask.setAttributeTraits(context, varId,
                                inOut.equals("out") ? (short) 2
                                        : (short) 8);
                    }
                } else {
                    hostTask.defineAttribute(context, varId, varType,
                            null, null);
                    if (inOut != null) {
                        hostTask.setAttributeTraits(context, varId, inOut
                                .equals("out") ? (short) 2
                                : (short) 8);
                    }
                }
            }
        }
        return varType;
    }

    /**
     * Get a global element from XSmodel and map to PVM type
     *
     * @param xsdElementDeclaration
     *            the global element
     * @return XmlDataType representing the global element
     */
    private DataType getDataType(XSDElementDeclaration xsdElementDeclaration) {
        String namespace = xsdElementDeclaration.getTargetNamespace();
        String localName = xsdElementDeclaration.getName();
        return getDataType(new QName(namespace, localName), true);
    }

    /**
     * Get a top-level complex or simple type definition from XSmodel and map to
     * PVM type
     *
     * @param typeDefinition
     *            the type definition
     * @return XmlDataType representing the type definition
     */
    private DataType getDataType(XSDTypeDefinition typeDefinition) {
        if (typeDefinition == null) {
            return null;
        }
        String namespace = typeDefinition.getTargetNamespace();
        String localName = typeDefinition.getName();
        return getDataType(new QName(namespace, localName), false);
    }

    /**
     * Get the PVM type corresponding to a schema element or type.
     *
     * @param qname
     *            the qualified name of the element or type
     * @param isElement
     *            true, if qname identifies an element; otherwise type
     * @return the corresponding PVM type
     */
    private XmlDataType getDataType(QName qname, boolean isElement) {
        return BxXmlDataTypeHelper.getXmlDataType(context, qname, isElement,
                module);
    }

    /**
     * Map a BPEL From element to BX assignSpec
     * 
     * @param from
     *            the BPEL from element
     * @param forEachIterate
     *            true, if the expression is an iterate assignment
     * @return assignSpec
     */
    private static PmxBpelAssignSpec doFrom(From from, boolean forEachIterate) {
        PmxBpelAssignSpec assignSpec = null;
        if (from.isSetEndpointReference()) {
            // not supported
        } else if (from.isSetLiteral()) {
            String literalValue = from.getLiteral();
            // A CDATA literal keeps the text between the first "<![CDATA[" and the last "]]>", so
            // "<![CDATA[a<b]]>" gives "a<b". A CDATA start without "]]>" throws. Otherwise a
            // trailing "null" is cut: "abcnull" gives "abc" and "null" gives "".
            int pos = literalValue.indexOf("<![CDATA[");
            if (pos != -1) {
                literalValue = literalValue.substring(pos + 9);
                pos = literalValue.lastIndexOf("]]>");
                literalValue = literalValue.substring(0, pos);
            } else if (literalValue.endsWith("null")) {
            	literalValue = literalValue.substring(0, literalValue.length()-4);
            }
            assignSpec = PmxBpelAssignSpecs.createLiteralSpec(literalValue);
        } else if (from.isSetOpaque()) {
        } else if (from.getVariable() != null) {
            String variableName = from.getVariable().getName();
            if (from.getProperty() != null) {
                assignSpec = PmxBpelAssignSpecs.createPropertySpec(
                        variableName, from.getProperty().getQName());
            } else {
                String sourcePartName;
                String variableQuery;
                String queryLanguage;
                sourcePartName = null;
                variableQuery = null;
                queryLanguage = null;
                if (from.getPart() != null) {
                    sourcePartName = from.getPart().getName();
                }
                if (from.getQuery() != null) {
                    variableQuery = from.getQuery().getValue();
                    queryLanguage = from.getQuery().getQueryLanguage();
                }
                assignSpec = PmxBpelAssignSpecs.createVariableSpec(
                        variableName, sourcePartName, variableQuery,
                        queryLanguage);
            }
        } else {
        	org.eclipse.bpel.model.Expression xp = from.getExpression();
            // Iterate assignments carry the "bx:IterateAssign-" prefix in front of the expression
            // body.
            if (forEachIterate) {
            	assignSpec = PmxBpelAssignSpecs
                        .createExpressionSpec("bx:IterateAssign-"+(String)xp.getBody(),
                                xp.getExpressionLanguage());
            } else {
	        	assignSpec = PmxBpelAssignSpecs
	                    .createExpressionSpec((String)xp.getBody(),
	                            xp.getExpressionLanguage());
            }
        }
        return assignSpec;
    }

    /**
     * Map a BPEL To element to BX assignSpec
     * 
     * @param to
     *            the BPEL to element
     * @return assignSpec
     */
    private static PmxBpelAssignSpec doTo(To to) {
        PmxBpelAssignSpec assignSpec = null;
        if (to.getPartnerLink() != null) {
            assignSpec = PmxBpelAssignSpecs.createPartnerLinkSpec(to
                    .getPartnerLink().getName(), null);
        } else if (to.getVariable() != null) {
            String variableName = to.getVariable().getName();
            if (to.getProperty() != null) {
                assignSpec = PmxBpelAssignSpecs.createPropertySpec(
                        variableName, to.getProperty().getQName());
            } else {
                String destPartName;
                String variableQuery;
                String queryLanguage;
                destPartName = null;
                variableQuery = null;
                queryLanguage = null;
                if (to.getPart() != null) {
                    destPartName = to.getPart().getName();
                }
                if (to.getQuery() != null) {
                    variableQuery = to.getQuery().getValue();
                    queryLanguage = to.getQuery().getQueryLanguage();
                }
                assignSpec = PmxBpelAssignSpecs.createVariableSpec(
                        variableName, destPartName, variableQuery,
                        queryLanguage);
            }
        } else {
        	org.eclipse.bpel.model.Expression xp =  to.getExpression();
            if (xp != null)
            assignSpec =
            PmxBpelAssignSpecs.createExpressionSpec(
            			(String)xp.getBody(),
                        xp.getExpressionLanguage());
        }
        return assignSpec;
    }

    /**
     * BPEL CorrelationSets map to PVM attributes of the host task
     * 
     * @param hostTask
     *            the host PVM task
     * @param correlationSets
     *            the set of BPEL correlationSets associated with the host PVM
     *            task
     */
    @SuppressWarnings("unchecked")
    private void doCorrelationSets(PmTask hostTask,
            CorrelationSets correlationSets) {
        EList<CorrelationSet> list = correlationSets.getChildren();
        for (CorrelationSet bcs : list) {
            String csName = bcs.getName();
            try {
                // Each set's runtime value lives in a "$bx_cr:<name>" attribute on the host task.
                // doCorrelations finds the declaring scope by this name.
                String cs = "$bx_cr:" + csName;
                hostTask.defineAttribute(context, cs, serializableType, null,
                        null);
                EList<Property> propertySet = bcs.getProperties();
                StringBuffer buf = null;
                String lineSep = System.getProperty("line.separator");
                if (log.isDebugEnabled()) {
                    buf = new StringBuffer();
                    buf.append("correlation " + csName);
                }
                for (Property prop : propertySet) {
                    String id = prop.getID();
                    String propName = prop.getName();
                    QName propQName = prop.getQName();
                    PmxTypeDesignator td = registryFactory.getPropertyRegistry()
                            .getPropertyDefinition(propQName)
                            .getTypeDesignator();
                    // If the atomic check itself fails, the property is treated as atomic.
                    boolean isAtomicType = true;
                    try {
                        isAtomicType = dataEnv.isAtomicType(td.getName());
                    } catch (Exception e) {
                    } // may not be atomic
                    // Element-typed and complex properties are rejected at generation time.
                    if (td.isElement() || !isAtomicType) {
                        throw new RuntimeException(
                                "Properties used in a <correlationSet> MUST be defined "
                                        + "using XML Schema simple types");
                    }
                    if (buf != null) { // debug log
                        buf.append(lineSep);
                        buf.append("   id =" + id + ", propName=" + propName
                                + ", propQName=" + propQName + ", propType="
                                + td.getName());
                    }
                }
                if (buf != null) { // debug log
                    log.debug(context, process, buf.toString(), null);
                }
            } catch (Exception e) {
                throw new RuntimeException(
                        "Exception processing CorrelationSet " + csName, e);
            }
        }
    }

    /**
     * BPEL Correlations map to PVM CorrelationSets
     * 
     * @param hostTask
     *            the host PVM task
     * @param correlations
     *            the set of BPEL correlationSets associated with the host PVM
     *            task
     * @param defaultPattern
     *            the correlation pattern to use if not specified elsewhere
     * @param task
     *            the task to search for correlation sets from, if not the host task
     */
    private void doCorrelations(PmTask hostTask, Correlations correlations,
            int defaultPattern, PmTask task) {
    	
    	EventHandlerInitialization eventHandlerInit = null;
    	PmTask searchTask = hostTask;
    	if (task!=null)
    		searchTask = task;
    	// On BW, an event handler (tag 2) records the correlation sets it uses without initiating.
    	// A later task in the same scope that initiates one of them arms the handler.
    	if (system.isBW() && hostTask.getTag(context)==2) {
    		eventHandlerInit = new EventHandlerInitialization(hostTask);
    		eventHandlersPendingInitializers.add(eventHandlerInit);
    	}
        EList<Correlation> list = correlations.getChildren();
        List<BxCorrelationSpec> BxCorrelationSpecList = new ArrayList<BxCorrelationSpec>();
        boolean createInstance = BxAttributes.CREATE_INSTANCE.getBooleanValue(context, hostTask);
        for (Correlation c : list) {
            String name = c.getSet().getName();
            String scopeId = null;
            PmTask crtask = lookup(searchTask, "$bx_cr:"+name);
            if (crtask!=null) {
            	scopeId = crtask.getId().getURI(context);
            }

            String initiate = c.getInitiate();
            // initiate "no" registers the set with this handler. initiate "yes" on a task that
            // does not create the instance is offered to every handler collected so far, so only
            // handlers generated earlier are matched. Scopes generate their handlers before their
            // body.
            if (eventHandlerInit != null && "no".equals(initiate)) {
            	eventHandlerInit.addCorrelation(scopeId, name);
            } else if (!createInstance && "yes".equals(initiate)) {
            	for (EventHandlerInitialization initer : this.eventHandlersPendingInitializers) {
            		initer.processPossibleInitializer(hostTask, scopeId, name);
            	}
            }
            // An Initiate extension adds a "$bx_init:<name>" attribute whose evaluator supplies
            // the initial value.
            Initiate icep = getExtensibilityElement(c, Initiate.class);
            if (icep != null) {
                String lang = icep.getQuery().getExpressionLanguage();
                String exp = icep.getQuery().getBody().toString();
                Expression eval = createEvaluator(lang, exp, hostTask, false, false);
                String varDef = "$bx_init:" + name;
                hostTask.defineAttribute(context, varDef, serializableType, eval,
                        Short.valueOf((short) 2));
            }
            // The first join on a creating task adds a single join lock for the process.
            // IS_JOIN_START keeps later joins from adding more.
            if (initiate.equals("join")) {
                if (BxAttributes.CREATE_INSTANCE.getBooleanValue(context, hostTask)
                   && !BxAttributes.IS_JOIN_START.isDefined(context, process)) {
                    BxAttributes.IS_JOIN_START.define(context, process, true);
                    PmBpelMsgService service = PmBpelMsgServiceManager.getMessageService(context);
                    // increment join lock count for each scope joined
                    service.addJoinLock(context, (PmProcessDefinition)hostTask.getProcess(context));
                }
            }

            CorrelationPattern pattern = c.getPattern();

            // Patterns 0 and 1 each add one spec; pattern 2 adds two specs for the same set, one
            // from each branch below. The callers default to 0 for receives and events, 1 for
            // replies and 2 for invokes.
            short patternVal;
            if (pattern != null) {
                patternVal = (short) c.getPattern().getValue();
            } else {
                patternVal = (short) defaultPattern;
            }

            EList<Property> properties = c.getSet().getProperties();
            List<QName> propertyQNames = getPropertyNames(properties);
            PmProcessDefinition procDef = (PmProcessDefinition)hostTask.getProcess(context);
            if (patternVal == 0
                || patternVal == 2) {
                PmxBpelCorrelationSetEvaluator eval = dataEnv
                        .getCorrelationEvaluator(procDef, propertyQNames);
                BxCorrelationSpec ccs = new BxCorrelationSpec(name, initiate, patternVal,
                        eval, scopeId);
                BxCorrelationSpecList.add(ccs);
            }
            if (patternVal == 1
                || patternVal == 2) {
                PmxBpelCorrelationSetEvaluator eval = dataEnv
                        .getCorrelationEvaluator(procDef, propertyQNames);
                BxCorrelationSpec ccs = new BxCorrelationSpec(name, initiate, patternVal,
                        eval, scopeId);
                BxCorrelationSpecList.add(ccs);
            }
        }
        BxCorrelationSpec[] correlations_ = BxCorrelationSpecList
                .toArray(new BxCorrelationSpec[BxCorrelationSpecList.size()]);
        BxAttributes.CORRELATIONS.define(context, hostTask, correlations_);
    }

    /**
     * Extract properties that are part of a correlationSet EList
     * 
     * @param properties
     *            BPEL correlationSet EList
     * @return List of correlationSet property names
     */
    private static List<QName> getPropertyNames(EList<Property> properties) {
        List<QName> result = new ArrayList<QName>(properties.size());
        for (Property property : properties) {
            result.add(property.getQName());
        }
        return result;
    }

    /**
     * Build partner-link objects from BPEL partner links
     * 
     * @param hostTask PVM task associated with this partner link
     * @param pLinks the partner links
     */
    private void doPartnerLinks(PmTask hostTask, PartnerLinks pLinks) {
        // A partner link without a ReferenceWire is still stored, with a null config, so
        // lookupPartnerLink and lookupConfigScope find the scope that declares it.
        String hostId = hostTask.getId().getURI(context);
        for (PartnerLink partnerLink : pLinks.getChildren()) {
            String name = partnerLink.getName();
            try {
                BxReferenceConfig ref = null;
                for (Object ele : partnerLink.getEExtensibilityElements()) {
                    if (ele instanceof ReferenceWire) {
                        ReferenceWire refWire = (ReferenceWire) ele;
                        String configName = refWire.getProcessConfigurationName();
                        // A named configuration must already be in processConfigurations, which
                        // addProcessConfigs fills first; otherwise generation fails.
                        if (configName != null && configName.length() > 0) {
                            if (processConfigurations == null || !processConfigurations.containsKey(configName)) {
                                throw new RuntimeException("process configuration ["+configName+"] was not specified!");
                            }
                            ref  = new BxReferenceConfig(name, refWire.getServiceName(), processConfigurations.get(configName), null, refWire.isDynamic(), refWire.isInline());
                        } else {
                            ref = new BxReferenceConfig(name, refWire.getServiceName(), null, refWire.getProcessName(), refWire.isDynamic(), refWire.isInline());
                        }
                        // Only the first ReferenceWire counts.
                        break;
                    }
                }
                if (partnerLinks.containsKey(hostId) == false ) {
                    partnerLinks.put(hostId, new HashMap<String, BxReferenceConfig>());
                }
                partnerLinks.get(hostId).put(name, ref);
            } catch (Exception e) {
                throw new RuntimeException(
                        "Exception processing PartnerLink " + name, e);
            }
        }
    }

    /**
     * Every configuration is registered by name before populateProcessConfigs runs, so a reference
     * may name a configuration declared later in the list.
     */
    @SuppressWarnings("unchecked")
    private void addProcessConfigs(
            org.eclipse.bpel.model.Process emfProc) {
        ProcessTemplateConfigurations configs = (ProcessTemplateConfigurations) getExtensibilityElement(
                        emfProc, ProcessTemplateConfigurations.class);
        if (configs == null) {
            return;
        }
        EList<ProcessTemplateConfiguration> list = configs
                .getProcessConfigurations();
		// processConfigurations is reset to null for each process by generateProcess and
		// restoreProcessConfig.
		if (processConfigurations == null) {
			processConfigurations = new HashMap<String, BxProcessConfiguration>(
					list.size());
		}
        for (ProcessTemplateConfiguration config : list) {
            BxProcessConfiguration conf = new BxProcessConfiguration(config.getName(),
                    config.getProcessName(), null, null, null, null);
            processConfigurations.put(config.getName(), conf);
        }
        populateProcessConfigs(list);
    }

    /**
     * Fills in the properties and references of each configuration. Entries with a source name
     * become aliases; the others carry literal values.
     */
    @SuppressWarnings("unchecked")
	private void populateProcessConfigs(EList<ProcessTemplateConfiguration> list) {
        for (ProcessTemplateConfiguration config : list) {
            BxProcessConfiguration conf = processConfigurations.get(config.getName());
            // initialize the properties for the configuration
            EList<PropertyConfiguration> props = config
                    .getPropertyConfigurations();
            Map<String, Object> properties = null;
            Map<String, String> propertyAliases = null;
            if (props != null) {
                for (PropertyConfiguration prop : props) {
                    if (prop.getSourcePropertyName() != null
                            && prop.getSourcePropertyName().length() > 0) {
                        if (propertyAliases == null) {
                            propertyAliases = new HashMap<String, String>();
                        }
                        propertyAliases.put(prop.getName(),
                                prop.getSourcePropertyName());
                    } else {
                        if (properties == null) {
                            properties = new HashMap<String, Object>();
                        }
                        XmlDataType dt =
                            BxXmlDataTypeHelper.getXmlDataType(
                                    context, prop.getType(), false, null);
                        // Literal property values are limited to the boolean, string, integer and
                        // int schema types.
                        if (XmlDataTypes.BOOLEAN.getId() != dt.getId()
                            && XmlDataTypes.STRING.getId() != dt.getId()
                            && XmlDataTypes.INTEGER.getId() != dt.getId()
                            && XmlDataTypes.INT.getId() != dt.getId()
                        ) {
                            throw new RuntimeException(
                                    "Unsupported property type: " + prop.getType().toString());
                        }
                        Object val = dataEnv.deserialize(dt, prop.getValue());
                        properties.put(prop.getName(), val);
                    }
                }
            }
            conf.setProperties(properties);
            conf.setPropertieAliases(propertyAliases);
            
            // initialize the references for the configuration
            EList<ReferenceConfiguration> refs = config
                    .getReferenceConfigurations();
            Set<BxReferenceConfig> references = null;
            Map<String, String> referenceAliases = null;
            if (refs != null) {
                for (ReferenceConfiguration ref : refs) {
                    if (ref.getSourceReferenceName() != null
                            && ref.getSourceReferenceName().length() > 0) {
                        if (referenceAliases == null) {
                            referenceAliases = new HashMap<String, String>();
                        }
                        referenceAliases.put(ref.getName(),
                                ref.getSourceReferenceName());
                    } else if (ref.getValue()!=null) {
                        if (references == null) {
                            references = new HashSet<BxReferenceConfig>();
                        }
                        // A reference that names a configuration uses that configuration;
                        // otherwise it targets a process by name.
                        if (ref.getValue().getProcessConfigurationName() != null) {
                            references
                                    .add(new BxReferenceConfig(ref.getName(), ref
                                            .getValue().getServiceName(),processConfigurations. get(ref
                                                            .getValue().getProcessConfigurationName()),
                                    		null,
                                            ref.getValue().isDynamic(), ref
                                            .getValue().isInline()));
                        } else {
                            references
                                    .add(new BxReferenceConfig(ref.getName(), ref
                                            .getValue().getServiceName(),null,
                                    		ref.getValue().getProcessName(),
                                            ref.getValue().isDynamic(), ref
                                           .getValue().isInline()));
                        }
                    }
                }
            }
            conf.setReferences(references);
            conf.setReferenceAliases(referenceAliases);
        }
    }

    /**
     * Build object graph for OnAlarm, OnEvent and OnReceiveEvent
     * 
     * @param task
     *            PVM task to which the events apply
     * @param emf
     *            the emf EventHandler instance
     */
    @SuppressWarnings("unchecked")
    private void doEventHandlers(PmTask task, EventHandler emf, String linkId) {
    	// Alarms are numbered in their own set ("OnAlarm", "OnAlarm2"). OnEvent and OnReceiveEvent
    	// handlers share a second set.
    	Set<String> peerLinks = new HashSet<String>();
        EList elist = emf.getAlarm();
        for (Object obj : elist) {
            try {
            	doOnAlarm(task, (OnAlarm) obj, linkId, peerLinks);
            } catch (Exception e) {
                throw new RuntimeException("Exception processing OnAlarm " + linkId, e);
            }
        }

        peerLinks.clear();
        elist = emf.getEvents();
        for (Object obj : elist) {
            try {
            	doOnEvent(task, (OnEvent) obj, linkId, peerLinks);
            } catch (Exception e) {
                throw new RuntimeException("Exception processing OnEvent " + linkId, e);
            }
        }

        // Process OnReceiveEvent extensibility elements
        elist = emf.getEExtensibilityElements();
        for (Object obj : elist) {
            if (obj instanceof OnReceiveEvent) {
                try {
                    doOnReceiveEvent(task, (OnReceiveEvent)obj, false, linkId, peerLinks);
                } catch (Exception e) {
                    throw new RuntimeException("Exception processing OnReceiveEvent " + linkId + ", name " + ((OnReceiveEvent)obj).getName(), e);
                }
            }
        }
    }

    private void doFaultHandlers(PmTask task, FaultHandler emf, String id) {
        // All catches share one set of names, so their ids run "Catch", "Catch2", and so on. Each
        // failure is rethrown with the handler id.
        Set<String> peers = new HashSet<String>();

        EList list = emf.getCatch();
        for (Object obj : list) {
            try {
                doCatch(task, (Catch) obj, id, peers);
            } catch (Exception ex) {
                throw new RuntimeException("Exception processing Catch " + id + ", fault name " + ((Catch) obj).getFaultName(), ex);
            }
        }
        CatchAll catchAll = emf.getCatchAll();
        if (catchAll != null) {
            try {
                doCatchAll(task, catchAll, id);
            } catch (Exception ex) {
                throw new RuntimeException("Exception processing CatchAll " + id, ex);
            }
        }
    }

    private void doTerminationHandler(PmTask task, TerminationHandler emf, String id) {
        Activity termHandler = emf.getActivity();
        // The task is named by this id path. restoreScope looks it up as the scope's EMF id plus
        // "/TerminationHandler", so both sides must stay in step.
        String newId = id + "/TerminationHandler";
        PmTask termTask = task.createChildTask(context, bxType.TERMINATION_HANDLER, newId, PmTaskClass.BASE);
        doChildActivity(termTask, termHandler, newId, null);
    }

    private void doCompensationHandler(PmTask task, CompensationHandler emf, String id) {
        Activity compHandler = emf.getActivity();

        String newId = id + "/CompensationHandler";
        String name = getExtendedAttribute(emf, "name");
        // The name defaults to the id path when the name attribute is missing or empty.
        if (name == null || name.length() < 1) {
            name = newId;
        }
        PmTask compTask = task.createChildTask(context, bxType.COMPENSATION_HANDLER, name,
                PmTaskClass.BASE);
        BxAttributes.EMF_ID.define(context, compTask, newId);
        // Tag 4 is how restoreScope finds the compensation handler. The host scope gets trait 128.
        compTask.setTag(context, (short) 4);
        BxAttributes.setTrait(context, task, 128, true);

        String xpdlId = getExtendedAttribute(emf, xpdlIdAttribute);
        if (xpdlId != null && xpdlId.length() > 0) {
            BxAttributes.XPDL_ID.define(context, compTask, xpdlId);
        }
        String taskType = getExtendedAttribute(emf, taskTypeAttribute);
        if ((taskType != null) && (taskType.length() > 0)) {
            BxAttributes.TASK_TYPE.define(context, compTask, taskType);
            BxAttributes.setTrait(context, compTask, 1024, true);
        } else {
            BxAttributes.PRIOR_STEP_IN.define(context, compTask, null);
        }

        doChildActivity(compTask, compHandler, newId, null);
    }

    /**
     * Catch tasks are named by their generated name ("Catch", "Catch2") and tagged 3. A fault
     * variable is defined on the catch task itself, with no initializer.
     */
    private void doCatch(PmTask task, Catch emf, String id, Set<String> peers) {
        String type = genName(peers, "Catch");

        String newId = id + "/" + type;
        PmTask newTask = task.createChildTask(context, bxType.CATCH, type, PmTaskClass.BASE);
        BxAttributes.EMF_ID.define(context, newTask, newId);
        BxAttributes.FAULTED.define(context, newTask, false);
        newTask.setTag(context, (short) 3);

        QName qname = emf.getFaultName();
        Variable var = emf.getFaultVariable();
        Message msg = emf.getFaultMessageType();
        XSDElementDeclaration xsd = emf.getFaultElement();

        BxAttributes.FAULT_NAME.define(context, newTask, qname);

        if (var != null) {
            BxAttributes.FAULT_VARIABLE_NAME.define(context, newTask, var.getName());
            processVariable(newTask, null, var);
        }

        if (msg != null) {
            BxAttributes.FAULT_MESSAGE_TYPE.define(context, newTask, msg.getQName());
        } else if (xsd != null) {
            QName name = new QName(xsd.getTargetNamespace(), xsd.getName());
            BxAttributes.FAULT_ELEMENT.define(context, newTask, name);
        }

        doFaultDetails(emf, newTask);
        doChildActivity(newTask, emf.getActivity(), newId, null);

    }

    private void doFaultDetails(ExtensibleElement emf, PmWorkUnit wu) {

        // The fault-name variable is always defined on the handler as a string. The fault-details
        // variable is defined only when no enclosing task already defines it.
        String faultNameVar = getExtendedAttribute(emf, faultNameVarAttribute);
        if (faultNameVar != null) {
            BxAttributes.FAULT_NAME_VARIABLE_NAME.define(context, wu, faultNameVar);
            wu.defineAttribute(context, faultNameVar, stringType, null, null);
        }
        String faultDetailsVar = getExtendedAttribute(emf, faultDetailsVarAttribute);

        if (faultDetailsVar != null) {
            BxAttributes.FAULT_DETAILS_VARIABLE_NAME.define(context, wu, faultDetailsVar);
            PmWorkUnit variableScope = BxVariableHelper.lookupScopeActivityInContext(context, faultDetailsVar, wu);			// if definition of variable not found in this scope
            if (variableScope == null) {
                wu.defineAttribute(context, faultDetailsVar, stringType, null, null);
            }
        }
    }

    private void doCatchAll(PmTask task, CatchAll emf, String id) {
        String newId = id + "/CatchAll";
        // Named "CatchAll" because restoreFaultHandlers finds it by that name.
        PmTask newTask = task.createChildTask(context, bxType.CATCH_ALL, "CatchAll", PmTaskClass.BASE);
        newTask.setTag(context, (short) 3);
        BxAttributes.EMF_ID.define(context, newTask, newId);
        doFaultDetails(emf, newTask);
        doChildActivity(newTask, emf.getActivity(), newId, null);
    }

    private PmTask doOnAlarm(PmTask parent, OnAlarm emf, String id, Set<String> peers) {
        String type = genName(peers, "OnAlarm");

        // restorePick rebuilds this name to find the task, so the prefix must stay in step. A
        // repeating alarm becomes a multi-instance task.
        String name = "_BX_OnAlarm_" + emf.getActivity().getName();

        org.eclipse.bpel.model.Expression repeatExpr = emf.getRepeatEvery();
        PmTask newTask;
        if (repeatExpr != null) {
            newTask = parent.createChildTask(context, bxType.ONALARM, name, PmTaskClass.MULTI_INSTANCE);
        } else {
            newTask = parent.createChildTask(context, bxType.ONALARM, name, PmTaskClass.BASE);
        }
        // Outside a pick, tag 2 marks the alarm as an event handler.
        if (!parent.isBehaviorInstanceof(context, BxPickBehavior.class)) {
            newTask.setTag(context, (short) 2);
        }
        String newId = id + "/" + type;
        BxAttributes.EMF_ID.define(context, newTask, newId);
        BxAttributes.TIMER_ID.define(context, newTask, null);
        if (system.isBW()) {
            BxAttributes.DUE_DATE.define(context, newTask, null);
        }
        BxAttributes.FAULTED.define(context, newTask, false);
        BxAttributes.PRIOR_STEP_IN.define(context, newTask, null);
        BxAttributes.PRIOR_STEP_OUT.define(context, newTask, null);

        org.eclipse.bpel.model.Expression expr = null;
        Expression evaluator = null;
        boolean duration = false;
        // for gives a duration and until gives a deadline. With neither, a repeatEvery interval
        // also serves as the first duration.
        if (emf.getFor() != null) {
            expr = emf.getFor();
            duration = true;
        } else if (emf.getUntil() != null) {
            expr = emf.getUntil();
        }

        if (expr != null) {
            evaluator = createEvaluator(expr.getExpressionLanguage(), expr.getBody()
                    .toString(), newTask, true, true);

            if (duration) {
                BxAttributes.DURATION.define(context, newTask, evaluator);
                BxAttributes.DURATION_TYPE.define(context, newTask, true);
            } else {
                BxAttributes.UNTIL.define(context, newTask, evaluator);
                BxAttributes.DURATION_TYPE.define(context, newTask, false);
            }
        }

        if (repeatExpr != null) {
            evaluator =
                    createEvaluator(repeatExpr.getExpressionLanguage(), repeatExpr.getBody().toString(), newTask, true, true);
            BxAttributes.REPEATING.define(context, newTask, true);
            BxAttributes.REPEAT_INTERVAL.define(context, newTask, evaluator);
            if (system.isBW()) {
                BxAttributes.INTERVAL.define(context, newTask, null);
            }
            if (expr == null) {
                BxAttributes.DURATION.define(context, newTask, evaluator);
                BxAttributes.DURATION_TYPE.define(context, newTask, true);
            }
        }
        String cancel = getExtendedAttribute(emf, cancelAttribute);
        String deadline = getExtendedAttribute(emf, deadlineAttribute);

        if (yes.equals(cancel)) {
            BxAttributes.CANCEL.define(context, newTask, true);

            if (!system.isBW() && newTask.getTag(context) == 2)
                cancellingEventHandlers.add(newTask);
        }
        BxAttributes.DEADLINE.define(context, newTask, yes.equals(deadline));

        // A scope can host only one cancelling or deadline alarm. The first one defines TIMER_ID
        // on the scope, and a second one fails.
        if ((yes.equals(cancel) || yes.equals(deadline))
                && parent.isBehaviorInstanceof(context, BxScopeBehavior.class)) {
            if (BxAttributes.TIMER_ID.isDefined(context, parent)) {
                throw new RuntimeException("multiple deadlines detected " + parent.getName(context));
            } else {
                BxAttributes.TIMER_ID.define(context, parent, null);
            }
        }
        String calendarRef = getExtendedAttribute(emf, calendarReferenceAttribute);
        if (calendarRef != null) {
            BxAttributes.CALENDAR_REF.define(context, newTask, calendarRef);
        }
        Element element = getExtendedElement(emf, userTaskParticipantAttribute);
        if (element != null) {
            String guid = element.getAttribute(userTaskParticipantIdAttribute);
            String entity = element.getAttribute(userTaskParticipantEntityAttribute);
            String modelVersion = element.getAttribute(userTaskParticipantModelVersionAttribute);
            // The participant model version must be an integer; anything else throws
            // NumberFormatException.
            Integer modelVersionInt = new Integer(modelVersion);
            BxAttributes.USER_PARTICIPANT_ID.define(context, newTask, guid);
            BxAttributes.USER_PARTICIPANT_ENTITY.define(context, newTask, entity);
            BxAttributes.USER_PARTICIPANT_MODEL_VERSION.define(context, newTask, modelVersionInt);
        }

        Element rescheduleEle = getExtendedElement(emf, rescheduleElement);
        if (rescheduleEle != null) {
            String addToCurrentStr = rescheduleEle.getAttribute(addToCurrentAttribute);
            // Only the exact string "yes" adds to the current schedule.
            Boolean addToCurrent = "yes".equals(addToCurrentStr);
            String exprLang = rescheduleEle.getAttribute(expressionLanguageAttribute);
            String exprBody = rescheduleEle.getTextContent();

            evaluator = createEvaluator(exprLang, exprBody, newTask, true, true);
            BxAttributes.ADD_TO_CURRENT.define(context, newTask, addToCurrent);
            BxAttributes.RESCHEDULE_EXPR.define(context, newTask, evaluator);
            BxAttributes.CURRENT_EDITION.define(context, newTask, 0);
            BxAttributes.UPDATED_BY.define(context, newTask, null);
        }

        doChildActivity(newTask, emf.getActivity(), newId, null);

        return (newTask);
    }

    private PmTask doOnEvent(PmTask parent, OnEvent emf, String id, Set<String> peers) {
        String type = genName(peers, "OnEvent");
        PmTask newTask;
        // On BW the task is named "partnerLink/operation"; otherwise it takes its generated name.
        // restoreEventHandlers repeats this naming to find the task.
        String name = generateName(emf.getPartnerLink(), emf.getOperation());
        if (name == null) {
            name = type;
        }

        // A cancelling OnEvent is a single task. Otherwise the handler is multi-instance.
        String cancel = getExtendedAttribute(emf, cancelAttribute);

        if (yes.equals(cancel)) {
            newTask = parent.createChildTask(context, bxType.ONEVENT, name, PmTaskClass.BASE);
            BxAttributes.CANCEL.define(context, newTask, true);
            if (!system.isBW())
                cancellingEventHandlers.add(newTask);
        } else {
            newTask = parent.createChildTask(context, bxType.ONEVENT, name, PmTaskClass.MULTI_INSTANCE);
            String blockUntilCompleted = getExtendedAttribute(emf, blockUntilCompletedAttribute);
            if (yes.equals(blockUntilCompleted)) {
                BxAttributes.BLOCK_UNTIL_COMPLETED.define(context, newTask, true);
                BxAttributes.BLOCKED.define(context, newTask, false);
            }
        }
        newTask.setTag(context, (short) 2);
        BxAttributes.PRIOR_STEP_IN.define(context, newTask, null);
        BxAttributes.PRIOR_STEP_OUT.define(context, newTask, null);

        String newId = id + "/" + type;
        BxAttributes.EMF_ID.define(context, newTask, newId);

        String xpdlId = getExtendedAttribute(emf, xpdlIdAttribute);
        if (xpdlId != null && xpdlId.length() > 0) {
            // Registered so that arm lists can refer to this handler by its XPDL id.
            eventHandlers.put(xpdlId, newTask.getId().getURI(context) /* process model URI */);
        }
        String msgTimeoutString = getExtendedAttribute(emf, uncorrelatedMessageTimeoutAttribute);
        if (msgTimeoutString != null && msgTimeoutString.length() > 0) {
            // The message timeout must be a whole number; new Long throws otherwise.
            BxAttributes.MESSAGE_TIMEOUT.define(context, newTask, new Long(msgTimeoutString));
        }

        String correlateImmediate = getExtendedAttribute(emf, correlateImmediateAttribute);
        if (correlateImmediate != null && correlateImmediate.equals(yes)) {
            BxAttributes.CORRELATE_IMMEDIATE.define(context, newTask, true);
        }

        String delayedStart = getExtendedAttribute(emf, delayedStartAttribute);
        if (delayedStart != null && delayedStart.equals(yes)) {
            BxAttributes.DELAYED_START.define(context, newTask, true);
        }

        String operation = emf.getOperation().getName();
        BxAttributes.OPERATION.define(context, newTask, operation);

        PortType portType = emf.getPortType();
        if (portType != null) {
            BxAttributes.PORT_TYPE.define(context, newTask, portType.getQName());
        }

        String pauseMainFlow = getExtendedAttribute(emf, pauseMainFlowAttribute);

        if (yes.equals(pauseMainFlow)) {
            BxAttributes.PAUSE_MAIN_FLOW.define(context, newTask, true);
            // PAUSE_COUNT is defined once per process, starting at 0.
            if (!BxAttributes.PAUSE_COUNT.isDefined(context, process)) {
                BxAttributes.PAUSE_COUNT.define(context, process, 0);
            }
        }

        Activity child = emf.getActivity();
        PmTask childTask = doChildActivity(newTask, child, newId, null);

        // When the handler body is a scope, the message variable parts and correlations are
        // attached to that scope. A cancelling handler still binds its partner link through the
        // host.
        boolean hasAssociatedScope = childTask.isBehaviorInstanceof(context, BxScopeBehavior.class);

        if (hasAssociatedScope) {
            PartnerLink partnerLink = emf.getPartnerLink();
            if (partnerLink != null) {
                if (yes.equals(cancel)) {
                    doPartnerLink(newTask, partnerLink, parent, operation, emf.getMessageExchange(), portType);
                } else {
                    doPartnerLink(newTask, partnerLink, childTask, operation, emf.getMessageExchange(), portType);
                }
            }

            setHaltOnError(emf, childTask);

            Variable var = emf.getVariable();
            if (var != null) {

                if ((emf.getMessageType() != null)) {
                    javax.wsdl.Message msg = emf.getMessageType();
                    BxPartSpec[] parts = null;
                    List<BxWSDLResolver> resolvers = (List) registryFactory.getWSDLResolvers().get(msg.getQName().getNamespaceURI());

                    if (resolvers != null) {
                        // the first resolver that knows the message supplies the parts
                        for (BxWSDLResolver resolver : resolvers) {

                            List<BxWSDLResolver.PartInfo> partList = (List) resolver.getMessages().get(msg.getQName());
                            if (partList != null) {
                                parts = new BxPartSpec[partList.size()];
                                int i = 0;
                                for (BxWSDLResolver.PartInfo part : partList) {
                                    String attrName = var.getName() + "." + part.getPartName();
                                    buildVarAttribute(childTask, getDataType(part.getType(), part.isElement()), attrName, false, false, null);
                                    parts[i++] = new BxPartSpec(part.getPartName(), attrName, null);
                                }
                                break;
                            }
                        }
                    } else {
                        // no resolvers for this namespace: use the message's own parts
                        List<org.eclipse.wst.wsdl.Part> partmap = (List<org.eclipse.wst.wsdl.Part>) msg.getOrderedParts(null);
                        parts = new BxPartSpec[partmap.size()];
                        int i = 0;
                        for (org.eclipse.wst.wsdl.Part part : partmap) {
                            String attrName = var.getName() + "." + part.getName();
                            // look for an element in the part itself
                            QName qname = part.getElementName();
                            if (qname != null) {
                                buildVarAttribute(childTask, getDataType(qname, true), attrName, false, false, null);
                            } else {
                                buildVarAttribute(childTask, getDataType(part.getTypeName(), false), attrName, false, false, null);
                            }
                            parts[i++] = new BxPartSpec(part.getName(), attrName, null);
                        }
                    }

                    BxAttributes.FROM_PARTS.define(context, newTask, parts);

                } else if (var.getXSDElement() != null) {
                    String namespace = var.getXSDElement().getTargetNamespace();
                    String localName = var.getXSDElement().getName();
                    QName qname = new QName(namespace, localName);

                    DataType dataType = getDataType(qname, true);
                    childTask.defineAttribute(context, var.getName(), dataType, null, null);

                }
            } else if (emf.getFromParts() != null) {
                emf.getFromParts().getChildren().isEmpty();
            }

            // Correlation sets are looked up from the child scope.
            if (emf.getCorrelations() != null) {
                doCorrelations(newTask, emf.getCorrelations(), 0, childTask);
            }

        } else {
            // Without its own scope, the handler resolves its variable and partner link from the
            // host.
            PartnerLink partnerLink = emf.getPartnerLink();
            if (partnerLink != null) {
                doPartnerLink(newTask, partnerLink, parent, operation, emf.getMessageExchange(), portType);
            }

            Variable variable = emf.getVariable();
            if (variable != null) {
                doVariable(variable, newTask, false, parent);
            }

            if (emf.getCorrelations() != null) {
                doCorrelations(newTask, emf.getCorrelations(), 0, null);
            }

            if (emf.getFromParts() != null && !emf.getFromParts().getChildren().isEmpty()) {
                doFromParts(newTask, emf.getFromParts().getChildren(), false);
            }


        }

        return (newTask);
    }

    /**
     * Builds the handler task for one OnReceiveEvent, choosing the task kind by the event source
     * type. createInstance matters only for plain receive events inside a pick.
     */
    private PmTask doOnReceiveEvent(PmTask parent, OnReceiveEvent onReceiveEvent, boolean createInstance, String id, Set<String> peers) {
        
        PmTask newTask = null;
        String newId = null;
        boolean repeatListener = false;
        boolean needsNotifyOnCompletion = false;
        boolean doCorrelations = false;
        boolean isAdhocEvent = false;
            
        EObject eventSource = onReceiveEvent.getEventSource();
        if (eventSource instanceof SignalEvent) {
            //
            // SIGNAL EVENT
            //
            SignalEvent signalEvent = (SignalEvent)eventSource;
            String type = genName(peers, "OnSignalEvent");
            newId = id + "/" + type;
            String name = onReceiveEvent.getName();
            if (name == null || name.length() < 1) {
                name = type;
            }
            
            // If we are in a pick, then simply create a onSignal task.
            // Don't change its parent tag or create instances or do
            // anything else fancy like wait for completion.
            if (parent.isBehaviorInstanceof(context, BxPickBehavior.class)) {
                newTask = parent.createChildTask(context, bxType.ONSIGNAL, name, PmTaskClass.BASE);
            } 
            else if (onReceiveEvent.isCancel()) {
                newTask = parent.createChildTask(context, bxType.ONSIGNAL, name, PmTaskClass.BASE);
                newTask.setTag(context, (short) 2);
            }
            else {
                newTask = parent.createChildTask(context, bxType.ONSIGNAL, name, PmTaskClass.MULTI_INSTANCE);
                newTask.setTag(context, (short) 2);
                if (onReceiveEvent.isWaitForCompletion() || onReceiveEvent.isPauseMainFlow()) {
                    BxAttributes.WAIT_FOR_COMPLETION.define(context, newTask, true);
                    needsNotifyOnCompletion = true;
                }
                BxAttributes.BLOCK_UNTIL_COMPLETED.define(context, newTask, true);
                BxAttributes.BLOCKED.define(context, newTask, false);
                BxAttributes.PENDING_SIGNALS.define(context, newTask, null);
            }
            BxAttributes.EMF_ID.define(context, newTask, newId);
            String eventName = signalEvent.getEvent();
            BxAttributes.SIGNAL_EVENT_NAME.define(context, newTask, eventName);
            
            String variableName = signalEvent.getVariable();
            if (variableName != null && variableName.length() > 0)
                BxAttributes.VARIABLE_NAME.define(context, newTask, variableName);
        }
        else if (eventSource instanceof GlobalSignal) {
            //
            // GLOBAL SIGNAL
            //
            GlobalSignal signal = (GlobalSignal)eventSource;

            // Case-reference signals are recognised by this app name, and they turn on variable
            // monitoring for the process.
            if ("$CaseRefSignal$".equals(signal.getAppName())){
                String type = genName(peers, "OnCaseRefSignalEvent");
                newId = id + "/" + type;
                String name = onReceiveEvent.getName();
                if (name == null || name.length() < 1) {
                    name = type;
                }
                varMonitoringUsed = true;
                newTask = parent.createChildTask(context, bxType.ON_CASE_REF_SIGNAL, name, PmTaskClass.MULTI_INSTANCE);

                BxAttributes.CASE_REF_SIGNAL_VAR.define(context, newTask, signal.getName());
                BxAttributes.CASE_REF_SIGNAL_DATA.define(context, newTask, null);
                BxAttributes.CASE_REF_SIGNAL_SUBSCRIPTION.define(context, newTask, null);
            }
            else {
                String type = genName(peers, "OnGlobalSignalEvent");
                newId = id + "/" + type;
                String name = onReceiveEvent.getName();
                if (name == null || name.length() < 1) {
                    name = type;
                }
                // processGlobalSignal dereferences the mappings, so a global signal handler needs
                // a GlobalSignalMappings element.
                GlobalSignalMappings signalMappings = 
                        getExtensibilityElement(onReceiveEvent, GlobalSignalMappings.class);
                newTask = parent.createChildTask(context, bxType.ON_GLOBAL_SIGNAL, name, PmTaskClass.MULTI_INSTANCE);
                processGlobalSignal(newTask, signal, signalMappings);
            }
            
            newTask.setTag(context, (short) 2);
            
            String xpdlId = getExtendedAttribute(onReceiveEvent, xpdlIdAttribute);
            if (xpdlId != null && xpdlId.length() > 0)
                eventHandlers.put(xpdlId, newTask.getId().getURI(context));
            
            String delayedStart = getExtendedAttribute(onReceiveEvent, delayedStartAttribute);
            if (delayedStart != null && delayedStart.equals(yes))
                BxAttributes.DELAYED_START.define(context, newTask, true);
            
            String blockUntilCompleted = getExtendedAttribute(onReceiveEvent, blockUntilCompletedAttribute);
            if (yes.equals(blockUntilCompleted)) {
                BxAttributes.BLOCK_UNTIL_COMPLETED.define(context, newTask, true);
                BxAttributes.BLOCKED.define(context, newTask, false);
                BxAttributes.PENDING_SIGNALS.define(context, newTask, null);
            }
                
            BxAttributes.EMF_ID.define(context, newTask, newId);
        }
        else if (eventSource instanceof TimerEvent) {
            //
            // TIMER EVENT
            //
            TimerEvent timerEvent = (TimerEvent)eventSource;
            String type = genName(peers, "OnTimerEvent");
            newId = id + "/" + type;
            String name = onReceiveEvent.getName();
            if (name == null || name.length() < 1) {
                name = type;
            }
            
            newTask = parent.createChildTask(context, bxType.ON_START_EVENT, name, PmTaskClass.BASE);
            // Timer and start events mark the process as having a starting event.
            BxAttributes.STARTING_EVENT.define(context, process, null);
            if (!parent.isBehaviorInstanceof(context, BxPickBehavior.class))
                newTask.setTag(context, (short) 2);
            BxAttributes.EMF_ID.define(context, newTask, newId);

            // The starter timer is scheduled now, at generation time.
            String timerId = createTimerStarter(timerEvent, newId);
            BxAttributes.TIMER_ID.define(context, newTask, timerId);            
        }
        else if (eventSource instanceof StartEvent) {
            //
            // START EVENT
            //
            String type = genName(peers, "OnStartEvent");
            newId = id + "/" + type;
            String name = onReceiveEvent.getName();
            if (name == null || name.length() < 1) {
                name = type;
            }
            
            newTask = parent.createChildTask(context, bxType.ON_START_EVENT, name, PmTaskClass.BASE);
            BxAttributes.EMF_ID.define(context, newTask, newId);
            BxAttributes.STARTING_EVENT.define(context, process, null);
        }
        else if (eventSource instanceof IntermediateEvent) {
            IntermediateEvent intermediateEvent = (IntermediateEvent)eventSource;
            
            if ("$onCancel".equals(intermediateEvent.getEventId())) {
                String type = genName(peers, "OnCancel");
                newId = id + "/" + type;
                String name = onReceiveEvent.getName();
                if (name == null || name.length() < 1) {
                    name = type;
                }
                // The OnCancel handler is a termination handler named by its id path and tagged 5,
                // unlike the other handlers, which take the event name.
                newTask = parent.createChildTask(context, bxType.TERMINATION_HANDLER, newId, PmTaskClass.BASE);
                newTask.setTag(context, (short) 5);
                BxAttributes.EMF_ID.define(context, newTask, newId);
                
            }
            else {
                String type = genName(peers, "OnIntermediateEvent");
                newId = id + "/" + type;
                String name = onReceiveEvent.getName();
                if (name == null || name.length() < 1) {
                    name = type;
                }
                newTask = parent.createChildTask(context, bxType.ON_INTERMEDIATE_EVENT, name, PmTaskClass.BASE);
                if (!parent.isBehaviorInstanceof(context, BxPickBehavior.class))
                    newTask.setTag(context, (short) 2);
                BxAttributes.EMF_ID.define(context, newTask, newId);
                
                BxAttributes.EVENT_ID.define(context, newTask, intermediateEvent.getEventId());
                // Intermediate events keep listening; below they become path starters with their
                // own token blocker.
                repeatListener = true;
            }
        }
        else if (eventSource instanceof OnMilestone) {
            OnMilestone onMilestone = (OnMilestone)eventSource;
            String type = genName(peers, "OnMilestone");
            newId = id + "/" + type;
            String name = onReceiveEvent.getName();
            if (name == null || name.length() < 1) {
                name = type;
            }
            newTask = parent.createChildTask(context, bxType.ON_MILESTONE, name, PmTaskClass.BASE);
            newTask.setTag(context, (short) 2);
            BxAttributes.EMF_ID.define(context, newTask, newId);
            
            BxMilestoneConstraints constraints = doMilestoneConstraints(newTask, onMilestone);
            BxAttributes.MILESTONE_CONSTRAINTS.define(context, newTask, constraints);
            
            BxOnMilestoneBehavior.TimerInfo[] timerIds = 
                    new BxOnMilestoneBehavior.TimerInfo[constraints.getConstraints().length];
            BxAttributes.TIMER_IDS.define(context, newTask, timerIds);
            // Defined empty here. generateProcess fills it in once all milestones are known.
            if (!BxAttributes.MILESTONE_STATUS.isDefined(context, parent))
                BxAttributes.MILESTONE_STATUS.define(context, parent, null);
            
            if (!onMilestones.containsKey(parent.getId().getURI(context))) {
                List<PmTask> list = new ArrayList<>();
                list.add(newTask);
                onMilestones.put(parent.getId().getURI(context), list);
            }
            else {
                List<PmTask> list = onMilestones.get(parent.getId().getURI(context));
                list.add(newTask);
                onMilestones.put(parent.getId().getURI(context), list);
            }
        }
        else if (eventSource instanceof AdhocEvent) {
            AdhocEvent adhocEvent = (AdhocEvent)eventSource;
            String type = genName(peers, "OnAdhocEvent");
            newId = id + "/" + type;
            String name = onReceiveEvent.getName();
            if (name == null || name.length() < 1) {
                name = type;
            }
            isAdhocEvent = true;
            newTask = parent.createChildTask(context, bxType.ON_ADHOC_EVENT, name, PmTaskClass.MULTI_INSTANCE);
            newTask.setTag(context, (short) 2);
            // An ad hoc event repeats unless it is marked only-once, and it starts disabled.
            if (!adhocEvent.isOnlyOnce())
                BxAttributes.REPEATING.define(context, newTask, true);
            BxAttributes.BLOCKED.define(context, newTask, false);
            BxAttributes.AUTOMATIC.define(context, newTask, adhocEvent.isAutomatic());
            BxAttributes.ENABLED.define(context, newTask, false);
            com.tibco.bx.bpelExtension.extensions.Expression expr = adhocEvent.getPreConditionExpression();
            if (expr != null) {
                Expression evaluator = createEvaluator(expr.getLanguage(), 
                                                       expr.getText(), 
                                                       newTask, 
                                                       false,
                                                       false);
                BxAttributes.PRECONDITION_EXPR.define(context, newTask, evaluator);
            }
            BxAttributes.PRIVILEGES.define(context, newTask, adhocEvent.getPrivileges().toArray());
            // Precondition variables are monitored only under persistent execution with a batching
            // descriptor.
            if (variableConfig != null && system.getDefaultExecMode().equals(PmExecMode.PERSISTENT)) {
                VariableConfig conf = 
                        variableConfig.get(VariableDescriptorType.PERSISTENT_BATCHING_LITERAL.getValue());
                if (conf != null) {
                    // Descriptor entries are looked up by the name of the handler's activity.
                    String realName = onReceiveEvent.getActivity().getName();
                    Map<BxVariableDescriptorReader.VarConfigType, List<String>> varSet = 
                            conf.getTaskVariables(realName);
                    if (varSet != null && !varSet.isEmpty()) {
                        List<String> vars = 
                                varSet.get(BxVariableDescriptorReader.VarConfigType.preconditionScript);
                        if (vars != null && !vars.isEmpty()) {
                            BxAttributes.PRECONDTIION_VARS.define(context, newTask, vars.toArray());
                            varMonitoringUsed= true;
                            BxAttributes.VARIABLE_DESCRIPTOR.define(context, newTask, 
                                                                    BxVariableDescriptorReader
                                                                    .organizeVariablesByLocation(context, 
                                                                                                 newTask, 
                                                                                                 varSet));
                        }
                    }
                }
            }
            BxAttributes.EMF_ID.define(context, newTask, newId);                
        }
        else {
            String type = genName(peers, "OnReceiveEvent");
            newId = id + "/" + type;
            String name = onReceiveEvent.getName();
            if (name == null || name.length() < 1) {
                name = type;
            }

            // If we are in a pick, then simply create a onReceiveEvent task.
            // Don't change its parent tag or create instances or do
            // anything else fancy like wait for completion.
            if (parent.isBehaviorInstanceof(context, BxPickBehavior.class)) {
                newTask = parent.createChildTask(context, bxType.ON_RECEIVE_EVENT, name, PmTaskClass.BASE);
                // Inside a pick the receive may create the instance. Elsewhere only a
                // non-cancelling handler processes correlations.
                BxAttributes.CREATE_INSTANCE.define(context, newTask, createInstance);
            }
            else {
                if (onReceiveEvent.isCancel()) {
                    newTask = parent.createChildTask(context, bxType.ON_RECEIVE_EVENT, name, PmTaskClass.BASE);
                    if (!system.isBW())
                        cancellingEventHandlers.add(newTask);
                }
                else {
                    newTask = parent.createChildTask(context, bxType.ON_RECEIVE_EVENT, name, PmTaskClass.MULTI_INSTANCE);
                    doCorrelations = true;
                }
                newTask.setTag(context, (short) 2);
            }

            BxAttributes.EMF_ID.define(context, newTask, newId);
            // The event timeout is stored even when it is 0.
            BxAttributes.MESSAGE_TIMEOUT.define(context, newTask, Long.valueOf(onReceiveEvent.getEventTimeout()));

            QName qname = findEventSourceName(onReceiveEvent.getElement());
            if (qname != null) {
                BxAttributes.QNAME.define(context, newTask, qname);
                system.addEventSource(newTask, onReceiveEvent.getEventSource(), null, null);
            }
            // Only multi-instance handlers record the received variable and its type. doScope
            // declares it in the handler's scope, which is why variableDefs is filled before the
            // child is generated.
            if (PmTaskClass.MULTI_INSTANCE.equals(newTask.getTaskClass())) {
                String variable = onReceiveEvent.getVariable();
                if (variable != null) {
                    BxAttributes.VARIABLE_NAME.define(context, newTask, variable);
                    // Record the data type of the received variable
                    XmlDataType varDataType;
                    if (onReceiveEvent.getVariableType() != null) {
                        // The string is parsed as a QName such as "{ns}local". A variable type
                        // takes precedence over a variable element.
                        varDataType = getDataType(QName.valueOf(onReceiveEvent.getVariableType()), false);
                    }
                    else {
                        varDataType = getDataType(QName.valueOf(onReceiveEvent.getVariableElement()), true);                    
                    }
                    variableDefs.put(newTask, varDataType);
                }
            }
        }
        
        // ------------------------------------------------------------------------------------- \\
        //                        Configure or assign behaviors                                   \\
        // ------------------------------------------------------------------------------------- \\

        // (Maybe this is a cancelling event handler, so tell it.)
        if (onReceiveEvent.isCancel()) {
            BxAttributes.CANCEL.define(context, newTask, onReceiveEvent.isCancel());
        }
        // (Maybe this is a multiple event handler, so tell it.)
        else if (repeatListener) {
            newTask.setPathStarter(context, true);
            PmTokenBlocker stopper = PmTokenBlockerFactory.newTokenBlocker(newTask);
            newTask.setTokenBlocker(context, stopper);
        }
        
        // maybe we pause the main flow
        if (onReceiveEvent.isPauseMainFlow()) {
            BxAttributes.PAUSE_MAIN_FLOW.define(context, newTask, true);
            if (!BxAttributes.PAUSE_COUNT.isDefined(context, process))
                BxAttributes.PAUSE_COUNT.define(context, process, 0);            
        }
        
        // parameters
        List<BxParameterInfo> parameters = getParameters(context, onReceiveEvent);
        // Defined only when the event has a Parameters extension.
        if (parameters != null) {
            BxAttributes.PARAMETERS.define(context, newTask, parameters);
        }
        
        // ------------------------------------------------------------------------------------- \\
        //                                   Create child                                         \\
        // ------------------------------------------------------------------------------------- \\

        Activity child = onReceiveEvent.getActivity();
        if (child != null) {
            PmTask childTask = doChildActivity(newTask, child, newId, null);
            
            if (needsNotifyOnCompletion) {
                BxAttributes.NOTIFY_ON_COMPLETION.define(context, childTask, null);
            }
            if (doCorrelations && onReceiveEvent.getCorrelations() != null)
                doCorrelations(newTask, onReceiveEvent.getCorrelations(), 0, childTask);
            
            // Runs after the child exists, because the XPDL id is read from the child task.
            if (isAdhocEvent) {
                // Register the adhoc event handler task under the child's xpdl id.
                String xpdlId = (String)BxAttributes.XPDL_ID.getValue(context, childTask);
                if (xpdlId != null && xpdlId.length() > 0) {
                    eventHandlers.put(xpdlId, newTask.getId().getURI(context));
                    adhocEventHandlers.put(newTask.getId().getURI(context), newTask);
                }
                if (onReceiveEvent.isPauseMainFlow())
                    BxAttributes.PAUSE_MAIN_FLOW.define(context, childTask, true);
            }
        }

        return newTask;
    }

    /**
     * Returns the qualified name of the first element inside the event source
     * extension element, or null if there is none.
     */
    private static QName findEventSourceName(Element element) {
        
        QName qname = null;
        if (element != null) {
            // The tag is matched by its prefixed name, so the event source element must use the BX
            // extension prefix.
            NodeList nodeList = element.getElementsByTagName(BxBpelHelpers.EXTENSION_PREFIX + ":" + 
                                                             ModelUtil.EVENT_SOURCE_ELEMENT);
            if (nodeList != null && nodeList.getLength() > 0) {
                Node node = getFirstElement(nodeList.item(0));
                if (node != null) {
                    qname = new QName(node.getNamespaceURI(), node.getLocalName());
                }
            }
        }
        
        return qname;
    }

    /**
     * Skips text and comment nodes. Returns null when there is no element child.
     */
    private static Element getFirstElement(Node parent) {
        
        Node n = parent.getFirstChild();
        while(n != null && Node.ELEMENT_NODE != n.getNodeType()) {
            n = n.getNextSibling();
        }
        
        if (n == null)
            return null;
        return (Element) n;
    }    

    /**
     * All constraint expressions are bound to the handler task.
     */
    private BxMilestoneConstraints doMilestoneConstraints(PmTask newTask, OnMilestone onMilestone) {
        BxMilestoneConstraints mConstraints = new BxMilestoneConstraints();
        List<BxMilestoneConstraint> constraintList = new ArrayList<>();
        List<MilestoneConstraint> constraints = onMilestone.getConstraints();
        for (MilestoneConstraint constraint : constraints) {
            BxMilestoneConstraint mConstraint = new BxMilestoneConstraint();
            mConstraint.setName(constraint.getName());
            mConstraint.setTriggerMilestone(constraint.getTriggerMilestone());
            mConstraint.setCompletionMilestone(constraint.getCompletionMilestone());
            org.eclipse.bpel.model.Expression expr = constraint.getDuration();
            if (expr != null)
                mConstraint.setDuration(createEvaluator(expr.getExpressionLanguage(), 
                                                        expr.getBody().toString(), 
                                                        newTask,
                                                        true, true));
            expr = constraint.getTriggerExpression();
            if (expr != null)
                mConstraint.setTriggerExpression(createEvaluator(expr.getExpressionLanguage(), 
                                                                 expr.getBody().toString(), 
                                                                 newTask,
                                                                 true, true));
            expr = constraint.getCompletionExpression();
            if (expr != null)
                mConstraint.setCompletionExpression(createEvaluator(expr.getExpressionLanguage(), 
                                                                    expr.getBody().toString(), 
                                                                    newTask,
                                                                    true, true));
            constraintList.add(mConstraint);
        }
        
        mConstraints.setConstraints(constraintList.toArray(new BxMilestoneConstraint[0]));
        org.eclipse.bpel.model.Expression expr = onMilestone.getConstraintExpression();
        if (expr != null)
            mConstraints.setConstraintExpression(createEvaluator(expr.getExpressionLanguage(), 
                                                                 expr.getBody().toString(), 
                                                                 newTask,
                                                                 true, true));
        return mConstraints;
    }

	/**
	 * Creates one branch of a pick. The task name follows the OnEvent rule, and restorePick relies
	 * on it.
	 */
	private PmTask doOnMessage(PmTask parent, OnMessage emf, String id,  final boolean createInstance, Set<String> peers) {
		String type = genName(peers, "OnMessage");
		String name = generateName(emf.getPartnerLink(), emf.getOperation());
		if (name == null)
			name = type;
		PmTask newTask = parent.createChildTask(context, bxType.ONMESSAGE, name, PmTaskClass.BASE);
		String newId = id + '/' + type;
		BxAttributes.EMF_ID.define(context, newTask, newId);
		BxAttributes.CREATE_INSTANCE.define(context, newTask, createInstance);
		String operation = emf.getOperation().getName();
		BxAttributes.OPERATION.define(context, newTask, operation);
		
		String msgTimeoutString = getExtendedAttribute(emf, uncorrelatedMessageTimeoutAttribute);
		if (msgTimeoutString != null && msgTimeoutString.length() > 0)
			BxAttributes.MESSAGE_TIMEOUT.define(context, newTask, new Long(msgTimeoutString));
		if (createInstance) {
			ReplyImmediate replyImmediate = getExtensibilityElement(emf, ReplyImmediate.class);
			if (replyImmediate != null) {
				Variable variable = replyImmediate.getVariable();
				if (variable !=null) {
					// resolve the variable against the declarations of the enclosing process
					org.eclipse.bpel.model.Process process = getProcessContainer(emf);
					for (Variable var : process.getVariables().getChildren()) {
						if (var.getName().equals(variable.getName())) {
							variable = var;
							break;
						}
					}
					// If no process variable has that name, the variable from the extension is
					// used as it is.
					if (variable.getMessageType() != null) {
						BxAttributes.MESSAGE_QNAME.define(context, newTask, variable.getMessageType().getQName());
						doPartsForMessageVariable(newTask, variable, false, BxAttributes.TO_PARTS);
					} else {
						BxAttributes.REPLY_IMMEDIATE_VARIABLE.define(context, newTask, variable.getName());
					}

				}
				EList copyList = replyImmediate.getCopy();
				ArrayList<BxAssignmentSpec> list = buildAssignSpec(newTask, copyList);
				if (list.size() > 0) {
					BxAssignmentSpec[] array = list.toArray(new BxAssignmentSpec[0]);
					BxAttributes.COPY.define(context, newTask, array);
				}
			}
		}
		PortType portType = emf.getPortType();
		if (portType != null)
		    BxAttributes.PORT_TYPE.define(context, newTask, portType.getQName());
		PartnerLink partnerLink = emf.getPartnerLink();
		if (partnerLink != null)
			doPartnerLink(newTask, partnerLink, parent, operation, emf.getMessageExchange(),portType);
		Variable variable = emf.getVariable();
		if (variable != null) {
			doVariable(variable, newTask, createInstance, parent);
		}
		if (emf.getCorrelations() != null)
			doCorrelations(newTask, emf.getCorrelations(), 0, null);
		if (emf.getFromParts() != null && ! emf.getFromParts().getChildren().isEmpty())
			doFromParts(newTask, emf.getFromParts().getChildren(), createInstance);
		
		Activity child = emf.getActivity();
		if (child != null)
			doChildActivity(newTask, child, newId, null);
		
		String correlateImmediate = getExtendedAttribute(emf, correlateImmediateAttribute);
		if (correlateImmediate != null && correlateImmediate.equals(yes))
			BxAttributes.CORRELATE_IMMEDIATE.define(context, newTask, true);
		
		// A receive of onStartup or onShutdown on the module activator port type marks the process
		// as an activator.
		if ((portType != null) && (portType.getQName().equals(BWPortTypeQName)) &&
				(operation.equals("onStartup") || operation.equals("onShutdown"))) {
			if (!BxAttributes.IS_ACTIVATOR.isDefined(context, process)) 
				BxAttributes.IS_ACTIVATOR.define(context, process, true);
		}
		doActivityContext(newTask, emf);
	
		return newTask;
	}

	/**
	 * Walks up the containers. Returns null when no Process encloses the element.
	 */
	private static org.eclipse.bpel.model.Process getProcessContainer(ExtensibleElement emf) {
		ExtensibleElement cemf = emf;
		while(true) {
			if (cemf == null) return null;
			cemf = (ExtensibleElement) cemf.getContainer();
			if (cemf instanceof org.eclipse.bpel.model.Process) return (org.eclipse.bpel.model.Process) cemf;
		}
	}

	/**
	 * Registers the operation with the service configs. Only while the module is not deployed, it
	 * also binds the reply attribute in the scope that owns the partner link.
	 */
	private void doPartnerLink(PmTask newTask, PartnerLink partnerLink, PmTask parent, String operation,
			MessageExchange messageExchange, PortType portType) {
		doPartnerLink(partnerLink, operation, portType);
		if (!module.isDeployed(context)) {
			BxAttributes.PARTNER_LINK.define(context, newTask, partnerLink.getName());
			PmTask scope = lookupPartnerLink(parent,  partnerLink.getName());
			if (scope !=null) {
				String replyAttr = makeReplyAttributeName(partnerLink, operation, messageExchange);
				BxAttributes.REPLY_ATTRIBUTE.define(context, newTask, replyAttr);
				BxAttributes.PARTNER_LINK_SCOPE.define(context, newTask, scope.getId().getURI(context));
				// The reply attribute is declared once per scope, however many tasks share it.
				if (!scope.isAttributeDefined(context, replyAttr))
					scope.defineAttribute(context, replyAttr, (DataType) bxSerializableType, null, null);
			}
		}
	}

	/**
	 * Runs only with an agent and a port type. The operation is visible only when register is
	 * exactly "true".
	 */
	private void doPartnerLink(PartnerLink partnerLink, String operation,
			PortType portType) {
		if (agent != null && portType != null) {
			String register = getExtendedAttribute(partnerLink, registerAttribute);
			boolean visible = (register != null && register.equals(is_true));
			if (services == null) services = new BxServiceConfigs();
			services.addOperationToProcess(registryFactory.getWSDLResolvers(),
					portType, partnerLink.getName(), operation, process.getName(context),
					visible);
		} 
	}

	/**
	 * Reply attributes are named "$bx_rp:<partnerLink>.<operation>[.<messageExchange>]". A name
	 * over 63 characters is replaced by an alias, which is reused for the same name within this
	 * process.
	 */
	private String makeReplyAttributeName(PartnerLink partnerLink, String operation, MessageExchange messageExchange) {
		String replyAttr = "$bx_rp:" + partnerLink.getName() + "." + operation;
		if (messageExchange != null)
			replyAttr += "." + messageExchange.getName();
		// names longer than 63 characters are replaced by a short alias
		if (replyAttr.length() > 63) {
			if (aliases.containsKey(replyAttr))
				replyAttr = aliases.get(replyAttr);
			else {
				// The size and the 1 are appended as text: the first alias is "$bx_rp:01" and the
				// fourth is "$bx_rp:31". Each new alias carries a different size, so aliases never
				// repeat.
				String alias = "$bx_rp:" + aliases.size() + 1;
				aliases.put(replyAttr, alias);
				replyAttr = alias;
			}
		}
		return replyAttr;
	}

	/**
	 * Declarations come before the handlers and the body, since both resolve names by walking up
	 * to this task.
	 */
	private PmTask doScope(PmTask parent, Scope emfScope, String id) {
		PmTask newTask = parent.createChildTask(context, bxType.SCOPE, emfScope.getName(), PmTaskClass.BASE);
		// FROM_FOR_EACH is inherited so that assigns under a variableList forEach build iterate
		// specs.
		if (BxAttributes.FROM_FOR_EACH.getBooleanValue(context, parent))
			BxAttributes.FROM_FOR_EACH.define(context, newTask, BxAttributes.FROM_FOR_EACH.getBooleanValue(context, parent));
		else
			BxAttributes.FROM_FOR_EACH.define(context, newTask, false);
		if (is_true.equals(getExtendedAttribute(emfScope, indexToGlobalAttribute)))
			BxAttributes.GLOBAL_INDEX.define(context, newTask, true);
		// A scope directly under a forEach gets its own counter variable, unless the forEach uses
		// a global index.
		if (parent.isBehaviorInstanceof(context, BxForEachBehavior.class) && 
				BxAttributes.COUNTER_NAME.isDefined(context, parent) && !BxAttributes.GLOBAL_INDEX.isDefined(context, parent)) {
			String counter = BxAttributes.COUNTER_NAME.getStringValue(context, parent);
			newTask.defineAttribute(context, counter, (DataType) integerType, null, null);
		}
		if (parent.isBehaviorInstanceof(context, BxOnReceiveEventBehavior.class) && 
				BxAttributes.VARIABLE_NAME.isDefined(context, parent) && variableDefs.containsKey(parent)) {
			newTask.defineAttribute(context, BxAttributes.VARIABLE_NAME.getStringValue(context, parent), variableDefs.get(parent), null, null);
		}
		if (emfScope.getExitOnStandardFault())
			BxAttributes.EXIT_ON_STANDARD_FAULT.define(context, newTask, Boolean.TRUE);
		if (emfScope.getIsolated())
			BxAttributes.ISOLATED.define(context, newTask, Boolean.TRUE);
		BxAttributes.COMPENSATOR_PMID.define(context, newTask, null);
		BxAttributes.COMPENSATION_ORDER.define(context, newTask, 0);
		BxAttributes.FAULT.define(context, newTask, null);
		BxAttributes.DOUBLE_FAULT.define(context, newTask, false);
		BxAttributes.EXITING_LINKS.define(context, newTask, null);
		// A scope that is the body of a non-cancelling event handler or of a parallel forEach is
		// an associated scope. lookupPartnerLink stops at associated scopes.
		if ((parent.getTag(context) == 2 && BxAttributes.CANCEL.getBooleanValue(context, parent) == false)||
				BxAttributes.PARALLEL.getBooleanValue(context, parent))
			BxAttributes.IS_ASSOCIATED_SCOPE.define(context, newTask, true);
		
		CriticalSection cs = getExtensibilityElement(emfScope, CriticalSection.class);
		if (cs!=null) {
			BxAttributes.CRITICAL_SECTION.define(context, newTask, cs.getVariableName());
			if (cs.isSharedLock()) {
				if (!cs.isInline()) {
					// A module shared variable used as a lock is looked up in the agent's list.
					// Persistent ones are refused under in-memory storage.
					BxExtModuleContext.VariableDetails varDetails = null;
					for (BxExtModuleContext.VariableDetails var: sharedVariables) {
						if(var.getName().equals(cs.getVariableName())) {
							varDetails = var;
							break;
						}
					}
					if (varDetails!=null) {
						if (varDetails.isPersistent()) {
							if (system.getContext().getSysContext().getSystem().getDescriptor(context).getStorageModel().getType().equals(PmStorageModel.Type.IN_MEMORY))
								throw new BxException(BxMessageBundle.INVALID_MEMORY_MODE,
										new Object[]{"persistent shared variables cannot be used in memory mode"}, null, null);
							
							BxAttributes.IS_PERSISTENT.define(context, newTask, true);
						}
					}
					if (system.isBW())
						BxAttributes.setTrait(context, newTask, 32, true);
				} else
					BxAttributes.IS_INLINE.define(context, newTask, Boolean.TRUE);
			}
			org.eclipse.bpel.model.Expression exp = cs.getActivityTimeoutExpression();
			if (exp != null) {
				com.tibco.expr.core.Expression evaluator = createEvaluator(exp.getExpressionLanguage(), exp.getBody().toString(),
							 newTask, true, true);
				BxAttributes.TIMER_ID_FOR_CRITICAL_SECTION.define(context, newTask, null);
				BxAttributes.ACTIVITY_TIMEOUT_EXPRESSION.define(context, newTask, evaluator);
			}
		}
		Variables vars = emfScope.getVariables();
		if (vars != null) {
			// Scope initial values are stored as initializers, not evaluated now.
			doVariables(newTask, vars, false);
		}
		PartnerLinks partnerLinks = emfScope.getPartnerLinks();
		if (partnerLinks != null)
			doPartnerLinks(newTask, partnerLinks);
		CorrelationSets correlationSets = emfScope.getCorrelationSets();
		if (correlationSets != null)
			doCorrelationSets(newTask, correlationSets);
		FaultHandler faultHandler = emfScope.getFaultHandlers();
		if (faultHandler != null) {
			doFaultHandlers(newTask, faultHandler, id);
		}
		boolean hasAlarm = false;
		EventHandler eventHandler =  emfScope.getEventHandlers();
		if (eventHandler != null) {
			doEventHandlers(newTask, eventHandler, id);
			// When the scope has alarms, its body is marked with INVOKE_EVAL below.
			hasAlarm = eventHandler.getAlarm() != null && eventHandler.getAlarm().size() > 0;
		}
		CompensationHandler compHandler = emfScope.getCompensationHandler();
		if (compHandler != null) {
			doCompensationHandler(newTask, compHandler, id);
		}
		TerminationHandler termHandler = emfScope.getTerminationHandler();
		if (termHandler != null) {
			doTerminationHandler(newTask, termHandler, id);
		}
		Activity child = emfScope.getActivity();
		if (child instanceof Sequence) {
			// A typed scope with an XPDL id whose body is a sequence combines its steps. The
			// sequence inherits COMBINE_STEPS, and INVOKE_EVAL is then not set.
			String taskType = getExtendedAttribute(emfScope, taskTypeAttribute);
			String xpdlId = getExtendedAttribute(emfScope, xpdlIdAttribute);
			if (taskType !=null && taskType.length() > 0 && xpdlId != null && xpdlId.length() > 0) {
				BxAttributes.COMBINE_STEPS.define(context, newTask, true);
				hasAlarm = false;
			}
		}
		// The body takes the scope's own id as its prefix, for example "Process/Scope/Sequence".
		PmTask childTask = doChildActivity(newTask, child, id, null);
		if (hasAlarm)
			BxAttributes.INVOKE_EVAL.define(context, childTask, true);
		return newTask;
	}

	private PmTask doSequence(PmTask parent, Sequence emfSequence, String id) {
		PmTask newTask = parent.createChildTask(context, bxType.SEQUENCE, emfSequence.getName(), PmTaskClass.BASE);
		if (BxAttributes.COMBINE_STEPS.getBooleanValue(context, parent))
			BxAttributes.COMBINE_STEPS.define(context, newTask, true);
		// Ids are numbered within this sequence ("Empty", "Empty2"). Each child becomes the direct
		// successor of the one before it.
		Set<String> peers = new HashSet<String>();
		EList list = emfSequence.getActivities();
		PmTask previousTask = null;
		for (Object child : list) {
			PmTask nextTask = doChildActivity(newTask, (Activity) child, id, peers);
			if (previousTask != null)
				previousTask.setDirectSuccessor(context, nextTask);
			previousTask = nextTask;
		}
		return newTask;
	}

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
		// Children are generated before the links, because links find their end tasks through map.
		EList list = emfFlow.getActivities();
		for (Object child : list) {
			doChildActivity(flowTask, (Activity) child, id, peers);
		}

		boolean sequenceFlow = false;
		// Trait 1 marks a sequence flow. generateProcess and the code below read it.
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
					// A transition condition without a language defaults to XPath 2.0.
					String transitionLanguage = xpath2ExpressionLanguage;
					Source source = null;
					EList<Source> sources = link.getSources();
					// Only the first source and the first target of a link are used. A link whose
					// ends are not in map is skipped.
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
							// The markers "##otherwise##" and "##error##" are flags, not
							// expressions. An error link also gets its own fault-detail variables.
							if (transitionCondition.equals("##otherwise##")) {
								BxAttributes.OTHERWISE.define(context, pmlink, true);
							} else if (transitionCondition.equals("##error##")) {
								BxAttributes.ERROR.define(context, pmlink, true);
								doFaultDetails(source, pmlink);
								BxAttributes.HAS_ERROR_TRANSITION.define(context, sourceTask,
										true);
							} else {
								Expression evaluator = null;
								// When useXpath1 is set, the declared language is ignored for
								// transitions.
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

						// The target's counter counts incoming links, and on the first link a
						// waitFor value goes into the upper 16 bits. For waitFor 2: 2 << 16 =
						// 131072, plus this link gives 131073; each further link adds 1.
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
						// For an uncontrolled merge the link starts a path. If the model refuses
						// that, the target task starts one instead.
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
						// Records links leaving nested tasks for the link-exit fix-up in
						// generateProcess.
						linkExit(flowTask, sourceTask, targetTask, pmlink);
					}
				}
			} // if null check linkList
			// In a sequence flow the counters are cleared after use. A child with more than one
			// incoming link starts a path with its own blocker, and generateProcess attaches the
			// blockers.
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
		// Without a peer set, the proposed name is returned unchanged and not recorded. Otherwise
		// the first free name among "Name", "Name2", "Name3" and so on is taken and recorded.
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

	/**
	 * Marks each enclosing task the link leaves, walking up from the source until it reaches the
	 * flow or a task that also contains the target. Every level adds 1 to LINK_EXIT_COUNT: a
	 * source two scopes deep under the flow, with the target outside both scopes, gives 2.
	 */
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
		// Fault-handler hosts record the ids of exiting links. Inside an isolated scope the link
		// uses pending states.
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

	/**
	 * Returns true when commonParent is the task or one of its ancestors below the flow. The walk
	 * stops at the flow.
	 */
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

	/**
	 * Each branch child holds its condition as raw text; the else branch has none. All branches
	 * share one peer set for their ids.
	 */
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
		if (emfElse != null) doChildActivity(ifTask, emfElse.getActivity(), id, peers);
		return ifTask;
	}

	private PmTask doPick(PmTask parent, Pick emfPick, String id) {
		PmTask pickTask = parent.createChildTask(context, bxType.PICK,
				emfPick.getName(), PmTaskClass.BASE);
		// A missing createInstance means false. A creating pick marks the process start-up.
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
		// Alarms start a new peer set, and the OnReceiveEvents below share it.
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

		// The shared resource name is the value of the named property variable. Each such name is
		// also collected in waitNotifyOperations for the process.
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

	private PmTask doReceive(PmTask parent, Receive emf) {

		// Create the PVM task for the receive activity
		PmTask newTask = parent.createChildTask(context, bxType.RECEIVE, emf.getName(), PmTaskClass.BASE);

		// Only a creating receive marks the process start-up and may reply immediately. Only a
		// non-creating one has a message timeout.
		boolean createInstance = emf.getCreateInstance();
		BxAttributes.CREATE_INSTANCE.define(context, newTask, Boolean.valueOf(createInstance));

		if (!createInstance) {
			String msgTimeoutString = getExtendedAttribute(emf, uncorrelatedMessageTimeoutAttribute);
			if (msgTimeoutString != null && msgTimeoutString.length() > 0) {
				BxAttributes.MESSAGE_TIMEOUT.define(context, newTask, new Long(msgTimeoutString));
			}
		} else {
			BxAttributes.START_UP.define(context, process, null, true);
			
			ReplyImmediate replyImmediate = getExtensibilityElement(emf, ReplyImmediate.class);
			if (replyImmediate != null) {
				Variable variable = replyImmediate.getVariable();
				if (variable != null) {
					// The reply variable is resolved by name in the nearest enclosing scope, or in
					// the process when there is none.
					Scope scope = getScopeContainer(emf);
					Variables containerVars = (scope != null) ? scope.getVariables() : getProcessContainer(emf).getVariables();
					for (Variable var : containerVars.getChildren()) {
						if (var.getName().equals(variable.getName())) {
							variable = var;
							break;
						}
					}
					
					if (variable.getMessageType() != null) {
						BxAttributes.MESSAGE_QNAME.define(context, newTask, variable.getMessageType().getQName());
						
						doPartsForMessageVariable(newTask, variable, false, BxAttributes.TO_PARTS);				
					} else {
						BxAttributes.REPLY_IMMEDIATE_VARIABLE.define(context, newTask, variable.getName());
					}
				}
				
				EList copyList = replyImmediate.getCopy();
				ArrayList<BxAssignmentSpec> list = buildAssignSpec(newTask, copyList);
				if (list.size() > 0) {
					BxAssignmentSpec[] array = list.toArray(new BxAssignmentSpec[0]);
					BxAttributes.COPY.define(context, newTask, array);
				}
			}
		}

		// Mapping the OPERATION attribute
		String operation = emf.getOperation().getName();
		BxAttributes.OPERATION.define(context, newTask, operation);

		// Mapping the PORT_TYPE attribute
		PortType portType = emf.getPortType();
		if (portType != null) {
			BxAttributes.PORT_TYPE.define(context, newTask, portType.getQName());
		}
		
		String correlateImmediate = getExtendedAttribute(emf, correlateImmediateAttribute);
		if (correlateImmediate != null && correlateImmediate.equals(yes)) {
			BxAttributes.CORRELATE_IMMEDIATE.define(context, newTask, Boolean.valueOf(true));
		}
		
		if (portType != null && portType.getQName().equals(BWPortTypeQName) &&
				(operation.equals("onStartup") || operation.equals("onShutdown"))
				&& !BxAttributes.IS_ACTIVATOR.isDefined(context, process)) {
			BxAttributes.IS_ACTIVATOR.define(context, process, Boolean.valueOf(true));
		}

		// Mapping the PARTNER LINK
		PartnerLink partnerLink = emf.getPartnerLink();
		if (partnerLink != null) {
			doPartnerLink(newTask, partnerLink, parent, operation, emf.getMessageExchange(), portType);
		}
		
		if (emf.getCorrelations() != null) {
			doCorrelations(newTask, emf.getCorrelations(), 0, null);
		}

		// Mapping the VARIABLE extension attributes: VARIABLE_SCOPE and VARIABLE_NAME
		Variable variable = emf.getVariable();
		if (variable != null) {
			doVariable(variable, newTask, createInstance, parent);
		}

		if (emf.getFromParts() != null && !emf.getFromParts().getChildren().isEmpty()) {
			doFromParts(newTask, emf.getFromParts().getChildren(), createInstance);
		}

		doActivityContext(newTask, emf);
				
		return newTask;
	}

	/**
	 * Returns the nearest enclosing Scope, or null when the container chain ends first.
	 */
	private static Scope getScopeContainer(Receive emf) {
		ExtensibleElement cemf = emf;
		do {
			if (cemf == null) {
				return null;
			}
			cemf = (ExtensibleElement) cemf.getContainer();
		} while (!(cemf instanceof Scope));
		
		return (Scope)cemf;
	}

	/**
	 * Message variables map to FROM_PARTS; other variables are recorded by name. A creating task
	 * also records the URI of the scope that declares the variable.
	 */
	private void doVariable(Variable variable, PmTask newTask, boolean createInstance, PmTask parent) {
		if (variable.getMessageType() != null) {
			// Its a row message with possibly multiple parts
			doPartsForMessageVariable(newTask, variable, createInstance, BxAttributes.FROM_PARTS);
		} else {
			BxAttributes.VARIABLE_NAME.define(context, newTask, variable.getName());

			if (createInstance) {
				// Now lookup the scope associated with this variable and store it in the
				// variable scope so that we know exactly where the variable is declared
				PmTask scope = lookup(parent, variable.getName());
				if (scope != null) {
					BxAttributes.VARIABLE_SCOPE.define(context, newTask, scope.getId().getURI(context));
				}
			}
		}
	}

	/**
	 * Expects a port type. The request-response flag comes from the resolver's operation when the
	 * namespace has resolvers, and generation fails if none of them lists the operation. Otherwise
	 * it comes from the WSDL operation.
	 */
	PmTask doReply(PmTask parent, Reply emf) {
		PmTask newTask = parent.createChildTask(context, bxType.REPLY, emf.getName(), PmTaskClass.BASE);

		// Mapping OPERATION attribute
		String operation = emf.getOperation().getName();

		// Mapping the PARTNER LINK and its scope
		PartnerLink partnerLink = emf.getPartnerLink();
		if (partnerLink != null) {

			BxAttributes.PARTNER_LINK.define(context, newTask, partnerLink.getName());
			PmTask scope = lookupPartnerLink(parent, partnerLink.getName());
			if (scope != null) {
				String replyAttr = makeReplyAttributeName(partnerLink, operation, emf.getMessageExchange());
				BxAttributes.REPLY_ATTRIBUTE.define(context, newTask, replyAttr);
				BxAttributes.PARTNER_LINK_SCOPE.define(context, newTask, scope.getId().getURI(context));
			}
		}
		
		// Mapping the PORT_TYPE attribute
		PortType portType = emf.getPortType();
		BxAttributes.PORT_TYPE.define(context, newTask, portType.getQName());
		
		// Mapping OPERATION & REQUEST_RESPONSE attributes
		BxAttributes.OPERATION.define(context, newTask, operation);
		
		List<BxWSDLResolver> resolvers = (List) registryFactory.getWSDLResolvers().get(portType.getQName().getNamespaceURI());
		
		Boolean requestResponce = null;
		
		if( resolvers != null ) {
			for( BxWSDLResolver resolver : resolvers ) {
				if (resolver.getBxPortType(portType.getQName().getLocalPart()) != null) {
					for( Object obj : resolver.getBxPortType(portType.getQName().getLocalPart()).getOperations() ) {
						BxOperation op = (BxOperation) obj;
						if( op.getName().equals(operation) ) {
							requestResponce = op.getStyle() == OperationType.REQUEST_RESPONSE;
							break;
						}
					}
				}
			}
			
			if( requestResponce == null ) {
				throw new RuntimeException( "Cannot find operation " + operation );
			}
		} else {
			requestResponce = emf.getOperation().getStyle() == OperationType.REQUEST_RESPONSE;
		}
		
		BxAttributes.REQUEST_RESPONSE.define(context, newTask, requestResponce);
		
		// Reply correlations default to pattern 1.
		if( emf.getCorrelations() != null ) {
			doCorrelations(newTask, emf.getCorrelations(), 1, null);
		}
		
		Variable variable = emf.getVariable();
		if (variable != null) {
			doInputBindings(newTask, emf);
		
			if (variable.getMessageType() != null) {
				// Its a row message with possibly multiple parts
				BxAttributes.MESSAGE_QNAME.define(context, newTask, variable.getMessageType().getQName());				
				doPartsForMessageVariable(newTask, variable, false, BxAttributes.TO_PARTS);
			} else {
				BxAttributes.INPUT_VARIABLE_NAME.define(context, newTask, variable.getName());
			}
		}
		
		// If we have a fault associated with the reply, set its name.
		if( emf.getFaultName() != null ) {
			BxAttributes.FAULT_NAME.define(context, newTask, emf.getFaultName());
		}
		
		if( emf.getToParts() != null && !emf.getToParts().getChildren().isEmpty() ) {
			doToParts(newTask, emf.getToParts().getChildren());
		}
		
		doActivityContext(newTask, emf);

		return newTask;
	}

	/**
	 * Builds one part spec per message part, named "var.part". Scope URIs are recorded only when
	 * creating an instance. When resolvers exist but none of them knows the message, the attribute
	 * is defined as null.
	 */
	private void doPartsForMessageVariable( PmTask newTask, Variable variable, boolean createInstance, BxAttributes partAttribute ) {

		PmTask scope = null;
		String scopeId = null;
		
		Message msg = variable.getMessageType();
		String varName = variable.getName();
		BxPartSpec[] parts = null;
		
		List<BxWSDLResolver> resolvers = (List) registryFactory.getWSDLResolvers().get(msg.getQName().getNamespaceURI());
		if( resolvers != null ) {
			// Parts come from the first resolver that knows the message; stays null if none does
			for( BxWSDLResolver resolver : resolvers ) {
				List<BxWSDLResolver.PartInfo> partList = (List) resolver.getMessages().get(msg.getQName());
				if( partList != null ) {
					parts = new BxPartSpec[partList.size()];
					int i = 0;
					for( BxWSDLResolver.PartInfo part : partList ) {
						scopeId = null;
						String varPartName = varName + "." + part.getPartName();
						scope = lookup(newTask, varPartName);
						if (scope != null && createInstance) {
							scopeId = scope.getId().getURI(context);
						}
						
						parts[i++] = new BxPartSpec(part.getPartName(), varPartName, scopeId);
					}

					break;
				}
			}

			partAttribute.define(context, newTask, parts);
		} else {
			List<Part> partmap = msg.getOrderedParts(null);
			parts = new BxPartSpec[partmap.size()];
			int i = 0;
			for (Part part : partmap) {
				scopeId = null;
				String varPartName = varName + "." + part.getName();
				scope = lookup(newTask, varPartName);
				if (scope != null && createInstance) {
					scopeId = scope.getId().getURI(context);
				}
				
				parts[i++] = new BxPartSpec(part.getName(), varPartName, scopeId);
			}
			
			partAttribute.define(context, newTask, parts);
		}
	}

	/**
	 * The array is sized to the list. Entries without a part or a target variable are skipped and
	 * leave null slots at the end.
	 */
	private void doFromParts(PmTask newTask, EList list, boolean createInstance) {
		int j;
		BxPartSpec[] parts = new BxPartSpec[list.size()];
		j = 0;
		for (Iterator i = list.iterator(); i.hasNext();) {
			FromPart fromPart = (FromPart) i.next();
			Part part = fromPart.getPart();
			if (part != null) {
				String partName = part.getName();
				if (fromPart.getToVariable() != null) {
					String toVarName = fromPart.getToVariable().getName();
					String scopeId = null;
					if (createInstance) {
						PmTask scope = lookup(newTask.getParent(context), toVarName);
						if (scope != null) {
							scopeId = scope.getId().getURI(context);
						}
					}

					parts[j++] = new BxPartSpec(partName, toVarName, scopeId);
				}
			}
		}
		BxAttributes.FROM_PARTS.define(context, newTask, parts);
	}

	private void doToParts(PmTask newTask, EList list) {
		int j;
		BxPartSpec[] parts = new BxPartSpec[list.size()];
		j = 0;
		for (Iterator i = list.iterator(); i.hasNext();) {
			ToPart toPart = (ToPart) i.next();
			Part part = toPart.getPart();
			if (part != null) {
				String partName = part.getName();
				if (toPart.getFromVariable() != null) {
					String toVarName = toPart.getFromVariable().getName();
					parts[j++] = new BxPartSpec(partName, toVarName, null);
				}
			}
		}
		BxAttributes.TO_PARTS.define(context, newTask, parts);
	}

	/**
	 * A restRequestScript extension makes this a REST invoke with a request script and an optional
	 * response script.
	 */
	private PmTask doInvoke(PmTask parent, Invoke emf, String id) {
		// This extension is only available for REST invoke
		Element restRequest = getExtendedElement(emf, restBtRequestScript);
		
		PmObjectType pmType = bxType.INVOKE;
				
		if (restRequest != null) {
			pmType = bxType.REST_BT_INVOKE;
		}
		PmTask newTask = parent.createChildTask(context, pmType, emf.getName(), PmTaskClass.BASE);
		
		if (restRequest != null) {
			String exprLang = restRequest.getAttribute(expressionLanguageAttribute);
			String exprBody = restRequest.getTextContent();
			
			Expression evaluator = createEvaluator(exprLang, exprBody, newTask, true, true);
			
			BxAttributes.REST_REQUEST_SCRIPT_EXPRESSION_ATTR.define(context, newTask, evaluator);
			
			Element restResponse = getExtendedElement(emf, restBtResponseScript);
			if (restResponse != null) {
				exprLang = restResponse.getAttribute(expressionLanguageAttribute);
				exprBody = restResponse.getTextContent();
				
				evaluator = createEvaluator(exprLang, exprBody, newTask, true, true);
				
				BxAttributes.REST_RESPONSE_SCRIPT_EXPRESSION_ATTR.define(context, newTask, evaluator);			
			}
		}
		BxAttributes.FAULT.define(context, newTask, null);
		BxAttributes.DOUBLE_FAULT.define(context, newTask, Boolean.valueOf(false));
		
		BxAttributes.TIMER_ID.define(context, newTask, null);

		// Mapping the PARTNER LINK and LOOKUPT the SCOPE OBJECT
		PartnerLink partnerLink = emf.getPartnerLink();
		BxAttributes.PARTNER_LINK.define(context, newTask, partnerLink.getName());
		
		String timeoutStr = getExtendedAttribute(emf, timeoutAttribute);

		// A numeric timeout is stored as a Long and anything else as the original string. A digit
		// string too large for a long, such as "99999999999999999999", becomes 0.
		if (timeoutStr != null && !timeoutStr.isEmpty()) {

			Object timeoutValue = null;
			try {
				if (StringUtils.isNumeric(timeoutStr)) {
					timeoutValue = Long.valueOf(timeoutStr);
				} else {
					timeoutValue = timeoutStr;
				}
			} catch (NumberFormatException e) {
				timeoutValue = Long.valueOf(0);
			}

			BxAttributes.ACTIVITY_TIMEOUT.define(context, newTask, timeoutValue);
		}

		// scopeConfig is the scope that declares the partner link; scope may instead be a closer
		// associated scope.
		PmTask scopeConfig = lookupConfigScope(parent, partnerLink.getName());
		
		PmTask scope = lookupPartnerLink(parent, partnerLink.getName());
		if (scope != null) {
			BxAttributes.PARTNER_LINK_SCOPE.define(context, newTask, scope.getId().getURI(context));
			
			if (system.isBW()) {
				BxReferenceConfig config = lookupReferenceConfig(scopeConfig, partnerLink.getName());
				if (config != null) {
					BxAttributes.BW_WIRE.define(context, newTask, Boolean.valueOf(true));
					if (config.isDynamic()) {
						// You need to set the «$bx_pl:» + {PartnerLink Name} variable with the reference name at runtime  
						BxAttributes.IS_DYNAMIC_REFERENCE.define(context, newTask, Boolean.valueOf(true));
						if (!process.isAttributeDefined(context, "$bx_pl:" + partnerLink.getName())) {
							process.defineAttribute(context, "$bx_pl:" + partnerLink.getName(), stringType, null, null);
						}
					}
				} else {
					// Without a wire, the dynamic flag comes from the partner link's own
					// attribute.
					String dynamic = getExtendedAttribute(partnerLink, "dynamic");
					
					if ("true".equals(dynamic)) {
						// You need to set the «$bx_pl:» + {PartnerLink Name} variable with the reference name at runtime  
						BxAttributes.IS_DYNAMIC_REFERENCE.define(context, newTask, Boolean.valueOf(true));
						if (!process.isAttributeDefined(context, "$bx_pl:" + partnerLink.getName())) {
							process.defineAttribute(context, "$bx_pl:" + partnerLink.getName(), stringType, null, null);
						}
					}

					BxAttributes.setTrait(context, newTask, 32, true);
				}
			}
		}

		// Mapping the PORT_TYPE attribute
		PortType portType = emf.getPortType();
		BxAttributes.PORT_TYPE.define(context, newTask, portType.getQName());

		// Mapping OPERATION & REQUEST_RESPONSE attributes
		String operation = emf.getOperation().getName();
		BxAttributes.OPERATION.define(context, newTask, operation);
		
		List<BxWSDLResolver> resolvers = (List) registryFactory.getWSDLResolvers().get(portType.getQName().getNamespaceURI());
		
		Boolean requestResponce = null;
		
		// Resolves the operation the same way as doReply, except that a resolver is consulted only
		// when checkBxPortType accepts the port type.
		if( resolvers != null ) {
			for( BxWSDLResolver resolver : resolvers ) {
				if( resolver.checkBxPortType(portType.getQName().getLocalPart())  &&
						resolver.getBxPortType(portType.getQName().getLocalPart()) != null) {
					for( Object obj : resolver.getBxPortType(portType.getQName().getLocalPart()).getOperations() ) {
						BxOperation op = (BxOperation) obj;
						if( op.getName().equals(operation) ) {
							// We force the style to be defined by the bx operation
							requestResponce = op.getStyle() == OperationType.REQUEST_RESPONSE;
							break;
						}
					}
				}
			}
			
			if( requestResponce == null ) {
				throw new RuntimeException( "Cannot find operation " + operation );
			}			
		} else {
			requestResponce = emf.getOperation().getStyle() == OperationType.REQUEST_RESPONSE;
		}
		
		BxAttributes.REQUEST_RESPONSE.define(context, newTask, requestResponce);

		// Mapping the input and output variables
		Variable variable = emf.getInputVariable();
		if (variable != null) {
			doInputBindings(newTask, emf);

			if (variable.getMessageType() != null) {
				// Its a row message with possibly multiple parts
				BxAttributes.MESSAGE_QNAME.define(context, newTask, variable.getMessageType().getQName());
				doPartsForMessageVariable(newTask, variable, false, BxAttributes.TO_PARTS);
			} else {
				BxAttributes.INPUT_VARIABLE_NAME.define(context, newTask, variable.getName());
			}
		}

		variable = emf.getOutputVariable();
		if (variable != null) {
			if (variable.getMessageType() != null) {
				// Its a row message with possibly multiple parts
				doPartsForMessageVariable(newTask, variable, false, BxAttributes.FROM_PARTS);
			} else {
				BxAttributes.OUTPUT_VARIABLE_NAME.define(context, newTask, variable.getName());
			}
		}

		// Invoke correlations default to pattern 2.
		if( emf.getCorrelations() != null ) {
			doCorrelations(newTask, emf.getCorrelations(), 2, null);
		}
		
		if (emf.getFaultHandler() != null) {
			doFaultHandlers(newTask, emf.getFaultHandler(), id);
		}
		if (emf.getCompensationHandler() != null) {
			doCompensationHandler(newTask, emf.getCompensationHandler(), id);
		}

		if (emf.getFromParts() != null && !emf.getFromParts().getChildren().isEmpty()) {
			doFromParts(newTask, emf.getFromParts().getChildren(), false);
		}

		if (emf.getToParts() != null && !emf.getToParts().getChildren().isEmpty()) {
			doToParts(newTask, emf.getToParts().getChildren());
		}
				
		doActivityContext(newTask, emf);

		return newTask;
	}

	private PmTask doAssign(PmTask parent, Assign emf) {
		PmTask newTask = parent.createChildTask(context, bxType.ASSIGN, emf.getName(), PmTaskClass.BASE);
		
		// Setting VALIDATE to true
		Boolean validate = emf.getValidate();
		if (validate) {
			BxAttributes.VALIDATE.define(context, newTask, Boolean.valueOf(true));
		}
		
		// Inherited from parent
		
		if (BxAttributes.FROM_FOR_EACH.getBooleanValue(context, parent)) {
			BxAttributes.FROM_FOR_EACH.define(context, newTask, Boolean.valueOf(BxAttributes.FROM_FOR_EACH.getBooleanValue(context, parent)));
		} else {
			BxAttributes.FROM_FOR_EACH.define(context, newTask, Boolean.valueOf(false));
		}
		
		EList copyList = emf.getCopy();
		ArrayList<BxAssignmentSpec> list = buildAssignSpec(newTask, copyList);
		if (list.size() > 0) {
			BxAssignmentSpec[] array = list.toArray(new BxAssignmentSpec[0]);
			BxAttributes.COPY.define(context, newTask, array);
		}
		
		Element restResponse = getExtendedElement(emf, restBtResponseScript);
		if (restResponse != null) {
			String exprLang = restResponse.getAttribute(expressionLanguageAttribute);
			String exprBody = restResponse.getTextContent();
			
			Expression evaluator = createEvaluator(exprLang, exprBody, newTask, true, true);
			
			BxAttributes.REST_RESPONSE_SCRIPT_EXPRESSION_ATTR.define(context, newTask, evaluator);			
		}
		
		String globalSignalMapping = getExtendedAttribute(emf, useGlobalSignalMapping); 
		if (globalSignalMapping != null && globalSignalMapping.equals(yes)) {
			BxAttributes.USE_GLOBAL_SIGNAL_MAPPING.define(context, newTask, Boolean.valueOf(true));
		}
		
		return newTask;
	}

	private PmTask doThrow (PmTask parent, Throw emf) {
		PmTask newTask = parent.createChildTask(context, bxType.THROW, emf.getName(), PmTaskClass.BASE);

        QName qname = emf.getFaultName();
        BxAttributes.FAULT_NAME.define(context, newTask, qname);

		Variable faultVar = emf.getFaultVariable();
		if (faultVar != null) {
			doInputBindings(newTask, emf);
			
			if (faultVar.getMessageType() != null) {
                BxAttributes.MESSAGE_QNAME.define(context, newTask, faultVar.getMessageType().getQName());
                doPartsForMessageVariable(newTask, faultVar, false, BxAttributes.TO_PARTS);
			}
			else {				
                BxAttributes.FAULT_VARIABLE_NAME.define(context, newTask, faultVar.getName());
                BxAttributes.INPUT_VARIABLE_NAME.define(context, newTask, faultVar.getName());
			}
		
		}

		return newTask;
	}

	private PmTask doEmpty (PmTask parent, Empty emf) {
		PmTask newTask = parent.createChildTask(context, bxType.EMPTY, emf.getName(), PmTaskClass.BASE);   
		return newTask;
	}

	private PmTask doExit (PmTask parent, Exit emf) {
		PmTask newTask = parent.createChildTask(context, bxType.EXIT, emf.getName(), PmTaskClass.BASE);   
		return newTask;
	}

	/**
	 * Loop tasks are multi-instance. loopMaximum must be an integer.
	 */
	private PmTask doWhile (PmTask parent, While emf, String id) {
		PmTask newTask = parent.createChildTask(context, bxType.WHILE, emf.getName(), PmTaskClass.MULTI_INSTANCE);   
		Condition condition = emf.getCondition();
		Expression evaluator = createEvaluator(condition.getExpressionLanguage(), condition.getBody().toString(), newTask, true, true);
		BxAttributes.EXPRESSION_ATTR.define(context, newTask, evaluator);
		String counterName = getExtendedAttribute(emf, loopCounterNameAttribute);
		if (counterName != null && counterName.length() > 0)
			BxAttributes.COUNTER_NAME.define(context, newTask, counterName);
		String loopMax = getExtendedAttribute(emf, loopMaximumAttribute);
		if (loopMax != null && loopMax.length() > 0)
			BxAttributes.LOOP_MAXIMUM.define(context, newTask, new Integer(loopMax));
		setHaltOnError(emf, newTask);
                if (system.isBW())
                    BxAttributes.RESOURCE_MAP.define(context, newTask, null);
		Activity child = emf.getActivity();
		doChildActivity(newTask, child, id, null);
		return newTask;
	}

	private PmTask doRepeatUntil (PmTask parent, RepeatUntil emf, String id) {
		PmTask newTask = parent.createChildTask(context, bxType.REPEAT_UNTIL, emf.getName(), PmTaskClass.MULTI_INSTANCE);   
		Condition condition = emf.getCondition();
		Expression evaluator = createEvaluator(condition.getExpressionLanguage(), condition.getBody().toString(), newTask, true, true);
		BxAttributes.EXPRESSION_ATTR.define(context, newTask, evaluator);
		String counterName = getExtendedAttribute(emf, loopCounterNameAttribute);
		if (counterName != null && counterName.length() > 0)
			BxAttributes.COUNTER_NAME.define(context, newTask, counterName);
		String loopMax = getExtendedAttribute(emf, loopMaximumAttribute);
		if (loopMax != null && loopMax.length() > 0)
			BxAttributes.LOOP_MAXIMUM.define(context, newTask, new Integer(loopMax));
		setHaltOnError(emf, newTask);
                if (system.isBW())
                    BxAttributes.RESOURCE_MAP.define(context, newTask, null);
		Activity child = emf.getActivity();
		doChildActivity(newTask, child, id, null);
		return newTask;
	}

	/**
	 * A variableList design expression makes this an iterating forEach, and FROM_FOR_EACH then
	 * reaches the assigns in its body.
	 */
	private PmTask doForEach (PmTask parent, ForEach emf, String id) {
		PmTask newTask = parent.createChildTask(context, bxType.FOR_EACH, emf.getName(), PmTaskClass.MULTI_INSTANCE);
		
		boolean isForEachIterate = false ;
		Iterator iterator ;
		Expression evaluator = null ;
		 EList elist = emf.getEExtensibilityElements();
		 String expressionIterate = null ;

			  iterator = elist.iterator();
			 while(iterator.hasNext()){
				 Object obj = iterator.next();
				 if(obj instanceof DesignExpression){
						   String variableListName = ((DesignExpression)obj).getName();
				           	 if("variableList".equalsIgnoreCase(variableListName)){
				                     expressionIterate = (String) ((DesignExpression)obj).getExpression().getBody();
				           		     BxAttributes.FROM_FOR_EACH.define(context, newTask, true);
				           		isForEachIterate = true ;
				           		try{
					            	 evaluator = createEvaluator(emf.getFinalCounterValue().getExpressionLanguage(), "bx:Iterator-" + expressionIterate , newTask, true, true);
				            	 }catch (Exception e){
				             		 String finalCountExpression = emf.getFinalCounterValue().getBody().toString();
				             	 	expressionIterate = finalCountExpression.substring( 6, finalCountExpression.length() - 1);
				                    evaluator = createEvaluator(emf.getFinalCounterValue().getExpressionLanguage(), "bx:Iterator-" + expressionIterate , newTask, true, true);				       				        
				                 }
				                 BxAttributes.ITERATOR_INITIALIZER_FOREACH.define(context, newTask, evaluator);
				                 BxAttributes.ITEM_ITERABLE.define(context, newTask, null);
				                 
				           	 }
				          }
			        }
			  	  if(!isForEachIterate)
			  		BxAttributes.FROM_FOR_EACH.define(context, newTask, false);
			  	  // counterName must be present. doScope declares it in the body scope.
			  	  BxAttributes.COUNTER_NAME.define(context, newTask, emf.getCounterName().getName());
                Boolean parallel = emf.getParallel();
                if(parallel)
                {
                    BxAttributes.PARALLEL.define(context, newTask, true);
                    if(!BxAttributes.HAS_PARALLEL_LOOP.isDefined(context, process))
                        BxAttributes.HAS_PARALLEL_LOOP.define(context, process, true);
                }
                String flowCondition = getExtendedAttribute(emf, flowConditionAttribute);
                // flowCondition "one" or "immediate" selects the matching successor flag; other
                // values set neither.
                if("one".equals(flowCondition))
                    BxAttributes.ENTER_SUCCESSORS_AFTER_ONE.define(context, newTask, true);
                if("immediate".equals(flowCondition))
                    BxAttributes.ENTER_SUCCESSORS_IMMEDIATE.define(context, newTask, true);
		evaluator = createEvaluator(emf.getStartCounterValue().getExpressionLanguage(), emf.getStartCounterValue().getBody().toString(), newTask, true, true);
		BxAttributes.STARTER_COUNTER_VALUE.define(context, newTask, evaluator);
		evaluator = createEvaluator(emf.getFinalCounterValue().getExpressionLanguage(), emf.getFinalCounterValue().getBody().toString(), newTask, true, true);
		BxAttributes.FINAL_COUNTER_VALUE.define(context, newTask, evaluator);
		CompletionCondition compCond = emf.getCompletionCondition();
		if (compCond != null) {
			Branches branches = compCond.getBranches();
			evaluator = createEvaluator(branches.getExpressionLanguage(), branches.getBody().toString(), newTask, true, true);
			BxAttributes.BRANCHES.define(context, newTask, evaluator);
			BxAttributes.SUCCESSFUL_BRANCHES_ONLY.define(context, newTask, branches.getCountCompletedBranchesOnly());
			BxAttributes.BRANCHES_VALUE.define(context, newTask, null);
		}
		Element element = getExtendedElement(emf, additionalValueElement);
		if (element != null) {
			String additionalValueExpressionLanguage = element.getAttribute(expressionLanguageAttribute);
			Node firstChild = element.getFirstChild();
			String additionalCondition = firstChild.getNodeValue();
			evaluator = createEvaluator(additionalValueExpressionLanguage, additionalCondition, newTask, true, true);
			BxAttributes.ADDITIONAL_COUNTER_VALUE.define(context, newTask, evaluator);
		}
		BxAttributes.FINAL_VALUE.define(context, newTask, null);
		BxAttributes.NEXT_VALUE.define(context, newTask, null);
                // On BW the global index is inherited from the nearest enclosing scope.
                if (system.isBW())	{
                	BxAttributes.RESOURCE_MAP.define(context, newTask, null);
					PmTask scope = parent;
					while(scope != null && !scope.isBehaviorInstanceof(context, BxScopeBehavior.class)) scope = scope.getParent(context);	                	
					if(scope != null && BxAttributes.GLOBAL_INDEX.isDefined(context, scope)) {
						BxAttributes.GLOBAL_INDEX.define(context, newTask, true);
					}
                }
		setHaltOnError(emf, newTask);
		Activity child = emf.getActivity();
		doChildActivity(newTask, child, id, null);
		return newTask;
	}

	private PmTask doRethrow (PmTask parent, Rethrow emf) {
		PmTask newTask = parent.createChildTask(context, bxType.RETHROW, emf.getName(), PmTaskClass.BASE);   
		return newTask;
	}

	private PmTask doValidate (PmTask parent, Validate emf) {
		PmTask newTask = parent.createChildTask(context, bxType.VALIDATE, emf.getName(), PmTaskClass.BASE);  
		EList list = emf.getVariables();
		if (list == null || list.size() <= 0)
			return newTask;

		String[] varNames = new String[list.size()];
		int i = 0;
		for (Object obj : list) {
			Variable var = (Variable)obj;
			varNames[i++] = var.getName();
		}
		BxAttributes.VARIABLES.define(context, newTask, varNames);
		  
		return newTask;
	}

	/**
	 * Builds one assignment spec per copy. reset becomes the to-literal value. With reset "yes"
	 * and a message target, the target's part names are joined with commas, for example
	 * "header,body". A transformer is attached only when tempVariable, transform or returnVar is
	 * set.
	 */
	private ArrayList<BxAssignmentSpec> buildAssignSpec (PmTask newTask, EList copyList) {
		ArrayList<BxAssignmentSpec> list = new ArrayList<BxAssignmentSpec>();
		for (Object obj : copyList) {
			Copy copy = (Copy)obj;
			PmxBpelAssignSpec fromSpec, toSpec;
			
			/*
			 * Assignment transform extensions
			 */
			String tempVariable = getExtendedAttribute(copy, tempVariableAttribute);
			String transform = getExtendedAttribute(copy, transformAttribute);
			String reset = getExtendedAttribute(copy, resetAttribute);

			BxAssignmentSpec assignSpec = new BxAssignmentSpec();
			assignSpec.setKeepSrcElementName(copy.getKeepSrcElementName());
			assignSpec.setIgnoreMissingFromData(copy.getIgnoreMissingFromData());
			assignSpec.setToLliteralValue(reset);
			To to = copy.getTo();
			toSpec = doTo(to);
			if(to != null) {
				Variable variable = to.getVariable();
				if(variable != null) {
					assignSpec.setToVariableName(variable.getName());
					if("yes".equalsIgnoreCase(reset)) {
	                    Message msg = variable.getMessageType();
	                    if(msg != null) {
		                    List<BxWSDLResolver> resolvers = (List) registryFactory.getWSDLResolvers().get(msg.getQName().getNamespaceURI());
		                    if(resolvers != null) {
			                    check:
			                        for(BxWSDLResolver resolver : resolvers) {
	                                    List<BxWSDLResolver.PartInfo> partList = (List) resolver.getMessages().get(msg.getQName());
	                                    if(partList != null) { 
	                                    	String partNamesStr = "";
	                                        int p = 0;
	                                        for(BxWSDLResolver.PartInfo part : partList) {
	                                            if(p > 0) partNamesStr += ",";
	                                            partNamesStr += part.getPartName();
	                                            p++;
	                                        }    
	                                        if(!partNamesStr.isEmpty())
	                                            assignSpec.setToPart(partNamesStr);            
	                                        break check;
	                                    }
			                        }
	                        } else {
	                            List<Part> parts = msg.getOrderedParts(null);
	                            if(parts != null) {
	                            	String partNamesStr = "";
	                                for(int p = 0; p < parts.size(); p++) {
	                                	Part part = parts.get(p);
	                                    if(p > 0) partNamesStr += ",";
	                                    partNamesStr += part.getName();
	                                }
	                                if(!partNamesStr.isEmpty())
	                                    assignSpec.setToPart(partNamesStr);
	                            }
	                        }
	                    }
				}
			}
		}
			From from = copy.getFrom();
			String returnVar = getExtendedAttribute(from, returnVarAttribute);
		
		    // Under a variableList forEach, every from-spec is built as an iterate assignment.
		    if ((BxAttributes.FROM_FOR_EACH.getBooleanValue(context, newTask)))
		    	fromSpec = doFrom(from, true);
			else
				fromSpec =doFrom(from, false);
		
			PmxBpelAssignExprRep expr = new PmxBpelAssignExprRep(toSpec, fromSpec);
		
			expr.setIgnoreMissingFromData(copy.getIgnoreMissingFromData());
			if (scriptConfig != null)
				expr.setScriptConfig(scriptConfig);
		
			PmxBpelAssignExpr assignEvaluator = PmxBpelExprFactoryManager.newExpression(context, newTask, expr);
			if (tempVariable != null || transform != null || returnVar != null) {
				/*
				 * Get data element extension values
				 */
				String objectName = getExtendedAttribute(copy, objectNameAttribute);
				String objectNamespace = getExtendedAttribute(copy, objectNamespaceAttribute);
				String elementName = getExtendedAttribute(copy, elementNameAttribute);
				String fqName = getExtendedAttribute(copy, fqNameAttribute);
			
				assignEvaluator.setTransformer(new BxAssignmentTransformer(tempVariable, transform, returnVar, objectName, objectNamespace, elementName, fqName));
			}
			assignSpec.setEvaluator(assignEvaluator);
			list.add(assignSpec);
		}
		
		return list;
	}

    /**
     * Generates a PmTask from a BPEL activity
     * 
     * @param parent -
     *            the parent PMTask
     * @param emf -
     *            the BPEL activity to generate the PMTask from
     * 
     * @return the newly created PMTask.
     */
    private PmTask doExtensionActivity(PmTask parent, ExtensionActivity emf) {

        Element extElement = null;
        ExtensionRegistry extensionRegistry = system.getExtensionRegistry();
        String extensionNodeNamespace = emf.getElement().getNamespaceURI();
        NodeList eNodeList = emf.getElement().getChildNodes();
        EObject config = null;
        if (emf instanceof ExtActivity) {
            config = ((ExtActivity) emf).getConfig();
        }
        // find if there is a specific kind of ExtActivity defines

        if (config != null) {
            // Known configurations are handled first. SignalUpdateEvent and unmatched
            // configurations fall through to the element lookup below.
            if (config instanceof Signal) {
                return doSignalExtensionActivity(parent, emf.getName(), (Signal) config);
            } else if (config instanceof SignalUpdateEvent) {
                // signal update events are not turned into a task here
            } else if (config instanceof GlobalSignal) {
                GlobalSignal gSignal = (GlobalSignal) config;
                GlobalSignalMappings gSignalMappings = (GlobalSignalMappings) getExtensibilityElement(emf,
                        GlobalSignalMappings.class);
                PmTask newTask = parent.createChildTask(context, bxType.GLOBAL_SIGNAL, emf.getName(),
                        PmTaskClass.BASE);
                processGlobalSignal(newTask, gSignal, gSignalMappings);
                return newTask;
            } else if (config instanceof CallProcess) {
                return doCallProcessExtensionActivity(parent, emf, (CallProcess) config);
            } else if (config instanceof Script) {
                String scriptType = (String) getExtendedAttribute(emf, taskTypeAttribute);
                return doScriptExtensionActivity(parent, emf.getName(), (Script) config, scriptType);
            } else if (config instanceof Milestone) {
                return doMilestoneExtensionActivity(parent, emf.getName());
            } else if (config instanceof Checkpoint) {
                // Checkpoints need the checkpoint service; generation fails without it.
                if (context.getService("Checkpoint", PmCheckpointService.class) == null) {
                    throw new BxException(BxMessageBundle.INVALID_MEMORY_MODE,
                            new Object[] { "checkpoint service is not configured" }, null, null);
                }
                return doCheckpointExtensionActivity(parent, emf.getName(), (Checkpoint) config);
            } else if (config instanceof GetSharedVariable) {
                return doGetSharedVariableExtensionActivity(parent, (ExtActivity) emf, (GetSharedVariable) config);
            } else if (config instanceof SetSharedVariable) {
                return doSetSharedVariableExtensionActivity(parent, (ExtActivity) emf, (SetSharedVariable) config);
            } else if (config instanceof WaitForNotification) {
                return doWaitForNotification(parent, (ExtActivity) emf, (WaitForNotification) config);
            } else if (config instanceof Notify) {
                return doNotify(parent, (ExtActivity) emf, (Notify) config);
            }
            // else handled by the generic extension lookup below
        }

        //find the BX extension specific extension element
        for (int i = 0; i < eNodeList.getLength(); i++) {
            // Only the first child in the BX extension namespace is inspected.
            Node node = eNodeList.item(i);
            String namespace = node.getNamespaceURI();
            if (BxBpelHelpers.EXTENSION_NAMESPACE_URI.equals(namespace)) {
                extElement = (Element) node;
                break;
            }
        }

        // children of the bx extension element shall be either a specific registered execution like notify, or a specific extension to bx like milestone; 
        // or any other extended task from other theaters

        if (extElement != null) {
            eNodeList = extElement.getChildNodes();

            // Each element child is tried in turn. A registered deserializer wins, N2 BPEL
            // elements are skipped, and the first registered extension creates the task.
            // activityName keeps the last candidate for the error message.
            QName activityName = null;
            // find the name of the first child element
            for (int i = 0; i < eNodeList.getLength(); i++) {
                Node eNode = eNodeList.item(i);
                if (BPELUtils.isBPELElement(eNode))
                    continue;

                if (!(eNode instanceof Element)) {
                    // use case: comments
                    continue;
                }
                String namespace = eNode.getNamespaceURI();
                String localPart = eNode.getLocalName();
                if (localPart == null)
                    // invalid element - no such thing as getLocalName()
                    continue;

                QName qName = new QName(namespace, localPart);
                BxExtensionDeserializer deserializer = extensionRegistry.getBxRegistry().getDeserializer(qName);

                if (deserializer != null) {
                    Object deserialized = deserializer.deserialize((Element) eNode);

                    if (deserialized instanceof Signal) {
                        return doSignalExtensionActivity(parent, emf.getName(), (Signal) deserialized);
                    } else if (deserialized instanceof CallProcess) {
                        return doCallProcessExtensionActivity(parent, emf, (CallProcess) deserialized);
                    } else if (deserialized instanceof Script) {
                        String extScriptType = (String) getExtendedAttribute(emf, taskTypeAttribute);
                        return doScriptExtensionActivity(parent, emf.getName(), (Script) deserialized, extScriptType);
                    }
                }

                // first check if this is a BX extension to BPEL, like evaluate script or signal
                if (n2bpelNamespace.equals(namespace))
                    continue;

                activityName = qName;
                
                Object ext = extensionRegistry.getExtension(qName);            
                if (ext != null) {

                    EObject bpelConfig = config;
                    if (bpelConfig == null) {
                        // Without an EMF config, the element is turned into an EObject through a
                        // byte round trip.
                        byte[] bytes = EObjectActivityDeserializer.nodeToByteArray(eNode);
                        bpelConfig = EObjectActivityDeserializer.byteArrayToObject(bytes);
                    }

                    PmTask newTask = parent.createChildTask(context, bxType.EXTENSION, emf.getName(), PmTaskClass.BASE);

                    // database tasks take part in XA transactions
                    if (qName.getNamespaceURI().equals("http://www.tibco.com/bpel/2007/extensions/database")
                            && qName.getLocalPart().equals("Database"))
                        newTask.setXARequired(context, true);

                    BxAttributes.QNAME.define(context, newTask, qName);

                    if (ext instanceof ProcessTemplateInstanceAware) {
                    	system.addActivity(newTask, bpelConfig, null, null);
                    } else {
                        BxAttributes.EOBJECT.define(context, newTask, bpelConfig);
                    }
                    
                    BxAttributes.TIMER_ID.define(context, newTask, null);
                    
                    if (ext instanceof ExposeWaitState) {
                        BxAttributes.setTrait(context, newTask, 32, true);
                    } 

                    // define attributes that correspond to the user-defined attributes in the operation
                    if (extensionRegistry.getAttributes(qName) != null) {
                        Iterator<PmAttribute> itr = extensionRegistry.getAttributes(qName).iterator();
                        while (itr.hasNext()) {
                            PmAttribute attribute = itr.next();

                            // String defaults are converted to the attribute's Java type. User
                            // attributes get the "$bx_ua:" prefix.
                            Object defaultValue = attribute.getValue();
                            if (defaultValue instanceof String) {
                                defaultValue = convertDefaultValue(attribute.getDataType(), (String) attribute
                                        .getValue());
                            }

                            String prefixedName = new StringBuilder().append("$bx_ua:")
                                    .append(attribute.getName()).toString();

                            newTask.defineAttribute(context, prefixedName, attribute.getDataType(), defaultValue,
                                    attribute.getTraits());
                        }
                    }

                    if (ext instanceof SignalAware) {
                        List<SignalUpdateEvent> sUpdateEvents = getExtensibilityElements(emf, SignalUpdateEvent.class);

                        if (!sUpdateEvents.isEmpty()) {
                            BxSignalUpdateSpec[] specs = new BxSignalUpdateSpec[sUpdateEvents.size()];

                            int k = 0;
                            for (SignalUpdateEvent e : sUpdateEvents) {
                                BxSignalUpdateSpec spec = handleSignalUpdateEvent(newTask, e);
                                specs[k++] = spec;
                            }

                            BxAttributes.SIGNAL_UPDATE_SPECS.define(context, newTask, specs);
                        }
                    }

                    return newTask;
                }
            }

            // An unregistered activity fails generation here. doActivityExtension instead logs it
            // and creates an empty task.
            if (activityName != null) {
                // this is an error because the activity was not registered
                log.error(context, parent, BxMessageBundle.EXTENSION_ACTIVITY_NOT_REGISTERED, new Object[]{activityName.toString()}, null, null);
                throw new RuntimeException("Extension activity [" + activityName.toString() + "] not registered");
            }
        }

        // this is an error because the activity was not registered
        log.error(context, parent, BxMessageBundle.EXTENSION_ACTIVITY_NAMESPACE_NOT_REGISTERED, new Object[]{extensionNodeNamespace}, null, null);
        throw new RuntimeException("Extension activity namespace [" + extensionNodeNamespace + "] not registered");
    }

    /**
     * Signal and update variables are defined on the task under copies renamed "SIGNAL_<name>" and
     * "UPDATE_<name>", so they do not clash with the originals.
     */
    private BxSignalUpdateSpec handleSignalUpdateEvent(PmTask newTask, SignalUpdateEvent sue) {
        BxSignalUpdateSpec result = new BxSignalUpdateSpec();

        result.setEvent(sue.getEvent());

        if (sue.getSignalVariables() != null) {
            List<String> signalVariables = new ArrayList<String>();
            
            for (org.eclipse.bpel.model.Variable variable :  sue.getSignalVariables().getChildren()) {
                org.eclipse.bpel.model.Variable var = (org.eclipse.bpel.model.Variable)EcoreUtil.copy(variable);
                var.setName("SIGNAL_" + variable.getName());
                signalVariables.add(var.getName());
                if (!newTask.isAttributeDefined(context,var.getName())) {
                    processVariable(newTask, null, var);
                }
            }
            result.setSignalVariables(signalVariables.toArray(new String[0]));
        }

        if (sue.getUpdateVariables() != null) {
            List<String> updateVariables = new ArrayList<String>();

            for (org.eclipse.bpel.model.Variable variable :  sue.getUpdateVariables().getChildren()) {
                org.eclipse.bpel.model.Variable var = (org.eclipse.bpel.model.Variable)EcoreUtil.copy(variable);
                var.setName("UPDATE_" + variable.getName());
                updateVariables.add(var.getName());
                if (!newTask.isAttributeDefined(context, var.getName())) {
                    processVariable(newTask, null, var);
                }
            }
            result.setUpdateVariables(updateVariables.toArray(new String[0]));
        }


        EList models = sue.getCopy();

        List<BxAssignmentSpec> copyStatemnts = new ArrayList<BxAssignmentSpec>();

        for (Object a : models) {
            Copy copy = (Copy)a;
            
            BxAssignmentSpec spec = new BxAssignmentSpec();
            spec.setKeepSrcElementName(copy.getKeepSrcElementName());
            spec.setIgnoreMissingFromData(copy.getIgnoreMissingFromData());
            // point the copy target at the "UPDATE_" + original name variable
            To to = copy.getTo();
            // Copy targets are redirected to the "UPDATE_" copy. This changes the model's To
            // element, and the prefix check keeps a second pass from renaming it twice.
            if((to.getVariable() != null) && (!to.getVariable().getName().startsWith("UPDATE_"))) {
                Variable var = (Variable)EcoreUtil.copy(to.getVariable());
                var.setName("UPDATE_" + to.getVariable().getName());
                to.setVariable(var);
            }
            PmxBpelAssignSpec toSpec = doTo(to);

            From from = copy.getFrom();
            PmxBpelAssignSpec fromSpec = doFrom(from,false);

            PmxBpelAssignExprRep expr = new PmxBpelAssignExprRep(toSpec, fromSpec);
            expr.setIgnoreMissingFromData(copy.getIgnoreMissingFromData());
            if (scriptConfig != null) expr.setScriptConfig(scriptConfig);
            
            PmxBpelAssignExpr assignEvaluator = PmxBpelExprFactoryManager.newExpression(context, newTask, expr);
            spec.setEvaluator(assignEvaluator);

            copyStatemnts.add( spec);
        }
        result.setCopyStatements(copyStatemnts.toArray(new BxAssignmentSpec[0]));

        if (sue.getCompletedScript() != null) {
            Expression expr = createEvaluator(sue.getCompletedScript().getExpressionLanguage(), 
                                                sue.getCompletedScript().getBody().toString(), 
                                                newTask, true, false);
            result.setCompletedScript(expr);
        }
        // process the timers to reschedule
        List<Short> timersToReschedule = sue.getTimersToReschedule(); 
        // Timers are 1-based positions among the OnAlarm handlers of the nearest ancestor that has
        // any, so [2] picks the second alarm.
        if (timersToReschedule != null && !timersToReschedule.isEmpty()) {
            // lookup the ids of the timers

            // find the nearest ancestor that has on-alarm event handlers
            boolean done = false;
            List<String> timerIds = new ArrayList<String>();
            
            PmTask currentTask = newTask.getParent(context);
            while (currentTask != null && done == false)
            {
                // The search stops at the first ancestor with an OnAlarm child, even when none of
                // its positions match.
                List<PmTask> children = currentTask.getChildTasks(context, (short) 2);
                short alarmCount = 0;
                for (PmTask child : children){
                    if (child.isBehaviorInstanceof(context, BxOnAlarmBehavior.class)) {
                        done = true;
                        alarmCount++;
                        if (timersToReschedule.contains(alarmCount)) {
                            timerIds.add(child.getId().getURI(context));
                        } 
                    }
                }
                if (!done) {
                    currentTask = currentTask.getParent(context);
                }
            }
            result.setRescheduleTimers(timerIds.toArray(new String[timerIds.size()]));
        }
        return result;
    }

    /**
     * Generates a PmTask from a extension activity
     * 
     * @param parent -
     *            the parent PMTask
     * @param emf -
     *            the BPEL extension activity to generate the PMTask from
     * @param id -
     *            the id passed on to the fault handlers
     * 
     * @return the newly created PMTask.
     */
    private PmTask doActivityExtension(PmTask parent, ActivityExtension emf, String id) {

        Element extElement = null;
        ExtensionRegistry extensionRegistry = system.getExtensionRegistry();
        String extensionNodeNamespace = emf.getElement().getNamespaceURI();
        NodeList eNodeList = emf.getElement().getChildNodes();
        
        List<com.tibco.bx.bpelExtension.extensions.Expression> inputDataBindings = null;
        if (emf.getInputBindings() != null) {
            inputDataBindings = emf.getInputBindings().getInputBinding();
        }
        // A single inputDataBinding is used when the inputBindings list is missing or empty.
        if ((inputDataBindings == null || inputDataBindings.size() == 0) && emf.getInputDataBinding() != null) {
        	inputDataBindings = new ArrayList<com.tibco.bx.bpelExtension.extensions.Expression>();
            inputDataBindings.add(emf.getInputDataBinding());
        }
        boolean isBWSleepActivity = false;
        
        // Works on a copy of the first config. An activityTypeID of the BW sleep activity sets
        // BW_SLEEP_ACTIVITY.
        EObject config = EcoreUtil.copy((EObject) emf.getConfig().get(0));
      	EClass configType = config.eClass();
       	EAttribute activityTypeIDAttribute = null;
       	Iterator<?> i = configType.getEAllAttributes().iterator();
       	while (i.hasNext()) {
       		EAttribute eattribute = (EAttribute) i.next();
       		if ("activityTypeID".equals(eattribute.getName())) {
       			activityTypeIDAttribute = eattribute;
   				Object typeID = config.eGet(activityTypeIDAttribute);
   				if ("bw.generalactivities.sleep".equals(typeID)) {
   					isBWSleepActivity = true;
   				}
       		}
       	}

        //find the BX extension specific extension element
        for (int i2 = 0; i2 < eNodeList.getLength(); i2++) {
            Node node = eNodeList.item(i2);
            String namespace = node.getNamespaceURI();
            if (BxBpelHelpers.EXTENSION_NAMESPACE_URI.equals(namespace)) {
                extElement = (Element) node;
                break;
            }
        }

        // children of the bx extension element shall be either a specific registered execution like notify, or a specific extension to bx like milestone; 
        // or any other extended task from other theaters
        if (extElement != null) {
            // The activity element sits inside a "config" child of the BX extension element.
            eNodeList = extElement.getChildNodes();
            
        	for (int i2 = 0; i2 < eNodeList.getLength(); i2++) {
                Node node = eNodeList.item(i2);
                String namespace = node.getNamespaceURI();
                String localName = node.getLocalName();
                if (BxBpelHelpers.EXTENSION_NAMESPACE_URI.equals(namespace) && "config".equals(localName)) {
                    extElement = (Element) node;
                    break;
                }
            }
        }
        
        if (extElement != null) {
            eNodeList = extElement.getChildNodes();

            QName activityName = null;
            // find the name of the first child element
            for (int i2 = 0; i2 < eNodeList.getLength(); i2++) {
                Node eNode = eNodeList.item(i2);
                if (BPELUtils.isBPELElement(eNode))
                    continue;

                if(!(eNode instanceof Element)) {
                    //comment node?
                    continue;
                }
                String namespace = eNode.getNamespaceURI();
                String localPart = eNode.getLocalName();
                if (localPart == null)
                    continue;

                // first check if this is a BX extension to BPEL
                if (n2bpelNamespace.equals(namespace))
                    continue;

                activityName = new QName(namespace, localPart);
                com.tibco.bx.plugin.Activity ext = (com.tibco.bx.plugin.Activity)extensionRegistry.getExtension(activityName);

                if (ext != null) {

                    PmTask newTask = parent.createChildTask(context, bxType.EXTENSION, emf.getName(), PmTaskClass.BASE);
                    
                    BxAttributes.QNAME.define(context, newTask, activityName);

                    if (ext instanceof ProcessTemplateInstanceAware) {
                    	system.addActivity(newTask, config, emf.getPolicyRefs(), emf.getGovernedObjectTypes());
                    } else {
                        BxAttributes.EOBJECT.define(context, newTask, config);
                    }
                    
                    BxAttributes.TIMER_ID.define(context, newTask, null);
                    BxAttributes.INPUT_VARIABLE_NAME.define(context, newTask, emf.getInputVariable());
                    BxAttributes.OUTPUT_VARIABLE_NAME.define(context, newTask, emf.getOutputVariable());
                    if (isBWSleepActivity) {
                    	BxAttributes.BW_SLEEP_ACTIVITY.define(context, newTask, true);
                    }
                    
                    if (inputDataBindings != null && inputDataBindings.size() > 0) {
                    	doInputDataBindings(emf, newTask, inputDataBindings);
                    }

                    // On BW every extension activity gets trait 32.
                    if (system.isBW()) {
                    	BxAttributes.setTrait(context, newTask, 32, true);
                    }
                    else if (ext instanceof ExposeWaitState) {
                        BxAttributes.setTrait(context, newTask, 32, true);
                    } 

                    // define attributes that correspond to the user-defined attributes in the operation
                    if (extensionRegistry.getAttributes(activityName) != null) {
                        for (Iterator<PmAttribute> j = extensionRegistry.getAttributes(activityName).iterator(); j.hasNext();) {
                            PmAttribute attribute = j.next();

                            Object defaultValue = attribute.getValue();
                            if (defaultValue instanceof String) {
                                defaultValue = convertDefaultValue(attribute.getDataType(), (String) attribute
                                        .getValue());
                            }

                            String attrName = new StringBuilder().append("$bx_ua:")
                                    .append(attribute.getName()).toString();

                            newTask.defineAttribute(context, attrName, attribute.getDataType(), defaultValue,
                                    attribute.getTraits());
                        }
                    }
                    if (emf.getFaultHandler() != null) {
                        doFaultHandlers(newTask, emf.getFaultHandler(), id);
                    }
                    if (emf.getCorrelations() != null) {
                        doCorrelations(newTask, emf.getCorrelations(),
                                2, null);
                    }

                    if (emf.getTags() != null) {
                        doTags(emf.getTags(), newTask);
                    }
                    return newTask;
                }
            }

            // An unregistered activity is logged and replaced by an empty task, so generation
            // continues.
            if (activityName != null) {
                log.error(context, parent, BxMessageBundle.EXTENSION_ACTIVITY_NOT_REGISTERED, new Object[]{activityName.toString()}, null, null);
                
                PmTask newTask = parent.createChildTask(context, bxType.EMPTY, emf
                        .getName(), PmTaskClass.BASE);
                
                return newTask;
            }
        }
        
        log.error(context, parent, BxMessageBundle.EXTENSION_ACTIVITY_NAMESPACE_NOT_REGISTERED, new Object[]{extensionNodeNamespace}, null, null);

        PmTask newTask = parent.createChildTask(context, bxType.EMPTY, 
        		emf.getName(), PmTaskClass.BASE);
        
        return newTask;
    }

    /**
     * A script without an expression becomes an empty task. Service tasks require XA.
     */
    private PmTask doScriptExtensionActivity(PmTask parent, String name, Script script, String taskType) {

        PmTask newTask = null;
        String expression = script.getExpression();
        ScriptExpression scriptExpr;

        if (expression != null) {
            newTask = parent.createChildTask(context, bxType.SCRIPT, name, PmTaskClass.BASE);
            if (taskType != null && taskType.length() > 0){
            	if (taskType.equals("serviceTask")){
            		// service tasks require an XA transaction
                     newTask.setXARequired(context, true);
            	}            	
            }
            if (scriptConfig != null && scriptExprFactory instanceof ScriptEmfExpressionFactory) {
                scriptExpr = ((ScriptEmfExpressionFactory) scriptExprFactory).newExpression(expression, scriptConfig);
            } else
                scriptExpr = scriptExprFactory.newExpression(expression);
            BxAttributes.EXPRESSION_ATTR.define(context, newTask, scriptExpr);
        }
        if (newTask == null)
            newTask = parent.createChildTask(context, bxType.EMPTY, name, PmTaskClass.BASE);

        BxAttributes.TIMER_ID.define(context, newTask, null);

        return newTask;

    }

    private PmTask doSignalExtensionActivity(PmTask parent, String name, Signal signal) {
        PmTask newTask = null;
        String eventName = signal.getEvent();
        String variableName = signal.getVariable();
        List<String> variables = signal.getVariables();
        // A signal without an event name becomes an empty task. A single variable takes precedence
        // over a variable list.
        if (eventName != null) {
            newTask = parent.createChildTask(context, bxType.SIGNAL, name, PmTaskClass.BASE);
            BxAttributes.SIGNAL_EVENT_NAME.define(context, newTask, eventName);
            BxAttributes.SIGNAL_CATCH_EVENT.define(context, newTask, false);
            if (variableName != null && variableName.length() > 0) {
                BxAttributes.VARIABLE_NAME.define(context, newTask, variableName);
            } else if (variables != null && variables.size() > 0) {
                BxAttributes.VARIABLES.define(context, newTask, variables.toArray());
            }
        } else
            newTask = parent.createChildTask(context, bxType.EMPTY, name, PmTaskClass.BASE);
        return newTask;
    }

    /**
     * signalMappings must not be null. Array variables of XML types are described as LIST with the
     * element type as subtype; CDS and GOREF arrays use their own list types.
     */
    private void processGlobalSignal(PmTask newTask, GlobalSignal signal, GlobalSignalMappings signalMappings) {
        BxGlobalSignalSpec globalSignalSpec = new BxGlobalSignalSpec();

        globalSignalSpec.setSignalName(signal.getName());
        globalSignalSpec.setSignalAppName(signal.getAppName());
        globalSignalSpec.setSignalAppVersion(signal.getAppVersion());

        if (signalMappings.getSignalVariables() != null) {
            for (Variable var : signalMappings.getSignalVariables().getChildren()) {
                DataType dataType = null, subType = null;
                String array = getExtendedAttribute(var, arrayAttribute);
                boolean isArray = yes.equals(array);
                String className = getExtendedAttribute(var, classAttribute);
                String classrefName = getExtendedAttribute(var, classrefAttribute);
                String pojoClassName = getExtendedAttribute(var, pojoClassAttribute);

                if (className != null) {
                    if (isArray) {
                        dataType = cdsListType;
                    } else
                        dataType = cdsType;
                } else {
                    if (classrefName != null) {
                        if (isArray) {
                            dataType = gorefListType;
                        } else
                            dataType = gorefType;
                    } else {
                        if (pojoClassName != null) {
                            dataType = extType;
                        } else {
                            if (var.getXSDElement() != null) {
                                dataType = getDataType(var.getXSDElement());
                                if (isArray) {
                                    subType = dataType;
                                    dataType = XmlDataTypes.LIST;
                                }
                            } else {
                                dataType = getDataType(var.getType());
                                if (isArray) {
                                    subType = dataType;
                                    dataType = XmlDataTypes.LIST;
                                }
                            }
                        }
                    }
                }
                globalSignalSpec.addSignalVariable(var.getName(), dataType, subType);
            }
        }

        Map<String, String> map = buildCorrelationMap(newTask, signalMappings.getCorrelationCopy());
        if (map.size() > 0) {
            globalSignalSpec.setCorrelationCopyStatements(map);
        }
        ArrayList<BxAssignmentSpec> list = buildAssignSpec(newTask, signalMappings.getVariableCopy());
        if (list.size() > 0) {
            globalSignalSpec.setCopyStatements(list.toArray(new BxAssignmentSpec[list.size()]));
        }

        BxAttributes.GLOBAL_SIGNAL_SPEC.define(context, newTask, globalSignalSpec);
        BxAttributes.GLOBAL_SIGNAL_DATA.define(context, newTask, null);
    }

    /**
     * Maps each source variable name to its target variable name. Both sides must be plain
     * variables, and a repeated source keeps the last target.
     */
    private Map<String, String> buildCorrelationMap(PmTask newTask, List<Copy> copyList) {
        Map<String, String> map = new HashMap<String, String>();
        for (Copy copy : copyList) {
            To to = copy.getTo();
            if (to.getVariable() == null) {
                throw new RuntimeException("Invalid correlation mapping " + to);
            }
            From from = copy.getFrom();
            if (from.getVariable() == null) {
                throw new RuntimeException("Invalid correlation mapping " + from);
            }
            map.put(from.getVariable().getName(), to.getVariable().getName());
        }
        return map;
    }

    /**
     * Creates the task for a ReceiveEvent activity, with the event source type deciding the task
     * kind.
     */
    private PmTask doReceiveEventExtensionActivity(PmTask parent, ReceiveEvent receiveEvent) {
        PmTask newTask = null;
        String name = receiveEvent.getName();

        if (receiveEvent.getEventSource() instanceof StartEvent) {
            StartEvent startEvent = (StartEvent) receiveEvent.getEventSource();
            newTask = parent.createChildTask(context, bxType.EMPTY, name, PmTaskClass.BASE);
            if (startEvent.getEventType() != null
                    && !startEvent.getEventType().equals(StartEventType.DEFAULT_LITERAL)) {
                // Only non-default start event types set anything, and only value 3 is mapped.
                switch (startEvent.getEventType().getValue()) {
                    case 3:
                        BxAttributes.ON_ERROR.define(context, process, true);
                        break;
                }
            } else {

                // The creating start event's name becomes startOperation, and its parameters are
                // stored on the process below.
                if (receiveEvent.isCreateInstance()) {
                    startOperation = name;

                    if (receiveEvent.getVariable() != null) {
                        BxAttributes.OUTPUT_VARIABLE_NAME
                                .define(context, newTask, receiveEvent.getVariable().getName());
                    }

                }

            }

        } else if (receiveEvent.getEventSource() instanceof EventTimeout) {
            EventTimeout eventTimeout = (EventTimeout) receiveEvent.getEventSource();
            newTask = parent.createChildTask(context, bxType.EMPTY, name, PmTaskClass.BASE);
            BxAttributes.ON_EVENT_TIMEOUT.define(context, process, newTask.getId().getURI(context));
            BxAttributes.START_UP.define(context, process, null);
            BxAttributes.PROCESS_NAME.define(context, newTask, eventTimeout.getProcessName());
            BxAttributes.TASK_NAME.define(context, newTask, eventTimeout.getTaskName());
            Variable variable = receiveEvent.getVariable();

            if (variable != null) {
                doVariable(variable, newTask, true, parent);
            }
        } else if (receiveEvent.getEventSource() instanceof TimerEvent) {
            newTask = parent.createChildTask(context, bxType.EMPTY, name, PmTaskClass.BASE);

            // The starter timer is keyed to the activity's XPDL id.
            String timerId = createTimerStarter((TimerEvent) receiveEvent.getEventSource(),
                    getExtendedAttribute(receiveEvent, xpdlIdAttribute));
            BxAttributes.TIMER_ID.define(context, newTask, timerId);

        } else if (receiveEvent.getEventSource() instanceof SignalEvent) {
            SignalEvent signalEvent = (SignalEvent) receiveEvent.getEventSource();

            if (receiveEvent.isCreateInstance()) {
                newTask = parent.createChildTask(context, bxType.EMPTY, name, PmTaskClass.BASE);

            } else {
                newTask = parent.createChildTask(context, bxType.SIGNAL, name, PmTaskClass.BASE);

                BxAttributes.SIGNAL_EVENT_NAME.define(context, newTask, signalEvent.getEvent());
                BxAttributes.SIGNAL_CATCH_EVENT.define(context, newTask, true);
                
                if (signalEvent.getVariable() != null && signalEvent.getVariable().length() > 0) {
                    BxAttributes.VARIABLE_NAME.define(context, newTask, signalEvent.getVariable());
                }

            }
        } else if (receiveEvent.getEventSource() instanceof GlobalSignal) {
            // no task is created for a global signal here

        } else {
            newTask = parent.createChildTask(context, bxType.RECEIVE_EVENT, name, PmTaskClass.BASE);
            if (receiveEvent.isCreateInstance()) {
                BxAttributes.CREATE_INSTANCE.define(context, newTask, true);
                BxAttributes.START_UP.define(context, process, null);
                // A sequence key needs an agent, which registers the process as sequenced.
                if (receiveEvent.getSequenceKey() != null) {
                    Expression evaluator = createEvaluator(receiveEvent.getSequenceKey().getLanguage(), receiveEvent
                            .getSequenceKey().getText(), newTask, true, true);
                    BxAttributes.SEQUENCE_KEY_EXPRESSION.define(context, newTask, evaluator);
                    agent.addSequencedProcess(process);
                    BxAttributes.SEQUENCE_KEY.define(context, process, null);
                }
                if (receiveEvent.getCustomId() != null) {
                    Expression evaluator = createEvaluator(receiveEvent.getCustomId().getLanguage(), receiveEvent
                            .getCustomId().getText(), newTask, true, true);
                    BxAttributes.CUSTOM_ID_EXPRESSION.define(context, newTask, evaluator);
                    BxAttributes.CUSTOM_ID.define(context, process, null);
                }

            } else {
                long msgTimeout = receiveEvent.getEventTimeout();
                if (msgTimeout > 0) {
                    BxAttributes.MESSAGE_TIMEOUT.define(context, newTask, msgTimeout);
                }
            }

            // check if we are waiting on the notification event?
            if (receiveEvent.getEventSource() instanceof ReceiveNotification) {
                ReceiveNotification rnObj = (ReceiveNotification) receiveEvent.getEventSource();
                String sharedResourceProperty = rnObj.getSharedResourceName();
                if (sharedResourceProperty != null) {
                    String sharedResourceName = (String) BxPropertyVariablesUtil.getPropertyVariable(process,
                            context, sharedResourceProperty).getValue();
                    BxAttributes.SHARED_RESOURCE_NAME.define(context, newTask, sharedResourceName);

                    waitNotifyOperations.add(sharedResourceName);
                    if (!BxAttributes.WAIT_NOTIFY_OPERATIONS.isDefined(context, process)) {
                        BxAttributes.WAIT_NOTIFY_OPERATIONS.define(context, process, waitNotifyOperations);
                    }
                }
                String key = rnObj.getKey();
                String keyStringValue = null;
                if (key != null) {
                    // A key bound to a module or SCA property is replaced by that property's
                    // value; otherwise the key text is used as is.
                    String keyType = getExtendedAttribute(receiveEvent, "key_bindingType");
                    if (keyType != null && (keyType.equals("moduleProperty") || keyType.equals("scaProperty"))) {
                        keyStringValue = (String) BxPropertyVariablesUtil.getPropertyVariable(process, context, key)
                                .getValue();
                    } else {
                        keyStringValue = key;
                    }
                    BxAttributes.KEY_STRING.define(context, newTask, keyStringValue);
                }
            }

            if (receiveEvent.getEventSource() instanceof OnNotificationTimeout) {
                OnNotificationTimeout rnObj = (OnNotificationTimeout) receiveEvent.getEventSource();
                boolean anyConfig = rnObj.isAnyNotifyConfig();
                String sharedResourceProperty = rnObj.getSharedResourceName();
                String sharedResourceName = null;
                // Any-config timeouts use the resource name "_bx_SR_timeout". A missing key
                // defaults to "_bx_on_timeout".
                if (anyConfig) {
                    sharedResourceName = "_bx_SR_timeout";
                } else if (!anyConfig && sharedResourceProperty != null) {
                    sharedResourceName = (String) BxPropertyVariablesUtil.getPropertyVariable(process, context,
                            sharedResourceProperty).getValue();
                }

                BxAttributes.SHARED_RESOURCE_NAME.define(context, newTask, sharedResourceName);

                waitNotifyOperations.add(sharedResourceName);
                if (!BxAttributes.WAIT_NOTIFY_OPERATIONS.isDefined(context, process)) {
                    BxAttributes.WAIT_NOTIFY_OPERATIONS.define(context, process, waitNotifyOperations);

                }
                if (!BxAttributes.KEY_STRING.isDefined(context, newTask)) {
                    BxAttributes.KEY_STRING.define(context, newTask, "_bx_on_timeout");
                }

            }

            Variable variable = receiveEvent.getVariable();

            if (variable != null) {
                doVariable(variable, newTask, receiveEvent.isCreateInstance(), parent);
            }

            if (receiveEvent.getCorrelations() != null) {
                doCorrelations(newTask, receiveEvent.getCorrelations(), 0, null);
            }

            if (receiveEvent.getActivityTimeout() != null) {
                Expression evaluator = createEvaluator(receiveEvent.getActivityTimeout().getLanguage(), receiveEvent
                        .getActivityTimeout().getText(), newTask, true, true);
                BxAttributes.TIMER_ID.define(context, newTask, null);
                BxAttributes.ACTIVITY_TIMEOUT_EXPRESSION.define(context, newTask, evaluator);
            }

            QName qname = findEventSourceName(receiveEvent.getElement());
            if (qname != null) {
                BxAttributes.QNAME.define(context, newTask, qname);

                system.addEventSource(newTask, receiveEvent.getEventSource(),
                        receiveEvent.getPolicyRefs(), receiveEvent.getGovernedObjectTypes());
            }

        }

        if (receiveEvent.getTags() != null) {

            doTags(receiveEvent.getTags(), newTask);

        }

        // The start operation's parameters go on the process, and inputParameters is narrowed to
        // the variables they list. Other events keep their parameters on their own task.
        List<BxParameterInfo> parameters = getParameters(context, receiveEvent);

        if (parameters != null) {
            if (name.equals(startOperation)) {
                BxAttributes.PARAMETERS.define(context, process, parameters);

                Map<String, Parameter> updatedInputParameters = new HashMap<String, Parameter>();

                for (BxParameterInfo parmInfo : parameters) {

                    String parmName = parmInfo.getParameterName();
                    if (inputParameters.containsKey((parmName))) {
                        updatedInputParameters.put(parmName, inputParameters.get(parmName));
                    }
                }
                inputParameters = updatedInputParameters;


            } else {
                BxAttributes.PARAMETERS.define(context, newTask, parameters);
            }
        }

        return newTask;
    }

    /**
     * @param bpelElement
     * @param clazz
     * @return extensibility element if found or null if not found
     */
    private static <T> T getExtensibilityElement(ExtensibleElement bpelElement, Class<T> clazz) {
        List elist = bpelElement.getExtensibilityElements();

        for (Object obj : elist) {
            if (clazz.isAssignableFrom(obj.getClass())) {
                return (T) obj;
            }
        }
        return null;
    }

    /**
     * @param bpelElement
     * @param clazz
     * @return extension elements that are instances of clazz, or an empty list
     */
    private static <T> List<T> getExtensibilityElements(ExtensibleElement bpelElement, Class<T> clazz) {
        List elist = bpelElement.getExtensibilityElements();
        List<T> list = new ArrayList<T>();

        for (Object obj : elist) {
            if (clazz.isAssignableFrom(obj.getClass())) {
                list.add((T) obj);
            }
        }
        return list;
    }

    /**
     * Milestones are collected for the trigger and status fix-up at the end of generateProcess.
     */
    private PmTask doMilestoneExtensionActivity(PmTask parent, String name) {
        PmTask newTask = parent.createChildTask(context, bxType.MILESTONE, name, PmTaskClass.BASE);
        milestones.add(newTask);
        return newTask;
    }

    private PmTask doCheckpointExtensionActivity(PmTask parent, String name, Checkpoint checkpoint) {
        PmTask newTask = parent.createChildTask(context, bxType.CHECKPOINT, name, PmTaskClass.BASE);
        BxAttributes.IS_INLINE.define(context, newTask, true);
        org.eclipse.bpel.model.Expression expr = checkpoint.getDupKeyExpression();
        if (expr != null) {
            Expression evaluator = createEvaluator(expr.getExpressionLanguage(), expr.getBody().toString(), newTask,
                    true, true);
            BxAttributes.DUP_KEY.define(context, newTask, evaluator);

        }
        expr = checkpoint.getActivityTimeoutExpression();
        if (expr != null) {
            Expression evaluator = createEvaluator(expr.getExpressionLanguage(), expr.getBody().toString(), newTask,
                    true, true);
            BxAttributes.TIMER_ID.define(context, newTask, null);
            BxAttributes.ACTIVITY_TIMEOUT_EXPRESSION.define(context, newTask, evaluator);
        }

        return newTask;
    }

    /**
     * A non-inline variable must be among the module's shared variables unless its name starts
     * with "//", and a persistent one is refused under in-memory storage. An inline variable is
     * checked against the inline list instead.
     */
    private PmTask doGetSharedVariableExtensionActivity(PmTask parent,
            ExtActivity extActivity, GetSharedVariable variable) {

        PmTask newTask = parent.createChildTask(this.context, this.bxType.GET_SHARED_VARIABLE, extActivity.getName(), PmTaskClass.BASE);

        BxAttributes.VARIABLE_NAME.define(context, newTask, variable
                .getVariableName());

        BxAttributes.OUTPUT_VARIABLE_NAME.define(context, newTask, extActivity
                .getOutputVariable());

        BxExtModuleContext.VariableDetails varDetails = null;
        if (! variable.isInline()) {
            for (BxExtModuleContext.VariableDetails var : this.sharedVariables) {
                if (var.getName().equals(variable.getVariableName())) {
                    varDetails = var;
                    break;
                }
            }

            if (varDetails != null) {
                if (varDetails.isPersistent()) {
                    if (system.getContext().getSysContext().getSystem().getDescriptor(context).getStorageModel().getType().equals(PmStorageModel.Type.IN_MEMORY)) {
                       throw   new BxException(BxMessageBundle.INVALID_MEMORY_MODE, new Object[] { "persistent shared variables cannot be used in memory mode" }, null, null);
                    }
                    BxAttributes.IS_PERSISTENT.define(context, newTask, Boolean
                            .valueOf(varDetails.isPersistent()));
                }
            } else if (!variable.getVariableName().startsWith("//")) {
                throw new RuntimeException("Shared variable "
                        + variable.getVariableName() + " for task "
                        + extActivity.getName() + " not defined");
            }
        } else {

            varDetails= null;
            if (this.inlineSharedVariables != null) {
                for (BxExtModuleContext.VariableDetails var : this.inlineSharedVariables) {
                    if (var.getName().equals(variable.getVariableName())) {
                        varDetails = var;
                        break;
                    }
                }
            }
            if (varDetails != null) {
                BxAttributes.IS_INLINE.define(context, newTask, Boolean
                        .valueOf(true));
            } else if (!variable.getVariableName().startsWith("//")) {
                throw new RuntimeException("Shared variable "
                        + variable.getVariableName() + " for task "
                        + extActivity.getName() + " not defined");
            } else {
                BxAttributes.IS_INLINE.define(context, newTask, Boolean
                        .valueOf(true));
            }
        }
        return newTask;
    }

    /**
     * Follows the same rules as doGetSharedVariableExtensionActivity, and all input bindings are
     * compiled.
     */
    private PmTask doSetSharedVariableExtensionActivity(PmTask parent,
            ExtActivity extActivity, SetSharedVariable variable) {

        PmTask newTask = parent.createChildTask(this.context, this.bxType.SET_SHARED_VARIABLE, extActivity.getName(), PmTaskClass.BASE);

        if (extActivity.getInputBindings() != null) {
            EList<com.tibco.bx.bpelExtension.extensions.Expression> list = extActivity
                    .getInputBindings().getInputBinding();
            if (list != null && list.size() > 0) {

                Expression[] evaluators = new Expression[list.size()];

                for (int i = 0; i < list.size(); i++) {
                    evaluators[i] = createEvaluator(
                            list
                                    .get(i)
                                    .getLanguage(),
                            list.get(i).getText(), newTask,
                            true, false);
                }

                BxAttributes.INPUT_BINDINGS_ATTR.define(context, newTask,
                        evaluators);
            }
        }

        BxAttributes.VARIABLE_NAME.define(context, newTask, variable
                .getVariableName());

        BxAttributes.INPUT_VARIABLE_NAME.define(context, newTask, extActivity
                .getInputVariable());

        BxAttributes.OUTPUT_VARIABLE_NAME.define(context, newTask, extActivity
                .getOutputVariable());

        BxExtModuleContext.VariableDetails varDetails = null;
        if (! variable.isInline()) {
            for (BxExtModuleContext.VariableDetails var : this.sharedVariables) {
                if (var.getName().equals(variable.getVariableName())) {
                    varDetails = var;
                    break;
                }
            }

            if (varDetails != null) {
                if (varDetails.isPersistent()) {
                    if (system.getContext().getSysContext().getSystem().getDescriptor(context).getStorageModel().getType().equals(PmStorageModel.Type.IN_MEMORY)) {
                       throw   new BxException(BxMessageBundle.INVALID_MEMORY_MODE, new Object[] { "persistent shared variables cannot be used in memory mode" }, null, null);
                    }
                    BxAttributes.IS_PERSISTENT.define(context, newTask, Boolean
                            .valueOf(true));
                }
            } else if (!variable.getVariableName().startsWith("//")) {
                throw new RuntimeException("Shared variable "
                        + variable.getVariableName() + " for task "
                        + extActivity.getName() + " not defined");
            }
        } else {
            varDetails= null;
            if (this.inlineSharedVariables != null) {
                for (BxExtModuleContext.VariableDetails var : this.inlineSharedVariables) {
                    if (var.getName().equals(variable.getVariableName())) {
                        varDetails = var;
                        break;
                    }
                }
            }
            if (varDetails != null) {
                BxAttributes.IS_INLINE.define(context, newTask, Boolean
                        .valueOf(true));
            } else if (!variable.getVariableName().startsWith("//")) {
                throw new RuntimeException("Shared variable ["
                        + variable.getVariableName() + "] for task ["
                        + extActivity.getName() + "] not defined");
            } else {
                BxAttributes.IS_INLINE.define(context, newTask, Boolean
                        .valueOf(true));
            }
        }
        return newTask;
    }

    /**
     * Schedules a process-start timer now, at generation time, and returns its id. The duration,
     * deadline or repeat interval gives the first due date, and a repeat interval makes the timer
     * repeat without limit. A one-hour repeat gives repeatInterval 3600000 ms and repeatCount -1.
     */
    private String createTimerStarter(TimerEvent timerEvent, String startingActivityUri) {

        PmTimedActionService timer = (PmTimedActionService) context.getSession()
                .getServiceCatalog().getService("Timed Action");

        Date startDate = null;
        Date endDate = null;
        int repeatCount = 0;
        long repeatInterval = 0;

        com.tibco.bx.bpelExtension.extensions.Expression expr = timerEvent.getDuration();
        if (expr == null) {
            if (timerEvent.getDeadline() != null) {
                expr = timerEvent.getDeadline();
            } else {
                if (timerEvent.getRepeatEveryDuration() != null) {
                    expr = timerEvent.getRepeatEveryDuration();
                } else {
                    throw new RuntimeException("invalid timer starter");
                }
            }
        }

        // The due date is evaluated against the root task, before any instance exists.
        startDate = BxWaitBehavior.calculateDueDate(context, null,
                process.getRootTask(context), createEvaluator(
                        expr.getLanguage(),
                        expr.getText(), process.getRootTask(context),
                        true, true), null, null, null);

        if (timerEvent.getRepeatEveryDuration() != null) {

            expr = timerEvent.getRepeatEveryDuration();

            long sleepTime = BxWaitBehavior.calculateDuration(context, null,
                    process.getRootTask(context), createEvaluator(
                            expr.getLanguage(), expr.getText(),
                            process.getRootTask(context),
                            true, true));

            long dueTime = System.currentTimeMillis() + sleepTime;

            if (startDate == null) {
                startDate = new Date(dueTime);
            }

            repeatCount = -1;
            repeatInterval = sleepTime;

        }

        PmTimerSpec timerSpec = null;

        // repeatInterval stays 0 without a repeat expression, which selects a one-shot deadline
        // timer.
        if (repeatInterval == 0) {
            timerSpec = PmTimerSpecs.newDeadlineTimerSpec(startDate);
        } else {
            timerSpec = PmTimerSpecs.newRepeatingTimerSpec(startDate, endDate,
                    repeatCount, repeatInterval);
        }

        PmActionSpec actionSpec = PmActionSpecs.newStartProcActionSpec(
                process, PmExecMode.PERSISTENT, process.getName(context),
                false, startingActivityUri);

        String timerId = timer.scheduleAction(context, actionSpec, timerSpec);

        // startDate must be non-null here.
        if (log.isDebugEnabled()) {
            log.debug(context, process, "Timer starter will wakeup at "
                    + startDate.toString(), null);
        }

        return timerId;
    }

    /**
     * Returns null for JavaScript. Every other language goes to the BPEL expression factory, with
     * XPath 1.0 flagged as legacy and both XSLT languages flagged as XSLT.
     */
    private Expression createEvaluator(String lang, String text, PmWorkUnit task,
            boolean extractDocumentElement, boolean convertToJava)
    {
        Expression evaluator = null;

        if (!jscriptExpressionLanguage.equals(lang))
        {
            boolean legacy = false;

            if (xpathExpressionLanguage.equals(lang))
                legacy = true;

            evaluator = PmxBpelExprFactoryManager.newExpression(this.context, task,
                    text, xsltExpressionLanguage.equals(lang) ||
                    xslt2ExpressionLanguage.equals(lang),
                    extractDocumentElement, convertToJava, legacy);
        }

        return evaluator;
    }

    private PmTask doCallProcessExtensionActivity(PmTask parent, ExtensionActivity emf, CallProcess callProcess) {

        PmTask newTask = null;
        String name = emf.getName();
        String subProcName = callProcess.getSubProcessName();

        // Without a sub-process name the task is empty but still carries the call settings.
        if (subProcName != null) {
            newTask = parent.createChildTask(this.context, this.bxType.CALL_PROCESS, name, PmTaskClass.BASE);
            BxAttributes.SUB_PROCESS_NAME.define(context, newTask, subProcName);
        } else {
            newTask = parent.createChildTask(this.context, this.bxType.EMPTY, name, PmTaskClass.BASE);
        }

        boolean spawned = callProcess.isSpawn();
        BxAttributes.SPAWNED.define(context, newTask, Boolean.valueOf(spawned));

        String moduleRef = callProcess.getModuleRef();
        if (moduleRef != null) {
            BxAttributes.MODULE_REF.define(context, newTask, moduleRef);
        }

        String callPriority = callProcess.getPriority();
        if (callPriority != null) {
            BxAttributes.PRIORITY.define(context, newTask, callPriority);
        }

        String version = callProcess.getVersion();
        if (version != null) {
            BxAttributes.PROC_VERSION.define(context, newTask, version);
        }
        org.eclipse.bpel.model.Expression expr = callProcess.getDynamicNameExpression();
        if (expr != null) {
            Expression evaluator = createEvaluator(expr.getExpressionLanguage(), expr.getBody()
                    .toString(), newTask, true, true);
            BxAttributes.DYNAMIC_NAME.define(context, newTask, evaluator);
        }

        if (callProcess.eContainer() instanceof ExtActivity) {
            ExtActivity extAct = (ExtActivity) callProcess.eContainer();

            if (extAct.getInputVariable() != null) {
                BxAttributes.INPUT_VARIABLE_NAME.define(context, newTask,
                        extAct.getInputVariable());
            }

            if (extAct.getOutputVariable() != null) {
                BxAttributes.OUTPUT_VARIABLE_NAME.define(context, newTask,
                        extAct.getOutputVariable());
            }

            List<com.tibco.bx.bpelExtension.extensions.Expression>  inputDataBindings = null;
            if (extAct.getInputBindings() != null) {
                inputDataBindings = extAct.getInputBindings().getInputBinding();
            }

            if (inputDataBindings != null && inputDataBindings.size() > 0) {
               doInputDataBindings(emf, newTask, inputDataBindings);
            }
        }
        return newTask;

    }

    /**
     * copyOf takes precedence. Otherwise only the first binding is compiled.
     */
    private void doInputDataBindings(ExtensionActivity emf, PmTask newTask,
            List<com.tibco.bx.bpelExtension.extensions.Expression> inputDataBindings) {

        String copyOfVar = getExtendedAttribute(emf, "copyOf");
        if (copyOfVar != null && copyOfVar.length() > 0) {
            BxAttributes.COPY_OF.define(context, newTask, copyOfVar);
        } else {
            Expression[] evaluator = new Expression[1];
            evaluator[0] = createEvaluator(
                    inputDataBindings.get(0).getLanguage(),
                    inputDataBindings.get(0).getText(), newTask, true,
                    false);
            BxAttributes.INPUT_BINDINGS_ATTR.define(context, newTask, evaluator);
        }
    }

    /**
     * Numeric and boolean strings are parsed, and non-numeric text throws NumberFormatException.
     * An unparsable date gives null, and unknown types keep the string.
     */
    private static Object convertDefaultValue(DataType type, String defaultValue) {

        if (defaultValue == null)
            return null;

        if (type.equals(JavaDataTypes.STRING))
            return defaultValue;

        if (type.equals(JavaDataTypes.INTEGER))
            return new Integer(defaultValue);

        if (type.equals(JavaDataTypes.SHORT))
            return new Short(defaultValue);

        if (type.equals(JavaDataTypes.BYTE))
            return new Byte(defaultValue);

        if (type.equals(JavaDataTypes.LONG))
            return new Long(defaultValue);

        if (type.equals(JavaDataTypes.FLOAT))
            return new Float(defaultValue);

        if (type.equals(JavaDataTypes.DOUBLE))
            return new Double(defaultValue);

        if (type.equals(JavaDataTypes.BOOLEAN))
            return new Boolean(defaultValue);

        if (type.equals(JavaDataTypes.DATE)) {
            try {
                return DateFormat.getDateInstance().parse(defaultValue);
            } catch (ParseException e) {
                return null;
            }
        }

        if (type.equals(JavaDataTypes.BYTE_ARRAY))
            return defaultValue.getBytes();

        return defaultValue;
    }

    /**
     * Do a child activity. ('standard' activities)
     * @param parent
     * @param emfActivity
     * @param id
     * @param peers
     * @return PmTask
     */
    private PmTask doChildActivity(PmTask parent, Activity emfActivity, String id, Set<String> peers)
    {
        PmTask newTask = null;
        // The EMF id is the parent id plus a name unique in the peer set: "Process/Sequence" and
        // "Receive2" give "Process/Sequence/Receive2". Without peers no suffix is added.
        String newId = id + "/";

        try {
            if (emfActivity instanceof Empty) {
                newId += genName(peers, "Empty");
                newTask = this.doEmpty(parent, (Empty)emfActivity);
            }
            else if (emfActivity instanceof Scope) {
                newId += genName(peers, "Scope");
                newTask = this.doScope(parent, (Scope)emfActivity, newId);
            }
            else if (emfActivity instanceof Sequence) {
                newId += genName(peers, "Sequence");
                newTask = this.doSequence(parent, (Sequence)emfActivity, newId);
            }
            else if (emfActivity instanceof Flow) {
                newId += genName(peers, "Flow");
                newTask = this.doFlow(parent, (Flow)emfActivity, newId);
            }
            else if (emfActivity instanceof Wait) {
                newId += genName(peers, "Wait");
                newTask = this.doWait(parent, (Wait)emfActivity);
            }
            else if (emfActivity instanceof If) {
                newId += genName(peers, "If");
                newTask = this.doIf(parent, (If)emfActivity, newId);
            }
            else if (emfActivity instanceof Pick) {
                newId += genName(peers, "Pick");
                newTask = this.doPick(parent, (Pick)emfActivity, newId);
            }
            else if (emfActivity instanceof Compensate) {
                newId += genName(peers, "Compensate");
                newTask = this.doCompensate(parent, (Compensate)emfActivity);
            } 
            else if (emfActivity instanceof CompensateScope) {
                newId += genName(peers, "CompensateScope");
                newTask = this.doCompensateScope(parent, (CompensateScope)emfActivity);
            } 
            else if (emfActivity instanceof Exit) {
                newId += genName(peers, "Exit");
                newTask = this.doExit(parent, (Exit)emfActivity);
            }           
            else if (emfActivity instanceof Throw) {
                newId += genName(peers, "Throw");
                newTask =this.doThrow(parent, (Throw)emfActivity);
            }
            else if (emfActivity instanceof Receive) {
                newId += genName(peers, "Receive");
                // These test properties replace message tasks with empty ones. An Assign is
                // replaced only directly inside a sequence.
                if (Boolean.getBoolean("com.tibco.bx.test.messageTasksToEmpty")) {
                    newTask = parent.createChildTask(context, 
                        bxType.EMPTY, 
                        emfActivity.getName(), 
                        PmTaskClass.BASE);
                }
                else {
                    newTask = this.doReceive(parent, (Receive)emfActivity);
                }
            }
            else if (emfActivity instanceof Reply) {
                newId += genName(peers, "Reply");
                if (Boolean.getBoolean("com.tibco.bx.test.messageTasksToEmpty")) {
                    newTask = parent.createChildTask(context,
                            bxType.EMPTY, 
                            emfActivity.getName(), 
                            PmTaskClass.BASE);
                }
                else {
                    newTask = this.doReply(parent, (Reply)emfActivity);
                }
            }
            else if (emfActivity instanceof Invoke) {
                newId += genName(peers, "Invoke");
                if (Boolean.getBoolean("com.tibco.bx.test.messageTasksToEmpty")) {
                    newTask = parent.createChildTask(context,
                            bxType.EMPTY, 
                            emfActivity.getName(), 
                            PmTaskClass.BASE);
                }
                else {
                    newTask = this.doInvoke(parent, (Invoke)emfActivity, newId);
                }
            }
            else if (emfActivity instanceof Assign) {
                newId += genName(peers, "Assign");
                if (Boolean.getBoolean("com.tibco.bx.test.messageTasksToEmpty") &&
                    (Object) parent.getObjectType(context).getBehavior() instanceof BxSequenceBehavior) {
                    newTask = parent.createChildTask(context,
                            bxType.EMPTY, 
                            emfActivity.getName(), 
                            PmTaskClass.BASE);
                }
                else {
                    newTask = this.doAssign(parent, (Assign)emfActivity);
                }
            }
            else if (emfActivity instanceof While) {
                newId += genName(peers, "While");
                newTask = this.doWhile(parent, (While)emfActivity, newId);
            }
            else if (emfActivity instanceof RepeatUntil) {
                newId += genName(peers, "RepeatUntil");
                newTask = this.doRepeatUntil(parent, (RepeatUntil)emfActivity, newId);
            }
            else if (emfActivity instanceof ForEach) {
                newId += genName(peers, "ForEach");
                newTask = this.doForEach(parent, (ForEach)emfActivity, newId);
            }
            else if (emfActivity instanceof Rethrow) {
                newId += genName(peers, "Rethrow");
                newTask = this.doRethrow(parent, (Rethrow)emfActivity);
            }
            else if (emfActivity instanceof Validate) {
                newId += genName(peers, "Validate");
                newTask = this.doValidate(parent, (Validate)emfActivity);
            }
            else if (emfActivity instanceof ReceiveEvent) {
                newId += genName(peers, "ExtensionActivity");
                if (Boolean.getBoolean("com.tibco.bx.test.messageTasksToEmpty")) {
                    newTask = parent.createChildTask(context,
                            bxType.EMPTY, 
                            emfActivity.getName(), 
                            PmTaskClass.BASE);
                }
                else {
                    newTask = this.doReceiveEventExtensionActivity(parent, (ReceiveEvent) emfActivity);
                }
                
            }
            else if (emfActivity instanceof ActivityExtension) {
                newId += genName(peers, "ExtensionActivity");
                if (Boolean.getBoolean("com.tibco.bx.test.extensionTasksToEmpty")) {
                    newTask = parent.createChildTask(context,
                            bxType.EMPTY, 
                            emfActivity.getName(), 
                            PmTaskClass.BASE);
                }
                else {
                    newTask = this.doActivityExtension(parent, (ActivityExtension) emfActivity, newId);
                }                
            }
            else if (emfActivity instanceof ExtensionActivity) {
                newId += genName(peers, "ExtensionActivity");
                if (Boolean.getBoolean("com.tibco.bx.test.extensionTasksToEmpty")) {
                    newTask = parent.createChildTask(context,
                            bxType.EMPTY, 
                            emfActivity.getName(), 
                            PmTaskClass.BASE);
                }
                else {
                    newTask = this.doExtensionActivity(parent, (ExtensionActivity) emfActivity);

                    if (newTask != null) {
                        if (emfActivity instanceof ExtActivity) {
                            Tags tags = ((ExtActivity) emfActivity).getTags();
                            if (tags != null) {
                                this.doTags(tags, newTask);
                            }
                        }
                    }
                }
            }
            else {
                //Unknown Activity
                newTask = parent.createChildTask(context,
                        bxType.EMPTY, 
                        emfActivity.getName(), 
                        PmTaskClass.BASE);
                newId += genName(peers, "Unknown");
            }
            
            
            // Define the EMF ID attribute
            BxAttributes.EMF_ID.define(context, newTask, newId);
            
            BxAttributes.FAULTED.define(context, newTask, false);
            
            // Runs after the specific builder, so tags set there are kept and only missing tags
            // become 1.
            doStandardItems(newTask, emfActivity, parent);
            
            // Under non-BW in-memory execution, HoldRunnerThread tasks get trait 8.
            if( newTask.isBehaviorInstanceof(context, HoldRunnerThread.class)
                && !system.isBW() && system.getDefaultExecMode().equals(PmExecMode.IN_MEMORY)) {
                BxAttributes.setTrait(context, newTask, 8, true);
            }
            
            // Registered once the task is complete. doFlow resolves link ends through this map.
            this.map.put(emfActivity, newTask);
            
            if (variableConfig != null) {
            	
            	VariableConfig conf = null;
            	
            	// Persistent non-service processes use the batching config, otherwise the memory saving one
            	if( !system.getDefaultExecMode().equals(PmExecMode.IN_MEMORY) && 
            			!BxAttributes.SERVICE_PROCESS.getBooleanValue(context, process)) {            		 
            		
            		conf = variableConfig.get(VariableDescriptorType.PERSISTENT_BATCHING_LITERAL.getValue());
                	
            		if(conf != null) {
            			Map<BxVariableDescriptorReader.VarConfigType, List<String>> varSet = conf.getTaskVariables(newTask.getName(context));
                    	if(varSet != null && !varSet.isEmpty()) {
                    		BxAttributes.VARIABLE_DESCRIPTOR.define(context, newTask, 
                    				BxVariableDescriptorReader.organizeVariablesByLocation(context, newTask, varSet));
                    	}
            		}
            	}
            	else {
            		conf = variableConfig.get(VariableDescriptorType.MEMORY_SAVING_LITERAL.getValue());
                	
            		if(conf != null) {
            			Map<BxVariableDescriptorReader.VarConfigType, List<String>> varSet = conf.getTaskVariables(newTask.getName(context));
                    	if(varSet != null && !varSet.isEmpty()) {
                    		BxAttributes.MEMORY_VARIABLE_DESCRIPTOR.define(context, newTask, 
                    				BxVariableDescriptorReader.organizeVariablesByLocation(context, newTask, varSet));
                    	}
            		}
            	}
            }
            
            return newTask;
            
        } catch (Exception ex) {

        	// A failure that is already wrapped passes through unchanged, so the message names the
        	// innermost failing activity and its id.
        	if (ex instanceof BxException 
        			&& ((BxException)ex).getErrorCode() == BxMessageBundle.ADD_ACTIVITY_DEFINITION_FAILED.getErrorCode()) {
        		
        		throw (BxException)ex;
        		
        	} else {
        		
        		throw new BxException(BxMessageBundle.ADD_ACTIVITY_DEFINITION_FAILED,
        				new Object[] {emfActivity.getName(), newId}, ex, null);
        	}
        }
    }

    /**
     * Items that are standard for the activities
     * @param task PmTask
     * @param emfActivity Activity
     * @param parent PmTask
     */
    private void doStandardItems (PmTask task, Activity emfActivity, PmTask parent) {
        String description = null;
        String value;
        boolean earlyExit = false;

        // Extension activities carry their description in an extended attribute,
        // all others use the documentation element.
        
        
        if (emfActivity instanceof ExtensionActivity) {
            description= getExtendedAttribute(emfActivity, descriptionAttribute);
        }
        else {
            if (emfActivity.getDocumentation() != null) {
                description = emfActivity.getDocumentation().getValue();
            }
        }
        if (description != null && description.length() > 0) {
            BxAttributes.DOCUMENTATION.define(this.context, task, description);
        }
        
        // Use the extended attributes element also
        value = getExtendedAttribute(emfActivity, extendedAttributesAttribute);
        // extendedAttributes holds java.util.Properties text, one "key=value" per line. A read
        // failure is logged and the attribute is skipped.
        if (value != null && value.length() > 0) {
        	
            Properties props = new Properties();
            StringReader inStream = new StringReader(value);
            try {
                props.load(inStream);
                BxAttributes.EXTENDED_ATTRIBUTES.define(this.context, task, props);
                
            } catch (IOException e) {
            	
            	this.log.error(BxMessageBundle.NO_MESSAGE, null, null, e);
            }
        }
        
        Boolean b = emfActivity.getSuppressJoinFailure();
        if (b != null && b) {
        	BxAttributes.SUPPRESS_JOIN_FAILURE.define(this.context, task, true);
        }


        Sources sources = emfActivity.getSources();
        if (sources != null) {
            String maxTrueString = getExtendedAttribute(sources, maxTrueAttribute);
            if (maxTrueString != null) {
                // maxTrue must be an integer.
                Integer maxTrue = new Integer(maxTrueString);
                BxAttributes.MAX_TRUE.define(this.context, task, maxTrue);
            }
        }
        String xpdlId = getExtendedAttribute(emfActivity, xpdlIdAttribute);
        if (xpdlId != null && xpdlId.length() > 0) {
            BxAttributes.XPDL_ID.define(this.context, task, xpdlId); 

            // With the opentracing hide flag set, Empty activities whose names start with
            // onMessageStart or onMessageEnd, in any case, get no span.
            if(Boolean.getBoolean("bw.engine.opentracing.hide.onmessage.activities")) {
                if( !(emfActivity instanceof Empty) ||
                        (!emfActivity.getName().toLowerCase().startsWith("onmessagestart") && 
                         !emfActivity.getName().toLowerCase().startsWith("onmessageend") )
                        ) {
                    BxAttributes.ROOT_ACTIVITY_SPAN.define(this.context, task, null);  
                }
            }
            else {
                // If no specific flag, then default to creating a span for the activity
                BxAttributes.ROOT_ACTIVITY_SPAN.define(this.context, task, null);  
            }
        }
        String taskType = getExtendedAttribute(emfActivity, taskTypeAttribute);
        if (taskType != null && taskType.length() > 0) {
            BxAttributes.TASK_TYPE.define(this.context, task, taskType);

            // Every typed activity except the start event gets this trait
            if (!task.getName(context).startsWith("_BX_startEvent") ) {  
                BxAttributes.setTrait(this.context, task, 1024, true);
            }
            
            setHaltOnError(emfActivity, task);
            
            if (taskType.equals("complexGateway")) {
                // A complex gateway in a nested flow that waits for its incoming links
                // may enter its successors early (see the waitFor handling below).
                if (parent.isBehaviorInstanceof(context, BxFlowBehavior.class) &&
                    !BxAttributes.TASK_TYPE.isDefined(context, parent) &&
                    !parent.getParent(context).isBehaviorInstanceof(context, BxProcessActivityBehavior.class)
                    ) {
                    earlyExit = true;
                }
            }
            
            
            // An event sub-process inside a scope inherits PAUSE_MAIN_FLOW from that scope's
            // parent.
            if ( taskType.equals("eventSubProcess") 
            		&& parent.isBehaviorInstanceof(context, BxScopeBehavior.class) 
            		&& BxAttributes.PAUSE_MAIN_FLOW.getBooleanValue(context, parent.getParent(context))) {
            	BxAttributes.PAUSE_MAIN_FLOW.define(context, task, true);
            }
            
        } else {
        	
            if (!this.system.isBW()) {
            	
                // If not BW then mark everything as step in
                BxAttributes.PRIOR_STEP_IN.define(this.context, task, null); 

                // Step out is only set when there are child tasks
                if (task.getChildTasks(this.context, null).size() > 0) {
                    BxAttributes.PRIOR_STEP_OUT.define(this.context, task, null);   
                }

            }
        }
        

        Targets targets = emfActivity.getTargets();
        if (targets != null) {
            Condition condition = targets.getJoinCondition();
            if (condition != null) {
                BxAttributes.JOIN_CONDITION.define(this.context, task, condition.getBody().toString());
            }
            // Any waitFor attribute, even an empty one, sets WAIT_FOR. doFlow stores the count
            // itself in the link counter.
            String waitForString = getExtendedAttribute(targets, waitForAttribute);
            if (waitForString != null) {
                BxAttributes.WAIT_FOR.define(this.context, task, true);
                if (earlyExit) {
                    BxAttributes.setTrait(this.context, task, 8192, true);
                    BxAttributes.ENTER_SUCCESSORS_AFTER_ONE.define(this.context, parent, true);
                }
            }
        }
        
        String uMerge = getExtendedAttribute(emfActivity, uncontrolledMergeAttribute);
        // Trait 2 marks an uncontrolled merge. generateProcess walks the ucms list.
        if (yes.equals(uMerge)) {
            BxAttributes.setTrait(this.context, task, 2, true);
            this.ucms.add(task);
        }
        // Set the tag to be greater than zero.
        if (task.getTag(context) < 1) {
        	task.setTag(context, (short)1);
        }

        String migrationAllowed = getExtendedAttribute(emfActivity, migrationAllowedAttribute);
        // A typed activity is a migration point under its own name. An untyped one uses the name
        // of its first typed descendant and is not recorded when there is none.
        if (yes.equals(migrationAllowed)) {
            BxAttributes.setTrait(this.context, task, 2048, true);
            if (taskType != null && taskType.length() > 0) {
                this.allowedMigrationPoints.add(task.getName(this.context));
            } else {
            	
                String migrationName = this.getMigrationPointName(task);
                if (migrationName != null) {
                    BxAttributes.MIGRATION_NAME.define(this.context,task, migrationName);
                    this.allowedMigrationPoints.add(migrationName);
                }
            }
        }
        
        // Now look at the re-try  processing for the task.
		Element retryElement = getExtendedElement(emfActivity, retryLimitAttribute);
		// The interval and increment are read only when a retry limit is present.
		if (retryElement != null) {
			String exprLang = retryElement.getAttribute(expressionLanguageAttribute);
			String exprBody = retryElement.getTextContent();

			Expression evaluator = 
			        createEvaluator(exprLang, exprBody, task, true, true);
            BxAttributes.RETRY_LIMIT.define(this.context, task, evaluator);
		
            retryElement = getExtendedElement(emfActivity, retryIntervalAttribute);
			if (retryElement != null) {
				exprLang = retryElement.getAttribute(expressionLanguageAttribute);
				exprBody = retryElement.getTextContent();
				evaluator = createEvaluator(exprLang, exprBody, task, true, true);
	            BxAttributes.RETRY_INTERVAL.define(this.context, task, evaluator);				
			}
            retryElement = getExtendedElement(emfActivity, retryIntervalIncrementAttribute);
			if (retryElement != null) {
				exprLang = retryElement.getAttribute(expressionLanguageAttribute);
				exprBody = retryElement.getTextContent();
				evaluator = createEvaluator(exprLang, exprBody, task, true, true);	        
		        BxAttributes.RETRY_INTERVAL_INCREMENT.define(this.context, task, evaluator);
			}		                    	
		}
        
        // Initialize the iteration indicator for loop processing
        
        BxAttributes.ITERATION_INDICATOR.define(this.context, task, null);
        
        // The skipScripts test property leaves out all four lifecycle scripts.
        if (!Boolean.getBoolean("com.tibco.bx.test.skipScripts")) {
	        doTaskScriptEvaluator(task, emfActivity, "initiatedScript", BxAttributes.INITIATED_SCRIPT_EXPRESSION_ATTR);        
	        doTaskScriptEvaluator(task, emfActivity, "completedScript", BxAttributes.COMPLETED_SCRIPT_EXPRESSION_ATTR);        
	        doTaskScriptEvaluator(task, emfActivity, "cancelScript", BxAttributes.CANCEL_SCRIPT_EXPRESSION_ATTR);        
	        doTaskScriptEvaluator(task, emfActivity, "timeoutScript", BxAttributes.TIMEOUT_SCRIPT_EXPRESSION_ATTR);
        }
        
        // Arm lists are resolved after the whole tree is built.
        String armString = getExtendedAttribute(emfActivity, armAttribute);            
        if((armString != null) && (armString.length() > 0)) {
      	  
      	  this.eventHandlerInitializers.put(task, armString);
        }
        
        if(system.isBW()) {
        	BxAttributes.EVAL_TIME.define(context, task, null);
        }

        //Process the tag
        Tags tags = this.getExtensibilityElement(emfActivity, Tags.class);
        if (tags != null) {
        	this.doTags(tags, task);
        }
        
        // Uses the process-level flags set by doValidationProcessProperties at the start of
        // doProcess.
        this.doValidationActivityProperties(context, task);
    }

/**
 * Checks the following system properties for an activity property setting:
 * bw.application.activity.validateInput.[appName].[appVersion].[module&process].[activityName]
 * bw.application.activity.validateInput.[appName].[module&process].[activityName]
 * bw.application.activity.validateInput.[appName].[appVersion].[module&process]
 * bw.application.activity.validateInput.[appName].[module&process]
 * bw.application.activity.validateInput.[appName].[appVersion]
 * bw.application.activity.validateInput.[appName]
 * If a property is found then this setting is used instead of looking for the next property
 * @param context
 * @param task
 */
private void doValidationActivityProperties( PmContext context, PmTask task ){
	
	// Output validation is resolved first, then input, with the same precedence: the activity
	// property with app version, then without it, then the process-level value, then the
	// application-level value. Example:
	// "bw.application.activity.validateOutput.app.1.0.mod.Proc.Log". Only "true", in any case,
	// enables validation.
	PmModule module = process.getPrototype( context ).getModule( context );
	String activityName = task.getName( context );
	
	String moduleAndprocessName = process.getPrototype( context ).getName( context );
	String appName = BxAttributes.APP_NAME.getStringValue( context, module );
	String firstPart = activityValidateOutputProperty + '.' + appName + '.';
	
	String propName = firstPart + appVersion + '.' + moduleAndprocessName + '.' + activityName;
	String prop = System.getProperty( propName );
	
	if( prop == null ){
		propName = firstPart + moduleAndprocessName + '.' + activityName;
		prop = System.getProperty( propName );
	}
	
	if( prop == null && validateOutputEntireProcess != null ){
		BxAttributes.VALIDATE_OUTPUT.define( context, task, validateOutputEntireProcess );
	}
	else if( prop == null && validateOutputEntireApplication != null ){
		BxAttributes.VALIDATE_OUTPUT.define( context, task, validateOutputEntireApplication );
	}
	
	if( prop != null ){
		Boolean validateProp = Boolean.valueOf( prop );
		BxAttributes.VALIDATE_OUTPUT.define( context, task, validateProp );

		if( log.isDebugEnabled() ){
			log.debug( "using property: "+propName+" = "+prop );
		}
	}
	
	firstPart = activityValidateInputProperty + '.' + appName + '.';
	
	propName = firstPart + appVersion + '.' + moduleAndprocessName + '.' + activityName;
	prop = System.getProperty( propName );
	
	if( prop == null ){
		propName = firstPart + moduleAndprocessName + '.' + activityName;
		prop = System.getProperty( propName );
	}
	
	if( prop == null && validateInputEntireProcess!= null ){
		BxAttributes.VALIDATE_INPUT.define( context, task, validateInputEntireProcess );
	}
	else if( prop == null && validateInputEntireApplication != null ){
		BxAttributes.VALIDATE_INPUT.define( context, task, validateInputEntireApplication );
	}
	
	if( prop != null ){
		Boolean validateProp = Boolean.valueOf( prop );
		BxAttributes.VALIDATE_INPUT.define( context, task, validateProp );

		if( log.isDebugEnabled() ){
			log.debug( "using property: "+propName+" = "+prop );
		}
	}
}

/**
 * Checks the following system properties for an process property setting:
 * bw.application.activity.validateInput.[appName].[appVersion].[module&process]
 * bw.application.activity.validateInput.[appName].[module&process]
 * If a property is found then this setting is used instead of looking for the next property
 * @param context
 */
private void doValidationProcessProperties( PmContext context ){
	// Runs once per process and resets the fields to null when no property is set, so a value
	// never carries over to the next process.
	PmModule module = process.getPrototype( context ).getModule( context );
	String moduleAndprocessName = process.getPrototype( context ).getName( context );
	String appName = BxAttributes.APP_NAME.getStringValue( context, module );
	String firstPart = activityValidateOutputProperty + '.' + appName + '.';
	
	String propName = firstPart + appVersion + '.' + moduleAndprocessName;
	String prop = System.getProperty( propName );
	
	if( prop == null ){
		propName = firstPart + moduleAndprocessName;
		prop = System.getProperty( propName );
	}
	
	if( prop != null ){
		validateOutputEntireProcess = Boolean.valueOf( prop );
		
		if( log.isDebugEnabled() ){
			log.debug( "using property: "+propName+" = "+prop );
		}
	}
	else{
		validateOutputEntireProcess = null;
	}
	
	firstPart = activityValidateInputProperty + '.' + appName + '.';
	
	propName = firstPart + appVersion + '.' + moduleAndprocessName;
	prop = System.getProperty( propName );
	
	if( prop == null ){
		propName = firstPart + moduleAndprocessName;
		prop = System.getProperty( propName );
	}

	if( prop != null ){
		validateInputEntireProcess = Boolean.valueOf( prop );

		if( log.isDebugEnabled() ){
			log.debug( "using property: "+propName+" = "+prop );
		}
	}
	else{
		validateInputEntireProcess = null;
	}
	
}

/**
 * Checks the following system properties for an application property setting:
 * bw.application.activity.validateInput.[appName].[appVersion]
 * bw.application.activity.validateInput.[appName]
 * If a property is found then this setting is used instead of looking for the next property
 * @param context
 */
private void doValidationApplicationProperties( PmContext context ){
	// Runs once in the constructor; appVersion must already be set.
	String appName = BxAttributes.APP_NAME.getStringValue( context, module );
	
	String firstPart = activityValidateOutputProperty + '.' + appName;
	
	String propName = firstPart + '.' + appVersion;
	String prop = System.getProperty( propName );
	
	if( prop == null ){
		propName = firstPart;
		prop = System.getProperty( propName );
	}
	
	if( prop != null ){
		validateOutputEntireApplication = Boolean.valueOf( prop );
		
		if( log.isDebugEnabled() ){
			log.debug( "using property: "+propName+" = "+prop );
		}
	}
	else{
		validateOutputEntireApplication = null;
	}
	
	firstPart = activityValidateInputProperty + '.' + appName;
	
	propName = firstPart + '.' + appVersion;
	prop = System.getProperty( propName );
	
	if( prop == null ){
		propName = firstPart;
		prop = System.getProperty( propName );
	}

	if( prop != null ){
		validateInputEntireApplication = Boolean.valueOf( prop );

		if( log.isDebugEnabled() ){
			log.debug( "using property: "+propName+" = "+prop );
		}
	}
	else{
		validateInputEntireApplication = null;
	}
}

	/**
	 * Defines the names of the given Tag elements, each prefixed with '*',
	 * and an evaluator for each tag expression on the task.
	 * @param tags
	 * @param task
	 */
	private void doTags(Tags tags, PmTask task) {
		List<Tag> tagList = tags.getTag();
		List<String> tagNames = new ArrayList<String>();
		List<Expression> tagExpressions = new ArrayList<Expression>();
		
		// Tag "priority" is stored as "*priority". Names and evaluators share positions in their
		// arrays.
		for (Tag tag : tagList) {
			tagNames.add(new StringBuilder().append('*').append(tag.getTagName()).toString());
			org.eclipse.bpel.model.Expression expr = tag.getTagExpression();			
			Expression evaluator = createEvaluator(expr.getExpressionLanguage(), expr.getBody().toString(), task, true, true);
			tagExpressions.add(evaluator);
		}
		BxAttributes.TAG_NAMES.define(context, task, tagNames.toArray(new String[0]));
		BxAttributes.TAG_EXPRESSIONS.define(context, task, tagExpressions.toArray(new Expression[0]));
	}

	/**
	 * Applies only in persistent, non-service execution, and the activity attribute overrides the
	 * process default. The flag goes on a scope when the task's level, after skipping one
	 * enclosing scope, is an event handler (tag 2) directly under that scope; otherwise it goes on
	 * the task. An existing flag is kept.
	 */
	private void setHaltOnError(ExtensibleElement emfActivity, PmTask task) {
		if (system.getDefaultExecMode().equals(PmExecMode.PERSISTENT) && isServiceProcess == false) {
			String haltOnErrorAttr = getExtendedAttribute(emfActivity, haltOnError);
			boolean retry = false;
			if (haltOnErrorAttr != null && haltOnErrorAttr.length() > 0) {
				retry = is_true.equalsIgnoreCase(haltOnErrorAttr);
			}
			else {
				retry = processRetryAllowed;
			}
			if (retry) {
				// set the haltOnError attribute at scope or non-scope level
				PmTask parent = task.getParent(context);
				if (parent.isBehaviorInstanceof(context, BxScopeBehavior.class)) {
					parent = parent.getParent(context);
				}
				if (parent.getTag(context) == 2 && parent.getParent(context).isBehaviorInstanceof(context, BxScopeBehavior.class)) {
					PmTask scope = parent.getParent(context);
					if (!BxAttributes.HALT_ON_ERROR.isDefined(context, scope)) {
						BxAttributes.HALT_ON_ERROR.define(context, scope, true);
					}
				}
				else if (!BxAttributes.HALT_ON_ERROR.isDefined(context, task)) {
					BxAttributes.HALT_ON_ERROR.define(context, task, true);
				}
			}
		}
	}

	/**
	 * Defines an evaluator for the script held in the named extension element on the task.
	 * @param task
	 * @param emfActivity
	 * @param elementName
	 * @param attribute
	 */
	private void doTaskScriptEvaluator(PmTask task, Activity emfActivity, String elementName, BxAttributes attribute) {
		// Each script also applies halt-on-error when the task has none yet.
		Element scriptElement = getExtendedElement(emfActivity, elementName);
		if (scriptElement != null) {
			String expressionLanguage = scriptElement.getAttribute(expressionLanguageAttribute);
			String expr = scriptElement.getTextContent();
			Expression evaluator = createEvaluator(expressionLanguage, expr, task, true, false);
			attribute.define(context, task, evaluator);
			if (!BxAttributes.HALT_ON_ERROR.isDefined(context, task)) {
				setHaltOnError(emfActivity, task);
			}
		}
	}

	private void doInputBindings(PmTask task, Activity emfActivity) {
		InputBindings inputBindings = getExtensibilityElement(emfActivity, InputBindings.class);
		if (inputBindings != null) {
			EList<com.tibco.bx.bpelExtension.extensions.Expression> list = inputBindings.getInputBinding();
			if (list != null && list.size() > 0) {
				Expression[] evaluators = new Expression[list.size()];
				for (int i = 0; i < list.size(); i++) {
					evaluators[i] = createEvaluator(list.get(i).getLanguage(), list.get(i).getText(), task, true, false);
				}
				BxAttributes.INPUT_BINDINGS_ATTR.define(context, task, evaluators);
				if (! BxAttributes.HALT_ON_ERROR.isDefined(context, task)) {
					setHaltOnError(emfActivity, task);
				}
			}
		}
	}

	/**
	 * Groups context variable mappings by direction. Fault mappings are further grouped by fault
	 * name.
	 */
	private void doActivityContext(PmTask task, ExtensibleElement activity) {
		ActivityContext activityContext = getExtensibilityElement(activity, ActivityContext.class);
		if (activityContext != null) {
			List<ActivityContextVariable> variables = activityContext.getContextVariables();
			if (variables != null && variables.size() > 0) {
				Map<String,Map<String,String>> faults = null;
				Map<String,String> input = null;
				Map<String,String> output = null;
				for (ActivityContextVariable var : variables) {
					if ((var.getParameter().getDirection()).equals(ContextDirection.INPUT_LITERAL)) {
						if (input == null) {
							input = new HashMap<String, String>();
						}
						input.put(var.getVariableName(), var.getParameter().getName());
					}
					else if ((var.getParameter().getDirection()).equals(ContextDirection.OUTPUT_LITERAL)) {
						if (output == null) {
							output = new HashMap<String, String>();
						}
						output.put(var.getVariableName(), var.getParameter().getName());
					}
					else if ((var.getParameter().getDirection()).equals(ContextDirection.FAULT_LITERAL)) {
						if (var.getParameter().getFaultNames() == null || var.getParameter().getFaultNames().isEmpty()) {
							String faultName = getFaultName(var.getVariableName());
							if (faults == null) {
								faults = new HashMap<String,Map<String,String>>();
							}
							if (faults.get(faultName) == null) {
								faults.put(faultName, new HashMap<String,String>());
							}
							faults.get(faultName).put(var.getVariableName(), var.getParameter().getName());
						}
						else {
							// when several fault names are bound, only the one matching the
							// fault name in the variable name is used
							for (String faultName : var.getParameter().getFaultNames()) {
								if (faults == null) {
									faults = new HashMap<String,Map<String,String>>();
								}
								if (var.getParameter().getFaultNames().size() > 1 && !faultName.equals(getFaultName(var.getVariableName())))
								{
									continue;
								}
								if (faults.get(faultName) == null) {
									faults.put(faultName, new HashMap<String,String>());
								}
								faults.get(faultName).put(var.getVariableName(), var.getParameter().getName());
							}
						}
					}
				}
				if (faults != null) {
					BxAttributes.FAULT_CONTEXT_INFO.define(context, task, faults);
				}
				if (input != null) {
					BxAttributes.INPUT_CONTEXT_INFO.define(context, task, input);
				}
				if (output != null) {
					BxAttributes.OUTPUT_CONTEXT_INFO.define(context, task, output);
				}
			}
		}
	}

	/**
	 * Returns the text after "-Fault-": "out-Fault-Timeout" gives "Timeout". Without the marker it
	 * returns "".
	 */
	private String getFaultName(String varName) {
		Pattern p = Pattern.compile( "(?<=-Fault-).*" );
		Matcher m = p.matcher( varName );
		if ( m.find() ) {
			return m.group();
		}
		return "";
	}

    /**
     * Searches the child tasks depth-first for the first one that has a task type
     * and returns its name as the migration point name.
     *  
     * @param task
     * @return migration point name, if any migration points found; otherwise, null
     */
    public String getMigrationPointName(PmTask task) {
    	String result = null;
    	List<PmTask> childTasks = task.getChildTasks(context, (short) 1);
    	for (PmTask child : childTasks) {
    		if (BxAttributes.TASK_TYPE.getValue(context, child) != null) {
    			result = child.getName(context);
    			break;
    		}
    		result = getMigrationPointName(child);
    		if (result != null) {
    			break;
    		}
    	}
    	return result;
    }

    public static String getExtendedAttribute(ExtensibleElement bpelElement, String attributeName) {
    	return getExtendedAttribute(bpelElement, attributeName, n2bpelNamespace);
    }

    /**
     * For extension activities the attribute is read from the first child in the namespace, and
     * DOM returns "" for a missing attribute there, so callers check the length. For other
     * elements, unknown extensibility attributes are searched first, then the element's own
     * attribute, and empty values count as missing.
     */
    public static String getExtendedAttribute(ExtensibleElement bpelElement, String attributeName, String namespace) {
		String result = null;

		if (bpelElement instanceof ExtensionActivity) {
			// parse element
			Element element = null;
			NodeList nodeList = ((ExtensionActivity) bpelElement).getElement().getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				String nodeUri = node.getNamespaceURI();
				if (namespace.equals(nodeUri)) {
					// found!
					element = (Element) node;
					break;
				}
			}
			if (element != null) {
				result = element.getAttributeNS(namespace, attributeName);
			}
			
			return result;
		}
		EList elist = bpelElement.getEExtensibilityElements();
		Iterator iter = elist.iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (!(obj instanceof UnknownExtensibilityAttribute)) {
				continue;
			}
			UnknownExtensibilityAttribute extension = (UnknownExtensibilityAttribute) obj;
			Element element = extension.getElement();
			if (element != null && namespace.equals(element.getNamespaceURI())) {
				String attrValue = element.getAttribute(attributeName);
				if (attrValue != null && attrValue.length() > 0) {
					result = attrValue;
					break;
				}
			}
		}
		if (result == null && bpelElement.getElement() != null) {
			// fall back to an attribute on the element itself
			String attr =  bpelElement.getElement().getAttributeNS(namespace, attributeName);
			if (attr != null && attr.length() > 0) {
				result = attr;
			}
		}
		
		return result;
    }

	/**
	 * For extension activities only the children of the first child element are searched.
	 * Elsewhere the search covers unknown extensibility elements in the N2 BPEL namespace.
	 */
	public static Element getExtendedElement(ExtensibleElement bpelElement, String elementName) {
		Element result = null;
		if (bpelElement instanceof ExtensionActivity) {
			Element element = ((ExtensionActivity) bpelElement).getElement();
			Element extensionChild = XMLHelper.getFirstChildElement(element);
			NodeList nodeList =extensionChild.getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				String nodeUri = node.getNamespaceURI();
				if (n2bpelNamespace.equals(nodeUri) && node instanceof Element) {
					Element nodeElem = (Element) node;
					if (nodeElem.getLocalName().equals(elementName)) {
						result = (Element) node;
						break;
					}
				}				
			}
			
			return result;
		}
		EList elist = bpelElement.getEExtensibilityElements();
		Iterator iter = elist.iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (!(obj instanceof UnknownExtensibilityElement)) {
				continue;
			}
			UnknownExtensibilityElement extension = (UnknownExtensibilityElement) obj;
			Element element = extension.getElement();
			if (element != null && n2bpelNamespace.equals(element.getNamespaceURI())) {
				if (elementName.equals(element.getLocalName())) {
					result = element;
					break;
				}
			}		
		}
		
		return result;
	}	

	/**
	 * Starts at the second child node of the element, so the element must have at least one child.
	 */
	public static Element getExtendedElement2(ExtensibleElement bpelElement, String elementName) {
		Element top = bpelElement.getElement();
		for (Node node = top.getFirstChild().getNextSibling(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && n2bpelNamespace.equals(node.getNamespaceURI())) {
				Element element = (Element) node;
				if (elementName.equals(element.getLocalName())) {
					return element;
				}
			}
		}
		return null;
	}

	public static Object getExtendedElementAsEmfObject(ExtensibleElement bpelElement, String elementName) {
		Object result = null;
		
		Element resultElement = getExtendedElement(bpelElement, elementName);
		if (resultElement != null) {
			result = EObjectActivityDeserializer.unmarshall(resultElement);
		}
		
		return result;
	}

	/**
	 * For extension activities all descendants are searched, not only the direct children.
	 */
	public static List<Element> getExtendedElements(ExtensibleElement bpelElement, String elementName) {
		List<Element> result = new ArrayList<Element>();
		
		if (bpelElement instanceof ExtensionActivity) {
			Element element = ((ExtensionActivity) bpelElement).getElement();
			NodeList list = element.getElementsByTagNameNS(n2bpelNamespace, elementName);
			for (int i = 0; i < list.getLength(); i++) {
				if (list.item(i) instanceof Element) {
					result.add((Element) list.item(i));
				}
			}
			
			return result;
		}
		
		EList elist = bpelElement.getEExtensibilityElements();
		Iterator iter = elist.iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (!(obj instanceof UnknownExtensibilityElement)) {
				continue;
			}
			UnknownExtensibilityElement extension = (UnknownExtensibilityElement) obj;
			Element element = extension.getElement();
			if (n2bpelNamespace.equals(element.getNamespaceURI())) {
				if (elementName.equals(element.getLocalName())) {
					result.add(element);
				}
			}
		}
		
		return result;
	}

	/**
	 * Returns the nearest task that defines the attribute, starting with parent itself, or null at
	 * the top.
	 */
	private PmTask lookup(PmTask parent, String attributeName) {
		if (parent != null) {				
			if (parent.isAttributeDefined(context, attributeName)) {
				return parent;
			}
			return lookup(parent.getParent(context), attributeName);
		}
		return null;
	}

	/** 
	 * Walks up from this task to the first one that is an associated scope
	 * or that defines this partner link name.
	 * 
	 * @param parent
	 * @param partnerLinkName
	 * @return the task found, or null
	 */
	private PmTask lookupPartnerLink(PmTask parent, String partnerLinkName) {
		String id;
		if (parent != null) {	
			if (BxAttributes.IS_ASSOCIATED_SCOPE.getBooleanValue(context, parent)) {
				return parent;
			}
			id = parent.getId().getURI(context);
			if (partnerLinks.containsKey(id) &&
				partnerLinks.get(id).containsKey(partnerLinkName)) {
				return parent;
			}
			return lookupPartnerLink(parent.getParent(context), partnerLinkName);
		}
		return null;
	}

	/** 
	 * Walks up from this task to the first one that defines this partner link name.
	 * 
	 * @param parent
	 * @param partnerLinkName
	 * @return the task found, or null
	 */
	private PmTask lookupConfigScope(PmTask parent, String partnerLinkName) {
		String id;
		if (parent != null) {	
			id = parent.getId().getURI(context);
			
			// partnerLinks is keyed by the id of the enclosing scope, then by partner link name
			
			if (partnerLinks.containsKey(id) &&
				partnerLinks.get(id).containsKey(partnerLinkName)) {
				return parent;
			}
			return lookupConfigScope(parent.getParent(context), partnerLinkName);
		}
		return null;
	}

	/**
	 * Returns the reference config of this partnerLink in the given scope.
	 * If the scope is an associated scope, the defining scope is looked up first.
	 * 
	 * @param associatedScope
	 * @param partnerLinkName
	 * @return the reference config, or null
	 */
	private BxReferenceConfig lookupReferenceConfig(PmTask associatedScope, String partnerLinkName) {
		PmTask actual = associatedScope;
		if (BxAttributes.IS_ASSOCIATED_SCOPE.getBooleanValue(context, associatedScope)) {
			actual = lookupPartnerLink(associatedScope, partnerLinkName);
		}
		if (actual != null && partnerLinks.get(actual.getId().getURI(context)) != null) {
			return partnerLinks.get(actual.getId().getURI(context)).get(partnerLinkName);
		}
		return null;
	}

	/**
	 * Pending arming for one BW event handler: the scope it lives in and the correlation sets it
	 * uses without initiating.
	 */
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

			// A task qualifies when it is in the handler's scope. The first matching set arms the
			// handler once, with DELAYED_START and an entry in TASKS_TO_REARM, and the search
			// ends.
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

	/**
	 * Rebuilds runtime registrations for a process already in the module, without regenerating
	 * tasks. Tasks are found by the names generateProcess gave them, so the naming rules on both
	 * sides must stay in step.
	 */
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

		// Tasks are matched by activity name among the children. A missing task fails with
		// ADD_ACTIVITY_DEFINITION_FAILED.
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
			// Tag 4 identifies the compensation handler set by doCompensationHandler.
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
				
		// A catch task is matched by the name of its first child, which is the task of the catch
		// activity.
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
		// BW names message handlers "partnerLink/operation". Otherwise this returns null and
		// callers use the generated name.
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
			// Names are regenerated in the same order as in doPick, so "OnMessage2" finds the
			// second handler.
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
