/*
 * Publishes a module's process definitions as JMX operations and starts a new process instance
 * when one of them is invoked. addProcess registers one operation per process and converts its
 * input parameters to Java type names. getMBeanInfo builds a descriptor from those operations and
 * caches it. invoke splits option suffixes off the action name, looks up the operation and its
 * process, and checks the arguments against the signature and the process's parameter rules. It
 * then hands off to createProcessInstance, which returns the new instance's URI.
 * setContextClassLoader must be called before invoke, because it supplies the class loader,
 * context and logger that both of them use.
 */
package com.tibco.bx.management;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.BxParameterInfo;
import com.tibco.bx.api.BxSystem;
import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.bpel.converter.BxBpelHelpers;
import com.tibco.bx.bpel.converter.BxPvmGenerator;
import com.tibco.bx.core.BxInvocationContextFactory;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.util.BxAttrHelper;
import com.tibco.bx.util.BxVersionHelper;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.session.PmSession;
import com.tibco.pvm.api.transaction.exceptions.PmTransactionException;
import com.tibco.pvm.api.util.PmLifeCycle;
import com.tibco.pvm.api.util.PmPriority;
import com.tibco.pvm.system.manager.PmModuleManager;
import com.tibco.tpcl.org.eclipse.emf.OSGiEnabledPackageRegistry;

import java.io.Serializable;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.ReflectionException;
import javax.security.auth.Subject;

import org.osgi.framework.Bundle;

/**
 * used for each wsdl interface
 */
public class BxModuleDynamicMBean implements DynamicMBean, Serializable {
    private static final long serialVersionUID = -7109544161117692776L;

    /**
     * Transient and not set by the constructor, so it stays null until setContextClassLoader is
     * called.
     */
    private transient BxLogger log;

    /**
     * Cached descriptor. While it is null, the next getMBeanInfo call rebuilds it from opList,
     * which is how addProcess makes a newly added operation visible.
     */
    protected MBeanInfo mBeanInfo = null;
    protected String className    = "";
    protected String description  = "";
    private MBeanConstructorInfo           constructorInfo    = null;
    /**
     * Operations in registration order. invoke searches this list by name and uses the first
     * match.
     */
    private List<MBeanOperationInfo>       opList             = new ArrayList<MBeanOperationInfo>();
    /**
     * Maps an operation name such as "Claims_submit" to the name of the process definition it
     * starts.
     */
    private Map<String, String>            processMap         = new HashMap<String, String>();
    /**
     * Maps a process definition's XPDL id to its operation name, for getOperationNameByXpdlId.
     */
    private Map<String, String>            xpdlIdProcessMap   = new HashMap<String, String>();
    
    private String moduleName;
    private int pvmVersion;

    /**
     * Installed as the thread context class loader for the duration of invoke and restored
     * afterwards.
     */
    transient ClassLoader contextClassLoader;
    transient PmContext   context;

    /**
     * moduleName and pvmVersion together select the module that invoke looks up on every call.
     */
    public BxModuleDynamicMBean(String moduleName, int pvmVersion) {
        init();
        this.moduleName = moduleName;
        this.pvmVersion = pvmVersion;
    }

    /**
     * Must be called before invoke. It stores the loader and context used there and takes the
     * logger from the system bound to the context.
     */
    public void setContextClassLoader(ClassLoader contextClassLoader, PmContext context) {
        this.contextClassLoader = contextClassLoader;
        this.context = context;
        BxSystem bxSystem = BxSystemHelper.getSystem(context);
        this.log = bxSystem.getLog();
    }

    private void init() {
        className = this.getClass().getName();
        description = "This is the DynamicMBean that corresponds to WSDL definitions";
        constructorInfo = new MBeanConstructorInfo("constructor", description, null);
    }
    
    /**
     * Registers a process as an operation named "<process name>_<operation name>", records the
     * operation name on the definition as its starting operation, and fills both lookup maps. The
     * parameters in inputParms enter the signature only when the definition has its PARAMETERS
     * attribute; otherwise the operation takes none. Registering the same name twice replaces the
     * map entries but appends a second operation, which invoke never reaches because it stops at
     * the first match.
     */
    public void addProcess(PmContext context, PmProcessDefinition processDef, String operationName,
    		Map<String, BxPvmGenerator.Parameter> inputParms) {
        String modnm = processDef.getName(context);
        BxAttributes.STARTING_OPERATION.define(context, processDef, operationName);
        String value = getOperationName(modnm, operationName, null);
        processMap.put(value, processDef.getName(context));
        xpdlIdProcessMap.put((String)BxAttributes.XPDL_ID.getStringValue(context, processDef), value);
        opList.add(constructOperationInfo(inputParms, value, BxAttributes.PARAMETERS.isDefined(context, processDef)));
        // Drops the cached descriptor so the next getMBeanInfo includes the new operation.
        resetMBeanInfo();
    }

    public void resetMBeanInfo() {
        mBeanInfo = null;
    }

    /**
     * Joins the parts with underscores and adds the version only when it is non-null. ("Claims",
     * "submit", 2) gives "Claims_submit_2", and with a null version the result is "Claims_submit".
     */
    private static String getOperationName(String modnm, String operation, Integer version) {
        StringBuffer buf = new StringBuffer();
        buf.append(modnm);
        buf.append("_");
        buf.append(operation);
        if (version != null) {
            buf.append("_");
            buf.append(version);
        }
        return buf.toString();
    }

    /**
     * Builds an ACTION operation that returns a String. Its parameter order is the iteration order
     * of the map's keys. invoke checks arguments by position against this order, so callers must
     * pass them in the order getMBeanInfo reports.
     */
    private static MBeanOperationInfo constructOperationInfo(Map<String, BxPvmGenerator.Parameter> parameterMap, String name, boolean isParametersDefined) {
    	if (!isParametersDefined) {
    		// without declared parameters the operation takes none
    		parameterMap = new HashMap<String, BxPvmGenerator.Parameter>();
    	}
    	   
        MBeanParameterInfo[] paramInfos = new MBeanParameterInfo[parameterMap.size()];
        int i = 0;
        for (String key : parameterMap.keySet()) {
            paramInfos[i++] = new MBeanParameterInfo(key, convertPmType2JMX(parameterMap.get(key)), "");
        }
        return new MBeanOperationInfo(name, "invokes operation", paramInfos, String.class.getName(), MBeanOperationInfo.ACTION);
    }

    /**
     * Built lazily from opList, in list order, with one constructor, no attributes and no
     * notifications. The result is reused until resetMBeanInfo clears it.
     */
    public MBeanInfo getMBeanInfo() {
        if (mBeanInfo == null) {
            MBeanOperationInfo[] operationInfos = opList.toArray(new MBeanOperationInfo[opList.size()]);
            mBeanInfo = new MBeanInfo(className, description, null, new MBeanConstructorInfo[] { constructorInfo }, operationInfos, null);
        }
        return mBeanInfo;
    }

    /**
     * The action name may carry comma-separated options. For example, "Claims_submit,3,ifc1"
     * selects operation Claims_submit with priority 3 and requires the process to implement
     * interface ifc1. Without a comma, priority stays -99, which means none was given. A
     * non-numeric priority raises NumberFormatException; that is an IllegalArgumentException, so
     * it reaches the caller unchanged.
     */
    public Object invoke(String actionName, Object[] params, String[] signature) throws javax.management.MBeanException, ReflectionException {
        ClassLoader previousContextClassLoader = Thread.currentThread().getContextClassLoader();
        // The finally block restores the previous loader whatever the outcome.
        Thread.currentThread().setContextClassLoader(contextClassLoader);
        try {
            // process priority
            short priority = -99;
            String interfaceXpdlId = null;
            String[] options = actionName.split(",");
            if (options.length > 1) {
                actionName = options[0];
                priority = Short.valueOf(options[1]).shortValue();
                if (options.length > 2) {
                    interfaceXpdlId = options[2];
                }
            }
            // then find the operationInfo
            MBeanOperationInfo operationInfo = null;
            // When nothing matches, the loop leaves operationInfo on the last element, so the name
            // is checked again below. An empty list leaves it null.
            for (Iterator iter = opList.iterator(); iter.hasNext();) {
                operationInfo = (MBeanOperationInfo) iter.next();
                String operationName = operationInfo.getName();
                if (operationName.equals(actionName)) {
                    break;
                }
            }
            if (operationInfo == null || !operationInfo.getName().equals(actionName)) {
                throw new IllegalArgumentException("unknown operation [" + actionName + "]");
            }
            // then find the pvm process
            String processName = processMap.get(actionName);
            PmSession session = context.getSession();
            PmModuleManager moduleManager = session.getModuleManager();
            // The module is fetched on each call by the name and version given at construction, so
            // a module that is no longer present fails here with "module not found".
            PmModule module = moduleManager.getModule(context, moduleName, pvmVersion);
            if (module == null) {
                throw new RuntimeException("module not found");
            }
            PmProcessDefinition owningProcessPrototypeDefinition = module.getDefinition(context, processName).getPrototype(context);
            if (owningProcessPrototypeDefinition == null) {
                throw new RuntimeException("process not found");
            }
            // Trait 1 set means the module is being prepared for undeploy, and no new instances
            // are started then. This IllegalStateException is not an IllegalArgumentException, so
            // it is logged and wrapped like other failures.
            if (BxAttributes.getModuleTrait(context, module, 1) == true /* true==prepare for undeploy */) {
                throw new IllegalStateException("request rejected, preparing for undeploy");
            }
            // if supplied, compare 'implements' with process' interface
            if (interfaceXpdlId != null) {
                // The interface id is read from the prototype's IMPLEMENTS attribute. A null
                // attribute never equals a supplied id, so such a process is rejected.
                String interfaceId = (String) BxAttributes.IMPLEMENTS.getValue(context, owningProcessPrototypeDefinition);
                if (!interfaceXpdlId.equals(interfaceId)) {
                    throw new IllegalArgumentException(BxMessageBundle.PROCESS_INTERFACE_DIFFERS.format(owningProcessPrototypeDefinition.getName(context)));
                }
            }
            // verify parameters before create
            if (operationInfo.getSignature() != null && operationInfo.getSignature().length != 0) {
                // Both the argument array and the caller's signature array must match the declared
                // count. The caller's type strings are not compared; only the runtime classes of
                // the arguments are.
                if (operationInfo.getSignature().length != params.length || operationInfo.getSignature().length != signature.length) {
                    throw new IllegalArgumentException("parameter count mismatch");
                }
                Map<String, Boolean> parameterMap = null;
                // Mandatory flags come from the PARAMETERS attribute. When it is absent,
                // parameterMap stays null and a null argument is accepted for every parameter.
                if (BxAttributes.PARAMETERS.isDefined(context, owningProcessPrototypeDefinition)) {
                    List<BxParameterInfo> parameterInfos = (List<BxParameterInfo>) BxAttributes.PARAMETERS.getValue(context, owningProcessPrototypeDefinition);
                    parameterMap = new HashMap<String, Boolean>();
                    for (BxParameterInfo parameterInfo : parameterInfos) {
                        parameterMap.put(parameterInfo.getParameterName(), parameterInfo.isMandatory());
                    }
                }
                for (int loop = 0; loop < params.length; loop++) {
                    if (params[loop] == null) {
                        if (parameterMap != null && parameterMap.get(operationInfo.getSignature()[loop].getName())) {
                            throw new IllegalArgumentException("parameter [" + operationInfo.getSignature()[loop].getName() + "] cannot be null");
                        }
                    }
                    else if (!operationInfo.getSignature()[loop].getType().equals(params[loop].getClass().getName())) {
                        // A declared type of GOREF comes from convertPmType2JMX passing unknown
                        // type names through unchanged. The argument must be a String, and any
                        // failure, including a ClassCastException, is reported as a type mismatch.
                        if (operationInfo.getSignature()[loop].getType().equals("GOREF")) {
                            try {
                                // the 'params[i]' represents a GOREF and needs to be deserialized
                                // since the input is simply a string blob of the GORef
                                params[loop] =  (Object)BxSystemHelper.getSystem(context).getBDSRuntimeAgent().deserialiseGORef((String)params[loop]);
                            }
                            catch (Exception e) {
                                throw new IllegalArgumentException("parameter type mismatch [" + operationInfo.getSignature()[loop].getName() + "]");
                            }
                        }
                        // prevent exception when invoking with type java.lang.Float, but the signature says java.lang.Double
                        else if (Float.class.getName().equals(params[loop].getClass().getName()) && Double.class.getName().equals(operationInfo.getSignature()[loop].getType())) {
                            // pass through
                        }
                        else {
                            throw new IllegalArgumentException("parameter type mismatch [" + operationInfo.getSignature()[loop].getName() + "]");
                        }
                    }
                }
            }
            else {
                // An operation without parameters accepts only null or empty arrays.
                if ((params != null && params.length != 0) || (signature != null && signature.length != 0)) {
                    throw new IllegalArgumentException("parameter count mismatch");
                }
            }
            // Passes the arguments after any rewriting, so GOREF strings have already been
            // replaced by their deserialised objects.
            return createProcessInstance(owningProcessPrototypeDefinition, priority, params, operationInfo.getSignature());
        }
        catch (IllegalArgumentException ex) {
            // Validation errors are rethrown as they are, so the caller sees the specific message.
            // Any other exception is logged in full and replaced by a RuntimeException carrying
            // only its message.
            throw ex;
        }
        catch (Exception ex) {
            log.error(BxMessageBundle.OPERATION_FAILED, new Object[] { ex.getMessage() }, null, ex);
            throw new RuntimeException(BxMessageBundle.OPERATION_FAILED.format(new Object[] { ex.getMessage() }) + ". See log for details");
        }
        finally {
            Thread.currentThread().setContextClassLoader(previousContextClassLoader);
        }
    }

    /**
     * Creates the instance, applies priority and input values, saves the caller's identity and
     * schedules START, then returns the instance id URI. If a transaction is already running on
     * the system it joins that one. Otherwise it opens its own, commits it after scheduling, or
     * rolls it back on any Throwable, which is then logged and rethrown as a runtime exception.
     */
    private String createProcessInstance(PmProcessDefinition processDef, short priority, Object[] params, MBeanParameterInfo[] signature) throws Exception {
        String processPrototypeName = processDef.getName(context);
        if (log.isDebugEnabled()) {
			log.debug(BxMessageBundle.CREATE_PROCESS, new Object[] { moduleName, BxVersionHelper.getVersion(context, processDef.getModule(context)), BxAttributes.APP_NAME.getStringValue(context, processDef.getModule(context)) + " " + BxAttributes.APP_VERSION.getStringValue(context, processDef.getModule(context)), processPrototypeName }, null, null);
		}
        PmProcessInstance processInstance = null;
        // Read before anything starts, so that only a transaction opened here is committed or
        // rolled back here.
        boolean transactionAlreadyStarted = BxSystemHelper.getSystem(context).isTransactionInProgress();
        try {
        	// Set the module's bundle for the package registry on this thread
        	Bundle businessPlugin = BxSystemHelper.getSystem(context).getBundle(processDef.getModule(context)); 
        	// Binds the module's bundle to this thread's package registry while the instance is
        	// built. The finally block clears it even on failure, so the binding does not outlive
        	// the call.
        	if (businessPlugin!=null)
        		OSGiEnabledPackageRegistry.setThreadLocalBundle(businessPlugin); 
        		
        	if (!transactionAlreadyStarted) {
                BxSystemHelper.getSystem(context).startTransaction();
            }
            processInstance = BxBpelHelpers.createProcessInstance(context, processDef, null);

            // override priority if provided
            if (priority != -99 /* -99 means no priority given */) {
                setPriority(processInstance, priority);
            }

            // if any, set the input parameter value for the start event
            if (signature != null && signature.length > 0) {
                // Each argument is written to the root task variable named by its signature entry.
                // Arrays are turned into Lists first, so Integer[]{1, 2} is stored as a List of 1
                // and 2. A null argument is written as null.
                final PmTask task = processInstance.getRootTask(context);
                for (int idx = 0 ; idx < signature.length ; idx++) {
                    String paramName =  signature[idx].getName();
                    Object obj = params[idx];
                    if(null != obj && obj.getClass().isArray()){
                        Object[] objArray = (Object[])obj;

                        List listObj = new ArrayList(objArray.length);
                        for(int i = 0; i < objArray.length; i++){
                            listObj.add(objArray[i]);
                        }
                        obj = listObj;
                    }
                    BxVariableHelper.updateExternal(context, paramName, obj, task);
                }
            }

            // set the subject
            BxInvocationInfo invocationInfo = new BxInvocationInfo(null, Subject.getSubject(AccessController.getContext()), BxInvocationContextFactory.getFactory().getPlatformContext().getCorrelationID(), BxInvocationContextFactory.getFactory().getPlatformContext().getContextID(), BxInvocationContextFactory.getFactory().getPlatformContext().getParentContextID(), null);
            // Stores on the new instance the caller's JAAS Subject from the current access control
            // context, together with the platform's correlation, context and parent context ids.
            BxAttrHelper.saveSubject(context, processInstance, invocationInfo);

            // start process
            processInstance.scheduleLifeCycleAction(context, PmLifeCycle.Action.START, null);
            if (log.isDebugEnabled()) {
    			log.debug(context, null, BxMessageBundle.PROCESS_CREATED, new Object[] { processInstance.getId().getURI(context), moduleName, BxVersionHelper.getVersion(context, processDef.getModule(context)), BxAttributes.APP_NAME.getStringValue(context, processDef.getModule(context)) + " " + BxAttributes.APP_VERSION.getStringValue(context, processDef.getModule(context)), processPrototypeName }, null, null);
    		}
            if (!transactionAlreadyStarted) {
                BxSystemHelper.getSystem(context).commitTransaction();
            }
            return processInstance.getId().getURI(context);
        }
        catch (Throwable t) {
            // A failed rollback is only logged, so the original Throwable is the one that gets
            // rethrown.
            try {
                if (!transactionAlreadyStarted) {
                    BxSystemHelper.getSystem(context).rollbackTransaction();
                }
            }
            catch (PmTransactionException ignore) {
                log.error("Error rolling back transaction", null, null, ignore);
            }
            log.error("Error creating a process instance " + processPrototypeName, null, null, t);
            throw BxSystemHelper.makeRuntimeException(t);
        }
        finally {
        	OSGiEnabledPackageRegistry.setThreadLocalBundle(null);  
	}
    }

    /**
     * Accepts codes from PmPriority.LOW to PmPriority.EXCEPTIONAL inclusive, and -99 is a no-op.
     * Failures from the instance are reported as IllegalArgumentException with the original
     * message.
     */
    private void setPriority(PmProcessInstance process, short p) {
        if (p == -99) {
            return;
        }
        if (p < PmPriority.LOW.toCode() || p > PmPriority.EXCEPTIONAL.toCode()) {
            throw new IllegalArgumentException(BxMessageBundle.QUERY_INVALID_PRIORITY.format(new Object[] { p }));
        }
        try {
            process.setPriorityInt(context, p);
        }
        catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Maps the parameter's schema type local name to the Java class name that invoke compares
     * against. Array forms use the JVM class-name form, so "[Ljava.lang.Integer;" equals
     * Integer[].class.getName() and an Integer[] argument matches. dateTime, date and time all map
     * to java.util.Date. CDS and CDS_ARRAY are recognised only for non-array parameters, and any
     * other name, such as GOREF, is returned unchanged.
     */
    private static String convertPmType2JMX(BxPvmGenerator.Parameter paramter) {
        String pValue = paramter.getType().getTypeName().getLocalName();
        String retValue;
        if (paramter.isArray()) {
            if ("integer".equals(pValue)) {
                retValue = "[Ljava.lang.Integer;";
            }
            else if ("string".equals(pValue)) {
                retValue = "[Ljava.lang.String;";
            }
            else if ("dateTime".equals(pValue)) {
                retValue = "[Ljava.util.Date;";
            }
            else if ("date".equals(pValue)) {
                retValue = "[Ljava.util.Date;";
            }
            else if ("time".equals(pValue)) {
                retValue = "[Ljava.util.Date;";
            }
            else if ("boolean".equals(pValue)) {
                retValue = "[Ljava.lang.Boolean;";
            }
            else if ("float".equals(pValue)) {
                retValue = "[Ljava.lang.Float;";
            }
            else if ("double".equals(pValue)) {
                retValue = "[Ljava.lang.Double;";
            }
            else {
                retValue = pValue;
            }

        }
        else {
            if ("integer".equals(pValue)) {
                retValue = "java.lang.Integer";
            }
            else if ("string".equals(pValue)) {
                retValue = "java.lang.String";
            }
            else if ("dateTime".equals(pValue)) {
                retValue = "java.util.Date";
            }
            else if ("date".equals(pValue)) {
                retValue = "java.util.Date";
            }
            else if ("time".equals(pValue)) {
                retValue = "java.util.Date";
            }
            else if ("boolean".equals(pValue)) {
                retValue = "java.lang.Boolean";
            }
            else if ("float".equals(pValue)) {
                retValue = "java.lang.Float";
            }
            else if ("double".equals(pValue)) {
                retValue = "java.lang.Double";
            }
            else if ("CDS".equals(pValue)) {
                retValue = "java.lang.String";
            }
            else if ("CDS_ARRAY".equals(pValue)) {
                retValue = "[Ljava.lang.String;";
            }
            else {
                retValue = pValue;
            }
        }
        return retValue;
    }

    /**
     * No attributes are exposed: the setters ignore their input and the getters return null.
     */
    public void setAttribute(Attribute attribute) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
    }

    public javax.management.AttributeList setAttributes(AttributeList list) {
        return null;
    }

    public Object getAttribute(String s) throws AttributeNotFoundException, MBeanException, ReflectionException {
        return null;
    }

    public javax.management.AttributeList getAttributes(String[] str) {
        return null;
    }

    /**
     * Returns null when no operation was registered for the id.
     */
    public String getOperationNameByXpdlId(String xpdlId) {
        return xpdlIdProcessMap.get(xpdlId);
    }

    /**
     * Linear reverse lookup of processMap that returns null when no operation starts the process.
     * If several operations start the same process, which one is returned depends on hash map
     * iteration order.
     */
    public String getOperationNameByProcessName(String processName) {
        for (Iterator iter = processMap.entrySet().iterator(); iter.hasNext();) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
            if (entry.getValue().equals(processName)) {
                return entry.getKey();
            }
        }
        return null;
    }

}
