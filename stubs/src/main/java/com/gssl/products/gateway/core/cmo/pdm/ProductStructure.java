/* Replacement for the gateway core's product structure: one view of a revision's children. */
package com.gssl.products.gateway.core.cmo.pdm;

import java.util.ArrayList;
import java.util.List;

/** The assembly relations of one view (e.g. "Enterprise") of an {@link ItemRevision}. */
public class ProductStructure {
	private final String _viewName;
	private final List<AssemblyRelation> _relations = new ArrayList<>();

	ProductStructure(String viewName) { _viewName = viewName; }

	public String getViewName() { return _viewName; }

	/**
	 * @param type the relationship's local custom type
	 * @param child the child item
	 * @return a new assembly relation
	 */
	public AssemblyRelation addAssemblyRelation(String type, Item child) {
		AssemblyRelation r = new AssemblyRelation(type, child);
		_relations.add(r);
		return r;
	}

	public int numAssemblyRelations() { return _relations.size(); }
	public AssemblyRelation getAssemblyRelation(int index) { return _relations.get(index); }
}
