/* Stand-in for the host PLM database server's framework helper: the symbolic name of an admin object
 * (kind type, relationship, attribute or policy) from the stand-in's schema file, "" when not registered. */
package com.matrixone.apps.domain.util;

import matrix.db.Context;
import matrix.db.Schema;

public final class FrameworkUtil {
	private FrameworkUtil() {}

	public static String getAliasForAdmin(Context ctx, String kind, String realName, boolean cached) throws FrameworkException {
		return Schema.get().symbolicName(kind == null ? "" : kind.toLowerCase(java.util.Locale.ROOT), realName);
	}
}
