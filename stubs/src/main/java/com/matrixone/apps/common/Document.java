/* Stand-in for the host PLM database server's Document object (a CommonDocument). */
package com.matrixone.apps.common;

import matrix.db.BusinessObject;

public class Document extends CommonDocument {
	public Document() {}

	public Document(String id) { super(id); }

	public Document(BusinessObject bo) { super(bo); }
}
