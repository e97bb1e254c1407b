/*
 * Three-value EMF enumerator for parameter direction. Its codes start at 1, not 0. A value can be
 * found by literal text, by name or by code, and null is returned when none matches.
 */
package com.tibco.bx.bpelExtension.extensions;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.AbstractEnumerator;

public final class ContextDirection extends AbstractEnumerator
{
  /**
   * Codes run from 1 to 3, so get(0) returns null rather than a direction.
   */
  public static final int INPUT = 1;

  public static final int OUTPUT = 2;

  public static final int FAULT = 3;

  public static final ContextDirection INPUT_LITERAL =
    new ContextDirection(INPUT, "Input", "Input");

  public static final ContextDirection OUTPUT_LITERAL =
    new ContextDirection(OUTPUT, "Output", "Output");

  public static final ContextDirection FAULT_LITERAL =
    new ContextDirection(FAULT, "Fault", "Fault");

  private static final ContextDirection[] VALUES_ARRAY =
    {
      INPUT_LITERAL,
      OUTPUT_LITERAL,
      FAULT_LITERAL,
    };

  public static final List VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

  /**
   * Linear scan that compares toString, which is the literal text. For example, get("Output")
   * returns OUTPUT_LITERAL, but "output" returns null because the match is case-sensitive.
   */
  public static ContextDirection get(String literal)
  {
    for (int i = 0; i < VALUES_ARRAY.length; ++i)
    {
      ContextDirection result = VALUES_ARRAY[i];
      if (result.toString().equals(literal))
      {
        return result;
      }
    }
    return null;
  }

  /**
   * Name and literal are the same string for every value here, so this lookup finds the same
   * results as the string get.
   */
  public static ContextDirection getByName(String name)
  {
    for (int i = 0; i < VALUES_ARRAY.length; ++i)
    {
      ContextDirection result = VALUES_ARRAY[i];
      if (result.getName().equals(name))
      {
        return result;
      }
    }
    return null;
  }

  public static ContextDirection get(int value)
  {
    switch (value)
    {
      case INPUT: return INPUT_LITERAL;
      case OUTPUT: return OUTPUT_LITERAL;
      case FAULT: return FAULT_LITERAL;
    }
    return null;	
  }

  private ContextDirection(int value, String name, String literal)
  {
    super(value, name, literal);
  }

}
