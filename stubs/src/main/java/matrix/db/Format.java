/* Stand-in for the host PLM database server's file format handle: a name. */
package matrix.db;

public class Format {
	private final String name;

	public Format(String name) { this.name = name; }
	public String getName() { return name; }
	@Override public String toString() { return name; }
}
