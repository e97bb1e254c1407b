/*
 * Completes a validate activity at once: doEval reads the VARIABLES name array and returns the
 * completion code 5000, leaving every variable as it was.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.session.PmContext;

/**
 * system:validate activity behavior
 */
public class BxValidateBehavior extends BxActivityBaseBehavior {


    @Override
    public short doEval(PmContext context, PmTask workingTask, PmModelEvent event) {
        String[] varNames = (String[]) BxAttributes.VARIABLES.getValue(context, workingTask);
        // the variables are visited but no validation is performed
        for (String name : varNames) {
        }
        return 5000;
    }
}
