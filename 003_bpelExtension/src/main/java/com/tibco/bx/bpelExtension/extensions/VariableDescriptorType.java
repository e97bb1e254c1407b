/*
 * Defines a closed EMF enumeration with two singletons: persistent batching at value 0 and memory
 * saving at value 1, each with identical name and literal. The lookups turn stored ints or strings
 * back into these same instances, so they can be compared by identity.
 */
package com.tibco.bx.bpelExtension.extensions;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.AbstractEnumerator;

public final class VariableDescriptorType extends AbstractEnumerator
{
  public static final int PERSISTENT_BATCHING = 0;

  public static final int MEMORY_SAVING = 1;

  public static final VariableDescriptorType PERSISTENT_BATCHING_LITERAL = new VariableDescriptorType(PERSISTENT_BATCHING, "PersistentBatching", "PersistentBatching");

  public static final VariableDescriptorType MEMORY_SAVING_LITERAL = new VariableDescriptorType(MEMORY_SAVING, "MemorySaving", "MemorySaving");

  /**
   * Must follow both constants, because static fields initialise top to bottom and an array built
   * earlier would hold nulls.
   */
  private static final VariableDescriptorType[] VALUES_ARRAY =
    new VariableDescriptorType[]
    {
      PERSISTENT_BATCHING_LITERAL,
      MEMORY_SAVING_LITERAL,
    };

  public static final List VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

  /**
   * Null or unmatched literals give null; "MemorySaving" gives MEMORY_SAVING_LITERAL.
   */
  public static VariableDescriptorType get(String literal)
  {
    for (int i = 0; i < VALUES_ARRAY.length; ++i)
    {
      VariableDescriptorType result = VALUES_ARRAY[i];
      if (result.toString().equals(literal))
      {
        return result;
      }
    }
    return null;
  }

  public static VariableDescriptorType getByName(String name)
  {
    for (int i = 0; i < VALUES_ARRAY.length; ++i)
    {
      VariableDescriptorType result = VALUES_ARRAY[i];
      if (result.getName().equals(name))
      {
        return result;
      }
    }
    return null;
  }

  /**
   * Only 0 and 1 map: get(1) returns MEMORY_SAVING_LITERAL and get(2) returns null.
   */
  public static VariableDescriptorType get(int value)
  {
    switch (value)
    {
      case PERSISTENT_BATCHING: return PERSISTENT_BATCHING_LITERAL;
      case MEMORY_SAVING: return MEMORY_SAVING_LITERAL;
    }
    return null;	
  }

  private VariableDescriptorType(int value, String name, String literal)
  {
    super(value, name, literal);
  }
}
