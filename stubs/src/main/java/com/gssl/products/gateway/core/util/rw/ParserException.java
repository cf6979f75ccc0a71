/* Replacement for the gateway core's parser error: malformed or missing input. */
package com.gssl.products.gateway.core.util.rw;

/** Thrown when an exchange or configuration file is missing or malformed. */
public class ParserException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParserException(String message) { super(message); }

	/**
	 * @param message what went wrong
	 * @param cause the underlying error
	 */
	public ParserException(String message, Throwable cause) { super(message, cause); }
}
