/*
 * Answers questions about values and faults for the BDS layer. Some methods recognise GO
 * references, turn them into plain or searchable strings, and read them back. Others add cacs to
 * an expression Scope or list bound script variable names for a BDS name and version. The rest
 * classify a Throwable and read its error code and detail.
 */
package com.tibco.bx.api;

import com.tibco.expr.core.Scope;

import java.util.List;

public interface BxBDSRuntimeAgent {
	public boolean isGoRef(Object value);

	public String goRefToString(Object value);

	public String goRefToSearchableString(Object value);

	/**
	 * BxCaseRefNotification.getSearchableString calls this with its stored caseRef string.
	 */
	public String convertToStringToSearchableString(String value);

	public Object deserialiseGORef(String value);

	/** Adds cacs to the supplied scope for the specified BDS version.
	 * @param scope
	 * @param bdsName
	 * @param version
	 * @throws Exception
	 */
	public void addCacsToScope(Scope<? extends Object> scope, String bdsName,
			String version) throws Exception;
	
	public void addCacsToScope(Scope<? extends Object> scope) throws Exception;

	public List<String> getBoundScriptVariableNames(String bdsName,
			String version);
	
	public boolean isBDSBaseFault(Throwable fault);
	public boolean isApplicationError(Throwable fault);
	
	public boolean isRetriableBDSException(Throwable fault);
	
	public String getErrorCode(Throwable fault);
	
	public String getErrorDetail(Throwable fault);

}
