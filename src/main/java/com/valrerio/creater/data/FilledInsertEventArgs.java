package com.valrerio.creater.data;

import com.valrerio.core.sys.EventArgs;
import com.valrerio.creater.sys.IInputData;

/**
 * Raised after the tables of an insert post are filled with their structure.
 */
public class FilledInsertEventArgs extends EventArgs {
	private static final long serialVersionUID = 1L;

	/**
	 * The input of the insert post whose tables were filled.
	 */
	private final IInputData input;

	public FilledInsertEventArgs(IInputData input) {
		this.input = input;
	}

	public final IInputData getInput() {
		return input;
	}
}
