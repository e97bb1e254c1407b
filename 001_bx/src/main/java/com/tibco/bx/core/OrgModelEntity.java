package com.tibco.bx.core;

/**
 * Encapsulates the entity definition, model version and GUID
 * 
 *
 */
public class OrgModelEntity {
	/**
	 * Plain mutable holder. The constructor takes entity, model version and guid in that order,
	 * which differs from the field order.
	 */
	String guid;
	String entity;
	int modelVersion;
	
	public OrgModelEntity(String entity, int modelVersion, String guid) {
		this.entity = entity;
		this.modelVersion = modelVersion;
		this.guid = guid;
	}
	
	/**
	 * Gets entity
	 * @return entity
	 */
	public String getEntity() {
		return entity;
	}
	/**
	 * Sets entity
	 * @param entity
	 */
	public void setEntity(String entity) {
		this.entity = entity;
	}
	/**
	 * Gets model version.
	 * @return model version
	 */
	public int getModelVersion() {
		return modelVersion;
	}
	/**
	 * Sets model version.
	 * @param modelVersion
	 */
	public void setModelVersion(int modelVersion) {
		this.modelVersion = modelVersion;
	}
	/**
	 * Gets Guid
	 * @return guid
	 */
	public String getGuid() {
		return guid;
	}
	/**
	 * Sets guid
	 * @param guid
	 */
	public void setGuid(String guid) {
		this.guid = guid;
	}
}
