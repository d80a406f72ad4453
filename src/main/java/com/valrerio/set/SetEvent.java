package com.valrerio.set;

import com.valrerio.knowledge.object.GeneralSet;

/**
 * A change of a set: type 100 created, 200 updated, 300 deleted (see DNSetStorager).
 */
public class SetEvent {
	private GeneralSet set;
	/**
	 * One of 100, 200 or 300, as in the class comment; nothing here checks the value.
	 */
	private int type;

	public GeneralSet getSet() {
		return set;
	}

	public void setSet(GeneralSet set) {
		this.set = set;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
