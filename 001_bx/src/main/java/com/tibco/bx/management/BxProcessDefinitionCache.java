/*
 * Caches computed process details in three nested concurrent maps, keyed by module name, module
 * version string and process name. put(context, BxModule) adds an entry for every process
 * definition of the module. get walks the levels and returns null at the first missing one. remove
 * drops one version, then drops the module key once it has no versions left.
 */
package com.tibco.bx.management;

import com.tibco.bx.api.BxModule;
import com.tibco.bx.api.BxProcessDefinition;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.util.BxVersionHelper;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.session.PmContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BxProcessDefinitionCache {
	
	BxSystemImpl bxSystem;
	
	public BxProcessDefinitionCache(BxSystemImpl bxSystem)
	{
		this.bxSystem = bxSystem;
		
	}
	
	//              modulename                 version            processname         info
	Map<String, Map<String, Map<String, BxProcessDefinitionCacheInfo>>> moduleMap = new ConcurrentHashMap<String, Map<String, Map<String, BxProcessDefinitionCacheInfo>>>();

	public void put(PmContext context, BxModule module){
		
		// For all processes.
		for (BxProcessDefinition proc : module.getAllProcessDefinitions())
			this.put(context, module.getPmModule(), proc.getProcessDefinition());
		
	}
	
	/**
	 * Creates missing levels on demand. If an entry for the process already exists it is kept as
	 * it is; the new definition is not computed and is only logged at debug level.
	 */
	private void put(PmContext context, PmModule module, PmProcessDefinition processDefinition) {
		
		String moduleName = module.getName(context);
		
		if (!moduleMap.containsKey(moduleName))
		{
			moduleMap.put(moduleName, new ConcurrentHashMap<String, Map<String, BxProcessDefinitionCacheInfo>>());
		}
		
		String version = BxVersionHelper.getVersion(context, module);
		Map<String, Map<String, BxProcessDefinitionCacheInfo>> versionMap = moduleMap.get(moduleName);
		if (!versionMap.containsKey(version))
		{
			versionMap.put(version, new ConcurrentHashMap<String, BxProcessDefinitionCacheInfo>());
		}
		
		Map<String, BxProcessDefinitionCacheInfo> processMap = versionMap.get(version);
		
		String processName = processDefinition.getName(context);
		if (!processMap.containsKey(processName))
		{
			BxProcessDefinitionCacheInfo info = new BxProcessDefinitionCacheInfo(this.bxSystem, context, processDefinition); 
			// Details are read once here, so later changes to the definition are not seen until
			// its version is removed and added again.
			info.compute();
			processMap.put(processName, info);
		}
		else
			bxSystem.getLog().debug("why is process def already in log");
		
	}

	/**
	 * Arguments come in module, process, version order, while the maps nest module, version,
	 * process.
	 */
	public BxProcessDefinitionCacheInfo get(String moduleName, String processName, String version) {
		
		Map<String, Map<String, BxProcessDefinitionCacheInfo>> versionMap = moduleMap.get(moduleName);
		if (versionMap == null) return null;
		
		Map<String, BxProcessDefinitionCacheInfo> processMap = versionMap.get(version);
		if (processMap == null) return null;

		return processMap.get(processName);
	}

	public void remove(String moduleName, String version) {
		try {
			Map<String, Map<String, BxProcessDefinitionCacheInfo>> versionMap = moduleMap.get(moduleName);
			if (versionMap != null)
			{
				versionMap.remove(version);
				if (versionMap.isEmpty()) moduleMap.remove(moduleName);
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}

}
