/* Stand-in for the host PLM database server's checked-in file of an object: its name and format. */
package matrix.db;

public class File {
	private final String name, format;

	public File(String name, String format) { this.name = name; this.format = format; }
	public String getName() { return name; }
	public String getFormat() { return format; }
	@Override public String toString() { return name; }
}
