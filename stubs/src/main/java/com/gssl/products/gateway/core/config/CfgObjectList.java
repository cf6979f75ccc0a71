/* Replacement for the gateway core's list of configured objects. */
package com.gssl.products.gateway.core.config;

import java.util.ArrayList;

/** Configured objects in the order they were registered. */
public class CfgObjectList extends ArrayList<CfgObject> {
	private static final long serialVersionUID = 1L;
}
