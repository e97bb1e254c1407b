package com.tibco.bx.bpel.converter;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.BxExtModuleContext;
import com.tibco.bx.api.services.BxExtServiceAgent;
import com.tibco.bx.bpel.BxPropertyAliasDefinition;
import com.tibco.bx.bpel.BxPropertyRegistryAccessor;
import com.tibco.bx.bpel.BxRegistryFactory;
import com.tibco.bx.bpelExtension.extensions.AuditDescriptor;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.VariableConfig;
import com.tibco.bx.core.behaviors.BxType;
import com.tibco.bx.core.service.BxExtServiceAgentImpl;
import com.tibco.bx.core.service.BxProcessConfiguration;
import com.tibco.bx.core.service.BxReferenceConfig;
import com.tibco.bx.core.service.BxServiceConfigs;
import com.tibco.bx.util.BxVersionHelper;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.datatype.JavaDataTypes;
import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.expr.core.typed.TypedValue;
import com.tibco.expr.core.util.type.TypeNameImpl;
import com.tibco.expr.script.ScriptExpressionFactory;
import com.tibco.expr.script.emf.util.ScriptConfig;
import com.tibco.pvm.api.PmLink;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.data.sys.PmDataSystem;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.token.PmTokenBlocker;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnv;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.namespace.QName;
import org.eclipse.bpel.model.Activity;

public class BxPvmGenerator {
  public static String TIBCO_DEBUGGER_ID = "___TIBCO_DEBUGGER_FLAG___";

  public static String n2bpelNamespace = "http://www.tibco.com/bpel/2007/extensions";
  public static String scabpelNamespace = "http://docs.oasis-open.org/ns/opencsa/sca-bpel/200801";
  public static String sequenceFlowAttribute = "sequenceFlow";
  public static String maxTrueAttribute = "maxTrue";
  public static String waitForAttribute = "waitFor";
  public static String xpdlIdAttribute = "xpdlId";
  public static String migrationAllowedAttribute = "migrationAllowed";
  public static String taskTypeAttribute = "type";
  public static String jscriptExpressionLanguage = "urn:tibco:wsbpel:2.0:sublang:javascript";
  public static String xpathExpressionLanguage = "urn:oasis:names:tc:wsbpel:2.0:sublang:xpath1.0";
  public static boolean useXpath1 = Boolean.valueOf(
    System.getProperty("bw.engine.use.transition.xpath.expression.lang.1.0", "false")).booleanValue();
  public static String xpath2ExpressionLanguage = "urn:oasis:names:tc:wsbpel:2.0:sublang:xpath2.0";
  public static String xsltExpressionLanguage = "urn:oasis:names:tc:wsbpel:2.0:sublang:xslt1.0";
  public static String xslt2ExpressionLanguage = "urn:oasis:names:tc:wsbpel:2.0:sublang:xslt2.0";
  public static String descriptionAttribute = "description";
  public static String extendedAttributesAttribute = "extendedAttributes";
  public static String eventNameAttribute = "eventName";

  public static String flowConditionAttribute = "flowCondition";

  public static String loopCounterNameAttribute = "counterName";
  public static String loopMaximumAttribute = "loopMaximum";
  public static String expressionAttribute = "expression";
  public static String expressionLanguageAttribute = "expressionLanguage";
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
  public static String retryLimitAttribute = "maxNumberOfRetries";
  public static String retryIntervalAttribute = "retryIntervalInSeconds";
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

  private static final String specialSRName = "_bx_SR_timeout";
  private static final String specialKey = "_bx_on_timeout";

  DataType stringType = JavaDataTypes.STRING;
  DataType booleanType = JavaDataTypes.BOOLEAN;
  DataType longType = JavaDataTypes.LONG;
  DataType integerType = JavaDataTypes.INTEGER;
  DataType shortType = JavaDataTypes.SHORT;

  DataType serializableType = JavaDataTypes.SERIALIZABLE;
  DataType bxSerializableType = null;
  DataType parameterType = null;
  DataType cdsType =null;
  DataType cdsListType = null;
  DataType gorefType = null;
  DataType gorefListType = null;
  DataType extType = null;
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
  PmContext context;
  PmxBpelDataEnv dataEnv;
  PmModule module;
  ScriptExpressionFactory<TypedValue> scriptExprFactory;
  String scriptDescriptorContents;
  BxPropertyAliasDefinition[] propertyAliases;
  HashMap<Activity, PmTask> map = new HashMap();

  Map prefixToNamespaceMap;

  Map<PmTask, List<PmTokenBlocker>> pathStoppers = new HashMap();

  List<PmTask> ucms = new ArrayList();

  PmProcessDefinition process;
  Map<String, ScriptConfig> scriptConfigs = new HashMap();
  ScriptConfig scriptConfig;
  Map<Integer, VariableConfig> variableConfig;
  AuditDescriptor auditDescriptor;
  public String startOperation = null;
  public Map<String, Parameter> inputParameters;
  private BxType bxType;
  private Map<String, Map<String, BxReferenceConfig>> partnerLinks = new HashMap<String, Map<String, BxReferenceConfig>>();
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
  private Map<String, String> eventHandlers = new HashMap<String, String>();
  private Map<PmTask,String> eventHandlerInitializers = new HashMap<PmTask, String>();
  private Map<String, PmTask> adhocEventHandlers = new HashMap<String, PmTask>();
  List<PmLink> linkExits = new ArrayList<PmLink>();
  Map<PmTask, List<PmLink>> topLinkExitParents =new  HashMap<PmTask, List<PmLink>>();
  private List<PmTask> milestones = new ArrayList<PmTask>();
  private Map<String, List<PmTask>> onMilestones = new HashMap<String, List<PmTask>>();
  private List<EventHandlerInitialization> eventHandlersPendingInitializers = new ArrayList<EventHandlerInitialization>();
  private List<BxExtModuleContext.VariableDetails> sharedVariables;
  private List<BxExtModuleContext.VariableDetails> inlineSharedVariables;
  private Set<String> waitNotifyOperations = new HashSet<String>();
  private Map<PmTask,XmlDataType> variableDefs = new HashMap<PmTask,XmlDataType>();
  private List<PmTask> cancellingEventHandlers = new ArrayList<PmTask>();
  private Boolean validateOutputEntireProcess = null;
  private Boolean validateOutputEntireApplication = null;
  private Boolean validateInputEntireProcess = null;
  private Boolean validateInputEntireApplication = null;
  private String appVersion = null;
  private boolean varMonitoringUsed = false;
  private boolean isServiceProcess=false;
  
  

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
    	this.appVersion = new StringBuilder(parts[0]).append('.').append(parts[1]).toString();
    }
    this.context = context;
    this.module = module;
    if (scriptConfigs != null) {
      this.scriptConfigs = scriptConfigs;
      this.scriptDescriptorContents = scriptDescriptorContents;
    }
    this.log = this.system.getLog();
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
    	Object cache = this.agent.getModuleContext().createSchemaCache(null);
    	this.dataEnv = PmxBpelDataEnvManager.newModuleDataEnv(context, module, registryFactory, cache,false);
    	this.dataEnv.setXSLTSchemaResolver(this.agent.getModuleContext().getSchemaResolver());
    	this.dataEnv.registerXPathFunctions(this.system.getExtendedXpathFunctions());
    	this.dataEnv.registerSharedXPathFunctions(this.system.getSharedExtendedXpathFunctions());
    	// add any custom defined xpath functions to the data env
    	List xpath = null;
    	try {
    		xpath = this.agent.getModuleContext().getProperty(List.class, "customXpathFunction");
    	} catch(Exception e) {
    		xpath = null;
    	}
    	if(xpath!=null && xpath.size() > 0) this.dataEnv.registerXPathFunctions(xpath);
    } else {
    	this.dataEnv = PmxBpelDataEnvManager.newModuleDataEnv(context, module, null, null,true);
    }
    if(!module.isDeployed(context)) {
    	this.dataEnv.setPropertyRegistryAccessor(new BxPropertyRegistryAccessor());
    }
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
 
}
