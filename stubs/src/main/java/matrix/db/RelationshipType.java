/* Stand-in for the host PLM database server's relationship type handle: a name. */
package matrix.db;

public class RelationshipType {
	private final String name;

	public RelationshipType(String name) { this.name = name; }
	public String getName() { return name; }
	@Override public String toString() { return name; }
}
