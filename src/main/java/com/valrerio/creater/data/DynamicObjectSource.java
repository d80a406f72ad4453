package com.valrerio.creater.data;

import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;

/**
 * A source whose DataSet is made by code for each request; it may also hand the DataSet to the
 * caller's page information.
 */
public abstract class DynamicObjectSource implements ISource {
	private boolean useCallerInfo;

	public final boolean isUseCallerInfo() {
		return useCallerInfo;
	}

	public final void setUseCallerInfo(boolean useCallerInfo) {
		this.useCallerInfo = useCallerInfo;
	}

	protected abstract void addObject(IInputData input, DataSet ds);

	@Override
	public OutputData doAction(IInputData input) {
		// A new DataSet for each call, so requests share no tables.
		DataSet ds = new DataSet();
		addObject(input, ds);
		// Runs after addObject, so the caller's page information gets the filled DataSet.
		if (useCallerInfo)
			input.getCallerInfo().addInfo(ds);
		return OutputData.create(ds);
	}
}
