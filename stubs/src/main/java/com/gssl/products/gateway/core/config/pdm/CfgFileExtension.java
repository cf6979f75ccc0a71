/* Replacement for the gateway core's configured file extension: whether such files are exchanged. */
package com.gssl.products.gateway.core.config.pdm;

/** A file extension and whether files with it may be exported and imported. */
public class CfgFileExtension {
	private final String _name;
	private final boolean _export;
	private final boolean _import;

	/**
	 * @param name the extension without its dot, e.g. "CATPart"
	 * @param exportAllowed whether such files are exported
	 * @param importAllowed whether such files are imported
	 */
	public CfgFileExtension(String name, boolean exportAllowed, boolean importAllowed) {
		_name = name;
		_export = exportAllowed;
		_import = importAllowed;
	}

	public String getName() { return _name; }

	/** @return whether such files are exported */
	public boolean isExportAllowed() { return _export; }

	/** @return whether such files are imported */
	public boolean isImportAllowed() { return _import; }
}
