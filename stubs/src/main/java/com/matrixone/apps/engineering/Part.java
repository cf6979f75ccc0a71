/* Stand-in for the host PLM database server's engineering part: a DomainObject with EBOM expansion and the EBOM attribute names. */
package com.matrixone.apps.engineering;

import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MemoryStore;
import matrix.db.Schema;
import matrix.util.StringList;

import java.util.Vector;

public class Part extends DomainObject {
	public Part() {}

	public Part(String id) { super(id); }

	public Part(BusinessObject bo) { super(bo); }

	/** Expands EBOM out of the part (getTo false: children) or into it (getTo true: parents); level 0 means all levels.
	 * Object selects read the far part, relationship selects the EBOM link. The last flag is accepted without effect. */
	public MapList getEBOMs(Context ctx, StringList objectSelects, StringList relSelects, boolean getTo, short level, boolean flag) throws FrameworkException {
		return MemoryStore.expand(getObjectId(ctx), RELATIONSHIP_EBOM, "*", objectSelects, relSelects, getTo, !getTo, level, null, null, 0, null, null);
	}

	/** Names of the attributes the EBOM relationship declares. */
	public Vector<String> getEBOMAttributes(Context ctx, boolean flag) throws FrameworkException {
		return new Vector<>(Schema.get().relationshipAttributes(RELATIONSHIP_EBOM));
	}
}
