package com.tibco.bx.core.behaviors;

/**
 * Represents events that can occur. These are used to advance 
 * BX model code. 
 *
 */
public interface BxModelEvent
{
    /**
     * Event Codes 
     * Note: These should not to be confused with event ids.
     */
    public interface Code {
        // Standard states. 
        public static final int WU_ENTER        = 1;
        public static final int WU_EVAL         = 2;
        public static final int WU_EXIT         = 3;
        public static final int WU_CANCEL       = 10;
        public static final int EXTERNAL        = 20;    // external trigger has occurred.
        public static final int CHILD_DONE      = 90;    // child task completed normally
        public static final int CHILD_CANCELLED = 91;    // child task was cancelled
        /**
         * Codes are neither contiguous nor declared in ascending order, for example RECOVER 40
         * comes after CHILD_CANCELLED 91. Each code must stay unique so findName maps it back to a
         * single name.
         */
        public static final int RECOVER         = 40;    // model is under recovery.
        public static final int HAS_LOCK        = 41;    // model has task lock.
        public static final int SUSPEND         = 113;   // model is suspended.
        public static final int RESUME          = 114;   // model is resumed
        public static final int SKIP            = 115;   // model is skipped
        public static final int COMPENSATE      = 116;    
        public static final int FAULT           = 117;  // model is faulted
        public static final int UNHANDLED_EXCEPTION   = 118;  // exception was not handled 
        public static final int DEADLINE_MODIFIED     = 119;  // deadline modified

        public static final int ADD_ADDITIONAL_INSTANCES = 120;

        public static final int MIGRATE_DONE  = 121;  // Instance migration is done.

        /**
         * For trigger model
         */
        public static final int DISARM       = 122;
        public static final int SIGNAL       = 123;  // Command to activate the signal event.
        public static final int REARM        = 124;
        public static final int TRIGGER      = 125;  // trigger a global signal.

        public static final int REPLACE_USER = 126;  // Replace user.

        /**
         * A new code added here also needs a matching Event entry, or findName reports it as
         * unknown.
         */
        public static final int IGNORE = 127;
                
    }
    
    /**
     * Contextual and modifier event **codes** for the model.
     */
    enum Event {
        // Standard states. 
        WU_ENTER       (Code.WU_ENTER, "Enter"),
        WU_EVAL        (Code.WU_EVAL, "Eval"),
        WU_EXIT        (Code.WU_EXIT, "Exit"),
        WU_CANCEL      (Code.WU_CANCEL, "Cancel"),
        CHILD_DONE      (Code.CHILD_DONE, "Child_done"),
        CHILD_CANCELLED (Code.CHILD_CANCELLED, "Child_cancelled"),
        RECOVER        (Code.RECOVER, "Recover"),
        HAS_LOCK       (Code.HAS_LOCK, "Has_lock"),
        COMPENSATE     (Code.COMPENSATE, "Compensate"),
        EXTERNAL       (Code.EXTERNAL, "External"),
        FAULT          (Code.FAULT, "Fault"),
        UNHANDLED_EXCEPTION    (Code.UNHANDLED_EXCEPTION, "Unhandled_Exception"),
        SKIP           (Code.SKIP, "Skip"),
        SUSPEND        (Code.SUSPEND, "Suspend"),
        RESUME         (Code.RESUME, "Resume"),
        DEADLINE_MODIFIED         (Code.DEADLINE_MODIFIED, "Deadline_modified"),

        ADD_ADDITIONAL_INSTANCES         (Code.ADD_ADDITIONAL_INSTANCES, "Add_additional_instances"),
        
        MIGRATE_DONE         (Code.MIGRATE_DONE, "Migration_Done"),

        /**
         * For trigger model
         */
        DISARM         (Code.DISARM, "Disarm"),
        SIGNAL         (Code.SIGNAL, "Signal"),
        REARM         (Code.REARM, "Rearm"),
        TRIGGER         (Code.TRIGGER, "Trigger"),

        REPLACE_USER         (Code.REPLACE_USER, "Replace User"),

        IGNORE     (Code.IGNORE, "Ignore");

        // Sets event value.
        Event(int v, String n) {
            m_state = v;
            m_name = n;
        }

        /**
         * Scans every entry in declaration order and returns the first name whose code matches. A
         * code with no entry yields a placeholder, for example 5 gives "unknown(5)".
         */
        public static String findName(int event) {
            // The placeholder is built before the loop and replaced only when a match is found.
            String name = new StringBuilder().append(("unknown(")).append(event).append(')').toString();
            for (final Event stateDef : Event.values()) {
                if(stateDef.m_state == event) {
                    name = stateDef.m_name;
                    break;
                }
            }
            return name;
        }

        /**
         * This holds the Code value, not the enum ordinal. The two differ: WU_CANCEL has ordinal 3
         * but code 10.
         */
        int m_state;
        String m_name;
    }
    
    
}
