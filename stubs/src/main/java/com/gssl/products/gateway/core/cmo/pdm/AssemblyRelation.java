/* Replacement for the gateway core's assembly relation: a parent-to-child link of a structure. */
package com.gssl.products.gateway.core.cmo.pdm;

import com.gssl.products.gateway.core.cmo.BaseObject;

import java.util.ArrayList;
import java.util.List;

/** A link to a child {@link Item}, with its structure effectivities and variant condition. */
public class AssemblyRelation extends BaseObject {
	private final Item _child;
	private final List<StructureEffectivity> _effectivities = new ArrayList<>();
	private String _variantCondition;

	AssemblyRelation(String type, Item child) {
		super(type, null);
		_child = child;
	}

	public Item getChildItem() { return _child; }

	/** @return a new, empty structure effectivity */
	public StructureEffectivity addStructureEffectivity() {
		StructureEffectivity e = new StructureEffectivity();
		_effectivities.add(e);
		return e;
	}

	public int numStructureEffectivities() { return _effectivities.size(); }
	public StructureEffectivity getStructureEffectivityAt(int index) { return _effectivities.get(index); }

	/** @return the variant condition's expression, null when there is none */
	public String getVariantCondition() { return _variantCondition; }

	/** @param expression the variant condition's expression, null for none */
	public void setVariantCondition(String expression) { _variantCondition = expression; }
}
