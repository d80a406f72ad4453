package com.valrerio.creater.data.impl;

import com.valrerio.creater.sys.IInputData;

/**
 * Whether an item (a post object creator...) serves the given request.
 */
public interface ISourceCondition {
	/**
	 * Returns true when the item serves this request.
	 */
	boolean test(IInputData input);
}
