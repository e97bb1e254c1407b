/*
 * Wraps a PmModule with its PmContext to expose module metadata and to add BPEL process
 * definitions before deployment. Name, id and pvm version are read from the module's prototype,
 * while app name, app version and deploy version are attributes read from the wrapped module
 * itself. One BxPvmGenerator is created lazily and reused by both addProcess methods and
 * addPvmGenerator until deploy or removePvmGenerator releases it. Processes can be added only
 * while the module is not deployed.
 */
package com.tibco.bx.core;

import com.tibco.bx.api.BxModule;
import com.tibco.bx.api.BxProcessDefinition;
import com.tibco.bx.api.services.BxExtServiceAgent;
import com.tibco.bx.bpel.converter.BxBpelHelpers;
import com.tibco.bx.bpel.converter.BxPvmGenerator;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.util.BxVersionHelper;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.session.PmContext;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BxModuleImpl implements BxModule {
	private PmModule module;
	private PmContext context;
	// keep a reference to the pvmGenerator for the module so that we don't
	// bother creating it repeatedly
	private BxPvmGenerator pvmGenerator;

	public BxModuleImpl(PmContext context, PmModule module) {
		this.context = context;
		this.module = module;
	}

	public String getName() {
		return module.getPrototype(context).getName(context);
	}

	public String getId() {
		return module.getPrototype(context).getId().getURI(context);
	}

	public PmModule getPmModule() {
		return module.getPrototype(context);
	}

	public String getVersion() {
		return BxVersionHelper.getVersion(context, this.module);
	}

	public String getAppName() {
		return (String)BxAttributes.APP_NAME.getValue(context, module);
	}

	public String getAppVersion() {
		return (String)BxAttributes.APP_VERSION.getValue(context, module);
	}
	
	public int getPvmVersion() {
		// Unlike getVersion, this returns the prototype's numeric version rather than
		// BxVersionHelper's value for the wrapped module.
		return this.module.getPrototype(context).getVersion(context);
	}
	
	public BxProcessDefinition addProcess(URL url) {
		if (pvmGenerator == null) {
			// Created with no script descriptor or parser; if addPvmGenerator ran first, its
			// generator is the one reused here.
			pvmGenerator = BxBpelHelpers.createPvmGenerator(context, this.module, null, null);
		}
		
		if (module.isDeployed(context) == false) {
			// Generate the process definition
			PmProcessDefinition processDefinition = BxBpelHelpers.addProcess(url, pvmGenerator);
			// return a wrapper using internal class
			return new BxProcessDefinitionImpl(this.context, this, processDefinition);
		} else {
			// A deployed module rejects new processes with ADD_PROCESS_DEFINITION_FAILED, naming
			// the URL.
			throw new BxException(BxMessageBundle.ADD_PROCESS_DEFINITION_FAILED, new Object[] {url}, new Exception("Cannot add process to deployed module"), null);
		}
	}
	
	/**
	 * The arguments matter only on first creation; once a generator exists, including one made by
	 * addProcess, it is returned and the given descriptor and parser are ignored.
	 */
	public BxPvmGenerator addPvmGenerator(URL scriptDescriptor, BxExtServiceAgent scriptParser) {
		if (pvmGenerator == null) {
			pvmGenerator = BxBpelHelpers.createPvmGenerator(context, this.module, scriptDescriptor, scriptParser);
		}
		return pvmGenerator;
	}
	
	public void removePvmGenerator() {
		if (pvmGenerator != null) {
			pvmGenerator.releaseResources();
		}
		// Clearing the field makes the next addProcess or addPvmGenerator build a fresh generator.
		pvmGenerator = null;
	}

	public BxProcessDefinition addProcess(org.eclipse.bpel.model.Process emfProcess) {
		if (pvmGenerator == null) {
			pvmGenerator = BxBpelHelpers.createPvmGenerator(context, this.module, null, null);
		}
		
		if (module.isDeployed(context) == false) {
			// Generate the process definition
			PmProcessDefinition processDefinition = BxBpelHelpers.addProcess(emfProcess, pvmGenerator);
			// return a wrapper using internal class
			return new BxProcessDefinitionImpl(this.context, this, processDefinition);
		} else {
			throw new BxException(BxMessageBundle.ADD_PROCESS_DEFINITION_FAILED, new Object[] {emfProcess.getName()}, new Exception("Cannot add process to deployed module"), null);
		}
	}
	
	
	/**
	 * Returns null for an unknown name, otherwise a new wrapper on each call.
	 */
	public BxProcessDefinition getProcessDefinition(String name) {
		PmProcessDefinition def = this.module.getPrototype(context).getDefinition(context,  name);
		if (def != null) {
			return new BxProcessDefinitionImpl(context, this, def);
		}
		return null;
	}

	public List<BxProcessDefinition> getAllProcessDefinitions() {
		List<PmProcessDefinition> processDefinitions = this.module.getPrototype(context).getDefinitions(context);
		// Returns null, not an empty list, when the prototype reports no definitions.
		List<BxProcessDefinition> result = null;
		if (processDefinitions != null) {
			result = new ArrayList<BxProcessDefinition>(processDefinitions.size());
			for (PmProcessDefinition def : processDefinitions) {
				result.add(new BxProcessDefinitionImpl(context, this, def));
			}
		}
		return result;
	}

	public void deploy() {
		// deploy the module
		BxBpelHelpers.deployModule(this.module, this.context);
		// The process runner manager is told of the deployment only when one is configured.
		if(context.getSysContext().getSystem().getProcessRunnerManager() != null)
			context.getSysContext().getSystem().getProcessRunnerManager().moduleDeployed(this.context,this.module);
		/*
		 * Release resources of pvmGenerator.
		 */
		if (pvmGenerator != null) {
			// After deployment, addProcess throws, so the generator's resources are released; a
			// later add call would recreate it lazily.
			pvmGenerator.releaseResources();
		}
		pvmGenerator = null;
	}

	public void undeploy() {
		BxBpelHelpers.undeployModule(this.context, this.module, false);
	}
	
	public void restart() {
		BxBpelHelpers.restoreModuleMBean(this.context, this.module);
	}

	public PmContext getContext() {
		return this.context;
	}

	public boolean isDeployed() {
		return this.module.isDeployed(this.context);
	}
	
	public String getDeployVersion()
	{
		return (String)BxAttributes.DEPLOY_VERSION.getValue(this.context, this.module);
	}
}
