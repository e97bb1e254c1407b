// Stand-in for the GenXDM WSDL message patterns (org.genxdm.wsdl.patterns): the direction of a message.
package org.genxdm.wsdl.patterns;

public enum Direction { IN, OUT }
