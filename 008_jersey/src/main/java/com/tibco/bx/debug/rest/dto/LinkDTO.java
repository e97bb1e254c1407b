/*
 * Carries a link's name and value, filled by TabularDataUtils.toLinkDTO from row items of the same
 * names.
 */
package com.tibco.bx.debug.rest.dto;

public class LinkDTO {

	private String linkName;

	private String linkValue;

	public LinkDTO(String linkName, String linkValue) {
		this.linkName = linkName;
		this.linkValue = linkValue;
	}

	public String getLinkName() {
		return linkName;
	}

	public String getLinkValue() {
		return linkValue;
	}
}
