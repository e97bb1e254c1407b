/*
 * Holds one correlation set reference: its name, initiate mode, pattern, evaluator and scope id.
 * The initiate and pattern values are stored as short codes defined here. The constructor maps the
 * initiate string onto those codes, and toString maps the codes back to text for logging.
 */
package com.tibco.bx.core.behaviors;

import com.tibco.pvm.dataexch.bpel.correlation.PmxBpelCorrelationSetEvaluator;

import java.io.Serializable;

public class BxCorrelationSpec implements Serializable {
    private static final long serialVersionUID = -5044734985392805734L;
    //initiate value
    public static final short YES=1;
    public static final short JOIN=2;
    public static final short NO=3;
    
    //pattern value
    public static final short REQUEST=0;
    public static final short RESPONSE=1;
    public static final short REQUEST_RESPONSE=2;
    
    //direction value
    public static final short IN=0;
    public static final short OUT=1;
    public static final short OUTIN=2;
    
    String name;
    /**
     * Only the exact lowercase strings "yes", "no" and "join" set a code. Anything else, including
     * null or "Yes", leaves 0, and toString then prints nothing after "initiate=".
     */
    short initiate; //stays 0 unless given as yes, no or join
    /**
     * toString compares this only with IN and OUT. The REQUEST and RESPONSE constants share their
     * values 0 and 1, so they print as "in" and "out". Any other value, such as 2, prints "outin".
     */
    short pattern; //IN, OUT, or OUTIN
    PmxBpelCorrelationSetEvaluator evaluator;
    String scopeId;
    
    public BxCorrelationSpec(String name, 
                             String initiate, 
                             short pattern, 
                             PmxBpelCorrelationSetEvaluator evaluator,
                             String scopeId) {
        this.name = name;
        if ("yes".equals(initiate)) {
            this.initiate = BxCorrelationSpec.YES;
        } else if ("no".equals(initiate)) {
            this.initiate = BxCorrelationSpec.NO;
        } else if ("join".equals(initiate)) {
            this.initiate = BxCorrelationSpec.JOIN;
        }
        this.pattern = pattern;
        this.evaluator = evaluator;
        this.scopeId = scopeId;
    }
    
    public PmxBpelCorrelationSetEvaluator getEvaluator() {
        return this.evaluator;
    }
    
    public short getInitiate() {
        return this.initiate;
    }
    
    public String getName() {
        return this.name;
    }
    
    public short getPattern() {
        return this.pattern;
    }
    
    public String getScopeId() {
        return this.scopeId;
    }
    
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("name=");
        buf.append(this.name);
        buf.append(", initiate=");
        if (this.initiate == BxCorrelationSpec.YES) {
            buf.append("yes");
        } else if (this.initiate == BxCorrelationSpec.NO) {
            buf.append("no");
        } else if (this.initiate == BxCorrelationSpec.JOIN) {
            buf.append("join");
        }
        buf.append(", pattern=");
        if (this.pattern == BxCorrelationSpec.IN) {
            buf.append("in");
        } else if (this.pattern == BxCorrelationSpec.OUT) {
            buf.append("out");
        } else {
            buf.append("outin");
        }
        // scopeId is appended only when non-null, while the evaluator is always appended and shows
        // "null" when absent.
        if (this.scopeId != null) {
            buf.append(", scopeId=" + this.scopeId);
        }
        buf.append(", evaluator=");
        buf.append(this.evaluator);
        return buf.toString();
    }
}
