/*
 * Registers and unregisters external interface providers. The caller decides at registration
 * whether an existing provider is replaced. The char and string constants are shared naming
 * pieces: a separator, an underscore and two URI prefixes.
 */
package com.tibco.bx.api;

import com.tibco.bx.api.services.BxExtInterfaceProvider;

public interface BxServiceRegistry {

	 /** Generic Component separator '/' */
	  static final public char separator = '/';
	  static final public char underscore = '_';
	  /**
	   * The public and private prefixes differ only by "-private" in the scheme part.
	   */
	  static final public String prefix = "bw:///" ;
	  static final public String privatePrefix = "bw-private:///" ;
	  
	  public void registerInterfaceProvider(BxExtInterfaceProvider interfaceProvider, boolean replaceExisting) ;
	  public void unRegisterInterfaceProvider(BxExtInterfaceProvider interfaceProvider);

}
