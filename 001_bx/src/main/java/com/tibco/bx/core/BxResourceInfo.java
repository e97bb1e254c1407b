/*
 * Serializable record pairing an attribute id with an activity QName, plus an optional wait list.
 */
package com.tibco.bx.core;

import java.io.Serializable;

import javax.xml.namespace.QName;

public class BxResourceInfo implements Serializable {

	private static final long serialVersionUID = 8776636176018887886L;
	
	public String attributeId;
	public QName activityQName;
	
	/**
	 * The wait list stays null until it is assigned after construction.
	 */
	public String[] waitList = null;
	
	public BxResourceInfo(String attributeId, QName activityQName) {
		this.attributeId = attributeId;
		this.activityQName = activityQName;
	}

}
