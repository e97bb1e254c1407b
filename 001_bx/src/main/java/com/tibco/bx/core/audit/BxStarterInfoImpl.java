/*
 * Extends the inherited audit data with a starter's name, its set of operation names and its
 * starter type, and renders all three after the inherited text in toString.
 */
package com.tibco.bx.core.audit;

import com.tibco.bx.api.monitor.BxStarterInfo;

import java.util.Set;

public class BxStarterInfoImpl extends BxInfoImpl implements BxStarterInfo {
	private String starterName;
	/**
	 * Kept as the same Set object that was passed to setStarterOperations, not a copy.
	 */
	private Set<String> starterOperations;
	private BxStarterInfo.StarterType starterType;

	public String getStarterName() {
		return starterName;
	}

	public Set<String> getStarterOperations() {
		return starterOperations;
	}

	public BxStarterInfo.StarterType getStarterType() {
		return starterType;
	}

	/**
	 * @param starterName
	 *            the starterName to set
	 */
	public void setStarterName(String starterName) {
		this.starterName = starterName;
	}

	/**
	 * @param starterOperations
	 *            the starterOperations to set
	 */
	public void setStarterOperations(Set<String> starterOperations) {
		this.starterOperations = starterOperations;
	}

	/**
	 * @param starterType
	 *            the starterType to set
	 */
	public void setStarterType(BxStarterInfo.StarterType starterType) {
		this.starterType = starterType;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(super.toString());
		buf.append(", starterName=").append(starterName);
		if (starterOperations != null)
			buf.append(", starterOperations=").append(starterOperations);
		// starterType must be set before toString runs, since its toString is called directly.
		// starterName, by contrast, prints as "null" when unset, and starterOperations is skipped
		// when null.
		buf.append(", starterType=").append(starterType.toString());
		return buf.toString();
	}

}
