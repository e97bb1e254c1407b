/*
 * Unchecked exception carrying a retry interval, retry count and serializable user context, so it
 * can be thrown from methods that declare no exceptions.
 */
package com.tibco.bx.plugin;

import java.io.Serializable;

public class ActivityRetryException extends RuntimeException {

  /**
   * The implicit superclass constructor sets no message, so getMessage returns null; the
   * retryContext argument is stored as the user context.
   */
  public ActivityRetryException(final long retryInterval, final short retryCount, final Serializable retryContext){

    this.retryInterval = retryInterval;
    this.retryCount = retryCount;
    this.userContext = retryContext;
  }

  private long retryInterval;

  public long getRetryInterval() {

    return retryInterval;
  }

  public void setRetryInterval(long retryInterval) {
    this.retryInterval = retryInterval;
  }

  private short retryCount;

  public short getRetryCount() {

    return retryCount;
  }

  public void setRetryCount(short retryCount) {

    this.retryCount = retryCount;
  }
  
  private Serializable userContext;

  public Serializable getUserContext() {

    return userContext;
  }

  public void setUserContext(Serializable userContext) {

    this.userContext = userContext;
  }
}
