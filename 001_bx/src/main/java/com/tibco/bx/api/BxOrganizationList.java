/*
 * Pairs an "all" flag with an ID array. The array is stored and returned as given, with no copy
 * and no null check.
 */
package com.tibco.bx.api;

public class BxOrganizationList {
	private boolean all;
	String [] ids;
	public BxOrganizationList(boolean all, String[] ids) {
		this.all = all ;
		this.ids = ids ;
	}
	
	public boolean isAll() {
		return all ;
	}
	public String [] getIds() {
		return ids ;
	}
}
