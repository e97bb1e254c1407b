/*
 * Pairs a process attribute with the definition and instance location strings it was found at,
 * plus a flag for whether it lives on the process space. isSameLocation compares a given location
 * against either of those strings.
 */
package com.tibco.bx.core.behaviors;

import com.tibco.pvm.api.util.attr.PmAttribute;

public class BxVariableInfo {
	private PmAttribute variable;
	private String defLocation;
	private String instLocation;
	/**
	 * Defaults to false and is set only by the four-argument constructor or the setter.
	 */
	private boolean onProcessSpace = false;
	
	public BxVariableInfo(PmAttribute variable, String defLocation,
			String instLocation) {
		super();
		this.variable = variable;
		this.defLocation = defLocation;
		this.instLocation = instLocation;
	}
	
	public BxVariableInfo(PmAttribute variable, String defLocation,
                String instLocation, boolean onProcessSpace) {
        this(variable, defLocation, instLocation);
        this.onProcessSpace = onProcessSpace;
    }
	
	
	public PmAttribute getVariable() {
		return variable;
	}
	public void setVariable(PmAttribute variable) {
		this.variable = variable;
	}
	public String getDefLocation() {
		return defLocation;
	}
	public void setDefLocation(String defLocation) {
		this.defLocation = defLocation;
	}
	public String getInstLocation() {
		return instLocation;
	}
	public void setInstLocation(String instLocation) {
		this.instLocation = instLocation;
	}
	
	/**
	 * Strict mode compares against the definition location and expects it to be non-null.
	 * Otherwise the instance location is compared, and two nulls count as equal: null against null
	 * gives true, null against "x" gives false.
	 */
	public boolean isSameLocation(String location, boolean strict){
		if(strict)
			return this.defLocation.equals(location);
		else{
			if(instLocation == null ){
				if (location == null)
					return true;
				else
					return false;
			}
			return this.instLocation.equals(location);
		}
	}

    public boolean isOnProcessSpace() {
        return this.onProcessSpace;
    }

    public void setOnProcessSpace(boolean onProcessSpace) {
        this.onProcessSpace = onProcessSpace;
    }
}
