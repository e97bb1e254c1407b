/*
 * Gives code typed access to the object types through fields instead of repeated string lookups.
 * getType is the only way to get an instance, since the constructor is private. It caches the
 * instance on the system object, so each name is resolved against the registry at most once per
 * system. All callers within one system then share the same type objects.
 */
package com.tibco.bx.core.behaviors;

import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.pvm.api.obj.PmObjectType;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.system.registry.PmObjectTypeRegistry;

/**
 * The PVM object types of BX: the module, the process, the link and one task type
 * per activity. The system defines them with their behaviours from its task
 * configuration (bpel-tasks-config.xml) at start; each is found here by its name,
 * which is the name of its field. Looked up once per system.
 */
public class BxType {
	/**
	 * Instance fields rather than static constants, because the objects come from a per-system
	 * registry. Being final, they are assigned exactly once in the constructor, so adding a type
	 * needs both a field here and a matching lookup there.
	 */
	public final PmObjectType MODULE;
	public final PmObjectType PROCESS;
	public final PmObjectType LINK;
	/**
	 * From here on the activity task types are sorted by name, and the constructor assigns them in
	 * the same order.
	 */
	public final PmObjectType ASSIGN;
	public final PmObjectType CALL_PROCESS;
	public final PmObjectType CATCH;
	public final PmObjectType CATCH_ALL;
	public final PmObjectType CHECKPOINT;
	public final PmObjectType COMPENSATE;
	public final PmObjectType COMPENSATE_SCOPE;
	public final PmObjectType COMPENSATION_HANDLER;
	public final PmObjectType EMPTY;
	public final PmObjectType EXIT;
	public final PmObjectType EXTENSION;
	public final PmObjectType FLOW;
	public final PmObjectType FOR_EACH;
	public final PmObjectType GET_SHARED_VARIABLE;
	public final PmObjectType GLOBAL_SIGNAL;
	public final PmObjectType IF;
	public final PmObjectType INVOKE;
	public final PmObjectType MILESTONE;
	public final PmObjectType NOTIFY;
	public final PmObjectType ONALARM;
	public final PmObjectType ONEVENT;
	public final PmObjectType ONMESSAGE;
	public final PmObjectType ONSIGNAL;
	public final PmObjectType ON_ADHOC_EVENT;
	public final PmObjectType ON_CASE_REF_SIGNAL;
	public final PmObjectType ON_GLOBAL_SIGNAL;
	public final PmObjectType ON_INTERMEDIATE_EVENT;
	public final PmObjectType ON_MILESTONE;
	public final PmObjectType ON_RECEIVE_EVENT;
	public final PmObjectType ON_START_EVENT;
	public final PmObjectType PICK;
	public final PmObjectType PROCESS_ACTIVITY;
	public final PmObjectType RECEIVE;
	public final PmObjectType RECEIVE_EVENT;
	public final PmObjectType REPEAT_UNTIL;
	public final PmObjectType REPLY;
	public final PmObjectType REST_BT_INVOKE;
	public final PmObjectType RETHROW;
	public final PmObjectType SCOPE;
	public final PmObjectType SCRIPT;
	public final PmObjectType SEQUENCE;
	public final PmObjectType SET_SHARED_VARIABLE;
	public final PmObjectType SIGNAL;
	public final PmObjectType TERMINATION_HANDLER;
	public final PmObjectType THROW;
	public final PmObjectType VALIDATE;
	public final PmObjectType WAIT;
	public final PmObjectType WAIT_FOR_NOTIFICATION;
	public final PmObjectType WHILE;

	/**
	 * Synchronizes on the system so that two threads finding no cached type cannot both build one.
	 * Without the lock, each would call setBxType and different callers could hold different
	 * instances. Inside the lock the check, build and store act as one step.
	 */
	public static BxType getType(PmContext context) {
		BxSystemImpl system = BxSystemHelper.getSystem(context);
		synchronized (system) {
			BxType type = system.getBxType();
			// Null only on the first call for this system; later calls return the cached instance
			// even if the registry has changed since.
			if (type == null) {
				type = new BxType(context);
				system.setBxType(type);
			}
			return type;
		}
	}

	/**
	 * Runs while getType holds the system lock, so the registry must already contain the types.
	 * Each string must match the name under which its type was defined, since the field gets
	 * exactly what registry.getType returns, with no check here.
	 */
	private BxType(PmContext context) {
		PmObjectTypeRegistry registry = context.getSysContext().getSystem().getRegistryRoster().getObjectTypeRegistry();
		MODULE = registry.getType("MODULE");
		PROCESS = registry.getType("PROCESS");
		LINK = registry.getType("LINK");
		ASSIGN = registry.getType("ASSIGN");
		CALL_PROCESS = registry.getType("CALL_PROCESS");
		CATCH = registry.getType("CATCH");
		CATCH_ALL = registry.getType("CATCH_ALL");
		CHECKPOINT = registry.getType("CHECKPOINT");
		COMPENSATE = registry.getType("COMPENSATE");
		COMPENSATE_SCOPE = registry.getType("COMPENSATE_SCOPE");
		COMPENSATION_HANDLER = registry.getType("COMPENSATION_HANDLER");
		EMPTY = registry.getType("EMPTY");
		EXIT = registry.getType("EXIT");
		EXTENSION = registry.getType("EXTENSION");
		FLOW = registry.getType("FLOW");
		FOR_EACH = registry.getType("FOR_EACH");
		GET_SHARED_VARIABLE = registry.getType("GET_SHARED_VARIABLE");
		GLOBAL_SIGNAL = registry.getType("GLOBAL_SIGNAL");
		IF = registry.getType("IF");
		INVOKE = registry.getType("INVOKE");
		MILESTONE = registry.getType("MILESTONE");
		NOTIFY = registry.getType("NOTIFY");
		ONALARM = registry.getType("ONALARM");
		ONEVENT = registry.getType("ONEVENT");
		ONMESSAGE = registry.getType("ONMESSAGE");
		ONSIGNAL = registry.getType("ONSIGNAL");
		ON_ADHOC_EVENT = registry.getType("ON_ADHOC_EVENT");
		ON_CASE_REF_SIGNAL = registry.getType("ON_CASE_REF_SIGNAL");
		ON_GLOBAL_SIGNAL = registry.getType("ON_GLOBAL_SIGNAL");
		ON_INTERMEDIATE_EVENT = registry.getType("ON_INTERMEDIATE_EVENT");
		ON_MILESTONE = registry.getType("ON_MILESTONE");
		ON_RECEIVE_EVENT = registry.getType("ON_RECEIVE_EVENT");
		ON_START_EVENT = registry.getType("ON_START_EVENT");
		PICK = registry.getType("PICK");
		PROCESS_ACTIVITY = registry.getType("PROCESS_ACTIVITY");
		RECEIVE = registry.getType("RECEIVE");
		RECEIVE_EVENT = registry.getType("RECEIVE_EVENT");
		REPEAT_UNTIL = registry.getType("REPEAT_UNTIL");
		REPLY = registry.getType("REPLY");
		REST_BT_INVOKE = registry.getType("REST_BT_INVOKE");
		RETHROW = registry.getType("RETHROW");
		SCOPE = registry.getType("SCOPE");
		SCRIPT = registry.getType("SCRIPT");
		SEQUENCE = registry.getType("SEQUENCE");
		SET_SHARED_VARIABLE = registry.getType("SET_SHARED_VARIABLE");
		SIGNAL = registry.getType("SIGNAL");
		TERMINATION_HANDLER = registry.getType("TERMINATION_HANDLER");
		THROW = registry.getType("THROW");
		VALIDATE = registry.getType("VALIDATE");
		WAIT = registry.getType("WAIT");
		WAIT_FOR_NOTIFICATION = registry.getType("WAIT_FOR_NOTIFICATION");
		WHILE = registry.getType("WHILE");
	}
}
