package com.valrerio.creater.data.source;

import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DynamicObjectSource;
import com.valrerio.creater.sys.IInputData;

/**
 * A source with an empty DataSet, for pages that need no data (templates, forms).
 */
public class EmptySource extends DynamicObjectSource {
	public EmptySource() {
	}

	public EmptySource(boolean useCallerInfo) {
		setUseCallerInfo(useCallerInfo);
	}

	/**
	 * Adds nothing, so the output DataSet stays empty whatever the input.
	 */
	@Override
	protected void addObject(IInputData input, DataSet ds) {
	}
}
