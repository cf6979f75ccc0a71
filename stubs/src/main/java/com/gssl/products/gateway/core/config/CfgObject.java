/* Replacement for the gateway core's configured object: the exchanged attributes of one local type. */
package com.gssl.products.gateway.core.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration of one local type (e.g. "type_Part"): its local custom type, the name exchanged
 * objects carry, and its key and non-key attributes in order.
 */
public class CfgObject {
	private final String _localType;
	private final String _localCustomType;
	private final List<CfgAttribute> _keys = new ArrayList<>();
	private final List<CfgAttribute> _nonKeys = new ArrayList<>();

	/**
	 * @param localType the local type's symbolic name
	 * @param localCustomType the exchanged type name, null meaning the local type
	 */
	public CfgObject(String localType, String localCustomType) {
		_localType = localType;
		_localCustomType = localCustomType == null ? localType : localCustomType;
	}

	public String getLocalType() { return _localType; }
	public String getLocalCustomType() { return _localCustomType; }

	/** @param attribute appended to the key attributes when it has a key name, else to the non-key ones */
	public void addAttribute(CfgAttribute attribute) { (attribute.getKeyName() != null ? _keys : _nonKeys).add(attribute); }

	public int numKeyAttributes() { return _keys.size(); }
	public CfgAttribute getKeyAttribute(int index) { return _keys.get(index); }
	public int numNonKeyAttributes() { return _nonKeys.size(); }
	public CfgAttribute getNonKeyAttribute(int index) { return _nonKeys.get(index); }

	/** @return the key or non-key attribute of that local name, null when none */
	public CfgAttribute getAttributeByLocalName(String localName) {
		for (List<CfgAttribute> list : List.of(_keys, _nonKeys))
			for (CfgAttribute a : list)
				if (a.getLocalName().equals(localName))
					return a;
		return null;
	}
}
