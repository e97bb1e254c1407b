/*
 * Serializable holder that identifies a signal by application name, version and signal name, and
 * keeps the variables the signal carries and the copy statements to apply to it. Callers fill it
 * through the setters or through addSignalVariable, and the getters return the stored references
 * as they are, arrays and maps included.
 */
package com.tibco.bx.core.behaviors;

import com.tibco.expr.core.datatype.DataType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BxGlobalSignalSpec implements Serializable
{
    private static final long serialVersionUID = 1L;
    private String signalAppName;
    private String signalAppVersion;
    private String signalName;
    /**
     * Maps each variable name to a two-element array holding the data type id first, then the
     * subtype id or null when no subtype was given.
     */
    private Map<String,Integer []> signalVariables;
    private Map<String,String> correlationCopyStatements;
    private BxAssignmentSpec [] copyStatements;

    public String getSignalAppName()
    {
        return signalAppName;
    }
    
    public void setSignalAppName(String signalAppName)
    {
        this.signalAppName = signalAppName;
    }
    
    public String getSignalAppVersion()
    {
        return signalAppVersion;
    }
    
    public void setSignalAppVersion(String signalAppVersion)
    {
        this.signalAppVersion = signalAppVersion;
    }
    
    public String getSignalName()
    {
        return signalName;
    }
    
    public void setSignalName(String signalName)
    {
        this.signalName = signalName;
    }

    public BxAssignmentSpec[] getCopyStatements()
    {
        return copyStatements;
    }
    
    public void setCopyStatements(BxAssignmentSpec[] copyStatements)
    {
        this.copyStatements = copyStatements;
    }
    
    public Map<String,String> getCorrelationCopyStatements()
    {
        return correlationCopyStatements;
    }
    
    public void setCorrelationCopyStatements(Map<String,String> correlationCopyStatements)
    {
        this.correlationCopyStatements=correlationCopyStatements;
    }
    
    public Map<String, Integer[]> getSignalVariables()
    {
        return signalVariables;
    }
    
    public void setSignalVariables(Map<String, Integer[]> variables)
    {
        this.signalVariables=variables;
    }

    public void addSignalVariable(String variableName, DataType dataType, DataType subType)
    {
        if (this.signalVariables == null)
            this.signalVariables = new HashMap<>();
        // The map is created on the first add, so a spec whose variables were never set starts
        // empty; adding an existing name replaces its entry. dataType must be non-null because
        // getId is called on it, while a null subType stores {id, null}.
        this.signalVariables.put(variableName, new Integer[] {dataType.getId(), subType == null ? null : subType.getId()});
    }
}
