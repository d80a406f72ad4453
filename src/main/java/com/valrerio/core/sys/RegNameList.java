package com.valrerio.core.sys;

import java.util.ArrayList;

/**
 * A list of named items that can also be found and removed by name.
 */
public class RegNameList<T extends IRegName> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;

	public RegNameList() {
	}

	public final boolean containsKey(String regName) {
		return indexOfKey(regName) >= 0;
	}

	/** The item of that name, or null. */
	public final T getItem(String regName) {
		int index = indexOfKey(regName);
		return index < 0 ? null : get(index);
	}

	/**
	 * Removes only the first item of that name. A String argument selects this overload, not
	 * ArrayList.remove(Object).
	 */
	public final boolean remove(String regName) {
		int index = indexOfKey(regName);
		if (index < 0) {
			return false;
		}
		remove(index);
		return true;
	}

	private int indexOfKey(String regName) {
		for (int i = 0; i < size(); i++) {
			T item = get(i);
			// Null items and a null name never match; the search is linear and the first match
			// wins.
			if (item != null && regName != null && regName.equals(item.getRegName())) {
				return i;
			}
		}
		return -1;
	}
}
