/* Replacement for the gateway core's date effectivity: a range of dates. */
package com.gssl.products.gateway.core.cmo.pdm;

import com.gssl.products.gateway.core.util.DateTime;

/** From one date to another. */
public class DateEffectivity {
	private final DateTime _from;
	private final DateTime _to;

	DateEffectivity(DateTime from, DateTime to) {
		_from = from;
		_to = to;
	}

	public DateTime getFromDate() { return _from; }
	public DateTime getToDate() { return _to; }
}
