/* Replacement for the gateway core's part-document relation: a revision's link to a dataset. */
package com.gssl.products.gateway.core.cmo.pdm;

import com.gssl.products.gateway.core.cmo.BaseObject;
import com.gssl.products.gateway.core.util.Attribute;
import com.gssl.products.gateway.core.util.Value;

/**
 * A link from an {@link ItemRevision} to a {@link Dataset}; its first non-key attribute,
 * "relationType", holds the relationship type it was made with.
 */
public class PartDocRelation extends BaseObject {
	private Dataset _dataset;

	PartDocRelation(String type) {
		super(type, null);
		addNonKeyAttribute(new Attribute("relationType", new Value(type)));
	}

	/** @return the dataset, or null */
	public Dataset getDataset() { return _dataset; }
	public void setDataset(Dataset dataset) { _dataset = dataset; }
}
