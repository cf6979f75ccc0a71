package com.ds.enovia.XPG.AdaptorInfra.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gives the logger that the EBOM exchange utilities share.
 */
public final class LoggerUtil {

	/**
	 * Every caller shares this one logger, named EBOM, so its level is set under that name.
	 */
	private static final Logger _logger = LoggerFactory.getLogger("EBOM");

	private LoggerUtil() {
	}

	/**
	 * Returns the one named logger of the EBOM exchange.
	 * 
	 * @return the EBOM logger
	 */
	public static Logger getEBOMLogger() {
		return _logger;
	}
}
