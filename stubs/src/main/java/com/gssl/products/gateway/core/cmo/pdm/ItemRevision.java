/* Replacement for the gateway core's item revision: one revision with its structures and documents. */
package com.gssl.products.gateway.core.cmo.pdm;

import com.gssl.products.gateway.core.cmo.BaseObject;
import com.gssl.products.gateway.core.util.Attribute;
import com.gssl.products.gateway.core.util.Value;

import java.util.ArrayList;
import java.util.List;

/** A revision of an {@link Item}, of its item's type and configuration. */
public class ItemRevision extends BaseObject {
	static final String REVISION = "revision";
	private final Item _item;
	private final List<ProductStructure> _structures = new ArrayList<>();
	private final List<PartDocRelation> _partDocs = new ArrayList<>();

	ItemRevision(Item item, String id, String revision) {
		super(item.getObjectType(), id, item.getCfgObject());
		_item = item;
		if (revision != null)
			addKeyAttribute(REVISION, new Attribute(REVISION, new Value(revision)));
	}

	public Item getParentItem() { return _item; }

	/** @return a new product structure of that view, e.g. "Enterprise" */
	public ProductStructure addProductStructure(String viewName) {
		ProductStructure s = new ProductStructure(viewName);
		_structures.add(s);
		return s;
	}

	/** @return the first product structure of that view, null when none */
	public ProductStructure getProductStructure(String viewName) {
		for (ProductStructure s : _structures)
			if (s.getViewName().equals(viewName))
				return s;
		return null;
	}

	public int numProductStructures() { return _structures.size(); }
	public ProductStructure getProductStructureAt(int index) { return _structures.get(index); }

	/**
	 * @param type the relationship's local custom type, also set as its first non-key attribute
	 * @return a new part-document relation
	 */
	public PartDocRelation addPartDocRelation(String type) {
		PartDocRelation r = new PartDocRelation(type);
		_partDocs.add(r);
		return r;
	}

	public int numPartDocRelations() { return _partDocs.size(); }
	public PartDocRelation getPartDocRelation(int index) { return _partDocs.get(index); }
}
