/*
 * A named signal parameter whose type is a separate GlobalSignalDataType object, plus mandatory
 * and correlation flags.
 */
package com.tibco.bx.core.model;

import org.eclipse.emf.ecore.EObject;

public interface GlobalSignalParameter extends EObject {
	String getParameterName();

	void setParameterName(String value);

	GlobalSignalDataType getParameterType();

	void setParameterType(GlobalSignalDataType value);

	boolean isMandatory();

	void setMandatory(boolean value);

	boolean isCorrelation();

	void setCorrelation(boolean value);
}
