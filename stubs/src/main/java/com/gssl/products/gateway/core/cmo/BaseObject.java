/* Replacement for the gateway core's base object: a typed object of the neutral model with its attributes. */
package com.gssl.products.gateway.core.cmo;

import com.gssl.products.gateway.core.config.CfgObject;
import com.gssl.products.gateway.core.config.pdm.CfgConfigManager;
import com.gssl.products.gateway.core.util.Attribute;

import java.util.ArrayList;
import java.util.List;

/**
 * An object of the neutral model: its type (a local custom type), an optional id, its configuration,
 * key attributes found by key name, non-key attributes in order and gateway attributes.
 */
public abstract class BaseObject {
	private final String _objectType;
	private final String _id;
	private final CfgObject _cfgObject;
	private final List<String> _keyNames = new ArrayList<>();
	private final List<Attribute> _keyAttrs = new ArrayList<>();
	private final List<Attribute> _nonKeyAttrs = new ArrayList<>();
	private final List<Attribute> _gatewayAttrs = new ArrayList<>();

	/** Takes the configuration registered for the type in {@link CfgConfigManager#getInstance()}. */
	protected BaseObject(String objectType, String id) {
		this(objectType, id, CfgConfigManager.getInstance().getCfgObjectByType(objectType));
	}

	/** @param cfgObject the configuration, or null */
	protected BaseObject(String objectType, String id, CfgObject cfgObject) {
		_objectType = objectType;
		_id = id;
		_cfgObject = cfgObject;
	}

	public String getObjectType() { return _objectType; }

	/** @return the id, or null */
	public String getId() { return _id; }

	/** @return the configuration of the type, null when none was registered */
	public CfgObject getCfgObject() { return _cfgObject; }

	/** Sets the key attribute of that key name (e.g. "revision"), replacing one already set in place. */
	public void addKeyAttribute(String keyName, Attribute attribute) {
		int i = _keyNames.indexOf(keyName);
		if (i < 0) {
			_keyNames.add(keyName);
			_keyAttrs.add(attribute);
		} else
			_keyAttrs.set(i, attribute);
	}

	public int numKeyAttributes() { return _keyAttrs.size(); }
	public Attribute getKeyAttribute(int index) { return _keyAttrs.get(index); }
	public String getKeyName(int index) { return _keyNames.get(index); }

	/** @return the key attribute of that key name, null when none */
	public Attribute getKeyAttribute(String keyName) {
		int i = _keyNames.indexOf(keyName);
		return i < 0 ? null : _keyAttrs.get(i);
	}

	public void addNonKeyAttribute(Attribute attribute) { _nonKeyAttrs.add(attribute); }
	public int numNonKeyAttrs() { return _nonKeyAttrs.size(); }
	public Attribute getNonKeyAttr(int index) { return _nonKeyAttrs.get(index); }
	public void addGatewayAttribute(Attribute attribute) { _gatewayAttrs.add(attribute); }
	public int numGatewayAttributes() { return _gatewayAttrs.size(); }
	public Attribute getGatewayAttributeAt(int index) { return _gatewayAttrs.get(index); }

	/** @param attribute replaces the first gateway attribute of its name, or is appended when there is none */
	public void updateGatewayAttribute(Attribute attribute) { Attribute.replaceNamed(_gatewayAttrs, attribute); }

	/** @return the first gateway attribute of that name, null when none */
	public Attribute getGatewayAttribute(String name) { return Attribute.named(_gatewayAttrs, name); }
}
