/* Stand-in for the host PLM database server's signature of a lifecycle transition, as seen on one object
 * (isApproved tells whether approveSignature was recorded on it). */
package matrix.db;

public class Signature {
	private final String name, from, to;
	private final boolean approved;

	public Signature(String name, String from, String to, boolean approved) { this.name = name; this.from = from; this.to = to; this.approved = approved; }
	public String getName() { return name; }
	public String getFromState() { return from; }
	public String getToState() { return to; }
	public boolean isApproved() { return approved; }
	@Override public String toString() { return name; }
}
