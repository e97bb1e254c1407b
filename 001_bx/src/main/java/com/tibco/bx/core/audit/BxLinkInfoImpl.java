/*
 * Describes one link between steps in an audit event, on top of the process-level details
 * inherited from BxInfoImpl. The name and id fields, the prior and next step and the target of the
 * next step are public, and each also has a matching getter and setter. toString joins these link
 * fields with the inherited description.
 */
package com.tibco.bx.core.audit;

import com.tibco.bx.api.monitor.BxLinkInfo;

public class BxLinkInfoImpl extends BxInfoImpl implements BxLinkInfo {
    public String name;
    public String externalId;
    public String internalId;
    public String priorStep;
    public String nextStep;
    public String nextType;
    public String nextExternalId;
    public String nextName;
    /**
     * Defaults to false until setEvalScheduled is called.
     */
    public boolean evalScheduled = false;
    /**
     * Unlike the other link fields this one is private and reachable only through its accessor
     * pair.
     */
    private String parentInternalId;

    public BxLinkInfoImpl () {
        // do nothing
    }

    public String getName() {
        return name;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getInternalId() {
        return internalId;
    }

    public String getPriorStep() {
        return priorStep;
    }

    public String getNextStep() {
        return nextStep;
    }

    public String getNextType() {
        return nextType;
    }

    public String getNextExternalId() {
        return nextExternalId;
    }

    public String getNextName() {
        return nextName;
    }

    public String getParentInternalId() {
        return parentInternalId;
    }

    public boolean isEvalScheduled() {
        return evalScheduled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public void setInternalId(String internalId) {
        this.internalId = internalId;
    }

    public void setPriorStep(String priorStep) {
        this.priorStep = priorStep;
    }

    public void setNextStep(String nextStep) {
        this.nextStep = nextStep;
    }

    public void setNextType(String nextType) {
        this.nextType = nextType;
    }

    public void setNextExternalId(String nextExternalId) {
        this.nextExternalId = nextExternalId;
    }

    public void setNextName(String nextName) {
        this.nextName = nextName;
    }

    public void setEvalScheduled(boolean evalScheduled) {
        this.evalScheduled = evalScheduled;
    }

    public void setParentInternalId(String parentInternalId) {
        this.parentInternalId = parentInternalId;
    }

    /**
     * Every link field is printed unconditionally, so unset values appear as "null", unlike the
     * parent's null-skipping format. The link fields come before the inherited text, which begins
     * with processInstanceId.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("name=").append(name);
        buf.append(", nextName=").append(nextName);
        buf.append(", externalId=").append(externalId);
        buf.append(", internalId=").append(internalId);
        buf.append(", priorStep=").append(priorStep);
        buf.append(", nextStep=").append(nextStep);
        buf.append(", nextType=").append(nextType);
        buf.append(", nextExternalId=").append(nextExternalId);
        buf.append(", parentInternalId=").append(parentInternalId);
        buf.append(", evalScheduled=").append(evalScheduled);
        buf.append(", ").append(super.toString());
        return buf.toString();
    }

}
