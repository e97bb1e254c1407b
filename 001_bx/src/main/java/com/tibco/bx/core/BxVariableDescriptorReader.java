/*
 * Turns the tasks of a variable descriptor into per-task maps that go from a config type (starting
 * or ending variables, or a process-manager script kind) to variable names. It then regroups one
 * task's names by the scope that declares each of them. parseDescriptor builds a VariableConfig
 * keyed by task name. organizeVariablesByLocation takes one task's map and the current work unit,
 * and returns a TaskVariableConfig whose map for each type goes from a location (the literal
 * "process" or a work unit URI) to names. getVariables can merge several types into one map
 * without duplicate names. The enum values are taken from the extension model's names and
 * literals, so a script's type literal can be mapped back to a constant.
 */
package com.tibco.bx.core;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.ProcessManagerScript;
import com.tibco.bx.bpelExtension.extensions.ProcessManagerScriptType;
import com.tibco.bx.bpelExtension.extensions.Task;
import com.tibco.bx.bpelExtension.extensions.VariableDescriptor;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.obj.PmObjectSpace;
import com.tibco.pvm.api.session.PmContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helper class; the private constructor stops it from being instantiated.
 */
public class BxVariableDescriptorReader {

    /**
     * The types of the variable configs for a tasks.
     */
    public enum VarConfigType {
        startVars(ExtensionsPackage.Literals.TASK__STARTING_VARIABLES.getName()),
        endVars(ExtensionsPackage.Literals.TASK__ENDING_VARIABLES.getName()),
        
        // PM script types
        initiateScript(ProcessManagerScriptType.INITIATE_LITERAL.getLiteral()), 
        completeScript(ProcessManagerScriptType.COMPLETE_LITERAL.getLiteral()), 
        timeoutScript(ProcessManagerScriptType.TIMEOUT_LITERAL.getLiteral()),  
        cancelScript(ProcessManagerScriptType.CANCEL_LITERAL.getLiteral()),
        preconditionScript(ProcessManagerScriptType.PRECONDITION_LITERAL.getLiteral());

        /**
         * Holds the extension-model name or literal that getTypeByValue matches against.
         */
        private String value;
        VarConfigType(String value) {
            this.value = value;
        }
        
        public String getValue() {
            return this.value;
        }
        
        /**
         * Linear scan over the constants. Returns null when no value equals the argument, which
         * includes a null argument.
         */
        public static VarConfigType getTypeByValue(String value) {
            for (VarConfigType v : VarConfigType.values()) {
                if (v.getValue().equals(value)) {
                    return v;
                }
            }
            return null;
        }
    };

    private BxVariableDescriptorReader() {
    }

    /**
     * Produces one map per task, keyed by task name, so a later task with the same name replaces
     * an earlier one. Null or empty starting and ending lists are left out, so the map has no key
     * for them rather than an empty list. A task with nothing configured still gets an empty map.
     */
    public static VariableConfig parseDescriptor(VariableDescriptor descriptor) {
        VariableConfigImpl variableConfig = new VariableConfigImpl();
        List<Task> taskList = descriptor.getTasks();
        for (Task task : taskList) {
            Map<VarConfigType, List<String>> variableMap = new HashMap<>();
            String taskName = task.getName();
            List<String> vars = task.getStartingVariables();
            if (vars != null && vars.isEmpty() == false) {
                variableMap.put(VarConfigType.startVars, vars);
            }
            List<String> evars = task.getEndingVariables();
            if (evars != null && evars.isEmpty() == false) {
                variableMap.put(VarConfigType.endVars, evars);
            }
            List<ProcessManagerScript> scriptList = task.getScripts();
            if (scriptList != null && scriptList.size() > 0) {
                for (ProcessManagerScript script : scriptList) {
                    // Scripts are keyed by their type, so when two scripts have the same type, the
                    // later one's variables replace the earlier one's.
                    variableMap.put(VarConfigType.getTypeByValue(script.getType().getLiteral()), script.getVariables());
                }
            }
            variableConfig.addTask(taskName, variableMap);
        }
        return variableConfig;
    }

    /**
     * Groups the variables of each config type by the URI of the work unit that declares them;
     * process-level variables are grouped under "process".
     */
    public static TaskVariableConfig organizeVariablesByLocation(PmContext context, PmWorkUnit currentWu,
            Map<VarConfigType, List<String>> variables) {
        // The resulting config's task id is the URI of the current work unit.
        TaskVariableConfigImpl variableConfig = new TaskVariableConfigImpl(currentWu.getId().getURI(context));
        // Builds a separate location map for each type present in the input. Types absent from the
        // input leave their field null in the result.
        for (VarConfigType key : variables.keySet()) {
            Map<String, List<String>> result = new HashMap<>();
            for (String varName : variables.get(key)) {
                // A variable whose scope lookup returns null is dropped without notice. For
                // example, names [a, b], with a in the process scope and b in work unit U, become
                // {"process": [a], U-uri: [b]}.
                PmWorkUnit wu = BxVariableHelper.lookupScopeActivityInContext(context, varName, currentWu);
                String uri;
                if (wu != null) {
                    // Every work unit in the process object space is filed under the single key
                    // "process" instead of its own URI.
                    if (PmObjectSpace.PROCESS == wu.getObjectType(context).getTypeName().getSpace()) {
                        uri = "process";
                    } else {
                        uri = wu.getId().getURI(context);
                    }
                    if (result.get(uri) == null) {
                        List<String> vars = new ArrayList<>();
                        vars.add(varName);
                        result.put(uri, vars);
                    } else if (!result.get(uri).contains(varName)) {
                        result.get(uri).add(varName);
                    }
                }
            }
            variableConfig.addVariables(key, result);
        }
        return variableConfig;
    }

    /**
     * Plain map from task name to its type map. getTaskVariables returns null for a task name it
     * never received.
     */
    private static class VariableConfigImpl implements VariableConfig {
        private final Map<String, Map<VarConfigType, List<String>>> m_taskMap;

        VariableConfigImpl() {
            m_taskMap = new HashMap<>();
        }

        void addTask(String taskName, Map<VarConfigType, List<String>> variables) {
            m_taskMap.put(taskName, variables);
        }

        @Override
        public Map<VarConfigType, List<String>> getTaskVariables(String taskName) {
            return m_taskMap.get(taskName);
        }
    }

    /**
     * Keeps one location map per config type, each set by addVariables, and implements
     * Serializable so the whole config can be serialized.
     */
    public static class TaskVariableConfigImpl implements TaskVariableConfig, Serializable {

        private static final long serialVersionUID = 1L;

        private final String taskId;
        private Map<String, List<String>> m_StartVariablesMap;
        private Map<String, List<String>> m_EndVariablesMap;

        private Map<String, List<String>> m_InitiateScriptMap;
        private Map<String, List<String>> m_CompleteScriptMap;
        private Map<String, List<String>> m_CancelScriptMap;
        private Map<String, List<String>> m_TimeoutScriptMap;
        private Map<String, List<String>> m_PreconditionScriptMap;

        public TaskVariableConfigImpl(String taskId) {
            this.taskId = taskId;
        }

        @Override
        public String getTaskId() {
            return this.taskId;
        }

        /**
         * Replaces whatever map was stored before for that type. A type that is never passed here
         * keeps a null map.
         */
        void addVariables(VarConfigType type, Map<String, List<String>> variables) {
            switch (type) {
                case startVars:
                    m_StartVariablesMap = variables;
                    break;
                case endVars:
                    m_EndVariablesMap = variables;
                    break;
                case initiateScript:
                    m_InitiateScriptMap = variables;
                    break;
                case completeScript:
                    m_CompleteScriptMap = variables;
                    break;
                case timeoutScript:
                    m_TimeoutScriptMap = variables;
                    break;
                case cancelScript:
                    m_CancelScriptMap = variables;
                    break;
                case preconditionScript:
                    m_PreconditionScriptMap = variables;
                    break;
                default:
                    break;
            }
        }

        @Override
        public Map<String, List<String>> getVariables(VarConfigType... types) {
            // With exactly one type, the stored field itself is returned, so it may be null, and
            // changes made to it alter this config.
            if (types.length == 1) {
                switch (types[0]) {
                    case startVars:
                        return m_StartVariablesMap;
                    case endVars:
                        return m_EndVariablesMap;
                    case initiateScript:
                        return m_InitiateScriptMap;
                    case completeScript:
                        return m_CompleteScriptMap;
                    case timeoutScript:
                        return m_TimeoutScriptMap;
                    case cancelScript:
                        return m_CancelScriptMap;
                    case preconditionScript:
                        return m_PreconditionScriptMap;
                    default:
                        return null;
                }
            }
            // With zero types or several types, a new map is built. Zero types yield an empty map.
            // For example, startVars {"process": [a]} and endVars {"process": [a, b], U: [c]}
            // merge to {"process": [a, b], U: [c]}.
            Map<String, List<String>> vars = new HashMap<>();
            for (VarConfigType type : types) {

                switch (type) {
                    case startVars:
                        if (m_StartVariablesMap != null)
                            mergeVariables(vars, m_StartVariablesMap);
                        break;
                    case endVars:
                        if (m_EndVariablesMap != null)
                            mergeVariables(vars, m_EndVariablesMap);
                        break;

                    case initiateScript:
                        if (m_InitiateScriptMap != null)
                            mergeVariables(vars, m_InitiateScriptMap);
                        break;
                    case completeScript:
                        if (m_CompleteScriptMap != null)
                            mergeVariables(vars, m_CompleteScriptMap);
                        break;
                    case timeoutScript:
                        if (m_TimeoutScriptMap != null)
                            mergeVariables(vars, m_TimeoutScriptMap);
                        break;
                    case cancelScript:
                        if (m_CancelScriptMap != null)
                            mergeVariables(vars, m_CancelScriptMap);
                        break;
                    case preconditionScript:
                        if (m_PreconditionScriptMap != null)
                            mergeVariables(vars, m_PreconditionScriptMap);
                        break;
                    default:
                        break;
                }
            }
            return vars;
        }

        /**
         * Appends each source name to the target list for the same location, creating the list on
         * first use. Names already present are skipped, so the first-seen order is kept.
         */
        private static void mergeVariables(Map<String, List<String>> target, Map<String, List<String>> source) {
            for (Map.Entry<String, List<String>> entry : source.entrySet()) {
                List<String> merged = target.get(entry.getKey());
                if (merged == null) {
                    merged = new ArrayList<>();
                    target.put(entry.getKey(), merged);
                }
                for (String varName : entry.getValue()) {
                    if (!merged.contains(varName)) {
                        merged.add(varName);
                    }
                }
            }
        }
    }
}
