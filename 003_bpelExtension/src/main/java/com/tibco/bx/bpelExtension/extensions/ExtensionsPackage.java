/*
 * Defines the metadata contract of an EMF package for process extension elements. It provides a
 * shared package instance, an integer id for each classifier, and a zero-based id for each
 * structural feature within its class. It also provides typed accessors for the EClass,
 * EAttribute, EReference and EEnum objects, and a nested Literals interface that keeps those
 * objects as constants. Classes take classifier ids 0 to 61 and enumerations take 62 to 67, with
 * no gaps or repeats. Every accessor and every Literals field reads through eINSTANCE, so nothing
 * beyond the int and String constants can be reached unless ExtensionsPackageImpl.init() has
 * completed.
 */
package com.tibco.bx.bpelExtension.extensions;

import com.tibco.bx.bpelExtension.extensions.impl.ExtensionsPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * Because it extends EPackage, the shared instance can be handed to generic EMF code as well as to
 * callers that use the typed accessors below. All fields declared here are implicitly public,
 * static and final, and every method is implicitly public and abstract.
 */
public interface ExtensionsPackage extends EPackage {
	/**
	 * A compile-time String constant, like eNS_URI and eNS_PREFIX below: the compiler copies its
	 * value into every class that reads it, so a change here only takes effect in those classes
	 * once they are recompiled.
	 */
	String eNAME = "extensions";

	/**
	 * Namespace URI that identifies this package among other EPackages; it is returned by the
	 * getNsURI method that EPackage declares, which the implementation class is expected to supply
	 * from this value.
	 */
	String eNS_URI = "http://www.tibco.com/bpel/2007/extensions";

	/**
	 * Namespace prefix paired with eNS_URI; like the URI it is a plain compile-time constant and
	 * never reads the package instance.
	 */
	String eNS_PREFIX = "tibex";

	/**
	 * Unlike the int and String constants, this is not a compile-time constant, so the first read
	 * of it runs the interface's static initializer and with it ExtensionsPackageImpl.init(). The
	 * accessors are all called on this object, and each field of Literals calls one of them. If
	 * init() throws, the interface fails to initialize, and every later use of eINSTANCE or
	 * Literals fails with it.
	 */
	ExtensionsPackage eINSTANCE = ExtensionsPackageImpl.init();

	/**
	 * Classifier id 0. The classifier constants, read across the whole interface, cover each value
	 * from 0 to 67 exactly once. Their declarations are not in numeric order, so a new classifier
	 * must take 68 or above, unless every later id is moved up by one.
	 */
	int CALL_PROCESS = 0;

	/**
	 * Feature ids count from 0 separately for each class. Ids 0 to 7 here follow the order in
	 * which the eight getCallProcess_ accessors are declared further down.
	 */
	int CALL_PROCESS__SUB_PROCESS_NAME = 0;

	int CALL_PROCESS__MODULE_REF = 1;

	int CALL_PROCESS__SPAWN = 2;

	int CALL_PROCESS__VERSION = 3;

	int CALL_PROCESS__PRIORITY = 4;

	int CALL_PROCESS__CONTEXT = 5;

	/**
	 * The two dynamic-name features at ids 6 and 7 are typed as EReference by their accessors,
	 * while ids 0 to 5 are EAttributes. The expression and its design form are therefore held as
	 * model objects rather than as plain values.
	 */
	int CALL_PROCESS__DYNAMIC_NAME_EXPRESSION = 6;

	int CALL_PROCESS__DYNAMIC_NAME_DESIGN_EXPRESSION = 7;

	/**
	 * Equals one more than the highest feature id of the class: here 7 + 1 = 8. Each
	 * X_FEATURE_COUNT in this interface follows the same rule, so adding a feature means giving it
	 * the next id and raising the count by one.
	 */
	int CALL_PROCESS_FEATURE_COUNT = 8;
	
	/**
	 * Classifier id 1. Its three feature ids follow, and MAPPING_FEATURE_COUNT of 3 is one past
	 * the last of them, id 2.
	 */
	int MAPPING = 1;

	int MAPPING__FIELD = 0;

	int MAPPING__FORMAL_PARAMETER = 1;

	int MAPPING__MANDATORY = 2;

	int MAPPING_FEATURE_COUNT = 3;

	/**
	 * Classifier id 2, with two attribute features: the expression language at 0 and the
	 * expression at 1, giving a count of 2.
	 */
	int SCRIPT = 2;

	int SCRIPT__EXPRESSION_LANGUAGE = 0;

	int SCRIPT__EXPRESSION = 1;

	int SCRIPT_FEATURE_COUNT = 2;

	/**
	 * Classifier id 3. SIGNAL__VARIABLE at 1 and SIGNAL__VARIABLES at 2 are separate features with
	 * separate accessors, so they must not be used interchangeably.
	 */
	int SIGNAL = 3;

	int SIGNAL__EVENT = 0;

	int SIGNAL__VARIABLE = 1;

	int SIGNAL__VARIABLES = 2;

	int SIGNAL_FEATURE_COUNT = 3;

	/**
	 * Classifier id 4, with language at 0 and text at 1. Its accessor pair getExpression_Language
	 * and getExpression_Text returns EAttributes, so both values are plain data.
	 */
	int EXPRESSION = 4;

	int EXPRESSION__LANGUAGE = 0;

	int EXPRESSION__TEXT = 1;

	int EXPRESSION_FEATURE_COUNT = 2;
	
	/**
	 * Classifier ids 6 through 35 are declared here as a block, ahead of most of their own feature
	 * ids. The feature constants for each of these classes appear further down, some of them
	 * hundreds of lines away from their class id.
	 */
	int DESIGN_EXPRESSION = 6;
	
	/**
	 * Classifier id 10. EVENT_SOURCE_FEATURE_COUNT below is 0, so this class has no feature ids of
	 * its own, and only getEventSource is declared for it.
	 */
	int EVENT_SOURCE = 10;
	
	/**
	 * RECEIVE_EVENT is classifier 7, while ON_RECEIVE_EVENT is classifier 18. Those are two
	 * distinct classes with different feature layouts.
	 */
	int RECEIVE_EVENT = 7;
	
	int ON_RECEIVE_EVENT = 18;
	
	int START_EVENT = 14;
	
	int SIGNAL_EVENT = 15;
	
	int TIMER_EVENT = 16;
	
	int INTERMEDIATE_EVENT = 11;
	
	/**
	 * Classifier id 8. Its twenty feature ids are declared after RECEIVE_EVENT's, beginning with
	 * ACTIVITY_EXTENSION__DOCUMENTATION_ELEMENT.
	 */
	int ACTIVITY_EXTENSION = 8;
	
	int INPUT_BINDINGS = 17;
	
	int TYPES = 24;
	
	int PROCESS_INFO = 21;
	
	int SIGNAL_UPDATE_EVENT = 20;
	
	int PROPERTY_CONFIGURATION = 25;
	
	int REFERENCE_CONFIGURATION = 26;
	
	int PROCESS_TEMPLATE_CONFIGURATION = 27;
	
	int REFERENCE_WIRE = 29;
	
	int PROCESS_TEMPLATE_CONFIGURATIONS = 30;
	
	int VARIABLE_DESCRIPTOR = 31;
	
	int TASK = 32;
	
	/**
	 * Classifier id 5. It is declared here, after ids up to 32, together with its own two feature
	 * ids and its count of 2.
	 */
	int PROCESS_MANAGER_SCRIPT = 5;

	/**
	 * The TYPE feature's accessor returns an EAttribute. Classifier 62,
	 * PROCESS_MANAGER_SCRIPT_TYPE, is the enumeration whose name matches it.
	 */
	int PROCESS_MANAGER_SCRIPT__TYPE = 0;

	int PROCESS_MANAGER_SCRIPT__VARIABLES = 1;

	int PROCESS_MANAGER_SCRIPT_FEATURE_COUNT = 2;

	/**
	 * Ids 0 to 2 of this class, and id 3 as well, have no accessor in this interface. Only ids 4
	 * and 5 are reached, through getDesignExpression_Expression and getDesignExpression_Name.
	 */
	int DESIGN_EXPRESSION__DOCUMENTATION_ELEMENT = 0;

	int DESIGN_EXPRESSION__ELEMENT = 1;

	int DESIGN_EXPRESSION__REQUIRED = 2;

	/**
	 * The feature id for the '<em><b>Element Type</b></em>' attribute.
	 */
	int DESIGN_EXPRESSION__ELEMENT_TYPE = 3;

	/**
	 * The feature id for the '<em><b>Expression</b></em>' reference.
	 */
	int DESIGN_EXPRESSION__EXPRESSION = 4;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 */
	int DESIGN_EXPRESSION__NAME = 5;

	/**
	 * The number of structural features of the '<em>Design Expression</em>'
	 * class.
	 */
	int DESIGN_EXPRESSION_FEATURE_COUNT = 6;
	
	/**
	 * Ids 0 to 7 use the same eight names, in the same order, as ids 0 to 7 of ACTIVITY_EXTENSION
	 * and EXT_ACTIVITY. None of the three classes declares an accessor for those eight ids.
	 */
	int RECEIVE_EVENT__DOCUMENTATION_ELEMENT = 0;
	
	int RECEIVE_EVENT__ELEMENT = 1;
	
	int RECEIVE_EVENT__EEXTENSIBILITY_ELEMENTS = 2;
	
	int RECEIVE_EVENT__DOCUMENTATION = 3;
	
	int RECEIVE_EVENT__NAME = 4;
	
	int RECEIVE_EVENT__SUPPRESS_JOIN_FAILURE = 5;
	
	int RECEIVE_EVENT__TARGETS = 6;
	
	int RECEIVE_EVENT__SOURCES = 7;
	
	/**
	 * First id of this class with an accessor: getReceiveEvent_EventSource returns an EReference.
	 * The accessors then run in id order up to RECEIVE_EVENT__TAGS at 21.
	 */
	int RECEIVE_EVENT__EVENT_SOURCE = 8;
	
	int RECEIVE_EVENT__CREATE_INSTANCE = 9;
	
	int RECEIVE_EVENT__VARIABLE = 10;
	
	int RECEIVE_EVENT__CORRELATIONS = 11;
	
	/**
	 * EVENT_TIMEOUT at 12 is an EAttribute according to its accessor, while ACTIVITY_TIMEOUT at 13
	 * is an EReference. The two timeouts are therefore held in different forms.
	 */
	int RECEIVE_EVENT__EVENT_TIMEOUT = 12;
	
	int RECEIVE_EVENT__ACTIVITY_TIMEOUT = 13;
	
	/**
	 * Each of the activity timeout, sequence key and custom id takes two consecutive ids, a plain
	 * reference and a _DESIGN reference: 13/14, 15/16 and 17/18.
	 */
	int RECEIVE_EVENT__ACTIVITY_TIMEOUT_DESIGN = 14;
	
	int RECEIVE_EVENT__SEQUENCE_KEY = 15;
	
	int RECEIVE_EVENT__SEQUENCE_KEY_DESIGN = 16;
	
	int RECEIVE_EVENT__CUSTOM_ID = 17;
	
	int RECEIVE_EVENT__CUSTOM_ID_DESIGN = 18;
	
	/**
	 * GOVERNED_OBJECT_TYPES and POLICY_REFS have EAttribute accessors, while TAGS at 21 has an
	 * EReference accessor. ACTIVITY_EXTENSION carries the same three names at ids 17 to 19.
	 */
	int RECEIVE_EVENT__GOVERNED_OBJECT_TYPES = 19;
	
	int RECEIVE_EVENT__POLICY_REFS = 20;
	
	int RECEIVE_EVENT__TAGS = 21;
	
    /**
     * One past RECEIVE_EVENT__TAGS: 21 + 1 = 22.
     */
    int RECEIVE_EVENT_FEATURE_COUNT = 22;
	
    /**
     * ACTIVITY_EXTENSION repeats RECEIVE_EVENT's eight leading names at ids 0 to 7. From id 8
     * onward the two classes differ, so a feature id read for one class means nothing for the
     * other.
     */
    int ACTIVITY_EXTENSION__DOCUMENTATION_ELEMENT = 0;
    
    int ACTIVITY_EXTENSION__ELEMENT = 1;
    
    int ACTIVITY_EXTENSION__EEXTENSIBILITY_ELEMENTS = 2;
    
    int ACTIVITY_EXTENSION__DOCUMENTATION = 3;
    
    int ACTIVITY_EXTENSION__NAME = 4;
    
    int ACTIVITY_EXTENSION__SUPPRESS_JOIN_FAILURE = 5;
    
    int ACTIVITY_EXTENSION__TARGETS = 6;
    
    int ACTIVITY_EXTENSION__SOURCES = 7;
    
    /**
     * INTENTS at 8 and POLICY_SET_NAMES at 9 have the same names as POLICY_ENABLED's features 0
     * and 1. Accessors for this class start only at id 10, with
     * getActivityExtension_InputVariable.
     */
    int ACTIVITY_EXTENSION__INTENTS = 8;
    
    int ACTIVITY_EXTENSION__POLICY_SET_NAMES = 9;
    
    int ACTIVITY_EXTENSION__INPUT_VARIABLE = 10;
    
    int ACTIVITY_EXTENSION__OUTPUT_VARIABLE = 11;
    
    /**
     * INPUT_DATA_BINDING at 12 and INPUT_BINDINGS at 13 are two separate EReferences. EXT_ACTIVITY
     * has the same pair at the same two ids.
     */
    int ACTIVITY_EXTENSION__INPUT_DATA_BINDING = 12;
    
    int ACTIVITY_EXTENSION__INPUT_BINDINGS = 13;
    
    /**
     * CONFIG is id 14 here but id 8 in EXT_ACTIVITY. A feature id is only meaningful together with
     * the class it belongs to.
     */
    int ACTIVITY_EXTENSION__CONFIG = 14;
    
    int ACTIVITY_EXTENSION__CORRELATIONS = 15;
    
    int ACTIVITY_EXTENSION__FAULT_HANDLER = 16;
    
    int ACTIVITY_EXTENSION__GOVERNED_OBJECT_TYPES = 17;
    
    int ACTIVITY_EXTENSION__POLICY_REFS = 18;
    
    int ACTIVITY_EXTENSION__TAGS = 19;
    
    /**
     * One past ACTIVITY_EXTENSION__TAGS: 19 + 1 = 20.
     */
    int ACTIVITY_EXTENSION_FEATURE_COUNT = 20;
    
    /**
     * Classifier ids 33, 34 and 35 are declared here, while their feature ids and counts appear
     * much later, near CHECKPOINT.
     */
    int REPLY_IMMEDIATE = 33;
    
    int INITIATE = 34;
    
    int MILESTONE = 35;
	
	/**
	 * Classifier id 9. Its class shares ids 0 to 7 with ACTIVITY_EXTENSION, then puts CONFIG at 8
	 * and TYPE at 9 before the input and output features.
	 */
	int EXT_ACTIVITY = 9;

	int EXT_ACTIVITY__DOCUMENTATION_ELEMENT = 0;

	int EXT_ACTIVITY__ELEMENT = 1;

	int EXT_ACTIVITY__EEXTENSIBILITY_ELEMENTS = 2;

	int EXT_ACTIVITY__DOCUMENTATION = 3;

	int EXT_ACTIVITY__NAME = 4;

	int EXT_ACTIVITY__SUPPRESS_JOIN_FAILURE = 5;

	int EXT_ACTIVITY__TARGETS = 6;

	int EXT_ACTIVITY__SOURCES = 7;

	/**
	 * Only ids 8 to 14 have accessors, getExtActivity_Config through getExtActivity_Tags, and they
	 * are declared in the same order as the ids.
	 */
	int EXT_ACTIVITY__CONFIG = 8;

	int EXT_ACTIVITY__TYPE = 9;

	int EXT_ACTIVITY__INPUT_VARIABLE = 10;

	int EXT_ACTIVITY__OUTPUT_VARIABLE = 11;

	int EXT_ACTIVITY__INPUT_DATA_BINDING = 12;

	int EXT_ACTIVITY__INPUT_BINDINGS = 13;

	int EXT_ACTIVITY__TAGS = 14;

	/**
	 * One past EXT_ACTIVITY__TAGS: 14 + 1 = 15.
	 */
	int EXT_ACTIVITY_FEATURE_COUNT = 15;
	
	/**
	 * Base count used in the expressions for INTERMEDIATE_EVENT, START_EVENT, SIGNAL_EVENT and
	 * TIMER_EVENT counts. Because it is 0, those counts come out as 1, 1, 3 and 3.
	 */
	int EVENT_SOURCE_FEATURE_COUNT = 0;
	
	/**
	 * The single feature of this class takes id 0, and its count, computed as 0 + 1, is 1.
	 */
	int INTERMEDIATE_EVENT__EVENT_ID = 0;

	int INTERMEDIATE_EVENT_FEATURE_COUNT = EVENT_SOURCE_FEATURE_COUNT + 1;
	
	/**
	 * Classifier id 12, with three reference features: CONSTRAINTS at 0, CONSTRAINT_EXPRESSION at
	 * 1 and CONSTRAINT_DESIGN_EXPRESSION at 2.
	 */
	int ON_MILESTONE = 12;
	
	int ON_MILESTONE__CONSTRAINTS = 0;
	
	int ON_MILESTONE__CONSTRAINT_EXPRESSION = 1;
	
	int ON_MILESTONE__CONSTRAINT_DESIGN_EXPRESSION = 2;
	
	int ON_MILESTONE_FEATURE_COUNT = 3;
	
	/**
	 * Classifier id 13, whose two attribute features hold a process name and a task name, at ids 0
	 * and 1.
	 */
	int EVENT_TIMEOUT = 13;
	
	int EVENT_TIMEOUT__PROCESS_NAME = 0;
	
	int EVENT_TIMEOUT__TASK_NAME = 1;
	
	int EVENT_TIMEOUT_FEATURE_COUNT = 2;
	
	/**
	 * EVENT_TYPE is an EAttribute by its accessor. Its enumeration counterpart by name is
	 * START_EVENT_TYPE, classifier 63.
	 */
	int START_EVENT__EVENT_TYPE = 0;
	
	int START_EVENT_FEATURE_COUNT = EVENT_SOURCE_FEATURE_COUNT + 1;
	
	/**
	 * The three ids 0 to 2 are written as plain numbers. The count at SIGNAL_EVENT_FEATURE_COUNT
	 * is written as the base count plus 3, which with the base at 0 gives 3, one past the last id.
	 */
	int SIGNAL_EVENT__EVENT = 0;
	
	int SIGNAL_EVENT__VARIABLE = 1;
	
	int SIGNAL_EVENT__SCOPE = 2;
	
	/**
	 * With EVENT_SOURCE_FEATURE_COUNT at 0 this evaluates to 0 + 3 = 3.
	 */
	int SIGNAL_EVENT_FEATURE_COUNT = EVENT_SOURCE_FEATURE_COUNT + 3;
	
	/**
	 * Duration, deadline and repeat interval are all EReferences according to their accessors, not
	 * plain attribute values.
	 */
	int TIMER_EVENT__DURATION = 0;
	
	int TIMER_EVENT__DEADLINE = 1;
	
	int TIMER_EVENT__REPEAT_EVERY_DURATION = 2;
	
	/**
	 * Evaluates to 0 + 3 = 3, one past TIMER_EVENT__REPEAT_EVERY_DURATION.
	 */
	int TIMER_EVENT_FEATURE_COUNT = EVENT_SOURCE_FEATURE_COUNT + 3;
	
	/**
	 * Many classes below open with the same four ids: DOCUMENTATION_ELEMENT 0, ELEMENT 1, REQUIRED
	 * 2 and ELEMENT_TYPE 3. Their own features then begin at 4. This class adds one,
	 * INPUT_BINDING.
	 */
	int INPUT_BINDINGS__DOCUMENTATION_ELEMENT = 0;
    
	int INPUT_BINDINGS__ELEMENT = 1;
	
	int INPUT_BINDINGS__REQUIRED = 2;
	
	int INPUT_BINDINGS__ELEMENT_TYPE = 3;
    
	/**
	 * The only id of this class with an accessor, getInputBindings_InputBinding, which returns an
	 * EReference.
	 */
	int INPUT_BINDINGS__INPUT_BINDING = 4;
	
	int INPUT_BINDINGS_FEATURE_COUNT = 5;
	
	/**
	 * Ids 0 to 5 mix the two leading patterns. DOCUMENTATION_ELEMENT, ELEMENT,
	 * EEXTENSIBILITY_ELEMENTS and DOCUMENTATION come first, and then REQUIRED and ELEMENT_TYPE.
	 * The class's own features start at 6 with ACTIVITY.
	 */
	int ON_RECEIVE_EVENT__DOCUMENTATION_ELEMENT = 0;
	
	int ON_RECEIVE_EVENT__ELEMENT = 1;
	
	int ON_RECEIVE_EVENT__EEXTENSIBILITY_ELEMENTS = 2;
	
	int ON_RECEIVE_EVENT__DOCUMENTATION = 3;
	
	int ON_RECEIVE_EVENT__REQUIRED = 4;
	
	int ON_RECEIVE_EVENT__ELEMENT_TYPE = 5;
	
	int ON_RECEIVE_EVENT__ACTIVITY = 6;
	
	int ON_RECEIVE_EVENT__CANCEL = 7;
	
	/**
	 * EVENT_SOURCE is id 8 here as well as in RECEIVE_EVENT. The two only share that number
	 * because both layouts happen to place it there.
	 */
	int ON_RECEIVE_EVENT__EVENT_SOURCE = 8;
	
	/**
	 * VARIABLE, VARIABLE_TYPE and VARIABLE_ELEMENT are EAttributes. Unlike
	 * RECEIVE_EVENT__VARIABLE, which is an EReference, they hold plain values.
	 */
	int ON_RECEIVE_EVENT__VARIABLE = 9;
	
	int ON_RECEIVE_EVENT__VARIABLE_TYPE = 10;
	
	int ON_RECEIVE_EVENT__VARIABLE_ELEMENT = 11;
	
	int ON_RECEIVE_EVENT__CORRELATIONS = 12;
	
	int ON_RECEIVE_EVENT__EVENT_TIMEOUT = 13;
	
	int ON_RECEIVE_EVENT__TYPE = 14;
	
	int ON_RECEIVE_EVENT__XPDL_ID = 15;
	
	int ON_RECEIVE_EVENT__NAME = 16;
	
	int ON_RECEIVE_EVENT__WAIT_FOR_COMPLETION = 17;
	
	int ON_RECEIVE_EVENT__PAUSE_MAIN_FLOW = 18;
	
	/**
	 * One past ON_RECEIVE_EVENT__PAUSE_MAIN_FLOW: 18 + 1 = 19.
	 */
	int ON_RECEIVE_EVENT_FEATURE_COUNT = 19;
	
	/**
	 * Classifier id 19. The number matches ON_RECEIVE_EVENT_FEATURE_COUNT only by chance, since
	 * classifier ids and feature ids are counted separately.
	 */
	int ADHOC_EVENT = 19;
	
	int ADHOC_EVENT__ONLY_ONCE = 0;
	
	int ADHOC_EVENT__AUTOMATIC = 1;
	
	/**
	 * The precondition expression at 2 is an EReference, while ONLY_ONCE, AUTOMATIC and PRIVILEGES
	 * are EAttributes.
	 */
	int ADHOC_EVENT__PRE_CONDITION_EXPRESSION = 2;
	
	int ADHOC_EVENT__PRIVILEGES = 3;
	
	int ADHOC_EVENT_FEATURE_COUNT = 4;
	
	/**
	 * Starts with the four shared leading ids, followed by six features of its own at 4 to 9.
	 */
	int SIGNAL_UPDATE_EVENT__DOCUMENTATION_ELEMENT = 0;
    
	int SIGNAL_UPDATE_EVENT__ELEMENT = 1;
	
	int SIGNAL_UPDATE_EVENT__REQUIRED = 2;
	
	int SIGNAL_UPDATE_EVENT__ELEMENT_TYPE = 3;
	
	int SIGNAL_UPDATE_EVENT__EVENT = 4;
	
	/**
	 * COPY, SIGNAL_VARIABLES, UPDATE_VARIABLES and COMPLETED_SCRIPT are EReferences, while EVENT
	 * at 4 and TIMERS_TO_RESCHEDULE at 9 are EAttributes.
	 */
	int SIGNAL_UPDATE_EVENT__COPY = 5;

	int SIGNAL_UPDATE_EVENT__SIGNAL_VARIABLES = 6;
	
	int SIGNAL_UPDATE_EVENT__UPDATE_VARIABLES = 7;
	
	int SIGNAL_UPDATE_EVENT__COMPLETED_SCRIPT = 8;
	
	int SIGNAL_UPDATE_EVENT__TIMERS_TO_RESCHEDULE = 9;
	
	/**
	 * One past SIGNAL_UPDATE_EVENT__TIMERS_TO_RESCHEDULE: 9 + 1 = 10.
	 */
	int SIGNAL_UPDATE_EVENT_FEATURE_COUNT = 10;
	
	/**
	 * The four shared leading ids are followed by sixteen attributes at ids 4 to 19. Each of them
	 * has an EAttribute accessor, declared in id order.
	 */
	int PROCESS_INFO__DOCUMENTATION_ELEMENT = 0;
    
	int PROCESS_INFO__ELEMENT = 1;
	
	int PROCESS_INFO__REQUIRED = 2;
	
	int PROCESS_INFO__ELEMENT_TYPE = 3;
    
	int PROCESS_INFO__MODIFIERS = 4;
	
	int PROCESS_INFO__SINGLETON = 5;
	
	int PROCESS_INFO__PRODUCT_VERSION = 6;
	
	int PROCESS_INFO__TYPE = 7;
	
	int PROCESS_INFO__AUTHOR = 8;
	
	int PROCESS_INFO__DESCRIPTION = 9;
	
	int PROCESS_INFO__CREATED_BY = 10;
	
	int PROCESS_INFO__CREATED_ON = 11;
	
	int PROCESS_INFO__TAGS = 12;
	
	int PROCESS_INFO__STATELESS = 13;
	
	int PROCESS_INFO__MODIFIED_BY = 14;
	
	int PROCESS_INFO__MODIFIED_ON = 15;
	
	int PROCESS_INFO__MODIFIED_VERSION = 16;
	
	int PROCESS_INFO__SCALABLE = 17;
	
	int PROCESS_INFO__CALLABLE = 18;
	
	int PROCESS_INFO__EXTRA_ERROR_VARS = 19;
	
	/**
	 * One past PROCESS_INFO__EXTRA_ERROR_VARS: 19 + 1 = 20.
	 */
	int PROCESS_INFO_FEATURE_COUNT = 20;
	
	/**
	 * Classifier id 22. ERRORS at 7 is the only one of its own features that is an EReference;
	 * NAME, INPUT, OUTPUT and CONTEXT are EAttributes.
	 */
	int PROCESS_INTERFACE = 22;
	
	int PROCESS_INTERFACE__DOCUMENTATION_ELEMENT = 0;
    
	int PROCESS_INTERFACE__ELEMENT = 1;
	
	int PROCESS_INTERFACE__REQUIRED = 2;
	
	int PROCESS_INTERFACE__ELEMENT_TYPE = 3;
	
	int PROCESS_INTERFACE__NAME = 4;
	
	int PROCESS_INTERFACE__INPUT = 5;
	
	int PROCESS_INTERFACE__OUTPUT = 6;
	
	int PROCESS_INTERFACE__ERRORS = 7;
	
	int PROCESS_INTERFACE__CONTEXT = 8;
	
	int PROCESS_INTERFACE_FEATURE_COUNT = 9;
	
	/**
	 * Classifier id 23, with two attribute features: a name at 0 and an error at 1.
	 */
	int PROCESS_ERROR = 23;
	
	int PROCESS_ERROR__NAME = 0;
	
	int PROCESS_ERROR__ERROR = 1;
	
	int PROCESS_ERROR_FEATURE_COUNT = 2;
	
	/**
	 * SCHEMAS at 4 and DEFINITIONS at 5 are both EReferences. The count of 6 is one past
	 * DEFINITIONS.
	 */
	int TYPES__DOCUMENTATION_ELEMENT = 0;
    
	int TYPES__ELEMENT = 1;
	
	int TYPES__REQUIRED = 2;
	
	int TYPES__ELEMENT_TYPE = 3;
	
	int TYPES__SCHEMAS = 4;
	
	int TYPES__DEFINITIONS = 5;
	
	int TYPES_FEATURE_COUNT = 6;
	
	/**
	 * SOURCE_PROPERTY_NAME has id 2 and VALUE has id 3, but the accessors below declare
	 * getPropertyConfiguration_Value before getPropertyConfiguration_SourcePropertyName. Ids must
	 * be taken from these constants, not worked out from the order of the accessors.
	 */
	int PROPERTY_CONFIGURATION__NAME = 0;
	
	int PROPERTY_CONFIGURATION__TYPE = 1;
	
	int PROPERTY_CONFIGURATION__SOURCE_PROPERTY_NAME = 2;
	
	int PROPERTY_CONFIGURATION__VALUE = 3;
	
	int PROPERTY_CONFIGURATION_FEATURE_COUNT = 4;
	
	/**
	 * VALUE at 1 is an EReference for this class. The VALUE feature of PROPERTY_CONFIGURATION, by
	 * contrast, is an EAttribute.
	 */
	int REFERENCE_CONFIGURATION__NAME = 0;
	
	int REFERENCE_CONFIGURATION__VALUE = 1;
	
	int REFERENCE_CONFIGURATION__SOURCE_REFERENCE_NAME = 2;
	
	int REFERENCE_CONFIGURATION_FEATURE_COUNT = 3;
	
	/**
	 * Both configuration lists are EReferences, at ids 2 and 3; NAME and PROCESS_NAME are
	 * EAttributes.
	 */
	int PROCESS_TEMPLATE_CONFIGURATION__NAME = 0;
	
	int PROCESS_TEMPLATE_CONFIGURATION__PROCESS_NAME = 1;
	
	int PROCESS_TEMPLATE_CONFIGURATION__PROPERTY_CONFIGURATIONS = 2;
	
	int PROCESS_TEMPLATE_CONFIGURATION__REFERENCE_CONFIGURATIONS = 3;
	
	int PROCESS_TEMPLATE_CONFIGURATION_FEATURE_COUNT = 4;
	
	/**
	 * Classifier id 28. After the shared leading ids it has one EReference, BINDING, at id 4.
	 */
	int REFERENCE_BINDING = 28;
	
	int REFERENCE_BINDING__DOCUMENTATION_ELEMENT = 0;
    
	int REFERENCE_BINDING__ELEMENT = 1;
	
	int REFERENCE_BINDING__REQUIRED = 2;
	
	int REFERENCE_BINDING__ELEMENT_TYPE = 3;
	
	int REFERENCE_BINDING__BINDING = 4;
	
	int REFERENCE_BINDING_FEATURE_COUNT = 5;
	
	/**
	 * Classifier ids run 28 and 29 for REFERENCE_BINDING and REFERENCE_WIRE. The wire's five own
	 * attributes occupy ids 4 to 8.
	 */
	int REFERENCE_WIRE__DOCUMENTATION_ELEMENT = 0;
    
	int REFERENCE_WIRE__ELEMENT = 1;
	
	int REFERENCE_WIRE__REQUIRED = 2;
	
	int REFERENCE_WIRE__ELEMENT_TYPE = 3;
	
	int REFERENCE_WIRE__PROCESS_NAME = 4;
	
	int REFERENCE_WIRE__PROCESS_CONFIGURATION_NAME = 5;
	
	int REFERENCE_WIRE__SERVICE_NAME = 6;
	
	int REFERENCE_WIRE__DYNAMIC = 7;
	
	int REFERENCE_WIRE__INLINE = 8;
	
	int REFERENCE_WIRE_FEATURE_COUNT = 9;
	
	/**
	 * Holds a single EReference at id 4, reached through
	 * getProcessTemplateConfigurations_ProcessConfigurations.
	 */
	int PROCESS_TEMPLATE_CONFIGURATIONS__DOCUMENTATION_ELEMENT = 0;
    
	int PROCESS_TEMPLATE_CONFIGURATIONS__ELEMENT = 1;
	
	int PROCESS_TEMPLATE_CONFIGURATIONS__REQUIRED = 2;
	
	int PROCESS_TEMPLATE_CONFIGURATIONS__ELEMENT_TYPE = 3;
	
	int PROCESS_TEMPLATE_CONFIGURATIONS__PROCESS_CONFIGURATIONS = 4;
	
	int PROCESS_TEMPLATE_CONFIGURATIONS_FEATURE_COUNT = 5;
	
	/**
	 * TYPE at 4 is an EAttribute, and its enumeration counterpart by name is classifier 64. TASKS
	 * at 5 is an EReference.
	 */
	int VARIABLE_DESCRIPTOR__DOCUMENTATION_ELEMENT = 0;
    
	int VARIABLE_DESCRIPTOR__ELEMENT = 1;
	
	int VARIABLE_DESCRIPTOR__REQUIRED = 2;
	
	int VARIABLE_DESCRIPTOR__ELEMENT_TYPE = 3;
	
	int VARIABLE_DESCRIPTOR__TYPE = 4;
	
	int VARIABLE_DESCRIPTOR__TASKS = 5;
	
	int VARIABLE_DESCRIPTOR_FEATURE_COUNT = 6;
	
	/**
	 * Classifier 32 has no shared leading ids: NAME is 0, the two variable lists are 1 and 2, and
	 * SCRIPTS at 3 is an EReference.
	 */
	int TASK__NAME = 0;
	
	int TASK__STARTING_VARIABLES = 1;
	
	int TASK__ENDING_VARIABLES = 2;
	
	int TASK__SCRIPTS = 3;
	
	int TASK_FEATURE_COUNT = 4;
	
	/**
	 * Feature ids for classifier 33, which is declared near ACTIVITY_EXTENSION. COPY and VARIABLE
	 * at 4 and 5 are both EReferences.
	 */
	int REPLY_IMMEDIATE__DOCUMENTATION_ELEMENT = 0;
    
	int REPLY_IMMEDIATE__ELEMENT = 1;
	
	int REPLY_IMMEDIATE__REQUIRED = 2;
	
	int REPLY_IMMEDIATE__ELEMENT_TYPE = 3;
	
	int REPLY_IMMEDIATE__COPY = 4;
	
	int REPLY_IMMEDIATE__VARIABLE = 5;
	
	int REPLY_IMMEDIATE_FEATURE_COUNT = 6;
	
	/**
	 * Feature ids for classifier 34. QUERY and QUERY_DESIGN form a plain and design pair of
	 * EReferences at 4 and 5.
	 */
	int INITIATE__DOCUMENTATION_ELEMENT = 0;
    
	int INITIATE__ELEMENT = 1;
	
	int INITIATE__REQUIRED = 2;
	
	int INITIATE__ELEMENT_TYPE = 3;
	
	int INITIATE__QUERY = 4;
	
	int INITIATE__QUERY_DESIGN = 5;
	
	int INITIATE_FEATURE_COUNT = 6;
	
	/**
	 * Classifier 35 has no features, so its count is 0, and only getMilestone is declared for it.
	 */
	int MILESTONE_FEATURE_COUNT = 0;
	
	/**
	 * Classifier id 36. It holds two plain and design pairs of EReferences: the duplicate key at 0
	 * and 1, and the activity timeout at 2 and 3.
	 */
	int CHECKPOINT = 36;

	int CHECKPOINT__DUP_KEY_EXPRESSION = 0;

	int CHECKPOINT__DUP_KEY_DESIGN_EXPRESSION = 1;

	int CHECKPOINT__ACTIVITY_TIMEOUT_EXPRESSION = 2;

	int CHECKPOINT__ACTIVITY_TIMEOUT_DESIGN_EXPRESSION = 3;

	int CHECKPOINT_FEATURE_COUNT = 4;
	
	/**
	 * GET_SHARED_VARIABLE (37) and SET_SHARED_VARIABLE (38) use the same layout: INLINE at 0 and
	 * VARIABLE_NAME at 1, both EAttributes.
	 */
	int GET_SHARED_VARIABLE = 37;
	
	int GET_SHARED_VARIABLE__INLINE = 0;
	
	int GET_SHARED_VARIABLE__VARIABLE_NAME = 1;
	
	int GET_SHARED_VARIABLE_FEATURE_COUNT = 2;
	
	int SET_SHARED_VARIABLE = 38;
	
	int SET_SHARED_VARIABLE__INLINE = 0;
	
	int SET_SHARED_VARIABLE__VARIABLE_NAME = 1;
	
	int SET_SHARED_VARIABLE_FEATURE_COUNT = 2;
	
	/**
	 * Classifier id 39. TRIGGER_MILESTONE and COMPLETION_MILESTONE are EAttributes, while the
	 * trigger, duration and completion expressions and their design forms are EReferences.
	 */
	int MILESTONE_CONSTRAINT = 39;
	
	int MILESTONE_CONSTRAINT__DOCUMENTATION_ELEMENT = 0;
    
	int MILESTONE_CONSTRAINT__ELEMENT = 1;
	
	int MILESTONE_CONSTRAINT__REQUIRED = 2;
	
	int MILESTONE_CONSTRAINT__ELEMENT_TYPE = 3;
	
	int MILESTONE_CONSTRAINT__NAME = 4;
	
	int MILESTONE_CONSTRAINT__TRIGGER_MILESTONE = 5;
	
	int MILESTONE_CONSTRAINT__TRIGGER_EXPRESSION = 6;
	
	int MILESTONE_CONSTRAINT__TRIGGER_DESIGN_EXPRESSION = 7;
	
	int MILESTONE_CONSTRAINT__DURATION = 8;
	
	int MILESTONE_CONSTRAINT__DURATION_DESIGN_EXPRESSION = 9;
	
	int MILESTONE_CONSTRAINT__COMPLETION_MILESTONE = 10;
	
	int MILESTONE_CONSTRAINT__COMPLETION_EXPRESSION = 11;
	
	int MILESTONE_CONSTRAINT__COMPLETION_DESIGN_EXPRESSION = 12;
	
	/**
	 * One past MILESTONE_CONSTRAINT__COMPLETION_DESIGN_EXPRESSION: 12 + 1 = 13.
	 */
	int MILESTONE_CONSTRAINT_FEATURE_COUNT = 13;
	
	/**
	 * Classifier id 40. After the four shared leading ids it has PARAMETERS, an EReference, at 4.
	 */
	int INTERFACE_CONTEXT = 40;
	
	int INTERFACE_CONTEXT__DOCUMENTATION_ELEMENT = 0;
    
	int INTERFACE_CONTEXT__ELEMENT = 1;
	
	int INTERFACE_CONTEXT__REQUIRED = 2;
	
	int INTERFACE_CONTEXT__ELEMENT_TYPE = 3;
	
	int INTERFACE_CONTEXT__PARAMETERS = 4;
	
	int INTERFACE_CONTEXT_FEATURE_COUNT = 5;
	
	/**
	 * Classifier id 41. After the shared leading ids come four EAttributes: NAME, DIRECTION,
	 * FAULT_NAMES and OPERATION_NAMES at ids 4 to 7.
	 */
	int ABSTRACT_CONTEXT_PARAMETER = 41;
	
	int ABSTRACT_CONTEXT_PARAMETER__DOCUMENTATION_ELEMENT = 0;
    
	int ABSTRACT_CONTEXT_PARAMETER__ELEMENT = 1;
	
	int ABSTRACT_CONTEXT_PARAMETER__REQUIRED = 2;
	
	int ABSTRACT_CONTEXT_PARAMETER__ELEMENT_TYPE = 3;
	
	int ABSTRACT_CONTEXT_PARAMETER__NAME = 4;
	
	/**
	 * DIRECTION is an EAttribute. Its enumeration counterpart by name is CONTEXT_DIRECTION,
	 * classifier 65.
	 */
	int ABSTRACT_CONTEXT_PARAMETER__DIRECTION = 5;
	
	int ABSTRACT_CONTEXT_PARAMETER__FAULT_NAMES = 6;
	
	int ABSTRACT_CONTEXT_PARAMETER__OPERATION_NAMES = 7;
	
	int ABSTRACT_CONTEXT_PARAMETER_FEATURE_COUNT = 8;
	
	/**
	 * Ids 0 to 7 repeat ABSTRACT_CONTEXT_PARAMETER's names at the same positions. Only
	 * CONTEXT_ELEMENT at 8 gets an accessor on this class, so the eight shared features are read
	 * through the ABSTRACT_CONTEXT_PARAMETER accessors.
	 */
	int ELEMENT_CONTEXT_PARAMETER = 42;
	
	int ELEMENT_CONTEXT_PARAMETER__DOCUMENTATION_ELEMENT = 0;
    
	int ELEMENT_CONTEXT_PARAMETER__ELEMENT = 1;
	
	int ELEMENT_CONTEXT_PARAMETER__REQUIRED = 2;
	
	int ELEMENT_CONTEXT_PARAMETER__ELEMENT_TYPE = 3;
	
	int ELEMENT_CONTEXT_PARAMETER__NAME = 4;
	
	int ELEMENT_CONTEXT_PARAMETER__DIRECTION = 5;
	
	int ELEMENT_CONTEXT_PARAMETER__FAULT_NAMES = 6;
	
	int ELEMENT_CONTEXT_PARAMETER__OPERATION_NAMES = 7;
	
	int ELEMENT_CONTEXT_PARAMETER__CONTEXT_ELEMENT = 8;
	
	int ELEMENT_CONTEXT_PARAMETER_FEATURE_COUNT = 9;
	
	/**
	 * Classifier id 43. It has no shared leading ids: VARIABLE_NAME (an EAttribute) is 0 and
	 * PARAMETER (an EReference) is 1.
	 */
	int ACTIVITY_CONTEXT_VARIABLE = 43;
	
	int ACTIVITY_CONTEXT_VARIABLE__VARIABLE_NAME = 0;
	
	int ACTIVITY_CONTEXT_VARIABLE__PARAMETER = 1;
	
	int ACTIVITY_CONTEXT_VARIABLE_FEATURE_COUNT = 2;
	
	/**
	 * Classifier id 44. Its single own feature, CONTEXT_VARIABLES at 4, is an EReference.
	 */
	int ACTIVITY_CONTEXT = 44;
	
	int ACTIVITY_CONTEXT__DOCUMENTATION_ELEMENT = 0;
    
	int ACTIVITY_CONTEXT__ELEMENT = 1;
	
	int ACTIVITY_CONTEXT__REQUIRED = 2;
	
	int ACTIVITY_CONTEXT__ELEMENT_TYPE = 3;
	
	int ACTIVITY_CONTEXT__CONTEXT_VARIABLES = 4;
	
	int ACTIVITY_CONTEXT_FEATURE_COUNT = 5;
	
	/**
	 * Classifier id 45. MODE at 1 is an EAttribute, and its enumeration counterpart by name is
	 * PARAMETER_MODE, classifier 66.
	 */
	int PARAMETER_DESCRIPTION = 45;
	
	int PARAMETER_DESCRIPTION__NAME = 0;
	
	int PARAMETER_DESCRIPTION__MODE = 1;
	
	int PARAMETER_DESCRIPTION__MANDATORY = 2;
	
	int PARAMETER_DESCRIPTION_FEATURE_COUNT = 3;
	
	/**
	 * Classifier id 46. Its feature at id 4 shares the class's name, which is why the constant
	 * reads PARAMETERS__PARAMETERS.
	 */
	int PARAMETERS = 46;
	
	int PARAMETERS__DOCUMENTATION_ELEMENT = 0;
    
	int PARAMETERS__ELEMENT = 1;
	
	int PARAMETERS__REQUIRED = 2;
	
	int PARAMETERS__ELEMENT_TYPE = 3;
	
	int PARAMETERS__PARAMETERS = 4;
	
	int PARAMETERS_FEATURE_COUNT = 5;
	
	/**
	 * Classifier id 47. SHARED_LOCK, VARIABLE_NAME and INLINE are EAttributes at 4 to 6, followed
	 * by the activity timeout pair of EReferences at 7 and 8.
	 */
	int CRITICAL_SECTION = 47;
	
	int CRITICAL_SECTION__DOCUMENTATION_ELEMENT = 0;
    
	int CRITICAL_SECTION__ELEMENT = 1;
	
	int CRITICAL_SECTION__REQUIRED = 2;
	
	int CRITICAL_SECTION__ELEMENT_TYPE = 3;
	
	int CRITICAL_SECTION__SHARED_LOCK = 4;
	
	int CRITICAL_SECTION__VARIABLE_NAME = 5;
	
	int CRITICAL_SECTION__INLINE = 6;
	
	int CRITICAL_SECTION__ACTIVITY_TIMEOUT_EXPRESSION = 7;
	
	int CRITICAL_SECTION__ACTIVITY_TIMEOUT_DESIGN_EXPRESSION = 8;
	
	int CRITICAL_SECTION_FEATURE_COUNT = 9;
	
	/**
	 * Classifier id 48, with INTENTS at 0 and POLICY_SET_NAMES at 1. ACTIVITY_EXTENSION uses the
	 * same two names at its ids 8 and 9.
	 */
	int POLICY_ENABLED = 48;

	int POLICY_ENABLED__INTENTS = 0;

	int POLICY_ENABLED__POLICY_SET_NAMES = 1;

	int POLICY_ENABLED_FEATURE_COUNT = 2;
	
	/**
	 * Classifier id 49, with one EReference, POLICY_SET, at id 0.
	 */
	int POLICY_SET_CONTAINER = 49;
	
	int POLICY_SET_CONTAINER__POLICY_SET = 0;
	
	int POLICY_SET_CONTAINER_FEATURE_COUNT = 1;
	
	/**
	 * Classifier id 50. ATTRIBUTES at 4 is an EReference to the AUDIT_ATTRIBUTE entries.
	 */
	int AUDIT_DESCRIPTOR = 50;
	
	int AUDIT_DESCRIPTOR__DOCUMENTATION_ELEMENT = 0;
	
	int AUDIT_DESCRIPTOR__ELEMENT = 1;
	
	int AUDIT_DESCRIPTOR__REQUIRED = 2;
	
	int AUDIT_DESCRIPTOR__ELEMENT_TYPE = 3;
	
	int AUDIT_DESCRIPTOR__ATTRIBUTES = 4;
	
	int AUDIT_DESCRIPTOR_FEATURE_COUNT = 5;
	
	/**
	 * Classifier id 51. TYPE at 1 is an EAttribute, and its enumeration counterpart by name is
	 * AUDIT_ATTRIBUTE_TYPE, classifier 67.
	 */
	int AUDIT_ATTRIBUTE = 51;
	
	int AUDIT_ATTRIBUTE__NAME = 0;
	
	int AUDIT_ATTRIBUTE__TYPE = 1;
	
	int AUDIT_ATTRIBUTE__VALUE = 2;
	
	int AUDIT_ATTRIBUTE_FEATURE_COUNT = 3;
	
	/**
	 * Classifier id 52. SIGNAL_VARIABLES, CORRELATION_COPY and VARIABLE_COPY are all EReferences,
	 * at ids 4 to 6.
	 */
	int GLOBAL_SIGNAL_MAPPINGS = 52;
	
	int GLOBAL_SIGNAL_MAPPINGS__DOCUMENTATION_ELEMENT = 0;
    
	int GLOBAL_SIGNAL_MAPPINGS__ELEMENT = 1;
	
	int GLOBAL_SIGNAL_MAPPINGS__REQUIRED = 2;
	
	int GLOBAL_SIGNAL_MAPPINGS__ELEMENT_TYPE = 3;
	
	int GLOBAL_SIGNAL_MAPPINGS__SIGNAL_VARIABLES = 4;
	
	int GLOBAL_SIGNAL_MAPPINGS__CORRELATION_COPY = 5;
	
	int GLOBAL_SIGNAL_MAPPINGS__VARIABLE_COPY = 6;
	
	int GLOBAL_SIGNAL_MAPPINGS_FEATURE_COUNT = 7;
	
	/**
	 * Classifier id 53, with three attributes at ids 0 to 2: application name, application version
	 * and name.
	 */
	int GLOBAL_SIGNAL = 53;
	
	int GLOBAL_SIGNAL__APP_NAME = 0;
	
	int GLOBAL_SIGNAL__APP_VERSION = 1;
	
	int GLOBAL_SIGNAL__NAME = 2;
	
	int GLOBAL_SIGNAL_FEATURE_COUNT = 3;
	
	/**
	 * Classifier id 54. The key and the activity timeout each take a plain and design pair of
	 * EReferences, at 1 and 2 and at 3 and 4.
	 */
	int WAIT_FOR_NOTIFICATION = 54;
	
	int WAIT_FOR_NOTIFICATION__SHARED_RESOURCE_NAME = 0;
	
	int WAIT_FOR_NOTIFICATION__KEY = 1;
	
	int WAIT_FOR_NOTIFICATION__KEY_DESIGN = 2;
	
	int WAIT_FOR_NOTIFICATION__ACTIVITY_TIMEOUT = 3;
	
	int WAIT_FOR_NOTIFICATION__ACTIVITY_TIMEOUT_DESIGN = 4;
	
	int WAIT_FOR_NOTIFICATION_FEATURE_COUNT = 5;

	/**
	 * NOTIFY puts its timeout pair at 1 and 2 and its key pair at 3 and 4, the reverse of
	 * WAIT_FOR_NOTIFICATION. The similar names therefore do not share ids.
	 */
	int NOTIFY = 55;
	
	int NOTIFY__SHARED_RESOURCE_NAME = 0;
	
	int NOTIFY__NOTIFICATION_TIMEOUT = 1;
	
	int NOTIFY__NOTIFICATION_TIMEOUT_DESIGN = 2;
	
	int NOTIFY__KEY = 3;
	
	int NOTIFY__KEY_DESIGN = 4;
	
	int NOTIFY_FEATURE_COUNT = 5;
	
	/**
	 * Classifier id 56, with two EAttributes: SHARED_RESOURCE_NAME at 0 and ANY_NOTIFY_CONFIG at
	 * 1.
	 */
	int ON_NOTIFICATION_TIMEOUT = 56;
	
	int ON_NOTIFICATION_TIMEOUT__SHARED_RESOURCE_NAME = 0;
	
	int ON_NOTIFICATION_TIMEOUT__ANY_NOTIFY_CONFIG = 1;
	
	int ON_NOTIFICATION_TIMEOUT_FEATURE_COUNT = 2;
	
	/**
	 * KEY at 1 is an EAttribute here, while the KEY features of WAIT_FOR_NOTIFICATION and NOTIFY
	 * are EReferences.
	 */
	int RECEIVE_NOTIFICATION = 57;
	
	int RECEIVE_NOTIFICATION__SHARED_RESOURCE_NAME = 0;
	
	int RECEIVE_NOTIFICATION__KEY = 1;
	
	int RECEIVE_NOTIFICATION_FEATURE_COUNT = 2;
	
	/**
	 * Classifier id 58. ENABLED at 4 is an EAttribute, and NAMESPACE_ITEMS at 5 is an EReference
	 * to NAMESPACE_ITEM entries.
	 */
	int NAMESPACE_REGISTRY = 58;
	
	int NAMESPACE_REGISTRY__DOCUMENTATION_ELEMENT = 0;
    
	int NAMESPACE_REGISTRY__ELEMENT = 1;
	
	int NAMESPACE_REGISTRY__REQUIRED = 2;
	
	int NAMESPACE_REGISTRY__ELEMENT_TYPE = 3;
	
	int NAMESPACE_REGISTRY__ENABLED = 4;
	
	int NAMESPACE_REGISTRY__NAMESPACE_ITEMS = 5;
	
	int NAMESPACE_REGISTRY_FEATURE_COUNT = 6;
	
	/**
	 * Classifier id 59, holding a namespace at 4 and a prefix at 5, both EAttributes.
	 */
	int NAMESPACE_ITEM = 59;
	
	int NAMESPACE_ITEM__DOCUMENTATION_ELEMENT = 0;
    
	int NAMESPACE_ITEM__ELEMENT = 1;
	
	int NAMESPACE_ITEM__REQUIRED = 2;
	
	int NAMESPACE_ITEM__ELEMENT_TYPE = 3;
	
	int NAMESPACE_ITEM__NAMESPACE = 4;
	
	int NAMESPACE_ITEM__PREFIX = 5;
	
	int NAMESPACE_ITEM_FEATURE_COUNT = 6;
	
	/**
	 * Classifier id 60. TAG_NAME is an EAttribute, followed by a plain and design pair of
	 * EReferences for the tag expression.
	 */
	int TAG = 60;
	
	int TAG__DOCUMENTATION_ELEMENT = 0;

	int TAG__ELEMENT = 1;

	int TAG__REQUIRED = 2;

	int TAG__ELEMENT_TYPE = 3;

	int TAG__TAG_NAME = 4;

	int TAG__TAG_EXPRESSION = 5;

	int TAG__TAG_DESIGN_EXPRESSION = 6;

	int TAG_FEATURE_COUNT = 7;
	
	/**
	 * Classifier id 61, the highest class id. TAG at 4 is an EReference to TAG entries.
	 */
	int TAGS = 61;
	
	int TAGS__DOCUMENTATION_ELEMENT = 0;

	int TAGS__ELEMENT = 1;

	int TAGS__REQUIRED = 2;

	int TAGS__ELEMENT_TYPE = 3;

	int TAGS__TAG = 4;

	int TAGS_FEATURE_COUNT = 5;
	
	/**
	 * Enumeration ids 62 to 67 follow directly after the last class id. They have no feature
	 * constants or counts, because their accessors return EEnum rather than EClass.
	 */
	int PROCESS_MANAGER_SCRIPT_TYPE = 62;
	
	int START_EVENT_TYPE = 63;
	
	int VARIABLE_DESCRIPTOR_TYPE = 64;
	
	int CONTEXT_DIRECTION = 65;
	
	int PARAMETER_MODE = 66;
	
	int AUDIT_ATTRIBUTE_TYPE = 67;
	
	/**
	 * The accessors from here on return the metadata objects of the package instance. An
	 * EAttribute result marks a feature holding plain data values, while an EReference result
	 * marks a feature pointing at other model objects.
	 */
	EClass getCallProcess();

	EAttribute getCallProcess_SubProcessName();

	EAttribute getCallProcess_ModuleRef();

	EAttribute getCallProcess_Spawn();

	EAttribute getCallProcess_Version();

	EAttribute getCallProcess_Priority();

	EAttribute getCallProcess_Context();

	/**
	 * The two dynamic-name features of CallProcess are returned as EReference, matching ids 6 and
	 * 7 above.
	 */
	EReference getCallProcess_DynamicNameExpression();

	EReference getCallProcess_DynamicNameDesignExpression();

	EClass getMapping();

	EAttribute getMapping_Field();

	EAttribute getMapping_FormalParameter();

	EAttribute getMapping_Mandatory();

	EClass getScript();

	EAttribute getScript_ExpressionLanguage();

	EAttribute getScript_Expression();

	EClass getSignal();

	EAttribute getSignal_Event();

	EAttribute getSignal_Variable();

	EAttribute getSignal_Variables();

	EClass getExpression();

	EAttribute getExpression_Language();

	EAttribute getExpression_Text();
	
	/**
	 * Accessors exist only for DesignExpression's ids 4 and 5; ids 0 to 3 have none here.
	 */
	EClass getDesignExpression();
	
	EReference getDesignExpression_Expression();
	
	EAttribute getDesignExpression_Name();
	
	/**
	 * Returns the EClass for classifier 10, which has no feature accessors because its feature
	 * count is 0.
	 */
	EClass getEventSource();
	
	/**
	 * The ReceiveEvent accessors cover ids 8 to 21 in id order; the eight leading ids are not
	 * exposed here.
	 */
	EClass getReceiveEvent();
	
	EReference getReceiveEvent_EventSource(); 
	
	EAttribute getReceiveEvent_CreateInstance(); 
	
	EReference getReceiveEvent_Variable();
	
	EReference getReceiveEvent_Correlations();
	
	EAttribute getReceiveEvent_EventTimeout(); 
	
	EReference getReceiveEvent_ActivityTimeout(); 
	
	EReference getReceiveEvent_ActivityTimeoutDesign(); 
	
	EReference getReceiveEvent_SequenceKey(); 
	
	EReference getReceiveEvent_SequenceKeyDesign(); 

	EReference getReceiveEvent_CustomId();	

	EReference getReceiveEvent_CustomIdDesign();
	
	EAttribute getReceiveEvent_GovernedObjectTypes();
	
	EAttribute getReceiveEvent_PolicyRefs();
	
	EReference getReceiveEvent_Tags();
	
	/**
	 * The OnReceiveEvent accessors start at id 6, ACTIVITY, and continue in id order to
	 * PAUSE_MAIN_FLOW at 18.
	 */
	EClass getOnReceiveEvent();
	
	EReference getOnReceiveEvent_Activity(); 
	
	EAttribute getOnReceiveEvent_Cancel();
	
	EReference getOnReceiveEvent_EventSource(); 
	
	EAttribute getOnReceiveEvent_Variable(); 
	
	EAttribute getOnReceiveEvent_VariableType(); 
	
	EAttribute getOnReceiveEvent_VariableElement(); 
	
	EReference getOnReceiveEvent_Correlations(); 
	
	EAttribute getOnReceiveEvent_EventTimeout(); 

	EAttribute getOnReceiveEvent_Type();
	
	EAttribute getOnReceiveEvent_XpdlId();
	
	EAttribute getOnReceiveEvent_Name();
	
	EAttribute getOnReceiveEvent_WaitForCompletion();
	
	EAttribute getOnReceiveEvent_PauseMainFlow();
	
	/**
	 * The AdhocEvent accessors return EAttribute for ids 0, 1 and 3 and EReference for the
	 * precondition expression at id 2.
	 */
	EClass getAdhocEvent();
	
	EAttribute getAdhocEvent_OnlyOnce();
	
	EAttribute getAdhocEvent_Automatic();
	
	EReference getAdhocEvent_PreConditionExpression();
	
	EAttribute getAdhocEvent_Privileges();
	
	/**
	 * StartEvent has a single feature accessor, returning the EAttribute at id 0.
	 */
	EClass getStartEvent();
	
	EAttribute getStartEvent_EventType();
	
	EClass getSignalEvent();
	
	EAttribute getSignalEvent_Event();
	
	EAttribute getSignalEvent_Variable();
	
	EAttribute getSignalEvent_Scope();
	
	/**
	 * All three TimerEvent accessors return EReference, matching ids 0 to 2.
	 */
	EClass getTimerEvent();
	
	EReference getTimerEvent_Duration();
	
	EReference getTimerEvent_Deadline();
	
	EReference getTimerEvent_RepeatEveryDuration();
	
	EClass getIntermediateEvent();

	EAttribute getIntermediateEvent_EventId();

	/**
	 * The ActivityExtension accessors begin at id 10 and do not include INTENTS or
	 * POLICY_SET_NAMES.
	 */
	EClass getActivityExtension();

	EAttribute getActivityExtension_InputVariable();

	EAttribute getActivityExtension_OutputVariable();

	EReference getActivityExtension_InputDataBinding();

	EReference getActivityExtension_InputBindings();

	EReference getActivityExtension_Config();

	EReference getActivityExtension_Correlations();

	EReference getActivityExtension_FaultHandler();
	
	EAttribute getActivityExtension_GovernedObjectTypes();

	EAttribute getActivityExtension_PolicyRefs();

	EReference getActivityExtension_Tags();
	
	/**
	 * Single accessor for InputBindings, covering its only own feature, id 4.
	 */
	EClass getInputBindings();
	
	EReference getInputBindings_InputBinding();
	
	EClass getTypes();
	
	EReference getTypes_Schemas();
	
	EReference getTypes_Definitions();

	/**
	 * One accessor for each of ProcessInfo's sixteen own features, ids 4 to 19, in id order.
	 */
	EClass getProcessInfo();
	
	EAttribute getProcessInfo_Modifiers();
	
	EAttribute getProcessInfo_Singleton();
	
	EAttribute getProcessInfo_ProductVersion();

	EAttribute getProcessInfo_Type();
	
	EAttribute getProcessInfo_Author();
	
	EAttribute getProcessInfo_Description();
	
	EAttribute getProcessInfo_CreatedBy();
	
	EAttribute getProcessInfo_CreatedOn();
	
	EAttribute getProcessInfo_Tags();
	
	EAttribute getProcessInfo_Stateless();
	
	EAttribute getProcessInfo_ModifiedBy();
	
	EAttribute getProcessInfo_ModifiedOn();
	
	EAttribute getProcessInfo_ModifiedVersion();
	
	EAttribute getProcessInfo_Scalable();
	
	EAttribute getProcessInfo_Callable();
	
	EAttribute getProcessInfo_ExtraErrorVars();
	
	/**
	 * The ProcessInterface accessors cover ids 4 to 8, with ERRORS as the only EReference.
	 */
	EClass getProcessInterface();
	
	EAttribute getProcessInterface_Name();
	
	EAttribute getProcessInterface_Input();
	
	EAttribute getProcessInterface_Output();
	
	EReference getProcessInterface_Errors();
	
	EAttribute getProcessInterface_Context();
	
	EClass getProcessError();
	
	EAttribute getProcessError_Name();
	
	EAttribute getProcessError_Error();
	
	/**
	 * The SignalUpdateEvent accessors cover ids 4 to 9: EVENT and TIMERS_TO_RESCHEDULE as
	 * EAttributes and the other four as EReferences.
	 */
	EClass getSignalUpdateEvent();
	
	EAttribute getSignalUpdateEvent_Event();
	
	EReference getSignalUpdateEvent_Copy();
	
	EReference getSignalUpdateEvent_SignalVariables();

	EReference getSignalUpdateEvent_UpdateVariables();
	
	EReference getSignalUpdateEvent_CompletedScript();
	
	EAttribute getSignalUpdateEvent_TimersToReschedule();
	
	/**
	 * Declared as Name, Type, Value, SourcePropertyName, while the feature ids are 0, 1, 3, 2.
	 */
	EClass getPropertyConfiguration();
	
	EAttribute getPropertyConfiguration_Name();
	
	EAttribute getPropertyConfiguration_Type();
	
	EAttribute getPropertyConfiguration_Value();
	
	EAttribute getPropertyConfiguration_SourcePropertyName();

	/**
	 * ReferenceConfiguration's Value accessor returns EReference, unlike PropertyConfiguration's.
	 */
	EClass getReferenceConfiguration();
	
	EAttribute getReferenceConfiguration_Name();
	
	EReference getReferenceConfiguration_Value();
	
	EAttribute getReferenceConfiguration_SourceReferenceName();
	
	EClass getProcessTemplateConfiguration();
	
	EAttribute getProcessTemplateConfiguration_Name();
	
	EAttribute getProcessTemplateConfiguration_ProcessName();
	
	EReference getProcessTemplateConfiguration_PropertyConfigurations();
	
	EReference getProcessTemplateConfiguration_ReferenceConfigurations();
	
	EClass getReferenceBinding();
	
	EReference getReferenceBinding_Binding();
	
	/**
	 * The ReferenceWire accessors cover its five own attributes, ids 4 to 8.
	 */
	EClass getReferenceWire();
	
	EAttribute getReferenceWire_ProcessName();

	EAttribute getReferenceWire_ProcessConfigurationName();
	
	EAttribute getReferenceWire_ServiceName();
	
	EAttribute getReferenceWire_Dynamic();
	
	EAttribute getReferenceWire_Inline();
	
	EClass getProcessTemplateConfigurations();

	EReference getProcessTemplateConfigurations_ProcessConfigurations();
	
	/**
	 * The VariableDescriptor accessors return an EAttribute for TYPE and an EReference for TASKS.
	 */
	EClass getVariableDescriptor();
	
	EAttribute getVariableDescriptor_Type();

	EReference getVariableDescriptor_Tasks();
	
	/**
	 * The Task accessors cover all four of its ids, 0 to 3, because this class has no shared
	 * leading ids.
	 */
	EClass getTask();
	
	EAttribute getTask_Name();
	
	EAttribute getTask_StartingVariables();
	
	EAttribute getTask_EndingVariables();
	
	EReference getTask_Scripts();
	
	/**
	 * The ProcessManagerScript accessors cover ids 0 and 1. TYPE is an EAttribute, whose
	 * enumeration counterpart by name is getProcessManagerScriptType.
	 */
	EClass getProcessManagerScript();

	EAttribute getProcessManagerScript_Type();

	EAttribute getProcessManagerScript_Variables();

	/**
	 * ReplyImmediate and Initiate expose only their own EReferences at ids 4 and 5.
	 */
	EClass getReplyImmediate();
	
	EReference getReplyImmediate_Copy();
	
	EReference getReplyImmediate_Variable();

	EClass getInitiate();
	
	EReference getInitiate_Query();
	
	EReference getInitiate_QueryDesign();
	
	/**
	 * Milestone has no feature accessors, which matches MILESTONE_FEATURE_COUNT of 0.
	 */
	EClass getMilestone();
	
	/**
	 * All four Checkpoint accessors return EReference, covering ids 0 to 3.
	 */
	EClass getCheckpoint();

	EReference getCheckpoint_DupKeyExpression();

	EReference getCheckpoint_DupKeyDesignExpression();

	EReference getCheckpoint_ActivityTimeoutExpression();

	EReference getCheckpoint_ActivityTimeoutDesignExpression();

	/**
	 * GetSharedVariable and SetSharedVariable each expose the same two EAttributes, INLINE and
	 * VARIABLE_NAME.
	 */
	EClass getGetSharedVariable();
	
	EAttribute getGetSharedVariable_Inline(); 
	
	EAttribute getGetSharedVariable_VariableName(); 
	
	EClass getSetSharedVariable();
	
	EAttribute getSetSharedVariable_Inline(); 
	
	EAttribute getSetSharedVariable_VariableName(); 
	
	/**
	 * The ExtActivity accessors are declared in id order from CONFIG at 8 through TAGS at 14.
	 */
	EClass getExtActivity();

	EReference getExtActivity_Config();

	EAttribute getExtActivity_Type();

	EAttribute getExtActivity_InputVariable();

	EAttribute getExtActivity_OutputVariable();

	EReference getExtActivity_InputDataBinding();

	EReference getExtActivity_InputBindings();

	EReference getExtActivity_Tags();

	/**
	 * The OnMilestone accessors return EReference for all three features, ids 0 to 2.
	 */
	EClass getOnMilestone();
	
	EReference getOnMilestone_Constraints();

	EReference getOnMilestone_ConstraintExpression();

	EReference getOnMilestone_ConstraintDesignExpression();
	
	EClass getEventTimeout();
	
	EAttribute getEventTimeout_ProcessName();
	
	EAttribute getEventTimeout_TaskName();
	
	/**
	 * The MilestoneConstraint accessors cover ids 4 to 12. The two milestone names are
	 * EAttributes, and the expression and design pairs are EReferences.
	 */
	EClass getMilestoneConstraint();
	
	EAttribute getMilestoneConstraint_Name();
	
	EAttribute getMilestoneConstraint_TriggerMilestone();
	
	EReference getMilestoneConstraint_TriggerExpression();
	
	EReference getMilestoneConstraint_TriggerDesignExpression();
	  
	EReference getMilestoneConstraint_Duration();
	
	EReference getMilestoneConstraint_DurationDesignExpression();
	
	EAttribute getMilestoneConstraint_CompletionMilestone();
	
	EReference getMilestoneConstraint_CompletionExpression();
	
	EReference getMilestoneConstraint_CompletionDesignExpression();
	
	EClass getInterfaceContext();
	
	EReference getInterfaceContext_Parameters();

	/**
	 * The AbstractContextParameter accessors cover ids 4 to 7. ElementContextParameter repeats
	 * those ids and adds only its own id 8.
	 */
	EClass getAbstractContextParameter();
	
	EAttribute getAbstractContextParameter_Name();
	
	EAttribute getAbstractContextParameter_Direction();
	
	EAttribute getAbstractContextParameter_FaultNames();
	
	EAttribute getAbstractContextParameter_OperationNames();

	/**
	 * ElementContextParameter's only accessor is for CONTEXT_ELEMENT, id 8.
	 */
	EClass getElementContextParameter();
	
	EAttribute getElementContextParameter_ContextElement();
	
	EClass getActivityContextVariable();
	
	EAttribute getActivityContextVariable_VariableName();

	EReference getActivityContextVariable_Parameter();

	EClass getActivityContext();
	
	EReference getActivityContext_ContextVariables();

	/**
	 * The ParameterDescription accessors cover ids 0 to 2. MODE is an EAttribute, paired by name
	 * with getParameterMode.
	 */
	EClass getParameterDescription();
	
	EAttribute getParameterDescription_Name();
	
	EAttribute getParameterDescription_Mode();
	
	EAttribute getParameterDescription_Mandatory();

	EClass getParameters();
	
	EReference getParameters_Parameters();
	
	/**
	 * The CriticalSection accessors cover ids 4 to 8: three EAttributes, then the two timeout
	 * EReferences.
	 */
	EClass getCriticalSection();

	EAttribute getCriticalSection_SharedLock(); 

	EAttribute getCriticalSection_VariableName(); 
	
	EAttribute getCriticalSection_Inline(); 
	
	EReference getCriticalSection_ActivityTimeoutExpression(); 
	
	EReference getCriticalSection_ActivityTimeoutDesignExpression();
	
	/**
	 * The PolicyEnabled accessors cover ids 0 and 1, the same names that ACTIVITY_EXTENSION holds
	 * at 8 and 9.
	 */
	EClass getPolicyEnabled();
	
	EAttribute getPolicyEnabled_Intents();
	
	EAttribute getPolicyEnabled_PolicySetNames();
	
	EClass getPolicySetContainer();
	
	EReference getPolicySetContainer_PolicySet();
	
	/**
	 * The audit accessors pair a descriptor holding an EReference list with attributes that carry
	 * name, type and value as EAttributes.
	 */
	EClass getAuditDescriptor();
	
	EReference getAuditDescriptor_Attributes();
	
	EClass getAuditAttribute();
	
	EAttribute getAuditAttribute_Name();
	
	EAttribute getAuditAttribute_Type();
	
	EAttribute getAuditAttribute_Value();
	
	EClass getGlobalSignalMappings();
	
	EReference getGlobalSignalMappings_SignalVariables();

	EReference getGlobalSignalMappings_CorrelationCopy();
	
	EReference getGlobalSignalMappings_VariableCopy();
	
	EClass getGlobalSignal();

	EAttribute getGlobalSignal_AppName();
	
	EAttribute getGlobalSignal_AppVersion();
	
	EAttribute getGlobalSignal_Name();
	
	/**
	 * The WaitForNotification accessors are declared in id order 0 to 4; the Notify accessors
	 * below follow Notify's own order, 0 to 4.
	 */
	EClass getWaitForNotification();

	EAttribute getWaitForNotification_SharedResourceName();

	EReference getWaitForNotification_Key();

	EReference getWaitForNotification_KeyDesign();

	EReference getWaitForNotification_ActivityTimeout();

	EReference getWaitForNotification_ActivityTimeoutDesign();
	
	EClass getNotify();
	
	EAttribute getNotify_SharedResourceName();

	EReference getNotify_NotificationTimeout();

	EReference getNotify_NotificationTimeoutDesign();

	EReference getNotify_Key();
	
	EReference getNotify_KeyDesign();

	EClass getOnNotificationTimeout();

	EAttribute getOnNotificationTimeout_SharedResourceName(); 

	EAttribute getOnNotificationTimeout_AnyNotifyConfig();

	/**
	 * ReceiveNotification's KEY accessor returns EAttribute, while WaitForNotification's and
	 * Notify's return EReference.
	 */
	EClass getReceiveNotification();

	EAttribute getReceiveNotification_SharedResourceName();

	EAttribute getReceiveNotification_Key();

	/**
	 * The NamespaceRegistry accessors cover ids 4 and 5. The NamespaceItem accessors after them
	 * cover that class's ids 4 and 5.
	 */
	EClass getNamespaceRegistry();

	EAttribute getNamespaceRegistry_Enabled();

	EReference getNamespaceRegistry_NamespaceItems();

	EClass getNamespaceItem();
	
	EAttribute getNamespaceItem_Namespace(); 
	
	EAttribute getNamespaceItem_Prefix();

	/**
	 * The Tag accessors cover ids 4 to 6. The Tags accessor after them returns the EReference at
	 * its id 4.
	 */
	EClass getTag();
	
	EAttribute getTag_TagName();

	EReference getTag_TagExpression();

	EReference getTag_TagDesignExpression();

	EClass getTags();
	
	EReference getTags_Tag();

	/**
	 * The six enumeration accessors match classifier ids 62 to 67, in the same order as those
	 * constants.
	 */
	EEnum getProcessManagerScriptType();
	
	EEnum getStartEventType();
	
    EEnum getVariableDescriptorType();
	
	EEnum getContextDirection();
	
	EEnum getParameterMode();
	
	EEnum getAuditAttributeType();

	/**
	 * Returns the ExtensionsFactory associated with this package. Like every accessor here, it is
	 * called on eINSTANCE.
	 */
	ExtensionsFactory getExtensionsFactory();

	/**
	 * Holds each metadata object as a constant, so callers can write Literals.CALL_PROCESS instead
	 * of calling eINSTANCE.getCallProcess(). The fields are evaluated once, top to bottom, the
	 * first time Literals is used. Each field keeps whatever its accessor returned at that moment.
	 */
	interface Literals {
		/**
		 * Reading eINSTANCE here ensures the outer interface, and with it
		 * ExtensionsPackageImpl.init(), has run. If eINSTANCE were null, this first initializer
		 * would throw NullPointerException and Literals would fail to initialize.
		 */
		EClass CALL_PROCESS = eINSTANCE.getCallProcess();

		EAttribute CALL_PROCESS__SUB_PROCESS_NAME = eINSTANCE
				.getCallProcess_SubProcessName();

		EAttribute CALL_PROCESS__MODULE_REF = eINSTANCE
				.getCallProcess_ModuleRef();

		EAttribute CALL_PROCESS__SPAWN = eINSTANCE.getCallProcess_Spawn();

		EAttribute CALL_PROCESS__VERSION = eINSTANCE.getCallProcess_Version();

		EAttribute CALL_PROCESS__PRIORITY = eINSTANCE.getCallProcess_Priority();

		EAttribute CALL_PROCESS__CONTEXT = eINSTANCE.getCallProcess_Context();

		EReference CALL_PROCESS__DYNAMIC_NAME_EXPRESSION = eINSTANCE
				.getCallProcess_DynamicNameExpression();

		EReference CALL_PROCESS__DYNAMIC_NAME_DESIGN_EXPRESSION = eINSTANCE
				.getCallProcess_DynamicNameDesignExpression();

		/**
		 * Each class's constant is followed by one constant per feature accessor, so a constant
		 * exists here only where an accessor exists above.
		 */
		EClass MAPPING = eINSTANCE.getMapping();

		EAttribute MAPPING__FIELD = eINSTANCE.getMapping_Field();

		EAttribute MAPPING__FORMAL_PARAMETER = eINSTANCE
				.getMapping_FormalParameter();

		EAttribute MAPPING__MANDATORY = eINSTANCE.getMapping_Mandatory();

		EClass SCRIPT = eINSTANCE.getScript();

		EAttribute SCRIPT__EXPRESSION_LANGUAGE = eINSTANCE
				.getScript_ExpressionLanguage();

		EAttribute SCRIPT__EXPRESSION = eINSTANCE.getScript_Expression();

		EClass SIGNAL = eINSTANCE.getSignal();

		EAttribute SIGNAL__EVENT = eINSTANCE.getSignal_Event();

		EAttribute SIGNAL__VARIABLE = eINSTANCE.getSignal_Variable();

		EAttribute SIGNAL__VARIABLES = eINSTANCE.getSignal_Variables();

		EClass EXPRESSION = eINSTANCE.getExpression();

		EAttribute EXPRESSION__LANGUAGE = eINSTANCE.getExpression_Language();

		EAttribute EXPRESSION__TEXT = eINSTANCE.getExpression_Text();
		
		/**
		 * Only the two accessible DesignExpression features, EXPRESSION and NAME, have constants
		 * here; ids 0 to 3 have none.
		 */
		EClass DESIGN_EXPRESSION = eINSTANCE.getDesignExpression();

		EReference DESIGN_EXPRESSION__EXPRESSION = eINSTANCE
				.getDesignExpression_Expression();
		
		EAttribute DESIGN_EXPRESSION__NAME = eINSTANCE
				.getDesignExpression_Name();
		
		/**
		 * EVENT_SOURCE has a class constant but no feature constants, like MILESTONE further down.
		 */
		EClass EVENT_SOURCE = eINSTANCE.getEventSource();
		
		/**
		 * These RECEIVE_EVENT constants carry the same names as the int feature ids, but they are
		 * EAttribute or EReference objects rather than numbers. The outer int of the same name is
		 * hidden inside Literals.
		 */
		EClass RECEIVE_EVENT = eINSTANCE.getReceiveEvent();
		
		EReference RECEIVE_EVENT__EVENT_SOURCE = eINSTANCE
				.getReceiveEvent_EventSource();
		
		EAttribute RECEIVE_EVENT__CREATE_INSTANCE = eINSTANCE
		.getReceiveEvent_CreateInstance();
		
		EReference RECEIVE_EVENT__VARIABLE = eINSTANCE
				.getReceiveEvent_Variable();
		
		EReference RECEIVE_EVENT__CORRELATIONS = eINSTANCE
				.getReceiveEvent_Correlations();
		
		EAttribute RECEIVE_EVENT__EVENT_TIMEOUT = eINSTANCE
		.getReceiveEvent_EventTimeout();
		
		EReference RECEIVE_EVENT__ACTIVITY_TIMEOUT = eINSTANCE
				.getReceiveEvent_ActivityTimeout();
		
		EReference RECEIVE_EVENT__ACTIVITY_TIMEOUT_DESIGN = eINSTANCE
		.getReceiveEvent_ActivityTimeoutDesign();
		
		EReference RECEIVE_EVENT__SEQUENCE_KEY = eINSTANCE
				.getReceiveEvent_SequenceKey();
		
		EReference RECEIVE_EVENT__SEQUENCE_KEY_DESIGN = eINSTANCE
		.getReceiveEvent_SequenceKeyDesign();
		
		EReference RECEIVE_EVENT__CUSTOM_ID = eINSTANCE
				.getReceiveEvent_CustomId();
		
		EReference RECEIVE_EVENT__CUSTOM_ID_DESIGN = eINSTANCE
		.getReceiveEvent_CustomIdDesign();
		
		EAttribute RECEIVE_EVENT__GOVERNED_OBJECT_TYPES = eINSTANCE
				.getReceiveEvent_GovernedObjectTypes();
		
		EAttribute RECEIVE_EVENT__POLICY_REFS = eINSTANCE
				.getReceiveEvent_PolicyRefs();
		
		EReference RECEIVE_EVENT__TAGS = eINSTANCE
				.getReceiveEvent_Tags();
		
		/**
		 * The ON_RECEIVE_EVENT constants start with ACTIVITY, following the accessors, which begin
		 * at id 6.
		 */
		EClass ON_RECEIVE_EVENT = eINSTANCE.getOnReceiveEvent();
		
		EReference ON_RECEIVE_EVENT__ACTIVITY = eINSTANCE
				.getOnReceiveEvent_Activity();
		
		EAttribute ON_RECEIVE_EVENT__CANCEL = eINSTANCE
				.getOnReceiveEvent_Cancel();
		
		EReference ON_RECEIVE_EVENT__EVENT_SOURCE = eINSTANCE
				.getOnReceiveEvent_EventSource();
		
		EAttribute ON_RECEIVE_EVENT__VARIABLE = eINSTANCE
				.getOnReceiveEvent_Variable();
		
		EAttribute ON_RECEIVE_EVENT__VARIABLE_TYPE = eINSTANCE
		.getOnReceiveEvent_VariableType();
		
		EAttribute ON_RECEIVE_EVENT__VARIABLE_ELEMENT = eINSTANCE
		.getOnReceiveEvent_VariableElement();
		
		EReference ON_RECEIVE_EVENT__CORRELATIONS = eINSTANCE
				.getOnReceiveEvent_Correlations();
		
		EAttribute ON_RECEIVE_EVENT__EVENT_TIMEOUT = eINSTANCE
		.getOnReceiveEvent_EventTimeout();
		
		EAttribute ON_RECEIVE_EVENT__TYPE = eINSTANCE
				.getOnReceiveEvent_Type();
		
		EAttribute ON_RECEIVE_EVENT__XPDL_ID = eINSTANCE
				.getOnReceiveEvent_XpdlId();
		
		EAttribute ON_RECEIVE_EVENT__NAME = eINSTANCE
				.getOnReceiveEvent_Name();
		
		EAttribute ON_RECEIVE_EVENT__WAIT_FOR_COMPLETION = eINSTANCE
				.getOnReceiveEvent_WaitForCompletion();
		
		EAttribute ON_RECEIVE_EVENT__PAUSE_MAIN_FLOW = eINSTANCE
				.getOnReceiveEvent_PauseMainFlow();
		
		EClass ADHOC_EVENT = eINSTANCE.getAdhocEvent();
		
		EAttribute ADHOC_EVENT__ONLY_ONCE = eINSTANCE
				.getAdhocEvent_OnlyOnce();
		
		EAttribute ADHOC_EVENT__AUTOMATIC = eINSTANCE
		.getAdhocEvent_Automatic();
		
		EReference ADHOC_EVENT__PRE_CONDITION_EXPRESSION = eINSTANCE
		.getAdhocEvent_PreConditionExpression();
		
		EAttribute ADHOC_EVENT__PRIVILEGES = eINSTANCE
		.getAdhocEvent_Privileges();
		
		EClass START_EVENT = eINSTANCE.getStartEvent();
		
		EAttribute START_EVENT__EVENT_TYPE = eINSTANCE
				.getStartEvent_EventType();
		
		EClass SIGNAL_EVENT = eINSTANCE.getSignalEvent();
		
		EAttribute SIGNAL_EVENT__EVENT = eINSTANCE
				.getSignalEvent_Event();
		
		EAttribute SIGNAL_EVENT__VARIABLE = eINSTANCE
				.getSignalEvent_Variable();
		
		EAttribute SIGNAL_EVENT__SCOPE = eINSTANCE.getSignalEvent_Scope();
		
		EClass TIMER_EVENT = eINSTANCE.getTimerEvent();
		
		EReference TIMER_EVENT__DURATION = eINSTANCE
				.getTimerEvent_Duration();
		
		EReference TIMER_EVENT__DEADLINE = eINSTANCE
				.getTimerEvent_Deadline();
		
		EReference TIMER_EVENT__REPEAT_EVERY_DURATION = eINSTANCE
		.getTimerEvent_RepeatEveryDuration();
		
		EClass INTERMEDIATE_EVENT = eINSTANCE.getIntermediateEvent();

		EAttribute INTERMEDIATE_EVENT__EVENT_ID = eINSTANCE
				.getIntermediateEvent_EventId();

		/**
		 * ACTIVITY_EXTENSION has no constants for INTENTS or POLICY_SET_NAMES, because no accessor
		 * exists for them.
		 */
		EClass ACTIVITY_EXTENSION = eINSTANCE.getActivityExtension();

		EAttribute ACTIVITY_EXTENSION__INPUT_VARIABLE = eINSTANCE
				.getActivityExtension_InputVariable();

		EAttribute ACTIVITY_EXTENSION__OUTPUT_VARIABLE = eINSTANCE
				.getActivityExtension_OutputVariable();

		EReference ACTIVITY_EXTENSION__INPUT_DATA_BINDING = eINSTANCE
				.getActivityExtension_InputDataBinding();

		EReference ACTIVITY_EXTENSION__INPUT_BINDINGS = eINSTANCE
				.getActivityExtension_InputBindings();

		EReference ACTIVITY_EXTENSION__CONFIG = eINSTANCE
				.getActivityExtension_Config();

		EReference ACTIVITY_EXTENSION__CORRELATIONS = eINSTANCE
				.getActivityExtension_Correlations();
		
		EReference ACTIVITY_EXTENSION__FAULT_HANDLER = eINSTANCE
				.getActivityExtension_FaultHandler();
		
		EAttribute ACTIVITY_EXTENSION__GOVERNED_OBJECT_TYPES = eINSTANCE
				.getActivityExtension_GovernedObjectTypes();

		EAttribute ACTIVITY_EXTENSION__POLICY_REFS = eINSTANCE
				.getActivityExtension_PolicyRefs();

		EReference ACTIVITY_EXTENSION__TAGS = eINSTANCE
		.getActivityExtension_Tags();
		
		EClass INPUT_BINDINGS = eINSTANCE.getInputBindings();
		
		EReference INPUT_BINDINGS__INPUT_BINDING = eINSTANCE
				.getInputBindings_InputBinding();
		
		EClass TYPES = eINSTANCE.getTypes();
		
		EReference TYPES__SCHEMAS = eINSTANCE
				.getTypes_Schemas();
		
		EReference TYPES__DEFINITIONS = eINSTANCE
				.getTypes_Definitions();
		
		/**
		 * Sixteen PROCESS_INFO feature constants follow, one per accessor, in the same order.
		 */
		EClass PROCESS_INFO = eINSTANCE.getProcessInfo();
		
		EAttribute PROCESS_INFO__MODIFIERS = eINSTANCE
				.getProcessInfo_Modifiers();
		
		EAttribute PROCESS_INFO__SINGLETON = eINSTANCE
				.getProcessInfo_Singleton();
		
		EAttribute PROCESS_INFO__PRODUCT_VERSION = eINSTANCE
		.getProcessInfo_ProductVersion();
		
		EAttribute PROCESS_INFO__TYPE = eINSTANCE.getProcessInfo_Type();
		
		EAttribute PROCESS_INFO__AUTHOR = eINSTANCE
				.getProcessInfo_Author();
		
		EAttribute PROCESS_INFO__DESCRIPTION = eINSTANCE
				.getProcessInfo_Description();
		
		EAttribute PROCESS_INFO__CREATED_BY = eINSTANCE
		.getProcessInfo_CreatedBy();
		
		EAttribute PROCESS_INFO__CREATED_ON = eINSTANCE
		.getProcessInfo_CreatedOn();
		
		EAttribute PROCESS_INFO__TAGS = eINSTANCE
		.getProcessInfo_Tags();
		
		EAttribute PROCESS_INFO__STATELESS = eINSTANCE
		.getProcessInfo_Stateless();
		
		EAttribute PROCESS_INFO__MODIFIED_BY = eINSTANCE
		.getProcessInfo_ModifiedBy();
		
		EAttribute PROCESS_INFO__MODIFIED_ON = eINSTANCE
		.getProcessInfo_ModifiedOn();
		
		EAttribute PROCESS_INFO__MODIFIED_VERSION = eINSTANCE
		.getProcessInfo_ModifiedVersion();
		
		EAttribute PROCESS_INFO__SCALABLE = eINSTANCE
		.getProcessInfo_Scalable();
		
		EAttribute PROCESS_INFO__CALLABLE = eINSTANCE
		.getProcessInfo_Callable();
		
		EAttribute PROCESS_INFO__EXTRA_ERROR_VARS = eINSTANCE
		.getProcessInfo_ExtraErrorVars();
		
		EClass PROCESS_INTERFACE = eINSTANCE.getProcessInterface();
		
		EAttribute PROCESS_INTERFACE__NAME = eINSTANCE
				.getProcessInterface_Name();
		
		EAttribute PROCESS_INTERFACE__INPUT = eINSTANCE
				.getProcessInterface_Input();
		
		EAttribute PROCESS_INTERFACE__OUTPUT = eINSTANCE
				.getProcessInterface_Output();

		EReference PROCESS_INTERFACE__ERRORS = eINSTANCE
				.getProcessInterface_Errors();
		
		EAttribute PROCESS_INTERFACE__CONTEXT = eINSTANCE
		.getProcessInterface_Context();

		EClass PROCESS_ERROR = eINSTANCE.getProcessError();
		
		EAttribute PROCESS_ERROR__NAME = eINSTANCE
				.getProcessError_Name();
		
		EAttribute PROCESS_ERROR__ERROR = eINSTANCE
				.getProcessError_Error();
		
		EClass SIGNAL_UPDATE_EVENT = eINSTANCE.getSignalUpdateEvent();
		
		EAttribute SIGNAL_UPDATE_EVENT__EVENT = eINSTANCE
				.getSignalUpdateEvent_Event();

		EReference SIGNAL_UPDATE_EVENT__COPY = eINSTANCE
				.getSignalUpdateEvent_Copy();

		EReference SIGNAL_UPDATE_EVENT__SIGNAL_VARIABLES = eINSTANCE
				.getSignalUpdateEvent_SignalVariables();
		
		EReference SIGNAL_UPDATE_EVENT__UPDATE_VARIABLES = eINSTANCE
				.getSignalUpdateEvent_UpdateVariables();
		
		EReference SIGNAL_UPDATE_EVENT__COMPLETED_SCRIPT = eINSTANCE
				.getSignalUpdateEvent_CompletedScript();
		
		EAttribute SIGNAL_UPDATE_EVENT__TIMERS_TO_RESCHEDULE = eINSTANCE
				.getSignalUpdateEvent_TimersToReschedule();
		
		/**
		 * PROPERTY_CONFIGURATION__VALUE is declared before
		 * PROPERTY_CONFIGURATION__SOURCE_PROPERTY_NAME here, following the accessor order rather
		 * than the ids 3 and 2.
		 */
		EClass PROPERTY_CONFIGURATION = eINSTANCE
				.getPropertyConfiguration();
		
		EAttribute PROPERTY_CONFIGURATION__NAME = eINSTANCE
				.getPropertyConfiguration_Name();
		
		EAttribute PROPERTY_CONFIGURATION__TYPE = eINSTANCE
				.getPropertyConfiguration_Type();
		
		EAttribute PROPERTY_CONFIGURATION__VALUE = eINSTANCE
				.getPropertyConfiguration_Value();

		EAttribute PROPERTY_CONFIGURATION__SOURCE_PROPERTY_NAME = eINSTANCE
				.getPropertyConfiguration_SourcePropertyName();

		EClass REFERENCE_CONFIGURATION = eINSTANCE
				.getReferenceConfiguration();
		
		EAttribute REFERENCE_CONFIGURATION__NAME = eINSTANCE
				.getReferenceConfiguration_Name();
		
		EReference REFERENCE_CONFIGURATION__VALUE = eINSTANCE
				.getReferenceConfiguration_Value();
		
		EAttribute REFERENCE_CONFIGURATION__SOURCE_REFERENCE_NAME = eINSTANCE
		.getReferenceConfiguration_SourceReferenceName();
		
		EClass PROCESS_TEMPLATE_CONFIGURATION = eINSTANCE.getProcessTemplateConfiguration();
		
		EAttribute PROCESS_TEMPLATE_CONFIGURATION__NAME = eINSTANCE
				.getProcessTemplateConfiguration_Name();
		
		EAttribute PROCESS_TEMPLATE_CONFIGURATION__PROCESS_NAME = eINSTANCE
				.getProcessTemplateConfiguration_ProcessName();
		
		EReference PROCESS_TEMPLATE_CONFIGURATION__PROPERTY_CONFIGURATIONS = eINSTANCE
				.getProcessTemplateConfiguration_PropertyConfigurations();
		
		EReference PROCESS_TEMPLATE_CONFIGURATION__REFERENCE_CONFIGURATIONS = eINSTANCE
				.getProcessTemplateConfiguration_ReferenceConfigurations();
		
		EClass REFERENCE_BINDING = eINSTANCE
				.getReferenceBinding();
		
		EReference REFERENCE_BINDING__BINDING = eINSTANCE
				.getReferenceBinding_Binding();
		
		EClass REFERENCE_WIRE = eINSTANCE.getReferenceWire();
		
		EAttribute REFERENCE_WIRE__PROCESS_NAME = eINSTANCE
				.getReferenceWire_ProcessName();

		EAttribute REFERENCE_WIRE__PROCESS_CONFIGURATION_NAME = eINSTANCE
				.getReferenceWire_ProcessConfigurationName();
		
		EAttribute REFERENCE_WIRE__SERVICE_NAME = eINSTANCE
				.getReferenceWire_ServiceName();
		
		EAttribute REFERENCE_WIRE__DYNAMIC = eINSTANCE
				.getReferenceWire_Dynamic();

		EAttribute REFERENCE_WIRE__INLINE = eINSTANCE
				.getReferenceWire_Inline();

		EClass PROCESS_TEMPLATE_CONFIGURATIONS = eINSTANCE.getProcessTemplateConfigurations();

		EReference PROCESS_TEMPLATE_CONFIGURATIONS__PROCESS_CONFIGURATIONS = eINSTANCE
				.getProcessTemplateConfigurations_ProcessConfigurations();
		
		EClass VARIABLE_DESCRIPTOR = eINSTANCE.getVariableDescriptor();
		
		EAttribute VARIABLE_DESCRIPTOR__TYPE = eINSTANCE
				.getVariableDescriptor_Type();

		EReference VARIABLE_DESCRIPTOR__TASKS = eINSTANCE
				.getVariableDescriptor_Tasks();

		EClass TASK = eINSTANCE.getTask();
		
		EAttribute TASK__NAME = eINSTANCE.getTask_Name();
		
		EAttribute TASK__STARTING_VARIABLES = eINSTANCE
				.getTask_StartingVariables();
		
		EAttribute TASK__ENDING_VARIABLES = eINSTANCE
				.getTask_EndingVariables();
		
		EReference TASK__SCRIPTS = eINSTANCE.getTask_Scripts();
		
		EClass PROCESS_MANAGER_SCRIPT = eINSTANCE
				.getProcessManagerScript();

		EAttribute PROCESS_MANAGER_SCRIPT__TYPE = eINSTANCE
				.getProcessManagerScript_Type();

		EAttribute PROCESS_MANAGER_SCRIPT__VARIABLES = eINSTANCE
				.getProcessManagerScript_Variables();

		EClass REPLY_IMMEDIATE = eINSTANCE.getReplyImmediate();
		
		EReference REPLY_IMMEDIATE__COPY = eINSTANCE
				.getReplyImmediate_Copy();
		
		EReference REPLY_IMMEDIATE__VARIABLE = eINSTANCE
				.getReplyImmediate_Variable();
		
		EClass INITIATE = eINSTANCE.getInitiate();
		
		EReference INITIATE__QUERY = eINSTANCE
				.getInitiate_Query();
		
		EReference INITIATE__QUERY_DESIGN = eINSTANCE
				.getInitiate_QueryDesign();
		
		/**
		 * MILESTONE has a class constant only, matching its feature count of 0.
		 */
		EClass MILESTONE = eINSTANCE.getMilestone();
		
		EClass CHECKPOINT = eINSTANCE.getCheckpoint();

		EReference CHECKPOINT__DUP_KEY_EXPRESSION = eINSTANCE
				.getCheckpoint_DupKeyExpression();

		EReference CHECKPOINT__DUP_KEY_DESIGN_EXPRESSION = eINSTANCE
				.getCheckpoint_DupKeyDesignExpression();

		EReference CHECKPOINT__ACTIVITY_TIMEOUT_EXPRESSION = eINSTANCE
				.getCheckpoint_ActivityTimeoutExpression();

		EReference CHECKPOINT__ACTIVITY_TIMEOUT_DESIGN_EXPRESSION = eINSTANCE
				.getCheckpoint_ActivityTimeoutDesignExpression();

		EClass GET_SHARED_VARIABLE = eINSTANCE.getGetSharedVariable();
	
		EAttribute GET_SHARED_VARIABLE__INLINE = eINSTANCE
				.getGetSharedVariable_Inline();
		
		EAttribute GET_SHARED_VARIABLE__VARIABLE_NAME = eINSTANCE
				.getGetSharedVariable_VariableName();
	
		EClass SET_SHARED_VARIABLE = eINSTANCE.getSetSharedVariable();
	
		EAttribute SET_SHARED_VARIABLE__INLINE = eINSTANCE
				.getSetSharedVariable_Inline();
		
		EAttribute SET_SHARED_VARIABLE__VARIABLE_NAME = eINSTANCE
				.getSetSharedVariable_VariableName();
	
		EClass EXT_ACTIVITY = eINSTANCE.getExtActivity();

		EReference EXT_ACTIVITY__CONFIG = eINSTANCE.getExtActivity_Config();

		EAttribute EXT_ACTIVITY__TYPE = eINSTANCE.getExtActivity_Type();

		EAttribute EXT_ACTIVITY__INPUT_VARIABLE = eINSTANCE
				.getExtActivity_InputVariable();

		EAttribute EXT_ACTIVITY__OUTPUT_VARIABLE = eINSTANCE
				.getExtActivity_OutputVariable();

		EReference EXT_ACTIVITY__INPUT_DATA_BINDING = eINSTANCE
				.getExtActivity_InputDataBinding();

		EReference EXT_ACTIVITY__INPUT_BINDINGS = eINSTANCE
				.getExtActivity_InputBindings();

		EReference EXT_ACTIVITY__TAGS = eINSTANCE
		.getExtActivity_Tags();
		
		EClass ON_MILESTONE = eINSTANCE.getOnMilestone();
	
		EReference ON_MILESTONE__CONSTRAINTS = eINSTANCE
				.getOnMilestone_Constraints();
	
		EReference ON_MILESTONE__CONSTRAINT_EXPRESSION = eINSTANCE
				.getOnMilestone_ConstraintExpression();

		EReference ON_MILESTONE__CONSTRAINT_DESIGN_EXPRESSION = eINSTANCE
				.getOnMilestone_ConstraintDesignExpression();

		EClass EVENT_TIMEOUT = eINSTANCE.getEventTimeout();
	
		EAttribute EVENT_TIMEOUT__PROCESS_NAME = eINSTANCE
				.getEventTimeout_ProcessName();
		
		EAttribute EVENT_TIMEOUT__TASK_NAME = eINSTANCE
				.getEventTimeout_TaskName();
	
		EClass MILESTONE_CONSTRAINT = eINSTANCE.getMilestoneConstraint();
		
		EAttribute MILESTONE_CONSTRAINT__NAME = eINSTANCE
				.getMilestoneConstraint_Name();
		
		EAttribute MILESTONE_CONSTRAINT__TRIGGER_MILESTONE = eINSTANCE
				.getMilestoneConstraint_TriggerMilestone();
		
		EReference MILESTONE_CONSTRAINT__TRIGGER_EXPRESSION = eINSTANCE
				.getMilestoneConstraint_TriggerExpression();

		EReference MILESTONE_CONSTRAINT__TRIGGER_DESIGN_EXPRESSION = eINSTANCE
				.getMilestoneConstraint_TriggerDesignExpression();

		EReference MILESTONE_CONSTRAINT__DURATION = eINSTANCE
				.getMilestoneConstraint_Duration();

		EReference MILESTONE_CONSTRAINT__DURATION_DESIGN_EXPRESSION = eINSTANCE
				.getMilestoneConstraint_DurationDesignExpression();
		
		EAttribute MILESTONE_CONSTRAINT__COMPLETION_MILESTONE = eINSTANCE
				.getMilestoneConstraint_CompletionMilestone();

		EReference MILESTONE_CONSTRAINT__COMPLETION_EXPRESSION = eINSTANCE
				.getMilestoneConstraint_CompletionExpression();

		EReference MILESTONE_CONSTRAINT__COMPLETION_DESIGN_EXPRESSION = eINSTANCE
				.getMilestoneConstraint_CompletionDesignExpression();

		EClass INTERFACE_CONTEXT = eINSTANCE.getInterfaceContext();
	
		EReference INTERFACE_CONTEXT__PARAMETERS = eINSTANCE
				.getInterfaceContext_Parameters();

		/**
		 * ABSTRACT_CONTEXT_PARAMETER's four attribute constants here are the only constants for
		 * those features. ELEMENT_CONTEXT_PARAMETER below adds only CONTEXT_ELEMENT.
		 */
		EClass ABSTRACT_CONTEXT_PARAMETER = eINSTANCE
				.getAbstractContextParameter();
		
		EAttribute ABSTRACT_CONTEXT_PARAMETER__NAME = eINSTANCE
				.getAbstractContextParameter_Name();
		
		EAttribute ABSTRACT_CONTEXT_PARAMETER__DIRECTION = eINSTANCE
				.getAbstractContextParameter_Direction();
		
		EAttribute ABSTRACT_CONTEXT_PARAMETER__FAULT_NAMES = eINSTANCE
				.getAbstractContextParameter_FaultNames();
		
		EAttribute ABSTRACT_CONTEXT_PARAMETER__OPERATION_NAMES = eINSTANCE
				.getAbstractContextParameter_OperationNames();

		/**
		 * The ELEMENT_CONTEXT_PARAMETER class constant is followed by the single feature constant
		 * its accessors expose.
		 */
		EClass ELEMENT_CONTEXT_PARAMETER = eINSTANCE.getElementContextParameter();
		
		EAttribute ELEMENT_CONTEXT_PARAMETER__CONTEXT_ELEMENT = eINSTANCE
				.getElementContextParameter_ContextElement();
		
		EClass ACTIVITY_CONTEXT_VARIABLE = eINSTANCE.getActivityContextVariable();
		
		EAttribute ACTIVITY_CONTEXT_VARIABLE__VARIABLE_NAME = eINSTANCE
				.getActivityContextVariable_VariableName();

		EReference ACTIVITY_CONTEXT_VARIABLE__PARAMETER = eINSTANCE
				.getActivityContextVariable_Parameter();

		EClass ACTIVITY_CONTEXT = eINSTANCE.getActivityContext();
		
		EReference ACTIVITY_CONTEXT__CONTEXT_VARIABLES = eINSTANCE
				.getActivityContext_ContextVariables();

		EClass PARAMETER_DESCRIPTION = eINSTANCE.getParameterDescription();
		
		EAttribute PARAMETER_DESCRIPTION__NAME = eINSTANCE
				.getParameterDescription_Name();
		
		EAttribute PARAMETER_DESCRIPTION__MODE = eINSTANCE
				.getParameterDescription_Mode();
		
		EAttribute PARAMETER_DESCRIPTION__MANDATORY = eINSTANCE
				.getParameterDescription_Mandatory();

		EClass PARAMETERS = eINSTANCE.getParameters();
	
		EReference PARAMETERS__PARAMETERS = eINSTANCE
				.getParameters_Parameters();
		
		EClass CRITICAL_SECTION = eINSTANCE.getCriticalSection();

		EAttribute CRITICAL_SECTION__SHARED_LOCK = eINSTANCE
				.getCriticalSection_SharedLock();

		EAttribute CRITICAL_SECTION__VARIABLE_NAME = eINSTANCE
				.getCriticalSection_VariableName();
		
		EAttribute CRITICAL_SECTION__INLINE = eINSTANCE
				.getCriticalSection_Inline();
		
		EReference CRITICAL_SECTION__ACTIVITY_TIMEOUT_EXPRESSION = eINSTANCE
				.getCriticalSection_ActivityTimeoutExpression();

		EReference CRITICAL_SECTION__ACTIVITY_TIMEOUT_DESIGN_EXPRESSION = eINSTANCE
				.getCriticalSection_ActivityTimeoutDesignExpression();
		
		EClass POLICY_ENABLED = eINSTANCE.getPolicyEnabled();
	
		EAttribute POLICY_ENABLED__INTENTS = eINSTANCE.getPolicyEnabled_Intents();

		EAttribute POLICY_ENABLED__POLICY_SET_NAMES = eINSTANCE
				.getPolicyEnabled_PolicySetNames();
		
		EClass POLICY_SET_CONTAINER = eINSTANCE.getPolicySetContainer();
		
		EReference POLICY_SET_CONTAINER__POLICY_SET = eINSTANCE
				.getPolicySetContainer_PolicySet();
		
		EClass AUDIT_DESCRIPTOR = eINSTANCE.getAuditDescriptor();
		
		EReference AUDIT_DESCRIPTOR__ATTRIBUTES = eINSTANCE
				.getAuditDescriptor_Attributes();
		
		EClass AUDIT_ATTRIBUTE = eINSTANCE.getAuditAttribute();
		
		EAttribute AUDIT_ATTRIBUTE__NAME = eINSTANCE
				.getAuditAttribute_Name();
		
		EAttribute AUDIT_ATTRIBUTE__TYPE = eINSTANCE
				.getAuditAttribute_Type();
		
		EAttribute AUDIT_ATTRIBUTE__VALUE = eINSTANCE
				.getAuditAttribute_Value();
		
		EClass GLOBAL_SIGNAL_MAPPINGS = eINSTANCE.getGlobalSignalMappings();
		
		EReference GLOBAL_SIGNAL_MAPPINGS__SIGNAL_VARIABLES = eINSTANCE
				.getGlobalSignalMappings_SignalVariables();

		EReference GLOBAL_SIGNAL_MAPPINGS__CORRELATION_COPY = eINSTANCE
				.getGlobalSignalMappings_CorrelationCopy();

		EReference GLOBAL_SIGNAL_MAPPINGS__VARIABLE_COPY = eINSTANCE
				.getGlobalSignalMappings_VariableCopy();
		
		EClass GLOBAL_SIGNAL = eINSTANCE.getGlobalSignal();
		
		EAttribute GLOBAL_SIGNAL__APP_NAME = eINSTANCE
				.getGlobalSignal_AppName();
		
		EAttribute GLOBAL_SIGNAL__APP_VERSION = eINSTANCE
		.getGlobalSignal_AppVersion();
				
		EAttribute GLOBAL_SIGNAL__NAME = eINSTANCE
				.getGlobalSignal_Name();
		
		EClass WAIT_FOR_NOTIFICATION = eINSTANCE.getWaitForNotification();

		EAttribute WAIT_FOR_NOTIFICATION__SHARED_RESOURCE_NAME = eINSTANCE
				.getWaitForNotification_SharedResourceName();

		EReference WAIT_FOR_NOTIFICATION__KEY = eINSTANCE
				.getWaitForNotification_Key();

		EReference WAIT_FOR_NOTIFICATION__KEY_DESIGN = eINSTANCE
				.getWaitForNotification_KeyDesign();

		EReference WAIT_FOR_NOTIFICATION__ACTIVITY_TIMEOUT = eINSTANCE
				.getWaitForNotification_ActivityTimeout();

		EReference WAIT_FOR_NOTIFICATION__ACTIVITY_TIMEOUT_DESIGN = eINSTANCE
				.getWaitForNotification_ActivityTimeoutDesign();

		/**
		 * The NOTIFY constants follow the accessor order: shared resource name, timeout pair, then
		 * key pair.
		 */
		EClass NOTIFY = eINSTANCE.getNotify();
		
		EAttribute NOTIFY__SHARED_RESOURCE_NAME = eINSTANCE
				.getNotify_SharedResourceName();
		
		EReference NOTIFY__NOTIFICATION_TIMEOUT = eINSTANCE
				.getNotify_NotificationTimeout();

		EReference NOTIFY__NOTIFICATION_TIMEOUT_DESIGN = eINSTANCE
				.getNotify_NotificationTimeoutDesign();

		EReference NOTIFY__KEY = eINSTANCE
				.getNotify_Key();
		
		EReference NOTIFY__KEY_DESIGN = eINSTANCE
				.getNotify_KeyDesign();

		EClass ON_NOTIFICATION_TIMEOUT = eINSTANCE.getOnNotificationTimeout();
		
		EAttribute ON_NOTIFICATION_TIMEOUT__SHARED_RESOURCE_NAME = eINSTANCE
				.getOnNotificationTimeout_SharedResourceName();
		
		EAttribute ON_NOTIFICATION_TIMEOUT__ANY_NOTIFY_CONFIG = eINSTANCE
		.getOnNotificationTimeout_AnyNotifyConfig();
		
		EClass RECEIVE_NOTIFICATION = eINSTANCE.getReceiveNotification();
		
		EAttribute RECEIVE_NOTIFICATION__SHARED_RESOURCE_NAME = eINSTANCE
				.getReceiveNotification_SharedResourceName();
		
		EAttribute RECEIVE_NOTIFICATION__KEY = eINSTANCE
				.getReceiveNotification_Key();
		
		EClass NAMESPACE_REGISTRY = eINSTANCE.getNamespaceRegistry();
		
		EAttribute NAMESPACE_REGISTRY__ENABLED = eINSTANCE
				.getNamespaceRegistry_Enabled();
		
		EReference NAMESPACE_REGISTRY__NAMESPACE_ITEMS = eINSTANCE
				.getNamespaceRegistry_NamespaceItems();
		
		EClass NAMESPACE_ITEM = eINSTANCE.getNamespaceItem();

		EAttribute NAMESPACE_ITEM__NAMESPACE = eINSTANCE
				.getNamespaceItem_Namespace();

		EAttribute NAMESPACE_ITEM__PREFIX = eINSTANCE
				.getNamespaceItem_Prefix();

		EClass TAG = eINSTANCE.getTag();
	
		EAttribute TAG__TAG_NAME = eINSTANCE.getTag_TagName();

		EReference TAG__TAG_EXPRESSION = eINSTANCE.getTag_TagExpression();
	
		EReference TAG__TAG_DESIGN_EXPRESSION = eINSTANCE
				.getTag_TagDesignExpression();
	
		EClass TAGS = eINSTANCE.getTags();
	
		EReference TAGS__TAG = eINSTANCE.getTags_Tag();

		/**
		 * The enumeration constants come last, in the same order as classifier ids 62 to 67.
		 */
		EEnum PROCESS_MANAGER_SCRIPT_TYPE = eINSTANCE.getProcessManagerScriptType();

		EEnum START_EVENT_TYPE = eINSTANCE.getStartEventType();
	
		EEnum VARIABLE_DESCRIPTOR_TYPE = eINSTANCE.getVariableDescriptorType();
		
		EEnum CONTEXT_DIRECTION = eINSTANCE.getContextDirection();
		
		EEnum PARAMETER_MODE = eINSTANCE.getParameterMode();
		
		/**
		 * Last Literals field. Once it is assigned, the interface is fully initialized and every
		 * field keeps the object obtained during that single pass.
		 */
		EEnum AUDIT_ATTRIBUTE_TYPE = eINSTANCE.getAuditAttributeType();
	}
}
