/* Stand-in for the host PLM database server's message helper: the locale of a context. */
package com.matrixone.apps.domain.util;

import matrix.db.Context;

import java.util.Locale;

public final class MessageUtil {
	private MessageUtil() {}

	public static Locale getLocale(Context ctx) { return ctx.getLocale(); }
}
