/* Stand-in for the host PLM database server's physical id conversions: a physical id (32 hex characters) to its
 * 16 bytes and back to upper-case hex. The methods are declared on this class (callers reach them by reflection). */
package com.matrixone.vplm.restrictedservices;

import matrix.db.Context;
import matrix.util.MatrixException;

import java.util.HexFormat;

public final class PLMCoreServices {
	private PLMCoreServices() {}

	public static byte[][] convertPIDinXID(Context ctx, String[] physicalIds) throws MatrixException {
		byte[][] out = new byte[physicalIds.length][];
		for (int i = 0; i < out.length; i++) {
			String p = physicalIds[i];
			if (p == null || !p.matches("[0-9A-Fa-f]{32}")) throw new MatrixException("'" + p + "' is not a physical id");
			out[i] = HexFormat.of().parseHex(p);
		}
		return out;
	}

	public static String[] convertXIDinPID(Context ctx, byte[][] ids) throws MatrixException {
		String[] out = new String[ids.length];
		for (int i = 0; i < out.length; i++) {
			if (ids[i] == null || ids[i].length != 16) throw new MatrixException("Id " + i + " is not 16 bytes");
			out[i] = HexFormat.of().withUpperCase().formatHex(ids[i]);
		}
		return out;
	}
}
