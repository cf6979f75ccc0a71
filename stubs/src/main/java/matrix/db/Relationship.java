/* Stand-in for the host PLM database server's connection handle: an id over the in-memory store (toString gives the id). */
package matrix.db;

import matrix.util.MatrixException;

public class Relationship {
	private final String id;

	public Relationship(String id) { this.id = id; }

	/** Relationship type name, "" when the connection no longer exists. */
	public String getTypeName() { return MemoryStore.nameOf(id); }
	public BusinessObject getTo() throws MatrixException { return new BusinessObject(MemoryStore.ends(id)[2]); }
	public BusinessObject getFrom() throws MatrixException { return new BusinessObject(MemoryStore.ends(id)[1]); }
	@Override public String toString() { return id; }
	@Override public boolean equals(Object o) { return o instanceof Relationship r && id.equals(r.id); }
	@Override public int hashCode() { return id.hashCode(); }
}
