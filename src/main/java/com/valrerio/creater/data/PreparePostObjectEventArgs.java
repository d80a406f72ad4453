package com.valrerio.creater.data;

import com.valrerio.core.sys.EventArgs;
import com.valrerio.creater.sys.IInputData;

/**
 * Raised after the posted DataSet is prepared for the resolvers.
 */
public class PreparePostObjectEventArgs extends EventArgs {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the posted input given at construction; it cannot be replaced afterwards.
	 */
	private final IInputData input;

	public PreparePostObjectEventArgs(IInputData input) {
		this.input = input;
	}

	public final IInputData getInput() {
		return input;
	}
}
