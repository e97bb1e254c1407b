package com.tibco.bx.core.service;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.BxSystem;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxCorrelationSpec;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.faults.CorrelationViolationException;
import com.tibco.pvm.api.PmControl;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.dataexch.bpel.correlation.PmxBpelCorrelationItem;
import com.tibco.pvm.dataexch.bpel.correlation.PmxBpelCorrelationSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class holds all of the evaluated correlation sets for the start.
 * The start will contain both evaluated correlations for receive (join)
 * and for the on-demand (no) and initiate (yes)
 *
 */
public class BxEvalCorrelationSets { 
    /**
     * Logger from the BxSystem of the construction context.
     */
    private BxLogger log;    

    // all correlation sets, regardless of initiation
    private List<BxEvalCorrelationSet> correlationSets =
    	new ArrayList<BxEvalCorrelationSet>();

    // correlation sets for initiation = 'no'
    private List<BxEvalCorrelationSet> noCorrelationSets =
            new ArrayList<BxEvalCorrelationSet>();

    // correlation sets for initiation = 'yes'
    private List<BxEvalCorrelationSet> yesCorrelationSets =
            new ArrayList<BxEvalCorrelationSet>();

    // correlation sets for initiation = 'join'
    private List<BxEvalCorrelationSet> joinCorrelationSets =
            new ArrayList<BxEvalCorrelationSet>();

    /**
     * c/tor
     * @param context PmContext
     */ 
    BxEvalCorrelationSets(PmContext context) {
        BxSystem system = BxSystemHelper.getSystem(context);
        log = system.getLog();	
    }

    /**
     * Append a correlation set to this 'set'
     * @param correlationSet CorrelationSet
     */
    public void add(BxEvalCorrelationSet correlationSet) {
    	// Every set goes into correlationSets; initiate 2 also goes to join, 3 to no and 1 to yes.
    	// Any other value is only in the full list.
    	BxCorrelationSpec correlationSpec = correlationSet.getCorrelationSpec();
    	correlationSets.add(correlationSet); 
    	if(correlationSpec.getInitiate() == 2){
    		joinCorrelationSets.add(correlationSet);
    	}else if(correlationSpec.getInitiate() == 3){
    		noCorrelationSets.add(correlationSet);
    	}else if(correlationSpec.getInitiate() == 1){
    		yesCorrelationSets.add(correlationSet);
    	}
    }

    /**
     * Generate the id of this correlationSet
     * @return id
     */
    public Long getId() {
        // Sum of the member ids, so it does not depend on insertion order; the long sum wraps on
        // overflow.
        return generateHC(correlationSets);
    }

    /**
     * Get the context as a String
     * @return the context
     */
    public String getContext() {
        return evalCorrelationSetsToStr(correlationSets);
    }

    /**
     * Polynomial hash with base 127 in long arithmetic, wrapping silently on overflow. "ab" gives
     * 127*97+98 = 12417; null and "" give 0.
     */
    public static long hashCode(String str) {
        long hc = 0;
        if (str == null) {
            return hc;
        }        
        int c = 127;        
        for(int i=0; i<str.length(); i++) {
            hc = c * hc + str.charAt(i);
        }
        return hc;
    }

    /**
     * Validate this correlation sets to see if any
     *  of the correlation sets returned form the service call match.
     * @param processInstance The instance of the process triggered.
     * @param context PmContext
     */
    public void validate(PmProcessInstance processInstance, PmContext context) {
        // Checks the 'no' and 'join' lists; 'yes' sets are not compared here.
        validate(processInstance, context, noCorrelationSets);
        validate(processInstance, context, joinCorrelationSets);
    }

    /**
     * Validate the evalution correlation sets
     * @param processInstance The instance of the process triggered
     * @param context PmContext
     * @param evalCorrelationSets The list of evaluated correlations
     */
    private static void validate(PmProcessInstance processInstance, 
                                 PmContext context,
                                 List<BxEvalCorrelationSet> evalCorrelationSets
                                 ) {
        // Find the scope
        // get the scope control task
        PmTask scopeCtrl = null;
        PmTask scopeInstance = null;
        PmxBpelCorrelationSet pmxCorrelationSet = null;
        BxCorrelationSpec correlationSpec = null;        
        
        Iterator iter = evalCorrelationSets.iterator();
        while (iter.hasNext()) {
            BxEvalCorrelationSet evalCorrelationSet = 
            	(BxEvalCorrelationSet)iter.next();
            // Join sets (initiate 2) are skipped; only the others are compared.
            if (evalCorrelationSet.getCorrelationSpec().getInitiate() != 2) {
                correlationSpec = 
                	evalCorrelationSet.getCorrelationSpec();
                // The scope id names a control task; the live scope instance is found relative to
                // the process root task.
                scopeCtrl = (PmTask)	
                	context.getObjectFinder().findObject(correlationSpec.getScopeId());
                PmTask rootTask = processInstance.getRootTask(context);
                scopeInstance = (PmTask)rootTask.findRelativeToThis(context, scopeCtrl);

                if(evalCorrelationSet.getType() == BxEvalCorrelationSet.BPEL) {
                    // Uses the "$bx_cr:" key that setCorrelationSets writes. When nothing is
                    // stored there, there is nothing to compare and the set passes.
                    pmxCorrelationSet = (PmxBpelCorrelationSet)
                    		BxAttributes.getValue(context, scopeInstance, 
                    				"$bx_cr:"+correlationSpec.getName());
                    //find the scoped correlationSet for this correlation set
                    if(pmxCorrelationSet != null) {
                        evalCorrelationSet.validate(pmxCorrelationSet);
                    }
                } else {
                    // N2PE sets are compared against the process variable that has the correlation
                    // set's name. A null variable is not checked.
                    Object value = BxVariableHelper.lookupUntypedRawValue(context, 
                            correlationSpec.getName(), scopeInstance);
                    //find the scoped correlationSet for this correlation set
                    if(value != null) {
                        evalCorrelationSet.validateAgainstVariable(value);
                    }
                }
            }	
        }
    }

    /** 
     * Generate the HC of all the correlation sets combined.
     * @return hc
     */
    public Long generateHashCode() {
        // Same value as getId.
        if (correlationSets == null) {
            return new Long(0);
        } else {
            return generateHC(correlationSets);
        }
    }

    /** 
     * Generate the HC of all the correlation sets 
     *  referred to by the initialization flag
     * @param initiations The initiation flag, used to filter the correlation
     *    sets for the generation to occurr.
     * @return hc
     */
    public Long generateHashCode(short initiations) {
        long hc = 0l;
        // (initiations | k) == k holds only when initiations has no bits outside k. So 0 takes
        // join, no and yes; 1 takes no and yes; 2 takes join and no; 3 takes only no.
        if ((initiations | 2) == 2) {
            hc += generateHC(joinCorrelationSets);
        }        
        if ((initiations | 3) == 3) {
            hc += generateHC(noCorrelationSets);
        }        
        if ((initiations | 1) == 1) {
            hc += generateHC(yesCorrelationSets);
        }
        
        return hc;
    }

    /** 
     * Generate the HC as a long value of the a list of
     *  evalCorrelationSets
     * @param evalCorrelationSets The list to 'hash'
     * @return hc
     */
    private static Long generateHC(List<BxEvalCorrelationSet> evalCorrelationSets) {
        long hc = 0;
        Iterator iter = evalCorrelationSets.iterator();
        while (iter.hasNext()) {
            BxEvalCorrelationSet evalCorrelationSet = (BxEvalCorrelationSet)
            				iter.next();
            hc += evalCorrelationSet.generateId();
        }
        return hc;
    }

    /** 
     * Generate the HCs as an array, one value per correlation set
     * @param initiations The initiation flag, used to filter the correlation
     *    sets for the generation to occurr.
     * @return hc
     */
    public Long[] generateHashCodes(short initiations) {
        // Same selection rule as generateHashCode(short); ids are listed in join, no, yes order.
        List<Long> hc = new ArrayList<Long>();
        if ((initiations | 2) == 2) {
            generateHCs(joinCorrelationSets, hc);
        }        
        if ((initiations | 3) == 3) {
            generateHCs(noCorrelationSets, hc);
        }        
        if ((initiations | 1) == 1) {
            generateHCs(yesCorrelationSets, hc);
        }
        
        return hc.toArray(new Long[hc.size()]);
    }
    
    private static void generateHCs(List<BxEvalCorrelationSet> evalCorrelationSets, 
                             List<Long> hc) {
        Iterator iter = evalCorrelationSets.iterator();
        while (iter.hasNext()) {
            BxEvalCorrelationSet evalCorrelationSet = (BxEvalCorrelationSet)
            				iter.next();
            hc.add(new Long(evalCorrelationSet.generateId()));
        }
    }

    /**
     * Needs an exact initiation value, unlike generateHashCode; any other value gives "".
     */
    public String getEvalCorrelationSetsStr(short initiation) {
        if (initiation == 2) {
            return evalCorrelationSetsToStr(joinCorrelationSets);
        } else if (initiation == 3) {
            return evalCorrelationSetsToStr(noCorrelationSets);
        } else if (initiation == 1) {
            return evalCorrelationSetsToStr(yesCorrelationSets);
        } else {
            return "";
        }
    }

    /**
     * Set the eval correlations' properties into the scoped correlation sets
     * @param processInstance The PmProcessInstance.
     * @param context PmContext.
     */
    public void setCorrelationSets(PmProcessInstance processInstance, 
    							   PmContext context) {
        // Writes the join and yes sets only; 'no' sets are never stored.
        setCorrelationSets(processInstance, context, joinCorrelationSets);
        setCorrelationSets(processInstance, context, yesCorrelationSets);
    }

    private void setCorrelationSets(PmProcessInstance processInstance, PmContext context, 
                                   List<BxEvalCorrelationSet> evalCorrelationSets) {
        // Find the scope
        // get the scope control task
        PmControl scopeCtrl = null;
        PmTask scopeInstance = null;
        PmxBpelCorrelationSet bpelCorrelationSet;
        BxEvalCorrelationSet evalCorrelationSet;
        BxCorrelationSpec spec = null;  
        
        for (Iterator iter = evalCorrelationSets.iterator(); iter.hasNext();) {
            evalCorrelationSet = (BxEvalCorrelationSet) iter.next();
            spec = evalCorrelationSet.getCorrelationSpec();
            scopeCtrl = (PmControl)
            		context.getObjectFinder().findObject(spec.getScopeId());		
            PmTask rootTask = processInstance.getRootTask(context);
            scopeInstance = (PmTask)
            		((PmControl)rootTask).findRelativeToThis(context, scopeCtrl);

            if (evalCorrelationSet.getType() == BxEvalCorrelationSet.BPEL) {
                //if bpel we have just one pmxCorrelationSet
            	bpelCorrelationSet = evalCorrelationSet.getProperties();
                // An empty set is not persisted, so a later validate finds no attribute and skips
                // the set.
                if (!bpelCorrelationSet.iterator().hasNext()) {
                    // we don't persist an empty correlation set
                    continue;
                }
                // Set the scoped correlation set into the start's scoped variable 
                Object value = scopeInstance.getAttributeValue(context,
                						"$bx_cr:"+ spec.getName());
                // The attribute may be written only once per scope instance; a second initiation
                // is a CORRELATION_INITIATED fault.
                if (value != null) {
                	throw new CorrelationViolationException(
                		BxMessageBundle.CORRELATION_INITIATED,
                		new Object[] {spec.getName()}, null);
                }
                scopeInstance.setAttributeValue(context, "$bx_cr:" + spec.getName(), 
                                              evalCorrelationSet.getProperties());
            }
            // Needs a set built with the PmxBpelCorrelationSet constructor. Each item updates the
            // same variable, so the last item's value is the one that remains.
            if (evalCorrelationSet.getType() == BxEvalCorrelationSet.N2PE) {
                if (log.isDebugEnabled()) {
                    log.debug("Set correlation:");
                }
                //in the n2pe case we will have a pmxCorrelationSet for each of
                //the correlation set properties.
                PmxBpelCorrelationSet node = evalCorrelationSet.getProperties();
                Iterator iterator = node.iterator();
                while(iterator.hasNext()) {
                    PmxBpelCorrelationItem item = 
                        (PmxBpelCorrelationItem) iterator.next();
                    
                    if (log.isDebugEnabled()) {
                        log.debug("  value = " + item.getValue());
                    }
                    BxVariableHelper.update(context, spec.getName(), item.getValue(), 
                                            scopeInstance);
                }
            }
        }        
    }
    
    /**
     *  Return a String representation of the set of correlation
     *  sets evalutated as one.
     * @param evalCorrelationSets The list to stringfy
     * @return the String representation of the evalCorrelationSets
     *            concatinated together
     */
    private static String evalCorrelationSetsToStr(List<BxEvalCorrelationSet> evalCorrelationSets) {
        // An empty list gives "". Strings are joined with no separator; each value entry already
        // ends in a space.
        if (evalCorrelationSets.size() == 1) {
            return evalCorrelationSets.get(0).getAsString();
        } else {        
            StringBuilder sb = new StringBuilder();  
            Iterator iter = evalCorrelationSets.iterator();
            while (iter.hasNext()) {
                BxEvalCorrelationSet evalCorrelationSet = 
                    (BxEvalCorrelationSet)iter.next();          
                sb.append(evalCorrelationSet.getAsString());
            }
            return sb.toString();
        }
    }
    
    /**
     * Return the list of correlation sets by the initialization type
     * @param initiation The initiation flag, used to select the correlation
     *    sets.
     * @return the list of evalCorrelationSets
     */
    public List<BxEvalCorrelationSet> getCorrelationSets(short initiation) {
    	// Returns the live internal lists, so changes made by the caller affect this object.
    	// Unknown values get an immutable empty list.
    	if(initiation == 2){
    		return joinCorrelationSets;
    	}else if(initiation == 3){
    		return noCorrelationSets;
    	}else if(initiation == 1){
    		return yesCorrelationSets;
    	} else {
    		return Collections.emptyList();
    	}
    }
}
