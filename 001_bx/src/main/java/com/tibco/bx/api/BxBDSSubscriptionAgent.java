package com.tibco.bx.api;

import javax.security.auth.Subject;

/**
 * Subscribe and unsubscribe both take a Subject, so each call is made on behalf of a given caller.
 */
public interface BxBDSSubscriptionAgent {

	/** Subscribe to ability to garbage collect goReferece.
	 * @param pmActivityId
	 * @param subject
	 * @throws Exception
	 */
	public String subscribeToBDS(String pmActivityId, Subject subject)
			throws Exception;

	/** Unsubscribe from ability to garbage collect goReferece.
	 * @param pmActivityIdkey
	 * @param subject
	 * @throws Exception
	 */
	public void unsubscribeToBDS(String pmActivityIdkey, Subject subject)
			throws Exception;

}
