/* Replacement for the gateway core's value: a text checked against its data type. */
package com.gssl.products.gateway.core.util;

/**
 * A value kept as the text it was given, checked against its data type when set; the typed getters
 * read that text.
 */
public class Value {
	private final DataType _dataType;
	private String _text;
	private DateTime _date;

	/** @param text the text of a string value */
	public Value(String text) { this(text, DataType.STRING_DATA_TYPE); }

	/**
	 * @param text the text, e.g. "12", "true", "3/15/2020"
	 * @param dataType its type, null meaning string
	 * @throws IllegalArgumentException when the text does not read as that type
	 */
	public Value(String text, DataType dataType) {
		_dataType = dataType == null ? DataType.STRING_DATA_TYPE : dataType;
		setStrValue(text);
	}

	public DataType getDataType() { return _dataType; }
	public String getValue() { return _text; }
	public String getStrValue() { return _text; }

	/**
	 * Replaces the text.
	 * 
	 * @param text the new text
	 * @throws IllegalArgumentException when it does not read as this value's type
	 */
	public void setStrValue(String text) {
		DateTime date = null;
		if (text != null) {
			switch (_dataType) {
				case INTEGER_DATA_TYPE -> Integer.parseInt(text.trim());
				case FLOAT_DATA_TYPE -> Float.parseFloat(text.trim());
				case BOOLEAN_DATA_TYPE -> toBool(text);
				case DATE_DATA_TYPE -> date = DateTime.parse(text);
				default -> { }
			}
		}
		_text = text;
		_date = date;
	}

	/** @return the text as an integer (NumberFormatException when it is not one) */
	public int getIntValue() { return Integer.parseInt(_text.trim()); }

	/** @return the text as a float (NumberFormatException when it is not one) */
	public float getFloatValue() { return Float.parseFloat(_text.trim()); }

	/** @return true for the text "true", false for "false", case ignored */
	public boolean getBoolValue() { return toBool(_text); }

	/** @return the text as a date, null for no text */
	public DateTime getDateValue() { return _date != null || _text == null ? _date : DateTime.parse(_text); }

	private static boolean toBool(String text) {
		String t = text == null ? "" : text.trim();
		if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false"))
			return t.equalsIgnoreCase("true");
		throw new IllegalArgumentException("Not a boolean: \"" + text + "\"");
	}

	@Override
	public String toString() { return _text; }
}
