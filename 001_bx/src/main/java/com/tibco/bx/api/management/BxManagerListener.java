/*
 * Single callback that receives a reply status together with a page directive and provider
 * endpoint attributes.
 */
package com.tibco.bx.api.management;

import com.tibco.bx.api.BxNotificationListener;
import com.tibco.bx.api.services.BxProviderEndpointAttr;

public interface BxManagerListener {
	void reply(int status, BxNotificationListener.PageDirective directive, BxProviderEndpointAttr endpointAttr);

}
