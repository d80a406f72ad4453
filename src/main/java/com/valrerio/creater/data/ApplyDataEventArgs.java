package com.valrerio.creater.data;

import com.valrerio.core.sys.EventArgs;

/**
 * Raised inside the transaction of a commit, after the resolvers are written and before the
 * commit, so listeners can write more data in the same transaction.
 */
public class ApplyDataEventArgs extends EventArgs {
	/**
	 * Has no fields of its own, so there is nothing for a listener to read from it.
	 */
	private static final long serialVersionUID = 1L;
}
