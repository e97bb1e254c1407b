/*
 * Copies the value of an input variable into a shared variable, either job-scoped on the top
 * inline process or module-scoped through the module's external service agent.
 * evaluateInputBindings binds INPUT_VARIABLE_NAME first, so doEval can look that variable up.
 * doEval then picks the path from IS_INLINE and, on the inline path, calls the static
 * setJobSharedVar. A name of the form //mod/... selects a module other than the task's own.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.api.services.BxExtServiceAgent;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.typed.TypedValue;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.session.PmContext;

/**
 * system:setSharedVariable activity behavior
 */
public class BxSetSharedVariableBehavior extends BxActivityBaseBehavior {

    /**
     * Only the input variable is bound; the two nulls mean no parts attribute and no message for a
     * missing variable.
     */
    @Override
    protected void evaluateInputBindings(PmContext context, PmTask workingTask) {
        BxExpressionHelper.evaluateAndSetInputBindings(context, workingTask, BxAttributes.INPUT_VARIABLE_NAME, null, null);
    }

    @Override
    public short doEval(PmContext context, PmTask workingTask, PmModelEvent event) {
        String varName = (String)BxAttributes.VARIABLE_NAME.getValue(context, workingTask);
        String inputVarName = (String)BxAttributes.INPUT_VARIABLE_NAME.getValue(context, workingTask);
        // The value comes from the bound input variable, not from the shared variable named just
        // above.
        TypedValue varValue = BxVariableHelper.lookupValue(context, inputVarName, workingTask);
        Object value = varValue.getValue();
        String modName = null;
        if(log.isDebugEnabled()){
            String serialized = BxVariableHelper.serialize(context, value, workingTask, varValue.getDataType());
            log.debug(context, workingTask, "updating shared var ["+varName+"] with ["+serialized+"]", null);
        }
        // Inline jobs keep the value on a process attribute; otherwise it goes to the module's
        // service agent, along with the IS_PERSISTENT flag.
        if(BxAttributes.IS_INLINE.getBooleanValue(context, workingTask)){
            setJobSharedVar(context, workingTask, varName, value);
        }else{
            BxExtServiceAgent agent = null;
            PmModule mod = null;
            // For //modA//x, endIndex is 6, so modName is modA and varName is x, taken two
            // characters past that slash.
            if(varName.startsWith("//")){ // module-qualified name starting with //modName
                int endIndex = varName.indexOf('/',2);
                modName = varName.substring(2, endIndex);
                varName = varName.substring(endIndex+2);
                String appName = BxAttributes.APP_NAME.getStringValue(context, workingTask.getModule(context));
                String appVersion = BxAttributes.APP_VERSION.getStringValue(context, workingTask.getModule(context));
                // The named module is looked up under the same application name and version as the
                // task's own module.
                mod = system.getPmModule(appName,appVersion,modName,null);
            }else{
                mod=workingTask.getPrototype(context).getModule(context);
            }
            agent = system.getExtServiceManager().getServiceAgent(mod);
            agent.setSharedVariable(varName, value, BxAttributes.IS_PERSISTENT.getBooleanValue(context, workingTask));
        }
        String outputVarName = (String)BxAttributes.OUTPUT_VARIABLE_NAME.getValue(context, workingTask);
        // The output variable gets the same raw value, whichever path stored the shared variable.
        if(outputVarName != null){
            BxVariableHelper.update(context, outputVarName, value, workingTask);
        }

        // workItem complete
        return 5000;
    }

    public static void setJobSharedVar(PmContext context, PmTask workingTask, String varName, Object value){
        String modName=null;
        // This is the same //mod split as in doEval; unqualified names use the module of the
        // task's prototype.
        if(varName.startsWith("//")){ // module-qualified name starting with //modName
            int endIndex = varName.indexOf('/',2);
            modName = varName.substring(2, endIndex);
            varName = varName.substring(endIndex+2);
        }else{
            modName=workingTask.getPrototype(context).getModule(context).getName(context);
        }

        // the attribute name is scoped by module unless backward compatibility is enabled globally or for this application version
        String attrName = null;
        String appName = BxAttributes.APP_NAME.getStringValue(context, workingTask.getModule(context));
        String appVersion = BxAttributes.APP_VERSION.getStringValue(context, workingTask.getModule(context));
        // Boolean.getBoolean is true only when the property is set to true, ignoring case. For
        // module modA and variable x the key is $bx_shared:modAx, or $bx_shared:x when either
        // switch is on.
        if(Boolean.getBoolean("bw.engine.job.shared.variable.backward.compatibility.enable")||Boolean.getBoolean("bw.engine.job.shared.variable.backward.compatibility.enable."+appName+"."+appVersion))
            attrName = "$bx_shared:"+varName;
        else
            attrName = "$bx_shared:"+modName+varName;
        
        // var set in top inline process
        PmProcessInstance topProcess = getTopInlineProcess(context, workingTask);
        
        // The attribute is created on the first set with the data type of this task's input
        // variable; later sets only replace the value.
        if(topProcess.isAttributeDefined(context, attrName)){
            topProcess.setAttributeValue(context, attrName, value);
        }else{
            String inputVarName = (String)BxAttributes.INPUT_VARIABLE_NAME.getValue(context, workingTask);
            DataType dataType = BxVariableHelper.getDataType(context, workingTask, inputVarName);
            topProcess.defineAttribute(context, attrName, dataType, value, null);
        }
    }
}
