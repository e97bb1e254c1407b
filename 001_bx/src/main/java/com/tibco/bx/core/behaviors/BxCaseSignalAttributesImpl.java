package com.tibco.bx.core.behaviors;

import com.tibco.bx.api.BxCaseRefNotification;
import com.tibco.bx.core.behaviors.activity.BxOnCaseRefSignalBehavior;
import com.tibco.bx.plugin.CaseSignalAttributes;
import com.tibco.pvm.api.PmLink;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;

/**
 * Reports the event type of the case-reference signal handled by the nearest enclosing
 * BxOnCaseRefSignalBehavior task.
 */
public class BxCaseSignalAttributesImpl implements CaseSignalAttributes{
    
    private PmContext context;
    private PmTask workingTask;
    private BxCaseRefNotification signalData;
    public BxCaseSignalAttributesImpl(PmContext context, PmWorkUnit currentWu) {
        this.context = context;
        // For a link, the task the link leaves from is used as the starting point.
        if (currentWu instanceof PmLink) { // This is a link work unit
            workingTask = ((PmLink)currentWu).getFromTask(context);
        } else {
            workingTask = (PmTask)currentWu;
        }
        // The search starts at the parent, so the working task itself is never tested.
        PmTask parent = workingTask.getParent(context);        
        while  ( parent != null && !parent.isBehaviorInstanceof(context, BxOnCaseRefSignalBehavior.class)) {
            parent = parent.getParent(context);
        }
        
        // The constructor fails unless the signal data is found. The getters therefore assume
        // signalData is non-null.
        if (parent != null) {
            this.signalData = (BxCaseRefNotification)BxAttributes.CASE_REF_SIGNAL_DATA.getValue(context, parent);
            if (this.signalData == null) {
                throw new IllegalStateException("Signal data not available");
            }
        } else {
            throw new IllegalStateException("Not associated with CaseRef signal event handler");
        }
        
    }
    public String getChangedAssociationName() {
        return this.signalData.getAssociationName();
    }
    /**
     * Return true if the Signal Event Type is case:Update else false
     * 
     * @return
     */
    public boolean isCaseUpdate () {
        // The four checks are mutually exclusive. An event type outside these four makes all of
        // them return false.
        if (this.signalData.getEventType() == BxCaseRefNotification.CaseEventType.UPDATE_EVENT) {
            return true;
        }
        return false;
        
    }
    
    /**
     * Return true if the Signal Event Type is case:Association else false
     * 
     * @return
     */
    public boolean isCaseAssociation () {
        if (this.signalData.getEventType() == BxCaseRefNotification.CaseEventType.ASSOCIATION_EVENT) {
            return true;
        }
        return false;
        
    }
    
    /**
     * Return true if the Signal Event Type is case:Delete else false
     * 
     * @return
     */
    public boolean isCaseDelete () {
        if (this.signalData.getEventType() == BxCaseRefNotification.CaseEventType.DELETE_EVENT) {
            return true;
        }
        return false;
        
    }
    
    /**
     * Return true if the Signal Event Type is case:Unknown else false
     * 
     * @return
     */
    public boolean isUnknownChange () {
        if (this.signalData.getEventType() == BxCaseRefNotification.CaseEventType.UNKNOWN_EVENT) {
            return true;
        }
      return false;
      
  }
}
