package com.valrerio.core.sys;

import com.valrerio.core.sys.impl.BaseRegItem;

/**
 * A name that a factory did not hold; a listener may put the item found for it.
 */
public class RegItemEventArgs extends EventArgs {
	private final String regName;
	/**
	 * Null until a listener sets it; a later setRegItem replaces an earlier one.
	 */
	private BaseRegItem regItem;

	public RegItemEventArgs(String regName) {
		this.regName = regName;
	}

	public final String getRegName() {
		return regName;
	}

	public final BaseRegItem getRegItem() {
		return regItem;
	}

	public final void setRegItem(BaseRegItem value) {
		regItem = value;
	}
}
