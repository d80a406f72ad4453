package com.valrerio.core.sys;

/**
 * An object read as a member of another one is handed its owner.
 */
public interface IParentObject {
	/**
	 * Called while the owner is read; parent is that owner.
	 */
	void setParent(Object parent);
}
