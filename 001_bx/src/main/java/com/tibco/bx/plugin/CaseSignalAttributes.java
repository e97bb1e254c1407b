/*
 * Describes a case signal as an update, association, delete or unknown change, plus the changed
 * association's name.
 */
package com.tibco.bx.plugin;

public interface CaseSignalAttributes {

	public static final String CASE_SIGNAL_ATTRIBUTES_CLASS_NAME = "CaseSignalAttributes";
	
	public boolean isCaseUpdate();
	
	public boolean isCaseAssociation();
	
	public boolean isCaseDelete();
	
	public boolean isUnknownChange();
	
	public String getChangedAssociationName();
}
