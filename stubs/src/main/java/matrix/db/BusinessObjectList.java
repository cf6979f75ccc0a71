/* Stand-in for the host PLM database server's list of business objects. */
package matrix.db;

import java.util.ArrayList;

public class BusinessObjectList extends ArrayList<BusinessObject> {
	private static final long serialVersionUID = 1L;

	public BusinessObject getElement(int i) { return get(i); }
}
