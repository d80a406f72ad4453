package com.valrerio.creater.data.source;

import com.valrerio.creater.data.source.config.IEditDbConfig;

/**
 * The delete page of a single table: only the main record is deleted.
 */
public class SingleDbDeleteSource extends MultipleDbDeleteSource {
	public SingleDbDeleteSource(IEditDbConfig config) {
		super(config);
	}

	/**
	 * Final, so a subclass cannot switch back to deleting child rows.
	 */
	@Override
	protected final boolean isSingleTable() {
		return true;
	}
}
