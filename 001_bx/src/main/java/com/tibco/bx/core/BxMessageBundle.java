/*
 * Holds this core package's localized messages as public static BundleMessage fields. The fields
 * start null and are filled once, when the class is first initialized, by a static block that
 * hands the class to MessageBundle.initializeMessages. Callers read a field such as SQL_EXCEPTION
 * directly. Reading any of these non-constant fields forces class initialization, so the block
 * runs before the first read. The class cannot be instantiated and keeps no other state.
 */
package com.tibco.bx.core;

import com.tibco.neo.localized.BundleMessage;
import com.tibco.neo.localized.MessageBundle;

public class BxMessageBundle extends MessageBundle {

    /**
     * This is a compile-time constant, so javac copies the string into each class that reads it.
     * Reading it therefore neither initializes this class nor runs the static block, and a changed
     * value reaches callers only after they are recompiled. The value uses the dotted base-name
     * form and names Resources in this class's own package.
     */
    public static final String BUNDLE_NAME = "com.tibco.bx.core.Resources"; //$NON-NLS-1$

    /**
     * The only constructor is private, so no instances can be made and no other top-level class
     * can extend this one. Everything is used through static members.
     */
    private BxMessageBundle() {
    }

    /**
     * Like every message field below, this one is public, static and non-final, with no
     * initializer. It is null from class loading until the static block runs. Any code may
     * reassign it, which changes the message seen by every caller sharing this loaded class.
     */
    public static BundleMessage NO_MESSAGE;

    public static BundleMessage INVALID_BRANCH_CONDITION_EXCEPTION;

    public static BundleMessage INVALID_EXPRESSION_VALUE_EXCEPTION;

    public static BundleMessage INVALID_VARIABLES_EXCEPTION;

    public static BundleMessage CONFLICTING_RECEIVE_EXCEPTION;

    public static BundleMessage UNEXPECTED_STATE;

    public static BundleMessage PARSE_EXCEPTION;

    public static BundleMessage VARIABLE_NOT_FOUND_EXCEPTION;

    public static BundleMessage NOT_SUPPORTED;

    public static BundleMessage ASSERTION_ERROR;

    public static BundleMessage EXCEPTION_HANDLING_EXCEPTION;

    public static BundleMessage NON_SERIALIZABLE_EXCEPTION;

    public static BundleMessage ACTIVITY_TIMEOUT_EXCEPTION;

    public static BundleMessage DUPLICATE_KEY_EXCEPTION;

    public static BundleMessage DUPLICATE_KEY_USAGE_ERROR;

    public static BundleMessage DEFAULT_FAULT_ELEMENT_EXCEPTION;

    public static BundleMessage UNINITIALIZED_PARTNER_ROLE;

    public static BundleMessage UNSAFE_TO_DELETE_CASE;

    public static BundleMessage ADHOC_PRECONDITION_EVALUATION_EXCEPTION;

    public static BundleMessage HTTP_FAULT_ELEMENT_EXCEPTION;

    public static BundleMessage SOAP_CUSTOM_FAULT_ELEMENT_EXCEPTION;

    public static BundleMessage SQL_EXCEPTION;

    public static BundleMessage CORRELATION_NOT_MATCHED;

    public static BundleMessage CORRELATION_INITIATED;

    public static BundleMessage CORRELATION_NOT_INITIATED;

    public static BundleMessage MISSING_REQUEST;

    public static BundleMessage SEND_REPLY_FAILURE;

    public static BundleMessage MISSING_REPLY_VARIABLE_AND_PARTS;

    public static BundleMessage MISSING_PARTNER_LINK;

    public static BundleMessage MISSING_SERVICE;

    public static BundleMessage MISSING_RECEIVE_VARIABLE_AND_PARTS;

    public static BundleMessage TOO_MANY_PARTS;

    public static BundleMessage INVOKE_FAILURE;

    public static BundleMessage MISSING_INVOKE_IN_VARIABLE_AND_TO_PARTS;

    public static BundleMessage MISSING_INVOKE_OUT_VARIABLE_AND_FROM_PARTS;

    public static BundleMessage MISSING_REFERENCE_PROVIDER;

    public static BundleMessage MISSING_INTERFACE_PROVIDER;

    public static BundleMessage EXIT_ON_STANDARD_FAULT;

    public static BundleMessage PROCESS_TERMINATED;

    public static BundleMessage PROCESS_FAILED;

    public static BundleMessage PROCESS_EXIT_WITH_FAULT;

    public static BundleMessage GENERATED_FAULT_REPLY_FAILED;

    public static BundleMessage ACTION_FAILED_TO_COMPLETE;

    public static BundleMessage PROCESS_SUSPENDED_ON_ERROR;

    public static BundleMessage TASK_UPDATE_FAILED;

    public static BundleMessage TASK_REPORTED_ERROR;

    public static BundleMessage EXTENSION_ACTIVITY_NAMESPACE_NOT_REGISTERED;

    public static BundleMessage EXTENSION_ACTIVITY_NOT_REGISTERED;

    public static BundleMessage UNEXPECTED_PREDECESSOR_STATE;

    public static BundleMessage OPERATION_NOT_FOUND;

    public static BundleMessage MESSAGE_NOT_FOUND;

    public static BundleMessage UNABLE_TO_PROCESS_MESSAGE;

    public static BundleMessage MESSAGE_DEFINTION_NOT_FOUND;

    public static BundleMessage MESSAGE_NOT_MATCHING_DEFINTION;

    public static BundleMessage MISSING_VALUE;

    public static BundleMessage MISSING_REPLY;

    public static BundleMessage MISSING_PORTTYPE_DESCRIPTOR_ERROR;

    public static BundleMessage DUPLICATE_PORTTYPE;

    public static BundleMessage OPERATION_ID_NOT_FOUND;

    public static BundleMessage MANDATORY_PARAMETER_NOT_SET;

    public static BundleMessage UNEXPECTED_PARAMETER_PASSED;

    public static BundleMessage CREATE_MODULE_FAILED;

    public static BundleMessage UNDEPLOY_MODULE_FAILED;

    public static BundleMessage START_MODULE_FAILED;

    public static BundleMessage STOP_MODULE_FAILED;

    public static BundleMessage INIT_MODULE_FAILED;

    public static BundleMessage DESTROY_MODULE_FAILED;

    public static BundleMessage UPDATE_MODULE_FAILED;

    public static BundleMessage ADD_PROCESS_DEFINITION_FAILED;

    public static BundleMessage ADD_ACTIVITY_DEFINITION_FAILED;

    public static BundleMessage CREATE_MODULE_DUPLICATE;

    public static BundleMessage MODULE_ALREADY_EXISTS;

    public static BundleMessage SYSTEM_INIT_PROBLEM;

    public static BundleMessage SYSTEM_STOP_PROBLEM;

    public static BundleMessage SYSTEM_START_PROBLEM;

    public static BundleMessage INVALID_PROCESS_PRIORITY;

    public static BundleMessage RESOURCE_RELEASE_FAILED;

    public static BundleMessage PREPARE_FOR_UNDEPLOY;

    public static BundleMessage MARK_FOR_DELETION;

    public static BundleMessage PROCESS_INSTANCE_ALREADY_JOINED;

    public static BundleMessage NEW_EXCEPTION_EVENT;

    public static BundleMessage ADD_PROCESS_DEFINITION;

    public static BundleMessage CREATE_MODULE;

    public static BundleMessage CREATE_SUBPROCESS;

    public static BundleMessage CREATE_PROCESS;

    public static BundleMessage PROCESS_CREATED;

    public static BundleMessage TEMPLATE_INSTANCE_CREATED;

    public static BundleMessage SINGLETON_CREATED;

    public static BundleMessage SINGLETON_REMOVED;

    public static BundleMessage APP_CREATED;

    public static BundleMessage APP_REMOVED;

    public static BundleMessage CHECKPOINT_RECOVERY;

    public static BundleMessage DUPLICATE_PREFIX_DEFINITION;

    public static BundleMessage SET_READY_FAILED;

    public static BundleMessage DATA_SETUP_FAILURE;

    public static BundleMessage QUERY_INVALID_FAILURE;

    public static BundleMessage QUERY_NULL_FAILURE;

    public static BundleMessage QUERY_INVALID_DATETIME_VALUE;

    public static BundleMessage QUERY_INVALID_PROCESS_ID;

    public static BundleMessage QUERY_INVALID_PAGING_ID;

    public static BundleMessage QUERY_INVALID_ACTIVITY_NAME;

    public static BundleMessage QUERY_NO_ACTIVITY_INSTANCE;
    
    public static BundleMessage QUERY_INVALID_PRIORITY;

    public static BundleMessage QUERY_PARAMETER_NOT_DEFINED;

    public static BundleMessage QUERY_INVALID_ACTIVITY_ID;

    public static BundleMessage QUERY_DEADLINE_NOT_IN_USE;

    public static BundleMessage QUERY_MODULE_NOT_FOUND;

    public static BundleMessage QUERY_OPERATION_NOT_FOUND;

    public static BundleMessage QUERY_PROCESSNAME_NOT_FOUND;

    public static BundleMessage QUERY_WILDCARD_SELECTION_NOT_ALLOWED;

    public static BundleMessage QUERY_INVALID_STATUS_STRING;

    public static BundleMessage QUERY_INVALID_PROCESS_STATE;
    
    public static BundleMessage QUERY_UNAUTHORIZED_INSTANCE_OPERATION;

    public static BundleMessage QUERY_UNPRIVILEGED_INSTANCE_OPERATION;

    public static BundleMessage OPERATION_FAILED;

    public static BundleMessage BULK_OPERATION_LIMIT_EXCEEDED_EXCEPTION;

    public static BundleMessage BULK_OPERATION_SPECIFIC_INSTANCE_FAILURE;

    public static BundleMessage BULK_OPERATION_INSTANCES_FAILURE;

    public static BundleMessage DEBUGGER_INITIALIZATION_FAILURE;
    
    public static BundleMessage DEBUGGER_NOT_AVAILABLE;

    public static BundleMessage DEBUGGER_OPERATION_FAILED;
    
    public static BundleMessage PROCESS_IDENTIFIER_FIELD_VALUE_NOT_SPECIFIED;

    public static BundleMessage PACKAGE_NOT_FOUND;

    public static BundleMessage PROCESS_NOT_FOUND;

    public static BundleMessage PROCESS_INTERFACE_DIFFERS;

    public static BundleMessage SUB_PROCESS_CANCELLED;

    public static BundleMessage TOO_MANY_PROCESSES;

    public static BundleMessage PARAMETER_VALUE_IS_NULL;

    public static BundleMessage THROW_ERROR;

    public static BundleMessage AUTHORIZATION_FAILURE;

    public static BundleMessage SUBJECT_HAS_NO_PRINCIPAL;

    public static BundleMessage TOO_MANY_ORG_IDS;

    public static BundleMessage TEMPLATE_INSTANCE_NOT_FOUND;

    public static BundleMessage SINGLETON_NOT_FOUND;

    public static BundleMessage CREATE_TEMPLATE_INSTANCE_FAILED;

    public static BundleMessage CREATE_TEMPLATE_INSTANCE_CYCLE;

    public static BundleMessage SERVICE_NOT_FOUND;

    public static BundleMessage STOP_APP_FAILED;

    public static BundleMessage START_APP_FAILED;

    public static BundleMessage SUB_PROCESS_FAILED;

    public static BundleMessage INVALID_MEMORY_MODE;

    public static BundleMessage CONFIRM_FAILURE;

    public static BundleMessage PROCESS_MANAGER_INIT_FAILED;

    public static BundleMessage GLOBAL_DATA_CHANGE_NOTIFICATION_LISTENER_INIT_FAILED;

    public static BundleMessage GLOBAL_DATA_SUBSCRIPTION_ERROR;

    public static BundleMessage SELECTION_FAILURE;

    public static BundleMessage UNEXPECTED_TRANSACTION;

    public static BundleMessage SIGNAL_APP_UPGRADE_ERROR;

    public static BundleMessage SIGNAL_APP_DUPLICATE;

    public static BundleMessage MISSING_SIGNAL_APP;

    public static BundleMessage SIGNAL_NOT_FOUND;

    public static BundleMessage TOO_MANY_SIGNALS;

    public static BundleMessage GROUP_CONNECTION_ERROR;

    public static BundleMessage GROUP_LEADER_FAILED;

    public static BundleMessage GROUP_NO_LEADER;

    public static BundleMessage GROUP_ERROR_SENDING_MSG;

    public static BundleMessage GROUP_MEMBERS_ERROR;

    /**
     * New message fields belong above the static block. Initializers run in textual order, so a
     * field declared below the block with an explicit initializer, even "= null", would overwrite
     * whatever the block had set.
     */
    public static BundleMessage TOO_MANY_RECEIVERS;
    
    // Fills the message fields above from the resource bundle.
    static {
        // A class's static initializers run once per class loader, in textual order, so this call
        // comes after every field declaration above it. If it throws an unchecked exception,
        // initialization fails with ExceptionInInitializerError. Every later use of the class then
        // gets NoClassDefFoundError, so one failure here makes all messages in this class
        // unusable.
        MessageBundle.initializeMessages(BxMessageBundle.class);
    }
}
