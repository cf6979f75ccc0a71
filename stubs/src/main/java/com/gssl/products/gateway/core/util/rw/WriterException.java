/* Replacement for the gateway core's writer error: a write that failed. */
package com.gssl.products.gateway.core.util.rw;

/** Thrown when an exchange file cannot be written. */
public class WriterException extends Exception {
	private static final long serialVersionUID = 1L;

	public WriterException(String message) { super(message); }

	/**
	 * @param message what went wrong
	 * @param cause the underlying error
	 */
	public WriterException(String message, Throwable cause) { super(message, cause); }
}
