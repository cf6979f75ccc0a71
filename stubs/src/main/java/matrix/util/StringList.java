/* Stand-in for the host PLM database server's list of strings (selects, multi-valued results). */
package matrix.util;

import java.util.ArrayList;
import java.util.Collection;

public class StringList extends ArrayList<String> {
	private static final long serialVersionUID = 1L;

	public StringList() {}
	public StringList(int capacity) { super(capacity); }
	public StringList(Collection<String> values) { super(values); }
}
