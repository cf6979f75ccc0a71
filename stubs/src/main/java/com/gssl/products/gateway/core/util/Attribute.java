/* Replacement for the gateway core's attribute: a name with a typed value. */
package com.gssl.products.gateway.core.util;

import java.util.List;
import java.util.Objects;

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

	/** @return the first attribute of that name in the list, null when none */
	public static Attribute named(List<Attribute> attributes, String name) {
		for (Attribute a : attributes)
			if (Objects.equals(a.getName(), name))
				return a;
		return null;
	}

	/** Replaces the first attribute of the same name in the list, or appends the attribute when there is none. */
	public static void replaceNamed(List<Attribute> attributes, Attribute attribute) {
		Attribute old = named(attributes, attribute.getName());
		if (old == null)
			attributes.add(attribute);
		else
			attributes.set(attributes.indexOf(old), attribute);
	}

	@Override
	public String toString() { return _name + "=" + _value; }
}
