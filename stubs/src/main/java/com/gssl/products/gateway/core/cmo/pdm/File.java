/* Replacement for the gateway core's file: an exchanged file and how it travels. */
package com.gssl.products.gateway.core.cmo.pdm;

import com.gssl.products.gateway.core.cmo.BaseObject;
import com.gssl.products.gateway.core.util.TransferMode;

/** A file of a {@link ProductDefsContainer}: its location, transfer mode, access and flags. */
public class File extends BaseObject {
	private String _location;
	private TransferMode _transferMode;
	private AccessPermission _access;
	private boolean _toBeTransferred;
	private boolean _toBeDeleted;

	File(String type, String id) { super(type, id); }

	/** @return the file's name in the exchange directory, or null */
	public String getFileLocation() { return _location; }

	/** @param location the file's name in the exchange directory */
	public void setFileLocation(String location) { _location = location; }

	/** @return the transfer mode, or null */
	public TransferMode getTransferMode() { return _transferMode; }
	public void setTransferMode(TransferMode mode) { _transferMode = mode; }

	/** @return the access permission, or null */
	public AccessPermission getAccessPermission() { return _access; }
	public void setAccessPermission(AccessPermission access) { _access = access; }

	/** @return whether the file is to be sent */
	public boolean isToBeTransferred() { return _toBeTransferred; }

	/** @param toBeTransferred whether the file is to be sent */
	public void setToBeTransferred(boolean toBeTransferred) { _toBeTransferred = toBeTransferred; }

	/** @return whether the file is to be deleted after the exchange */
	public boolean isToBeDeleted() { return _toBeDeleted; }

	/** @param toBeDeleted whether the file is to be deleted after the exchange */
	public void setToBeDeleted(boolean toBeDeleted) { _toBeDeleted = toBeDeleted; }
}
