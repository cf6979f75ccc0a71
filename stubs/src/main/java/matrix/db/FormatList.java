/* Stand-in for the host PLM database server's list of file formats. */
package matrix.db;

import java.util.ArrayList;

public class FormatList extends ArrayList<Format> {
	private static final long serialVersionUID = 1L;
}
