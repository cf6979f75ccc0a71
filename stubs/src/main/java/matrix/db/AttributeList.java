/* Stand-in for the host PLM database server's attribute list given to BusinessObject.create: attribute name -> value. */
package matrix.db;

import java.util.LinkedHashMap;

public class AttributeList extends LinkedHashMap<String, String> {
	private static final long serialVersionUID = 1L;
}
