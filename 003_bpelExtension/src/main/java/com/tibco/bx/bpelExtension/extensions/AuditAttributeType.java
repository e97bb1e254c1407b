/*
 * Two-value EMF enumerator for the kinds of audit attribute. A value can be looked up by its
 * literal text, by its name or by its integer code, and each lookup returns null when nothing
 * matches.
 */
package com.tibco.bx.bpelExtension.extensions;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.AbstractEnumerator;

public final class AuditAttributeType extends AbstractEnumerator
{
  public static final int SIMPLE = 0;

  public static final int COMPLEX = 1;

  public static final AuditAttributeType SIMPLE_LITERAL =
    new AuditAttributeType(SIMPLE, "Simple", "Simple");

  public static final AuditAttributeType COMPLEX_LITERAL =
    new AuditAttributeType(COMPLEX, "Complex", "Complex");

  /**
   * The order of this array fixes the order of VALUES and the order in which the string lookups
   * search.
   */
  private static final AuditAttributeType[] VALUES_ARRAY =
    {
      SIMPLE_LITERAL,
      COMPLEX_LITERAL,
    };

  public static final List VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

  /**
   * Scans the array and compares each value's toString, which is its literal text; a null argument
   * returns null because equals(null) is false.
   */
  public static AuditAttributeType get(String literal)
  {
    for (int i = 0; i < VALUES_ARRAY.length; ++i)
    {
      AuditAttributeType result = VALUES_ARRAY[i];
      if (result.toString().equals(literal))
      {
        return result;
      }
    }
    return null;
  }

  public static AuditAttributeType getByName(String name)
  {
    for (int i = 0; i < VALUES_ARRAY.length; ++i)
    {
      AuditAttributeType result = VALUES_ARRAY[i];
      if (result.getName().equals(name))
      {
        return result;
      }
    }
    return null;
  }

  /**
   * Example: get(1) gives COMPLEX_LITERAL, while get(2) falls through the switch and gives null.
   */
  public static AuditAttributeType get(int value)
  {
    switch (value)
    {
      case SIMPLE: return SIMPLE_LITERAL;
      case COMPLEX: return COMPLEX_LITERAL;
    }
    return null;	
  }

  private AuditAttributeType(int value, String name, String literal)
  {
    super(value, name, literal);
  }

}
