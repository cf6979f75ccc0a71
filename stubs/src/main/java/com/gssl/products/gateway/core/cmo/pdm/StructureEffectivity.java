/* Replacement for the gateway core's structure effectivity: when an assembly relation applies. */
package com.gssl.products.gateway.core.cmo.pdm;

import com.gssl.products.gateway.core.util.DateTime;

import java.util.ArrayList;
import java.util.List;

/** The date effectivities of an {@link AssemblyRelation}. */
public class StructureEffectivity {
	private final List<DateEffectivity> _dates = new ArrayList<>();

	StructureEffectivity() {
	}

	/** @return a new date effectivity from one date to another */
	public DateEffectivity addDateEffectivity(DateTime from, DateTime to) {
		DateEffectivity d = new DateEffectivity(from, to);
		_dates.add(d);
		return d;
	}

	public int numDateEffectivities() { return _dates.size(); }
	public DateEffectivity getDateEffectivity(int index) { return _dates.get(index); }
}
