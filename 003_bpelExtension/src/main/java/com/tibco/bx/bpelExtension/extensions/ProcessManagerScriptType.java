/*
 * Defines a closed EMF enumeration of five script kinds (initiate, complete, timeout, cancel and
 * precondition), each a singleton built by the private constructor with a matching int value, name
 * and literal. Stored ints map back through get(int), and stored strings through get(String) or
 * getByName. Because every name equals its literal, both string lookups find the same constant.
 */
package com.tibco.bx.bpelExtension.extensions;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.AbstractEnumerator;

public final class ProcessManagerScriptType extends AbstractEnumerator
{
  public static final int INITIATE = 0;

  public static final int COMPLETE = 1;

  public static final int TIMEOUT = 2;

  public static final int CANCEL = 3;

  public static final int PRECONDITION = 4;

  public static final ProcessManagerScriptType INITIATE_LITERAL = new ProcessManagerScriptType(INITIATE, "Initiate", "Initiate");

  public static final ProcessManagerScriptType COMPLETE_LITERAL = new ProcessManagerScriptType(COMPLETE, "Complete", "Complete");

  public static final ProcessManagerScriptType TIMEOUT_LITERAL = new ProcessManagerScriptType(TIMEOUT, "Timeout", "Timeout");

  public static final ProcessManagerScriptType CANCEL_LITERAL = new ProcessManagerScriptType(CANCEL, "Cancel", "Cancel");

  public static final ProcessManagerScriptType PRECONDITION_LITERAL = new ProcessManagerScriptType(PRECONDITION, "Precondition", "Precondition");

  /**
   * The order here fixes the order of VALUES and the search order of the string lookups. It must
   * follow the constants, because a static array built earlier would capture nulls.
   */
  private static final ProcessManagerScriptType[] VALUES_ARRAY =
    new ProcessManagerScriptType[]
    {
      INITIATE_LITERAL,
      COMPLETE_LITERAL,
      TIMEOUT_LITERAL,
      CANCEL_LITERAL,
      PRECONDITION_LITERAL,
    };

  public static final List VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

  /**
   * Compares each literal through toString in array order. Null or unmatched input falls through
   * to null; for example, "Timeout" yields TIMEOUT_LITERAL.
   */
  public static ProcessManagerScriptType get(String literal)
  {
    for (int i = 0; i < VALUES_ARRAY.length; ++i)
    {
      ProcessManagerScriptType result = VALUES_ARRAY[i];
      if (result.toString().equals(literal))
      {
        return result;
      }
    }
    return null;
  }

  public static ProcessManagerScriptType getByName(String name)
  {
    for (int i = 0; i < VALUES_ARRAY.length; ++i)
    {
      ProcessManagerScriptType result = VALUES_ARRAY[i];
      if (result.getName().equals(name))
      {
        return result;
      }
    }
    return null;
  }

  /**
   * Only 0 to 4 map to a constant: get(4) returns PRECONDITION_LITERAL, while get(5) or get(-1)
   * returns null.
   */
  public static ProcessManagerScriptType get(int value)
  {
    switch (value)
    {
      case INITIATE: return INITIATE_LITERAL;
      case COMPLETE: return COMPLETE_LITERAL;
      case TIMEOUT: return TIMEOUT_LITERAL;
      case CANCEL: return CANCEL_LITERAL;
      case PRECONDITION: return PRECONDITION_LITERAL;
    }
    return null;	
  }

  private ProcessManagerScriptType(int value, String name, String literal)
  {
    super(value, name, literal);
  }
}
