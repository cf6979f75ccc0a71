/* Stand-in for the host PLM database server's document object: a DomainObject that can delete one of its files. */
package com.matrixone.apps.common;

import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.PropertyUtil;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MemoryStore;

public class CommonDocument extends DomainObject {
	public static final String ATTRIBUTE_IS_VERSION_OBJECT = PropertyUtil.getSchemaProperty("attribute_IsVersionObject");

	public CommonDocument() {}

	public CommonDocument(String id) { super(id); }

	public CommonDocument(BusinessObject bo) { super(bo); }

	/** Removes the checked-in file of that name and format. */
	public void deleteFile(Context ctx, String fileName, String format) throws FrameworkException { MemoryStore.deleteFile(getObjectId(ctx), fileName, format); }
}
