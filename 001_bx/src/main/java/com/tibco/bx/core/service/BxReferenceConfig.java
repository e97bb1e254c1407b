/*
 * Holds the settings of one reference: its partner link, service name, process name, a nested
 * process configuration and two flags. There are no setters, so all values are fixed at
 * construction.
 */
package com.tibco.bx.core.service;

/**
 * Configuration of a reference, containing a partner link name, service name,
 * BxProcessConfiguration tree and/or process name.
 */
public class BxReferenceConfig {
	private BxProcessConfiguration processConfig;
	private boolean isDynamic;
	private boolean isInline;
	private String partnerLink;
	private String processName;
	private String serviceName;
	
	/**
	 * BxProcessConfiguration.hasReference matches references on the partner link, so it should not
	 * be null. processConfig may hold a further BxProcessConfiguration, which is how the
	 * configuration tree nests.
	 */
	public BxReferenceConfig(String partnerLink, String serviceName, BxProcessConfiguration processConfig, String processName, boolean isDynamic, boolean isInline) {
		this.partnerLink = partnerLink;
		this.serviceName = serviceName;
		this.processConfig = processConfig;
		this.processName = processName;
		this.isDynamic = isDynamic;
		this.isInline = isInline;
	}
	
	public String getPartnerLink() {
		return partnerLink;
	}
	
	public String getServiceName() {
		return serviceName;
	}
	
	public BxProcessConfiguration getProcessConfig() {
		return processConfig;
	}
	
	public String getProcessName() {
		return processName;
	}
	
	public boolean isDynamic() {
		return isDynamic;
	}
	
	public boolean isInline() {
		return isInline;
	}
}
