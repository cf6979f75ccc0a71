/* Replacement for the gateway core's item: a part (or product def) and its revisions. */
package com.gssl.products.gateway.core.cmo.pdm;

import com.gssl.products.gateway.core.cmo.BaseObject;

import java.util.ArrayList;
import java.util.List;

/** An item of a {@link ProductDefsContainer} with its revisions in order. */
public class Item extends BaseObject {
	private final List<ItemRevision> _revisions = new ArrayList<>();

	Item(String type, String id) { super(type, id); }

	/**
	 * Adds a revision of this item's type and configuration. When the revision text is given it is
	 * set as the key attribute "revision", and a revision already holding that text is returned
	 * instead of a new one.
	 * 
	 * @param id the revision's id (callers pass a type or null)
	 * @param revision the revision text, or null
	 * @return the revision
	 */
	public ItemRevision addItemRevision(String id, String revision) {
		if (revision != null)
			for (ItemRevision r : _revisions)
				if (r.getKeyAttribute(ItemRevision.REVISION) != null
						&& revision.equals(r.getKeyAttribute(ItemRevision.REVISION).getValue().getValue()))
					return r;
		ItemRevision r = new ItemRevision(this, id, revision);
		_revisions.add(r);
		return r;
	}

	public int numItemRevisions() { return _revisions.size(); }
	public ItemRevision getItemRevisionByRevIndex(int index) { return _revisions.get(index); }
}
