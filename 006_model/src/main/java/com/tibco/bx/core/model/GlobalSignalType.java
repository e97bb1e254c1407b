/*
 * Enumerates nine data types for global signal parameters, each carrying an int value, a name and
 * a literal. Three static lookups find a constant by literal, by name or by int value, and each
 * returns null when nothing matches.
 */
package com.tibco.bx.core.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;

public enum GlobalSignalType implements Enumerator {
	STRING(0, "String", "String"),
	FLOAT(1, "Float", "Float"),
	INTEGER(2, "Integer", "Integer"),
	BOOLEAN(3, "Boolean", "Boolean"),
	DATE(4, "Date", "Date"),
	TIME(5, "Time", "Time"),
	DATE_TIME(6, "DateTime", "DateTime"),
	BOM(7, "BOM", "BOM"),
	CASE_REFERENCE(8, "CaseReference", "CaseReference"),;

	/**
	 * These ints must equal the values passed to the constructors above, since get(int) switches
	 * on them; STRING_VALUE 0 maps back to STRING.
	 */
	public static final int STRING_VALUE = 0;
	public static final int FLOAT_VALUE = 1;
	public static final int INTEGER_VALUE = 2;
	public static final int BOOLEAN_VALUE = 3;
	public static final int DATE_VALUE = 4;
	public static final int TIME_VALUE = 5;
    public static final int DATE_TIME_VALUE = 6;
    public static final int BOM_VALUE = 7;
    public static final int CASE_REFERENCE_VALUE = 8;

	private static final GlobalSignalType[] VALUES_ARRAY = new GlobalSignalType[] { STRING, FLOAT, INTEGER, BOOLEAN, DATE, TIME, DATE_TIME, BOM, CASE_REFERENCE};

	/**
	 * Read-only view in declaration order; callers cannot add or remove entries.
	 */
	public static final List<GlobalSignalType> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

	/**
	 * Compares against toString, which returns the literal, so get("DateTime") gives DATE_TIME
	 * while the Java constant name "DATE_TIME" gives null; a null argument also gives null.
	 */
	public static GlobalSignalType get(String literal) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			GlobalSignalType result = VALUES_ARRAY[i];
			if (result.toString().equals(literal)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Matches the name field; for every constant here name and literal are equal, so this returns
	 * the same constant as get(String).
	 */
	public static GlobalSignalType getByName(String name) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			GlobalSignalType result = VALUES_ARRAY[i];
			if (result.getName().equals(name)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Values outside 0 to 8, such as 9 or -1, match no case and yield null.
	 */
	public static GlobalSignalType get(int value) {
		switch (value) {
		case STRING_VALUE: return STRING;
		case FLOAT_VALUE: return FLOAT;
        case INTEGER_VALUE: return INTEGER;
        case BOOLEAN_VALUE: return BOOLEAN;
        case DATE_VALUE: return DATE;
        case TIME_VALUE: return TIME;
        case DATE_TIME_VALUE: return DATE_TIME;
        case BOM_VALUE: return BOM;
        case CASE_REFERENCE_VALUE: return CASE_REFERENCE;
		}
		return null;
	}

	private final int value;
	private final String name;
	private final String literal;

	GlobalSignalType(int value, String name, String literal) {
		this.value = value;
		this.name = name;
		this.literal = literal;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	public String getLiteral() {
		return literal;
	}

	/**
	 * Returns the literal rather than the Java constant name, which get(String) relies on.
	 */
	@Override
	public String toString() {
		return literal;
	}
}
