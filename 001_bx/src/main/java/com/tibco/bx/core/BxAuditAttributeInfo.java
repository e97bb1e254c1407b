/*
 * Collects audit attributes in two separate name-to-value maps, one for the process and one for
 * the root task; each add method writes into its own map and each getter returns that map.
 */
package com.tibco.bx.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BxAuditAttributeInfo implements Serializable {
	
	private static final long serialVersionUID = -3427126680503133563L;
	
	/**
	 * The getters hand out these maps themselves, so changes made by callers show up here; adding
	 * a name that is already present overwrites its value.
	 */
	private Map<String, Object> processAuditAttributeInfo = new HashMap<String, Object>();
	private Map<String, Object> rootTaskAuditAttributeInfo = new HashMap<String, Object>();
	
	public Map<String, Object> getProcessAuditAttributeInfo() {
		return this.processAuditAttributeInfo;
	}
	
	public Map<String, Object> getRootTaskAuditAttributeInfo() {
		return this.rootTaskAuditAttributeInfo;
	}
	
	public void addToProcessAuditAttributeInfo(String fieldName, Object fieldValue) {
		this.processAuditAttributeInfo.put(fieldName, fieldValue);
	}
	
	public void addToRootTaskAuditAttributeInfo(String fieldName, Object fieldValue) {
		this.rootTaskAuditAttributeInfo.put(fieldName, fieldValue);
	}

}
