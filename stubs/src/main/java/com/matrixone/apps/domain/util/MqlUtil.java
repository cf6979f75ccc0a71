/* Stand-in for the host PLM database server's MQL entry point: $1.. are replaced by the arguments, then the
 * in-memory store runs the command (print bus|connection ... select ... dump, trigger on|off, exec prog eServiceHelpAbout.tcl). */
package com.matrixone.apps.domain.util;

import matrix.db.Context;
import matrix.db.MemoryStore;

public final class MqlUtil {
	private MqlUtil() {}

	public static String mqlCommand(Context ctx, String command) throws FrameworkException { return MemoryStore.mql(ctx, command); }

	public static String mqlCommand(Context ctx, String command, String... args) throws FrameworkException {
		String c = command;
		if (args != null) for (int i = args.length; i >= 1; i--) c = c.replace("$" + i, String.valueOf(args[i - 1]));
		return MemoryStore.mql(ctx, c);
	}
}
