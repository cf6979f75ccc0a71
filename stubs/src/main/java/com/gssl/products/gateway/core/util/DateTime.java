/* Replacement for the gateway core's date: a point in time read from and written to text. */
package com.gssl.products.gateway.core.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A date and time, unset until {@link #setDate} reads one. */
public class DateTime {
	private static final String READABLE = "MM/dd/yyyy hh:mm:ss a";
	/** Formats a date value's text may take: the readable one, ISO, the exchange form, a bare date. */
	private static final String[] FORMATS = { READABLE, "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss",
			"MM/dd/yyyy::kk:mm:ss", "yyyy-MM-dd", "MM/dd/yyyy" };
	private Date _date;

	/**
	 * Reads the date at the start of the text; what follows it is ignored, so "3/15/2020::14:05:07"
	 * read with "MM/dd/yyyy" gives March 15, 2020.
	 * 
	 * @param text the text
	 * @param format a {@link SimpleDateFormat} pattern
	 * @throws IllegalArgumentException when the text does not start with such a date
	 */
	public void setDate(String text, String format) {
		Date d = text == null ? null : read(text, format, false);
		if (d == null)
			throw new IllegalArgumentException("\"" + text + "\" does not start with a date of format " + format);
		_date = d;
	}

	/**
	 * @param format a {@link SimpleDateFormat} pattern
	 * @return the date in that format, "" when unset
	 */
	public String getDate(String format) { return _date == null ? "" : new SimpleDateFormat(format, Locale.US).format(_date); }

	/** Reads a whole text in one of {@link #FORMATS}; IllegalArgumentException when none fits. */
	static DateTime parse(String text) {
		for (String f : FORMATS) {
			Date d = read(text, f, true);
			if (d != null) {
				DateTime t = new DateTime();
				t._date = d;
				return t;
			}
		}
		throw new IllegalArgumentException("Not a date: \"" + text + "\"");
	}

	private static Date read(String text, String format, boolean whole) {
		String t = text.trim();
		SimpleDateFormat f = new SimpleDateFormat(format, Locale.US);
		f.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date d = f.parse(t, pos);
		return d == null || whole && pos.getIndex() != t.length() ? null : d;
	}

	/** @return the date as "MM/dd/yyyy hh:mm:ss AM", "" when unset */
	@Override
	public String toString() { return getDate(READABLE); }
}
