/* Stand-in for the host PLM database server's list of connections. */
package matrix.db;

import java.util.ArrayList;

public class RelationshipList extends ArrayList<Relationship> {
	private static final long serialVersionUID = 1L;
}
