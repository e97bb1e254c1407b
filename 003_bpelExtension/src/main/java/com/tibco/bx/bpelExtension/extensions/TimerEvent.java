/*
 * Declares an event source whose timing comes from three Expressions: a duration, a deadline and a
 * repeat-every duration.
 */
package com.tibco.bx.bpelExtension.extensions;

public interface TimerEvent extends com.tibco.bx.bpelExtension.extensions.EventSource
{
  Expression getDuration();
  void setDuration(Expression duration);

  Expression getDeadline();
  void setDeadline(Expression deadline);

  Expression getRepeatEveryDuration();
  void setRepeatEveryDuration(Expression repeatEveryDuration);

}
