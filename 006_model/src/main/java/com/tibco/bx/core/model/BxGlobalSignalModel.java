/*
 * Root of a global signal model: a name and version plus a live EMF list of signal definitions.
 */
package com.tibco.bx.core.model;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface BxGlobalSignalModel extends EObject {
	String getName();

	void setName(String value);

	String getVersion();

	void setVersion(String value);

	EList<GlobalSignalDefinition> getGlobalSignalDefinitions();
}
