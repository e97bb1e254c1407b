/*
 * Holds one evaluated correlation set: the spec it came from plus the values computed for it,
 * either as a name-to-value map copied from a BPEL correlation set or as a single raw value.
 * validate and validateAgainstVariable compare these values with what a scope already holds, and
 * throw CorrelationViolationException on a mismatch or when a required initiation is missing.
 * getAsString renders the spec name and values into a string that is cached on first use, and
 * generateId hashes that string into a cached long id that BxEvalCorrelationSets sums and lists.
 * The log and data environment are taken from the context at construction; they are used for debug
 * output and to recognize XML node values.
 */
package com.tibco.bx.core.service;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.BxSystem;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.BxCorrelationSpec;
import com.tibco.bx.core.faults.CorrelationViolationException;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.bpel.msg.util.PmBpelCorrelationSet;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.bpel.correlation.PmxBpelCorrelationItem;
import com.tibco.pvm.dataexch.bpel.correlation.PmxBpelCorrelationSet;
import com.tibco.pvm.dataexch.xml.PmxDataEnv;
import com.tibco.pvm.dataexch.xml.PmxDataMessageTypes;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.namespace.QName;

/** 
 * Implementation of the evaluated PmvmCorrelationSet
 * The implmentation will have the PmvmCorrelationSet model and the values of
 *  the correlations
 *
 */
public class BxEvalCorrelationSet implements PmBpelCorrelationSet {
    private BxLogger log;
    private BxCorrelationSpec spec; 
    // correlation name to value mapping
    private Map<QName, Object> results = new HashMap<QName, Object>();
    /**
     * The BPEL set passed to the first constructor, which getProperties returns as-is; it stays
     * null when the raw-value constructor is used.
     */
    private PmxBpelCorrelationSet pmxBpelCorrelationSet; 
    /**
     * Cached id for generateId, where 0 means not yet computed, so a string whose hash really is 0
     * is rehashed on every call.
     */
    private long hc = 0; 
    /**
     * Cache for getAsString, filled on the first call and returned unchanged afterwards.
     */
    private String toString;
    /**
     * Single raw correlation value, set only by the second constructor; the results map stays
     * empty in that case.
     */
    private Object result;

    // can be either BPEL or N2PE
    private int type = 0;
    
    // the data environment 
    private PmxDataEnv dataEnv;

    /**
     * Compared with getType by BxEvalCorrelationSets to choose between attribute-based and
     * variable-based handling of the set.
     */
    public static int BPEL = 1;
    public static int N2PE = 2;

    /**
     * Creation in this case will accept the correlation PmvmCorrelationSet 
     *  retunred from the service call
     * @param spec The PmvmCorrelationSet correlation spec from the module 
     *          definition
     * @param result The PmvmCorrelationSet values as extracted from the 
     *          PmvmCorrelationSet defined in the caller.
     * @param type either BPEL or N2PE
     * @param context PmContext
     */
    public BxEvalCorrelationSet(BxCorrelationSpec spec, 
                              PmxBpelCorrelationSet result, int type,
                              PmContext context, PmWorkUnit wu) {
        // doBPEL fills the map and keeps the set whatever type is passed, and type is stored
        // separately, so an N2PE set built here still exposes its items through getProperties.
        doBPEL(spec, result);
        this.type = type;
        
        BxSystem system = BxSystemHelper.getSystem(context);
        log = system.getLog();	
        dataEnv = PmxBpelDataEnvManager.getDataEnv(context,wu);
    }

    /**
     * Raw-value constructor: the type is always N2PE, the results map stays empty and
     * getProperties returns null.
     */
    public BxEvalCorrelationSet(BxCorrelationSpec spec, 
            Object result, PmContext context, PmWorkUnit wu) {
        
        this.type = N2PE;
        this.spec = spec; 
        this.result = result;
        
        BxSystem system = BxSystemHelper.getSystem(context);
        log = system.getLog();    
        dataEnv = PmxBpelDataEnvManager.getDataEnv(context,wu);
    }    

    // implementation of constructor for PmvmCorrelationSet
    private void doBPEL(BxCorrelationSpec spec, 
                               PmxBpelCorrelationSet results) {
        this.spec = spec; 
        
        PmxBpelCorrelationItem correlationItem = null;
        Iterator iter = results.iterator();
        while (iter.hasNext()) {
            correlationItem = (PmxBpelCorrelationItem)iter.next();
            QName name = correlationItem.getName();
            Object result = correlationItem.getValue();
            // Items that share a name overwrite each other, so the last one iterated wins.
            this.results.put(name, result);        
        }
        this.pmxBpelCorrelationSet = results;        
    }

    /**
     * Validate the PmvmCorrelationSet values supplied from the caller, against
     *  the actaul results created.  if there is a mismatch a 
     *  CorrelationViolationException will be thrown;
     * @param expectedResults The expected results as supplied from the caller
     */
    public void validate(PmxBpelCorrelationSet expectedResults) {
        // Each expected item must be present in the map with an equal value, and an empty expected
        // set passes. For example, expected orderId=7 against a stored orderId=8 fails at the
        // equals check.
        if (results != null) {
            PmxBpelCorrelationItem correlationItem = null;
            Iterator iter = expectedResults.iterator();
            while (iter.hasNext()) {
                correlationItem = (PmxBpelCorrelationItem)iter.next();
                QName name = correlationItem.getName();
                Object result = correlationItem.getValue();
                Object value = results.get(name);
                if (value == null) {
                        throw new CorrelationViolationException(
                                BxMessageBundle.CORRELATION_NOT_MATCHED, 
                                new Object[] {spec.getName()}, null);
                }
                if (!value.equals(result)) {
                    throw new CorrelationViolationException(
                        BxMessageBundle.CORRELATION_NOT_MATCHED, 
                        new Object[] {spec.getName()}, null);
                }
            }
        } else {
            if (spec.getInitiate() == 3) {
                throw new CorrelationViolationException(
                    BxMessageBundle.CORRELATION_NOT_INITIATED, 
                    new Object[] {spec.getName()}, null);
            }
        }
    }
    
    public void validateAgainstVariable(Object value) {
        if (log.isDebugEnabled()) {
            log.debug("Validate correlation:");
            log.debug("  Expected value = " + value);
        }
        
        // Nothing was evaluated: only a spec whose initiate is 3 treats this as an error;
        // otherwise the check passes silently.
        if (result == null && results.isEmpty()) {
            if (spec.getInitiate() == 3) {
                if (log.isDebugEnabled()) {
                    log.debug("  Actual value = null");
                }
                throw new CorrelationViolationException(
                        BxMessageBundle.CORRELATION_NOT_INITIATED, 
                        new Object[] {spec.getName()}, null);
            }
        } else {
            // When the data environment recognizes the expected value as a node type, no
            // comparison is made and the method returns without error.
            PmxDataMessageTypes messageType = dataEnv.isNode(value);
            if (messageType == null) {
                if (result != null) {
                    // The comparison is by string form, so a stored Integer 42 and an expected
                    // "42" match.
                    String valueRep = result.toString();
                    if (!valueRep.equals(value.toString())) {
                        if (log.isDebugEnabled()) {
                            log.debug("  Actual value = " + result);
                        }
                        throw new CorrelationViolationException(
                                BxMessageBundle.CORRELATION_NOT_MATCHED, 
                                new Object[] {spec.getName()}, null);
                    }
                } else {
                    if (results != null) {
                        Set<Entry<QName, Object>> set = results.entrySet();
                        if (!set.isEmpty()) {
                            Iterator<Entry<QName, Object>> iter = set.iterator();
                            String msgCorrelationValue = null;
                            while (iter.hasNext()) {
                                Entry<QName, Object> correlation = iter.next();
                                // The loop overwrites msgCorrelationValue on each pass, so only
                                // the last entry in HashMap iteration order is compared; that
                                // value is trimmed, while the expected value's string is not.
                                msgCorrelationValue = correlation.getValue().toString().trim();
                            }
                            if (!value.toString().equals(msgCorrelationValue)) {
                                if (log.isDebugEnabled()) {
                                    log.debug("  Actual value = " + msgCorrelationValue);
                                }
                                throw new CorrelationViolationException(
                                    BxMessageBundle.CORRELATION_NOT_MATCHED, 
                                    new Object[] {spec.getName()}, null);
                            }
                        } else {
                            throw new CorrelationViolationException(
                                    BxMessageBundle.CORRELATION_NOT_MATCHED, 
                                    new Object[] {spec.getName()}, null);    
                        }
                    } else {
                        throw new CorrelationViolationException(
                                BxMessageBundle.CORRELATION_NOT_MATCHED, 
                                new Object[] {spec.getName()}, null); 
                    }
                }
            }
        }
    }

    public long generateId() {
        if (hc == 0) {
            // The hash is hc = 127*hc + char over getAsString; for example, "ab" gives 127*97+98 =
            // 12417. Long overflow wraps silently.
            hc = BxEvalCorrelationSets.hashCode(getAsString());
        }
        return hc;
    }

    public long getId() {
        return generateId();
    }
    
    public String getAsString() {
        if (toString != null) {
            return toString;
        }
        // The format is the spec name followed by "=value " for each map entry, so spec order with
        // the single value A gives "order=A "; with no entries and no result it is just the name.
        StringBuilder sb = new StringBuilder();        
        sb.append(spec.getName());
        
        Set<Entry<QName, Object>> set = results.entrySet();
        
        if (!set.isEmpty()) {
            Iterator<Entry<QName, Object>> iter = set.iterator();
            while (iter.hasNext()) {
                Entry<QName, Object> correlation = iter.next();
                sb.append("=");
                sb.append(correlation.getValue());
                sb.append(' ');
            }
        } else {
            if (result != null) {
                PmxDataMessageTypes messageType = dataEnv.isNode(result);
                // Node values are appended as their serializer text directly after the name, with
                // no "=".
                if (messageType != null) {
                    sb.append(dataEnv.getSerializerByType(messageType).getTextValue(result));
                } else {
                    sb.append("=");
                    sb.append(result);
                }
                sb.append(' ');
            }
        }
        toString = sb.toString();
        return toString;
    }

    /**
     * The correlation spec basted on the PmvmCorrelationSet model
     * @return BxCorrelationSpec
     */
    public BxCorrelationSpec getCorrelationSpec() {
        return spec;
    }

    /**
     * The correlation properties as defined in the Reply.  
     * These are the actual values contained on the Reply
     * and not the definitions 
     * @return PmxBpelCorrelationSet
     */
    public PmxBpelCorrelationSet getProperties() {
        // Null for sets built from a raw value.
        return pmxBpelCorrelationSet;
    }     
    
    /**
     * Type of the evaluated correlation
     * Either BPEL or N2PE correlation
     * @return the type of correlation
     */
    public int getType() {
        return type;
    }
}
