/* Stand-in for the host PLM database server's domain connection: an id over the in-memory store
 * (toString gives the id); connect, disconnect, attributes and selects delegate to MemoryStore. */
package com.matrixone.apps.domain;

import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MemoryStore;
import matrix.util.StringList;

import java.util.Map;

public class DomainRelationship {
	private final String id;

	public DomainRelationship(String connectionId) { id = connectionId; }

	/** Connects from -> to with the relationship type. */
	public static DomainRelationship connect(Context ctx, BusinessObject from, String relType, BusinessObject to) throws FrameworkException {
		return new DomainRelationship(MemoryStore.connect(relType, from.getObjectId(), to.getObjectId()));
	}

	public static void disconnect(Context ctx, String connectionId) throws FrameworkException { MemoryStore.disconnect(connectionId); }

	public static void setAttributeValue(Context ctx, String connectionId, String name, String value) throws FrameworkException {
		MemoryStore.ends(connectionId);
		MemoryStore.setAttribute(connectionId, name, value);
	}

	/** One map of the selects per connection id (keys as given; "name[connection]" reads the connection's name). */
	public static MapList getInfo(Context ctx, String[] connectionIds, StringList selects) throws FrameworkException {
		MapList l = new MapList();
		for (String c : connectionIds) { MemoryStore.ends(c); l.add(MemoryStore.info(c, selects)); }
		return l;
	}

	public void setAttributeValue(Context ctx, String name, String value) throws FrameworkException { setAttributeValue(ctx, id, name, value); }

	public void setAttributeValues(Context ctx, Map<?, ?> values) throws FrameworkException { MemoryStore.ends(id); MemoryStore.setAttributes(id, values); }

	/** Value of the attribute, "" when never set. */
	public String getAttributeValue(Context ctx, String name) throws FrameworkException { MemoryStore.ends(id); return MemoryStore.attribute(id, name); }

	/** The relationship type's declared attributes ("" when never set) and any other set ones. */
	public Map<String, String> getAttributeMap(Context ctx, boolean flag) throws FrameworkException {
		MemoryStore.ends(id);
		return MemoryStore.attributes(id);
	}

	@Override public String toString() { return id; }
}
