package com.tibco.bx.api.services;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * A port type with its operations.
 */
public interface BxPortType {

	List<BxOperation> getOperations();

	QName getName();
}
