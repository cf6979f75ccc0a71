/* Stand-in for the host PLM database server's property helper: symbolic -> real schema names from the stand-in's
 * schema file (no context needed, "" when unknown) and RPE values kept on the Context. */
package com.matrixone.apps.domain.util;

import matrix.db.Context;
import matrix.db.Schema;

public final class PropertyUtil {
	private PropertyUtil() {}

	public static String getSchemaProperty(String symbolicName) { return Schema.get().realName(symbolicName); }

	public static String getSchemaProperty(Context ctx, String symbolicName) { return Schema.get().realName(symbolicName); }

	public static void setRPEValue(Context ctx, String name, String value, boolean global) { ctx.setRPEValue(name, value); }

	/** RPE value, "" when not set. */
	public static String getRPEValue(Context ctx, String name) { return ctx.getRPEValue(name); }
}
