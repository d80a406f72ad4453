/*
 * Table selector over the reduced LevelScheme. The fake-delete setup still reads the full source
 * scheme.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.TableSelector;
import com.valrerio.creater.metadata.ITableScheme;

public class LevelSelector extends TableSelector {

	public LevelSelector(ITableScheme scheme, LevelTreeDefinition treeDef,
			IDbDataSource dataSource) {
		super(new LevelScheme(scheme, treeDef), dataSource);
		TreeSelector.setFakeDelete(this, scheme);
	}

}
