/*
 * Carries a signal between tasks: the event name and signaling task name are fixed at
 * construction, while update data and variable data are optional and set later.
 */
package com.tibco.bx.core.behaviors;

import java.io.Serializable;
import java.util.Map;

public class BxSignalData implements Serializable {
    
    private static final long serialVersionUID = -1317921354206304632L;

    String eventName;
    
    String signalingTaskName;
    
    /**
     * Stays null until setSignalUpdateData is called, so readers must allow for a missing map.
     */
    Map<String, Serializable> signalUpdateData;

    // Used to hold variable data for signal actions
    Serializable varData;
    
    public BxSignalData(String eventName, String signalingTaskName) {
        super();
        this.eventName = eventName;
        this.signalingTaskName = signalingTaskName;
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, Serializable> getSignalUpdateData() {
        return signalUpdateData;
    }

    public void setSignalUpdateData(Map<String, Serializable> signalUpdateData) {
        this.signalUpdateData = signalUpdateData;
    }

    public String getSignalingTaskName() {
        return signalingTaskName;
    }

    public Serializable getVarData() {
        return varData;
    }

    public void setVarData(Serializable varData) {
        this.varData = varData;
    }
}
