/*
 * One named signal with a long timeout value and an EMF list of its GlobalSignalParameter entries.
 */
package com.tibco.bx.core.model;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface GlobalSignalDefinition extends EObject {
	String getSignalName();

	void setSignalName(String value);

	long getSignalTimeout();

	void setSignalTimeout(long value);

	EList<GlobalSignalParameter> getSignalParameters();
}
