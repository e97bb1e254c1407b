// Stand-in for the host PVM's BPEL expressions (com.tibco.pvm.dataexch.bpel.expr.assign): a BPEL copy, its target and source.
package com.tibco.pvm.dataexch.bpel.expr.assign;

import com.tibco.expr.script.emf.util.ScriptConfig;
import java.io.Serializable;

public class PmxBpelAssignExprRep implements Serializable {
    private static final long serialVersionUID = 1L;
    private final PmxBpelAssignSpec to;
    private final PmxBpelAssignSpec from;
    private boolean ignoreMissingFromData;
    private transient ScriptConfig scriptConfig;

    public PmxBpelAssignExprRep(PmxBpelAssignSpec to, PmxBpelAssignSpec from) {
        this.to = to;
        this.from = from;
    }

    public PmxBpelAssignSpec getTo() {
        return to;
    }

    public PmxBpelAssignSpec getFrom() {
        return from;
    }

    public boolean isIgnoreMissingFromData() {
        return ignoreMissingFromData;
    }

    public void setIgnoreMissingFromData(Boolean ignore) {
        this.ignoreMissingFromData = Boolean.TRUE.equals(ignore);
    }

    public void setScriptConfig(ScriptConfig config) {
        this.scriptConfig = config;
    }

    public String toString() {
        return "copy " + from + " to " + to;
    }
}
