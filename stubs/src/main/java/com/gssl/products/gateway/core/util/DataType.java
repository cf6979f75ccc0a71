/* Replacement for the gateway core's data types: the kinds of value an attribute holds. */
package com.gssl.products.gateway.core.util;

import java.util.Locale;

/**
 * Kind of a {@link Value}; each has the short name used in the configuration and data files.
 */
public enum DataType {
	STRING_DATA_TYPE("string"), INTEGER_DATA_TYPE("integer"), FLOAT_DATA_TYPE("float"), BOOLEAN_DATA_TYPE("boolean"),
	DATE_DATA_TYPE("date");

	private final String _name;

	DataType(String name) { _name = name; }

	/** @return the short name, e.g. "string" */
	public String getName() { return _name; }

	/**
	 * @param name a short name, case ignored; null or blank means string
	 * @return the data type of that name
	 * @throws IllegalArgumentException for an unknown name
	 */
	public static DataType forName(String name) {
		if (name == null || name.isBlank())
			return STRING_DATA_TYPE;
		for (DataType t : values())
			if (t._name.equals(name.trim().toLowerCase(Locale.ROOT)))
				return t;
		throw new IllegalArgumentException("Unknown data type \"" + name + "\"");
	}
}
