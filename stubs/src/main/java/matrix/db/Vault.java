/* Stand-in for the host PLM database server's vault handle: a name. */
package matrix.db;

public class Vault {
	private final String name;

	public Vault(String name) { this.name = name; }
	public String getName() { return name; }
	@Override public String toString() { return name; }
}
