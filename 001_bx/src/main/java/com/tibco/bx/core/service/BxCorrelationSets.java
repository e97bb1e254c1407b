package com.tibco.bx.core.service;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.BxSystem;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxCorrelationSpec;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.faults.SelectionFailureException;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.dataexch.bpel.correlation.PmxBpelCorrelationItem;
import com.tibco.pvm.dataexch.bpel.correlation.PmxBpelCorrelationSet;
import com.tibco.pvm.dataexch.bpel.correlation.PmxBpelCorrelationSetEvaluator;
import com.tibco.pvm.dataexch.bpel.util.exceptions.PmxBpelException;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessage;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessagePart;

import java.util.Iterator;

import javax.xml.namespace.QName;

/**
 * List of BxCorrelationSet with logic to lookup and evaluate.
 */
public class BxCorrelationSets {

	private BxLogger log;
	private BxCorrelationSpec[] correlationSpecs;
	/**
	 * Compared with each spec's pattern. A spec whose pattern is 2 matches any value of this
	 * field.
	 */
	private short pattern;

	/**
	 * Create the collection of correlation sets with pattern 0.
	 */
	public BxCorrelationSets(BxCorrelationSpec[] specs, PmContext c) {
		this(specs, (short) 0x00, c);
	}

	/**
	 * Create the collection of correlation sets.
	 */
	public BxCorrelationSets(BxCorrelationSpec[] specs, short pattern, PmContext context) {
		this.correlationSpecs = specs;
		this.pattern = pattern;
		BxSystem system = BxSystemHelper.getSystem(context);
		this.log = system.getLog();
	}

	/**
	 * Evaluate the correlation set property expressions based on the input message.
	 * 
	 * @param context the PVM Context
	 * @param wu the work unit containing the PvmProcess of interest
	 * @param message the input message
	 * @param all true to evaluate every matching spec regardless of its initiate setting
	 * @return collection of evaluated correlation set objects
	 */
	public BxEvalCorrelationSets evaluate(PmContext context, PmWorkUnit wu, PmxWSDLMessage message, boolean all) {
		// A null message gives null rather than an empty collection. Null specs give an empty
		// collection.
		if (message == null)
			return null;
		BxEvalCorrelationSet correlationSet = null;
		BxEvalCorrelationSets correlationSets = new BxEvalCorrelationSets(context);
		if (this.correlationSpecs == null)
			return correlationSets;
		// One PmxBpelException ends the loop. Sets added before it stay in the returned
		// collection.
		try {
			PmTask scopeCtrl = null;
			for (BxCorrelationSpec spec : this.correlationSpecs) {
				// pattern 2 matches any pattern; initiate 2 and 3 are initiating specs
				if ((spec.getPattern() == this.pattern || spec.getPattern() == 2)
						&& (all
								|| spec.getInitiate() == 3
								|| spec.getInitiate() == 2)) {
					PmxBpelCorrelationSetEvaluator exprEvaluator = spec.getEvaluator();
					PmxBpelCorrelationSet pmxCorrelationSet = exprEvaluator.evaluateCorrelations(message);
					if (log.isDebugEnabled())
						logEvaluationData(context, wu, message, spec, pmxCorrelationSet);
					scopeCtrl= (PmTask) context.getObjectFinder().findObject(spec.getScopeId());
					// If a variable with the spec's name exists in the scope, the set is typed
					// N2PE; otherwise it is typed BPEL.
					int type = (BxVariableHelper.variableExists(context, spec.getName(), (PmTask) scopeCtrl)) ? BxEvalCorrelationSet.N2PE : BxEvalCorrelationSet.BPEL;
				
					correlationSet = new BxEvalCorrelationSet(spec, pmxCorrelationSet, 
									 type, context, wu /*correlate at scope level*/);
					correlationSets.add(correlationSet);
				}
			}
		}
		catch (PmxBpelException ex) 
		{
			// Only a selection failure is raised; other evaluation errors are ignored.
			if (ex.getErrorCode() == 127001)
				throw new SelectionFailureException(wu, ex.getLocalizedMessage());
		}
		return correlationSets;
	}

	/**
	 * Dump correlation specs and evaluated data.
	 */
	private void logEvaluationData(PmContext context, PmWorkUnit wu, PmxWSDLMessage message, BxCorrelationSpec spec,
			PmxBpelCorrelationSet pmxCorrelationSet) {
		log.debug("Correlation spec: " + spec);
		log.debug("Evaluate correlation: Process = " + wu.getPrototype(context).getProcess(context).getName(context)
				+ " Message type=" + message.getName());
		for (PmxWSDLMessagePart part : message.getParts()) {
			log.debug("  Part name = " + part.getName());
			log.debug("  Type designator name = " + part.getTypeDesignator().getName());
			log.debug("  Content = " + part.getSerializedContents());
			log.debug("");
		}
		log.debug("Correlation result:");
		Iterator<PmxBpelCorrelationItem> iter = pmxCorrelationSet.iterator();
		while (iter.hasNext()) {
			PmxBpelCorrelationItem correlationItem = (PmxBpelCorrelationItem) iter.next();
			QName name = correlationItem.getName();
			Object result = correlationItem.getValue();
			log.debug("QName = " + name + " Value = " + result);
		}
	}

	/**
	 * Get the correlation sets stored in the scopes of the process instance.
	 * 
	 * @param processInstance the process instance
	 * @param pmContext the context
	 * @return the correlation sets
	 */
	public BxEvalCorrelationSets getCorrelationSets(PmProcessInstance processInstance, PmContext pmContext) {
		// Only initiating specs (initiate 2 or 3) are read back. There is no flag like evaluate's
		// all.
		PmTask scopeCtrl = null;
		PmTask scopeInstance = null;
		BxEvalCorrelationSets correlationSets = new BxEvalCorrelationSets(pmContext);
		if (this.correlationSpecs == null)
			return correlationSets;
		BxCorrelationSpec[] correlationSpecs = this.correlationSpecs;
		for (BxCorrelationSpec spec : correlationSpecs) {
			if ((spec.getPattern() == this.pattern || spec.getPattern() == 2)
					&& (spec.getInitiate() == 3
					|| spec.getInitiate() == 2)) {
				// Lookup the correlation set scope
				scopeCtrl = (PmTask) pmContext.getObjectFinder().findObject(spec.getScopeId());
				PmTask task = processInstance.getRootTask(pmContext);
				// The scope instance is found relative to the root task, so the scope control must
				// be reachable from it.
				scopeInstance = (PmTask) task.findRelativeToThis(pmContext, scopeCtrl);
				if (! BxVariableHelper.variableExists(pmContext, spec.getName(), scopeInstance)) {
					// BPEL-typed sets are kept as a scope attribute named "$bx_cr:" plus the spec
					// name. A missing attribute skips the spec.
					PmxBpelCorrelationSet pmxCorrelationSet = 
						(PmxBpelCorrelationSet) BxAttributes.getValue(pmContext, scopeInstance,
								"$bx_cr:" + spec.getName());
					if (pmxCorrelationSet != null) {
						correlationSets.add(new BxEvalCorrelationSet(spec, pmxCorrelationSet, 
								BxEvalCorrelationSet.BPEL, pmContext, processInstance));
					}
				} 
				else {
					// Variable-backed sets are built from the raw untyped value. A null value
					// skips the spec.
					Object value = BxVariableHelper.lookupUntypedRawValue(pmContext, spec.getName(), scopeInstance);
					if (value != null) {
						if (log.isDebugEnabled())
							log.debug("*** BxCorrelationSets.getCorrelationSets.getCorrelationSets - value=" + value);
						correlationSets.add(
								new BxEvalCorrelationSet(spec, value, pmContext, processInstance));
					}
				}
			}
		}
		return correlationSets;
	}
}
