/* Replacement for the gateway core's configuration manager: the loaded exchange configuration. */
package com.gssl.products.gateway.core.config.pdm;

import com.gssl.products.gateway.core.config.CfgObject;
import com.gssl.products.gateway.core.config.CfgObjectList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The one configuration of the process: configured objects and file types, and per local policy the
 * map from remote lifecycle states to local ones. Filled by {@link #merge}, emptied by {@link #flush}.
 */
public final class CfgConfigManager {
	private static final CfgConfigManager INSTANCE = new CfgConfigManager();
	private final List<CfgObject> _objects = new ArrayList<>();
	private final Map<String, Map<String, String>> _lifecycles = new HashMap<>();

	private CfgConfigManager() {
	}

	public static CfgConfigManager getInstance() { return INSTANCE; }

	/** Empties the configuration; holders of {@link #getInstance()} see it empty. */
	public static void flush() {
		synchronized (INSTANCE) {
			INSTANCE._objects.clear();
			INSTANCE._lifecycles.clear();
		}
	}

	/**
	 * Adds configuration: an object replaces a registered one of the same local and local custom
	 * type; state mappings are added to those of their policy.
	 * 
	 * @param objects configured objects and file types ({@link CfgFile}), in order
	 * @param lifecycles per local policy symbolic name, remote state to local state
	 */
	public synchronized void merge(Collection<? extends CfgObject> objects, Map<String, Map<String, String>> lifecycles) {
		for (CfgObject o : objects) {
			_objects.removeIf(old -> old.getClass() == o.getClass() && old.getLocalType().equals(o.getLocalType())
					&& old.getLocalCustomType().equals(o.getLocalCustomType()));
			_objects.add(o);
		}
		lifecycles.forEach((policy, states) -> _lifecycles.computeIfAbsent(policy, p -> new HashMap<>()).putAll(states));
	}

	/** @return the objects configured for that local type, an empty list when none */
	public synchronized CfgObjectList getObjectsByLocalType(String localType) {
		CfgObjectList list = new CfgObjectList();
		for (CfgObject o : _objects)
			if (o.getLocalType().equals(localType))
				list.add(o);
		return list;
	}

	/**
	 * Finds the configuration of an exchanged object's type.
	 * 
	 * @param type an object type: a local custom type, else a local type
	 * @return the first object (or file type) configured for it, null when none
	 */
	public synchronized CfgObject getCfgObjectByType(String type) {
		for (CfgObject o : _objects)
			if (o.getLocalCustomType().equals(type))
				return o;
		for (CfgObject o : _objects)
			if (o.getLocalType().equals(type))
				return o;
		return null;
	}

	/**
	 * @param remoteState a state name of the sending site
	 * @param localPolicy the local policy's symbolic name, e.g. "policy_ECPart"
	 * @return the local state it maps to, null when not mapped
	 */
	public synchronized String getLcmStateByRemoteName_XPG(String remoteState, String localPolicy) {
		Map<String, String> states = _lifecycles.get(localPolicy);
		return states == null ? null : states.get(remoteState);
	}

	/** @return the file types configured for that OOTB type, an empty list when none */
	public synchronized CfgFileList getFilesByOOTBType(String ootbType) {
		CfgFileList list = new CfgFileList();
		for (CfgObject o : _objects)
			if (o instanceof CfgFile f && f.getOOTBType().equals(ootbType))
				list.add(f);
		return list;
	}

	/** @return true when a configured file type lists the extension as exported */
	public boolean isXpgFileAllowedForExport(String extension) {
		CfgFileExtension e = findExtension(extension);
		return e != null && e.isExportAllowed();
	}

	/** @return true when a configured file type lists the extension as imported */
	public boolean isXpgFileAllowedForImport(String extension) {
		CfgFileExtension e = findExtension(extension);
		return e != null && e.isImportAllowed();
	}

	private synchronized CfgFileExtension findExtension(String extension) {
		for (CfgObject o : _objects)
			if (o instanceof CfgFile f && f.getFileExtension(extension) != null)
				return f.getFileExtension(extension);
		return null;
	}
}
