/*
 * Holds a principal name, a GUID and a resume type as one serializable value. All three are set
 * once by the constructor and only read back through getters, with no null checks.
 */
package com.tibco.bx.core.behaviors.process;

import com.tibco.bx.core.BxSystemHelper;

import java.io.Serializable;

public class BxCommandData implements Serializable {


    /**
     * Explicit stream version id; as long as it stays unchanged, instances written before a
     * compatible field change can still be deserialized.
     */
    private static final long serialVersionUID = -1837402725440937803L;
    private String principalName;
    private String GUID;
    private BxSystemHelper.ResumeType resumeType;

    public BxCommandData(String principalName, String GUID, BxSystemHelper.ResumeType resumeType) {
        this.principalName = principalName;
        this.GUID = GUID;
        this.resumeType = resumeType;
    }

    public String getPrincipalName() {
        return this.principalName;
    }

    public String getGUID() {
        return GUID;
    }

    public BxSystemHelper.ResumeType getResumeType() {
        return resumeType;
    }

}
