/* Stand-in for the host PLM database server's checked exception of its Java API. */
package matrix.util;

public class MatrixException extends Exception {
	private static final long serialVersionUID = 1L;

	public MatrixException() {}
	public MatrixException(String message) { super(message); }
	public MatrixException(String message, Throwable cause) { super(message, cause); }
}
