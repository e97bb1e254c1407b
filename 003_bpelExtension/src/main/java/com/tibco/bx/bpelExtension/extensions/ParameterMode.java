/*
 * Defines a closed EMF enumeration of three parameter modes, each a singleton with an int value, a
 * name and a literal. Callers turn stored ints or strings back into those singletons through the
 * static get and getByName lookups.
 */
package com.tibco.bx.bpelExtension.extensions;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.AbstractEnumerator;

public final class ParameterMode extends AbstractEnumerator
{
  public static final int IN = 0;

  public static final int OUT = 1;

  public static final int IN_OUT = 2;

  public static final ParameterMode IN_LITERAL = new ParameterMode(IN, "In", "In");

  public static final ParameterMode OUT_LITERAL = new ParameterMode(OUT, "Out", "Out");

  public static final ParameterMode IN_OUT_LITERAL = new ParameterMode(IN_OUT, "InOut", "InOut");

  /**
   * Must stay after the three literal constants, because static fields initialise in text order
   * and an array built earlier would hold nulls.
   */
  private static final ParameterMode[] VALUES_ARRAY =
    new ParameterMode[]
    {
      IN_LITERAL,
      OUT_LITERAL,
      IN_OUT_LITERAL,
    };

  public static final List VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

  /**
   * Matches on toString, which gives the literal. Null or an unknown string returns null; for
   * example, "InOut" gives IN_OUT_LITERAL.
   */
  public static ParameterMode get(String literal)
  {
    for (int i = 0; i < VALUES_ARRAY.length; ++i)
    {
      ParameterMode result = VALUES_ARRAY[i];
      if (result.toString().equals(literal))
      {
        return result;
      }
    }
    return null;
  }

  public static ParameterMode getByName(String name)
  {
    for (int i = 0; i < VALUES_ARRAY.length; ++i)
    {
      ParameterMode result = VALUES_ARRAY[i];
      if (result.getName().equals(name))
      {
        return result;
      }
    }
    return null;
  }

  /**
   * Unmapped ints return null: get(2) gives IN_OUT_LITERAL and get(3) gives null.
   */
  public static ParameterMode get(int value)
  {
    switch (value)
    {
      case IN: return IN_LITERAL;
      case OUT: return OUT_LITERAL;
      case IN_OUT: return IN_OUT_LITERAL;
    }
    return null;	
  }

  private ParameterMode(int value, String name, String literal)
  {
    super(value, name, literal);
  }
}
