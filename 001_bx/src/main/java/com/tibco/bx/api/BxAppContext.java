package com.tibco.bx.api;

/*-------------------------------------------------------------------------
 * Public Interface to represent BX Application Context. 
 *
 * Interface provides application context representation for system
 * used for customization and system introspection
 *
 * Implementation of this class shall be provided by a system loader
 * (e.g. ApplicationSpace). Interface should be abstracted from 
 * any platform or implementation specifics
 *
 *-------------------------------------------------------------------------
 */
public interface BxAppContext 
{
	/*
	 * retrieves name of the application represented by this context
	 */
    public String getName();
    
}
