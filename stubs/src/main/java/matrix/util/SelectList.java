/* Stand-in for the host PLM database server's select list: a StringList with helpers for the usual selects. */
package matrix.util;

public class SelectList extends StringList {
	private static final long serialVersionUID = 1L;

	public SelectList() {}
	public SelectList(int capacity) { super(capacity); }

	public void addId() { add("id"); }
	public void addName() { add("name"); }
	public void addType() { add("type"); }
	public void addRevision() { add("revision"); }
	public void addPolicy() { add("policy"); }
	/** Adds attribute[name]. */
	public void addAttribute(String name) { add("attribute[" + name + "]"); }
}
