/* Replacement for the gateway core's transfer modes: how a file is copied between sites. */
package com.gssl.products.gateway.core.util;

/** How a file travels: as bytes or as text. */
public enum TransferMode {
	BINARY, ASCII
}
