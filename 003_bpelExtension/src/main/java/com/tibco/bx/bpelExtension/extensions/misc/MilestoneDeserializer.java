package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionDeserializer;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;

import org.w3c.dom.Element;

/**
 * Reads a tibex:milestone element; a milestone has no settings of its own.
 */
public class MilestoneDeserializer implements BxExtensionDeserializer {

	@Override
	public Object deserialize(Element componentElement) {
		return ExtensionsFactory.eINSTANCE.createMilestone();
	}
}
