/* Stand-in for the host PLM database server's id helper: new random ids as 32 upper-case hex characters. */
package matrix.util;

public final class UUID {
	private UUID() {}

	public static String getNewUUIDHEXString() { return java.util.UUID.randomUUID().toString().replace("-", "").toUpperCase(java.util.Locale.ROOT); }
}
