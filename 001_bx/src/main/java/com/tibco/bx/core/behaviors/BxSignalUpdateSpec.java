/*
 * Serializable description of a signal update for one event: the signal and update variable names,
 * copy statements, an expression to run on completion, and the names of timers to reschedule.
 * Every field starts null and is filled through its setter. The setters keep the caller's arrays
 * as given, so later changes to those arrays show through the getters.
 */
package com.tibco.bx.core.behaviors;

import com.tibco.expr.core.Expression;

import java.io.Serializable;

public class BxSignalUpdateSpec implements Serializable {
    
    private static final long serialVersionUID = 171567357143623831L;

    String event;
    
    String[] signalVariables;
    
    String[] updateVariables;

    BxAssignmentSpec[] copyStatements;
    Expression completedScript;
    
    String[] rescheduleTimers;
    
    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public BxAssignmentSpec[] getCopyStatements() {
        return copyStatements;
    }

    public void setCopyStatements(BxAssignmentSpec[] copyStatements) {
        this.copyStatements = copyStatements;
    }

    public String[] getSignalVariables() {
        return signalVariables;
    }

    public void setSignalVariables(String[] variables) {
        this.signalVariables = variables;
    }

    public String[] getUpdateVariables() {
        return updateVariables;
    }

    public void setUpdateVariables(String[] variables) {
        this.updateVariables = variables;
    }

    public Expression getCompletedScript() {
        return completedScript;
    }

    public void setCompletedScript(Expression completedScript) {
        this.completedScript = completedScript;
    }

    public String[] getRescheduleTimers() {
        return rescheduleTimers;
    }

    public void setRescheduleTimers(String[] timersToReschedule) {
        this.rescheduleTimers = timersToReschedule;
    }
    
}
