/* Stand-in for the host PLM database server's list of interfaces given to BusinessObject.create: interface names
 * (the stand-in's schema declares none, so create refuses any name). */
package matrix.db;

import java.util.ArrayList;

public class BusinessInterfaceList extends ArrayList<String> {
	private static final long serialVersionUID = 1L;
}
