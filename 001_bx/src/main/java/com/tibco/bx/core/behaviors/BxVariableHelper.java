/*
 * Resolves, reads, writes and lists process variables held as attributes on work units, walking
 * from a task up through enclosing scopes to the process. A variable is first located on the
 * definition side (the prototype chain) by lookupScopeActivityInContext and then mapped to the
 * live work unit by findRelativeToThis. In persistent execution, fetchVariables can preload the
 * variables named in a task's variable descriptor into two per-thread caches, which getVariable
 * and update consult before going to the work unit; removeVariables clears those caches. Reads
 * convert values between stored form and Java or serialized form, and writes record GOREF and
 * monitored-variable side effects on the process.
 */
package com.tibco.bx.core.behaviors;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.services.BxExtServiceAgent;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxVariableDescriptorReader.VarConfigType;
import com.tibco.bx.core.TaskVariableConfig;
import com.tibco.bx.plugin.ActivityContext.VariableType;
import com.tibco.bx.util.BxAttrHelper;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.expr.core.datatype.XmlDataTypes;
import com.tibco.expr.core.typed.TypedValue;
import com.tibco.expr.core.util.exception.VariableNotFoundException;
import com.tibco.pvm.api.PmControl;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmLink;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.obj.PmObjectSpace;
import com.tibco.pvm.api.obj.PmObjectType;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.attr.PmAttribute;
import com.tibco.pvm.api.util.attr.PmCompoundAttr;
import com.tibco.pvm.api.util.attr.filters.PmFilterAttrsByNameList;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnv;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.xml.PmxSerializer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.datatype.XMLGregorianCalendar;

import org.eclipse.emf.ecore.EObject;

public class BxVariableHelper {
    /**
     * Location key that stands for the process itself in descriptor maps and in cached variable
     * locations; getUriLocation returns it for any process-space work unit, while every other
     * location is a work unit URI.
     */
    public static final String process = "process";

    /**
     * Type-name namespace that, together with the cds and cdsArray local names, identifies CDS
     * data types.
     */
    public static final String emf = "org.eclipse.emf.ecore";

    /**
     * Type-name namespace that, together with goref and gorefArray, identifies GOREF data types.
     */
    public static final String bx = "com.tibco.bx";

    public static final String cdsArray = "CDS_ARRAY";

    public static final String cds = "CDS";

    public static final String gorefArray = "GOREF_ARRAY";

    public static final String goref = "GOREF";

    public static final String bxClasses = "BX";

    public static final String ext = "EXT";

    public static final String  eventContext    = "EVENT_CONTEXT";
    
    /**
     * Per-thread descriptor of the current task; fetchVariables replaces it whenever its task id
     * differs from the URI of the current work unit's prototype.
     */
    private static ThreadLocal<TaskVariableConfig> varConfig = new ThreadLocal<TaskVariableConfig>();

    /**
     * Per-thread cache from variable name to the attribute last read or written plus its
     * definition and instance locations; it is keyed by name alone, so a later fetch of the same
     * name from another location overwrites the entry.
     */
    private static ThreadLocal<Map<String, BxVariableInfo>> variables = new ThreadLocal<Map<String, BxVariableInfo>>();

    /**
     * Value classes whose equals is trusted by isChanged to skip no-op writes; matched through
     * isAssignableFrom, so subclasses such as Integer (via Number) also count.
     */
    private static final HashSet<Class<?>> WRAPPER_TYPES = getWrapperTypes();

    private static HashSet<Class<?>> getWrapperTypes() {
        HashSet<Class<?>> ret = new HashSet<Class<?>>();
        ret.add(Boolean.class);
        ret.add(Character.class);
        ret.add(String.class);
        ret.add(Number.class);
        ret.add(Date.class);
        ret.add(XMLGregorianCalendar.class);
        return ret;
    }
    
    /**
     * Returns the names in varList that still need loading: a name is dropped only when its cached
     * entry matches both the definition key and the instance URI. Expects the thread-local map to
     * exist, which fetchVariables ensures before calling. For example, with "a" cached for key K
     * and instance U, removeCached(K, U, [a, b]) yields [b].
     */
    private static List<String> removeCached(String defKey, String key, List<String> varList) {
        List<String> finalList = new ArrayList<String>();
        for (String var:varList) {
            if (variables.get().containsKey(var) && 
                variables.get().get(var).isSameLocation(defKey, true) &&
                variables.get().get(var).isSameLocation(key, false)) 
            {
                continue;
            }
            finalList.add(var);
        }
        
        return finalList;
    }

    /**
     * Preloads descriptor-listed variables into the thread-local cache; does nothing unless the
     * work unit runs in persistent mode and a descriptor is found. Each map key says where its
     * variables live: "process" means the process instance, and any other key is the URI of a
     * definition control whose live counterpart is found relative to currentWu.
     */
    public static void fetchVariables(PmContext context, PmWorkUnit currentWu, VarConfigType ... types) {
        if (PmExecMode.PERSISTENT.equals(currentWu.getId().getExecMode())) {
            // The descriptor is reloaded only when the task changes, so repeated calls for the
            // same task reuse the cached one.
            if (varConfig.get() == null || !varConfig.get().getTaskId().equals(currentWu.getPrototype(context).getId().getURI(context))) {
                TaskVariableConfig conf = (TaskVariableConfig) BxAttributes.VARIABLE_DESCRIPTOR.getValue(context, currentWu);
                varConfig.set(conf);
            }
            if (varConfig.get() != null) {
                Map<String, List<String>> varMap = varConfig.get().getVariables(types);
                if (varMap != null) {
                    if (variables.get() == null) {
                        variables.set(new HashMap<String, BxVariableInfo>());
                    }
                    for (String key : varMap.keySet()) {
                        // Variables on the process or on the instance of the process's root task
                        // are cached with a null instance location, which getVariable accepts for
                        // any caller without a further instance lookup.
                        boolean processOrRoot = false;
                        PmWorkUnit wu;
                        if (process.equals(key)) {
                            processOrRoot = true;
                            wu = currentWu.getProcess(context);
                        } else {
                            PmControl defWu = (PmControl) context.getObjectFinder().findObject(key);
                            wu = ((PmControl) currentWu).findRelativeToThis(context, defWu);
                            processOrRoot = (wu != null && wu.getPrototype(context).equals(wu.getPrototype(context).getProcess(context).getRootTask(context)));
                        }
                        if (wu != null) {
                            // Names already cached for this same definition and instance are
                            // skipped so they are not fetched again.
                            List<String> varList = removeCached(key, wu.getId().getURI(context), varMap.get(key));
                            if (varList != null && !varList.isEmpty()) {
                                // Loads only the requested names in one call through a name
                                // filter.
                                PmFilterAttrsByNameList filter = new PmFilterAttrsByNameList(varList);
                                List<PmAttribute> attrs = wu.getAttributes(context, filter);
                                for (PmAttribute attr : attrs) {
                                    String name = attr.getName();
                                    BxVariableInfo var = variables.get().get(name);
                                    if (var == null) {
                                        var = new BxVariableInfo(attr, key, processOrRoot ? null : wu.getId().getURI(context));
                                    } else {
                                        var.setVariable(attr);
                                        var.setDefLocation(key);
                                        var.setInstLocation(processOrRoot ? null : wu.getId().getURI(context));
                                    }
                                    DataType dataType = attr.getDataType();
                                    // Collection-like types (compound, CDS_ARRAY, GOREF_ARRAY)
                                    // with no value are given an empty list on the work unit, and
                                    // the attribute returned by that update replaces the cached
                                    // one, so later reads see an empty list rather than null.
                                    if (attr.getValue() == null) {
                                        if (dataType.isCompound() || (((String) dataType.getTypeName().getSpace()).equals(emf) && dataType
                                                .getTypeName().getLocalName().equals(cdsArray))
                                                || (((String) dataType.getTypeName().getSpace()).equals(bx) && dataType
                                                .getTypeName().getLocalName().equals(gorefArray))) {
                                            var.setVariable(wu.updateAttributeValue(context, name, new ArrayList<Object>()));
                                        }
                                    }
                                    variables.get().put(name, var);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the attribute for name as seen from currentWu. Unless externalTask is set, a cache
     * entry is used when its definition location equals that of the scope found on the prototype
     * and, if it has an instance location, that URI equals the instance found now. With cachedOnly
     * a miss returns null; otherwise the attribute is read from the live work unit, empty
     * collection types get an empty list, and VariableNotFoundException is raised when no instance
     * is found.
     */
    private static PmAttribute getVariable(String name, PmContext context,
            PmWorkUnit currentWu, boolean externalTask, boolean cachedOnly) {
        PmWorkUnit wu = null;
        PmWorkUnit def = lookupScopeActivityInContext(context, name, currentWu.getPrototype(context));
        if (!externalTask) {
            if (variables.get() != null && variables.get().containsKey(name) && variables.get().get(name).isSameLocation(getUriLocation(context, def), true)) {
                String instId = variables.get().get(name).getInstLocation();
                if (instId == null) {
                    return variables.get().get(name).getVariable();
                } else {
                    // The instance found here stays in wu so that, on a URI mismatch, the lookup
                    // below is not repeated.
                    wu = findRelativeToThis(context, name, currentWu, null);
                    if (instId.equals(wu.getId().getURI(context))) {
                        return variables.get().get(name).getVariable();
                    }
                }
            }
        }
        if (cachedOnly) {
            return null;
        }
        // def from above is passed in so the prototype walk is not run a second time.
        if (wu == null) {
            wu = findRelativeToThis(context, name, currentWu, def);
        }
        if (wu != null) {
            PmAttribute result = wu.getAttribute(context, name);
            if (result.getValue() == null) {
                if (result.getDataType().isCompound()
                        || (((String) result.getDataType().getTypeName().getSpace()).equals(emf) &&
                                        result.getDataType().getTypeName().getLocalName().equals(cdsArray))
                        || (((String) result.getDataType().getTypeName().getSpace()).equals(bx) &&
                                        result.getDataType().getTypeName().getLocalName().equals(gorefArray))) {
                    result = wu.updateAttributeValue(context, name, new ArrayList<Object>());
                }
            }
            return result;
        }
        throw new VariableNotFoundException(name);
    }

    /**
     * Produces the value handed to callers. In raw mode, CDS and GOREF types give the attribute's
     * raw value, and XML types with a value give a Java value for atomic types (converted only
     * when the data environment asks for it) or a serialized node otherwise. In non-raw mode,
     * property-type attributes are resolved through getProperty. Every other case, including a
     * null XML value in raw mode, returns attr.getValue().
     */
    private static Object getVariableValue(PmAttribute attr, PmContext context, PmWorkUnit wu, boolean raw) {
        DataType type = attr.getDataType();
        if (type != null) {
            if (raw) {
                if (BxAttrHelper.isCDSType(type) || BxAttrHelper.isGOREFType(type)) {
                    return attr.getRawValue(context);
                } else if (type instanceof XmlDataType) {
                    if (attr.getValue() != null) {
                        PmxBpelDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context, wu);
                        if (dataEnv.isAtomicType((XmlDataType) type)) {
                            if (dataEnv.needsAtomConversion()) {
                                return dataEnv.convertToJavaType(((XmlDataType) type).getName(), attr.getValue());
                            } else {
                                return attr.getValue();
                            }
                        } else {
                            return dataEnv.serializeNode(attr.getValue(), true);
                        }
                    }
                }
            } else {
                if (BxAttrHelper.isPropertyType(attr)) {
                    return getProperty(context, wu, attr, raw);
                }
            }
        }
        return attr.getValue();
    }
        
    /**
     * Resolves a property from the template instance of the external service agent for wu, using
     * the template revision id stored on the process and the process version. Returns null for
     * non-instance work units or when no agent exists. For atomic XML types under atom conversion,
     * a non-raw read deserializes a value that has no serializer, and a raw read converts a value
     * that has one to a Java type; otherwise the value is returned as the agent gave it.
     */
    private static Object getProperty(PmContext context, PmWorkUnit wu,
            PmAttribute attr, boolean raw) {
        if (wu.getId().isInstance()) {
            BxExtServiceAgent agent = BxSystemHelper.getSystem(context).getExtServiceManager().getServiceAgent(wu);
            if (agent != null) {
                Integer revId = (Integer)BxAttributes.TEMPLATE_REVISION_ID.getValue(context, wu.getProcess(context));
                Object value = agent.getTemplateInstance(wu).getProperty(attr.getName(), revId, wu.getProcess(context).getVersion());
                if (value != null && (attr.getDataType() instanceof XmlDataType)) {
                    PmxBpelDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context, wu);
                    if (dataEnv.needsAtomConversion() && dataEnv.isAtomicType((XmlDataType) attr.getDataType())) {
                        PmxSerializer serializer = dataEnv.getSerializer(value);
                        if (!raw && serializer == null) {
                            value = dataEnv.deserialize((XmlDataType) attr.getDataType(), value);
                        } else if (raw && serializer != null) {
                            value = dataEnv.convertToJavaType(((XmlDataType) attr.getDataType()).getName(), value);
                        }
                    }
                }
                return value;
            }
        }
        return null;
    }
    
    

    /**
     * Drops both thread-local caches; until this runs, entries stay on the thread and are reused
     * by later calls made on it.
     */
    public static void removeVariables() {
        variables.remove();
        varConfig.remove();
    }

    /**
     * In memory-saving mode only, removes from the live work units every variable named in the
     * memory descriptor, across all descriptor types, using the same location keys as
     * fetchVariables. The local varConfig shadows the thread-local field, so the cached descriptor
     * is left as is; a location whose work unit cannot be found is skipped.
     */
    public static void removeUnusedVariables(PmContext context, PmWorkUnit currentWu) {
        if (BxSystemHelper.getSystem(context).isMemorySavingMode()) {
            TaskVariableConfig varConfig = (TaskVariableConfig) BxAttributes.MEMORY_VARIABLE_DESCRIPTOR.getValue(context, currentWu);
            if (varConfig != null) {
                Map<String, List<String>> varMap = varConfig.getVariables(VarConfigType.values());
                if (varMap != null) {
                    for (String key : varMap.keySet()) {
                        List<String> varList = varMap.get(key);
                        if (varList != null) {
                            PmWorkUnit wu;
                            if (process.equals(key)) {
                                wu = currentWu.getProcess(context);
                            } else {
                                PmControl defWu = (PmControl) context.getObjectFinder().findObject(key);
                                wu = ((PmControl) currentWu).findRelativeToThis(context, defWu);
                            }
                            if (wu != null) {
                                for (String name : varList) {
                                    wu.removeAttribute(context, name);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public static TypedValue lookupValue(PmContext context, String varName, PmWorkUnit currentWu) {
        return lookupValue(context, varName, currentWu, false);
    }

    /**
     * Same as lookupValue but always reads from the work unit, bypassing the thread-local cache.
     */
    public static TypedValue lookupExternalValue(PmContext context, String varName, PmWorkUnit currentWu) {
        return lookupValue(context, varName, currentWu, true);
    }

    /**
     * A property-type attribute is wrapped in PropertyValue with its resolved non-raw property
     * value; any other attribute is returned itself as the typed value.
     */
    private static TypedValue lookupValue(PmContext context, String varName, PmWorkUnit currentWu, boolean externalTask) {
        PmAttribute result = getVariable(varName, context, currentWu, externalTask, false);
        if (BxAttrHelper.isPropertyType(result)) {
            return new PropertyValue(result.getDataType(), getProperty(context, currentWu, result, false));
        }
        return result;
    }

    /**
     * Reads the type from the defining scope on the prototype chain, so no instance is needed;
     * throws VariableNotFoundException when no scope defines the name.
     */
    public static VariableType getVariableType(PmContext context, String varName, PmWorkUnit currentWu) {
        PmWorkUnit wu = lookupScopeActivityInContext(context, varName, currentWu.getPrototype(context));
        if (wu != null) {
            PmAttribute attr = wu.getAttribute(context, varName);
            return getVariableType(attr);
        }
        throw new VariableNotFoundException(varName);
    }

    /**
     * Maps a data type to a VariableType. Fixed XML types are compared first, then the CDS and
     * GOREF namespace and local-name pairs, and only then compound types, which are classified by
     * their element subtype; a compound data type requires attr to be a PmCompoundAttr. For
     * example, a compound attribute whose subtype is XmlDataTypes.DATE gives DATE_ARRAY. Anything
     * unmatched gives OTHER.
     */
    public static VariableType getVariableType(PmAttribute attr) {
        DataType type = attr.getDataType();
        if (type.equals(XmlDataTypes.STRING)) {
            return VariableType.STRING;
        } else if (type.equals(XmlDataTypes.INTEGER)) {
            return VariableType.INTEGER;
        } else if (type.equals(XmlDataTypes.LONG)) {
            return VariableType.LONG;
        } else if (type.equals(XmlDataTypes.BOOLEAN)) {
            return VariableType.BOOLEAN;
        } else if (type.equals(XmlDataTypes.FLOAT)) {
            return VariableType.FLOAT;
        } else if (type.equals(XmlDataTypes.DOUBLE)) {
            return VariableType.DOUBLE;
        } else if (type.equals(XmlDataTypes.DATE_TIME)) {
            return VariableType.DATETIME;
        } else if (type.equals(XmlDataTypes.DATE)) {
            return VariableType.DATE;
        } else if (type.equals(XmlDataTypes.TIME)) {
            return VariableType.TIME;
        } else if (((String) type.getTypeName().getSpace()).equals(emf) && type.getTypeName().getLocalName().equals(cds)) {
            return VariableType.CDS;
        } else if (((String) type.getTypeName().getSpace()).equals(emf) && type.getTypeName().getLocalName().equals(cdsArray)) {
            return VariableType.CDS_ARRAY;
        } else if (((String) type.getTypeName().getSpace()).equals(bx) && type.getTypeName().getLocalName().equals(goref)) {
            return VariableType.GOREF;
        } else if (((String) type.getTypeName().getSpace()).equals(bx) && type.getTypeName().getLocalName().equals(gorefArray)) {
            return VariableType.GOREF_ARRAY;
        } else if (type.isCompound()) {
            DataType subType = ((PmCompoundAttr) attr).getSubType();
            if (subType.equals(XmlDataTypes.STRING)) {
                return VariableType.STRING_ARRAY;
            } else if (subType.equals(XmlDataTypes.INTEGER)) {
                return VariableType.INTEGER_ARRAY;
            } else if (subType.equals(XmlDataTypes.LONG)) {
                return VariableType.LONG_ARRAY;
            } else if (subType.equals(XmlDataTypes.BOOLEAN)) {
                return VariableType.BOOLEAN_ARRAY;
            } else if (subType.equals(XmlDataTypes.DOUBLE)) {
                return VariableType.DOUBLE_ARRAY;
            } else if (subType.equals(XmlDataTypes.FLOAT)) {
                return VariableType.FLOAT_ARRAY;
            } else if (subType.equals(XmlDataTypes.DATE_TIME)) {
                return VariableType.DATETIME_ARRAY;
            } else if (subType.equals(XmlDataTypes.DATE)) {
                return VariableType.DATE_ARRAY;
            } else if (subType.equals(XmlDataTypes.TIME)) {
                return VariableType.TIME_ARRAY;
            } else if (((String) type.getTypeName().getSpace()).equals(emf) && type.getTypeName().getLocalName().equals(cds)) {
                return VariableType.CDS_ARRAY;
            } else if (((String) type.getTypeName().getSpace()).equals(emf) && type.getTypeName().getLocalName().equals(cdsArray)) {
                return VariableType.CDS_ARRAY;
            } else if (((String) type.getTypeName().getSpace()).equals(bx) && type.getTypeName().getLocalName().equals(goref)) {
                return VariableType.GOREF_ARRAY;
            } else if (((String) type.getTypeName().getSpace()).equals(bx) && type.getTypeName().getLocalName().equals(gorefArray)) {
                return VariableType.GOREF_ARRAY;
            }
        }
        return VariableType.OTHER;
    }
    
    

    /**
     * User-defined attributes are stored under the "$bx_ua:" prefix on the given work unit only,
     * with no scope walk; returns null when absent, otherwise the non-raw value. That prefix
     * starts with "$bx_", so getAllVariables and the other listing methods leave these attributes
     * out.
     */
    public static Object getUserDefinedAttribute(PmContext context,
            String varName, PmWorkUnit currentWu) {
        String fullName = "$bx_ua:" + varName;
        PmAttribute result = currentWu.getAttribute(context, fullName);
        return result == null ? null : getVariableValue(result, context, currentWu, false);
    }
    
    /**
     * Writes with setAttributeValue on wu directly, without the change check or monitoring done by
     * update. The debug path takes the type from the prototype's attribute of the same prefixed
     * name.
     */
    public static void setUserDefinedAttribute(PmContext context,
            String varName, Object value, PmWorkUnit wu) {
        String fullName = "$bx_ua:" + varName;
        BxLogger log = BxSystemHelper.getSystem(context).getLog();
        if (log.isDebugEnabled()) {
            String serializedValue = null;
            serializedValue = serialize(context, value, wu, wu.getPrototype(context).getAttribute(context, fullName).getDataType());
            log.debug(context, wu, "updating user defined attribute [" + fullName + "] with [" + serializedValue + "]", null);
        }
        wu.setAttributeValue(context, fullName, value);
    }

    /**
     * Same descriptor lookup as fetchVariables, but a newly loaded descriptor is not stored in the
     * thread-local; returns null in non-persistent mode or when no descriptor exists.
     */
    private static Map<String, List<String>> getVariableNames(PmContext context, PmWorkUnit currentWu,  VarConfigType ... types) {
        if (PmExecMode.PERSISTENT.equals(currentWu.getId().getExecMode())) {
            TaskVariableConfig conf = varConfig.get();
            if (conf == null || !conf.getTaskId().equals(currentWu.getPrototype(context).getId().getURI(context))) {
                conf = (TaskVariableConfig) BxAttributes.VARIABLE_DESCRIPTOR.getValue(context, currentWu);
            }
            if (conf != null) {
                return conf.getVariables(types);
            }
        }
        return null;
    }

    /**
     * Values of the descriptor's start and end variables from every location, read non-raw; a name
     * listed under several locations keeps the value read last. Falls back to the full scope walk
     * of getAllVariables when getVariableNames returns null.
     */
    public static Map<String, Object> getAllTaskVariables(PmContext context, PmWorkUnit currentWu) {
        Map<String, List<String>> list = getVariableNames(context, currentWu, VarConfigType.startVars, VarConfigType.endVars);
        if (list != null) {
            Map<String, Object> result = new HashMap<String, Object>();
            for (List<String> entry: list.values()) {
                for (String var:entry) {
                    PmAttribute attr = getVariable(var, context, currentWu, false, false);
                    result.put(var, getVariableValue(attr, context, currentWu, false));
                }
            }
            return result;
        } else {
            return getAllVariables(context, currentWu, false);
        }
    }

    public static Object lookupUntypedValue(PmContext context, String varName, PmWorkUnit currentWu) {
        PmAttribute attr = getVariable(varName, context, currentWu, false, false);
        return getVariableValue(attr, context, currentWu, false);
    }

    /**
     * Raw form as produced by getVariableValue, for example a serialized node for a non-atomic XML
     * variable instead of the node itself.
     */
    public static Object lookupUntypedRawValue(PmContext context, String varName, PmWorkUnit currentWu) {
        PmAttribute attr = getVariable(varName, context, currentWu, false, false);
        return getVariableValue(attr, context, currentWu, true);
    }

    /**
     * Type taken from the defining scope on the prototype chain; throws when no scope defines the
     * name.
     */
    public static DataType getDataType(PmContext context, PmWorkUnit workingTask, String varName) {
        PmWorkUnit defWu = workingTask.getPrototype(context);
        PmWorkUnit wu = lookupScopeActivityInContext(context, varName, defWu);
        if (wu != null) {
            PmAttribute attr = wu.getAttribute(context, varName);
            return attr.getDataType();
        }
        throw new VariableNotFoundException(varName);
    }

    /**
     * Update that bypasses the thread-local cache, so the change check always sees a null
     * attribute and the write always happens.
     */
    public static void updateExternal(PmContext context, String varName, Object value, PmWorkUnit currentWu) {
        update(context, varName, value, currentWu, true);
    }

    public static void update(PmContext context, String varName, Object value, PmWorkUnit currentWu) {
        update(context, varName, value, currentWu, false);
    }

    /**
     * True when clazz is one of WRAPPER_TYPES or a subtype of one; for example Integer matches
     * through Number, while ArrayList matches none.
     */
    private static boolean isSimpleType(Class<?> clazz) {
        for (Class<?> c : WRAPPER_TYPES) {
            if (c.isAssignableFrom(clazz)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides whether update must write. A null var (no cache hit) always counts as changed. With
     * a current value of a simple type, an equal new value means unchanged; values of other types
     * always count as changed. A null current value is unchanged only when newValue is also null.
     * Example: cached "abc" and new "abc" gives false; a cached list and an equal list gives true.
     */
    private static boolean isChanged(PmAttribute var, Object newValue) {
        if (var != null) {
            if (var.getValue() != null) {
                if (isSimpleType(var.getValue().getClass())) {
                    if (var.getValue().equals(newValue)) {
                        return false;
                    }
                }
                return true;
            } else if (newValue == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets traits on the live work unit holding the variable; throws when it cannot be found.
     */
    public static void updateTraits(PmContext context, String varName, PmWorkUnit currentWu, Short traits) {
        PmWorkUnit wu = findRelativeToThis(context, varName, currentWu, null);
        if (wu != null) {
            wu.setAttributeTraits(context, varName, traits);
        } else {
            throw new VariableNotFoundException(varName);
        }
    }
    
    /**
     * EObject values go through the system CDS serializer; anything else uses toString.
     */
    public static String serializeCDS(PmContext context, Object value) {
        if (value instanceof EObject) {
            return BxSystemHelper.getSystem(context).getBxCDSserializer().serialize((EObject)value);
        }
        return value.toString();
    }
    
    /**
     * Serializes the whole list with the CDS serializer if at least one element is an EObject;
     * otherwise the list is returned as given. A non-list value raises IllegalArgumentException.
     */
    @SuppressWarnings("rawtypes")
    public static List<String> serializeCDSArray(PmContext context, Object value) {
        List stringList;
        if (value instanceof List) {
            List list = (List) value;
            boolean isEObject = false;
            for (Object item : list) {
                if (item != null && item instanceof EObject) {
                    isEObject = true;
                    break;
                }
            }
            if (isEObject) {
                stringList = BxSystemHelper.getSystem(context).getBxCDSserializer().serializeArray(list);
            } else {
                stringList = (List)value;
            }
        } else {
            throw new IllegalArgumentException();
        }
        return stringList;
    }
    
    
    /**
     * Text form of a value for debug logs and getSerializedValue; null gives null. CDS types are
     * picked by local name only, XML types use the data environment's serializer for the value,
     * and other types use toString. Any exception during serialization falls back to toString.
     */
    public static String serialize(PmContext context, Object newValue, PmWorkUnit currentWu, DataType dataType) {
        String serialized = null;
        
        if (newValue != null) {
            try {
                if (dataType.getTypeName().getLocalName().equals(cds)) {
                    serialized = serializeCDS(context, newValue);
                } else if (dataType.getTypeName().getLocalName().equals(cdsArray)) {
                    serialized = serializeCDSArray(context, newValue).toString();
                } else if (dataType instanceof XmlDataType) {
                    PmxSerializer ser = PmxBpelDataEnvManager.getDataEnv(context, currentWu).getSerializer(newValue);
                    serialized = ser.serialize((XmlDataType) dataType, newValue);
                    
                } else {
                    serialized = newValue.toString();
                }
            } catch (Exception e) {
                serialized = newValue.toString();
            }
        }
        return serialized;
    }
    

    /**
     * Unwraps a TypedValue, then serializes using the type declared on the prototype of the live
     * work unit that holds the variable.
     */
    @SuppressWarnings("unchecked")
    public static String getSerializedValue(PmContext context, String varName, Object value, PmWorkUnit currentWu) {
        Object newValue;
        if (value instanceof TypedValue) {
            newValue = ((TypedValue<Object>) value).getValue();
        } else {
            newValue = value;
        }
        
        PmWorkUnit wu = findRelativeToThis(context, varName, currentWu, null);
        String serializedValue = serialize(context, newValue, wu, wu.getPrototype(context).getAttribute(context, varName).getDataType());
    
        return serializedValue;
    }

    @SuppressWarnings("unchecked")
    private static void update(PmContext context, String varName, Object value, PmWorkUnit currentWu, boolean externalTask) {
        Object newValue;
        if (value instanceof TypedValue) {
            newValue = ((TypedValue<Object>) value).getValue();
        } else {
            newValue = value;
        }
        PmAttribute var = getVariable(varName, context, currentWu, externalTask, true);
        if (isChanged(var, newValue)) {
            PmWorkUnit wu = findRelativeToThis(context, varName, currentWu, null);
            if (wu != null) {
                BxLogger log = BxSystemHelper.getSystem(context).getLog();
                if (log.isDebugEnabled()) {
                    String serializedValue = null;
                    serializedValue = serialize(context, newValue, wu, wu.getPrototype(context).getAttribute(context, varName).getDataType());
                    log.debug(context, currentWu, "updating var [" + varName + "] with [" + serializedValue + "]", null);
                }
                // updateAttributeValue returns the new attribute; its type drives the GOREF check
                // and it replaces the cached attribute.
                PmAttribute attr = wu.updateAttributeValue(context,varName, newValue);
                VariableType varType = getVariableType(attr);
                if (varType.equals(VariableType.GOREF) || varType.equals(VariableType.GOREF_ARRAY)) {
                    // process trait 1: the process holds GOREF values
                    BxAttributes.setTrait(context, currentWu.getProcess(context), 1, true);
                }
                // A non-null var came from the cache, so the entry for varName exists here.
                if (var != null) {
                    variables.get().get(varName).setVariable(attr);
                }
                
                // process trait 4: the process has monitored variables
                if (BxAttributes.getTrait(context,
                        currentWu.getPrototype(context).getProcess(context),
                        4)) {
                    Map<String, Set<String>> monVars = (Map<String, Set<String>>) BxAttributes.MONITORED_VARS
                            .getValue(context, currentWu.getProcess(context));
                    // Listener sets are merged, so names recorded by earlier updates are kept and
                    // duplicates collapse; the set is written back, which also stores a newly
                    // created one.
                    if (monVars != null && monVars.containsKey(varName)) {
                        Set<String> listeners = (Set<String>) BxAttributes.MONITORED_UPDATES
                                .getValue(context,
                                        currentWu.getProcess(context));
                        if (listeners == null) {
                            listeners = new HashSet<String>();
                        }
                        listeners.addAll(monVars.get(varName));
                        BxAttributes.MONITORED_UPDATES.setValue(context,
                                currentWu.getProcess(context), listeners);
                    }
                }
            } else {
                throw new VariableNotFoundException(varName);
            }
        }
    }

    /**
     * Maps a variable name to the work unit holding it at run time. In non-persistent mode the
     * scope walk runs on currentWu itself and its result is returned. In persistent mode the
     * defining scope on the prototype (defWu, or looked up if null) is mapped to an instance: a
     * process-space definition gives the process, a control definition gives its counterpart found
     * relative to currentWu, and anything else gives null.
     */
    private static PmWorkUnit findRelativeToThis(PmContext context, String varName, PmWorkUnit currentWu, PmWorkUnit defWu) {
        if(!PmExecMode.PERSISTENT.equals(currentWu.getId().getExecMode())){
            return lookupScopeActivityInContext(context, varName, currentWu);
        }else{
            if (defWu == null) {
                defWu = lookupScopeActivityInContext(context, varName, currentWu.getPrototype(context));
            }
            PmWorkUnit wu = null;
            if (defWu != null) {
                if (PmObjectSpace.PROCESS == defWu.getObjectType(context).getTypeName().getSpace()) {
                    wu = currentWu.getProcess(context);
                } else if (defWu instanceof PmControl) {
                    wu = ((PmControl) currentWu).findRelativeToThis(context, (PmControl) defWu);
                }
            }
            return wu;    
        }
    }


    /**
     * Walks outward from currentWu to the first work unit that has the BxVariableHost behavior and
     * defines varName, returning null when the process is reached without a match. A link starts
     * from the parent of its source task, and a unit with no parent continues at its process. For
     * example, for a variable defined only on the process, a task inside a sub-scope steps task,
     * sub-scope, process and returns the process.
     */
    public static PmWorkUnit lookupScopeActivityInContext(PmContext context, String varName, PmWorkUnit currentWu) {
        PmWorkUnit wu = currentWu;
        if (wu instanceof PmLink) {
            wu = ((PmLink) wu).getFromTask(context).getParent(context);
        }
        while (wu != null
                && (!wu.isBehaviorInstanceof(context, BxVariableHost.class) || !wu.isAttributeDefined(context, varName))) {
            // The process is the last level; it is returned by the loop condition when it hosts
            // the variable, so reaching this check means the name is defined nowhere on the chain.
            if(PmObjectSpace.PROCESS == wu.getObjectType(context).getTypeName().getSpace()){
                wu = null;
                break;
            }
            PmWorkUnit parent = ((PmControl) wu).getParent(context);
            if (parent != null) {
                wu = parent;
            } else {
                wu = wu.getProcess(context);
            }
        }
        return wu;
    }

    /**
     * Collects name-to-value pairs from every variable host from currentWu out to the process.
     * Inner scopes are visited first and an existing name is never replaced, so an inner variable
     * hides an outer one of the same name. Names starting with "__", "$bx_" or "_BX_" are left
     * out, and each value is read from the work unit that holds it.
     */
    public static Map<String, Object> getAllVariables(PmContext context, PmWorkUnit currentWu, boolean useRawValue) {
        Map<String, Object> result = new HashMap<String, Object>();
        PmWorkUnit wu = currentWu;
        if (wu instanceof PmLink) {
            wu = ((PmLink) wu).getFromTask(context).getParent(context);
        }
        while (wu != null) {
            if (wu.isBehaviorInstanceof(context, BxVariableHost.class)) {
                List<PmAttribute> list = wu.getAttributes(context, null);
                for (PmAttribute attr : list) {
                    String name = attr.getName();
                    if (!name.startsWith("__") && !name.startsWith("$bx_")
                            && !name.startsWith("_BX_")
                            && !result.containsKey(name)) {
                        Object value = getVariableValue(attr, context, wu, useRawValue);
                        result.put(name, value);
                    }
                }
            }
            PmObjectType wuType = wu.getObjectType(context);
            if(PmObjectSpace.PROCESS == wuType.getTypeName().getSpace()){
                wu = null;
                break;
            }
            if (((PmControl) wu).getParent(context) != null) {
                wu = ((PmControl) wu).getParent(context);
            } else {
                wu = wu.getProcess(context);
            }
        }
        return result;
    }

    public static Map<String, BxVariableInfo> getAllVariableTypes(PmContext context, PmWorkUnit currentWu) {
        return getAllVariableTypes(context, currentWu, false);
    }

    /**
     * Like getAllVariables but returns BxVariableInfo entries with no locations; the flag passed
     * to each entry is true for variables found on the process. With oneStep only the first level,
     * after resolving a link, is read.
     */
    public static Map<String, BxVariableInfo> getAllVariableTypes(PmContext context, PmWorkUnit currentWu, boolean oneStep) {
        Map<String, BxVariableInfo> result = new HashMap<String, BxVariableInfo>();
        PmWorkUnit wu = currentWu;
        PmObjectType wuType;
        boolean isIndexedVariable = false;
        if (wu instanceof PmLink) {
            wu = ((PmLink) wu).getFromTask(context).getParent(context);
        }
        while (wu != null) {
            wuType = wu.getObjectType(context);
            isIndexedVariable = PmObjectSpace.PROCESS == wuType.getTypeName().getSpace();
            if (wu.isBehaviorInstanceof(context, BxVariableHost.class)) {
                List<PmAttribute> list = wu.getAttributes(context, null);
                for (PmAttribute attr : list) {
                    String name = attr.getName();
                    if (!name.startsWith("__") && !name.startsWith("$bx_") && !name.startsWith("_BX_") && !result.containsKey(name)) {
                        result.put(name, new BxVariableInfo(attr, null, null, isIndexedVariable));
                    }
                }
            }
            if (PmObjectSpace.PROCESS == wuType.getTypeName().getSpace() || oneStep) {
                wu = null;
                break;
            }

            if (((PmControl) wu).getParent(context) != null) {
                wu = ((PmControl) wu).getParent(context);
            } else {
                wu = wu.getProcess(context);
                isIndexedVariable = true;
            }
        }
        return result;
    }

    /**
     * Lists names on the definition side, walking from the prototype of currentWu outward; order
     * is innermost first and each name appears once. showVariablePrefix admits names starting with
     * "_BX_", while "__" and "$bx_" names are always left out.
     */
    public static List<String> getAllVariablesNames(PmContext context, PmWorkUnit currentWu,
            boolean showVariablePrefix) {
        List<String> result = new ArrayList<String>();
        PmWorkUnit wu = currentWu.getPrototype(context);
        if (wu instanceof PmLink) {
            wu = ((PmLink) wu).getFromTask(context).getParent(context);
        }
        while (wu != null) {
            if (wu.isBehaviorInstanceof(context, BxVariableHost.class)) {
                List<PmAttribute> list = wu.getAttributes(context, null);
                for (PmAttribute attr : list) {
                    String name = attr.getName();
                    if (!name.startsWith("__") && !name.startsWith("$bx_")
                            && (showVariablePrefix || !name.startsWith("_BX_"))
                            && !result.contains(name)) {
                        result.add(name);
                    }
                }
            }

            PmObjectType wuType = wu.getObjectType(context);
            if(PmObjectSpace.PROCESS == wuType.getTypeName().getSpace()){
                wu = null;
                break;
            }
            if (((PmControl) wu).getParent(context) != null) {
                wu = ((PmControl) wu).getParent(context);
            } else {
                wu = wu.getProcess(context);
            }
        }
        return result;
    }

    /**
     * True when some scope on the prototype chain defines the name; no instance is consulted.
     */
    public static boolean variableExists(PmContext context, String varName, PmWorkUnit currentWu) {
        PmWorkUnit wu = lookupScopeActivityInContext(context, varName, currentWu.getPrototype(context));
        if(wu != null){
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * Location string compared with cached definition locations: null for no scope, "process" for
     * the process, otherwise the work unit URI.
     */
    private static String getUriLocation(PmContext context, PmWorkUnit wu) {
        if (wu == null) {
            return null;
        }
        if (PmObjectSpace.PROCESS == wu.getObjectType(context).getTypeName().getSpace()) {
            return process;
        } else {
            return wu.getId().getURI(context);
        }
    }

}
