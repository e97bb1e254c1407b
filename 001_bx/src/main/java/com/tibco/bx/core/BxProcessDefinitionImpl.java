/*
 * Wraps an engine process definition together with its context and module. It exposes the
 * definition's names, id, attributes and parameter metadata, and creates instances and runners for
 * it. Parameter metadata is read through BxAttributes, either from the definition itself or from
 * one of its event child tasks. The parameter-info methods work only when the designer version
 * attribute is present and is not below version1_7_0. createRunner with a map checks mandatory
 * inputs under the same version condition, then writes every map entry into the runner's instance.
 */
package com.tibco.bx.core;

import com.tibco.bx.api.BxModule;
import com.tibco.bx.api.BxParameter;
import com.tibco.bx.api.BxParameterInfo;
import com.tibco.bx.api.BxProcessDefinition;
import com.tibco.bx.api.BxProcessInstance;
import com.tibco.bx.api.BxProcessRunner;
import com.tibco.bx.bpel.converter.BxBpelHelpers;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.activity.BxActivityBaseBehavior;
import com.tibco.bx.util.OSGIVersion;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BxProcessDefinitionImpl implements BxProcessDefinition {

	private PmContext context;
	private PmProcessDefinition processDef;
	private BxModule module;

	/**
	 * Package-private; the context, module and definition are kept as given and used in every
	 * later call.
	 */
	BxProcessDefinitionImpl(PmContext context, BxModule module, PmProcessDefinition processDef) {
		this.context = context;
		this.processDef = processDef;
		this.module = module;
	}

	@Override
	public BxProcessInstance createInstance() {
		// The helper builds the engine instance from the definition and the module, and the
		// wrapper gives that instance its API view.
		PmProcessInstance pmProcessInstance = BxBpelHelpers.createProcessInstance(context, processDef, module);

		BxProcessInstanceImpl bxProcessInstance = new BxProcessInstanceImpl(context, pmProcessInstance);

		return bxProcessInstance;
	}

	@Override
	public BxProcessRunner createRunner() {
		// Creates a runner without checking or setting any parameters.
		return new BxProcessRunnerImpl(context, processDef);
	}

	@Override
	public String getName() {
		return processDef.getName(context);
	}
	
	public String getModuleName() {
		return processDef.getModule(context).getName(context);
	}

	@Override
	public String getId() {
		return processDef.getId().getURI(context);
	}

	@Override
	public void setAttributeValue(String name, Object value) {
		processDef.setAttributeValue(context, name, value);
	}

	@Override
	public Object getAttributeValue(String name) {
		// Reads go through BxAttributes, while setAttributeValue writes to the definition
		// directly.
		return BxAttributes.getValue(context, processDef, name);
	}

	@Override
	public boolean hasFormalParameter() {
		return BxAttributes.HAS_FORMAL_PARAMETER.getBooleanValue(context, processDef);
	}

	@Override
	public List<BxParameterInfo> getParameterInfo() throws UnsupportedOperationException {
		// There are two gates. A missing version attribute throws, and so does a version that
		// compares below version1_7_0; a version equal to it passes.
		if (!BxAttributes.DESIGNER_VERSION.isDefined(context, processDef)) {
			throw new UnsupportedOperationException(
					"Process built with older designer version not supporting this operation");
		}
		OSGIVersion processVersion = new OSGIVersion(
				BxAttributes.DESIGNER_VERSION.getStringValue(context, processDef));
		if (processVersion.compareTo(BxActivityBaseBehavior.version1_7_0) < 0) {
			throw new UnsupportedOperationException(
					"Process built with older designer version not supporting this operation");
		}
		// An undefined PARAMETERS attribute gives the caller a new empty list rather than null.
		if (BxAttributes.PARAMETERS.isDefined(context, processDef)) {
			return (List<BxParameterInfo>) BxAttributes.PARAMETERS.getValue(context, processDef);
		} else {
			return new ArrayList<BxParameterInfo>();
		}
	}

	@Override
	public PmProcessDefinition getProcessDefinition() {
		// Returns the definition's prototype, not the wrapped definition itself.
		return processDef.getPrototype(context);
	}

	public PmContext getContext() {
		return context;
	}

	@Override
	public List<BxParameterInfo> getEventHandlerParameterInfo(String eventName) throws UnsupportedOperationException {
		if (!BxAttributes.DESIGNER_VERSION.isDefined(context, processDef)) {
			throw new UnsupportedOperationException(
					"Process built with older designer version not supporting this operation");
		}
		OSGIVersion processVersion = new OSGIVersion(
				BxAttributes.DESIGNER_VERSION.getStringValue(context, processDef));
		if (processVersion.compareTo(BxActivityBaseBehavior.version1_7_0) < 0) {
			throw new UnsupportedOperationException(
					"Process built with older designer version not supporting this operation");
		}
		// Searches the root task's child tasks fetched with kind 2, and the first child whose
		// EVENT_ID equals eventName wins. A null eventName throws NullPointerException as soon as
		// there is a child to compare.
		List<PmTask> children = processDef.getRootTask(context).getChildTasks(context, (short) 2);
		PmTask event = null;
		for (PmTask child : children) {
			if (eventName.equals(BxAttributes.EVENT_ID.getValue(context, child))) {
				event = child;
				break;
			}
		}

		if (event != null) {
			if (BxAttributes.PARAMETERS.isDefined(context, event)) {
				return (List<BxParameterInfo>) BxAttributes.PARAMETERS.getValue(context, event);
			} else {
				return new ArrayList<BxParameterInfo>();
			}
		} else {
			// An unknown event gives IllegalArgumentException, which is distinct from the
			// UnsupportedOperationException raised for old versions.
			throw new IllegalArgumentException("event [" + eventName + "] not found");
		}
	}

	@Override
	public BxModule getModule() {
		return module;
	}

	@Override
	public BxProcessRunner createRunner(Map<String, Object> parameters) throws IllegalArgumentException {
		// check that mandatory input parameters are supplied
		if (BxAttributes.DESIGNER_VERSION.isDefined(context, processDef)) {
			// Validation runs only when the version is defined and at least version1_7_0; older or
			// unversioned definitions skip it entirely.
			OSGIVersion processVersion = new OSGIVersion(
					BxAttributes.DESIGNER_VERSION.getStringValue(context, processDef));
			if (processVersion.compareTo(BxActivityBaseBehavior.version1_7_0) >= 0) {
				List<BxParameterInfo> expectedParms = (List<BxParameterInfo>) BxAttributes.PARAMETERS.getValue(context,
						processDef);
				// An undefined PARAMETERS attribute yields null here, and then no parameter is
				// checked.
				if (expectedParms != null) {
					for (BxParameterInfo parmInfo : expectedParms) {
						// Only a missing key fails; a key that is present with a null value
						// passes. Mandatory parameters whose mode is neither IN nor INOUT are not
						// required. For example, a mandatory IN parameter "x" absent from the map
						// throws "Mandatory parameter [x] not specified".
						if (parmInfo.isMandatory() && !parameters.containsKey(parmInfo.getParameterName())) {
							if (parmInfo.getParameterMode().equals(BxParameter.ParameterMode.IN)
									|| parmInfo.getParameterMode().equals(BxParameter.ParameterMode.INOUT)) {
								throw new IllegalArgumentException(
										"Mandatory parameter [" + parmInfo.getParameterName() + "] not specified");
							}
						}
					}
				}
			}
		}
		BxProcessRunner runner = new BxProcessRunnerImpl(context, processDef);
		BxProcessInstance instance = runner.getProcessInstance();
		// Every entry is written to the instance, including names that were never declared as
		// parameters.
		for (String parmName : parameters.keySet()) {
			instance.setParameterValue(parmName, parameters.get(parmName));
		}
		return runner;
	}

}
