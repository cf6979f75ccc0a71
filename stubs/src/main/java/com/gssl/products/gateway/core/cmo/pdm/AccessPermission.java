/* Replacement for the gateway core's access permission: what the receiver may do with a file. */
package com.gssl.products.gateway.core.cmo.pdm;

/** Access to an exchanged file. */
public enum AccessPermission {
	READ_ONLY, READ_WRITE
}
