/* Replacement for the gateway core's configured file type: a file type and its extensions. */
package com.gssl.products.gateway.core.config.pdm;

import com.gssl.products.gateway.core.config.CfgObject;

import java.util.ArrayList;
import java.util.List;

/** The configuration of a file type: its OOTB type (e.g. "File") and the extensions it knows. */
public class CfgFile extends CfgObject {
	private final String _ootbType;
	private final List<CfgFileExtension> _extensions = new ArrayList<>();

	/**
	 * @param ootbType the OOTB type, e.g. "File"
	 * @param localCustomType the type exchanged files carry, null meaning the OOTB type
	 */
	public CfgFile(String ootbType, String localCustomType) {
		super(ootbType, localCustomType);
		_ootbType = ootbType;
	}

	public String getOOTBType() { return _ootbType; }

	/** @param extension added, replacing one of the same name */
	public void addFileExtension(CfgFileExtension extension) {
		_extensions.remove(getFileExtension(extension.getName()));
		_extensions.add(extension);
	}

	/**
	 * @param name an extension without its dot, case ignored
	 * @return its configuration, null when not listed
	 */
	public CfgFileExtension getFileExtension(String name) {
		for (CfgFileExtension e : _extensions)
			if (e.getName().equalsIgnoreCase(name))
				return e;
		return null;
	}
}
