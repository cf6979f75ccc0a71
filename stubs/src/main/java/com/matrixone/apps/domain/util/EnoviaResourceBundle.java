/* Stand-in for the host PLM database server's string resources: reads a key of a named ResourceBundle on the class path. */
package com.matrixone.apps.domain.util;

import matrix.db.Context;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class EnoviaResourceBundle {
	private EnoviaResourceBundle() {}

	public static String getProperty(Context ctx, String bundle, String key, Locale locale) throws FrameworkException {
		Locale l = locale != null ? locale : ctx != null ? ctx.getLocale() : Locale.US;
		try {
			return ResourceBundle.getBundle(bundle, l).getString(key);
		} catch (MissingResourceException e) {
			throw new FrameworkException("No key '" + key + "' in resource bundle '" + bundle + "'", e);
		}
	}
}
