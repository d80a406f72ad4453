/*
 * Event argument type for column data rights; it adds no state to EventArgs.
 */
package com.valrerio.creater.right.data;

import com.valrerio.core.sys.EventArgs;

public class ColumnDataRightEventArgs extends EventArgs
{
	public ColumnDataRightEventArgs()
	{
		super();
	}

	private static final long serialVersionUID = 1L;
}
