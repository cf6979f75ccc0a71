/* Replacement for the gateway core's list of configured file types. */
package com.gssl.products.gateway.core.config.pdm;

import java.util.ArrayList;

/** Configured file types in the order they were registered. */
public class CfgFileList extends ArrayList<CfgFile> {
	private static final long serialVersionUID = 1L;

	public CfgFile getFile(int index) { return get(index); }
}
