/* Replacement for the gateway core's configured attribute: how one attribute of a type is exchanged. */
package com.gssl.products.gateway.core.config;

import com.gssl.products.gateway.core.util.DataType;

import java.util.Map;
import java.util.TreeMap;

/**
 * One attribute of a configured type: its local name, its key name when it is a key attribute, its
 * data type, its default value and optional settings such as "search_Criteria".
 */
public class CfgAttribute {
	private final String _localName;
	private final String _keyName;
	private final DataType _dataType;
	private final String _defaultValue;
	private final Map<String, String> _optional = new TreeMap<>();

	/**
	 * @param localName the local (symbolic) name
	 * @param keyName the key name, null for a non-key attribute
	 * @param dataType the data type, null meaning string
	 * @param defaultValue the value used when the object has none, or null
	 * @param optional optional settings by name, or null
	 */
	public CfgAttribute(String localName, String keyName, DataType dataType, String defaultValue,
			Map<String, String> optional) {
		_localName = localName;
		_keyName = keyName;
		_dataType = dataType == null ? DataType.STRING_DATA_TYPE : dataType;
		_defaultValue = defaultValue;
		if (optional != null)
			_optional.putAll(optional);
	}

	public String getLocalName() { return _localName; }

	/** @return the key name, null for a non-key attribute */
	public String getKeyName() { return _keyName; }
	public DataType getDataType() { return _dataType; }

	/** @return the default value, or null */
	public String getDefaultValue() { return _defaultValue; }

	/**
	 * @param name the setting's name, e.g. "isPartToEBOMVariable"
	 * @return its value, null when not set
	 */
	public String getOptionalAttribute(String name) { return _optional.get(name); }
}
