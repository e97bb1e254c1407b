/*
 * Defines a closed EMF enumeration of four start event kinds (default, on start up, on shutdown
 * and on error) as singletons with int values 0 to 3, whose names equal their literals. Ints map
 * back through get(int). Strings map back through get(String), which matches literals, or
 * getByName, which matches names.
 */
package com.tibco.bx.bpelExtension.extensions;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.AbstractEnumerator;

public final class StartEventType extends AbstractEnumerator
{
  public static final int DEFAULT = 0;

  public static final int ON_START_UP = 1;

  public static final int ON_SHUTDOWN = 2;

  public static final int ON_ERROR = 3;

  public static final StartEventType DEFAULT_LITERAL = new StartEventType(DEFAULT, "Default", "Default");

  public static final StartEventType ON_START_UP_LITERAL = new StartEventType(ON_START_UP, "OnStartUp", "OnStartUp");

  public static final StartEventType ON_SHUTDOWN_LITERAL = new StartEventType(ON_SHUTDOWN, "OnShutdown", "OnShutdown");

  public static final StartEventType ON_ERROR_LITERAL = new StartEventType(ON_ERROR, "OnError", "OnError");

  /**
   * Declared after the four constants because static initialisation runs in text order; it also
   * sets the order of VALUES.
   */
  private static final StartEventType[] VALUES_ARRAY =
    new StartEventType[]
    {
      DEFAULT_LITERAL,
      ON_START_UP_LITERAL,
      ON_SHUTDOWN_LITERAL,
      ON_ERROR_LITERAL,
    };

  public static final List VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

  /**
   * A null or unknown literal returns null; "OnShutdown" returns ON_SHUTDOWN_LITERAL.
   */
  public static StartEventType get(String literal)
  {
    for (int i = 0; i < VALUES_ARRAY.length; ++i)
    {
      StartEventType result = VALUES_ARRAY[i];
      if (result.toString().equals(literal))
      {
        return result;
      }
    }
    return null;
  }

  public static StartEventType getByName(String name)
  {
    for (int i = 0; i < VALUES_ARRAY.length; ++i)
    {
      StartEventType result = VALUES_ARRAY[i];
      if (result.getName().equals(name))
      {
        return result;
      }
    }
    return null;
  }

  /**
   * get(3) returns ON_ERROR_LITERAL, and any value outside 0 to 3 returns null.
   */
  public static StartEventType get(int value)
  {
    switch (value)
    {
      case DEFAULT: return DEFAULT_LITERAL;
      case ON_START_UP: return ON_START_UP_LITERAL;
      case ON_SHUTDOWN: return ON_SHUTDOWN_LITERAL;
      case ON_ERROR: return ON_ERROR_LITERAL;
    }
    return null;	
  }

  private StartEventType(int value, String name, String literal)
  {
    super(value, name, literal);
  }
}
