package com.valrerio.creater.data.source;

import com.valrerio.creater.data.source.config.IDetailDbConfig;

/**
 * The detail (and update form) page of a single table: its record without child rows.
 */
public class SingleDbDetailSource extends MultipleDbDetailSource {
	public SingleDbDetailSource(IDetailDbConfig config) {
		super(config);
	}

	/**
	 * Final, so a subclass cannot switch back to loading child rows.
	 */
	@Override
	protected final boolean isSingleTable() {
		return true;
	}
}
