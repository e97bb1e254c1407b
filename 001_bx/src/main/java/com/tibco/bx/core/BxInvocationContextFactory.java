/*
 * Hands out one BxInvocationContext per thread through a single shared factory; a thread's first
 * getPlatformContext call creates an empty context, and later calls on that thread return that
 * same object.
 */
package com.tibco.bx.core;

public class BxInvocationContextFactory
{
	private ThreadLocal<BxInvocationContext> platformContextRef
		= new ThreadLocal<BxInvocationContext>() {
		@Override
		protected BxInvocationContext initialValue() {
			return new BxInvocationContext();
		}	
	};
	
	private static BxInvocationContextFactory instance
	= new BxInvocationContextFactory();	
	
	public static BxInvocationContextFactory getFactory()
	{
		return instance;
	}
	
	public BxInvocationContext getPlatformContext()
	{
		return platformContextRef.get();
	}
	
	private BxInvocationContextFactory(){
	}
}
