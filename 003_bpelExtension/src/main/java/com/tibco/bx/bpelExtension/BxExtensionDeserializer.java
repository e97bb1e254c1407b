/*
 * Contract for turning a DOM element back into an extension object.
 */
package com.tibco.bx.bpelExtension;

import org.w3c.dom.Element;

public interface BxExtensionDeserializer
{
	Object deserialize(Element element);
}
