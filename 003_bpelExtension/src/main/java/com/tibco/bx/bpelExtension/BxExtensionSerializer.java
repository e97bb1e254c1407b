/*
 * Contract for writing an extension value under a parent DOM element.
 */
package com.tibco.bx.bpelExtension;

import org.w3c.dom.Element;

public interface BxExtensionSerializer
{
	void serialize(Object value, Element parent);
}
