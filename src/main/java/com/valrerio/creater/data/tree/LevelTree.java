/*
 * Builds a level tree with unpadded ids by passing the shared LevelProvider to BaseLevelTree.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.metadata.ITableScheme;

public class LevelTree extends BaseLevelTree
{
	public LevelTree(ITableScheme bsScheme, LevelTreeDefinition treeDef, IDbDataSource dataSource)
	{
		super(bsScheme, treeDef, dataSource,LevelProvider.Provider);
	}
}
