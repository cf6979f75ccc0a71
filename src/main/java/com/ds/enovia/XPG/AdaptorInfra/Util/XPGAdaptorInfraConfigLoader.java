package com.ds.enovia.XPG.AdaptorInfra.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The adaptor settings of xpgAdapter-config.properties, read from the class path once.
 */
public final class XPGAdaptorInfraConfigLoader extends Properties {

	private static final long serialVersionUID = 1L;

	/** The settings file on the class path. */
	public static final String CONFIG_FILE = "xpgAdapter-config.properties";

	/**
	 * Holds the settings only after a complete load.
	 */
	private static XPGAdaptorInfraConfigLoader _instance = null;

	private XPGAdaptorInfraConfigLoader() {
	}

	/**
	 * Returns the settings, loading them on the first call.
	 * 
	 * @return the loaded settings
	 * @throws IOException
	 *             when the file is missing or cannot be read
	 */
	public static synchronized XPGAdaptorInfraConfigLoader getInstance() throws IOException {
		// A failed load throws before _instance is set, so the next call tries again. The lock
		// keeps concurrent first calls from loading twice.
		if (_instance == null) {
			XPGAdaptorInfraConfigLoader loader = new XPGAdaptorInfraConfigLoader();
			try (InputStream in = XPGAdaptorInfraConfigLoader.class.getClassLoader().getResourceAsStream(CONFIG_FILE)) {
				if (in == null)
					throw new IOException(CONFIG_FILE + " is not on the class path");
				loader.load(in);
			}
			// Callers share this one Properties object, so a setProperty on it changes the
			// settings for everyone.
			_instance = loader;
		}
		return _instance;
	}
}
