package com.tibco.bx.api;

import org.osgi.framework.Bundle;

/**
 * Base module context. BxExtModuleContext extends it and narrows getAppContext to return
 * BxExtAppContext.
 */
public interface BxModuleContext
{
	/*
	 * returns Application Context for the Module
	 */
	BxAppContext getAppContext();

	/*
	 * @returns class loader in case implementation specific restrictions need to be enforced
	 */
	ClassLoader getClassLoader();

	/*
	 * @returns module Bundle
	 */
	Bundle getBundle();

	/* 
	 *returns runtime property based on Application Context for the Module
    */
	public <B> B getProperty(Class<B> class1, String propertyName);

	/* 
	 *returns Module Version
    */
	public String getVersion();
	
	/**
	 * This function is called when we are ready to undeploy an application.
	 */
	public void readyToUndeploy();

}
