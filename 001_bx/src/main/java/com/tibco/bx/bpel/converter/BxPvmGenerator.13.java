package com.tibco.bx.bpel.converter;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.BxExtModuleContext;
import com.tibco.bx.bpelExtension.extensions.CallProcess;
import com.tibco.bx.bpelExtension.extensions.ExtActivity;
import com.tibco.bx.bpelExtension.extensions.GetSharedVariable;
import com.tibco.bx.bpelExtension.extensions.SetSharedVariable;
import com.tibco.bx.bpelExtension.extensions.TimerEvent;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxType;
import com.tibco.bx.core.behaviors.activity.BxWaitBehavior;
import com.tibco.bx.core.faults.BxException;
import com.tibco.expr.core.Expression;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.datatype.JavaDataTypes;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmTaskClass;
import com.tibco.pvm.dataexch.bpel.expr.PmxBpelExprFactoryManager;
import com.tibco.pvm.services.action.PmTimedActionService;
import com.tibco.pvm.services.action.timed.PmTimerSpec;
import com.tibco.pvm.services.action.timed.PmTimerSpecs;
import com.tibco.pvm.services.action.util.PmActionSpec;
import com.tibco.pvm.services.action.util.PmActionSpecs;
import com.tibco.pvm.system.util.PmStorageModel;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import org.eclipse.bpel.model.ExtensionActivity;
import org.eclipse.emf.common.util.EList;

/**
 * Generates PVM objects from BPEL components.
 */
public class BxPvmGenerator {


    PmContext context;
    PmProcessDefinition process;
    private BxType bxType;

    private BxSystemImpl system;
    private BxLogger log;

    private List<BxExtModuleContext.VariableDetails> sharedVariables;
    private List<BxExtModuleContext.VariableDetails> inlineSharedVariables;



    public static String jscriptExpressionLanguage = "urn:tibco:wsbpel:2.0:sublang:javascript";
    public static String xpathExpressionLanguage = "urn:oasis:names:tc:wsbpel:2.0:sublang:xpath1.0";
    public static String xsltExpressionLanguage = "urn:oasis:names:tc:wsbpel:2.0:sublang:xslt1.0";
    public static String xslt2ExpressionLanguage = "urn:oasis:names:tc:wsbpel:2.0:sublang:xslt2.0";


    private PmTask doGetSharedVariableExtensionActivity(PmTask parent,
            ExtActivity extActivity, GetSharedVariable variable) {

        PmTask newTask = parent.createChildTask(this.context, this.bxType.GET_SHARED_VARIABLE, extActivity.getName(), PmTaskClass.BASE);

        BxAttributes.VARIABLE_NAME.define(context, newTask, variable
                .getVariableName());

        BxAttributes.OUTPUT_VARIABLE_NAME.define(context, newTask, extActivity
                .getOutputVariable());

        BxExtModuleContext.VariableDetails varDetails = null;
        if (! variable.isInline()) {
            for (BxExtModuleContext.VariableDetails var : this.sharedVariables) {
                if (var.getName().equals(variable.getVariableName())) {
                    varDetails = var;
                    break;
                }
            }

            if (varDetails != null) {
                if (varDetails.isPersistent()) {
                    if (system.getContext().getSysContext().getSystem().getDescriptor(context).getStorageModel().getType().equals(PmStorageModel.Type.IN_MEMORY)) {
                       throw   new BxException(BxMessageBundle.INVALID_MEMORY_MODE, new Object[] { "persistent shared variables cannot be used in memory mode" }, null, null);
                    }
                    BxAttributes.IS_PERSISTENT.define(context, newTask, Boolean
                            .valueOf(varDetails.isPersistent()));
                }
            } else if (!variable.getVariableName().startsWith("//")) {
                throw new RuntimeException("Shared variable "
                        + variable.getVariableName() + " for task "
                        + extActivity.getName() + " not defined");
            }
        } else {

            varDetails= null;
            if (this.inlineSharedVariables != null) {
                for (BxExtModuleContext.VariableDetails var : this.inlineSharedVariables) {
                    if (var.getName().equals(variable.getVariableName())) {
                        varDetails = var;
                        break;
                    }
                }
            }
            if (varDetails != null) {
                BxAttributes.IS_INLINE.define(context, newTask, Boolean
                        .valueOf(true));
            } else if (!variable.getVariableName().startsWith("//")) {
                throw new RuntimeException("Shared variable "
                        + variable.getVariableName() + " for task "
                        + extActivity.getName() + " not defined");
            } else {
                BxAttributes.IS_INLINE.define(context, newTask, Boolean
                        .valueOf(true));
            }
        }
        return newTask;
    }

    private PmTask doSetSharedVariableExtensionActivity(PmTask parent,
            ExtActivity extActivity, SetSharedVariable variable) {

        PmTask newTask = parent.createChildTask(this.context, this.bxType.SET_SHARED_VARIABLE, extActivity.getName(), PmTaskClass.BASE);

        if (extActivity.getInputBindings() != null) {
            EList<com.tibco.bx.bpelExtension.extensions.Expression> list = extActivity
                    .getInputBindings().getInputBinding();
            if (list != null && list.size() > 0) {

                Expression[] evaluators = new Expression[list.size()];

                for (int i = 0; i < list.size(); i++) {
                    evaluators[i] = createEvaluator(
                            list
                                    .get(i)
                                    .getLanguage(),
                            list.get(i).getText(), newTask,
                            true, false);
                }

                BxAttributes.INPUT_BINDINGS_ATTR.define(context, newTask,
                        evaluators);
            }
        }

        BxAttributes.VARIABLE_NAME.define(context, newTask, variable
                .getVariableName());

        BxAttributes.INPUT_VARIABLE_NAME.define(context, newTask, extActivity
                .getInputVariable());

        BxAttributes.OUTPUT_VARIABLE_NAME.define(context, newTask, extActivity
                .getOutputVariable());

        BxExtModuleContext.VariableDetails varDetails = null;
        if (! variable.isInline()) {
            for (BxExtModuleContext.VariableDetails var : this.sharedVariables) {
                if (var.getName().equals(variable.getVariableName())) {
                    varDetails = var;
                    break;
                }
            }

            if (varDetails != null) {
                if (varDetails.isPersistent()) {
                    if (system.getContext().getSysContext().getSystem().getDescriptor(context).getStorageModel().getType().equals(PmStorageModel.Type.IN_MEMORY)) {
                       throw   new BxException(BxMessageBundle.INVALID_MEMORY_MODE, new Object[] { "persistent shared variables cannot be used in memory mode" }, null, null);
                    }
                    BxAttributes.IS_PERSISTENT.define(context, newTask, Boolean
                            .valueOf(true));
                }
            } else if (!variable.getVariableName().startsWith("//")) {
                throw new RuntimeException("Shared variable "
                        + variable.getVariableName() + " for task "
                        + extActivity.getName() + " not defined");
            }
        } else {
            varDetails= null;
            if (this.inlineSharedVariables != null) {
                for (BxExtModuleContext.VariableDetails var : this.inlineSharedVariables) {
                    if (var.getName().equals(variable.getVariableName())) {
                        varDetails = var;
                        break;
                    }
                }
            }
            if (varDetails != null) {
                BxAttributes.IS_INLINE.define(context, newTask, Boolean
                        .valueOf(true));
            } else if (!variable.getVariableName().startsWith("//")) {
                throw new RuntimeException("Shared variable ["
                        + variable.getVariableName() + "] for task ["
                        + extActivity.getName() + "] not defined");
            } else {
                BxAttributes.IS_INLINE.define(context, newTask, Boolean
                        .valueOf(true));
            }
        }
        return newTask;
    }

    private String createTimerStarter(TimerEvent timerEvent, String startingActivityUri) {

        PmTimedActionService timer = (PmTimedActionService) context.getSession()
                .getServiceCatalog().getService("Timed Action");

        Date startDate = null;
        Date endDate = null;
        int repeatCount = 0;
        long repeatInterval = 0;

        com.tibco.bx.bpelExtension.extensions.Expression expr = timerEvent.getDuration();
        if (expr == null) {
            if (timerEvent.getDeadline() != null) {
                expr = timerEvent.getDeadline();
            } else {
                if (timerEvent.getRepeatEveryDuration() != null) {
                    expr = timerEvent.getRepeatEveryDuration();
                } else {
                    throw new RuntimeException("invalid timer starter");
                }
            }
        }

        startDate = BxWaitBehavior.calculateDueDate(context, null,
                process.getRootTask(context), createEvaluator(
                        expr.getLanguage(),
                        expr.getText(), process.getRootTask(context),
                        true, true), null, null, null);

        if (timerEvent.getRepeatEveryDuration() != null) {

            expr = timerEvent.getRepeatEveryDuration();

            long sleepTime = BxWaitBehavior.calculateDuration(context, null,
                    process.getRootTask(context), createEvaluator(
                            expr.getLanguage(), expr.getText(),
                            process.getRootTask(context),
                            true, true));

            long dueTime = System.currentTimeMillis() + sleepTime;

            if (startDate == null) {
                startDate = new Date(dueTime);
            }

            repeatCount = -1;
            repeatInterval = sleepTime;

        }

        PmTimerSpec timerSpec = null;

        if (repeatInterval == 0) {
            timerSpec = PmTimerSpecs.newDeadlineTimerSpec(startDate);
        } else {
            timerSpec = PmTimerSpecs.newRepeatingTimerSpec(startDate, endDate,
                    repeatCount, repeatInterval);
        }

        PmActionSpec actionSpec = PmActionSpecs.newStartProcActionSpec(
                process, PmExecMode.PERSISTENT, process.getName(context),
                false, startingActivityUri);

        String timerId = timer.scheduleAction(context, actionSpec, timerSpec);

        if (log.isDebugEnabled()) {
            log.debug(context, process, "Timer starter will wakeup at "
                    + startDate.toString(), null);
        }

        return timerId;
    }

    private Expression createEvaluator(String lang, String text, PmWorkUnit task,
            boolean extractDocumentElement, boolean convertToJava)
    {
        Expression evaluator = null;

        if (!jscriptExpressionLanguage.equals(lang))
        {
            boolean legacy = false;

            if (xpathExpressionLanguage.equals(lang))
                legacy = true;

            evaluator = PmxBpelExprFactoryManager.newExpression(this.context, task,
                    text, xsltExpressionLanguage.equals(lang) ||
                    xslt2ExpressionLanguage.equals(lang),
                    extractDocumentElement, convertToJava, legacy);
        }

        return evaluator;
    }

    private PmTask doCallProcessExtensionActivity(PmTask parent, ExtensionActivity emf, CallProcess callProcess) {

        PmTask newTask = null;
        String name = emf.getName();
        String subProcName = callProcess.getSubProcessName();

        if (subProcName != null) {
            newTask = parent.createChildTask(this.context, this.bxType.CALL_PROCESS, name, PmTaskClass.BASE);
            BxAttributes.SUB_PROCESS_NAME.define(context, newTask, subProcName);
        } else {
            newTask = parent.createChildTask(this.context, this.bxType.EMPTY, name, PmTaskClass.BASE);
        }

        boolean spawned = callProcess.isSpawn();
        BxAttributes.SPAWNED.define(context, newTask, Boolean.valueOf(spawned));

        String moduleRef = callProcess.getModuleRef();
        if (moduleRef != null) {
            BxAttributes.MODULE_REF.define(context, newTask, moduleRef);
        }

        String callPriority = callProcess.getPriority();
        if (callPriority != null) {
            BxAttributes.PRIORITY.define(context, newTask, callPriority);
        }

        String version = callProcess.getVersion();
        if (version != null) {
            BxAttributes.PROC_VERSION.define(context, newTask, version);
        }
        org.eclipse.bpel.model.Expression expr = callProcess.getDynamicNameExpression();
        if (expr != null) {
            Expression evaluator = createEvaluator(expr.getExpressionLanguage(), expr.getBody()
                    .toString(), newTask, true, true);
            BxAttributes.DYNAMIC_NAME.define(context, newTask, evaluator);
        }

        if (callProcess.eContainer() instanceof ExtActivity) {
            ExtActivity extAct = (ExtActivity) callProcess.eContainer();

            if (extAct.getInputVariable() != null) {
                BxAttributes.INPUT_VARIABLE_NAME.define(context, newTask,
                        extAct.getInputVariable());
            }

            if (extAct.getOutputVariable() != null) {
                BxAttributes.OUTPUT_VARIABLE_NAME.define(context, newTask,
                        extAct.getOutputVariable());
            }

            List<com.tibco.bx.bpelExtension.extensions.Expression>  inputDataBindings = null;
            if (extAct.getInputBindings() != null) {
                inputDataBindings = extAct.getInputBindings().getInputBinding();
            }

            if (inputDataBindings != null && inputDataBindings.size() > 0) {
               doInputDataBindings(emf, newTask, inputDataBindings);
            }
        }
        return newTask;

    }

    private void doInputDataBindings(ExtensionActivity emf, PmTask newTask,
            List<com.tibco.bx.bpelExtension.extensions.Expression> inputDataBindings) {

        String copyOfVar = getExtendedAttribute(emf, "copyOf");
        if (copyOfVar != null && copyOfVar.length() > 0) {
            BxAttributes.COPY_OF.define(context, newTask, copyOfVar);
        } else {
            Expression[] evaluator = new Expression[1];
            evaluator[0] = createEvaluator(
                    inputDataBindings.get(0).getLanguage(),
                    inputDataBindings.get(0).getText(), newTask, true,
                    false);
            BxAttributes.INPUT_BINDINGS_ATTR.define(context, newTask, evaluator);
        }
    }

    private static Object convertDefaultValue(DataType type, String defaultValue) {

        if (defaultValue == null)
            return null;

        if (type.equals(JavaDataTypes.STRING))
            return defaultValue;

        if (type.equals(JavaDataTypes.INTEGER))
            return new Integer(defaultValue);

        if (type.equals(JavaDataTypes.SHORT))
            return new Short(defaultValue);

        if (type.equals(JavaDataTypes.BYTE))
            return new Byte(defaultValue);

        if (type.equals(JavaDataTypes.LONG))
            return new Long(defaultValue);

        if (type.equals(JavaDataTypes.FLOAT))
            return new Float(defaultValue);

        if (type.equals(JavaDataTypes.DOUBLE))
            return new Double(defaultValue);

        if (type.equals(JavaDataTypes.BOOLEAN))
            return new Boolean(defaultValue);

        if (type.equals(JavaDataTypes.DATE)) {
            try {
                return DateFormat.getDateInstance().parse(defaultValue);
            } catch (ParseException e) {
                return null;
            }
        }

        if (type.equals(JavaDataTypes.BYTE_ARRAY))
            return defaultValue.getBytes();

        return defaultValue;
    }

}
