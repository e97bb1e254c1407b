package com.tibco.bx.api;

/*-------------------------------------------------------------------------
 * Public Interface to represent BX Application Context. 
 *
 * Interface extends BxAppContext with implementation specific properties
 *
 * Implementation of this class shall be provided by a system loader
 * (e.g. ApplicationSpace). Interface should be abstracted from 
 * any platform or implementation specifics
 *
 *-------------------------------------------------------------------------
 */
public interface BxExtAppContext extends BxAppContext
{
	/* 
	 *returns Bx application Version
     */
    public String getVersion();
 
    /**
     * A second version accessor next to getVersion; the two can return different strings.
     */
    public String get3partVersion();

	public boolean isLibrary();    
}
