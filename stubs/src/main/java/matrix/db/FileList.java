/* Stand-in for the host PLM database server's list of checked-in files. */
package matrix.db;

import java.util.ArrayList;

public class FileList extends ArrayList<File> {
	private static final long serialVersionUID = 1L;
}
