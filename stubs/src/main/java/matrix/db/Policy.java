/* Stand-in for the host PLM database server's policy handle: a name (toString gives it too). */
package matrix.db;

public class Policy {
	private final String name;

	public Policy(String name) { this.name = name; }
	public String getName() { return name; }
	@Override public String toString() { return name; }
}
