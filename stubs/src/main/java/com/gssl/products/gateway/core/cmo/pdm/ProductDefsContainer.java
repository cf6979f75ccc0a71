/* Replacement for the gateway core's product defs container: everything one exchange holds. */
package com.gssl.products.gateway.core.cmo.pdm;

import com.gssl.products.gateway.core.cmo.BaseObject;
import com.gssl.products.gateway.core.util.Attribute;

import java.util.ArrayList;
import java.util.List;

/**
 * What one exchange holds: product defs, items (the other parts), datasets, files and gateway
 * attributes such as "updateChildMode".
 */
public class ProductDefsContainer {
	private final List<Item> _productDefs = new ArrayList<>();
	private final List<Item> _items = new ArrayList<>();
	private final List<Dataset> _datasets = new ArrayList<>();
	private final List<File> _files = new ArrayList<>();
	private final List<Attribute> _gatewayAttrs = new ArrayList<>();
	private String _sourceSiteId;

	/** @return a new product def (a root of the exchange) */
	public Item addProductDef(String type, String id) {
		Item i = new Item(type, id);
		_productDefs.add(i);
		return i;
	}

	public Item addItem(String type, String id) {
		Item i = new Item(type, id);
		_items.add(i);
		return i;
	}

	/** @return the first product def, else item, of that id; null when none */
	public Item getItem(String id) {
		Item i = byId(_productDefs, id);
		return i != null ? i : byId(_items, id);
	}

	/** @return the first object of that id in the list, null when none */
	private static <T extends BaseObject> T byId(List<T> objects, String id) {
		for (T o : objects)
			if (id != null && id.equals(o.getId()))
				return o;
		return null;
	}

	public int numProductDefs() { return _productDefs.size(); }
	public Item getProductDefAt(int index) { return _productDefs.get(index); }
	public int numItems() { return _items.size(); }

	/** @return the item (not product def) at that index */
	public Item getItemAt(int index) { return _items.get(index); }

	public Dataset addDataset(String type, String id) {
		Dataset d = new Dataset(type, id);
		_datasets.add(d);
		return d;
	}

	/** @return the first dataset of that id, null when none */
	public Dataset getDataset(String id) { return byId(_datasets, id); }

	public int numDatasets() { return _datasets.size(); }
	public Dataset getDatasetAt(int index) { return _datasets.get(index); }

	/** @return the file of that id if there is one, else a new file */
	public File addFile(String type, String id) {
		File f = byId(_files, id);
		if (f != null)
			return f;
		f = new File(type, id);
		_files.add(f);
		return f;
	}

	public int numFiles() { return _files.size(); }
	public File getFileAt(int index) { return _files.get(index); }

	/** @param attribute replaces the gateway attribute of its name, or is appended */
	public void addGatewayAttribute(Attribute attribute) { Attribute.replaceNamed(_gatewayAttrs, attribute); }

	/** @return the gateway attribute of that name, null when none */
	public Attribute getGatewayAttribute(String name) { return Attribute.named(_gatewayAttrs, name); }

	public int numGatewayAttributes() { return _gatewayAttrs.size(); }
	public Attribute getGatewayAttributeAt(int index) { return _gatewayAttrs.get(index); }

	/** @return the site the container was read from, null for one built here */
	public String getSourceSiteId() { return _sourceSiteId; }

	/** @param sourceSiteId the site the container was read from */
	public void setSourceSiteId(String sourceSiteId) { _sourceSiteId = sourceSiteId; }
}
