package com.tibco.bx.api.services;

import javax.wsdl.OperationType;
import javax.xml.namespace.QName;

/**
 * An operation of a port type, with its input, output and fault messages.
 */
public interface BxOperation {

	String getName();

	QName getInputMessageName();

	QName getOutputMessageName();

	QName getFaultMessageName(String faultName);

	OperationType getStyle();
}
