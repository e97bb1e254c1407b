/*
 * Takes a WSDL port type's QName and wraps each of its operations in a BxOperationImpl, in WSDL
 * order, once at construction; getOperations returns that same list each time.
 */
package com.tibco.bx.core.service;

import com.tibco.bx.api.services.BxOperation;
import com.tibco.bx.api.services.BxPortType;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.Operation;
import javax.wsdl.PortType;
import javax.xml.namespace.QName;

/**
 * A port type built from a WSDL port type, with its operations wrapped
 * as BxOperations.
 */
public class BxPortTypeImpl implements BxPortType {

	private final QName name;
	private final List<BxOperation> operations;

	public BxPortTypeImpl(PortType portType) {
		name = portType.getQName();
		operations = newOperations(portType);
	}
	
	@Override
	public List<BxOperation> getOperations() {
		return operations;
	}
	
	@Override
	public QName getName() {
		return name;
	}

	/**
	 * Returns null for a null port type; the constructor never reaches that case, because getQName
	 * is called on the port type first.
	 */
	public static List<BxOperation> newOperations(PortType newPortType) {
		if (newPortType == null) {
			return null;
		}

		List<BxOperation> list = new ArrayList<>();
		for (Operation operation : (List<Operation>) newPortType.getOperations()) {
			list.add(new BxOperationImpl(operation));
		}
		return list;
	}
}
