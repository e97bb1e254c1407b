/*
 * Type of one signal parameter: a GlobalSignalType value, an array flag and a class name string.
 */
package com.tibco.bx.core.model;

import org.eclipse.emf.ecore.EObject;

public interface GlobalSignalDataType extends EObject {
	GlobalSignalType getDataType();

	void setDataType(GlobalSignalType dataType);

	boolean isIsArray();

	void setIsArray(boolean isArray);

	String getClassName();

	void setClassName(String className);
}
