/* Stand-in for the host PLM database server's application-framework exception (a MatrixException). */
package com.matrixone.apps.domain.util;

import matrix.util.MatrixException;

public class FrameworkException extends MatrixException {
	private static final long serialVersionUID = 1L;

	public FrameworkException(String message) { super(message); }
	public FrameworkException(String message, Throwable cause) { super(message, cause); }
}
