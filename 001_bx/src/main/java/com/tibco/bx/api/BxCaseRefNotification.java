/*
 * A serializable notice that carries a case reference, the kind of case event and an association
 * name. The two constants give a signal name and its version.
 */
package com.tibco.bx.api;

import com.tibco.bx.core.BxSystemHelper;
import com.tibco.pvm.api.session.PmContext;

import java.io.Serializable;

public class BxCaseRefNotification implements Serializable {
     private static final long serialVersionUID = 1L;
	public enum CaseEventType {
		UPDATE_EVENT,
		ASSOCIATION_EVENT,
		DELETE_EVENT,
		UNKNOWN_EVENT
	}

	/**
	 * The dollar signs set this name apart from ordinary signal names, and the version string
	 * travels with it.
	 */
	public static final String CASE_REF_SIGNAL = "$CaseRefSignal$";
	public static final String CASE_REF_SIGNAL_VERSION = "1";

	String caseRef;
	CaseEventType eventType;
	String associationName;

	public BxCaseRefNotification(String caseRef, CaseEventType eventType, String associationName) {
		this.caseRef = caseRef;
		this.eventType = eventType;
		this.associationName = associationName;
	}

	public CaseEventType getEventType() {
		return eventType;
	}

	public String getAssociationName() {
		return associationName;
	}

	public String getCaseRef() {
		return caseRef;
	}

	/**
	 * Gets the BDS runtime agent from the system tied to the given PmContext. Returns null when
	 * that system has no agent, otherwise the agent's searchable form of caseRef.
	 */
	public String getSearchableString(PmContext pmContext) {
		String searchableString = null;
		BxBDSRuntimeAgent bdsAgent = BxSystemHelper.getSystem(pmContext).getBDSRuntimeAgent();
		if(bdsAgent != null) {
			searchableString = bdsAgent.convertToStringToSearchableString(caseRef);
		}
		return searchableString;
	}

}
