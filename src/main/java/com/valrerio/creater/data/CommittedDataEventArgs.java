package com.valrerio.creater.data;

import com.valrerio.core.sys.EventArgs;
import com.valrerio.creater.sys.IInputData;

/**
 * Raised after the data of a post is committed.
 */
public class CommittedDataEventArgs extends EventArgs {
	private static final long serialVersionUID = 1L;

	private final IInputData input;

	/**
	 * The input is stored as given, even when it is null.
	 */
	public CommittedDataEventArgs(IInputData input) {
		this.input = input;
	}

	public final IInputData getInput() {
		return input;
	}
}
