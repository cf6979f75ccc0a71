/* Replacement for the gateway core's dataset: an exchanged document and its files. */
package com.gssl.products.gateway.core.cmo.pdm;

import com.gssl.products.gateway.core.cmo.BaseObject;

import java.util.ArrayList;
import java.util.List;

/** A document of a {@link ProductDefsContainer} with its links to files. */
public class Dataset extends BaseObject {
	private final List<DocFileRelation> _fileRelations = new ArrayList<>();

	Dataset(String type, String id) { super(type, id); }

	/** @return a new link to a file, of that type */
	public DocFileRelation addDocFileRelation(String type) {
		DocFileRelation r = new DocFileRelation(type);
		_fileRelations.add(r);
		return r;
	}

	public int numDocFileRelations() { return _fileRelations.size(); }
	public DocFileRelation getDocFileRelation(int index) { return _fileRelations.get(index); }
}
