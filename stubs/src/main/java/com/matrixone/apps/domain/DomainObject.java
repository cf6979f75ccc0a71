/* Stand-in for the host PLM database server's domain object: a business object handle with queries, expands,
 * selects and attributes, all delegated to the in-memory store (MemoryStore). */
package com.matrixone.apps.domain;

import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MemoryStore;
import matrix.util.StringList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DomainObject extends BusinessObject implements DomainConstants {
	public DomainObject() {}

	public DomainObject(String id) { super(id); }

	public DomainObject(BusinessObject bo) { super(bo); }

	/** A DomainObject for an existing object id (or physical id). */
	public static DomainObject newInstance(Context ctx, String id) throws FrameworkException {
		if (!MemoryStore.isObject(id)) throw new FrameworkException("Business object '" + id + "' does not exist");
		return new DomainObject(id);
	}

	/** Objects whose type, name, revision, owner and vault match the patterns (comma lists, '*') and the where clause;
	 * expandType makes the type pattern match sub-types too. One map of the selects per object. */
	public static MapList findObjects(Context ctx, String typePattern, String namePattern, String revPattern, String ownerPattern,
			String vaultPattern, String where, boolean expandType, StringList selects) throws FrameworkException {
		return MemoryStore.findObjects(typePattern, namePattern, revPattern, ownerPattern, vaultPattern, where, expandType, selects);
	}

	/** A name of the prefix and n digits that no object has yet. */
	public static String getUniqueName(String prefix, int digits) { return MemoryStore.uniqueName(prefix, digits); }

	/** Creates the object (owner: the context user; state: the policy's first) and points this handle at it. */
	public void createObject(Context ctx, String type, String name, String revision, String policy, String vault) throws FrameworkException {
		objectId = MemoryStore.create(ctx, type, name, revision, policy, vault, null, null, null, null, null);
	}

	public String getObjectId(Context ctx) throws FrameworkException {
		if (!MemoryStore.isObject(getObjectId())) throw new FrameworkException("Business object '" + getObjectId() + "' does not exist");
		return getObjectId();
	}

	/** First value of the select, "" when it has none. */
	public String getInfo(Context ctx, String select) throws FrameworkException { return MemoryStore.info(getObjectId(ctx), select); }

	/** select -> value (a StringList when several values, no entry when none). */
	public Map<String, Object> getInfo(Context ctx, StringList selects) throws FrameworkException { return MemoryStore.info(getObjectId(ctx), selects); }

	/** Expand with the selects before the direction flags; getFrom follows links out of the object, getTo links into it. */
	public MapList getRelatedObjects(Context ctx, String relPattern, String typePattern, StringList objectSelects, StringList relSelects,
			boolean getTo, boolean getFrom, short level, String objectWhere, String relWhere, int limit) throws FrameworkException {
		return MemoryStore.expand(getObjectId(ctx), relPattern, typePattern, objectSelects, relSelects, getTo, getFrom, level, objectWhere, relWhere, limit, null, null);
	}

	/** Expand with the direction flags first, plus post patterns that filter the results but not the walk. */
	public MapList getRelatedObjects(Context ctx, String relPattern, String typePattern, boolean getTo, boolean getFrom, int level,
			StringList objectSelects, StringList relSelects, String objectWhere, String relWhere, int limit,
			String postRelPattern, String postTypePattern, Map<?, ?> postPatterns) throws FrameworkException {
		return MemoryStore.expand(getObjectId(ctx), relPattern, typePattern, objectSelects, relSelects, getTo, getFrom, level, objectWhere, relWhere, limit, postRelPattern, postTypePattern);
	}

	/** Value of the attribute, "" when never set. */
	public String getAttributeValue(Context ctx, String name) throws FrameworkException { return MemoryStore.attribute(getObjectId(ctx), name); }

	/** The type's declared attributes, inherited ones too ("" when never set), and any other set ones. */
	public Map<String, String> getAttributeMap(Context ctx, boolean flag) throws FrameworkException { return MemoryStore.attributes(getObjectId(ctx)); }

	public void setAttributeValue(Context ctx, String name, String value) throws FrameworkException { MemoryStore.setAttribute(getObjectId(ctx), name, value); }

	public void setAttributeValues(Context ctx, Map<?, ?> values) throws FrameworkException { MemoryStore.setAttributes(getObjectId(ctx), values); }

	public boolean isKindOf(Context ctx, String type) throws FrameworkException { return MemoryStore.isKindOf(getObjectId(ctx), type); }

	/** Sets project and organization; a null one is left as it is. */
	public void setPrimaryOwnership(Context ctx, String project, String organization) throws FrameworkException {
		if (project != null) MemoryStore.setBasic(getObjectId(ctx), "project", project);
		if (organization != null) MemoryStore.setBasic(getObjectId(ctx), "organization", organization);
	}

	/** One map per file: "filename" and "format". */
	public ArrayList<HashMap<String, String>> getAllFormatFiles(Context ctx) throws FrameworkException {
		ArrayList<HashMap<String, String>> l = new ArrayList<>();
		for (Map.Entry<String, List<String>> e : MemoryStore.files(getObjectId(ctx)).entrySet())
			for (String f : e.getValue()) {
				HashMap<String, String> m = new HashMap<>();
				m.put("filename", f);
				m.put("format", e.getKey());
				l.add(m);
			}
		return l;
	}
}
