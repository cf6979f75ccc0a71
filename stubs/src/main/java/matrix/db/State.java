/* Stand-in for the host PLM database server's lifecycle state of an object: its name and whether it is the current one. */
package matrix.db;

public class State {
	private final String name;
	private final boolean current;

	public State(String name, boolean current) { this.name = name; this.current = current; }
	public String getName() { return name; }
	public boolean isCurrent() { return current; }
	@Override public String toString() { return name; }
}
