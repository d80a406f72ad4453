package com.valrerio.creater.data.source;

import com.valrerio.creater.data.source.config.IEditDbConfig;

/**
 * The insert and update posts of a single table: only the main table is written.
 */
public class SingleDbEditSource extends MultipleDbEditSource {
	public SingleDbEditSource(IEditDbConfig config) {
		super(config);
	}

	/**
	 * Final, so a subclass cannot switch back to writing child tables.
	 */
	@Override
	protected final boolean isSingleTable() {
		return true;
	}
}
