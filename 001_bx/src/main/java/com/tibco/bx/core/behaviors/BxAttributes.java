/*
 * Defines the named, typed attributes that the process engine stores on its model objects (work
 * units, modules, links), plus the bit-flag traits it keeps beside them. Each constant holds a
 * storage name that gets a "$bx_" prefix, a Java class, optional detail flags, an optional
 * expected output type for expressions, and a module flag. The instance methods use these to pick
 * a DataType when defining a value, and to define, test, read and write that value on a
 * PmAttributed. Reads go to the object's prototype when detail bit 2 is set on a work unit, or
 * when the module flag is set on a module. The static helpers set and test trait bits, either on
 * the object itself or in the system's map of module traits keyed by module URI.
 */
package com.tibco.bx.core.behaviors;

import com.tibco.bw.tpcl.opentelemetry.tracing.SerializableSpan;
import com.tibco.bw.tpcl.opentelemetry.tracing.SerializableSpanContext;
import com.tibco.bx.api.BxCaseRefNotification;
import com.tibco.bx.bpel.BxMessageRegistry;
import com.tibco.bx.bpel.BxPropertyRegistry;
import com.tibco.bx.core.BxAuditAttributeInfo;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxMigrationData;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.TaskVariableConfig;
import com.tibco.bx.core.behaviors.activity.BxOnMilestoneBehavior;
import com.tibco.bx.core.behaviors.activity.BxPriorStep;
import com.tibco.bx.core.behaviors.process.BxCommandData;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.management.BxModuleDynamicMBean;
import com.tibco.bx.plugin.ActivityFault;
import com.tibco.expr.core.Expression;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.datatype.JavaDataTypes;
import com.tibco.expr.core.datatype.XmlDataTypes;
import com.tibco.pvm.api.PmControl;
import com.tibco.pvm.api.PmLink;
import com.tibco.pvm.api.PmModelObject;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.obj.PmObjectSpace;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.attr.PmAttribute;
import com.tibco.pvm.api.util.attr.PmAttributed;
import com.tibco.pvm.dataexch.pvm.PvmDataType;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.security.auth.Subject;
import javax.xml.namespace.QName;

import org.eclipse.emf.ecore.EObject;

/**
 * The constructor adds PREFIX to every string below, so JOIN_CONDITION is stored and looked up as
 * "$bx_joinCondition". The class argument decides the DataType in getDataType, and the optional
 * Short becomes the detail flags passed to defineAttribute.
 */
public enum BxAttributes {
	JOIN_CONDITION("joinCondition", String.class),
	/**
	 * A detail value of 2 sets bit 2, which getValue and isDefined test. For a PmWorkUnit,
	 * constants built with it are read from the work unit's prototype rather than from the
	 * instance itself.
	 */
	SUPPRESS_JOIN_FAILURE("suppressJoinFailure", Boolean.class, Short.valueOf((short) 2)),
	EXIT_ON_STANDARD_FAULT("exitOnStandardFault", Boolean.class, Short.valueOf((short) 2)),
	/**
	 * The fourth argument is the DataType the expression is expected to yield, returned by
	 * getOutputType; here it is XmlDataTypes.BOOLEAN. Constants without it return null from
	 * getOutputType.
	 */
	EXPRESSION_ATTR("expression", Expression.class, Short.valueOf((short) 2), XmlDataTypes.BOOLEAN),
	INITIATED_SCRIPT_EXPRESSION_ATTR("initiatedScript", Expression.class, Short.valueOf((short) 2)),
	COMPLETED_SCRIPT_EXPRESSION_ATTR("completedScript", Expression.class, Short.valueOf((short) 2)),
	CANCEL_SCRIPT_EXPRESSION_ATTR("cancelScript", Expression.class, Short.valueOf((short) 2)),
	TIMEOUT_SCRIPT_EXPRESSION_ATTR("timeoutScript", Expression.class, Short.valueOf((short) 2)),
	REST_REQUEST_SCRIPT_EXPRESSION_ATTR("restRequest", Expression.class, Short.valueOf((short) 2)),
	REST_RESPONSE_SCRIPT_EXPRESSION_ATTR("restResponse", Expression.class, Short.valueOf((short) 2)),
	DURATION_TYPE("durationType", Boolean.class, Short.valueOf((short) 2)),
	DURATION("duration", Expression.class, Short.valueOf((short) 2), XmlDataTypes.DURATION),
	UNTIL("until", Expression.class, Short.valueOf((short) 2), XmlDataTypes.DATE_TIME),
	REPEATING("repeating", Boolean.class, Short.valueOf((short) 2)),
	REPEAT_INTERVAL("repeatInterval", Expression.class, Short.valueOf((short) 2), XmlDataTypes.DURATION),
	RESCHEDULE_EXPR("rescheduleExpr", Expression.class, Short.valueOf((short) 2)),
	ADD_TO_CURRENT("addToCurrent", Boolean.class, Short.valueOf((short) 2)),
	CURRENT_EDITION("currentEdition", Integer.class),
	UPDATED_BY("updatedBy", String.class),
	CONDITION_EXPRESSION("conditionalExpression", String.class, Short.valueOf((short) 2)),
	ISOLATED("isolated", Boolean.class, Short.valueOf((short) 2)),
	FAULT_NAME("faultName", QName.class, Short.valueOf((short) 2)),
	FAULT_VARIABLE_NAME("faultVariable", String.class, Short.valueOf((short) 2)),
	FAULT_MESSAGE_TYPE("faultMessageType", QName.class, Short.valueOf((short) 2)),
	FAULT_ELEMENT("faultElement", QName.class, Short.valueOf((short) 2)),
	TARGET("target", String.class, Short.valueOf((short) 2)),
	VALIDATE("validate", Boolean.class, Short.valueOf((short) 2)),
	/**
	 * Array classes such as BxAssignmentSpec[] match none of the class checks in getDataType, so
	 * they are defined as JavaDataTypes.SERIALIZABLE.
	 */
	COPY("copy", BxAssignmentSpec[].class, Short.valueOf((short) 2)),
	COUNTER_NAME("counterName", String.class, Short.valueOf((short) 2)),
	PARALLEL("parallel", Boolean.class, Short.valueOf((short) 2)),
	GLOBAL_INDEX("globalIndex", Boolean.class, Short.valueOf((short) 2)),
	STARTER_COUNTER_VALUE("starterCounterValue", Expression.class, Short.valueOf((short) 2), XmlDataTypes.UNSIGNED_INT),
	ITERATOR_INITIALIZER_FOREACH("iteratorInitializer", Expression.class, Short.valueOf((short) 2), JavaDataTypes.SERIALIZABLE),
	FINAL_COUNTER_VALUE("finalCounterValue", Expression.class, Short.valueOf((short) 2), XmlDataTypes.UNSIGNED_INT),
	SUCCESSFUL_BRANCHES_ONLY("successfulBranchesOnly", Boolean.class, Short.valueOf((short) 2)),
	BRANCHES("branches", Expression.class, Short.valueOf((short) 2), XmlDataTypes.UNSIGNED_INT),
	ADDITIONAL_COUNTER_VALUE("additionalCounterValue", Expression.class, Short.valueOf((short) 2), XmlDataTypes.UNSIGNED_INT),
	PARTNER_LINK("partnerLink", String.class, Short.valueOf((short) 2)),
	PORT_TYPE("portType", QName.class, Short.valueOf((short) 2)),
	OPERATION("operation", String.class, Short.valueOf((short) 2)),
	VARIABLE_NAME("variable", String.class, Short.valueOf((short) 2)),
	INPUT_VARIABLE_NAME("inputVariable", String.class, Short.valueOf((short) 2)),
	OUTPUT_VARIABLE_NAME("outputVariable", String.class, Short.valueOf((short) 2)),
	VARIABLES("variables", String[].class, Short.valueOf((short) 2)),
	CREATE_INSTANCE("createInstance", Boolean.class, Short.valueOf((short) 2)),
	MESSAGE_EXCHANGE("messageExchange", String.class, Short.valueOf((short) 2)),
	MESSAGE_TIMEOUT("messageTimeout", Long.class, Short.valueOf((short) 2)),
	REPLY_IMMEDIATE_VARIABLE("replyImmediateVariable", String.class, Short.valueOf((short) 2)),
	CORRELATE_IMMEDIATE("correlateImmediate", Boolean.class, Short.valueOf((short) 2)),
	DELAYED_START("delayedStart", Boolean.class),
	TASKS_TO_REARM("tasksToRearm", String[].class),
	/**
	 * Short-typed constants such as PAUSE_COUNT also fall through to SERIALIZABLE, and getIntValue
	 * throws for them because their class is not Integer.
	 */
	PAUSE_COUNT("pauseCount", Short.class),
	PAUSE_MAIN_FLOW("pauseMainFlow", Boolean.class, Short.valueOf((short) 2)),
	AUTOMATIC("automatic", Boolean.class),
	ENABLED("enabled", Boolean.class),
	PRIVILEGES("privileges", String[].class, Short.valueOf((short) 2)),
	ORG_MODEL_VERSION("orgModelVersion", Integer.class, Short.valueOf((short) 2)),
	PREREQUISITE_ACTIVITIES("prerequisiteActivities", Set[].class),
	PRECONDTIION_VARS("preconditionVars", String[].class, Short.valueOf((short) 2)),
	PRECONDITION_EXPR("preconditionExpr", Expression.class, Short.valueOf((short) 2), XmlDataTypes.BOOLEAN),
	MONITORED_VARS("monitoredVars", Map.class),
	MONITORED_UPDATES("monitoredUpdates", Set.class),
	AUDIT_INFO("auditInfo", BxAuditAttributeInfo.class, Short.valueOf((short) 2)),
	CORRELATIONS("correlations", BxCorrelationSpec[].class, Short.valueOf((short) 2)),
	FROM_PARTS("fromParts", BxPartSpec[].class, Short.valueOf((short) 2)),
	TO_PARTS("toParts", BxPartSpec[].class, Short.valueOf((short) 2)),
	DOCUMENTATION("documentation", String.class, Short.valueOf((short) 2)),
	/**
	 * The storage names are used as written, so these become "$bx_XPDL_ID" and "$bx_EMF". Changing
	 * a string here changes the key that already-stored attributes are found under.
	 */
	XPDL_ID("XPDL_ID", String.class, Short.valueOf((short) 2)),
	EMF_ID("EMF", String.class, Short.valueOf((short) 2)),
	FAULT("fault", Exception.class),
	FAULTED("faulted", Boolean.class),
	DOUBLE_FAULT("doubleFault", Boolean.class),
	TIMER_ID("timerId", String.class),
	TIMER_VALUE("timerValue", Date.class),
	TIMER_ID_FOR_CRITICAL_SECTION("timerIdCriticalSection", String.class),
	TIMER_IDS("timerIds", BxOnMilestoneBehavior.TimerInfo[].class),
	DUE_DATE("dueDate", Date.class),
	INTERVAL("interval", Long.class),
	OUTSTANDING_REPLIES("outstandingReplies", String.class, Short.valueOf((short) 2)),
	LINK_EXIT("linkExit", Boolean.class, Short.valueOf((short) 2)),
	LINK_EXIT_COUNT("linkExitCount", Short.class, Short.valueOf((short) 2)),
	COMPENSATOR_PMID("pmid", String.class),
	COMPENSATION_ORDER("compensationOrder", Integer.class),
	FINAL_VALUE("finalValue", Integer.class),
	NEXT_VALUE("nextValue", Integer.class),
	ITEM_ITERABLE("itemITERABLE", ForEachIterator.class),
	FROM_FOR_EACH("fromForEach", Boolean.class),
	BRANCHES_VALUE("branchesValue", Integer.class),
	SCOPE("scope", String.class),
	REPLY_ATTRIBUTE("replyAttribute", String.class, Short.valueOf((short) 2)),
	IS_ASSOCIATED_SCOPE("isAssociatedScope", Boolean.class, Short.valueOf((short) 2)),
	USE_PENDING_STATES("usePending", Boolean.class, Short.valueOf((short) 2)),
	EXITING_LINKS("exitingLinks", String[].class),
	START_UP("startUp", BxStartupSpec.class),
	PARTNER_LINK_SCOPE("partnerLinkScope", String.class, Short.valueOf((short) 2)),
	/**
	 * The trailing underscore is part of the key, so the stored name is "$bx_variableScope_".
	 */
	VARIABLE_SCOPE("variableScope_", String.class, Short.valueOf((short) 2)),
	VARIABLE_INITIALIZERS("variableInitializers", Expression[].class, Short.valueOf((short) 2)),
	ISOLATED_QUEUE("isolatedQueue", ArrayList.class),
	PROPERTY_REGISTRY("propertyRegistry", BxPropertyRegistry.class, Short.valueOf((short) 2)),
	MESSAGE_REGISTRY("messageRegistry", BxMessageRegistry.class, Short.valueOf((short) 2)),
	REQUEST_RESPONSE("requestResponse", Boolean.class, Short.valueOf((short) 2)),
	MAX_TRUE("maxTrue", Integer.class, Short.valueOf((short) 2)),
	WAIT_FOR("waitFor", Boolean.class, Short.valueOf((short) 2)),
	OTHERWISE("otherwise", Boolean.class, Short.valueOf((short) 2)),
	ERROR("error", Boolean.class, Short.valueOf((short) 2)),
	HAS_ERROR_TRANSITION("hasErrorTransition", Boolean.class, Short.valueOf((short) 2)),
	/**
	 * The name already holds "ua:", so the stored key is "$bx_ua:extendedAttributes", which begins
	 * with USER_ATTRIBUTE_PREFIX.
	 */
	EXTENDED_ATTRIBUTES("ua:extendedAttributes", Properties.class, Short.valueOf((short) 2)),
	STARTING_OPERATION("startingOperation", String.class, Short.valueOf((short) 2)),
	SIGNAL_EVENT_NAME("eventName", String.class, Short.valueOf((short) 2)),
	SIGNAL_CATCH_EVENT("catch", Boolean.class, Short.valueOf((short) 2)),
	ENTER_SUCCESSORS_AFTER_ONE("afterOne", Boolean.class, Short.valueOf((short) 2)),
	ENTER_SUCCESSORS_IMMEDIATE("immediate", Boolean.class, Short.valueOf((short) 2)),
	LOOP_MAXIMUM("loopMaximum", Integer.class, Short.valueOf((short) 2)),
	MESSAGE_QNAME("msgQName", QName.class, Short.valueOf((short) 2)),
	SUB_PROCESS_NAME("subProcessName", String.class),
	MODULE_REF("moduleRef", String.class),
	SPAWNED("spawned", Boolean.class),
	PROC_VERSION("version", String.class),
	PRIORITY("priority", String.class),
	REPLY_TO_ID("replyToId", String.class),
	PARENT_ACTIVITY_ID("parentActivityId", String.class),
	PARENT_PROCESS_ID("parentProcessId", String.class),
	PARENT_PROCESS_NAME("parentProcessName", String.class),
	MODULE_MBEAN("mbean", BxModuleDynamicMBean.class),
	DESIGNER_VERSION("designerVersion", String.class, Short.valueOf((short) 2)),
	STARTING_EVENT("startingEvent", String.class),
	ROOT_ACTIVITY_SPAN("rootActivitySpan", SerializableSpan.class),
	ORIGINATOR("originator", String.class),
	/**
	 * The short -32768 is 0x8000, so bit 2 is clear (0x8000 & 2 == 0). getValue and isDefined
	 * therefore read these constants from the object itself, not from a prototype, while the flag
	 * is still passed to defineAttribute.
	 */
	ORIGINATOR_NAME("originatorName", String.class, Short.valueOf((short) -32768)),
	WAITING_WORK_COUNT("waitingWorkCount", Integer.class, Short.valueOf((short) -32768)),
	/**
	 * EObject is the one class that getDataType maps to a system-supplied EMF type, so defining
	 * this constant needs a context whose system BxSystemHelper can resolve.
	 */
	EOBJECT("eobject", EObject.class, Short.valueOf((short) 2)),
	QNAME("qname", QName.class, Short.valueOf((short) 2)),
	RESOURCE_MAP("resourceMap", Map.class),
	ROOT_SPAN("rootSpan", SerializableSpan.class),
	PARENT_SPAN_CONTEXT("parentSpanContext", SerializableSpanContext.class),
	NEXT_ID("nextId", Integer.class),
	IMPLEMENTS("implements", String.class, Short.valueOf((short) 2)),
	TASK_TYPE("taskType", String.class, Short.valueOf((short) 2)),
	CANCEL("cancel", Boolean.class, Short.valueOf((short) 2)),
	BLOCK_UNTIL_COMPLETED("blockUntilCompleted", Boolean.class, Short.valueOf((short) 2)),
	BLOCKED("blocked", Boolean.class),
	DEADLINE("deadline", Boolean.class, Short.valueOf((short) 2)),
	EXPLICIT_COMPENSATION("explicitCompensation", Boolean.class, Short.valueOf((short) 2)),
	INSTALLED_TASKS("installedTasks", ArrayList.class),
	ITERATION_INDICATOR("interationIndicator", String.class, Short.valueOf((short) 2)),
	FAULT_NAME_VARIABLE_NAME("faultNameVar", String.class, Short.valueOf((short) 2)),
	FAULT_DETAILS_VARIABLE_NAME("faultDetailsVar", String.class, Short.valueOf((short) 2)),
	SUBJECT("subject", Subject.class),
	ORGANIZATION_IDS("organizationIds", String.class, Short.valueOf((short) -32768)),
	SCRIPT_DESCRIPTOR_URL("scriptDescriptorUrl", URL.class, Short.valueOf((short) 2)),
	SCRIPT_DESCRIPTOR_CONTENTS("scriptDescriptorContents", String.class, Short.valueOf((short) 2)),
	VARIABLE_DESCRIPTOR("variableDescriptor", TaskVariableConfig.class, Short.valueOf((short) 2)),
	MEMORY_VARIABLE_DESCRIPTOR("memoryVariableDescriptor", TaskVariableConfig.class, Short.valueOf((short) 2)),
	PRIOR_STEP_IN("priorStepIn", String.class),
	PRIOR_STEP_OUT("priorStepOut", String.class),
	PRIOR_STEP("priorStep", BxPriorStep.class),
	ALLOWED_MIGRATION_POINTS("allowedMigrationPoints", Set.class, Short.valueOf((short) 2)),
	PLATFORM_CORRELATION_ID("platformCorrelationId", String.class),
	PLATFORM_CONTEXT_ID("platformContextId", String.class),
	PLATFORM_PARENT_CONTEXT_ID("platformParentContextId", String.class),
	MIGRATION_NAME("migrationName", String.class, Short.valueOf((short) 2)),
	MIGRATION_COUNT("migrationCount", Integer.class),
	MIGRATION_PENDING("migrationPending", BxMigrationData.class),
	INITIAL_PRIORITY("initialPriority", Short.class, Short.valueOf((short) 2)),
	HALT_ON_ERROR("haltOnError", Boolean.class, Short.valueOf((short) 2)),
	HALT_LOCATION("haltLocation", String.class, Short.valueOf((short) -32768)),
	HALT_DATA("haltData", String.class, Short.valueOf((short) -32768)),
	HALT_FAULT_NAME("haltFaultName", String.class, Short.valueOf((short) -32768)),
	RETRIES("retries", Integer.class),
	CUMULATIVE_RETRIES("cumulativeRetries", Integer.class),
	EVENT_ID("eventId", String.class, Short.valueOf((short) 2)),
	HAS_FORMAL_PARAMETER("hasFormalParameter", Boolean.class, Short.valueOf((short) 2)),
	PARAMETER_MODES("parameterModes", Map.class, Short.valueOf((short) 2)),
	PARAMETERS("parameters", List.class, Short.valueOf((short) 2)),
	INPUT_BINDINGS_ATTR("inputBindings", Expression[].class, Short.valueOf((short) 2)),
	COPY_OF("copyOf", String.class, Short.valueOf((short) 2)),
	COMBINE_STEPS("combineSteps", Boolean.class, Short.valueOf((short) 2)),
	IS_JOIN_START("isJoinStart", Boolean.class, Short.valueOf((short) 2)),
	INVOKE_EVAL("invokeEval", Boolean.class, Short.valueOf((short) 2)),
	FOLLOW_PARENT_LIFECYCLE("followParentLifecycle", Boolean.class, Short.valueOf((short) 2)),
	SIGNAL_UPDATE_SPECS("signalUpdateSpecs", BxSignalUpdateSpec[].class, Short.valueOf((short) 2)),
	MILESTONE_CONSTRAINTS("milestoneConstraints", BxMilestoneConstraints.class, Short.valueOf((short) 2)),
	MILESTONE_STATUS("milestoneStatus", BxMilestoneStatus.class),
	MILESTONE_TRIGGER_LIST("milestoneTriggerList", String[].class, Short.valueOf((short) 2)),
	RETRY_LIMIT("retryLimit", Expression.class, Short.valueOf((short) 2)),
	RETRY_INTERVAL("retryInterval", Expression.class, Short.valueOf((short) 2)),
	RETRY_INTERVAL_INCREMENT("retryIntervalIncrement", Expression.class, Short.valueOf((short) 2)),
	TEMPLATE_INSTANCE_ID("templateInstanceId", String.class),
	TEMPLATE_REVISION_ID("templateRevisionId", Integer.class),	
	BW_WIRE("BWwire", Boolean.class, Short.valueOf((short) 2)),
	PARENT_PROCESS_STACK("parentProcessStack", String.class),
	IS_DYNAMIC_REFERENCE("dynamicReference", Boolean.class, Short.valueOf((short) 2)),
	IS_SINGLETON("singleton", Boolean.class, Short.valueOf((short) 2)),
	IS_PRIVATE("private", Boolean.class, Short.valueOf((short) 2)),
	V2_SCHEMAS("v2Schemas", Boolean.class, Short.valueOf((short) 2)),
	BW_SLEEP_ACTIVITY("BWsleep", Boolean.class, Short.valueOf((short) 2)),
	CALENDAR_REF("calendarRef", String.class, Short.valueOf((short) 2)),
	
	USER_PARTICIPANT_ID("userParticipantId", String.class, Short.valueOf((short) 2)),
	USER_PARTICIPANT_MODEL_VERSION("userParticipantModelVersion", Integer.class, Short.valueOf((short) 2)),
	USER_PARTICIPANT_ENTITY("entity", String.class, Short.valueOf((short) 2)),
	
	/**
	 * 256 is 0x100, so bit 2 is clear and reads stay on the instance. getDataType recognises this
	 * constant by identity, because its Map class alone would only give SERIALIZABLE.
	 */
	EVENT_CONTEXT_MAP("eventContextMap", Map.class, Short.valueOf((short) 256)),
	/**
	 * Its DataType depends on the running system: the event context type when isBW() is true, and
	 * otherwise the system's ext type.
	 */
	CHECK_IN_MAP("checkInMap", Map.class),
	NEXT_CLAIM_CHECK("nextClaimCheck", Integer.class),
	HAS_PARALLEL_LOOP("hasParallelLoop", Boolean.class, Short.valueOf((short) 2)),
	START_EXCEPTION("startException", ActivityFault.class),	
	ACTIVITY_TIMEOUT_EXPRESSION("activityTimeoutExpression", Expression.class, Short.valueOf((short) 2), XmlDataTypes.LONG),
	ACTIVITY_TIMEOUT("activityTimeout", Object.class, Short.valueOf((short) 2)),
	FAULT_REPLY_HANDLER("replyHandler", Object.class),
	FAILING_OPERATION("failingOperation", String.class),
	
	/**
	 * The boolean constructor sets isModule. When these are read from a PmModule, getValue goes to
	 * the module's prototype. On any other object, the -32768 detail value leaves bit 2 clear, so
	 * the read stays direct.
	 */
	APP_NAME("applicationName", String.class, Short.valueOf((short) -32768), true),
	APP_VERSION("applicationVersion", String.class, Short.valueOf((short) -32768), true),
	BUNDLE_NAME("bundleName", String.class, Short.valueOf((short) -32768), true),
	/**
	 * getDataType checks COMPONENT_VERSION before the String check, so this constant is defined as
	 * PvmDataType.VERSION and not JavaDataTypes.STRING.
	 */
	COMPONENT_VERSION("componentVersion", String.class, Short.valueOf((short) -32768), true),
	DEPLOY_VERSION("deployVersion", String.class, Short.valueOf((short) -32768), true),
	IS_LIBRARY("isLibrary", Boolean.class, Short.valueOf((short) -32768), true),
	/**
	 * true if the process is an activator
	 */
	IS_ACTIVATOR("isActivator", Boolean.class, Short.valueOf((short) 2)),
	ON_ERROR("onError", Boolean.class, Short.valueOf((short) 2)),
	ON_EVENT_TIMEOUT("onEventTimeout", String.class, Short.valueOf((short) 2)),
	PROCESS_NAME("processName", String.class, Short.valueOf((short) 2)), // full process name
	TASK_NAME("taskName", String.class, Short.valueOf((short) 2)),
	INPUT_CONTEXT_INFO("inputContextInfo", Map.class, Short.valueOf((short) 2)),
	OUTPUT_CONTEXT_INFO("outputContextInfo", Map.class, Short.valueOf((short) 2)),
	FAULT_CONTEXT_INFO("faultContextInfo", Map.class, Short.valueOf((short) 2)),
	DUP_KEY("dupKey", Expression.class, Short.valueOf((short) 2), XmlDataTypes.STRING),
	DUP_KEY_VALUE("dupKeyValue", String.class),
	DYNAMIC_NAME("dynamicName", Expression.class, Short.valueOf((short) 2), XmlDataTypes.STRING),
	IS_PERSISTENT("isPersistent", Boolean.class, Short.valueOf((short) 2)),
	/**
	 * The stored key is "$bx_isLine", not "$bx_isInline".
	 */
	IS_INLINE("isLine", Boolean.class, Short.valueOf((short) 2)),
	INLINE_LOCKS("locks", Map.class),
	CRITICAL_SECTION("criticalSection", String.class, Short.valueOf((short) 2)),
	TX_GROUP_TYPE("txGroupType", String.class, Short.valueOf((short) 2)),
	SEQUENCE_KEY_EXPRESSION("sequenceKeyExpr", Expression.class, Short.valueOf((short) 2), XmlDataTypes.STRING),
	SEQUENCE_KEY("sequenceKey", String.class),
	EVAL_TIME("evalTime", Long.class),
	CUSTOM_ID("customId", String.class),
	CUSTOM_ID_EXPRESSION("customIdExpression", Expression.class, Short.valueOf((short) 2), XmlDataTypes.STRING),
	TRACKING_INFO("trackingInfo", String[].class),
	NON_SCALABLE("nonScalable", Boolean.class, Short.valueOf((short) 2)),
	WAIT_FOR_COMPLETION("waitForCompletion", Boolean.class, Short.valueOf((short) 2)),
	NOTIFY_ON_COMPLETION("notifyOnCompletion", String.class),
	PENDING_SIGNALS("pendingSignals", List.class),
	HOST_TASK_TYPE("hostTaskType", String.class, Short.valueOf((short) 2)),
	HOST_TASK_NAME("hostTaskName", String.class, Short.valueOf((short) 2)),
	COMMAND_DATA("commandData", BxCommandData.class),
	SERVICE_PROCESS("serviceProcess", Boolean.class, Short.valueOf((short) -32768)),
	GLOBAL_SIGNAL_SPEC("globalSignalSpec", BxGlobalSignalSpec.class, Short.valueOf((short) 2)),
	GLOBAL_SIGNAL_DATA("globalSignalData", Map.class),
	USE_GLOBAL_SIGNAL_MAPPING("useGlobalSignalMapping", Boolean.class, Short.valueOf((short) 2)),
	CASE_REF_SIGNAL_VAR("caseRefSignalVar", String.class, Short.valueOf((short) 2)),
	CASE_REF_SIGNAL_DATA("caseRefSignalData", BxCaseRefNotification.class),
	CASE_REF_SIGNAL_SUBSCRIPTION("caseRefSignalSubscription", String.class),
	SHARED_RESOURCE_NAME("sharedResourceName", String.class, Short.valueOf((short) 2)),
	KEY_EXPRESSION("keyExpression", Expression.class, Short.valueOf((short) 2), XmlDataTypes.STRING),
	WAIT_NOTIFY_OPERATIONS("waitNotifyOperations", Set.class, Short.valueOf((short) 2)),
	KEY_STRING("keyString", String.class, Short.valueOf((short) 2)),
	/**
	 * The class is a String array, but the expected output type is given per element as STRING.
	 */
	TAG_NAMES("tagNames", String[].class, Short.valueOf((short) 2), XmlDataTypes.STRING),
	TAG_EXPRESSIONS("tagExpressions", Expression[].class, Short.valueOf((short) 2), XmlDataTypes.STRING),
	VALIDATE_INPUT("validateInput", Boolean.class, Short.valueOf((short) 2)),
	VALIDATE_OUTPUT("validateOutput", Boolean.class, Short.valueOf((short) 2));

	/**
	 * Plain numeric tags from 1 to 5. Nothing in this enum reads them.
	 */
	public static final short REGULAR_TASK_TAG = 1;
	public static final short EVENT_HANDLER_TAG = 2;
	public static final short FAULT_HANDLER_TAG = 3;
	public static final short COMPENSATION_HANDLER_TAG = 4;
	public static final short TERMINATION_HANDLER_TAG = 5;
	
	/**
	 * Every constant's name is built by prefixing this string, and so are the composite prefixes
	 * below; for example, CORRELATION_PREFIX is "$bx_cr:". Callers who build names from these
	 * prefixes use the static getValue, because it adds no prefix.
	 */
	public static final String PREFIX = "$bx_";
	public static final String CORRELATION_PREFIX = PREFIX + "cr:";
	public static final String INITIATE_CORRELATION_PREFIX = PREFIX + "init:";
	public static final String PARTNER_LINK_PREFIX = PREFIX + "pl:";
	public static final String REPLY_PREFIX = PREFIX + "rp:";
	public static final String USER_ATTRIBUTE_PREFIX = PREFIX + "ua:";
	public static final String RESOURCE_PREFIX = PREFIX + "ri:";
	public static final String SIGNAL_WAIT_PREFIX = PREFIX + "sig:";
	public static final String CONTEXT_PREFIX = PREFIX + "con:";
	public static final String INLINE_SHARED_PREFIX = PREFIX + "shared:";
	/**
	 * These three prefixes do not start with PREFIX, so names built from them cannot collide with
	 * the constants' "$bx_" keys.
	 */
	public static final String VARIABLE_PREFIX = "_BX_";
	public static final String SIGNAL_VAR_PREFIX = "SIGNAL_";
	public static final String UPDATE_VAR_PREFIX = "UPDATE_";
	
	/**
	 * For WorkUnitTraits
	 */
	public static final int SEQUENCE_FLOW_TRAIT = 0x01;
	/**
	 * Each work-unit trait is a distinct single bit, so several can share one int that setTrait
	 * and getTrait update. For example, IS_STEP_TRAIT | MIGRATION_ALLOWED_TRAIT is 0x400 | 0x800 =
	 * 0xC00. A new trait must take the next unused bit.
	 */
	public static final int UNCONTROLLED_MERGE_TRAIT = 0x02;
	public static final int IGNORE_ENTER_TRAIT = 0x04;
	public static final int HOLD_RUNNER_THREAD_TRAIT = 0x08;
	public static final int PROCESS_RUNNER_INCREMENTED_TRAIT = 0x10;
	public static final int EXPOSE_WAIT_STATE_TRAIT = 0x20;
	public static final int SIBLINGS_CANCELLED_TRAIT = 0x40;
	public static final int HAS_COMPENSATION_HANDLER_TRAIT = 0x80;
	public static final int CANCEL_SCRIPT_ENABLE_TRAIT = 0x100;
	public static final int DEADLINE_EXPIRED_TRAIT = 0x200;
	public static final int IS_STEP_TRAIT = 0x400;
	public static final int MIGRATION_ALLOWED_TRAIT = 0x800;
	public static final int SUCCESSORS_ENTERED_TRAIT = 0x1000;
	public static final int EARLY_EXIT_TRAIT = 0x2000;
	public static final int RESTART_COMBINED_STEPS_TRAIT = 0x4000;
	public static final int CHILD_DONE_INVOKED_TRAIT = 0x8000;
	public static final int RESET_OVERRIDE_PRIORITY_ON_EXIT_TRAIT = 0x10000;

	/**
	 * The maximum value for all traits - reset if you add a new trait
	 */
	public static final int MAX_TRAIT = RESET_OVERRIDE_PRIORITY_ON_EXIT_TRAIT;
	
	/**
	 * Two groups of short bit values, the first three and the last three, whose values repeat
	 * between the groups (0x01 and 0x02 appear in both). Passed to the int-based trait helpers,
	 * they widen to the same int values.
	 */
	public static final short GOREF_MODIFIED_TRAIT = 0x01;
	public static final short FOLLOW_PARENT_LIFECYCLE_TRAIT = 0x02;
	public static final short MONITORED_VARS_TRAIT = 0x04;
	public static final short PROPERTY_ATTRIBUTE_TRAIT = 0x01;
	public static final short OUTPUT_ATTRIBUTE_TRAIT = 0x02;
	public static final short INPUT_ATTRIBUTE_TRAIT = 0x08;
	
	/**
	 * String keys that parallel the int trait bits above. Each is PREFIX plus a fixed word, kept
	 * exactly as spelled, for example "$bx_isStep" or "$bx_cancelScriptEnalbed".
	 */
	public static final String SEQUENCE_FLOW = BxAttributes.PREFIX + "sequenceFlow";
	public static final String UNCONTROLLED_MERGE = BxAttributes.PREFIX + "uncontrolledMerge";
	public static final String IGNORE_ENTER = BxAttributes.PREFIX + "ignoreEnter"; 
	public static final String HOLD_RUNNER_THREAD = BxAttributes.PREFIX + "holdRunnerThread";
	public static final String PROCESS_RUNNER_INCREMENTED = BxAttributes.PREFIX + "processRunnerIncremented";
	public static final String EXPOSE_WAIT_STATE = BxAttributes.PREFIX + "exposeWaitState";
	public static final String SIBLINGS_CANCELLED = BxAttributes.PREFIX + "siblingsCancelled";
	public static final String HAS_COMPENSATION_HANDLER = BxAttributes.PREFIX + "hasCompensationHandler";
	public static final String CANCEL_SCRIPT_ENABLE = BxAttributes.PREFIX + "cancelScriptEnalbed";
	public static final String DEADLINE_EXPIRED = BxAttributes.PREFIX + "deadlineExpired";
	public static final String IS_STEP = BxAttributes.PREFIX + "isStep";
	public static final String MIGRATION_ALLOWED = BxAttributes.PREFIX + "migrationAllowed";
	public static final String EARLY_EXIT = BxAttributes.PREFIX + "earlyExit";
	public static final String SUCCESSORS_ENTERED = BxAttributes.PREFIX + "successorsEntered";
	public static final String RESTART_COMBINED_STEPS = BxAttributes.PREFIX + "restartCombinedSteps";
	public static final String CHILD_DONE_INVOKED = BxAttributes.PREFIX + "childDoneInvoked";
	public static final String RESET_OVERRIDE_PRIORITY_ON_EXIT = BxAttributes.PREFIX + "resetOveerridePriorityOnExit";
	// Backward compatibility property for job shared variables
	public static final String JOB_SHARED_VARIABLE_BACKWARD_COMPATIBILITY_PROPERTY_KEY = "bw.engine.job.shared.variable.backward.compatibility.enable";
	/**
	 * Flag set in work units being prepared to undeploy.
	 */
	public static final int MODULE_PREPARE_TO_UNDEPLOY = 0x01;
	/**
	 * Flag set in modules that have been prepared to undeploy, but are yet to be undeployed.
	 */
	public static final int MODULE_PREPARED_TO_UNDEPLOY = 0x02;

	/**
	 * Always the full prefixed key, for example "$bx_timerId". Every instance method passes this,
	 * never the bare constructor string, to the PmAttributed calls.
	 */
	private String name;
	/**
	 * Decides both the DataType chosen in getDataType and whether the typed getters (String, int,
	 * boolean) return a value.
	 */
	private Class<?> clazz;
	/**
	 * Null unless the constant used the DataType constructor.
	 */
	private DataType outputType;
	/**
	 * Null for the two-argument constructor. A null value skips the prototype routing in getValue
	 * and isDefined, and is passed as is to defineAttribute.
	 */
	private Short details;
	/**
	 * Only the isModule constructor sets this to true. getValue checks it before the detail bits.
	 */
	private boolean isModule = false;

	/**
	 * All other constructors chain here first, so the prefix is added exactly once.
	 */
	BxAttributes(String name, Class<?> clazz) {
		this.name = PREFIX + name;
		this.clazz = clazz;
	}

	BxAttributes(String name, Class<?> clazz, Short details) {
		this(name, clazz);
		this.details = details;
	}

	/**
	 * This form never sets outputType, so module constants report no output type.
	 */
	BxAttributes(String name, Class<?> clazz, Short details, boolean isModule) {
		this(name, clazz);
		this.details = details;
		this.isModule = isModule;
	}

	/**
	 * Chains through the three-argument form, so the name prefix and the detail flags are set
	 * before outputType.
	 */
	BxAttributes(String name, Class<?> clazz, Short details, DataType outputType) {
		this(name, clazz, details);
		this.outputType = outputType;
	}

	public String getName() {
		return name;
	}

	public Class<?> getAttrClass() {
		return clazz;
	}

	public DataType getOutputType() {
		return outputType;
	}

	/**
	 * Special constants are tested by identity before the class tests so their type is not
	 * overridden; then the common boxed classes are mapped; anything else becomes SERIALIZABLE.
	 * For example, APP_NAME (String) gives STRING, TIMER_VALUE (Date) gives SERIALIZABLE, and
	 * COMPONENT_VERSION gives VERSION.
	 */
	public DataType getDataType(PmContext context) {
		if (equals(COMPONENT_VERSION)) {
			return PvmDataType.VERSION;
		}
		if (clazz.equals(String.class)) {
			return JavaDataTypes.STRING;
		}
		if (clazz.equals(Boolean.class)) {
			return JavaDataTypes.BOOLEAN;
		}
		if (clazz.equals(Integer.class)) {
			return JavaDataTypes.INTEGER;
		}
		if (clazz.equals(Long.class)) {
			return JavaDataTypes.LONG;
		}
		// The EObject, EVENT_CONTEXT_MAP and CHECK_IN_MAP cases look up the system from the
		// context, so only these need a context that resolves to a system.
		if (clazz.equals(EObject.class)) {
			return BxSystemHelper.getSystem(context).getEMFType();
		}
		if (equals(EVENT_CONTEXT_MAP)) {
			return BxSystemHelper.getSystem(context).getEventContextType();
		}
		if (equals(CHECK_IN_MAP)) {
			BxSystemImpl system = BxSystemHelper.getSystem(context);
			if (system.isBW()) {
				return system.getEventContextType();
			}
			return system.getExtType();
		}
		return JavaDataTypes.SERIALIZABLE;
	}

	/**
	 * A constant whose class is not String returns null without reading the attribute, so null
	 * means either "not set" or "not a String constant". For example, TIMER_VALUE always gives
	 * null here.
	 */
	public String getStringValue(PmContext context, PmAttributed wu) {
		if (clazz.equals(String.class)) {
			return (String) getValue(context, wu);
		}
		return null;
	}

	/**
	 * A missing value or a null value gives 0, so callers cannot tell an unset counter from a zero
	 * one.
	 */
	public int getIntValue(PmContext context, PmAttributed wu) {
		if (clazz.equals(Integer.class)) {
			Integer value = (Integer) getValue(context, wu);
			return value == null ? 0 : value.intValue();
		}
		// For a non-Integer constant the method throws rather than converting. The message
		// includes the data type of the attribute read directly from wu, with no prototype
		// routing.
		throw new BxException(BxMessageBundle.ACTION_FAILED_TO_COMPLETE,
				new Object[] { "not an integer " + wu.getAttribute(context, name).getDataType().toString() }, null, null);
	}

	/**
	 * Both a missing value and a non-Boolean constant give false, so this never throws on the
	 * type, unlike getIntValue.
	 */
	public boolean getBooleanValue(PmContext context, PmAttributed wu) {
		if (clazz.equals(Boolean.class)) {
			Boolean attribute = (Boolean) getValue(context, wu);
			return attribute == null ? false : attribute.booleanValue();
		}
		return false;
	}

	// Module attributes and non-inherited work unit attributes are read from the prototype
	public <T> T getValue(PmContext context, PmAttributed wu) {
		// The order of tests matters. The module flag is checked first, then detail bit 2 for work
		// units, and otherwise the object itself is read. For example, SUPPRESS_JOIN_FAILURE on a
		// PmWorkUnit gives 2 & 2 = 2 > 0, so it reads the prototype. On a PmAttributed that is not
		// a work unit, it reads the object directly.
		PmAttribute attr = null;
		if (isModule && wu instanceof PmModule) {
			attr = ((PmModule) wu).getPrototype(context).getAttribute(context, name);
		} else if (details != null && (details.shortValue() & 2) > 0 && wu instanceof PmWorkUnit) {
			attr = ((PmWorkUnit) wu).getPrototype(context).getAttribute(context, name);
		} else {
			attr = wu.getAttribute(context, name);
		}
		// The cast to T is unchecked, so a caller that asks for the wrong type gets a
		// ClassCastException where it uses the result, not here.
		return attr == null ? null : (T) attr.getValue();
	}

	/**
	 * With replaceExisting set and the attribute already on wu, only the value is replaced, and
	 * the original data type and details are kept. In every other case the attribute is defined
	 * with this constant's current DataType and details. The existence test checks wu itself, not
	 * its prototype.
	 */
	public void define(PmContext context, PmAttributed wu, Object value, boolean replaceExisting) {
		if (replaceExisting && wu.isAttributeDefined(context, name)) {
			wu.setAttributeValue(context, name, value);
		} else {
			wu.defineAttribute(context, name, getDataType(context), value, details);
		}
	}

	/**
	 * Always calls defineAttribute with the current DataType and details, whether or not the
	 * attribute already exists.
	 */
	public void define(PmContext context, PmAttributed wu, Object value) {
		wu.defineAttribute(context, name, getDataType(context), value, details);
	}

	/**
	 * Uses the same bit-2 prototype routing as getValue but has no isModule branch. For APP_NAME
	 * on a PmModule, this tests the module itself, while getValue reads the module's prototype.
	 */
	public boolean isDefined(PmContext context, PmAttributed wu) {
		if (details != null && (details.shortValue() & 2) > 0 && wu instanceof PmWorkUnit) {
			return ((PmWorkUnit) wu).getPrototype(context).isAttributeDefined(context, name);
		}
		return wu.isAttributeDefined(context, name);
	}

	/**
	 * Writes straight to the given object with no prototype routing, no DataType and no details.
	 * Creating the attribute is left to define.
	 */
	public <T> void setValue(PmContext context, PmAttributed wu, T value) {
		wu.setAttributeValue(context, name, value);
	}

	// Walks up the work unit hierarchy, stopping at the process, to find where this attribute is defined
	public PmWorkUnit lookupAbove(PmContext context, PmWorkUnit currentWu) {
		// A link is not searched itself. The search starts at the parent of the link's source
		// task.
		PmWorkUnit wu = currentWu;
		if (wu instanceof PmLink) {
			wu = ((PmLink) wu).getFromTask(context).getParent(context);
		}
		while (wu != null) {
			// The test uses the work unit's own attribute definitions, so an attribute defined
			// only on a prototype is not found here.
			if (wu.isAttributeDefined(context, name)) {
				return wu;
			}
			// A process-space object is tested first and then ends the search, so the walk never
			// goes above the process. If nothing matched, the method returns null.
			if (PmObjectSpace.PROCESS == wu.getObjectType(context).getTypeName().getSpace()) {
				wu = null;
				break;
			}
			// Any work unit that is not in the process space is assumed to be a PmControl so that
			// its parent can be read.
			PmWorkUnit parent = ((PmControl) wu).getParent(context);
			if (parent != null) {
				wu = parent;
				continue;
			}
			// A control with no parent jumps straight to its process, which is tested on the next
			// pass and then ends the loop.
			wu = wu.getProcess(context);
		}
		return null;
	}

	/**
	 * Reads by the exact name given. No PREFIX is added and no prototype is consulted, so callers
	 * pass full keys, for example CORRELATION_PREFIX plus a correlation name.
	 */
	public static <T> T getValue(PmContext context, PmAttributed wu, String attrName) {
		PmAttribute attr = wu.getAttribute(context, attrName);
		return attr == null ? null : (T) attr.getValue();
	}

	/**
	 * Module traits live in the system's module-trait map keyed by the module's URI, not on the
	 * module object. Setting ORs the bit in and clearing ANDs with its complement. For example,
	 * 0x01 with MODULE_PREPARED_TO_UNDEPLOY set becomes 0x03, and clearing 0x01 then leaves 0x02.
	 * Clearing a trait for a module with no entry adds no entry.
	 */
	public static void setModuleTrait(PmContext context, PmModule object, int trait, boolean value) {
		BxSystemImpl system = BxSystemHelper.getSystem(context);
		Integer traits = (Integer) system.getModuleTraits().get(object.getId().getURI(context));
		if (traits != null) {
			if (value) {
				system.getModuleTraits().put(object.getId().getURI(context), traits.intValue() | trait);
			} else {
				system.getModuleTraits().put(object.getId().getURI(context), traits.intValue() & ~trait);
			}
		} else if (value) {
			system.getModuleTraits().put(object.getId().getURI(context), trait);
		}
	}

	/**
	 * A module with no entry reports false. If the trait mask has several bits, true means at
	 * least one of them is set; for example, mask 0x03 against stored 0x02 gives true.
	 */
	public static boolean getModuleTrait(PmContext context, PmModule object, int trait) {
		BxSystemImpl system = BxSystemHelper.getSystem(context);
		Integer traits = (Integer) system.getModuleTraits().get(object.getId().getURI(context));
		if (traits != null) {
			return (traits.intValue() & trait) != 0;
		}
		return false;
	}

	/**
	 * The same set and clear logic as setModuleTrait, applied to the object's own traits. For
	 * example, 0x400 with MIGRATION_ALLOWED_TRAIT (0x800) set becomes 0xC00. When no traits exist
	 * yet and value is false, nothing is written, so getTrait still reports false.
	 */
	public static void setTrait(PmContext context, PmModelObject object, int trait, boolean value) {
		Integer traits = object.getTraits(context);
		if (traits != null) {
			if (value) {
				object.setTraits(context, traits.intValue() | trait);
			} else {
				object.setTraits(context, traits.intValue() & ~trait);
			}
		} else if (value) {
			object.setTraits(context, trait);
		}
	}

	/**
	 * Null traits read as false. A multi-bit mask returns true if any of its bits is set.
	 */
	public static boolean getTrait(PmContext context, PmModelObject object, int trait) {
		Integer traits = object.getTraits(context);
		if (traits != null) {
			return (traits.intValue() & trait) != 0;
		}
		return false;
	}
}
