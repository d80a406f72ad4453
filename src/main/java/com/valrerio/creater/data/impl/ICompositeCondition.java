package com.valrerio.creater.data.impl;

import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;

/**
 * Whether a page maker of a composite one writes the page of the given source, request and
 * output.
 */
public interface ICompositeCondition {
	/**
	 * Returns true when this page maker should write the page for the given source, request and
	 * output.
	 */
	boolean test(ISource source, IInputData input, OutputData output);
}
