/*
 * Builds a level tree with zero-padded ids by passing the shared Level0Provider to BaseLevelTree.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.metadata.ITableScheme;

public class Level0Tree extends BaseLevelTree {

	public Level0Tree(ITableScheme bsScheme, LevelTreeDefinition treeDef,
			IDbDataSource dataSource) {
		super(bsScheme, treeDef, dataSource, Level0Provider.Provider);
	}

}
