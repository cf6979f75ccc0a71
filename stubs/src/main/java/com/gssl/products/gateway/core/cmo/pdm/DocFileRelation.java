/* Replacement for the gateway core's document-file relation: a dataset's link to a file. */
package com.gssl.products.gateway.core.cmo.pdm;

import com.gssl.products.gateway.core.cmo.BaseObject;

/** A link from a {@link Dataset} to a {@link File}. */
public class DocFileRelation extends BaseObject {
	private File _file;

	DocFileRelation(String type) { super(type, null); }

	/** @return the file, or null */
	public File getFile() { return _file; }
	public void setFile(File file) { _file = file; }
}
