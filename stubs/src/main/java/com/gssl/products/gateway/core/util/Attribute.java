/* Replacement for the gateway core's attribute: a name with a typed value. */
package com.gssl.products.gateway.core.util;

/** A named {@link Value}. */
public class Attribute {
	private final String _name;
	private final Value _value;

	/**
	 * @param name the attribute's (local) name
	 * @param value its value, shared, not copied
	 */
	public Attribute(String name, Value value) {
		_name = name;
		_value = value;
	}

	public String getName() { return _name; }

	/** @return the value (changing it changes the attribute) */
	public Value getValue() { return _value; }

	@Override
	public String toString() { return _name + "=" + _value; }
}
